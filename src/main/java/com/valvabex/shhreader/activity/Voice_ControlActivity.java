/*
 * Shows and toggles the voice control setting held in ApplicationConfig as the string "1" for on
 * or "0" for off. onCreate loads the layout, caches the drawable states of the on and off images
 * and draws the saved setting. Tapping the row flips the image and writes the new value back,
 * while back closes the screen.
 */
package com.valvabex.shhreader.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvabex.shhreader.R;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Voice_ControlActivity extends FinalActivity {
	private ApplicationConfig applicationConfig;
	/**
	 * Index 0 is the on image and index 1 the off image; both the setup and the click handler rely
	 * on this order.
	 */
	int imgs[] = { R.drawable.btn_on, R.drawable.btn_off };
	@ViewInject(id = R.id.w_mode_layout, click = "click")
	RelativeLayout w_mode_layout;
	@ViewInject(id = R.id.back, click = "click")
	ImageButton back;
	Drawable.ConstantState defaImage1; 
	Drawable.ConstantState defaImage2; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_control);
		applicationConfig= (ApplicationConfig)getApplication();
		defaImage1 = this.getResources().getDrawable(R.drawable.btn_on).getConstantState();
		defaImage2 = this.getResources().getDrawable(R.drawable.btn_off).getConstantState();
		setMyVoiceControlSet();
		
	}

	/**
	 * 设置开关
	 */
	private void setMyVoiceControlSet() {
		
		String voiceControlStr = applicationConfig.getvoiceControl();  //获取设置
		
		ImageView iv_settingChoice = (ImageView) findViewById(R.id.iv_settingChoice);
		
		// Any value other than "1" is shown as off.
		if( voiceControlStr.equals("1") ){
			iv_settingChoice.setImageResource(imgs[0]);
		}else{
			iv_settingChoice.setImageResource(imgs[1]);
		}
		
	}

	public void click(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.w_mode_layout:
			 // The image is looked up inside the tapped row, so it must be a child of
			 // w_mode_layout.
			 ImageView iv=(ImageView)v.findViewById(R.id.iv_settingChoice);
			 // The current state is read from the image itself by comparing its ConstantState with
			 // the one cached from btn_on, so the image and the stored value must be kept in step.
			 if(iv.getDrawable().getConstantState().equals(defaImage1)){
				 iv.setImageResource(imgs[1]);
				 applicationConfig.setvoiceControl("0");
				 Log.e("setcontrol", "0");
			 }else{
				 iv.setImageResource(imgs[0]);
				 applicationConfig.setvoiceControl("1");
				 Log.e("setcontrol", "1");
			 }
			break;
		}
		
	}
	
	
	 @Override
	 public void onPause() {
	       super.onPause();
	       // Kept paired with the onResume call so the analytics agent sees each pause matched by
	       // a resume.
	       MobclickAgent.onPause(this);
	   }
	   
	 @Override
	 public void onResume() {
	       super.onResume();
	       MobclickAgent.onResume(this);
	   }
}
