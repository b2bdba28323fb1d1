/*
 * Settings screen where one of three data-flow modes is picked. The mode is stored through
 * ApplicationConfig as "1", "2" or "3". The chosen row shows the check drawable and the other rows
 * show the normal background. onCreate marks the stored mode, and each row click moves the check
 * and saves the new mode unless that row is already checked.
 */
package com.valvabex.shhreader.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvabex.shhreader.R;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Data_FlowActivity extends FinalActivity {
	int[] imgs = { R.drawable.alarmclock_gou, R.drawable.weather_icon_background_normal, };

	/**
	 * Constant state of the check drawable, captured once so clicks can tell whether a row's image
	 * is already the check.
	 */
	Drawable.ConstantState defaImage1;
	Drawable.ConstantState defaImage2;
	/**
	 * FinalActivity injects these views by id and routes their clicks to the method named by
	 * click.
	 */
	@ViewInject(id = R.id.back, click = "click")
	ImageButton back;
	@ViewInject(id = R.id.tw_mode_layout, click = "click")
	RelativeLayout tw_mode_layout;

	@ViewInject(id = R.id.w_mode_layout, click = "click")
	RelativeLayout w_mode_layout;

	@ViewInject(id = R.id.zhi_mode_layout, click = "click")
	RelativeLayout zhi_mode_layout;

	@ViewInject(id = R.id.tw_mode_img)
	ImageView tw_mode_img;

	@ViewInject(id = R.id.w_mode_img)
	ImageView w_mode_img;

	@ViewInject(id = R.id.zhi_mode_img)
	ImageView zhi_mode_img;
	
	
	private ApplicationConfig applicationConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_dataflow);
		applicationConfig = (ApplicationConfig) getApplication();
		//init default drawable states
		defaImage1 = this.getResources().getDrawable(R.drawable.alarmclock_gou).getConstantState();
		defaImage2 = this.getResources().getDrawable(R.drawable.weather_icon_background_normal).getConstantState();
		setMyDataFlowSet();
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

	/**
	 * Each row case reads its own image from inside the clicked layout and compares that image's
	 * drawable state with defaImage1. A match means the row is already selected and nothing
	 * changes. Otherwise, the row gets the check, the other two are reset, and the mode is saved.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tw_mode_layout:
			ImageView img1 = (ImageView) v.findViewById(R.id.tw_mode_img);
			{
				Drawable.ConstantState state = img1.getDrawable().getConstantState();
				if (!state.equals(defaImage1)) {
					img1.setImageResource(R.drawable.alarmclock_gou);
					w_mode_img.setImageResource(R.drawable.weather_icon_background_normal);
					zhi_mode_img.setImageResource(R.drawable.weather_icon_background_normal);
					applicationConfig.setDataFlowControl("1");
				}
			}
			break;
		case R.id.w_mode_layout:
			ImageView img2 = (ImageView) v.findViewById(R.id.w_mode_img);
			{
				Drawable.ConstantState state = img2.getDrawable().getConstantState();
				if (!state.equals(defaImage1)) {
					img2.setImageResource(R.drawable.alarmclock_gou);
					tw_mode_img.setImageResource(R.drawable.weather_icon_background_normal);
					zhi_mode_img.setImageResource(R.drawable.weather_icon_background_normal);
					applicationConfig.setDataFlowControl("2");
				}
			}
			break;
		case R.id.zhi_mode_layout:
			ImageView img3 = (ImageView) v.findViewById(R.id.zhi_mode_img);
			{
				Drawable.ConstantState state = img3.getDrawable().getConstantState();
				if (!state.equals(defaImage1)) {
					img3.setImageResource(R.drawable.alarmclock_gou);
					w_mode_img.setImageResource(R.drawable.weather_icon_background_normal);
					tw_mode_img.setImageResource(R.drawable.weather_icon_background_normal);
					applicationConfig.setDataFlowControl("3");
				}
			}
			break;
		}

	}
	/***
	 * 设置流量模式
	 */
	public void setMyDataFlowSet()
	{
		// Only the stored mode's image is set to the check; the other two keep whatever the layout
		// defines.
		String dataFlowSet = applicationConfig.getDataFlowControl();
		ImageView img1 = null;
		switch(dataFlowSet)  
        {  
            case "1":  
            	img1 = (ImageView) findViewById(R.id.tw_mode_img);
            	break;
            case "2":  
            	img1 = (ImageView) findViewById(R.id.w_mode_img);
            	break;     
            case "3":  
            	img1 = (ImageView) findViewById(R.id.zhi_mode_img);
            	break;      
            // An unrecognised or unset value marks the third row, without writing anything back to
            // ApplicationConfig.
            default:  
            	img1 = (ImageView) findViewById(R.id.zhi_mode_img);
            	break;  
        }  
		img1.setImageResource(R.drawable.alarmclock_gou);
	}
}
