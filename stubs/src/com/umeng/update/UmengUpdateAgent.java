// Stand-in for Umeng's update agent: an update check always answers "no update" (status 1) to the set listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void a() {
	}

	public static void b() {
	}

	public static void a(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void a(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onUpdateReturned(1, null);
			}
		});
	}

	public static void a(Context context, UpdateResponse updateInfo) {
	}
}
