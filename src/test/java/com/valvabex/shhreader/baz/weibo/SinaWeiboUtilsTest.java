/*
 * Checks, under Robolectric with the app's context, that SinaWeiboUtils turns Weibo status and
 * comment JSON into SinaWeiBo and SinaComment objects. status(id) builds one complete status
 * around the shared USER object, and each test edits that JSON before parsing: it adds a picture
 * and a retweet, wraps it in a comment list, or drops a key. Two tests also read or set static
 * totals on SinaWeiboConfigure, so they share that state with anything else run in the same
 * process.
 */
package com.valvabex.shhreader.baz.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvabex.shhreader.configures.SinaWeiboConfigure;
import com.valvabex.shhreader.entity.weibo.SinaComment;
import com.valvabex.shhreader.entity.weibo.SinaWeiBo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboUtilsTest {
	/**
	 * A full user in the lenient form that org.json parses (unquoted keys, single quotes). Its
	 * screen_name is what the tests read back, and its status is null, so parsing it brings in no
	 * nested status.
	 */
	static final String USER = "{id:7,idstr:'7',screen_name:'猫',name:'猫',province:11,city:8,location:'',description:'',"
			+ "url:'',profile_image_url:'http://p/u.png',profile_url:'',domain:'',weihao:'',gender:'f',followers_count:1,"
			+ "friends_count:1,statuses_count:1,favourites_count:0,created_at:'Sun Dec 15 05:31:00 +0800 2024',"
			+ "allow_all_act_msg:false,geo_enabled:true,verified:false,status:null,allow_all_comment:true,avatar_large:'',"
			+ "verified_reason:'',follow_me:false,online_status:0,bi_followers_count:0,lang:'zh-cn'}";

	final SinaWeiboUtils utils = new SinaWeiboUtils(RuntimeEnvironment.getApplication());

	/**
	 * The id feeds id, mid, idstr and text, so status(1) has text "t1". The fixed reposts_count 2
	 * and comments_count 3 are the numbers the tests assert.
	 */
	static JSONObject status(long id) throws Exception {
		return new JSONObject("{created_at:'Sun Dec 15 05:31:00 +0800 2024',id:" + id + ",mid:" + id + ",idstr:'" + id
				+ "',text:'t" + id + "',source:'s',favorited:false,truncated:false,in_reply_to_status_id:'',"
				+ "in_reply_to_user_id:'',in_reply_to_screen_name:'',geo:null,user:" + USER
				+ ",reposts_count:2,comments_count:3,attitudes_count:0,mlevel:0,visible:{type:0}}");
	}

	@Test
	public void retweetAndOptionalPictures() throws Exception {
		// Only the outer status gets a picture and a retweet. The retweeted status(2) therefore
		// has no pictures and no retweet of its own, which the later assertions rely on.
		JSONObject json = status(1).put("thumbnail_pic", "http://p/t.png").put("retweeted_status", status(2));
		SinaWeiBo weibo = utils.getSinaWeiboFromJson(json.toString());
		assertTrue(weibo.isIsturn());
		assertTrue(weibo.isHasThumbnail_pic());
		assertEquals("http://p/t.png", weibo.getThumbnail_pic());
		assertEquals(3, weibo.getComments_count());
		SinaWeiBo original = weibo.getRetweeted_status();
		assertEquals("t2", original.getText());
		assertEquals("猫", original.getUser().getScreen_name());
		assertFalse(original.isHasThumbnail_pic() || original.isHasBmiddle_pic() || original.isIsturn());
		assertNull(original.getRetweeted_status());
		assertEquals(2, original.getReposts_count());
	}

	@Test
	public void commentWithoutReplyStillParses() throws Exception {
		// No reply_comment key is given, so this checks that a comment without a reply still
		// parses.
		JSONObject comment = new JSONObject("{id:5,created_at:'x',idstr:'5',mid:'5',source:'s',text:'好'}")
				.put("status", status(1)).put("user", new JSONObject(USER));
		List comments = utils.getSinaComments(new JSONObject().put("comments", new JSONArray().put(comment))
				.put("total_number", 1).toString());
		assertEquals("好", ((SinaComment) comments.get(0)).getText());
		assertEquals("猫", ((SinaComment) comments.get(0)).getUser().getScreen_name());
		// This expects getSinaComments to copy total_number (1 here) into the static field.
		assertEquals(1, SinaWeiboConfigure.current_comment_total_number);
	}

	@Test
	public void missingRequiredKeyStopsTheParse() throws Exception {
		JSONObject json = status(1);
		json.remove("user");
		SinaWeiBo weibo = utils.getSinaWeiboFromJson(json.toString());
		assertEquals("t1", weibo.getText());
		// The test expects fields read before the missing user key to be kept (text "t1"), and the
		// user and comments_count after it to stay unset. A missing required key ends that
		// status's parse instead of failing the call.
		assertNull(weibo.getUser());
		assertEquals(0, weibo.getComments_count());

		// This is set to 25 beforehand, so finding 25 afterwards shows that a statuses reply
		// without total_number leaves the static total unchanged.
		SinaWeiboConfigure.current_sinaweibo_total_number = 25;
		List weibos = utils.getSinaWeibosFromJson(new JSONObject().put("statuses", new JSONArray().put(status(3))).toString());
		assertEquals(1, weibos.size());
		assertEquals(25, SinaWeiboConfigure.current_sinaweibo_total_number);
	}
}
