/*
 * Shows the signed-in user's name and city and offers logout. onStart rereads the current user on
 * every start and sends the screen to LoginActivity when there is none. loginOut shows a progress
 * dialog, uploads the page modules on a worker thread and then messages LogoutHandler, which runs
 * the network logout on the main thread.
 */
package com.valvabex.shhreader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.content.ModuleBaz;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.ui.DialogFactory;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyAccountActivity extends FinalActivity {
	@ViewInject(id = R.id.back)
	ImageButton back;
	@ViewInject(id = R.id.setphoto_imgbtn, click = "setPhoto")
	ImageButton setphoto_imgbtn;
	@ViewInject(id = R.id.login_out_imgbtn, click = "loginOut")
	ImageButton login_out_imgbtn;
	@ViewInject(id = R.id.myphoto_img)
	ImageView myphoto_img;
	@ViewInject(id = R.id.myname_txt)
	TextView myname_txt;
	@ViewInject(id = R.id.address_txt)
	TextView address_txt;
	private ApplicationConfig applicationConfig;
	UserEntity userEntity;
	FinalDb finalDb;
	Dialog loadDialog;
	/**
	 * Created while the activity is constructed on the main thread, so LogoutHandler and the
	 * dialog and navigation calls it makes run there.
	 */
	Handler handler = new LogoutHandler(this);

	public void loginOut(View v) {
		loadDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread, and the handler is signalled only after
				// addModulesToServer returns.
				final ModuleBaz modulesBaz = new ModuleBaz(MyAccountActivity.this, false);
				modulesBaz.addModulesToServer(LaucherActivity.pageList, MyAccountActivity.this);
				Message msg = handler.obtainMessage();
				// LogoutHandler does not inspect this value.
				msg.what = 11;
				handler.sendEmptyMessage(msg.what);
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		applicationConfig = (ApplicationConfig) getApplication();
		finalDb = applicationConfig.getFinalDb();
		loadDialog = DialogFactory.createDialog(this, "注销中。。。");
		loadDialog.setCancelable(true);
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

	@Override
	protected void onStart() {
		super.onStart();
		// Rechecked on every start, so a logout done elsewhere takes effect when this screen comes
		// back.
		userEntity = applicationConfig.getCurrentUser();
		if (userEntity == null) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
		} else {
			myname_txt.setText(userEntity.getUsername());
			address_txt.setText(applicationConfig.getCity());
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
