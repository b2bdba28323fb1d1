/*
 * Holds one comment's fields, filled through setters; only text and user can be read back.
 * reply_comment is another SinaComment and status is a SinaWeiBo, so a comment can point to a
 * chain of replies and to the post it belongs to.
 */
package com.valvabex.shhreader.entity.weibo;

/**
 * A comment on a weibo as parsed from the Sina API.
 */
public class SinaComment {
	private long id;
	private String create_time;
	private String idstr;
	private String mid;
	private SinaComment reply_comment;
	private String source;
	private SinaWeiBo status;
	private String text;
	private SinaUser user;

	public void setId(long id) {
		this.id = id;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setReply_comment(SinaComment reply_comment) {
		this.reply_comment = reply_comment;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStatus(SinaWeiBo status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public SinaUser getUser() {
		return user;
	}

	public void setUser(SinaUser user) {
		this.user = user;
	}
}
