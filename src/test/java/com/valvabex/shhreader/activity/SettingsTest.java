/*
 * Robolectric tests for the settings screen and the screens it opens: cache size and clearing, the
 * update check, the voice and throw switches, feedback, and logging out. settings() starts the app
 * anew and taps the home screen's settings button. tap() clicks a view, and open() builds
 * whichever activity the application recorded as started. post() calls the server API
 * synchronously with FinalHttp, to create users and observe the server side of a switch.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareAllGird;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.configures.LaucherDataConfigure;

import java.io.File;
import java.io.FileOutputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsShowsAndClearsTheCacheChecksUpdatesAndOpensItsEntries() throws Exception {
		// The first clear empties any cache left by earlier tests. Then 2048 + 1024 bytes are
		// written into the two cache folders, and a freshly built settings screen must show 3072
		// bytes as 3.00KB. After the second clear it must show 0B, and both folders must be gone.
		SetActivity set = settings().get();
		set.findViewById(R.id.clear_cache_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File images = new File("/mnt/sdcard/meadin_reading/article/"), articles = new File("/mnt/sdcard/news_reading/article/");
		images.mkdirs();
		articles.mkdirs();
		new FileOutputStream(new File(images, "1.png")).write(new byte[2048]);
		new FileOutputStream(new File(articles, "1001.+")).write(new byte[1024]);
		set = settings().get();
		TextView size = (TextView) set.findViewById(R.id.cachesize_txt);
		assertEquals("当前共有缓存3.00KB", size.getText().toString());
		set.findViewById(R.id.clear_cache_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("当前共有缓存0B", size.getText().toString());
		assertTrue(!images.exists() && !articles.exists());

		set.findViewById(R.id.checkupdate_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经是最新的了", ShadowToast.getTextOfLatestToast());

		// The rows and screens arrays pair up by index, so they must stay the same length and in
		// the same order. warming_layout opens Voice_ControlActivity, and voice_control_layout
		// opens Throw_ControlActivity.
		int[] rows = { R.id.login_layout, R.id.social_account_layout, R.id.data_flow_layout, R.id.warming_layout,
				R.id.voice_control_layout, R.id.feedback_layout, R.id.aboutus_layout, R.id.share_app_layout };
		Class<?>[] screens = { LoginActivity.class, SocialAccountManagerActivity.class, Data_FlowActivity.class,
				Voice_ControlActivity.class, Throw_ControlActivity.class, FeedingActivity.class, AboutUsActivity.class,
				ShareAllGird.class };
		for (int i = 0; i < rows.length; i++)
			tap(set, rows[i], (Class<? extends Activity>) screens[i]);
	}

	@Test
	public void voiceSwitchShowsAndKeepsTheSetting() {
		// The voice switch starts on, and one tap turns it off. The setting is stored as "0" and
		// must still show off when the settings screen is built again.
		Voice_ControlActivity voice = tap(settings().get(), R.id.warming_layout, Voice_ControlActivity.class);
		assertShows(voice, R.id.iv_settingChoice, R.drawable.btn_on);
		voice.findViewById(R.id.w_mode_layout).performClick();
		assertShows(voice, R.id.iv_settingChoice, R.drawable.btn_off);
		assertEquals("0", ((ApplicationConfig) voice.getApplication()).getvoiceControl());
		assertShows(tap(settings().get(), R.id.warming_layout, Voice_ControlActivity.class), R.id.iv_settingChoice, R.drawable.btn_off);
	}

	@Test
	public void throwSwitchNeedsLoginIsKeptAndStopsThrowsOnTheServer() throws Exception {
		ActivityController<SetActivity> set = settings();
		// Without a login, the throw screen finishes as soon as it opens.
		assertTrue(tap(set.get(), R.id.voice_control_layout, Throw_ControlActivity.class).isFinishing());
		// two new users standing together far from everyone else: one throws, the other switches
		String me = "switch" + System.nanoTime() + "@example.com", thrower = place("thrower" + System.nanoTime());
		place(me);
		assertTrue(AppHost.logIn(me, "x").isFinishing());
		// Takes the settings screen through stop and restart so it sees the new login.
		set.pause().stop().restart().resume();

		Throw_ControlActivity control = tap(set.get(), R.id.voice_control_layout, Throw_ControlActivity.class);
		assertShows(control, R.id.throw_mode_switch, R.drawable.commom_login_selected);
		// The switch starts on. Each tap flips it, and the thrower's shareThrow then reaches 0, 1
		// and 0 users: off, on, off.
		for (int reached : new int[] { 0, 1, 0 }) {
			control.findViewById(R.id.throw_mode_sett).performClick();
			AppHost.settle(800);
			assertEquals(reached, post("shareThrow", "code", thrower, "readingid", "1001").getInt("users"));
		}
		assertEquals("0", ((ApplicationConfig) control.getApplication()).getthrowControl());
		assertShows(tap(set.get(), R.id.voice_control_layout, Throw_ControlActivity.class), R.id.throw_mode_switch,
				R.drawable.icon_throw_off);
		// logged in, the first row is my account, which logs out again
		assertEquals("我的账户", ((TextView) set.get().findViewById(R.id.login_txt)).getText().toString());
		tap(set.get(), R.id.login_layout, MyAccountActivity.class).findViewById(R.id.login_out_imgbtn).performClick();
		AppHost.settle(1500);
		assertNull(((ApplicationConfig) control.getApplication()).getCurrentUser());
	}

	/** Registers a user (password x) at a spot in Xinjiang and gives its token. */
	private static String place(String name) throws Exception {
		// Registers the user, then sets its location, using the code token found under data.code
		// in the reply. Returns that code.
		String code = post("Register", "username", name, "password", "x").getJSONObject("data").getString("code");
		post("updateMyLocation", "code", code, "locx", "87.6", "locy", "43.8", "city", "乌鲁木齐");
		return code;
	}

	@Test
	public void feedbackIsSentThankedAndClosed() throws Exception {
		// Fills in the contact and the message, sends them, and expects the thanks toast and the
		// screen to close.
		FeedingActivity feed = tap(settings().get(), R.id.feedback_layout, FeedingActivity.class);
		((EditText) feed.findViewById(R.id.contact_edit)).setText("me@example.com");
		((EditText) feed.findViewById(R.id.editText1)).setText("字再大一点");
		feed.findViewById(R.id.imageButton1).performClick();
		AppHost.settle(1500);
		assertEquals("你的反馈已提交，谢谢！", ShadowToast.getTextOfLatestToast());
		assertTrue(feed.isFinishing());
	}

	/** The home screen's settings button, as a user reaches the settings. */
	static ActivityController<SetActivity> settings() {
		// Starts the server and launches the home screen with a launcher intent, then builds the
		// settings screen from the intent the settings button fires.
		StubServer.start();
		// each test is a new start of the app, whose process begins with these flags clear
		LaucherDataConfigure.databaseOprating = LaucherDataConfigure.isLogin = LaucherDataConfigure.isCancelLogin = false;
		LaucherActivity home = Robolectric.buildActivity(LaucherActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		home.findViewById(R.id.ibtn_home_sets).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SetActivity.class, intent).setup();
	}

	static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return open(screen);
	}

	static <T extends Activity> T open(Class<T> screen) {
		// Reads the next started intent from the application, so it finds activities started by
		// any screen. It fails if the intent targets another class, and throws if nothing was
		// started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void assertShows(Activity activity, int view, int drawable) {
		// Compares ConstantState, so two drawables loaded from the same resource count as equal
		// even though they are different objects.
		assertEquals(activity.getResources().getDrawable(drawable).getConstantState(),
				((ImageView) activity.findViewById(view)).getDrawable().getConstantState());
	}

	private static JSONObject post(String call, String... params) throws Exception {
		AjaxParams p = new AjaxParams();
		// params are read as name, value pairs; an odd count would index past the end of the
		// array. The reply body is parsed as one JSON object.
		for (int i = 0; i < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		return new JSONObject((String) new FinalHttp().postSync("https://api.example/v2/" + call, p));
	}
}
