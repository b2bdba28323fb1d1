/*
 * Writes a weibo token's string and expiry time into a private preferences file. Whether Sina is
 * bound is asked of ShareSDK's SinaWeibo platform object, not read from that file.
 */
package com.valvabex.shhreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sharesdk.framework.AbstractWeibo;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Sina weibo access token in SharedPreferences and answers whether the Sina account is
 * bound, through the ShareSDK Sina platform.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously, so the token is on disk when this returns. Anything
		// reading this file must use the keys "token" and "expiresTime".
		pref.edit().putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
	}

	/** 是否已绑定新浪微博 */
	public static boolean isOauthered_sina(Context context) {
		return getOauthered_sinaweibo(context).isValid();
	}

	public static AbstractWeibo getOauthered_sinaweibo(Context context) {
		return AbstractWeibo.getWeibo(context, "SinaWeibo");
	}
}
