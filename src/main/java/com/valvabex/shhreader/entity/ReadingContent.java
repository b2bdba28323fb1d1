/*
 * Serializable holder for one article: identifiers, text fields, local and network paths, image
 * path arrays, a comment list and a favorited flag. Equality and hashing depend only on id and
 * title, and toString prints the fields for logging. Setters store the given objects as is, so
 * lists and arrays stay shared with the caller.
 */
package com.valvabex.shhreader.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ReadingContent implements Serializable {
	//id,type_id,title,source,description,content,putdate
	private static final long serialVersionUID = -8478014214705544884L;
	
	/**
	 * Used with title as the identity in equals and hashCode; changing it while the object sits in
	 * a HashSet or HashMap leaves it in the wrong bucket.
	 */
	private int id;
	/**
	 * Held as an int here, unlike the String type_id of the item entities.
	 */
	private int type_id;
	private String title;
	private String source;
	private String auther;
	private String description;
	private String content;
	
	private String localPath;
	private String netPath;
	private String putDate;
	
	/**
	 * Plain flag defaulting to false; its getter is named getFavorited rather than isFavorited.
	 */
	private boolean favorited;
	
	/**
	 * Raw List, so the element type is unchecked; callers cast each entry themselves.
	 */
	private List comments;
	/**
	 * Arrays are kept by reference: a caller editing its array after setImg_localPath changes this
	 * object too.
	 */
	private String[] img_localPath;
	private String[] img_netPath;
	
	//微博内容
	private String weiboContent;
	
	/**
	 * Same shape as Module.equals: exact class match, then id, then title with null equal to null.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = true;

		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;

		ReadingContent article = (ReadingContent) o;

		if (id != article.id)
			return false;
		if (title == null) {
			if (article.title != null)
				return false;
		} else if (!title.equals(article.title))
			return false;

		return flag;
	}
	public String getAuther() {
		return auther;
	}
	public List getComments() {
		return comments;
	}
	public String getContent() {
		return content;
	}
	public String getDescription() {
		return description;
	}
	public boolean getFavorited() {
		return favorited;
	}
	public int getId() {
		return id;
	}
	public String[] getImg_localPath() {
		return img_localPath;
	}
	public String[] getImg_netPath() {
		return img_netPath;
	}
	public String getLocalPath() {
		return localPath;
	}
	public String getNetPath() {
		return netPath;
	}
	public String getPutDate() {
		return putDate;
	}
	public String getSource() {
		return source;
	}
	public String getTitle() {
		return title;
	}
	public int getType_id() {
		return type_id;
	}
	public String getWeiboContent() {
		return weiboContent;
	}
	/**
	 * e.g. id 5 with null title gives 31 + 5 = 36, then 31 * 36 + 0 = 1116; equal objects always
	 * share it because both use id and title.
	 */
	@Override
	public int hashCode() {
		int result = 31 + id;
		result = 31 * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}
	public void setAuther(String auther) {
		this.auther = auther;
	}
	public void setComments(List comments) {
		this.comments = comments;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImg_localPath(String[] img_localPath) {
		this.img_localPath = img_localPath;
	}
	public void setImg_netPath(String[] img_netPath) {
		this.img_netPath = img_netPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}
	public void setPutDate(String putDate) {
		this.putDate = putDate;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType_id(int type_id) {
		this.type_id = type_id;
	}
	public void setWeiboContent(String weiboContent) {
		this.weiboContent = weiboContent;
	}
	/**
	 * Prints arrays with Arrays.toString so elements show instead of an identity hash;
	 * weiboContent is the one field not printed.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ReadingContent [id=");
		builder.append(id);
		builder.append(", type_id=");
		builder.append(type_id);
		builder.append(", title=");
		builder.append(title);
		builder.append(", source=");
		builder.append(source);
		builder.append(", auther=");
		builder.append(auther);
		builder.append(", description=");
		builder.append(description);
		builder.append(", content=");
		builder.append(content);
		builder.append(", localPath=");
		builder.append(localPath);
		builder.append(", netPath=");
		builder.append(netPath);
		builder.append(", putDate=");
		builder.append(putDate);
		builder.append(", favorited=");
		builder.append(favorited);
		builder.append(", comments=");
		builder.append(comments);
		builder.append(", img_localPath=");
		builder.append(Arrays.toString(img_localPath));
		builder.append(", img_netPath=");
		builder.append(Arrays.toString(img_netPath));
		builder.append("]");
		return builder.toString();
	}
	
	
}
