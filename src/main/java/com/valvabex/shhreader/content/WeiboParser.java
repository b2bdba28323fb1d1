/*
 * Turns a weibo-style article, whose content is itself a JSON object, into HTML. parseWeibo copies
 * values into a WeiBoEntity, taking the user, news and retweet blocks from a nested "description"
 * object when there is one and from the top level otherwise. buildHtml loads the weibo_item.html
 * asset and replaces its $name$ tokens with HTML-escaped values from that entity. It hides
 * sections by writing an inline display:none style into the matching visibility tokens.
 */
package com.valvabex.shhreader.content;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valvabex.shhreader.entity.WeiBoEntity;
import com.valvabex.shhreader.utils.DateFormatter;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析微博类
 */
public final class WeiboParser {
	
	/**
	 * Always returns an entity; if weiboContent is not valid JSON the exception is caught and the
	 * entity stays as constructed. optString yields "" for missing keys, so most fields become ""
	 * rather than null. Date fields are assigned only when their source text is non-empty and
	 * otherwise keep their initial value.
	 */
	public static WeiBoEntity parseWeibo(String weiboContent){
		WeiBoEntity entity = new WeiBoEntity();
		JSONObject jsonobject = null;
		try {
			jsonobject = new JSONObject(weiboContent);
			// Top-level article metadata is copied only when readingid is present and non-empty.
			if(!"".equals(jsonobject.optString("readingid"))){
				entity.readingid = jsonobject.optString("readingid");
				entity.title = jsonobject.optString("title");
				entity.authername = jsonobject.optString("authername");
				entity.link = jsonobject.optString("link");
				if(jsonobject.optString("pubdate")!=null&&jsonobject.optString("pubdate").length()>0){
					entity.pubdate = DateFormatter.formatShortDate(jsonobject.optString("pubdate"));
				}
				if(jsonobject.optString("addtime")!=null&&jsonobject.optString("addtime").length()>0){
					entity.addtime = DateFormatter.formatShortDate(jsonobject.optString("addtime"));
				}
				entity.typeid = jsonobject.optString("typeid");
				entity.thumbnail = jsonobject.optString("thumbnail");
				entity.share_num = jsonobject.optString("share_num");
				entity.comment_num = jsonobject.optString("comment_num");
				entity.favorited = jsonobject.optString("favorited");
			}
		// With a description object every block is read from inside it. Without one, the same keys
		// are read from the top level, so both reply shapes fill the same entity fields.
		JSONObject description = jsonobject.optJSONObject("description");
		JSONObject user;
		JSONObject news;
		JSONObject retweeted_user;
		JSONObject retweeted_status;
		JSONObject retweeted_status_img;
		if(description!=null){
			user = description.optJSONObject("user");
			news = description.optJSONObject("news");
			retweeted_user = description.optJSONObject("retweeted_user");
			retweeted_status = description.optJSONObject("retweeted_status");
			retweeted_status_img = retweeted_status == null ? null : retweeted_status.optJSONObject("img");
		}else{
			user = jsonobject.optJSONObject("user");
			news = jsonobject.optJSONObject("news");
			retweeted_user = jsonobject.optJSONObject("retweeted_user");
			retweeted_status = jsonobject.optJSONObject("retweeted_status");
			if(retweeted_status!=null){
				retweeted_status_img = retweeted_status.optJSONObject("img");
			}else{
				retweeted_status_img = null;
			}
		}
		
		if(user!=null){
			entity.user_name = user.optString("name");
			entity.user_profile_image_url = user.optString("profile_image_url");
			entity.user_profile_url = user.optString("profile_url");
			entity.user_url = user.optString("url");
		}
		
		if(news!=null){
			entity.news_attitudes_count = news.optString("attitudes_count");
			entity.news_bmiddle_pic = news.optString("bmiddle_pic");
			entity.news_comments_count = news.optString("comments_count");
			entity.news_idstr = news.optString("idstr");
			entity.news_original_pic = news.optString("original_pic");
			entity.news_pub_content = news.optString("pub_content");
			if(news.optString("pub_time")!=null&&news.optString("pub_time").length()>0){
				entity.news_pub_time = DateFormatter.formatShortDate(news.optString("pub_time"));
			}
			entity.news_reposts_count = news.optString("reposts_count");
			entity.news_source = news.optString("source");
			entity.news_thumbnail_pic = news.optString("thumbnail_pic");
		}
		
		if(retweeted_user!=null){
			// user_uid comes from the retweeted user block, not from the user block.
			entity.user_uid = retweeted_user.optString("uid");
			entity.retweeted_user_name = retweeted_user.optString("name");
			entity.retweeted_user_profile_image_url = retweeted_user.optString("profile_image_url");
			entity.retweeted_user_profile_url = retweeted_user.optString("profile_url");
			entity.retweeted_user_url = retweeted_user.optString("url");
		}
		
		if(retweeted_status!=null){
			entity.retweeted_status_attitudes_count = retweeted_status.optString("attitudes_count");
			entity.retweeted_status_comments_count = retweeted_status.optString("comments_count");
			entity.retweeted_status_content = retweeted_status.optString("content");
			if(retweeted_status.optString("created_at")!=null&&retweeted_status.optString("created_at").length()>0){
				entity.retweeted_status_created_at = DateFormatter.formatShortDate(retweeted_status.optString("created_at"));
			}
			entity.retweeted_status_reposts_count = retweeted_status.optString("reposts_count");
			entity.retweeted_status_source = retweeted_status.optString("source");
			// Image URLs of the retweet are filled only when the retweet carries an img object.
			if(retweeted_status_img!=null){
				entity.retweeted_status_img_bmiddle_pic = retweeted_status_img.optString("bmiddle_pic");
				entity.retweeted_status_img_original_pic = retweeted_status_img.optString("original_pic");
				entity.retweeted_status_img_thumbnail_pic = retweeted_status_img.optString("thumbnail_pic");
			}
		}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * 如果是微博类的文章则会执行该方法，
	 * 将weiboContent 从json中把所有需要的数据进行读取，然后填充到要显示的模板中
	 */
	public static String buildHtml(Context ctx,String weiboContent){
		Log.e("ParseDescriptionJsonToHtml", weiboContent);  
		String blogHtml = "";
		WeiBoEntity weibo = parseWeibo(weiboContent);
		InputStream inputStream;
		try {
			inputStream = ctx.getResources().getAssets().open("weibo_item.html");
			byte[] rawFile = new byte[inputStream.available()];
			inputStream.read(rawFile);
			inputStream.close();
			blogHtml = EncodingUtils.getString(rawFile, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!blogHtml.equals("")) {
			blogHtml = blogHtml.replace("$news_pub_content$", htmlText(weibo.news_pub_content))
				.replace("$news_pub_time$", htmlText(weibo.news_pub_time));
			
			// A news picture counts as absent when its URL is null, empty or the literal text
			// "null". In that case $turnvisible$ is turned into a hidden style.
			if(weibo.news_original_pic==null||weibo.news_original_pic.length()==0||weibo.news_original_pic.equals("null")){
				blogHtml = blogHtml.replace("$turnvisible$", "style=\"display:none\"");
			}
			
			if(weibo.retweeted_status_img_original_pic==null||weibo.retweeted_status_img_original_pic.length()==0||weibo.retweeted_status_img_original_pic.equals("null")){
				blogHtml = blogHtml.replace("$sourcevisible$", "style=\"display:none\"");
			}
			
			// The thumbnail token is filled with the original picture URL; the retweet image token
			// below does the same.
			blogHtml = blogHtml.replace("$news_thumbnail_pic$", htmlText(weibo.news_original_pic))
						.replace("$news_reposts_count$", htmlText(weibo.news_reposts_count))
						.replace("$news_comments_count$", htmlText(weibo.news_comments_count));
			
			// An empty retweet content hides the whole retweet section through $visible$.
			if(weibo.retweeted_status_content.length()==0){
				blogHtml = blogHtml.replace("$visible$", "style=\"display:none\"");
			}
			
			blogHtml = blogHtml.replace("$retweeted_status_content$", htmlText(weibo.retweeted_status_content))
					.replace("$retweeted_status_created_at$", htmlText(weibo.retweeted_status_created_at))
					.replace("$retweeted_status_img_thumbnail_pic$",htmlText(weibo.retweeted_status_img_original_pic))
					.replace("$retweeted_status_reposts_count$",htmlText(weibo.retweeted_status_reposts_count))
					.replace("$retweeted_status_comments_count$",htmlText(weibo.retweeted_status_comments_count));
			
		}
		return blogHtml;
	}
	
	/**
	 * Escapes HTML special characters with TextUtils.htmlEncode and passes null through unchanged.
	 */
	private static String htmlText(String value){
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
