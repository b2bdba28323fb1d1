/*
 * Carries one post's fields, set one at a time. The text, source, created_time, idstr, id, picture
 * URLs and flags, repost and comment counts, the author and the retweeted post can be read back.
 * retweeted_status has the same type, so a repost nests the post it repeats. isturn is a separate
 * flag that nothing here keeps in step with that field. Unset references stay null, so readers of
 * getUser or getRetweeted_status need to handle null.
 */
package com.valvabex.shhreader.entity.weibo;

/**
 * One weibo post as parsed from the Sina API.
 */
public class SinaWeiBo {
	/**
	 * created_time is kept as the raw string; no parsing happens here.
	 */
	private String created_time;
	private String idstr;
	private String text;
	private String source;
	private String in_reply_to_status_id;
	private String in_reply_to_user_id;
	private String in_reply_to_screen_name;
	/**
	 * The three picture sizes are stored as separate strings, each with its own has flag, and
	 * setting a URL does not set its flag.
	 */
	private String thumbnail_pic;
	private String bmiddle_pic;
	private String original_pic;
	private String visible;
	/**
	 * id and mid are longs while idstr keeps an id as text; the setters keep them independent.
	 */
	private long id;
	private long mid;
	private boolean favorited;
	private boolean truncated;
	/**
	 * hasOriginal_pic has a setter but no getter, unlike the thumbnail and middle flags.
	 */
	private boolean hasThumbnail_pic;
	private boolean hasBmiddle_pic;
	private boolean hasOriginal_pic;
	private boolean isturn;
	private int reposts_count;
	/**
	 * The count fields stay 0 when their setters are never called.
	 */
	private int comments_count;
	private int attitudes_count;
	private int mlevel;
	/**
	 * geo is a Sina_GEO, whose fields have setters only.
	 */
	private Sina_GEO geo;
	private SinaUser user;
	/**
	 * A retweeted post can carry its own retweeted_status, so walking the chain stops at null.
	 */
	private SinaWeiBo retweeted_status;

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getIdstr() {
		return idstr;
	}

	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setIn_reply_to_status_id(String in_reply_to_status_id) {
		this.in_reply_to_status_id = in_reply_to_status_id;
	}

	public void setIn_reply_to_user_id(String in_reply_to_user_id) {
		this.in_reply_to_user_id = in_reply_to_user_id;
	}

	public void setIn_reply_to_screen_name(String in_reply_to_screen_name) {
		this.in_reply_to_screen_name = in_reply_to_screen_name;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	public void setTruncated(boolean truncated) {
		this.truncated = truncated;
	}

	public boolean isHasThumbnail_pic() {
		return hasThumbnail_pic;
	}

	public void setHasThumbnail_pic(boolean hasThumbnail_pic) {
		this.hasThumbnail_pic = hasThumbnail_pic;
	}

	public boolean isHasBmiddle_pic() {
		return hasBmiddle_pic;
	}

	public void setHasBmiddle_pic(boolean hasBmiddle_pic) {
		this.hasBmiddle_pic = hasBmiddle_pic;
	}

	public void setHasOriginal_pic(boolean hasOriginal_pic) {
		this.hasOriginal_pic = hasOriginal_pic;
	}

	public boolean isIsturn() {
		return isturn;
	}

	public void setIsturn(boolean isturn) {
		this.isturn = isturn;
	}

	public int getReposts_count() {
		return reposts_count;
	}

	public void setReposts_count(int reposts_count) {
		this.reposts_count = reposts_count;
	}

	public int getComments_count() {
		return comments_count;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}

	public void setAttitudes_count(int attitudes_count) {
		this.attitudes_count = attitudes_count;
	}

	public void setMlevel(int mlevel) {
		this.mlevel = mlevel;
	}

	public void setGeo(Sina_GEO geo) {
		this.geo = geo;
	}

	public SinaUser getUser() {
		return user;
	}

	public void setUser(SinaUser user) {
		this.user = user;
	}

	public SinaWeiBo getRetweeted_status() {
		return retweeted_status;
	}

	public void setRetweeted_status(SinaWeiBo retweeted_status) {
		this.retweeted_status = retweeted_status;
	}
}
