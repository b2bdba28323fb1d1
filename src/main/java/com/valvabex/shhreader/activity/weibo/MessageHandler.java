package com.valvabex.shhreader.activity.weibo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valvabex.shhreader.utils.MessageDialog;

class MessageHandler extends Handler {
	final SinaWeiboListActivity owner;
	MessageHandler(SinaWeiboListActivity weibolistactivity) {
		super();
		this.owner = weibolistactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 10 means the fetch returned nothing, 11 carries a fresh response; arg1 is 1 for a refresh.
		if (msg.what == 10) {
			if (owner.loadDialog.isShowing())
				owner.loadDialog.dismiss();
			// Undoes the page increment from a footer click so the same page is retried, never
			// going below 0. A refresh made no increment.
			if (msg.arg1 == 0)
				owner.net_pageindex = owner.net_pageindex > 0 ? owner.net_pageindex - 1 : 0;
			owner.loading.setVisibility(View.VISIBLE);
			owner.list_footer_txt1.setVisibility(View.VISIBLE);
			owner.list_footer_txt1.setText("查看更多");
			owner.progressBar.setVisibility(View.GONE);
			MessageDialog.showMessage("加载失败",owner.context,false,false);
		}
		if (msg.what == 11) {
			owner.jsonData = (String) msg.obj;
			owner.isRefresh = msg.arg1 == 1;
			owner.setData(false);
		}
	}
};
