/*
 * Stores a post's location fields, all as strings, longitude and latitude included. The fields are
 * set through setters with no getters, so values put in cannot be read back through this class.
 */
package com.valvabex.shhreader.entity.weibo;

/**
 * Geo data of a weibo as parsed from the Sina API.
 */
public class Sina_GEO {
	/**
	 * Coordinates are text here, unlike the doubles ApplicationConfig keeps for the device
	 * location.
	 */
	private String longitude;
	private String latitude;
	private String city;
	private String province;
	private String city_name;
	private String province_name;
	private String address;
	private String pinyin;
	private String more;

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setMore(String more) {
		this.more = more;
	}
}
