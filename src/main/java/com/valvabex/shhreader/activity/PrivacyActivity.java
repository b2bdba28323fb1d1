/*
 * Displays the static privacy text from activity_privacy and closes on its back button, reporting
 * pause and resume to Umeng analytics.
 */
package com.valvabex.shhreader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.valvabex.shhreader.R;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PrivacyActivity extends FinalActivity {
	@ViewInject(id = R.id.privacy_back, click = "back")
	ImageButton back;

	/**
	 * Bound through the ViewInject click attribute above, so its name must match "back".
	 */
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
