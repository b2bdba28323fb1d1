/*
 * Collects an email-style username and a password, checks them locally, and posts them with the
 * device IMEI and launcher client id to a registration endpoint. When the response has result 1
 * and a data object, it writes the returned userid and code into the local FinalDb user table and
 * reads the current user back from the application. It then starts a Baidu location client, whose
 * listener uploads the position with that user's token. The client is only configured in onCreate
 * and is started only after a successful registration, so an upload always depends on the user
 * field set just before start(). The activity then returns RESULT_OK to its caller and finishes.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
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
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.MessageDialog;
import com.valvabex.shhreader.utils.Md5Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends FinalActivity {
	@ViewInject(id = R.id.back)
	ImageButton back;
	@ViewInject(id = R.id.register_btn, click = "registerClick")
	ImageButton register_btn;
	@ViewInject(id = R.id.username_edit)
	EditText username_edit;
	@ViewInject(id = R.id.password_edit)
	EditText password_edit;
	/**
	 * Replaced with a new instance on every register tap and again by the location listener, so it
	 * only refers to the client of the most recent request.
	 */
	FinalHttp finalHttp;
	FinalDb finalDb;
	ApplicationConfig applicationConfig;
	/**
	 * Filled from the application's current user right after the database write; the location
	 * listener skips the upload while this is null.
	 */
	UserEntity user;
	String imei;
	 public LocationClient mLocationClient = null;
	
	 /**
	  * Created in the field initializer with this activity, and keeps a strong reference to it in
	  * order to read applicationConfig, user, finalHttp and mLocationClient.
	  */
	 public BDLocationListener myListener = new MyLocationListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The database handle, the IMEI and the current user all come from this shared Application
		// object.
		applicationConfig = (ApplicationConfig) getApplication();
		finalDb = applicationConfig.getFinalDb();
		/** 返回 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		 // Registering the listener here means it is already attached when start() is called after
		 // a successful registration.
		 mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		 mLocationClient.registerLocationListener(myListener);    //注册监听函数
		 LocationClientOption option = new LocationClientOption();
			
			option.setOpenGps(true);
			option.setAddrType("all");
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000000);
			option.disableCache(true);//禁止启用缓存定位
			option.setPoiNumber(5);	//最多返回POI个数	
			option.setPoiDistance(1000); //poi查询距离		
			option.setPoiExtraInfo(true); //是否需要POI的电话和地址等详细信息		
			// The options only take effect once the client is started; nothing in onCreate starts
			// locating.
			mLocationClient.setLocOption(option);
	}
	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 注册
	 * @param v
	 */
	public void registerClick(View v) {
		// Checks run in order and stop at the first failure, each showing one message: empty
		// username, empty password, username length outside 3–50, username not matching the email
		// pattern, then password length outside 6–20. For example, "ab" fails the length check
		// before the pattern is tried. Lengths are measured on the untrimmed text, but the values
		// sent are trimmed.
		if (username_edit.getText().toString().equals("")) {
			MessageDialog.showMessage("用户名不能为空",
					getApplicationContext(), false);
		} else if (password_edit.getText().toString().equals("")) {
			MessageDialog.showMessage("密码不能为空",
					getApplicationContext(), false);
		} else if (username_edit.getText().toString().length() < 3
				|| username_edit.getText().toString().length() > 50) {
			MessageDialog.showMessage("用户名请输入6到20个字符",
					getApplicationContext(), false);
		} else if (!username_edit
				.getText()
				.toString()
				.matches(
						"\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			MessageDialog.showMessage("用户名必须是邮箱格式",
					getApplicationContext(), false);
		} else if (password_edit.getText().toString().length() < 6
				|| password_edit.getText().toString().length() > 20) {
			MessageDialog.showMessage("密码请输入6到20个字符",
					getApplicationContext(), false);
		} else {
			finalHttp = new FinalHttp();
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("username", username_edit.getText().toString()
					.trim());
			ajaxParams.put("password", password_edit.getText().toString()
					.trim());
			ajaxParams.put("imei",applicationConfig.getImei());
			// devicetoken is always sent empty, and the client id is added only when
			// LaucherActivity.clientid is non-empty.
			ajaxParams.put("devicetoken", "");
			if(!LaucherActivity.clientid.equals("")){
				ajaxParams.put("android_clientid",LaucherActivity.clientid);
			}
			final String url = "https://social.interface.example/v2/Register";
			finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Any transport failure shows the same network message and leaves the form
					// open, so the user can tap again.
					MessageDialog.showMessage("网络异常，请检查网络设置!",
							RegisterActivity.this, false);
				}

				@Override
				public void onSuccess(String response) {

					Log.e("url", url);
					Log.e("response", response);
					try {
						// A body that is not valid JSON, or one without an integer result, ends in
						// the JSONException handler, which shows the service-error message.
						JSONObject json = new JSONObject(response);

						if (response.equals("")) {
							MessageDialog.showMessage("网络异常，请检查网络设置!",
									RegisterActivity.this, false);
						} else {
							String msg = json.optString("msg");
							int result = json.getInt("result");
							// Only result 1 with a non-null data object counts as success; result
							// 1 without data, or any other result, only shows the server's msg.
							if (result == 1) {
								JSONObject data = json.optJSONObject("data");
								if (data == null) {
									MessageDialog.showMessage(msg,
											RegisterActivity.this, false);
								} else {
									int userid = data.optInt("userid");
									String code = data.optString("code");
									// Login and add times are stored as text in this pattern,
									// using the default time zone.
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									String lastDate = sdf
											.format(new Date(System
													.currentTimeMillis()));
									// Fetches at most one row with this userid, with an empty
									// order clause.
									List<UserEntity> list = finalDb.findData(
											UserEntity.class, "userid="
													+ userid, "", 1);
									// A row that already exists keeps its stored password,
									// username and add_time; only the token and the login time are
									// refreshed.
									if(list!=null&&list.size()>0){
										UserEntity entity = list
												.get(0);
										entity.setToken(code);
										entity.setLogintime(lastDate);
										finalDb.update(entity);
									}else{
										//清空表
										finalDb.deleteByWhere(UserEntity.class, "");
										UserEntity entity = new UserEntity();
										entity.setUserid(userid);
										entity.setToken(code);
										entity.setImei(applicationConfig.getImei());
										entity.setPassword(Md5Utils
												.md5(password_edit
														.getText()
														.toString()
														.trim()));
										entity.setUsername(username_edit
												.getText().toString());
										entity.setLogintime(lastDate);
										entity.setAdd_time(lastDate);
										finalDb.save(entity);
									}
									// Read after the write above; the location listener sends this
									// user's token as the code parameter.
									user = applicationConfig.getCurrentUser();
									// Starts the client registered in onCreate, and asks for a
									// location only once the client reports that it has started.
									mLocationClient.start();
									// 调用请求定位方法
									if (mLocationClient != null
											&& mLocationClient.isStarted()) {
										mLocationClient.requestLocation();
									}
									LaucherDataConfigure.isLogin = true;
									MessageDialog.showMessage("注册成功！",
											RegisterActivity.this, false);
									Intent i = new Intent(
											RegisterActivity.this,
											LoginActivity.class);
									// Only the RESULT_OK status reaches the caller; the intent
									// carries no extras.
									setResult(Activity.RESULT_OK, i);
									finish();
								}
							} else {
								MessageDialog.showMessage(msg,
										RegisterActivity.this, false);
							}
						}
					} catch (JSONException e) {
						MessageDialog.showMessage("服务异常!",
								RegisterActivity.this, false);
						e.printStackTrace();
					}
				}
			});

		}
	}

	 /**
	  * A static nested class, so it reaches the activity only through the explicit field; its
	  * callbacks come from the location client.
	  */
	 public static class MyLocationListener implements BDLocationListener { 
		
		 RegisterActivity activity;
	     
	     public MyLocationListener(RegisterActivity activity) {
			this.activity = activity;
		}

		
		@Override  
	      public void  onReceiveLocation(BDLocation location){ 
	         // A null result is ignored and nothing is stored.
	         if (location == null) 
	                return ; 
	     
	         if (location != null ){
	          // 得到定位的经度
	        activity.applicationConfig.setLongitude(location.getLongitude());
	        // 得到定位的纬度
	        activity.applicationConfig.setLatitude(location.getLatitude());
	        // 得到定位的城市
	        activity.applicationConfig.setCity(location.getCity());
	        // 得到定位精度半径信息
	        Log.e("mylocation", location.getRadius() + "");
	        // 定位返回码
	        Log.e("mylocation", location.getLocType() + "");
	             
	        // Uploads only once user is set, which happens after a successful registration here.
	        // Longitude is sent as locx and latitude as locy, as decimal strings.
	        if(activity.user!=null){
	        	activity.finalHttp = new FinalHttp();
	        	AjaxParams ajaxParams = new AjaxParams();
	        	ajaxParams.put("code", activity.user.getToken());
	        	ajaxParams.put("imei", activity.applicationConfig.getImei());
	        	ajaxParams.put("locx", location.getLongitude()+"");
	        	ajaxParams.put("locy", location.getLatitude()+"");
	        	ajaxParams.put("city",location.getCity());
	        	String url = "https://social.interface.example/v2/updateMyLocation";
	        	activity.finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {

	    			@Override
	    			public void onFailure(Throwable t, String strMsg) {
	    				// A failed upload is only logged; there is no retry.
	    				Log.e("response1", strMsg);
	    				super.onFailure(t, strMsg);
	    			}

					@Override
					public void onSuccess(String response) {
						if(response!=null&&response.length()>0)
						Log.e("response", response);
					}
	    		});
	        	// Stopped right after the upload is queued, so one fix produces one upload;
	        	// without a user the client keeps running.
	        	activity.mLocationClient.stop();
	        }
	         }
	         
	          
	     }

	     @Override
	     public void onReceivePoi(BDLocation poiLocation){ 
	         if (poiLocation == null ){ 
	                 return ; 
	        } 
	        StringBuffer sb = new StringBuffer( 256 ); 
	        sb.append( "Poi time : " ); 
	        sb.append(poiLocation.getTime()); 
	        sb.append( "\nerror code : " ); 
	        sb.append(poiLocation.getLocType()); 
	        sb.append( "\nlatitude : " ); 
	        sb.append(poiLocation.getLatitude()); 
	        sb.append( "\nlontitude : " ); 
	        sb.append(poiLocation.getLongitude()); 
	        sb.append( "\nradius : " ); 
	        sb.append(poiLocation.getRadius()); 
	         // The address is appended only for network-based fixes, and the POI text or a
	         // fallback line depending on hasPoi().
	         if (poiLocation.getLocType() == BDLocation. TypeNetWorkLocation){ 
	                sb.append( "\naddr : " ); 
	                sb.append(poiLocation.getAddrStr()); 
	        } 
	         if(poiLocation. hasPoi()){ 
	                sb.append( "\nPoi:" ).append(poiLocation.getPoi()); 
	        } else{ 
	                sb.append( "noPoi information" ); 
	        } 
	     } 
	 }

}
