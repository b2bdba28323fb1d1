// Stand-in for the Sina Weibo SDK's access token holder, Oauth2AccessToken: token and expiry time.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime;

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
