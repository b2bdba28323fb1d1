/*
 * Carries one user's profile fields, each set separately through its own setter. Only idstr,
 * screen_name and profile_image_url have getters, so those three are all other code can read from
 * an instance. Unset strings stay null, unset numbers 0 and unset flags false, so an absent value
 * looks the same as a zero or false one. status links to a SinaWeiBo, which itself holds a
 * SinaUser, so user and post objects can reference each other.
 */
package com.valvabex.shhreader.entity.weibo;

/**
 * A Sina user as parsed from the Sina API.
 */
public class SinaUser {
	/**
	 * idstr keeps the id as text next to the numeric id; the setters do not keep the two in line.
	 */
	private String idstr;
	private String screen_name;
	private String name;
	private String location;
	private String description;
	private String url;
	private String profile_image_url;
	private String profile_url;
	private String domain;
	private String weihao;
	private String gender;
	private String created_time;
	private String remark;
	private String avatar_large;
	private String verified_reason;
	private String lang;
	/**
	 * id is a long, so values beyond the int range fit.
	 */
	private long id;
	/**
	 * province and city are ints here, while Sina_GEO holds its city and province as strings.
	 */
	private int province;
	private int city;
	/**
	 * flolowers_count is spelled as it stands, and so is its setter, so code setting it must use
	 * setFlolowers_count.
	 */
	private int flolowers_count;
	private int friends_count;
	private int statuses_count;
	private int favourites_count;
	private int verified_type;
	private int online_status;
	private int bi_followers_count;
	private boolean following;
	private boolean allow_all_act_msg;
	private boolean geo_enabled;
	private boolean verified;
	private boolean allow_all_comment;
	private boolean follow_me;
	/**
	 * status stays null until setStatus is called, since no constructor fills it.
	 */
	private SinaWeiBo status;

	public String getIdstr() {
		return idstr;
	}

	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public void setProfile_url(String profile_url) {
		this.profile_url = profile_url;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setWeihao(String weihao) {
		this.weihao = weihao;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
	}

	public void setVerified_reason(String verified_reason) {
		this.verified_reason = verified_reason;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setFlolowers_count(int flolowers_count) {
		this.flolowers_count = flolowers_count;
	}

	public void setFriends_count(int friends_count) {
		this.friends_count = friends_count;
	}

	public void setStatuses_count(int statuses_count) {
		this.statuses_count = statuses_count;
	}

	public void setFavourites_count(int favourites_count) {
		this.favourites_count = favourites_count;
	}

	public void setVerified_type(int verified_type) {
		this.verified_type = verified_type;
	}

	public void setOnline_status(int online_status) {
		this.online_status = online_status;
	}

	public void setBi_followers_count(int bi_followers_count) {
		this.bi_followers_count = bi_followers_count;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public void setAllow_all_act_msg(boolean allow_all_act_msg) {
		this.allow_all_act_msg = allow_all_act_msg;
	}

	public void setGeo_enabled(boolean geo_enabled) {
		this.geo_enabled = geo_enabled;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setAllow_all_comment(boolean allow_all_comment) {
		this.allow_all_comment = allow_all_comment;
	}

	public void setFollow_me(boolean follow_me) {
		this.follow_me = follow_me;
	}

	public void setStatus(SinaWeiBo status) {
		this.status = status;
	}
}
