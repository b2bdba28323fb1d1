// Stand-in for the Umeng analytics agent: page start/stop calls under both spellings the app uses; records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void b(Context context) {
	}

	public static void a(Context context) {
	}
}
