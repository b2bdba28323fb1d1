/*
 * Static helpers that read the app name from resources, and the version name and code from the
 * package manager for a fixed package name. When that package is not found, they log the error and
 * return an empty string or -1.
 */
package com.valvabex.shhreader.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valvabex.shhreader.R;

public class Config {
	/**
	 * File name under which a downloaded update package is saved.
	 */
	public static final String UPDATE_SAVENAME = "Demo_Reader.apk";

	private static final String TAG = "Config";

	public static String getAppName(Context context) {
		return context.getResources().getString(R.string.app_name);
	}

	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.valvabex.shhreader", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	public static int getVerCode(Context context) {
		// Stays -1 when the package lookup fails, so callers can tell failure from a real version
		// code.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.valvabex.shhreader", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verCode;
	}
}
