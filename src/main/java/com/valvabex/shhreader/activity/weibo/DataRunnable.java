package com.valvabex.shhreader.activity.weibo;

import android.text.TextUtils;

import com.valvabex.shhreader.utils.FileUtils;

class DataRunnable implements Runnable {
	final SinaWeiboListActivity owner;

	DataRunnable(SinaWeiboListActivity weibolistactivity) {
		super();
		this.owner = weibolistactivity;
	}

	public void run() {
		String json = owner.getDatas();
		owner.jsonData=json;
		if (TextUtils.isEmpty(json)) {
			owner.handler.sendEmptyMessage(10);
		} else {
			// Only a non-empty response overwrites the cache, so a failed fetch keeps the last
			// good data.
			FileUtils.writeTextFile("/mnt/sdcard/example_reading/sina/", "sinacache", owner.jsonData);
			owner.handler.sendEmptyMessage(11);
		}
	}
};
