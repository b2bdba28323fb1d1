/*
 * Performs the server-side logout for MyAccountActivity once its background upload thread posts a
 * message. handleMessage ignores the message contents and posts the current user's token to
 * LogOut. Success wipes every stored UserEntity, marks the logout in LaucherDataConfigure and
 * replaces the account screen with LoginActivity. It reads the activity's package-visible
 * userEntity, finalDb and loadDialog, which onCreate and onStart must set first.
 */
package com.valvabex.shhreader.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.MessageDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

class LogoutHandler extends Handler {
	final MyAccountActivity activity;
	LogoutHandler(MyAccountActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		FinalHttp	finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("code", activity.userEntity.getToken());
		finalHttp.post("https://social.api.example/v2/LogOut", params, new AjaxCallBack() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (activity.loadDialog != null && activity.loadDialog.isShowing()) {
					activity.loadDialog.dismiss();
				}
				// On failure the local user rows are kept, so the account screen still counts as
				// logged in.
				MessageDialog.showMessage("注销失败！", activity, false);
				super.onFailure(t, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				// Runs before the navigation, so LoginActivity starts with an empty user table.
				activity.finalDb.deleteByWhere(UserEntity.class, "");
				if (activity.loadDialog != null && activity.loadDialog.isShowing()) {
					activity.loadDialog.dismiss();
				}
				LaucherDataConfigure.isCancelLogin = true;
				MessageDialog.showMessage("注销成功！", activity, false);
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				activity.finish();
				super.onSuccess(t);
			}
		});
		super.handleMessage(msg);
	}
	
}
