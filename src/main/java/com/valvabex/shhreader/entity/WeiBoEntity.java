/*
 * Holds one item's data as forty public String fields, each with a plain getter and setter, so
 * code can fill and read it through the accessors or by touching the fields directly. Every field
 * starts as the empty string rather than null, so a reader that never set a field gets "" back;
 * only a setter or direct assignment given null can make a getter return null. The fields fall
 * into name-prefixed groups: a user_ set and a news_ set for one post, a parallel retweeted_ set,
 * and a last group of link, time, type, thumbnail, share, comment and favorite values. No accessor
 * converts, validates or parses anything.
 */
package com.valvabex.shhreader.entity;

/**
 * There is no explicit constructor, so the default one yields an object with all fields at "", and
 * nothing here overrides equals, hashCode or toString.
 */
public class WeiBoEntity {
    /**
     * Fields are public and non-final, so the getters and setters are optional paths; a value
     * written straight into a field is exactly what its getter later returns.
     */
    public String readingid = "";
    public String title = "";
    public String authername = "";
    public String description = "";
    public String user_uid = "";
    public String user_name = "";
    public String user_profile_image_url = "";
    public String user_url = "";
    public String user_profile_url = "";
    /**
     * Times are kept as plain text; no date format is enforced or checked here.
     */
    public String news_pub_time = "";
    public String news_pub_content = "";
    /**
     * Counts are stored as text, not numbers; code that needs arithmetic must parse them itself
     * and cope with the "" default, which Integer.parseInt rejects with a NumberFormatException.
     */
    public String news_reposts_count = "";
    public String news_comments_count = "";
    public String news_attitudes_count = "";
    public String news_source = "";
    public String news_idstr = "";
    /**
     * The three picture fields are independent strings; setting one does not fill in or change the
     * others.
     */
    public String news_thumbnail_pic = "";
    public String news_bmiddle_pic = "";
    public String news_original_pic = "";
    /**
     * The retweeted_ fields mirror the user_ and news_ fields for a second post and are set one by
     * one; they stay at "" until set, so "" is the only built-in sign that none was filled in.
     */
    public String retweeted_user_name = "";
    public String retweeted_user_url = "";
    public String retweeted_user_profile_image_url = "";
    public String retweeted_user_profile_url = "";
    public String retweeted_status_created_at = "";
    public String retweeted_status_content = "";
    public String retweeted_status_reposts_count = "";
    public String retweeted_status_comments_count = "";
    public String retweeted_status_attitudes_count = "";
    public String retweeted_status_source = "";
    public String retweeted_status_img_thumbnail_pic = "";
    public String retweeted_status_img_bmiddle_pic = "";
    public String retweeted_status_img_original_pic = "";
    /**
     * The remaining fields form a separate group of link, time, type, thumbnail and counter
     * values, all kept as text like the rest.
     */
    public String link = "";
    public String pubdate = "";
    public String addtime = "";
    public String typeid = "";
    public String thumbnail = "";
    public String share_num = "";
    public String comment_num = "";
    /**
     * Kept as a String rather than a boolean, so callers must compare text to test it.
     */
    public String favorited = "";

    /**
     * Each getter returns its field as is, with no copy and no substitution of a default.
     */
    public String getReadingid() {
        return readingid;
    }

    /**
     * Each setter stores its argument unchanged, null included, replacing the "" default.
     */
    public void setReadingid(String readingid) {
        this.readingid = readingid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthername() {
        return authername;
    }

    public void setAuthername(String authername) {
        this.authername = authername;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUser_uid() {
        return user_uid;
    }

    public void setUser_uid(String user_uid) {
        this.user_uid = user_uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_profile_image_url() {
        return user_profile_image_url;
    }

    public void setUser_profile_image_url(String user_profile_image_url) {
        this.user_profile_image_url = user_profile_image_url;
    }

    public String getUser_url() {
        return user_url;
    }

    public void setUser_url(String user_url) {
        this.user_url = user_url;
    }

    public String getUser_profile_url() {
        return user_profile_url;
    }

    public void setUser_profile_url(String user_profile_url) {
        this.user_profile_url = user_profile_url;
    }

    public String getNews_pub_time() {
        return news_pub_time;
    }

    public void setNews_pub_time(String news_pub_time) {
        this.news_pub_time = news_pub_time;
    }

    public String getNews_pub_content() {
        return news_pub_content;
    }

    public void setNews_pub_content(String news_pub_content) {
        this.news_pub_content = news_pub_content;
    }

    public String getNews_reposts_count() {
        return news_reposts_count;
    }

    public void setNews_reposts_count(String news_reposts_count) {
        this.news_reposts_count = news_reposts_count;
    }

    public String getNews_comments_count() {
        return news_comments_count;
    }

    public void setNews_comments_count(String news_comments_count) {
        this.news_comments_count = news_comments_count;
    }

    public String getNews_attitudes_count() {
        return news_attitudes_count;
    }

    public void setNews_attitudes_count(String news_attitudes_count) {
        this.news_attitudes_count = news_attitudes_count;
    }

    public String getNews_source() {
        return news_source;
    }

    public void setNews_source(String news_source) {
        this.news_source = news_source;
    }

    public String getNews_idstr() {
        return news_idstr;
    }

    public void setNews_idstr(String news_idstr) {
        this.news_idstr = news_idstr;
    }

    public String getNews_thumbnail_pic() {
        return news_thumbnail_pic;
    }

    public void setNews_thumbnail_pic(String news_thumbnail_pic) {
        this.news_thumbnail_pic = news_thumbnail_pic;
    }

    public String getNews_bmiddle_pic() {
        return news_bmiddle_pic;
    }

    public void setNews_bmiddle_pic(String news_bmiddle_pic) {
        this.news_bmiddle_pic = news_bmiddle_pic;
    }

    public String getNews_original_pic() {
        return news_original_pic;
    }

    public void setNews_original_pic(String news_original_pic) {
        this.news_original_pic = news_original_pic;
    }

    public String getRetweeted_user_name() {
        return retweeted_user_name;
    }

    public void setRetweeted_user_name(String retweeted_user_name) {
        this.retweeted_user_name = retweeted_user_name;
    }

    public String getRetweeted_user_url() {
        return retweeted_user_url;
    }

    public void setRetweeted_user_url(String retweeted_user_url) {
        this.retweeted_user_url = retweeted_user_url;
    }

    public String getRetweeted_user_profile_image_url() {
        return retweeted_user_profile_image_url;
    }

    public void setRetweeted_user_profile_image_url(
            String retweeted_user_profile_image_url) {
        this.retweeted_user_profile_image_url = retweeted_user_profile_image_url;
    }

    public String getRetweeted_user_profile_url() {
        return retweeted_user_profile_url;
    }

    public void setRetweeted_user_profile_url(String retweeted_user_profile_url) {
        this.retweeted_user_profile_url = retweeted_user_profile_url;
    }

    public String getRetweeted_status_created_at() {
        return retweeted_status_created_at;
    }

    public void setRetweeted_status_created_at(
            String retweeted_status_created_at) {
        this.retweeted_status_created_at = retweeted_status_created_at;
    }

    public String getRetweeted_status_content() {
        return retweeted_status_content;
    }

    public void setRetweeted_status_content(String retweeted_status_content) {
        this.retweeted_status_content = retweeted_status_content;
    }

    public String getRetweeted_status_reposts_count() {
        return retweeted_status_reposts_count;
    }

    public void setRetweeted_status_reposts_count(
            String retweeted_status_reposts_count) {
        this.retweeted_status_reposts_count = retweeted_status_reposts_count;
    }

    public String getRetweeted_status_comments_count() {
        return retweeted_status_comments_count;
    }

    public void setRetweeted_status_comments_count(
            String retweeted_status_comments_count) {
        this.retweeted_status_comments_count = retweeted_status_comments_count;
    }

    public String getRetweeted_status_attitudes_count() {
        return retweeted_status_attitudes_count;
    }

    public void setRetweeted_status_attitudes_count(
            String retweeted_status_attitudes_count) {
        this.retweeted_status_attitudes_count = retweeted_status_attitudes_count;
    }

    public String getRetweeted_status_source() {
        return retweeted_status_source;
    }

    public void setRetweeted_status_source(String retweeted_status_source) {
        this.retweeted_status_source = retweeted_status_source;
    }

    public String getRetweeted_status_img_thumbnail_pic() {
        return retweeted_status_img_thumbnail_pic;
    }

    public void setRetweeted_status_img_thumbnail_pic(
            String retweeted_status_img_thumbnail_pic) {
        this.retweeted_status_img_thumbnail_pic = retweeted_status_img_thumbnail_pic;
    }

    public String getRetweeted_status_img_bmiddle_pic() {
        return retweeted_status_img_bmiddle_pic;
    }

    public void setRetweeted_status_img_bmiddle_pic(
            String retweeted_status_img_bmiddle_pic) {
        this.retweeted_status_img_bmiddle_pic = retweeted_status_img_bmiddle_pic;
    }

    public String getRetweeted_status_img_original_pic() {
        return retweeted_status_img_original_pic;
    }

    public void setRetweeted_status_img_original_pic(
            String retweeted_status_img_original_pic) {
        this.retweeted_status_img_original_pic = retweeted_status_img_original_pic;
    }


    /**
     * These accessors cover the last group and follow the same unchecked store-and-return pattern.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getFavorited() {
        return favorited;
    }

    public void setFavorited(String favorited) {
        this.favorited = favorited;
    }
}
