/*
 * Shows a static declaration page whose back button closes the screen. FinalActivity's ViewInject
 * routes the button's click to back(), and pause and resume are reported to MobclickAgent
 * analytics.
 */
package com.valvabex.shhreader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.valvabex.shhreader.R;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/** 
 * 声明页面
 */
public class DeclareActivity extends FinalActivity {

	/**
	 * The click name must match the public back(View) method below, because FinalActivity looks
	 * the method up by name.
	 */
	@ViewInject(id = R.id.readinglist_back, click = "back")
	ImageButton back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declare);
		
	}

	@Override
	public void onPause() {
		// Paired with the onResume report so analytics can time the visit to this page.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	public void back(View view){
		finish();
	}
	
	
	
}
