/*
 * Lets a logged-in user share an article by shaking the phone, and reports the phone's location to
 * the server. onCreate checks for a user and a readingid, then registers an accelerometer
 * listener, loads two sounds, builds the animations and starts a location client. The
 * accelerometer listener counts alternating shakes; at five it vibrates and, when readyToThrow
 * allows, starts a worker thread that drives the paper-plane frames through changeImgHandler,
 * starts the hand and plane animations and calls shareArticle. The share callback shows how many
 * users were reached, sets readyToThrow back, plays the finish sound and closes the activity one
 * second later.
 */
package com.valvabex.shhreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发界面
 */
public class ThrowActivity extends Activity {

	ImageView handPhone;
	ImageView myImageView;
	// 切图的动画
	Animation myAnimationAlpha;
	Animation myAnimationRotate;
	Handler changeImgHandler;
	Handler showAnimationHandler;

	private SensorManager sensorManager;
	private SensorEventListener sensorListener;
	Vibrator vibrator;
	// 所有的图片
	int[] myImage = { R.drawable.paperplane, R.drawable.paperplane1,
			R.drawable.paperplane2, R.drawable.paperplane3,
			R.drawable.paperplane4, R.drawable.paperplane5 };
	/**
	 * Frame counter shared by the worker thread, which reads it as its loop bound, and
	 * changeImgHandler, which advances it on the main thread.
	 */
	int imgindex = 0;
	Thread thread;
	private Thread myThread;
	SoundPool soundPool;
	int soundid;
	private HashMap soundPoolMap;
	private int readingid = 0;
	private RelativeLayout throw_page_layout;
	/**
	 * Number of frame steps in one throw; at one step per 500 ms the plane animates for about 7
	 * seconds.
	 */
	int animationTime = 14;
	FinalHttp finalHttp;
	private PopupWindow popupWindow;
	private LinearLayout throw_man_layout;
	ApplicationConfig applicationConfig;
	UserEntity userEntity;
	public LocationClient mLocationClient = null;
	/**
	 * Built with the activity itself; the callbacks read applicationConfig and userEntity, which
	 * onCreate sets before the location client starts.
	 */
	public BDLocationListener myListener = new MyLocationListener(this);
	private static final int my_key = 291;
	/**
	 * Counts shake half-swings; even values wait for a positive spike, odd values wait for a
	 * negative one.
	 */
	int rockCount = 0;
	/**
	 * Blocks a second throw while a share request is pending; the share callbacks set it back to
	 * true.
	 */
	boolean readyToThrow = true;

	/**
	 * 通过加速度传感器感知手机摇晃状态
	 */
	private void setSensor() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) ThrowActivity.this
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					// Trace: spikes +, -, +, -, + raise rockCount 0 to 5; the next accelerometer
					// event takes this branch, resets the count and vibrates even if a throw is
					// already running.
					if (rockCount >= 5) {
						rockCount = 0;
						vibrator.vibrate(1000);
						if (readyToThrow == true) {
							readyToThrow = false;
							if (applicationConfig.getvoiceControl().equals("1")) {
								soundPool.play(1, 100, 100, 1, 0, 1);
							}
							thread = new Thread(new Runnable() {
								@Override
								public void run() {
									// 只执行必须的次数
									imgindex = 0;
									// Do-while sends at least one frame; the loop ends once the
									// handler has raised imgindex to 14, so about 14 messages go
									// out 500 ms apart.
									do {
										// 发送消息更新
										changeImgHandler.obtainMessage()
												.sendToTarget();
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} while (imgindex < animationTime);
								}
							});
							thread.start();
							handPhone.setAnimation(myAnimationRotate);
							myImageView.setAnimation(myAnimationAlpha);
							myImageView.setVisibility(View.VISIBLE);
							// The request is sent at once, while the animations run; the frames
							// and the request finish independently.
							shareArticle();
						}
					} else {
						float x = event.values[0];
						float y = event.values[1];
						float z = event.values[2];
						// 正反方向交替摇晃才计数
						if ((x >= 50.0 || y >= 10.0 || z >= 10.0)
								&& rockCount % 2 == 0) {
							rockCount++;
						} else if ((x <= -50.0 || y <= -10.0 || z <= -10.0)
								&& rockCount % 2 == 1) {
							rockCount++;
						}
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
		// SENSOR_DELAY_GAME gives frequent samples, so a quick back-and-forth shake still produces
		// separate positive and negative spikes.
		sensorManager.registerListener(sensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.throw_page);
		this.throw_page_layout = (RelativeLayout) this
				.findViewById(R.id.throw_page_layout);

		ImageButton backButton = (ImageButton) findViewById(R.id.click_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		applicationConfig = (ApplicationConfig) this.getApplication();
		userEntity = applicationConfig.getCurrentUser();
		// With no user, setup stops here, so sensorManager, soundPool and mLocationClient stay
		// null; onDestroy checks for this.
		if (null == userEntity) {
			this.startActivity(new Intent(ThrowActivity.this,
					LoginActivity.class));
			finish();
		} else {
			Intent intent = getIntent();
			readingid = intent.getIntExtra("readingid", 0);
			// 获取id为空无法转发
			if (readingid == 0) {
				// getIntExtra returns 0 when the extra is absent, so a missing id and an explicit
				// 0 are both rejected.
				MessageDialog.showMessage("文章id为空！", this, false);
				finish();
			} else {
				this.setSensor();
				// Only one stream can play at a time; the play calls pass 1 and 2 directly rather
				// than reading soundPoolMap.
				soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				soundPoolMap = new HashMap();
				soundPoolMap.put(1,
						soundPool.load(this, R.raw.throw_throwing, 1));
				soundPoolMap.put(2,
						soundPool.load(this, R.raw.throw_finish, 1));

				// Frame shown is imgindex modulo 6, e.g. imgindex 7 shows paperplane1; the message
				// that raises imgindex from 12 to 13 hides the plane and stops both animations.
				changeImgHandler = new Handler() {
					public void handleMessage(Message msg) {
						// 动画图片
						myImageView.setImageResource(myImage[imgindex
								% (myImage.length)]);
						// 图片索引自增一
						imgindex++;
						if (imgindex >= animationTime - 1) {
							myImageView.setVisibility(View.GONE);
							handPhone.clearAnimation();
							myImageView.clearAnimation();
						}
					}
				};

				showAnimationHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
					}
				};

				myImageView = (ImageView) this.findViewById(R.id.paperPlane);

				handPhone = (ImageView) this.findViewById(R.id.handPhone);
				// 渐变透明动画
				myAnimationAlpha = new AlphaAnimation(1, 0.1f);
				myAnimationAlpha.setDuration(3000);
				// 旋转动画
				myAnimationRotate = new RotateAnimation(-20, 30,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				// 动画重复8次,每次500毫秒
				myAnimationRotate.setRepeatCount(8);
				// Repeat count 8 means nine swings of 500 ms, about 4.5 seconds, pivoting on the
				// image centre from -20 to 30 degrees.
				myAnimationRotate.setDuration(500);
				// ---------------popupwindow-----------------
				throw_man_layout = (LinearLayout) LayoutInflater.from(this)
						.inflate(R.layout.throw_popup_window, null);
				popupWindow = new PopupWindow(throw_man_layout,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setAnimationStyle(R.style.AnimationFade);
				popupWindow.update();

				// 定位功能
				mLocationClient = new LocationClient(getApplicationContext());
				mLocationClient.registerLocationListener(myListener);
				// 设置定位参数
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true); // 打开gps
				option.setAddrType("all");
				option.setCoorType("bd09ll"); // 设置坐标类型
				option.setScanSpan(1000000);
				option.disableCache(true);
				option.setPoiNumber(5);
				option.setPoiDistance(1000); // poi查询距离
				option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
				mLocationClient.setLocOption(option);
				// 开启定位
				mLocationClient.start();
				// 下面就是请求定位
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Null checks cover the early finish paths in onCreate, where the sensor and location
		// client were never created.
		if (null != sensorManager) {
			sensorManager.unregisterListener(sensorListener);
		}
		// 停止定位
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		if (soundPool != null) {
			soundPool.release();
		}
	}

	public void onPause() {
		super.onPause();
		// Pauses the analytics session; it must stay paired with the onResume call.
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	static class ShowAnmitionThread implements Runnable {
		private final ThrowActivity throwActivity;

		ShowAnmitionThread(ThrowActivity throwActivity) {
			this.throwActivity = throwActivity;
		}

		@Override
		public void run() {

		}
	};

	public static class MyLocationListener implements BDLocationListener {
		private final ThrowActivity activity;

		public MyLocationListener(ThrowActivity throwActivity) {
			this.activity = throwActivity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix is stored in applicationConfig for other screens, then posted with the
			// user's token and IMEI, longitude as locx and latitude as locy.
			if (location != null) {
				this.activity.applicationConfig.setLongitude(location
						.getLongitude());
				this.activity.applicationConfig.setLatitude(location
						.getLatitude());
				this.activity.applicationConfig.setCity(location.getCity());
				Log.e("addressgetLocType", location.getLocType() + "");
				Log.e("addressgetRadius", location.getRadius() + "");
				this.activity.finalHttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("code", this.activity.userEntity.getToken());
				params.put("imei", this.activity.applicationConfig.getImei());
				params.put("locx", location.getLongitude() + "");
				params.put("locy", location.getLatitude() + "");
				params.put("city", location.getCity());
				Log.e("mylocation", location.getLongitude() + ","
						+ location.getLatitude() + "," + location.getCity());
				// 发送到服务器
				this.activity.finalHttp.post(
						"https://social.interface.example/v2/updateMyLocation",
						params, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String response) {
								// The server reply is only logged; neither success nor failure
								// changes any state.
								if (response != null && response.length() > 0) {
									Log.e("response", response);
								}
							}

							public void onFailure(Throwable t, String strMsg) {
								super.onFailure(t, strMsg);
							}
						});
			}
		}

		/**
		 * Builds a text summary of the fix; the address line is added only for network fixes.
		 */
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
				if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(poiLocation.getAddrStr());
				}

				if (poiLocation.hasPoi()) {
					sb.append("\nPoi:").append(poiLocation.getPoi());
				} else {
					sb.append("noPoi information");
				}
			}
		}
	}

	// 转发文章
	protected void shareArticle() {
		// Posts the token, IMEI and readingid as a string; the callback runs after the request
		// returns, while the frame animation may still be on screen.
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("code", this.userEntity.getToken());
		params.put("imei", this.applicationConfig.getImei());
		params.put("readingid", readingid + "");

		Log.e("shareArticle", "readingid=" + readingid);
		// 发送到服务器
		http.post("https://social.interface.example/v2/shareThrow", params,
				new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				Log.e("shareArticle", response + "");

				if (response != null && response.length() != 0) {
					try {
						// A leading byte-order mark would make JSONObject reject the text, so it
						// is cut off before parsing.
						if (response.startsWith("\uFEFF"))
							response = response.substring(1); // 去掉BOM标签

						// Example: "{"result": 1, "users": 3}" becomes {"result":1,"users":3} and
						// shows the count message with 3.
						response = response.replace(" ", "");

						JSONObject jsonObject = new JSONObject(response);
						// optInt returns 0 for a missing key, so a reply without result takes the
						// failure branch and one without users shows the nobody-reached message.
						int result = jsonObject.optInt("result");
						if (result == 1) {
							int users = jsonObject.optInt("users");
							if (users > 0) {
								MessageDialog.showMessage("共甩到" + users
										+ "个人！", getApplication(), false);
							} else {
								MessageDialog.showMessage("没有甩到人耶，换个方向甩吧！",
										getApplication(), false);
							}
							// A non-1 result shows the failure message but leaves readyToThrow
							// false; the activity closes soon after anyway.
							this.removeAnimation();
							Log.e("soundid", soundid + "");
						} else {
							MessageDialog.showMessage("甩失败了", getApplication(),
									false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MessageDialog.showMessage("甩失败了", getApplication(), false);
						this.removeAnimation();
					}
				}
				// The finish sound plays whatever the outcome, including an empty reply, as long
				// as voice control is "1".
				if (applicationConfig.getvoiceControl().equals("1")) {
					soundPool.play(2, 100, 100, 1, 0, 1);
				}
				// One-second delay lets the message and sound be seen and heard before the
				// activity closes.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1000);
			}

			// Only reopens throwing; the frame animation ends on its own through changeImgHandler.
			public void removeAnimation() {
				readyToThrow = true;
			}

			public void onFailure(Throwable t, String strMsg) {
				// Any exception in this block is swallowed; if strMsg is null, toString throws
				// before the reset and the delayed finish, so the activity stays open.
				try {
					MessageDialog.showMessage("甩失败了", getApplication(), false);
					Log.e("shareArticle", strMsg.toString());
					this.removeAnimation();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 1000);
				} catch (Exception e) {
				}
				super.onFailure(t, strMsg);
			}
		});
	}
}
