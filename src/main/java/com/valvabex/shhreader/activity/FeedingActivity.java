/*
 * Sends user feedback from a form screen: the submit button posts the trimmed contact and content
 * fields to the feedback endpoint while a cancelable loading dialog is shown. The asynchronous
 * callback dismisses the dialog, shows the outcome in a message dialog and closes the screen only
 * on a success code. The back button just finishes the activity, and onPause/onResume forward the
 * lifecycle to the analytics agent.
 */
package com.valvabex.shhreader.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.ui.DialogFactory;
import com.valvabex.shhreader.utils.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用户反馈的控制层
 *
 */
public class FeedingActivity extends FinalActivity {
	/**
	 * The click attribute names the handler method, so renaming click or submit_feedback breaks
	 * the binding without a compile error.
	 */
	@ViewInject(id = R.id.imageButton2, click = "click")
	ImageButton back;
	@ViewInject(id = R.id.imageButton1, click = "submit_feedback")
	ImageButton submit_feedback_imgbtn;
	@ViewInject(id = R.id.contact_edit)
	EditText contact_edit;
	@ViewInject(id = R.id.editText1)
	EditText content_edit;
	Dialog loadDialog;
	public void click(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feeding);
		// Created once in onCreate and reused by every submission; cancelable so the user can
		// dismiss it while a request is pending.
		loadDialog = DialogFactory.createLoadingDialog(this, "登陆中。。。");
		loadDialog.setCancelable(true);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void submit_feedback(View view) {
		loadDialog.show();
		FinalHttp finalhttp = new FinalHttp();
		AjaxParams ajaxparams = new AjaxParams();
		ajaxparams.put("suggestcontact", contact_edit.getText().toString().trim());
		ajaxparams.put("suggestcontent", content_edit.getText().toString().trim());
		finalhttp.post("http://api.reader.example/v2/userfeedback", ajaxparams, new AjaxCallBack() {
			public void onFailure(Throwable throwable, String s) {
			    if(loadDialog != null && loadDialog.isShowing()){
			      loadDialog.dismiss();	
			    }
				MessageDialog.showMessage(s, FeedingActivity.this, false);
			}
			// The callback is used as a raw type, so the response body arrives here as an Object;
			// it is cast and handed to the String overload below.
			public void onSuccess(Object obj) {
				onSuccess((String) obj);
			}

			public void onSuccess(String s) {
				if(loadDialog != null && loadDialog.isShowing()){
				loadDialog.dismiss();
				}
				// An empty or null body counts as a failed submission.
				if (s == null || s.length() == 0) {
					MessageDialog.showMessage("反馈失败", FeedingActivity.this, false);
					return;
				}
				JSONObject jsonobject = null;
				try {
					jsonobject = new JSONObject(s);
					// Only result == 1 shows thanks and closes the screen. Any other code or
					// unparseable JSON leaves the screen open and reports a failed submission.
					if (jsonobject.optInt("result") == 1) {
						MessageDialog.showMessage("你的反馈已提交，谢谢！", FeedingActivity.this, false);
						finish();
					} else {
						MessageDialog.showMessage("反馈失败", FeedingActivity.this, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MessageDialog.showMessage("反馈失败", FeedingActivity.this, false);
				}
				return;

			}
		});
	}
}
