/*
 * Signs a user in against the remote Login endpoint and, on success, stores the session locally
 * and reports the device position once. loginClick checks the two fields and posts them with the
 * device IMEI and an optional push client id. Its callback then inserts or updates the UserEntity
 * row, clears cached collect and throw items and starts the location client. MyLocationListener
 * saves the fix into the shared ApplicationConfig and, because the callback set the user field
 * first, posts it to updateMyLocation and stops the client. onCreate must run first, since it
 * builds the database handle, dialog and location client that the callback uses.
 */
package com.valvabex.shhreader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.ui.DialogFactory;
import com.valvabex.shhreader.utils.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.entity.CollectItemEntity;
import com.valvabex.shhreader.entity.ThrowItemEntity;

public class LoginActivity extends FinalActivity {
	@ViewInject(id = R.id.username_edit)
	EditText username_edit;
	@ViewInject(id = R.id.password_edit)
	EditText password_edit;
	@ViewInject(id = R.id.back)
	ImageButton back;
	@ViewInject(id = R.id.login_btn, click = "loginClick")
	ImageButton login_btn;
	@ViewInject(id = R.id.register_btn, click = "registerClick")
	ImageButton register_btn;
	/**
	 * Set only after a successful login, and the location listener uploads the position only while
	 * this is non-null.
	 */
	UserEntity user;
	FinalDb finalDb;
	/**
	 * Shared by loginClick and the location listener, and each replaces it with a new instance for
	 * every request.
	 */
	FinalHttp finalHttp;
	ApplicationConfig applicationConfig;
	Dialog loadDialog;

	/**
	 * The empty checks compare the raw text, so a value made only of spaces passes here but is
	 * then sent trimmed, as an empty string.
	 */
	public void loginClick(View v) {
		if (username_edit.getText().toString().equals("")) {
			MessageDialog.showMessage("用户名不能为空", getApplicationContext(), false);
			return;
		}
		if (password_edit.getText().toString().equals("")) {
			MessageDialog.showMessage("密码不能为空", getApplicationContext(), false);
			return;
		}
		// Dismissed again in both callbacks below.
		loadDialog.show();
		finalHttp = new FinalHttp();
		final AjaxParams params = new AjaxParams();
		params.put("username", username_edit.getText().toString().trim());
		params.put("password", password_edit.getText().toString().trim());
		params.put("imei", applicationConfig.getImei());
		// The device token is always sent empty, and the Android push id is added only when
		// LaucherActivity.clientid is non-empty.
		params.put("devicetoken", "");
		if (!LaucherActivity.clientid.equals("")) {
			params.put("android_clientid", LaucherActivity.clientid);
		}
		Log.e("url", "https://social.api.example/v2/Login");
		finalHttp.post("https://social.api.example/v2/Login", params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
				MessageDialog.showMessage("网络异常，请检查网络设置!" + strMsg,
						LoginActivity.this, false);
			}

			@Override
			public void onSuccess(String response) {
				Log.e("url", "https://social.api.example/v2/Login");

				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}

				try {
					// An empty body is treated the same as a network failure.
					if (response.equals("")) {
						MessageDialog.showMessage("网络异常，请检查网络设置!",
								LoginActivity.this, false);
					} else {
						JSONObject json = new JSONObject(response);
						String msg = json.optString("msg");
						// getInt throws when result is missing or not a number, which lands in the
						// catch below, so the dialog is already gone but no message is shown.
						int result = json.getInt("result");
						// Any value other than 1 counts as a rejection and the server's msg is
						// shown as it is; a success without a data object also only shows msg and
						// keeps the screen open.
						if (result != 1) {
							MessageDialog.showMessage(msg, LoginActivity.this,
									false);
						} else {
							JSONObject data = json.optJSONObject("data");
							if (data == null) {
								MessageDialog.showMessage(msg,
										LoginActivity.this, false);
							} else {
								String token = "";
								int userid = 0;
								// optInt and optString fall back to 0 and an empty string, so a
								// response lacking these fields stores user 0 with an empty token.
								userid = data.optInt("userid");
								token = data.optString("code");
								// Local time in a fixed-width format, so the "logintime desc"
								// ordering in onCreate sorts correctly as plain text.
								String logintime = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss").format(new Date());
								List<UserEntity> users = finalDb.findData(
										UserEntity.class, "userid=" + userid,
										"", 1);
								if (users != null && users.size() > 0) {
									UserEntity entity = users.get(0);
									entity.setToken(token);
									entity.setLogintime(logintime);
									finalDb.update(entity);
								} else {
									// When no row matches the userid, every stored user is deleted
									// first, so the table then holds only the new user; a
									// returning user keeps the row and its add_time, and only
									// token and logintime change.
									finalDb.deleteByWhere(UserEntity.class, "");
									UserEntity user = new UserEntity();
									user.setUserid(userid);
									user.setToken(token);
									user.setImei(applicationConfig.getImei());
									user.setPassword(password_edit.getText()
											.toString().trim());
									user.setUsername(username_edit.getText()
											.toString());
									user.setLogintime(logintime);
									user.setAdd_time(logintime);
									finalDb.save(user);
								}
								// Assigns the field, since the local user declared in the else
								// block no longer exists here; this is what lets
								// MyLocationListener upload.
								user = applicationConfig.getCurrentUser();
								// Cached collect and throw items are cleared on every successful
								// login, even when the same user signs in again.
								finalDb.deleteByWhere(CollectItemEntity.class,
										"");
								finalDb.deleteByWhere(ThrowItemEntity.class, "");
								// The fix arrives asynchronously in
								// MyLocationListener.onReceiveLocation.
								mLocationClient.start();
								if (mLocationClient != null
										&& mLocationClient.isStarted()) {
									mLocationClient.requestLocation();
								}
								LaucherDataConfigure.isLogin = true;
								MessageDialog.showMessage("登录成功！",
										LoginActivity.this, false);
								finish();
							}
						}
					}
				} catch (JSONException e) {
					// JSON errors are only printed, and the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; RESULT_OK returned by RegisterActivity (request 0) closes
		// this screen too, and any other result keeps it open.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		applicationConfig = (ApplicationConfig) getApplication();
		finalDb = applicationConfig.getFinalDb();
		// Prefills the username of the most recent login, and an empty table leaves the field
		// blank.
		List<UserEntity> users = finalDb.findData(UserEntity.class, "",
				"logintime desc", 1);
		if (users != null && users.size() > 0) {
			UserEntity user = users.get(0);
			username_edit.setText(user.getUsername());
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadDialog = DialogFactory.createDialog(this, "登录中。。。");
		// Cancelling only hides the dialog; the request keeps running and its callback still tries
		// to dismiss it.
		loadDialog.setCancelable(true);
		// The client is only configured here and is started after a successful login.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(1000000);
		// With caching disabled, each request yields a fresh fix rather than a stored one.
		option.disableCache(true);
		option.setPoiNumber(5);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Field initializers run when the activity is constructed, so myListener already exists when
	 * onCreate registers it, even though it is declared below.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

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

	public void registerClick(View v) {
		// Request code 0, whose result onActivityResult handles.
		startActivityForResult(new Intent(this, RegisterActivity.class), 0);
	}

	/**
	 * Stores the received location and, for a logged-in user, reports it to the server.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, and a real one is stored in ApplicationConfig whether or
			// not a user is logged in.
			if (location != null) {
				applicationConfig.setLongitude(location.getLongitude());
				applicationConfig.setLatitude(location.getLatitude());
				applicationConfig.setCity(location.getCity());
				Log.e("mylocation", location.getRadius() + "");
				Log.e("mylocation", location.getLocType() + "");
				if (user != null) {
					finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					// The token is sent under "code", the same key the Login response returned it
					// under.
					params.put("code", user.getToken());
					params.put("imei", applicationConfig.getImei());
					params.put("locx", location.getLongitude() + "");
					params.put("locy", location.getLatitude() + "");
					params.put("city", location.getCity());
					finalHttp.post("https://social.api.example/v2/updateMyLocation", params,
							new AjaxCallBack<String>() {

								@Override
								public void onFailure(Throwable t, String strMsg) {
									Log.e("response1", strMsg);
									super.onFailure(t, strMsg);
								}

								@Override
								public void onSuccess(String response) {
									if (response != null && response.length() > 0) {
										Log.e("response", response);
									}
								}
							});
					// The client stops right after the upload is queued, without waiting for its
					// reply, so each login reports one position; if user is null the client keeps
					// running.
					mLocationClient.stop();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) {

				StringBuffer sb = new StringBuffer(256);
				sb.append("Poi time : ");
				sb.append(poiLocation.getTime());
				sb.append("\nerror code : ");
				sb.append(poiLocation.getLocType());
				sb.append("\nlatitude : ");
				sb.append(poiLocation.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(poiLocation.getLongitude());
				sb.append("\nradius : ");
				sb.append(poiLocation.getRadius());
				// The address string is appended only for network-based fixes.
				if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(poiLocation.getAddrStr());
				}

				if (poiLocation.hasPoi()) {
					sb.append("\nPoi:");
					sb.append(poiLocation.getPoi());
				} else {
					sb.append("noPoi information");
				}

			}
		}
	}
}
