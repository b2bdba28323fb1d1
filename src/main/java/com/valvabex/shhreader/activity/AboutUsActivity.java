/*
 * Shows the About page: txt1 gets the app name and version name from Config, and the back, privacy
 * and declaration views send their taps to click. click either closes the page or opens
 * PrivacyActivity or DeclareActivity. MobclickAgent is told of every pause and resume so this
 * page's sessions are counted.
 */
package com.valvabex.shhreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于我们：应用名称与版本，隐私政策和声明的入口
 */
public class AboutUsActivity extends FinalActivity {
	/**
	 * afinal fills these annotated fields from the layout and binds their clicks to the method
	 * named in click. That is why txt1 is used only after setContentView.
	 */
	@ViewInject(id = R.id.readinglist_back, click = "click")
	ImageButton back;
	@ViewInject(id = R.id.txt1)
	TextView txt1;
	@ViewInject(id = R.id.privacy_imgbtn, click = "click")
	LinearLayout privacy;
	@ViewInject(id = R.id.declare_imgbtn, click = "click")
	LinearLayout declare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_page);
		txt1.setText(Config.getAppName(this) + " " + Config.getVerName(this));
	}

	/**
	 * One handler serves all three injected views and switches on the view id. Any other id falls
	 * through and does nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.readinglist_back:
			finish();
			break;
		case R.id.privacy_imgbtn:
			startActivity(new Intent(this, PrivacyActivity.class));
			break;
		case R.id.declare_imgbtn:
			startActivity(new Intent(this, DeclareActivity.class));
			break;
		}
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
