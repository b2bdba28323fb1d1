/*
 * Plain afinal entity for one cached article row; afinal maps each field to a column, with id on
 * the key column "id". Only readId, title, description, pub_date, thumbnail and readed can be read
 * back through getters. link, auther_name, add_time, source, type_id, share_num and comment_num
 * have setters only. id has a getter but no setter, so its value comes only from afinal.
 */
package com.valvabex.shhreader.entity;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * Cached article-list row as stored by afinal. Field names are the column names used in SQL
 * (readId, type_id, add_time).
 */
public class ReadingItemEntity {
	/**
	 * With no setter, a newly built object keeps id 0 until afinal fills it.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * readId is a separate int from the key id; nothing here ties the two together.
	 */
	private int readId;
	private String title;
	private String link;
	private String description;
	private String pub_date;
	private String auther_name;
	private String thumbnail;
	private String add_time;
	private String source;
	private String type_id;
	private int share_num;
	private int comment_num;
	/**
	 * readed is false for a new object until setReaded is called.
	 */
	private boolean readed;

	public int getId() {
		return id;
	}

	public int getReadId() {
		return readId;
	}

	public void setReadId(int readId) {
		this.readId = readId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPub_date() {
		return pub_date;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

	public void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public void setShare_num(int share_num) {
		this.share_num = share_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}
