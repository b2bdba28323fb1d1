/*
 * Splash screen that shows a welcome picture, checks the server for new content settings and
 * closes on a fling or a tap on a small popup button. onCreate draws the cached picture, prepares
 * the popup and starts location updates. onStart asks the server for the current picture address
 * and subscription type version; it downloads a new picture when the address changed and reloads
 * the subscription types when the version grew. Location fixes are stored in ApplicationConfig
 * and, for a signed-in user, posted to the server, while preferences keep the picture address and
 * type version between launches.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.entity.SubscribeTypeEntity;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.NetworkChecker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 */
public class WelcomeActivity extends Activity {
	ApplicationConfig applicationConfig;
	ImageView welcome_imageview;
	RelativeLayout welcome_main_layout;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	FinalHttp finalHttp;
	private Handler handler = new Handler();
	/**
	 * Coordinates of the last down, move and up touch events, kept across events so
	 * dispatchTouchEvent can compare them.
	 */
	float x_temp01 = 0;
	float y_temp01 = 0;
	float x_temp02 = 0;
	float y_temp02 = 0;
	float x_temp03 = 0;
	float y_temp03 = 0;
	private GestureDetector gestureDetector;
	PopupWindow popupWindow;
	private ImageView imageView;
	/**
	 * Read once in onCreate; a null user means location fixes are stored locally but never sent.
	 */
	UserEntity userEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);

		applicationConfig = (ApplicationConfig) getApplication();

		welcome_main_layout = (RelativeLayout) findViewById(R.id.welcome_main_layout);
		welcome_imageview = (ImageView) findViewById(R.id.welcome_imageview);
		preferences = getSharedPreferences(AppConstants.MEADIN_READING, MODE_PRIVATE);
		editor = preferences.edit();
		userEntity = applicationConfig.getCurrentUser();
		// Any exception from the update agent is swallowed so the splash still opens.
		try {
			UmengUpdateAgent.a();
			UmengUpdateAgent.a(this);
		} catch (Exception e) {

		}

		// The popup button: tapping it leaves the splash the same way a fling does.
		imageView = new ImageView(this);

		imageView.setImageResource(R.drawable.base_action_bar_cancel);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toHomePage();

			}
		});
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						toHomePage();
						return true;
					}
				});
		// Created here but not shown yet; it is shown from onWindowFocusChanged or the version
		// reply, once the window can host it.
		popupWindow = new PopupWindow(imageView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.bottomAnim);
		popupWindow.update();

		// The client and listener fields are declared further down; the client is stopped and
		// cleared in onDestroy.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(1000000);// 设置发起定位请求的间隔时间
		option.disableCache(true);

		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息

		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// A location request is sent only when start left the client running.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
		// Draws whatever picture was cached on an earlier launch before any network reply comes
		// in.
		showLocPic();

	}

	/**
	 * Removes reading items whose add_time is at or before the moment two days back. The
	 * comparison is on text, which follows time order only because the yyyy-MM-dd HH:mm:ss layout
	 * puts the largest unit first, so add_time must be stored in that same layout.
	 */
	protected void deleteOldReadingData() {
		FinalDb finalDb = applicationConfig.getFinalDb();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		int day = -2;
		// Adding -2 to DAY_OF_WEEK moves the calendar back two whole days, rolling over month and
		// year as needed.
		cal.add(Calendar.DAY_OF_WEEK, day);
		String temp = formatter.format(cal.getTime());
		finalDb.deleteByWhere(ReadingItemEntity.class, "add_time<='" + temp
				+ "'");
	}

	/**
	 * Receives location fixes from the client registered in onCreate.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix overwrites the longitude, latitude and city kept in ApplicationConfig.
			if (location != null) {
				applicationConfig.setLongitude(location.getLongitude());
				applicationConfig.setLatitude(location.getLatitude());
				applicationConfig.setCity(location.getCity());

				Log.e("mylocation", location.getRadius() + "");
				Log.e("mylocation", location.getLocType() + "");
				
				// Only a signed-in user's fix is sent: the token goes as code, the device IMEI as
				// imei, longitude as locx and latitude as locy.
				if(userEntity != null){
					finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("code", userEntity.getToken());
					params.put("imei", applicationConfig.getImei());	
					params.put("locx", location.getLongitude() + "");
					params.put("locy", location.getLatitude() + "");
					params.put("city", location.getCity());
					
					finalHttp.post("https://social.api.example/v2/updateMyLocation",params, new AjaxCallBack<String>() {
						public void onFailure(Throwable t, String strMsg) {
							Log.e("response1", strMsg);
							super.onFailure(t, strMsg);
						};

						// The reply is only logged; nothing is stored from it.
						public void onSuccess(String response) {
							if (response != null && response.length() > 0) {
								Log.e("response", response);
							}

						}
					});

				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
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

	/**
	 * Downloads the full list of subscription types and replaces the stored ones. The version
	 * passed in is written to preferences only after every row is saved, so a failed or malformed
	 * reply keeps the old version and onStart tries again on a later launch.
	 */
	protected void downAndSave_SubscribeType(final int version) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://social.api.example/v2/getsubscibetype",
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
					}

					@Override
					public void onSuccess(String response) {
						FinalDb finalDb = applicationConfig.getFinalDb();
						if (response != null && response.length() > 0) {
							try {
								Log.e("SubscribeTypeEntity", response);
								JSONObject jsonObject1 = new JSONObject(response);
								// A reply without a result field counts as success.
								int result = jsonObject1.optInt("result", 1);
								if (result == 1) {
									// getJSONArray throws when data is missing, which jumps to the
									// catch before the table is cleared, so the old types survive.
									JSONArray jsonArray1 = jsonObject1
											.getJSONArray("data");
									// An empty where clause clears every stored type, so the loop
									// below rebuilds the table from the reply alone.
									finalDb.deleteByWhere(SubscribeTypeEntity.class, "");

									for (int i = 0; i < jsonArray1.length(); i++) {
										JSONObject jsonObject2 = jsonArray1
												.getJSONObject(i);
										SubscribeTypeEntity subscribeTypeEntity = new SubscribeTypeEntity();

										subscribeTypeEntity
												.setSubid(jsonObject2
														.optInt("subscibetypeid"));
										subscribeTypeEntity
												.setMy_order_num(jsonObject2
														.optInt("ordernum"));
										Log.e("SubscribeTypeEntity",
												jsonObject2.optString("title"));
										subscribeTypeEntity
												.setTitle(jsonObject2
														.optString("title"));
										subscribeTypeEntity
												.setList_icon(jsonObject2
														.optString("listicon"));
										subscribeTypeEntity.setPic(jsonObject2
												.optString("pic"));
										subscribeTypeEntity
												.setParent_id(jsonObject2
														.optInt("parentid"));
										subscribeTypeEntity
												.setHaschild(jsonObject2
														.optBoolean("haschild"));
										subscribeTypeEntity
												.setShow_type(jsonObject2
														.optInt("showtype"));
										subscribeTypeEntity
												.setShow_content_type(jsonObject2
														.optInt("showcontenttype"));
										subscribeTypeEntity
												.setIs_hidden(jsonObject2
														.optInt("is_hidden"));
										subscribeTypeEntity
												.setCansubscribe(jsonObject2
														.optBoolean("can_subscribe"));
										subscribeTypeEntity
												.setCollect_type(jsonObject2
														.optInt("collect_type"));
										subscribeTypeEntity
												.setSource(jsonObject2
														.optString("soure"));
										subscribeTypeEntity
												.setHome_title(jsonObject2
														.optString("home_title"));
										subscribeTypeEntity
												.setHome_pic(jsonObject2
														.optString("home_pic"));
										finalDb.save(subscribeTypeEntity);
									}
									editor.putInt("subscribetype_version", version).commit();

								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("11111111111", "2222222222222");
							}
						}

					}
				});
	}

	/**
	 * Watches each touch and hands the event to the fling detector only for a mainly horizontal
	 * swipe. The last move must have travelled further in x than in y from the down point, and the
	 * up point must be more than 50 pixels from it in x. For example, with a down at x=100,y=300,
	 * a move to x=220,y=330 and an up at x=220, 120 beats 30 and 120 > 50, so the detector
	 * receives the event and may report the fling that calls toHomePage.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			x_temp01 = x;
			y_temp01 = y;

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			x_temp02 = x;
			y_temp02 = y;

		}
		case MotionEvent.ACTION_UP: {
			x_temp03 = x;
			y_temp03 = y;
			break;
		}
		}
		if (Math.abs(x_temp02 - x_temp01) > Math.abs(y_temp02 - y_temp01)) {
			if (Math.abs(x_temp03 - x_temp01) > 50) {
				gestureDetector.onTouchEvent(event);
			}
		}
		// The event is always passed on, so the views still get every touch.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Dismisses the popup so it does not outlive the window, and stops location updates if they
	 * are running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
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
	 * Downloads a picture into the app's picture folder under its file name with the last
	 * extension removed, so a URL ending in a.jpg is saved as a; showLocPic builds the same name
	 * and must stay in step. When isShow is true, the decoded file fades in over 300 ms from a
	 * transparent layer.
	 */
	protected void downPic(String url, final boolean isShow) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.download(
				url,
				"/mnt/sdcard/meadin_reading/pic//"
						+ url.substring(url.lastIndexOf("/") + 1).replaceAll("\\.[^.]*$", ""), new AjaxCallBack<File>() {
					@Override
					public void onLoading(long count, long current) {

					}

					public void onSuccess(File file) {
						if (isShow) {
							FileInputStream fis;
							try {
								fis = new FileInputStream(file);
								Bitmap bitmap = BitmapFactory
										.decodeStream(fis);
								fis.close();
								if (bitmap == null) {
									Log.e("bitmap is null", "bitmap is null");
								} else {
									Log.e("bitmap is null", "bitmap is not null");
								}
								Drawable[] array = new Drawable[2];
								array[0] = new ColorDrawable(
										android.R.color.transparent);
								array[1] = new BitmapDrawable(
										welcome_imageview.getResources(), bitmap);
								TransitionDrawable transitionDrawable = new TransitionDrawable(
										array);
								welcome_imageview
										.setImageDrawable(transitionDrawable);
								transitionDrawable.startTransition(300);

							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						Log.e("path", file.getAbsoluteFile().toString());
					}

				});
	}
	/**
	 * Created in onCreate; onDestroy stops it and sets it back to null.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	@Override
	protected void onStart() {
		super.onStart();
		// Without a network the splash keeps the cached picture and the stored types.
		if (NetworkChecker.isNetworkAvailable(getApplicationContext())) {
			FinalHttp finalHttp = new FinalHttp();

			finalHttp.post("http://social.api.example/v2/getversion",
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, String strMsg) {
						}

						@Override
						public void onSuccess(String response) {
							try {
								// The popup is shown here too, in case the reply arrives before
								// the window gained focus.
								if (popupWindow != null
										&& !popupWindow.isShowing()) {
									popupWindow
											.showAtLocation(
													welcome_main_layout,
													Gravity.BOTTOM
															| Gravity.RIGHT,
													80, 140);
								}

								JSONObject jsonObject1 = new JSONObject(response);

								// Stored values default to version 0 and an empty address, while
								// the server's version defaults to 1, so a first launch whose
								// reply lacks the field still loads the types.
								int subscribetype_version1 = preferences
										.getInt("subscribetype_version", 0);
								String welcome_pic_url1 = preferences.getString(
										"welcome_pic_url", "");
								String home_pic_url1 = preferences.getString(
										"home_pic_url", "");
								int subscribetype_version2 = jsonObject1
										.optInt("subscibetype_version", 1);
								String welcome_pic_url2 = jsonObject1
										.optString("welcome_pic_url");
								String home_pic_url2 = jsonObject1
										.optString("home_pic_url");
								// Old reading items are pruned on every version reply that parses.
								deleteOldReadingData();
								// The new address is stored, and the picture downloaded and shown,
								// only when it differs from the cached one.
								if (!welcome_pic_url2.equals(welcome_pic_url1)) {
									editor.putString("welcome_pic_url",
											welcome_pic_url2);
									downPic(welcome_pic_url2, true);
								}
								if (subscribetype_version2 > subscribetype_version1) {
									downAndSave_SubscribeType(subscribetype_version2);
								}
								// Commits the picture address; the type version is committed
								// separately by downAndSave_SubscribeType once its rows are saved.
								editor.commit();

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Showing the popup waits for focus because a popup needs the activity window to be
		// attached.
		if (hasFocus) {
			if (popupWindow != null && !popupWindow.isShowing()) {
				popupWindow.showAtLocation(welcome_main_layout,
						Gravity.BOTTOM | Gravity.RIGHT, 80, 140);
			}
			popupWindow.setFocusable(true);

		}

	}

	/**
	 * Shows the cached welcome picture with a 300 ms fade, or the bundled home menu picture when
	 * no address has been saved yet. The file name comes from the saved address in the same way
	 * downPic names the file.
	 */
	public void showLocPic() {

		String path = preferences.getString("welcome_pic_url", "");
		Log.e("path", path);

		if (!path.equals("")) {

			Bitmap bitmap = BitmapFactory.decodeFile("/mnt/sdcard/meadin_reading/pic//"
					+ path.substring(path.lastIndexOf("/") + 1).replaceAll("\\.[^.]*$", ""));
			if (bitmap == null) {
				Log.e("path", "bitmap is null");
			}
			Drawable[] array = new Drawable[2];
			array[0] = new ColorDrawable(
					android.R.color.transparent);
			array[1] = new BitmapDrawable(
					welcome_imageview.getResources(), bitmap);
			TransitionDrawable transitionDrawable = new TransitionDrawable(
					array);
			welcome_imageview.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(300);

			
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.rss_home_bg_homemenu); // 获得图片资源
			Drawable[] array = new Drawable[2];
			array[0] = new ColorDrawable(
					android.R.color.transparent);
			array[1] = new BitmapDrawable(
					welcome_imageview.getResources(), bitmap);
			TransitionDrawable transitionDrawable = new TransitionDrawable(
					array);
			welcome_imageview.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(300);

		}
	}

	/**
	 * Dismisses the popup first and then finishes this activity; it starts no other screen itself.
	 */
	public void toHomePage() {

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		finish();		
		Log.e("data", "111111111111111111222");
	}
}
