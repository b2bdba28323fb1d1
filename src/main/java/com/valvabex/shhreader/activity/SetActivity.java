/*
 * Runs the settings screen: every clickable row goes through click(), which switches on the view
 * id to open another screen, confirm and clear the cache, run an update check, or start a share
 * screen. onCreate gets the shared database from the application, creates the FileHelper and shows
 * the current cache size. onStart reads the current user again each time the screen becomes
 * visible, and both the login row's label and its target depend on that user. The cache is two
 * fixed article directories on external storage plus every ReadingItemEntity row. clearCache and
 * setCacheSizeText rely on fh, finalDb and cachesize_txt, so they are only usable after onCreate.
 */
package com.valvabex.shhreader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.FileHelper;
import com.valvabex.shhreader.utils.GetFileSizeUtil;
import com.valvabex.shhreader.utils.MessageDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

public class SetActivity extends FinalActivity {
	/** 返回 */
	@ViewInject(id = R.id.back, click = "click")
	ImageButton back;
	/** 意见反馈 */
	@ViewInject(id = R.id.feedback_layout, click = "click")
	RelativeLayout feedback_layout;
	/** 播报控制 */
	@ViewInject(id = R.id.warming_layout, click = "click")
	RelativeLayout warming__layout;
	/** 语音控制 */
	@ViewInject(id = R.id.voice_control_layout, click = "click")
	RelativeLayout throw_control_layout;
	/**
	 * 清除缓存
	 */
	@ViewInject(id = R.id.clear_cache_layout, click = "click")
	LinearLayout clear_cache_layout;
	/**
	 * 缓存大小
	 */
	@ViewInject(id = R.id.cachesize_txt)
	TextView cachesize_txt;
	/**
	 * 检查更新
	 */
	@ViewInject(id = R.id.checkupdate_layout, click = "click")
	RelativeLayout checkupdate_layout;
	/**
	 * 关于我们
	 */
	@ViewInject(id = R.id.aboutus_layout, click = "click")
	RelativeLayout aboutus_layout;
	/**
	 * 分享软件
	 */
	@ViewInject(id = R.id.share_app_layout, click = "click")
	RelativeLayout share_app_layout;
	
	/**
	 * 流量控制
	 */
	@ViewInject(id = R.id.data_flow_layout, click = "click")
	RelativeLayout data_flow_layout;
	
	/**
	 * 社交账户管理
	 */
	@ViewInject(id = R.id.social_account_layout, click = "click")
	RelativeLayout  social_account_layout;
	
	/**
	 * 登录/我的账户
	 */
	@ViewInject(id = R.id.login_layout, click = "click")
	RelativeLayout login_layout;
	/**
	 * 文字
	 */
	@ViewInject(id = R.id.login_txt)
	TextView login_txt;
	/**
	 * 图标
	 */
	@ViewInject(id = R.id.login_img)
	ImageView login_img;
	private FileHelper fh;
	private  FinalDb finalDb;
	private ApplicationConfig applicationConfig;
	/**
	 * Set in onStart, not in onCreate, so it follows logins and logouts made on other screens.
	 */
	private UserEntity userEntity;
	/** 清除缓存 */
	final void clearCache() {
		// Deletes both article directories through FileHelper.delDir, then every ReadingItemEntity
		// row (empty where clause), so the cached files and their records are removed together.
		final File myCache = new File("/mnt/sdcard/meadin_reading/article/");
		final File myCache1 = new File("/mnt/sdcard/news_reading/article/");
		fh.delDir(myCache);
		fh.delDir(myCache1);
		finalDb.deleteByWhere(ReadingItemEntity.class, "");
	}

	/**
	 * 计算文件夹大小
	 */
	final void setCacheSizeText() {
		// A directory adds to the total only when listFiles() is non-null, that is, when it exists
		// and can be listed. A missing directory counts as 0, so with neither present the label
		// shows the formatted size of 0.
		GetFileSizeUtil getFileSizeUtil = GetFileSizeUtil.getInstance();
		try {
			File fileImage = new File("/mnt/sdcard/meadin_reading/article/");
			File fileZip = new File("/mnt/sdcard/news_reading/article/");
			long size = 0;
			if (fileImage.listFiles() != null) {
				size = getFileSizeUtil.getFileSize(fileImage);
			}
			if (fileZip.listFiles() != null) {
				size = size + getFileSizeUtil.getFileSize(fileZip);
			}
			String cacheSize = getFileSizeUtil.FormetFileSize(size);
			cachesize_txt.setText("当前共有缓存" + cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			finish();
			break;
		// Each navigation case starts its target screen and then overrides the transition with the
		// right_in and right_out animations.
		case R.id.warming_layout:
			startActivity(new Intent(this, Voice_ControlActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.voice_control_layout:
			startActivity(new Intent(this, Throw_ControlActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		
		// 意见反馈
		case R.id.feedback_layout:
			startActivity(new Intent(this, FeedingActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		// 关于我们
		case R.id.aboutus_layout:
			startActivity(new Intent(this, AboutUsActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		// 清除缓存
		case R.id.clear_cache_layout:
			// Clearing happens only from the positive button; the size is then calculated again so
			// the label shows what is left.
			new AlertDialog.Builder(this)
			.setTitle("确定")
			.setMessage("确定要清除缓存吗？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							clearCache();
							setCacheSizeText();
							MessageDialog.showMessage(
									"清除成功！",
									SetActivity.this,
									false);
						}
					}).setNegativeButton("取消", null)
			.show();
			break;
		// 检查更新
		case R.id.checkupdate_layout:
			/** 监听更新消息 */
			UmengUpdateAgent.a();
			UmengUpdateAgent.a(SetActivity.this);
			UmengUpdateAgent.b();
			UmengUpdateAgent
					.a(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(
								int status,
								UpdateResponse updateInfo) {
							switch (status) {
							case 0:
								UmengUpdateAgent
										.a(SetActivity.this,
												updateInfo);
								break;
							case 1:
								Toast.makeText(
										SetActivity.this,
										"已经是最新的了",
										Toast.LENGTH_SHORT)
										.show();
								break;
							case 2:
								Toast.makeText(
										SetActivity.this,
										"没有wifi连接， 只在wifi下更新",
										Toast.LENGTH_SHORT)
										.show();
								break;
							case 3:
								Toast.makeText(
										SetActivity.this,
										"已经是最新的了",
										Toast.LENGTH_SHORT)
										.show();
								break;
							}
						}
					});
			break;
		// 分享app
		case R.id.share_app_layout:
			// The url is appended to the description text and also passed as its own extra; the
			// launcher icon and app name go to ShareAllGird as notification extras.
			final String url = "http://m.reader.example/android/reader";
			String title = "示例资讯";
			String text = "示例资讯是一款聚合酒店行业的资讯、微博、博客、报纸、杂志周刊、RSS等众多内容，拥有互动分享及个性化定制，最适合酒店人的阅读软件。"
					+ url;
			Intent intent = new Intent(SetActivity.this,
					ShareAllGird.class);
			intent.putExtra("notif_icon",
					R.drawable.ic_launcher);
			intent.putExtra("notif_title",
					SetActivity.this
							.getString(R.string.app_name));
			intent.putExtra("title", title);
			intent.putExtra("text", text);
			intent.putExtra("url", url);
			intent.putExtra("silent", false);
			SetActivity.this.startActivity(intent);
			break;
		// 数据流量
		case R.id.data_flow_layout:
			startActivity(new Intent(this, Data_FlowActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.login_layout:
			
			// Depends on the user read in the last onStart; with no user the row opens
			// LoginActivity instead of MyAccountActivity.
			if(userEntity!=null){
				Intent i = new Intent(SetActivity.this,MyAccountActivity.class);
				startActivity(i);
			}else{
				Intent i = new Intent(SetActivity.this,LoginActivity.class);
				startActivity(i);
			}
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		case R.id.social_account_layout:
			Intent i = new Intent(SetActivity.this,SocialAccountManagerActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// The share SDK is set up here, once per screen creation, before the share case in click()
		// can start ShareAllGird.
		AbstractWeibo.initSDK(this);
		applicationConfig = (ApplicationConfig) getApplication();
		finalDb = applicationConfig.getFinalDb();
		fh = new FileHelper(this);
		setCacheSizeText();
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

	@Override
	protected void onStart() {
	// Runs before super.onStart(), so the label is refreshed each time the screen becomes visible,
	// for example after coming back from LoginActivity.
	userEntity = applicationConfig.getCurrentUser();
	if(userEntity!=null){
		login_txt.setText("我的账户");
	}else{
		login_txt.setText("登录");
	}
		super.onStart();
	}
}
