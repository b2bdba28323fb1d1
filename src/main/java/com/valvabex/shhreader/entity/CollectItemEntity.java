/*
 * Plain data holder for one collected item: private fields with getters and setters that store and
 * return values unchanged, with no validation. The afinal @Id annotation names the id column as
 * its key, while readed and readId default to false and 0 until set.
 */
package com.valvabex.shhreader.entity;

import net.tsz.afinal.annotation.sqlite.Id;

public class CollectItemEntity {
	@Id(column = "id")
	private int id;
	/**
	 * myfavoriteid is the one field this class has beyond ThrowItemEntity's set; nothing here ties
	 * it to id.
	 */
	private int myfavoriteid;
	private int from_userid;
	private String from_username;
	private String title;
	private String link;
	private String description;
	private String pub_date;
	private String auther_name;
	private String thumbnail;
	/**
	 * Times are kept as Strings, so no date parsing happens here and ordering them compares text.
	 */
	private String add_time;
	private String content;
	private String throwtime;
	private String source;
	
	/**
	 * Kept as a String, while ReadingContent holds type_id as an int, so moving a value between
	 * them needs a conversion.
	 */
	private String type_id;
	/**
	 * Plain ints that default to 0; setters accept any value, negatives included.
	 */
	private int share_num;
	private int comment_num;
	
	// whether is readded
	private boolean readed;
	// the readed article id
	private int readId;
	
	/**
	 * Getters return the stored references directly; no copy or null check is made.
	 */
	public String getAdd_time() {
		return add_time;
	}
	public String getAuther_name() {
		return auther_name;
	}
	public int getComment_num() {
		return comment_num;
	}
	public String getContent() {
		return content;
	}
	public String getDescription() {
		return description;
	}
	public int getFrom_userid() {
		return from_userid;
	}
	public String getFrom_username() {
		return from_username;
	}
	public int getId() {
		return id;
	}
	public String getLink() {
		return link;
	}
	public int getMyfavoriteid() {
		return myfavoriteid;
	}
	public String getPub_date() {
		return pub_date;
	}
	public int getReadId() {
		return readId;
	}
	public int getShare_num() {
		return share_num;
	}
	public String getSource() {
		return source;
	}
	public String getThrowtime() {
		return throwtime;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getTitle() {
		return title;
	}
	public String getType_id() {
		return type_id;
	}
	/**
	 * isReaded follows the boolean getter naming, so bean-style readers see the property as
	 * readed.
	 */
	public boolean isReaded() {
		return readed;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}
	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public void setFrom_userid(int from_userid) {
		this.from_userid = from_userid;
	}

	public void setFrom_username(String from_username) {
		this.from_username = from_username;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMyfavoriteid(int myfavoriteid) {
		this.myfavoriteid = myfavoriteid;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

	public void setReadId(int readId) {
		this.readId = readId;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public void setShare_num(int share_num) {
		this.share_num = share_num;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setThrowtime(String throwtime) {
		this.throwtime = throwtime;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
