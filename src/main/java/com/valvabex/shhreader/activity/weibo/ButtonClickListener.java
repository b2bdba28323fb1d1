/*
 * Handles the list's two header buttons: back closes the activity, and refresh shows the loading
 * dialog and starts a reload that will replace the list.
 */
package com.valvabex.shhreader.activity.weibo;

import android.view.View;

import com.valvabex.shhreader.R;

class ButtonClickListener implements android.view.View.OnClickListener {

	final SinaWeiboListActivity owner;

	ButtonClickListener(SinaWeiboListActivity weibolistactivity) {
		super();
		this.owner = weibolistactivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_sinaweibo_goback:
			owner.finish();
			break;
		case R.id.ibtn_sinaweibo_refresh:
			// Set before loadingRefresh, because the DataRunnable copies this flag when it is
			// built.
			owner.isRefresh = true;
			owner.ispulldown = false;
			owner.loadDialog.show();
			owner.loadingRefresh();
			break;
		default:
			break;
		}
	}
};
