/*
 * afinal entity for the stored sign-in. ApplicationConfig.getCurrentUser reads the row with the
 * newest logintime, so setLogintime decides which row counts as current. password, logintime and
 * add_time have setters only, while userid, token, imei and username can be read back.
 */
package com.valvabex.shhreader.entity;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * The signed-in user as stored by afinal (table holds at most one row). Field names are the column
 * names used in SQL (userid, logintime).
 */
public class UserEntity {
	@Id(column = "id")
	private int id;
	private int userid;
	private String token;
	private String imei;
	private String password;
	private String username;
	/**
	 * logintime is a String, so ordering by it in SQL compares text.
	 */
	private String logintime;
	private String add_time;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
