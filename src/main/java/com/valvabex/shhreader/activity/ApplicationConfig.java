/*
 * Gives every activity the same app-wide services: a lazily created afinal database, the most
 * recently signed-in user, a cached device id and the settings kept in SharedPreferences. onCreate
 * opens the preferences before anything else and reads the data-flow setting once, so
 * ReadingsConfigure.flow mirrors the stored value from start-up. Each setter commits its value,
 * and the data-flow setter also updates that static.
 */
package com.valvabex.shhreader.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.entity.UserEntity;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * The application: one afinal database for all entities, the signed-in user, the device id, the
 * last location fix and the data-flow, voice and throw settings (SharedPreferences
 * AppConstants.MEADIN_READING).
 */
public class ApplicationConfig extends Application {
	private FinalDb finalDb;
	private SharedPreferences preferences;
	private String imei;
	private double longitude;
	private double latitude;
	private String city;

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences(AppConstants.MEADIN_READING, Context.MODE_PRIVATE);
		getDataFlowControl();
	}

	/**
	 * Synchronized so that two threads asking at the same time still create only one FinalDb.
	 */
	public synchronized FinalDb getFinalDb() {
		if (finalDb == null)
			finalDb = FinalDb.create(this, "meadin_reading.db");
		return finalDb;
	}

	/** 当前登录用户，未登录时为null */
	public UserEntity getCurrentUser() {
		// Takes the newest row by logintime with limit 1 and an empty where part, so whichever
		// user signed in last counts as current.
		List<UserEntity> users = getFinalDb().findData(UserEntity.class, "", "logintime desc", 1);
		if (users != null && users.size() > 0)
			return users.get(0);
		return null;
	}

	public String getImei() {
		// Computed once and cached. It uses the telephony device id, falls back to ANDROID_ID when
		// that is null or the permission is missing, and otherwise uses a fixed fallback string.
		if (imei == null) {
			try {
				imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (SecurityException e) {
				imei = null;
			}
			if (imei == null)
				imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if (imei == null)
				imei = "000000000000000";
		}
		return imei;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	/** "1" 总是加载图片，"2" 仅文字，"3" 仅Wi-Fi下加载图片（默认） */
	public String getDataFlowControl() {
		// The stored string must parse as an int because it is also copied into
		// ReadingsConfigure.flow. With nothing stored, "3" gives flow 3.
		String value = preferences.getString("dataflow", "3");
		ReadingsConfigure.flow = Integer.parseInt(value);
		return value;
	}

	public void setDataFlowControl(String value) {
		// commit writes synchronously, so the new value is stored before flow changes.
		preferences.edit().putString("dataflow", value).commit();
		ReadingsConfigure.flow = Integer.parseInt(value);
	}

	/** "1" 声音开，"0" 关 */
	public String getvoiceControl() {
		return preferences.getString("voice", "1");
	}

	public void setvoiceControl(String value) {
		preferences.edit().putString("voice", value).commit();
	}

	/** "1" 允许别人扔给我 */
	public String getthrowControl() {
		return preferences.getString("throw", "1");
	}

	public void setthrowControl(String value) {
		preferences.edit().putString("throw", value).commit();
	}
}
