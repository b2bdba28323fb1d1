/*
 * Turns Sina Weibo JSON text into SinaWeiBo, SinaComment, SinaUser and Sina_GEO objects. A nested
 * value is read back as JSON text with getString and passed to the matching parser. So a comment
 * parses its status and user, a post parses its geo, user and retweet, and a user parses its own
 * status. The two list parsers also write the response's total_number into SinaWeiboConfigure
 * statics, so those counts reflect only the latest list parsed. Every parser returns null for null
 * or empty input.
 */
package com.valvabex.shhreader.baz.weibo;

import android.content.Context;

import com.valvabex.shhreader.configures.SinaWeiboConfigure;
import com.valvabex.shhreader.entity.weibo.SinaComment;
import com.valvabex.shhreader.entity.weibo.SinaUser;
import com.valvabex.shhreader.entity.weibo.SinaWeiBo;
import com.valvabex.shhreader.entity.weibo.Sina_GEO;
import com.valvabex.shhreader.utils.HttpTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理json packet信息
 */
public class SinaWeiboUtils {
	private Context context;

	public SinaWeiboUtils(Context context) {
		this.context = context;
	}
	
	public Sina_GEO getGEOFromJson(String json) {
		if (json == null || json.length() <= 0)
			return null;
		Sina_GEO geo = null;
		JSONObject sub_json;
		try {
			// The object is created before parsing. On a JSONException the caller therefore gets a
			// partly filled object rather than null, and every field after the first missing or
			// mistyped key stays unset; the other parsers here follow the same pattern.
			geo = new Sina_GEO();
			sub_json = new JSONObject(json);
			geo.setLongitude(sub_json.getString("longitude"));
			geo.setLatitude(sub_json.getString("latitude"));
			geo.setCity(sub_json.getString("city"));
			geo.setProvince(sub_json.getString("province"));
			geo.setCity_name(sub_json.getString("city_name"));
			geo.setProvince_name(sub_json.getString("province_name"));
			geo.setAddress(sub_json.getString("address"));
			geo.setPinyin(sub_json.getString("pinyin"));
			geo.setMore(sub_json.getString("more"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geo;
	}


	/**
	 * Required keys are id, created_at, idstr, mid, source, status, text and user. When
	 * reply_comment is present, this method calls itself on that value's JSON text.
	 */
	public SinaComment getSinaComment(String json) {
		if (json == null || json.length() <= 0)
			return null;
		SinaComment comment = null;
		JSONObject sub_json = null;
		try {
			comment = new SinaComment();
			sub_json = new JSONObject(json);
			comment.setId(sub_json.getLong("id"));
			comment.setCreate_time(sub_json.getString("created_at"));
			comment.setIdstr(sub_json.getString("idstr"));
			comment.setMid(sub_json.getString("mid"));
			if(sub_json.has("reply_comment"))
				comment.setReply_comment(getSinaComment(sub_json.getString("reply_comment")));
			else
				comment.setReply_comment(null);
			comment.setSource(sub_json.getString("source"));
			// The status goes through getSinaWeiboFromJson, which in turn parses that post's user,
			// so one comment can build several nested objects.
			comment.setStatus(getSinaWeiboFromJson(sub_json
					.getString("status")));
			comment.setText(sub_json.getString("text"));
			comment.setUser(getUserFromJson(sub_json.getString("user")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comment;
	}

	/**
	 * Expects an object with a comments array. The list is created before the array is read, so a
	 * missing comments key yields an empty list, not null.
	 */
	public List getSinaComments(String json) {
		if (json == null || json.length() <= 0)
			return null;
		List<SinaComment> sinaComments = null;
		JSONObject sub_json = null;
		try {
			sub_json = new JSONObject(json);
			sinaComments = new ArrayList<SinaComment>();
			JSONArray sub_jsonArray = sub_json.getJSONArray("comments");
			if (sub_jsonArray != null && sub_jsonArray.length() > 0) {
				for (int i = 0; i < sub_jsonArray.length(); ++i) {
					SinaComment sinaComment = getSinaComment(sub_jsonArray
							.get(i) + "");
					if (sinaComment != null)
						sinaComments.add(sinaComment);
				}
			}
			// total_number is optional here, so current_comment_total_number keeps its earlier
			// value when the key is absent.
			if(sub_json.has("total_number"))
			SinaWeiboConfigure.current_comment_total_number = sub_json.getInt("total_number");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sinaComments;
	}

	/**
	 * Picture flags and isturn are set to true only when their key is present; nothing here sets
	 * them to false. geo and user are required keys, each handed to its own parser.
	 */
	public SinaWeiBo getSinaWeiboFromJson(String json) {
		if (json == null || json.length() <= 0)
			return null;
		SinaWeiBo weibo = null;
		JSONObject sub_json = null;
		try {
			weibo = new SinaWeiBo();
			sub_json = new JSONObject(json);
			weibo.setCreated_time(sub_json.getString("created_at"));
			weibo.setId(sub_json.getLong("id"));
			weibo.setMid(sub_json.getLong("mid"));
			weibo.setIdstr(sub_json.getString("idstr"));
			weibo.setText(sub_json.getString("text"));
			weibo.setSource(sub_json.getString("source"));
			weibo.setFavorited(sub_json.getBoolean("favorited"));
			weibo.setTruncated(sub_json.getBoolean("truncated"));
			weibo.setIn_reply_to_status_id(sub_json
					.getString("in_reply_to_status_id"));
			weibo.setIn_reply_to_user_id(sub_json
					.getString("in_reply_to_user_id"));
			weibo.setIn_reply_to_screen_name(sub_json
					.getString("in_reply_to_screen_name"));
			if(sub_json.has("thumbnail_pic")){
				weibo.setHasThumbnail_pic(true);
				weibo.setThumbnail_pic(sub_json.getString("thumbnail_pic"));
			}
			if(sub_json.has("bmiddle_pic")){
				weibo.setHasBmiddle_pic(true);
				weibo.setBmiddle_pic(sub_json.getString("bmiddle_pic"));
			}
			if(sub_json.has("original_pic")){
				weibo.setHasOriginal_pic(true);
				weibo.setOriginal_pic(sub_json.getString("original_pic"));
			}
			weibo.setGeo(getGEOFromJson(sub_json.getString("geo")));
			weibo.setUser(getUserFromJson(sub_json.getString("user")));
			if (sub_json.has("retweeted_status")) {
				weibo.setIsturn(true);
				weibo.setRetweeted_status(getSinaWeiboFromJson(sub_json
						.getString("retweeted_status")));
			}
			// An exception raised at this level while reading geo or user skips these counts. An
			// exception inside a nested parser is caught there and does not stop this method.
			weibo.setReposts_count(sub_json.getInt("reposts_count"));
			weibo.setComments_count(sub_json.getInt("comments_count"));
			weibo.setAttitudes_count(sub_json.getInt("attitudes_count"));
			weibo.setMlevel(sub_json.getInt("mlevel"));
			weibo.setVisible(sub_json.getString("visible"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return weibo;
	}

	/**
	 * Unlike getSinaComments, the list is created only for a non-empty statuses array, so an empty
	 * or missing array returns null.
	 */
	public List getSinaWeibosFromJson(String json) {
		if (json == null || json.length() <= 0)
			return null;
		List<SinaWeiBo> weibos = null;
		JSONObject sub_json = null;
		try {
			sub_json = new JSONObject(json);
			JSONArray sub_jsonArray = sub_json.getJSONArray("statuses");
			if (sub_jsonArray != null && sub_jsonArray.length() > 0) {
				weibos = new ArrayList<SinaWeiBo>();
				for (int i = 0; i < sub_jsonArray.length(); ++i) {
					SinaWeiBo sinaWeiBo = getSinaWeiboFromJson(sub_jsonArray
							.get(i) + "");
					if (sinaWeiBo != null)
						weibos.add(sinaWeiBo);
				}
			}
			// total_number is required here. If it is missing, the exception is caught after the
			// list is filled, so the posts are still returned but current_sinaweibo_total_number
			// keeps its old value.
			SinaWeiboConfigure.current_sinaweibo_total_number = sub_json
					.getInt("total_number");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return weibos;
	}

	public SinaUser getUserFromJson(String json) {
		if (json == null || json.length() <= 0)
			return null;
		SinaUser user = null;
		JSONObject sub_json = null;
		try {
			user = new SinaUser();
			sub_json = new JSONObject(json);
			user.setId(sub_json.getLong("id"));
			user.setIdstr(sub_json.getString("idstr"));
			user.setScreen_name(sub_json.getString("screen_name"));
			user.setName(sub_json.getString("name"));
			user.setProvince(sub_json.getInt("province"));
			user.setCity(sub_json.getInt("city"));
			user.setLocation(sub_json.getString("location"));
			user.setDescription(sub_json.getString("description"));
			user.setUrl(sub_json.getString("url"));
			user.setProfile_image_url(sub_json
					.getString("profile_image_url"));
			user.setProfile_url(sub_json.getString("profile_url"));
			user.setDomain(sub_json.getString("domain"));
			user.setWeihao(sub_json.getString("weihao"));
			user.setGender(sub_json.getString("gender"));
			user.setFlolowers_count(sub_json.getInt("followers_count"));
			user.setFriends_count(sub_json.getInt("friends_count"));
			user.setStatuses_count(sub_json.getInt("statuses_count"));
			user.setFavourites_count(sub_json.getInt("favourites_count"));
			user.setCreated_time(sub_json.getString("created_at"));
			// following and verified_type are optional; absent, they are false and 0.
			user.setFollowing(sub_json.optBoolean("following"));
			user.setAllow_all_act_msg(sub_json
					.getBoolean("allow_all_act_msg"));
			user.setGeo_enabled(sub_json.getBoolean("geo_enabled"));
			user.setVerified(sub_json.getBoolean("verified"));
			user.setVerified_type(sub_json.optInt("verified_type"));
			// remark is optional too; every other key is required.
			if(sub_json.has("remark"))
			user.setRemark(sub_json.getString("remark"));
			// status is required. A missing key throws here and leaves allow_all_comment through
			// lang unset on the returned user.
			user.setStatus(getSinaWeiboFromJson(sub_json
					.getString("status")));
			user.setAllow_all_comment(sub_json
					.getBoolean("allow_all_comment"));
			user.setAvatar_large(sub_json.getString("avatar_large"));
			user.setVerified_reason(sub_json.getString("verified_reason"));
			user.setFollow_me(sub_json.getBoolean("follow_me"));
			user.setOnline_status(sub_json.getInt("online_status"));
			user.setBi_followers_count(sub_json
					.getInt("bi_followers_count"));
			user.setLang(sub_json.getString("lang"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Delegates the GET to HttpTools.getWeiboString and returns its result unchanged; parsing is
	 * left to the caller.
	 */
	public String requestSinaWeiboOauthered_get(String url){
		return HttpTools.getWeiboString(url);
	}
}
