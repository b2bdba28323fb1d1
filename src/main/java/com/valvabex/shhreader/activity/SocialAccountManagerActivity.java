/*
 * Lets the user link and unlink Sina and Tencent Weibo accounts through ShareSDK's AbstractWeibo,
 * with each button's background showing whether that account is linked. onCreate fetches both
 * platforms, and initBG sets the flags and backgrounds from isValid. A click on a platform button
 * calls unbinding or binding depending on its flag. binding starts authorize with a listener whose
 * onComplete sets the flag and posts a message to handler, which redraws the matching button. Type
 * code 0 means Sina and 1 means Tencent in binding, unbinding and the handler's what values.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.configures.SinaWeiboConfigure;
import com.valvabex.shhreader.utils.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.HashMap;

public class SocialAccountManagerActivity extends Activity {

	private ImageButton ibtn_socialaccount_goback;

	private ImageButton ibtn_sina_binding;
	private ImageButton ibtn_tencent_binding;

	AbstractWeibo sinaWeibo;
	private AbstractWeibo tencentWeibo;

	/**
	 * Track whether each account is linked. The click listener reads them to choose binding or
	 * unbinding, and the background setters read them to choose bt_on or bt_off.
	 */
	boolean isbinding_sina = false;
	boolean isbinding_tencent = false;
	
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_socialaccountmanager);
		context = this;
		sinaWeibo = AbstractWeibo.getWeibo(context, "SinaWeibo");
		tencentWeibo = AbstractWeibo.getWeibo(context, "TencentWeibo");
		initView();
		initBG();

	}

	/**
	 * Only turns flags on: both start false, so a platform whose isValid is false gets no
	 * background call here.
	 */
	private void initBG() {

		if (sinaWeibo.isValid()) {
			isbinding_sina = true;
			setSinaBindingBG();
		}
		if (tencentWeibo.isValid()) {
			isbinding_tencent = true;
			setTencentBindingBG();
		}

	}

	private void initView() {
		ibtn_socialaccount_goback = (ImageButton) findViewById(R.id.ibtn_socialaccount_goback);
		ibtn_socialaccount_goback.setOnClickListener(listener);

		ibtn_sina_binding = (ImageButton) findViewById(R.id.ibtn_sina_binding);
		ibtn_sina_binding.setOnClickListener(listener);

		ibtn_tencent_binding = (ImageButton) findViewById(R.id.ibtn_tencent_binding);
		ibtn_tencent_binding.setOnClickListener(listener);

	}

	/**
	 * Fetches the platform afresh, registers a listener, then calls authorize; any type other than
	 * 0 or 1 does nothing. On error or cancel the listeners do nothing, so the flag and the button
	 * stay as they were.
	 */
	final void binding(int type) {

		if (type == 0) {
			sinaWeibo = AbstractWeibo.getWeibo(context, "SinaWeibo");

			sinaWeibo.setWeiboActionListener(new WeiboActionListener() {

				@Override
				public void onError(AbstractWeibo weibo, int action, Throwable t) {

				}

				@Override
				public void onComplete(AbstractWeibo weibo, int action,
						HashMap res) {
					isbinding_sina = true;
					Oauth2AccessToken oauthToken = new Oauth2AccessToken();

					// The expiry and token value are read from the platform's database, and the
					// account id and nickname are copied into static fields of SinaWeiboConfigure
					// before the token is stored.
					String expiresIn = sinaWeibo.getDb().getExpiresIn() + "";

					if (expiresIn != null && !expiresIn.equals("0"))
						oauthToken.setExpiresTime(System.currentTimeMillis()
								+ Long.parseLong(expiresIn) * 1000);
					oauthToken.setExpiresTime(sinaWeibo.getDb().getExpiresTime());
					oauthToken.setToken(sinaWeibo.getDb().getToken());

					SinaWeiboConfigure.current_sinaweibo_id = sinaWeibo.getDb()
							.getWeiboId();

					SinaWeiboConfigure.current_sinaweibo_name = sinaWeibo
							.getDb().get("nickname");

					// Persists the assembled token through AccessTokenKeeper once its expiry and
					// value are filled in.
					AccessTokenKeeper.keepAccessToken(context, oauthToken);

					// The redraw goes through handler rather than being done here. The handler is
					// created with the activity on the main thread, so setSinaBindingBG runs
					// there.
					Message msg = Message.obtain();
					msg.what = 0x00;
					handler.sendMessage(msg);
				}

				@Override
				public void onCancel(AbstractWeibo weibo, int action) {

				}
			});

			sinaWeibo.authorize();
		}

		if (type == 1) {
			tencentWeibo = AbstractWeibo.getWeibo(context, "TencentWeibo");

			tencentWeibo.setWeiboActionListener(new WeiboActionListener() {

				@Override
				public void onError(AbstractWeibo weibo, int action, Throwable t) {

				}

				@Override
				public void onComplete(AbstractWeibo weibo, int action,
						HashMap res) {
					isbinding_tencent = true;

					Message msg = Message.obtain();
					msg.what = 0x01;
					handler.sendMessage(msg);
				}

				@Override
				public void onCancel(AbstractWeibo weibo, int action) {

				}
			});

			tencentWeibo.authorize();
		}
	}

	/**
	 * Removes the account only when isValid reports it as linked, then clears the flag and redraws
	 * the button.
	 */
	final void unbinding(int type) {
		if (type == 0) {
			sinaWeibo = AbstractWeibo.getWeibo(context, "SinaWeibo");
			if (sinaWeibo.isValid()) {
				sinaWeibo.removeAccount();
				isbinding_sina = false;
				setSinaBindingBG();
			}
		}

		if (type == 1) {
			tencentWeibo = AbstractWeibo.getWeibo(context, "TencentWeibo");
			if (tencentWeibo.isValid()) {
				tencentWeibo.removeAccount();
				isbinding_tencent = false;
				setTencentBindingBG();
			}
		}

	}

	final void setSinaBindingBG() {
		if (isbinding_sina)
			ibtn_sina_binding.setBackgroundResource(R.drawable.bt_on);
		else

			ibtn_sina_binding.setBackgroundResource(R.drawable.bt_off);

	}
	
	final void setTencentBindingBG() {
		if (isbinding_tencent)
			ibtn_tencent_binding.setBackgroundResource(R.drawable.bt_on);
		else

			ibtn_tencent_binding.setBackgroundResource(R.drawable.bt_off);

	}

	/**
	 * what 0x00 redraws the Sina button and 0x01 the Tencent button, matching the codes sent from
	 * the binding listeners.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x00)
				setSinaBindingBG();
			if (msg.what == 0x01)
				setTencentBindingBG();
		};
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ibtn_socialaccount_goback:
				finish();
				break;

			// Clicking toggles: a linked account is unlinked, and an unlinked one starts
			// authorization.
			case R.id.ibtn_sina_binding:
				if (isbinding_sina)
					unbinding(0);
				else
					binding(0);
				break;
			case R.id.ibtn_tencent_binding:
				if (isbinding_tencent)
					unbinding(1);
				else
					binding(1);
				break;
			}
		}

	};

}
