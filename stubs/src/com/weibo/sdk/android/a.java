// Stand-in for the Sina Weibo SDK's access token holder (obfuscated name kept): token and expiry time.
package com.weibo.sdk.android;

public class a {
	private String token = "";
	private long expiresTime;

	public void a(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public void a(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
