/*
 * Opens one article by the integer extra "readingid" and shows a ReadingView for it; without the
 * extra, the default -1 makes the activity finish at once.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valvabex.shhreader.ui.ReadingView;

public class ReadingNotificationActivity extends Activity {

	private ReadingView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
		int articleid = this.getIntent().getIntExtra("readingid", -1);
		if(-1 != articleid) {
		view = new ReadingView(this);
		view.setArticleId(articleid);
		view.start(false);
		this.setContentView(view);
		}
		else
			this.finish();
	}

}
