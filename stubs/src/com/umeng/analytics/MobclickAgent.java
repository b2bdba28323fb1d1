// Stand-in for the Umeng analytics agent: page start/stop calls (onResume, onPause); records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
