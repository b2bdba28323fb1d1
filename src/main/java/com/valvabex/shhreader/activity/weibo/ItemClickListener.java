/*
 * Reacts to taps on the timeline list. A tap on the footer requests the next page in the
 * background, but only while fewer items are loaded than the total and a network is available. A
 * tap on an item stores that post in a shared static field and opens the detail screen with its
 * id.
 */
package com.valvabex.shhreader.activity.weibo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvabex.shhreader.configures.SinaWeiboConfigure;
import com.valvabex.shhreader.utils.NetworkUtils;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {


	final SinaWeiboListActivity owner;

	ItemClickListener(SinaWeiboListActivity weibolistactivity) {
		super();
		this.owner = weibolistactivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (view == owner.list_footer) {// 点击列表底部，加载下一页
			// Once the adapter holds as many items as the reported total, footer taps do nothing.
			if (owner.weiboAdapter.getCount() != SinaWeiboConfigure.current_sinaweibo_total_number) {
				if(NetworkUtils.isNetworkAvailable(owner.context)){
					owner.ispulldown = false;
					owner.isRefresh = false;
					// Example: page 1 was loaded, so this asks for count=20&page=2. If the fetch
					// comes back empty, MessageHandler takes the index back to 1.
					owner.net_pageindex = owner.net_pageindex + 1;
					owner.requeString = "https://api.weibo.com/2/statuses/home_timeline.json?"
								+ "count=" + owner.pagesize + "&page="
								+ owner.net_pageindex + "&access_token=" + owner.token;
					owner.progressBar.setVisibility(View.VISIBLE);
					owner.list_footer_txt1.setText("获取微博中...");
					// The runnable is built after requeString and isRefresh are set, because it
					// copies both when it is constructed.
					owner.executorService.submit(new DataRunnable(owner));
				}
			}
		} else {
			long weibo_id = owner.weiboAdapter.getWeiboId(position);
			// A post id of -1 opens nothing.
			if (weibo_id != -1) {
				SinaWeiboConfigure.current_sinaWeiBo = owner.weiboAdapter
						.getWeiBo(position);
				Context context = owner.context;
				Intent intent = new Intent(context,
						SinaWeiboDetailActivity.class);
				intent.putExtra("weibo_id", weibo_id);
				owner.startActivity(intent);
			}
		}
	}
};
