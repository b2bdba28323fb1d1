package com.valvabex.shhreader.activity.weibo;

import android.text.TextUtils;

import com.valvabex.shhreader.utils.FileUtils;

class DataRunnable implements Runnable {
	final SinaWeiboListActivity owner;
	// The request and its kind as they were when it was submitted; a later submit changes the owner's.
	final String requeString;
	final boolean isRefresh;

	DataRunnable(SinaWeiboListActivity weibolistactivity) {
		super();
		this.owner = weibolistactivity;
		this.requeString = weibolistactivity.requeString;
		this.isRefresh = weibolistactivity.isRefresh;
	}

	public void run() {
		String json = owner.getDatas(requeString);
		if (TextUtils.isEmpty(json)) {
			owner.handler.obtainMessage(10, isRefresh ? 1 : 0, 0).sendToTarget();
		} else {
			// Only a non-empty response overwrites the cache, so a failed fetch keeps the last
			// good data.
			FileUtils.writeTextFile("/mnt/sdcard/example_reading/sina/", "sinacache", json);
			// The response goes with the message, so another request finishing first cannot replace it.
			owner.handler.obtainMessage(11, isRefresh ? 1 : 0, 0, json).sendToTarget();
		}
	}
};
