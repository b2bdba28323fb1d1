/*
 * Runs the home screen against the stub server. It covers start-up with the splash and catalogue,
 * the tile grid with its counts and click targets, edit mode with drag, delete and sync, and
 * subscribing from the plus tile. It also covers push messages and a splash whose catalogue
 * download fails. Tiles are read from the static LaucherActivity.pageList, where each page is a
 * list of Module or null. start() keeps the controller so tests can pause, resume and destroy
 * home.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppHost.settle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.weibo.SinaWeiboListActivity;
import com.valvabex.shhreader.configures.Configure;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.database.LaucherDatabaseHelper;
import com.valvabex.shhreader.entity.Module;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.entity.SubscribeTypeEntity;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.DateFormatter;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaucherActivityTest {
	private ApplicationConfig app;
	private FinalDb db;

	@Before
	public void setUp() {
		// Every test starts the stub server before the app is reached.
		StubServer.start();
		app = (ApplicationConfig) RuntimeEnvironment.getApplication();
		db = app.getFinalDb();
	}

	private ActivityController<LaucherActivity> controller;

	private LaucherActivity start() throws Exception {
		controller = AppHost.launch();
		return controller.get();
	}

	private List<Integer> tileIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object page : LaucherActivity.pageList) {
			for (Object module : (List) page) {
				// null marks the last slot, the plus tile that opens the subscribe screen.
				ids.add(module == null ? null : ((Module) module).getId());
			}
		}
		return ids;
	}

	private GridView grid(LaucherActivity home) {
		ViewPager pages = (ViewPager) home.findViewById(R.id.views);
		// Only the first page's grid is read, so tile positions here are indexes within that page.
		return (GridView) pages.getChildAt(0);
	}

	private String badge(LaucherActivity home, int position) {
		TextView badge = (TextView) grid(home).getChildAt(position).findViewById(R.id.txt_new_notice);
		// A hidden badge reads as "", so one joined string can compare several badges at once.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	@Test
	public void startShowsTheSplashFillsTheCatalogueAndPurgesOldItems() throws Exception {
		ReadingItemEntity old = new ReadingItemEntity();
		// A stored item with an old add time must be purged at start.
		old.setAdd_time("2000-01-01 00:00:00");
		db.save(old);
		// Removing the stored welcome picture makes the splash download it again; File collapses
		// the doubled slash.
		new File("/mnt/sdcard/meadin_reading/pic//welcome").delete();
		// Lets home start its database work as on a cold start.
		LaucherDataConfigure.databaseOprating = false;
		LaucherActivity home = Robolectric.buildActivity(LaucherActivity.class).setup().get();
		// AppHost.closeSplash gives back the splash that this start opened.
		WelcomeActivity splash = AppHost.closeSplash(home);
		assertTrue(splash.isFinishing());
		assertTrue(((ImageView) splash.findViewById(R.id.welcome_imageview)).getDrawable() instanceof TransitionDrawable);
		assertTrue(new File("/mnt/sdcard/meadin_reading/pic//welcome").length() > 0);
		// After the fill there is exactly one catalogue row for channel 12.
		assertEquals(1, db.findAllByWhere(SubscribeTypeEntity.class, "subid=12").size());
		assertTrue(db.findAllByWhere(ReadingItemEntity.class, "add_time='2000-01-01 00:00:00'").isEmpty());
		assertTrue(LaucherActivity.isLaucher);
		// The built-in collect and throw tiles come first.
		List first = (List) LaucherActivity.pageList.get(0); // the built-in tiles carry their names
		assertEquals("我的收藏", ((Module) first.get(0)).getName());
		assertEquals("甩给我的", ((Module) first.get(1)).getName());
	}

	@Test
	public void gridShowsTheUsersChannelsWithBadgesAndEachTileOpensItsScreen() throws Exception {
		LaucherActivity home = start();
		// Logging in brings the user's channel tiles.
		AppHost.logIn("reader@example.com", "secret1");
		assertNotNull(app.getCurrentUser());
		controller.pause().resume(); // back on the home screen
		settle(1500);

		// channels 10 and 11 last counted long ago, and a friend throws to me while the app is closed:
		// their counts show under the splash and stay after it and a refresh
		controller.destroy();
		// The friend's code comes from the server's login reply.
		String friend = new JSONObject(AccountTest.post("Login", "username=friend@example.com&password=secret2"))
				.getJSONObject("data").getString("code");
		AccountTest.post("shareThrow", "code=" + friend + "&readingid=2006");
		Thread.sleep(1000); // times are sent in whole seconds: the next count starts a second after the throw
		// Rewrites the saved modules with an old last-update time on 10 and 11, so home counts new
		// items from then.
		LaucherDatabaseHelper helper = new LaucherDatabaseHelper(app);
		helper.open();
		List<Module> saved = helper.getAllModules();
		for (Module module : saved) {
			if (module.getId() == 10 || module.getId() == 11) {
				module.setLastUpdateTime("2000-01-01 00:00:00");
			}
		}
		helper.deleteModuleAll();
		helper.insertModules(saved);
		helper.close();
		home = start();
		List<Integer> ids = tileIds();
		// Ids 2 and 3 stay in front, and the last slot is the plus tile.
		assertEquals(2, (int) ids.get(0));
		assertEquals(3, (int) ids.get(1));
		assertTrue(ids.contains(10) && ids.contains(12));
		assertNull(ids.get(ids.size() - 1));
		GridView grid = grid(home);
		View tile10 = grid.getChildAt(ids.indexOf(10));
		assertEquals("酒店", ((TextView) tile10.findViewById(R.id.txt_module_title)).getText().toString().substring(0, 2));
		// The counts on 10 and 11 come from the old times, and the throw tile at position 1 shows
		// the friend's single throw.
		assertEquals("47 6 1", badge(home, ids.indexOf(10)) + " " + badge(home, ids.indexOf(11)) + " " + badge(home, 1));
		// A refresh must leave the counts unchanged.
		home.findViewById(R.id.ibtn_menu_refresh).performClick();
		settle(2000);
		assertEquals("47 6 1", badge(home, ids.indexOf(10)) + " " + badge(home, ids.indexOf(11)) + " " + badge(home, 1));

		grid.performItemClick(grid.getChildAt(ids.indexOf(10)), ids.indexOf(10), 0);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(ReadingListActivity.class.getName(), list.getComponent().getClassName());
		// Channel tiles pass their id as the string extra "typeid".
		assertEquals("10", list.getStringExtra("typeid"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(CollectListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals(ThrowListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.view_today_topic).performClick();
		Intent today = shadowOf(home).getNextStartedActivity();
		assertEquals(FlipHorizontalLayoutActivity.class.getName(), today.getComponent().getClassName());
		// The today-topic view opens the flip reader on type "1".
		assertEquals("1", today.getStringExtra("typeid"));
		home.findViewById(R.id.ibtn_home_sets).performClick();
		assertEquals(SetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Registers a new account from its screen and goes back to the home screen; gives the user name. */
	private String register() throws Exception {
		String name = "grid" + System.nanoTime() + "@example.com";
		// Built directly, without the login screen. Home is then paused and resumed so it reloads
		// for the new user; controller must already be set by start().
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((TextView) register.findViewById(R.id.username_edit)).setText(name);
		((TextView) register.findViewById(R.id.password_edit)).setText("secret9");
		register.findViewById(R.id.register_btn).performClick();
		settle(1500);
		controller.pause().resume();
		settle(1500);
		return name;
	}

	private void drag(GridView grid, int fromX, int fromY, View to) throws Exception {
		long now = SystemClock.uptimeMillis();
		// Coordinates are in the grid's space, as a child's getLeft and getTop are. The move and
		// the up land 20 px inside the target tile.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, to.getLeft() + 20, to.getTop() + 20, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, to.getLeft() + 20, to.getTop() + 20, 0));
		// Lets the drop finish before the tiles are read.
		settle(100);
	}

	@Test
	public void editedGridIsSavedSentAndKeptAfterARestart() throws Exception {
		LaucherActivity home = start();
		String user = register();
		List<Integer> ids = tileIds();
		int a = ids.indexOf(2), b = ids.indexOf(11);
		GridView grid = grid(home);
		// A long click puts the grid in edit mode, where tiles can be dragged and show delete
		// corners.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(a), a, 0);
		settle(100);
		View from = grid.getChildAt(a);
		drag(grid, from.getLeft() + 20, from.getTop() + 20, grid.getChildAt(b));
		// The drag swapped tile 2 with tile 11.
		assertEquals(11, (int) tileIds().get(a));
		assertEquals(2, (int) tileIds().get(b));
		// a drag that starts on a delete corner swaps nothing
		int[] at = new int[2], corner = new int[2];
		View delete = grid.getChildAt(ids.indexOf(12)).findViewById(R.id.imgb_deletemodule);
		grid.getLocationInWindow(at);
		delete.getLocationInWindow(corner);
		// The corner's centre in grid space is its window position minus the grid's window
		// position, plus half its size.
		drag(grid, corner[0] - at[0] + delete.getWidth() / 2, corner[1] - at[1] + delete.getHeight() / 2, grid.getChildAt(1));
		assertEquals(11, (int) tileIds().get(a));
		// Deleting tile 12 shortens the list by one.
		grid.getChildAt(ids.indexOf(12)).findViewById(R.id.imgb_deletemodule).performClick();
		settle(1500);
		List<Integer> edited = tileIds();
		assertEquals(ids.size() - 1, edited.size());
		assertFalse(edited.contains(12));

		// a restart shows the same grid, and so does the server's copy on a fresh install once logged in
		controller.destroy();
		// A second home, built and torn down, must read the same saved grid.
		Robolectric.buildActivity(LaucherActivity.class).setup().destroy();
		assertEquals(edited, tileIds());
		// Emptying the module table, the user rows and the app preferences acts like a fresh
		// install.
		LaucherDatabaseHelper helper = new LaucherDatabaseHelper(home);
		helper.open();
		helper.deleteModuleAll();
		helper.close();
		db.deleteByWhere(UserEntity.class, "");
		app.getSharedPreferences(AppConstants.MEADIN_READING, 0).edit().clear().commit();
		start();
		AppHost.logIn(user, "secret9");
		controller.pause().resume();
		settle(1500);
		// After login the grid comes from the server's copy and matches the edited one.
		assertEquals(edited, tileIds());
	}

	@Test
	public void subscribingFromThePlusTileAddsTheChannelAndTakesItOff() throws Exception {
		LaucherActivity home = start();
		register();
		assertFalse(tileIds().contains(111));
		// The first round subscribes channel 111, and the second takes it off.
		for (boolean on : new boolean[] { true, false }) {
			List<Integer> ids = tileIds();
			GridView grid = grid(home);
			// The plus tile opens SubscibeTypeActivity for a result.
			grid.performItemClick(grid.getChildAt(ids.size() - 1), ids.size() - 1, 0);
			ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
			Intent intent = started.intent;
			SubscibeTypeActivity top = Robolectric.buildActivity(SubscibeTypeActivity.class, intent).setup().get();
			LinearLayout rows = (LinearLayout) top.findViewById(R.id.subscribetype_layout);
			assertTrue(rows.getChildCount() >= 3);
			// Row 1 opens the child list for type "11".
			rows.getChildAt(1).performClick(); // 旅游 has children: its own list opens
			Intent children = shadowOf(top).getNextStartedActivity();
			assertEquals("11", children.getStringExtra("typeId"));
			SubscibeTypeActivity travel = Robolectric.buildActivity(SubscibeTypeActivity.class, children).setup().get();
			((LinearLayout) travel.findViewById(R.id.subscribetype_layout)).getChildAt(0).performClick();
			// Clicking the first child toggled 111; the child screen is then closed.
			travel.finish();
			top.findViewById(R.id.ibtn_mypage_subscibe_type_back).performClick();
			// Hands top's result code to home's onActivityResult, which updates the tiles at once.
			shadowOf(home).callOnActivityResult(started.requestCode, shadowOf(top).getResultCode(), null);
			assertEquals(on, tileIds().contains(111));
			// Lets the change reach the server before the next round.
			settle(1000);
		}
		// the server has each change: a restart keeps the channel off
		controller.destroy();
		start();
		// After a restart, the server's copy lacks 111.
		assertFalse(tileIds().contains(111));
	}

	@Test
	public void pushedArticleOpensInTheReader() throws Exception {
		// Robolectric's MediaPlayer shadow needs media info for any source it is given; each
		// source gets 100 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		GexinSdkMsgReceiver receiver = new GexinSdkMsgReceiver();
		// Action 10002 carries the push client id, which ends up in LaucherActivity.clientid.
		receiver.onReceive(app, new Intent().putExtra("action", 10002).putExtra("clientid", "c-42"));
		assertEquals("c-42", LaucherActivity.clientid);

		// With home marked as not running, a push payload starts home first.
		LaucherActivity.isLaucher = false;
		LaucherDataConfigure.databaseOprating = false;
		receiver.onReceive(app, new Intent().putExtra("action", 10001).putExtra("payload", "1002".getBytes()));
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(LaucherActivity.class.getName(), launch.getComponent().getClassName());
		LaucherActivity home = Robolectric.buildActivity(LaucherActivity.class, launch).setup().get();
		Intent reader;
		// Skips the activities home starts on the way, such as the splash, until the reader's
		// intent comes up.
		while (!(reader = shadowOf(home).getNextStartedActivity()).getComponent().getClassName().endsWith("NotificationActivity")) {
		}
		assertEquals(1002, reader.getIntExtra("readingid", 0));

		// With home now running, the receiver opens the reader directly.
		receiver.onReceive(app, new Intent().putExtra("action", 10001).putExtra("payload", "1003".getBytes()));
		Intent direct = shadowOf(app).getNextStartedActivity();
		assertEquals(ReadingNotificationActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals(1003, direct.getIntExtra("readingid", 0));
		// a payload that is no reading id opens the reader without one
		receiver.onReceive(app, new Intent().putExtra("action", 10001).putExtra("payload", "abc".getBytes()));
		Intent none = shadowOf(app).getNextStartedActivity();
		assertEquals(ReadingNotificationActivity.class.getName(), none.getComponent().getClassName());
		// No readingid extra is put at all.
		assertFalse(none.hasExtra("readingid"));
	}

	@Test
	public void splashKeepsTheCatalogueWhenItsDownloadFailsAndTakesAPictureNameWithoutADot() throws Exception {
		start();
		controller.destroy();
		SharedPreferences prefs = app.getSharedPreferences(AppConstants.MEADIN_READING, 0);
		// The catalogue version stored by the first start.
		final int version = prefs.getInt("subscribetype_version", 0);
		assertTrue(version > 0);
		// the server (reached through a proxy here) has a newer catalogue and a new picture whose name has no
		// dot, sends the picture and then fails to send the catalogue
		final String pic = "http://api.example/pic/welcome";
		// Port 0 picks a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Serves the picture file, a getversion reply one version ahead that names the new
			// picture, and a failure for anything else.
			byte[] body = path.equals("/pic/welcome") ? Files.readAllBytes(new File("stubs/server/data/pic/welcome.png").toPath())
					: (path.endsWith("/getversion") ? "{\"result\":1,\"subscibetype_version\":" + (version + 1)
							+ ",\"welcome_pic_url\":\"" + pic + "\"}" : "{\"result\":0,\"msg\":\"busy\"}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Routes HttpURLConnection's http requests to the local server, which receives the full
		// url and reads its path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			Robolectric.buildActivity(WelcomeActivity.class).setup();
			// Gives the splash time to finish its requests.
			settle(2500);
		} finally {
			// Cleared in finally so later tests reach the stub server directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
		// The new picture url is stored even though the catalogue download failed.
		assertEquals(pic, prefs.getString("welcome_pic_url", ""));
		// The old catalogue rows stay.
		assertEquals(1, db.findAllByWhere(SubscribeTypeEntity.class, "subid=12").size());
		assertEquals(version, prefs.getInt("subscribetype_version", 0)); // so the next start asks again
		// the next start shows the stored picture
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(((ImageView) splash.findViewById(R.id.welcome_imageview)).getDrawable() instanceof TransitionDrawable);
		settle(2500);
	}
}
