/*
 * Shows and toggles whether the current user may be thrown items, keeping the choice in
 * ApplicationConfig and posting it to the server. onCreate redirects to login when there is no
 * user; otherwise it sets the switch image from the stored value. click serves both the switch row
 * and the back button, which FinalActivity's ViewInject annotations bind to it.
 */
package com.valvabex.shhreader.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.UserEntity;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Throw_ControlActivity extends FinalActivity {

	private ApplicationConfig applicationConfig;
	private UserEntity userEntity;
	@ViewInject(id = R.id.throwcontrol_back_btn, click = "click")
	ImageButton back;
	/**
	 * Index 0 is the allowed image and index 1 the blocked one; the switch state is read back by
	 * comparing the shown drawable with these.
	 */
	int imgs[] = { R.drawable.commom_login_selected,R.drawable.icon_throw_off};
	Drawable.ConstantState defaImage1,defaImage2;
	@ViewInject(id = R.id.throw_mode_sett, click = "click")
	RelativeLayout throw_mode_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_throwcontrol);
		applicationConfig = (ApplicationConfig) getApplication();
		// Constant states are kept so click can tell which image the switch shows without keeping
		// a separate flag.
		defaImage1  = this.getResources().getDrawable(R.drawable.commom_login_selected).getConstantState();
		defaImage2  = this.getResources().getDrawable(R.drawable.icon_throw_off).getConstantState();
		userEntity = applicationConfig.getCurrentUser();
		
		if(userEntity == null){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.finish();
		}else{
			setMythrowControlSet();
		}
	}
	
	public void click(View v){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("code", userEntity.getToken());
		switch (v.getId()) {
		case R.id.throw_mode_sett:
			ImageView imageView = (ImageView) v.findViewById(R.id.throw_mode_switch);
			// Showing the allowed image means the switch turns off (0); any other image turns it
			// on (1). The local setting changes before the request is sent, and the callback only
			// logs.
			if(imageView.getDrawable().getConstantState().equals(defaImage1)){
				imageView.setImageResource(imgs[1]);
				applicationConfig.setthrowControl("0");
				Log.e("setcontrol","0");
				params.put("canThrow", "0");
			}else{
				imageView.setImageResource(imgs[0]);
				applicationConfig.setthrowControl("1");
				Log.e("setcontrol","1");
				params.put("canThrow", "1");
			}

			finalHttp.post("https://api.example/v2/setThrow", params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Log.e("canthrow",t);
						}

					});
			break;
		case R.id.throwcontrol_back_btn:
			finish();
		default:
			break;
		}
	}
	
	private void setMythrowControlSet() {
		String control = applicationConfig.getthrowControl();
		ImageView imageView = (ImageView) findViewById(R.id.throw_mode_switch);
		// Any stored value other than "1" shows the blocked image.
		if(control.equals("1")){
		imageView.setImageResource(imgs[0]);//是允许被甩
		}else{
		imageView.setImageResource(imgs[1]);//不允许被甩
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
