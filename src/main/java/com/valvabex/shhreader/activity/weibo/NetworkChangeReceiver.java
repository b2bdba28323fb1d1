/*
 * Keeps the "network unavailable" notice in step with connectivity broadcasts. It caches the
 * active network info on the activity, hides the notice when a network is available, and shows it
 * otherwise.
 */
package com.valvabex.shhreader.activity.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

class NetworkChangeReceiver extends BroadcastReceiver {

	final SinaWeiboListActivity owner;

	NetworkChangeReceiver(SinaWeiboListActivity weibolistactivity) {
		super();
		this.owner = weibolistactivity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			owner.connectivityManager = (ConnectivityManager)
			owner.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null result means there is no active network, so the notice is shown.
			owner.info = owner.connectivityManager.getActiveNetworkInfo();
			if (owner.info != null && owner.info.isAvailable())
				owner.txt_list_net_notice.setVisibility(View.GONE);
			else
				owner.txt_list_net_notice.setVisibility(View.VISIBLE);
			return;
		}
	}
};
