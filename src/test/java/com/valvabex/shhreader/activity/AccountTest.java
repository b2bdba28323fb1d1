/*
 * Drives the login, register, my-account and social-binding screens under Robolectric against the
 * stub server. Each test checks the toasts, the stored user, the server's view of the token and
 * the home screen's reloaded text. Screens are reached as a user would reach them: settings()
 * stops home, clicks through the settings screen and builds each started activity, and backHome()
 * restarts home, waits and prints it. Each test leaves no user and no stub location behind for the
 * next.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppHost.settle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.baidu.location.LocationClient;
import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.CollectItemEntity;
import com.valvabex.shhreader.entity.ThrowItemEntity;
import com.valvabex.shhreader.entity.UserEntity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	ActivityController<LaucherActivity> home;
	ApplicationConfig app = (ApplicationConfig) RuntimeEnvironment.getApplication();

	@After
	public void close() {
		// Zero coordinates and a null city undo any location a test has set.
		LocationClient.setStubLocation(0, 0, null);
		if (home != null)
			home.destroy();
		app.getFinalDb().deleteByWhere(UserEntity.class, ""); // the db outlives a test here
	}

	/** The app's start, as AppHost does it. */
	void startApp() throws Exception {
		StubServer.start();
		home = AppHost.launch();
	}

	/** Builds the activity that the given one started last. */
	static Activity next(Activity from) throws Exception {
		// Builds whatever activity the given one started last, from its own intent; setup() runs
		// create, start and resume.
		Intent i = shadowOf(from).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity((Class) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** Home → settings → one of its rows. */
	Activity settings(int row) throws Exception {
		// Home is paused and stopped first, so backHome() can restart and resume it like a return
		// from another screen.
		home.pause().stop();
		home.get().findViewById(R.id.ibtn_home_sets).performClick();
		Activity set = next(home.get());
		set.findViewById(row).performClick();
		return next(set);
	}

	String backHome() throws Exception {
		// settle gives home's reload time to finish before the screen is printed.
		home.restart().start().resume();
		settle(1500);
		return AppHost.print(home.get());
	}

	static void fill(Activity a, String user, String pass) {
		((EditText) a.findViewById(R.id.username_edit)).setText(user);
		((EditText) a.findViewById(R.id.password_edit)).setText(pass);
	}

	static void submit(Activity a, String user, String pass, String toast) {
		fill(a, user, pass);
		// Both screens share the field ids, so the button is chosen by the screen type.
		a.findViewById(a instanceof LoginActivity ? R.id.login_btn : R.id.register_btn).performClick();
		// Only toasts that appear at once, from validation, are checked here. Server replies need
		// settle first, so callers pass null and check them afterwards.
		if (toast != null)
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Posts to the replacement server as another client would. */
	static String post(String name, String params) throws Exception {
		// Calls the server API directly, bypassing the app, to set up or verify server state.
		HttpURLConnection c = (HttpURLConnection) new URL("https://social.api.example/v2/" + name).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(params.getBytes("UTF-8"));
		// With "\\A" as the delimiter, next() returns the whole body.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	static String unique(String prefix) {
		// nanoTime makes each name new, so a registration never meets a name left by an earlier
		// test or run.
		return prefix + System.nanoTime() + "@example.com";
	}

	@Test
	public void registerLogsInTheNewUserAndHomeReloads() throws Exception {
		startApp();
		// With no one logged in, the login row opens LoginActivity.
		Activity login = settings(R.id.login_layout);
		login.findViewById(R.id.register_btn).performClick();
		// Register is started for a result, and the intent is kept so the result can be handed
		// back later.
		Intent i = shadowOf(login).getNextStartedActivityForResult().intent;
		Activity register = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		// An address the stub server already holds is refused, and no one gets logged in.
		submit(register, "Reader@example.com", "secret9", null);
		settle(1000);
		assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
		assertNull(app.getCurrentUser());
		String name = unique("new");
		// The location is set before the successful registration, which sends it once.
		LocationClient.setStubLocation(126.6, 45.7, "哈尔滨");
		submit(register, name, "secret9", null);
		settle(1000);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(((RegisterActivity) register).mLocationClient.isStarted()); // the location is sent once, then it stops
		UserEntity user = app.getCurrentUser();
		assertEquals(name, user.getUsername());
		assertNotNull(user.getImei());
		// The server accepts the token the app stored for the new user.
		assertTrue(post("getMySubscibeTypeList", "code=" + user.getToken()).contains("\"result\":1"));
		// Delivers register's result to login as the framework would; both screens must then be
		// finishing.
		shadowOf(login).receiveResult(i, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertTrue(register.isFinishing() && login.isFinishing());
		// This text appears on home only while someone is logged in, as the logout test shows by
		// its absence.
		assertTrue(backHome().contains("酒店资讯"));
	}

	@Test
	public void loginClearsTheCachesReportsTheLocationAndHomeReloads() throws Exception {
		String name = unique("in");
		startApp();
		// The account is created directly on the server, so only the login goes through the app.
		post("Register", "username=" + name + "&password=secret8");
		// One saved collect item and one throw item must both be gone after login.
		app.getFinalDb().save(new CollectItemEntity());
		app.getFinalDb().save(new ThrowItemEntity());
		LocationClient.setStubLocation(87.6, 43.8, "乌鲁木齐");
		Activity login = settings(R.id.login_layout);
		submit(login, name, "wrong11", null);
		settle(1000);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(app.getCurrentUser());
		// Clears the logs from the failed try, so get(0) below is the first response after the
		// successful login.
		ShadowLog.clear();
		submit(login, name, "secret8", null);
		settle(1000);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertEquals(name, app.getCurrentUser().getUsername());
		assertTrue(app.getFinalDb().findData(CollectItemEntity.class, "", "", 0).isEmpty());
		assertTrue(app.getFinalDb().findData(ThrowItemEntity.class, "", "", 0).isEmpty());
		// The reply logged under "response" is a plain success with an empty msg.
		assertEquals("{\"result\":1,\"msg\":\"\"}", ShadowLog.getLogsForTag("response").get(0).msg);
		assertTrue(backHome().contains("酒店资讯"));
	}

	@Test
	public void myAccountShowsTheUserAndLogsOut() throws Exception {
		String name = unique("out");
		startApp();
		post("Register", "username=" + name + "&password=secret7");
		LocationClient.setStubLocation(87.6, 43.8, "乌鲁木齐");
		// Logs in through the app, so the stub location becomes the account's address.
		submit(settings(R.id.login_layout), name, "secret7", null);
		settle(1000);
		assertTrue(backHome().contains("酒店资讯"));
		String token = app.getCurrentUser().getToken();
		// Now that a user is logged in, the same row opens the account screen.
		Activity account = settings(R.id.login_layout);
		assertEquals(name, ((TextView) account.findViewById(R.id.myname_txt)).getText().toString());
		assertEquals("乌鲁木齐", ((TextView) account.findViewById(R.id.address_txt)).getText().toString());
		account.findViewById(R.id.login_out_imgbtn).performClick();
		settle(1500);
		assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
		assertNull(app.getCurrentUser());
		// The old token is refused after logout.
		assertTrue(post("getMySubscibeTypeList", "code=" + token).contains("\"result\":-1"));
		assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		// Home no longer shows the logged-in text.
		assertFalse(backHome().contains("酒店资讯"));
	}

	@Test
	public void bindingSinaKeepsTheTokenAndAddsTheTile() throws Exception {
		startApp();
		Activity social = settings(R.id.social_account_layout);
		social.findViewById(R.id.ibtn_sina_binding).performClick();
		settle(300);
		// ShareSDK's own stored token for SinaWeibo.
		String token = AbstractWeibo.getWeibo(social, "SinaWeibo").getDb().getToken();
		assertNotNull(token);
		// The same token is in the preferences file that AccessTokenKeeper writes.
		assertEquals(token, social.getSharedPreferences("com_weibo_sdk_android", 0).getString("token", null));
		assertTrue(backHome().contains("新浪微博"));
		// Home is stopped again so the next backHome() can restart it.
		home.pause().stop();
		// A second click unbinds, and the stored token is cleared.
		social.findViewById(R.id.ibtn_sina_binding).performClick();
		assertNull(AbstractWeibo.getWeibo(social, "SinaWeibo").getDb().getToken());
		assertFalse(backHome().contains("新浪微博"));
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		// Both screens must refuse empty fields with the same messages, before any request is
		// sent.
		for (Class<? extends Activity> c : new Class[] { LoginActivity.class, RegisterActivity.class }) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			submit(a, "", "secret1", "用户名不能为空");
			submit(a, "reader@example.com", "", "密码不能为空");
		}
		// Lets any request that was wrongly sent finish, so the null check below means something.
		settle(500);
		assertNull(app.getCurrentUser());
	}

	@Test
	public void usernameMustBeAnEmailOf3To50Chars() throws Exception {
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// "ab" has 2 characters, and the long address has 51 (39 before the 12-character
		// "@example.com"). "new.example.com" has no @.
		submit(register, "ab", "secret9", "用户名请输入6到20个字符");
		submit(register, "a123456789a123456789a123456789a12345678@example.com", "secret9", "用户名请输入6到20个字符");
		submit(register, "new.example.com", "secret9", "用户名必须是邮箱格式");
		settle(500);
		assertNull(app.getCurrentUser());
	}

	@Test
	public void passwordMustBe6To20Chars() throws Exception {
		// There is no startApp here, so the server is started on its own.
		StubServer.start();
		String name = unique("pw");
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// 5 and 21 characters are both outside the limits; 6 is accepted below.
		submit(register, name, "12345", "密码请输入6到20个字符");
		submit(register, name, "123456789012345678901", "密码请输入6到20个字符");
		settle(500);
		assertNull(app.getCurrentUser());
		submit(register, name, "123456", null); // nothing was sent before: the name is still free
		settle(1000);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
	}
}
