/*
 * Robolectric tests that drive the app's throw and favourites screens end to end against a stub
 * server, by logging in, tapping home tiles and building each next screen from the intent the
 * previous one started. Every screen built through open goes into the static opened list, and
 * leave pauses, stops and destroys those screens after each test. The home controller lives in a
 * field, launched lazily by openHome and reused by tile. start must run first: it resets the
 * database flags, starts the stub server, fixes the stub location and registers the accelerometer
 * that shake feeds. AppHost.settle follows every action that waits on the server.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.ViewPagerAdapter;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.entity.Module;
import com.valvabex.shhreader.entity.UserEntity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import java.util.List;

import stubserver.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThrowTest {
	/**
	 * Null at the start of each test, because JUnit builds a fresh instance per test method;
	 * openHome launches it once, and tile and later pause/resume calls reuse it.
	 */
	ActivityController<LaucherActivity> home;

	@Before
	public void start() throws Exception {
		// a new process: no database is held open by an earlier test's screens
		LaucherDataConfigure.databaseOprating = ReadingsConfigure.databaseOprating = false;
		// Started before any screen is built, since the launch and every login below talk to it.
		StubServer.start();
		// Every later login reports this location unless a test sets another one first, as the
		// paging test does.
		LocationClient.setStubLocation(116.397, 39.908, "北京");
		// Without a registered accelerometer, getDefaultSensor in shake would return no sensor,
		// and its events would have nothing to name.
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@Test
	public void shakingThrowsTheOpenArticleToTheFriendNearby() throws Exception {
		// Logging in before the list is opened means the throw below is made as this user.
		openHome("reader@example.com", "secret1");
		ReadingListActivity list = open(ReadingListActivity.class, tile(10));
		ListView rows = list.getListView();
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		// The item click stores the chosen article's id before the reader starts, so it is
		// captured here to compare with the friend's list later.
		int article = AppConstants.dReadingId;
		ReadingActivity reader = open(ReadingActivity.class, next(list));
		reader.findViewById(R.id.ibtn_reading_throw).performClick();
		ThrowActivity throwing = open(ThrowActivity.class, next(reader));
		// Five alternating shakes and a resting reading are what the throw screen accepts, as the
		// rules test below shows.
		shake(throwing, 5, true);
		assertTrue(shadowOf((Vibrator) throwing.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(shadowOf(throwing.soundPool).wasResourcePlayed(R.raw.throw_throwing));
		assertEquals(View.VISIBLE, throwing.findViewById(R.id.paperPlane).getVisibility());
		AppHost.settle(1500);
		// The toast text is passed as the failure message, so a wrong count is shown. The pattern
		// requires a count whose first digit is 1 to 9, so a count of zero fails.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("共甩到[1-9]\\d*个人！"));
		assertTrue(shadowOf(throwing.soundPool).wasResourcePlayed(R.raw.throw_finish));
		// The screen finishes only after one more second of main-looper time, so it is checked
		// after that idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(throwing.isFinishing());

		openHome("friend@example.com", "secret2");
		ThrowListActivity thrown = open(ThrowListActivity.class, tile(3));
		// The friend's list shows the new throw at child 1, the same first position that position
		// starts scanning from.
		View row = list(thrown).getChildAt(1);
		assertEquals("" + article, text(row, R.id.readingid_txt));
		assertEquals("reader@example.com", text(row, R.id.username_txt));
		// The throw happened during this test, so its age is expected to show the one-minute
		// label.
		assertEquals("1分钟以前", text(row, R.id.addtime_txt));
	}

	@Test
	public void thrownToMeListsWhoThrewOpensTheReaderAndSubscribes() throws Exception {
		openHome("friend@example.com", "secret2");
		ThrowListActivity thrown = open(ThrowListActivity.class, tile(3));
		ListView rows = list(thrown);
		// Rows are found by the article id they show rather than by a fixed index, so the server's
		// order does not matter.
		int at = position(rows, R.id.readingid_txt, 1002);
		// A null convertView makes the adapter inflate and bind a fresh row.
		View row = rows.getAdapter().getView(at, null, rows);
		assertEquals("reader@example.com", text(row, R.id.username_txt));
		assertEquals("成都酒店客房周报 第2期", text(row, R.id.title_txt));
		// pictures off: the row bound again hides its thumbnail instead of keeping the old picture
		Activity flow = Robolectric.buildActivity(Data_FlowActivity.class).setup().get();
		flow.findViewById(R.id.tw_mode_layout).performClick();
		// Passing the old row back as convertView checks that rebinding follows the mode that is
		// set now, not the one the row was built under.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(at, row, rows).findViewById(R.id.thumbnail_img).getVisibility());
		flow.findViewById(R.id.w_mode_layout).performClick();
		assertEquals(View.GONE, rows.getAdapter().getView(at, row, rows).findViewById(R.id.thumbnail_img).getVisibility());
		// The third mode is chosen before the tap, so the reader is opened under it.
		flow.findViewById(R.id.zhi_mode_layout).performClick();
		rows.performItemClick(row, at, at);
		// The reader must open on the tapped article, 1002, which is read from its pager's current
		// page.
		assertEquals(1002, articleShown(open(ReadingActivity.class, next(thrown))));

		// The subscribe button sits inside the row, so the click goes to it and not to the row.
		row.findViewById(R.id.addsubscribe_layout).performClick();
		thrown.findViewById(R.id.commontitle_back_btn).performClick();
		assertTrue(thrown.isFinishing());
		// Pausing and resuming home makes it reload with the new subscription, and the settle lets
		// that load land.
		home.pause().resume();
		AppHost.settle(1500);
		// tile throws an AssertionError if tile 10 is missing after the reload, so this call is
		// the check.
		tile(10);
	}

	@Test
	public void myFavouritesListsTheServersAndOpensTheReaderMarkedFavourite() throws Exception {
		openHome("reader@example.com", "secret1");
		// Tile 2 leads to the favourites list; listIntent uses the same value as typeid for this
		// screen.
		CollectListActivity favourites = open(CollectListActivity.class, tile(2));
		ListView rows = list(favourites);
		int at = position(rows, R.id.readingitem_id, 2002);
		View row = rows.getAdapter().getView(at, null, rows);
		assertEquals("杭州市场观察（2）", text(row, R.id.readingitem_title));
		rows.performItemClick(row, at, at);
		ReadingActivity reader = open(ReadingActivity.class, next(favourites));
		assertEquals(2002, articleShown(reader));
		assertEquals(R.drawable.collect_highlight,
				shadowOf(reader.findViewById(R.id.ibtn_reading_collect).getBackground()).getCreatedFromResId());
		assertEquals("取消收藏成功！", ReadingJobsTest.collect(reader)); // the page shown is then no favourite
		// A second toggle adds the favourite back, leaving the server state as the other tests
		// expect.
		assertEquals("收藏成功！", ReadingJobsTest.collect(reader));
		// opened with an empty typeid, a tapped row opens the reader on it
		favourites = open(CollectListActivity.class, new Intent(app(), CollectListActivity.class).putExtra("typeid", ""));
		rows = list(favourites);
		at = position(rows, R.id.readingitem_id, 2002);
		rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
		// The started intent is checked instead of building the reader, together with the id the
		// tap stored.
		assertEquals(ReadingActivity.class.getName(), next(favourites).getComponent().getClassName());
		assertEquals(2002, AppConstants.dReadingId);
	}

	@Test
	public void throwScreenNeedsAUserAnArticleAndFiveShakesInAlternatingDirections() throws Exception {
		// Null credentials only launch home, so the throw screen below starts with no user.
		openHome(null, null);
		((ApplicationConfig) app()).getFinalDb().deleteByWhere(UserEntity.class, ""); // logged out, as LogoutHandler leaves it
		ThrowActivity screen = Robolectric.buildActivity(ThrowActivity.class, throwIntent(1040)).setup().get();
		// With no user stored, the throw screen starts the login screen and finishes itself.
		assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
		login("reader@example.com", "secret1");
		// Article id 0 counts as missing: the screen shows a toast and finishes.
		screen = Robolectric.buildActivity(ThrowActivity.class, throwIntent(0)).setup().get();
		assertEquals("文章id为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		// Five shakes all in one direction, then four alternating ones, must not set off the
		// throw: the vibrator stays off after both.
		shake(Robolectric.buildActivity(ThrowActivity.class, throwIntent(1040)).setup().get(), 5, false);
		shake(Robolectric.buildActivity(ThrowActivity.class, throwIntent(1040)).setup().get(), 4, true);
		assertFalse(shadowOf(vibrator).isVibrating());
		((ApplicationConfig) app()).setvoiceControl("0");
		screen = Robolectric.buildActivity(ThrowActivity.class, throwIntent(1040)).setup().get();
		shake(screen, 5, true);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertFalse(shadowOf(screen.soundPool).wasResourcePlayed(R.raw.throw_throwing));
		// Lets the throw's server request finish before the test ends and leave closes the
		// screens.
		AppHost.settle(1500);
	}

	@Test
	public void refreshPutsNewThrowsOnTopOnceAndReloadsFavourites() throws Exception {
		openHome("friend@example.com", "secret2");
		ThrowListActivity thrown = open(ThrowListActivity.class, listIntent(ThrowListActivity.class));
		// The adapter is static on the screen class, so its count can be read without going
		// through the screen.
		int before = ThrowListActivity.adapter.getCount();
		// The user is switched while the friend's list stays open, so the throw below arrives as
		// new work for that list.
		login("reader@example.com", "secret1");
		shake(open(ThrowActivity.class, throwIntent(1040)), 5, true);
		AppHost.settle(1500);
		// Two refreshes: both must leave exactly one more row, with 1040 on top, so the second
		// refresh adds no duplicate.
		for (int k = 0; k < 2; k++) {
			thrown.findViewById(R.id.reading_refresh).performClick();
			AppHost.settle(1500);
			assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
			assertEquals(before + 1, ThrowListActivity.adapter.getCount());
			assertEquals("1040", text(ThrowListActivity.adapter.getView(0, null, list(thrown)), R.id.readingid_txt));
		}

		CollectListActivity favourites = open(CollectListActivity.class, listIntent(CollectListActivity.class));
		int count = CollectListActivity.adapter.getCount();
		// Refreshing favourites reloads them without adding or dropping rows.
		favourites.findViewById(R.id.reading_refresh_btn).performClick();
		AppHost.settle(1500);
		assertEquals(count, CollectListActivity.adapter.getCount());
	}

	@Test
	public void favouritesPageOnAfterAnEndReachedOfflineAndARefreshOfflineStops() throws Exception {
		// The account code comes back in the login reply's data object; the favourite calls below
		// need it.
		String far = new org.json.JSONObject(AccountTest.post("Login", "username=far@example.com&password=secret4"))
				.getJSONObject("data").getString("code");
		// Twenty-five favourites, 1001 to 1025, make one full page of 20 plus a second page of 5.
		for (int id = 1001; id <= 1025; id++)
			AccountTest.post("addmyfavorite", "code=" + far + "&readingid=" + id);
		openHome("far@example.com", "secret4");
		CollectListActivity favourites = open(CollectListActivity.class, listIntent(CollectListActivity.class));
		// open has just added this screen's controller, so it is the last entry in opened.
		ActivityController<?> screen = opened.get(opened.size() - 1);
		PullToRefreshListView pull = pull(favourites);
		assertEquals(20, CollectListActivity.adapter.getCount());
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// Pausing, stopping and restarting the screen makes it see the network change.
		screen.pause().stop().start().resume(); // the user leaves the app and comes back offline
		favourites.findViewById(R.id.reading_refresh_btn).performClick();
		AppHost.settle(1000);
		// Offline, the refresh must stop its spinner rather than wait for a reply.
		assertFalse(pull.isRefreshing());
		// Reaching the end while offline must not load page 2 or block a later attempt.
		scrollToEnd(favourites);
		shadowOf(net).setActiveNetworkInfo(on);
		screen.pause().stop().start().resume(); // and back online
		scrollToEnd(favourites);
		AppHost.settle(1500);
		// 20 from the first page plus 5 from the second.
		assertEquals(25, CollectListActivity.adapter.getCount());
	}

	@Test
	public void listsShowTheirCacheOfflineAndSayWhenTheLastPageIsReached() throws Exception {
		openHome("reader@example.com", "secret1");
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The same checks run for both list screens, each opened with the typeid that listIntent
		// gives it.
		for (Class<? extends Activity> c : new Class[] { ThrowListActivity.class, CollectListActivity.class }) {
			Activity online = open(c, listIntent(c));
			ListView rows = list(online);
			int count = rows.getCount();
			// More than three rows are needed, so the scroll to the end below reaches the last
			// page.
			assertTrue(count > 3);
			scrollToEnd(online);
			assertEquals("最后一页了！", ShadowToast.getTextOfLatestToast());
			NetworkInfo on = net.getActiveNetworkInfo();
			shadowOf(net).setActiveNetworkInfo(null);
			// Reopened offline, the screen must show as many rows as it had online, taken from its
			// cache.
			assertEquals(count, list(open(c, listIntent(c))).getCount());
			// The network is restored so the next screen in the loop loads online.
			shadowOf(net).setActiveNetworkInfo(on);
		}
	}

	@Test
	public void thrownToMeListPagesOnAfterBeingOfflineAndOpensWithAnEmptyTypeid() throws Exception {
		openHome(null, null);
		// a receiver and a thrower standing together far from everyone else: a page of throws and one more
		String me = "paged" + System.nanoTime() + "@example.com";
		AccountTest.post("Register", "username=" + me + "&password=secret6");
		// The receiver logs in from this location; it is reset afterwards so later logins report
		// the usual one.
		LocationClient.setStubLocation(91.1, 29.6, "拉萨");
		login(me, "secret6");
		LocationClient.setStubLocation(116.397, 39.908, "北京");
		String thrower = new JSONObject(AccountTest.post("Register", "username=pager" + System.nanoTime()
				+ "@example.com&password=secret6")).getJSONObject("data").getString("code");
		// The thrower is moved to the receiver's coordinates, so the 21 throws below, 1001 to
		// 1021, should land in the receiver's list.
		AccountTest.post("updateMyLocation", "code=" + thrower + "&locx=91.1&locy=29.6&city=x");
		for (int id = 1001; id <= 1021; id++)
			AccountTest.post("shareThrow", "code=" + thrower + "&readingid=" + id);
		ThrowListActivity thrown = open(ThrowListActivity.class, listIntent(ThrowListActivity.class));
		PullToRefreshListView pull = pull(thrown);
		// Only the first page of 20 loads when the list opens; the 21st throw waits for page 2.
		assertEquals(20, ThrowListActivity.adapter.getCount());

		// offline, a refresh stops its spinner and the list's end loads nothing; online again, the end brings page 2
		ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		thrown.findViewById(R.id.reading_refresh).performClick();
		AppHost.settle(1000);
		assertFalse(pull.isRefreshing());
		// The first pass scrolls to the end offline and must load nothing; the second, online,
		// loads page 2.
		for (NetworkInfo state : new NetworkInfo[] { null, on }) {
			shadowOf(net).setActiveNetworkInfo(state);
			scrollToEnd(thrown);
			AppHost.settle(1500);
		}
		// 20 plus the single throw on page 2.
		assertEquals(21, ThrowListActivity.adapter.getCount());

		// opened with an empty typeid, a tapped row opens the reader on it
		ThrowListActivity other = open(ThrowListActivity.class, new Intent(app(), ThrowListActivity.class).putExtra("typeid", ""));
		ListView list = list(other);
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 1);
		// The reader must show the article whose id the tapped row displayed.
		assertEquals(Integer.parseInt(text(row, R.id.readingid_txt)), articleShown(open(ReadingActivity.class, next(other))));
	}

	void openHome(String user, String password) throws Exception {
		// Launched once per test instance; later calls only log in again.
		if (home == null)
			home = AppHost.launch();
		if (user == null)
			return;
		login(user, password);
		// Pausing and resuming home makes it reload for the user who just logged in.
		home.pause().resume();
		AppHost.settle(2000);
	}

	static void login(String user, String password) throws Exception {
		// logIn returns the login screen; it finishing is what shows that the login succeeded.
		assertTrue(AppHost.logIn(user, password).isFinishing());
	}

	static Intent throwIntent(int article) {
		return new Intent(app(), ThrowActivity.class).putExtra("readingid", article);
	}

	static Intent listIntent(Class<?> c) {
		// "3" and "2" are the same values as the tiles that open these screens from home.
		return new Intent(app(), c).putExtra("typeid", c == ThrowListActivity.class ? "3" : "2");
	}

	Intent tile(int id) {
		ViewPager pages = (ViewPager) home.get().findViewById(R.id.views);
		// Only the grid on the pager's current page is searched, so a tile on another page is
		// reported missing.
		AdapterView grid = (AdapterView) pages.getChildAt(pages.getCurrentItem());
		for (int k = 0; k < grid.getCount(); k++) {
			Module m = (Module) grid.getItemAtPosition(k);
			// Null items are skipped, so empty cells in the grid do not fail the cast check.
			if (m != null && m.getId() == id) {
				grid.performItemClick(grid.getChildAt(k), k, k);
				// The intent that home started in reply to the click.
				return next(home.get());
			}
		}
		// A missing tile fails the test at once.
		throw new AssertionError("no tile " + id);
	}

	/** Screens left open go when the test ends, as the user leaves them. */
	@After
	public void leave() {
		// Each screen goes through pause, stop and destroy in that order, as when the user leaves
		// it.
		for (ActivityController<?> screen : opened)
			screen.pause().stop().destroy();
		// The list is static, so it is emptied here, or the next test would destroy these screens
		// again.
		opened.clear();
	}

	/**
	 * Static so that the static open can add to it; only leave empties it.
	 */
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	static <T extends Activity> T open(Class<T> c, Intent intent) throws Exception {
		// setup takes the screen through create, start and resume.
		ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup();
		// Recorded so leave can take the screen down after the test.
		opened.add(screen);
		T a = screen.get();
		// Gives the screen's first server loads time to land before the caller inspects it.
		AppHost.settle(2000);
		return a;
	}

	static Intent next(Activity a) {
		// Robolectric removes the intent it returns from the queue, so a second call returns the
		// next started activity.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Five shakes alternate right/left (alternating false: all right), then the sensor's next reading. */
	static void shake(ThrowActivity a, int times, boolean alternating) {
		SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int k = 0; k <= times; k++) {
			// For 5 alternating shakes the x values run 60, -60, 60, -60, 60, then 0 for the
			// resting reading; without alternating they run 60 five times, then 0. z stays at 9.8
			// in every reading.
			float x = k == times ? 0 : alternating && k % 2 == 1 ? -60 : 60;
			shadowOf(sensors).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { x, 0, 9.8f }).build());
		}
	}

	/** The user scrolls the list to its last row. */
	static void scrollToEnd(Activity a) {
		ListView rows = list(a);
		// The list's scroll callbacks are invoked directly: first row 0 with every row visible
		// puts the last row in view, and the idle state that follows is when the list checks for
		// its end.
		pull(a).onScroll(rows, 0, rows.getCount(), rows.getCount());
		pull(a).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static PullToRefreshListView pull(Activity a) {
		// The throw list and the favourites list use different ids for their pull-to-refresh view.
		return (PullToRefreshListView) a.findViewById(a instanceof ThrowListActivity ? R.id.readingListView : R.id.reading_list);
	}

	static ListView list(Activity a) {
		// The ListView inside the pull-to-refresh wrapper, which holds the rows.
		return pull(a).getRefreshableView();
	}

	static int position(ListView rows, int idView, int readId) {
		// Scanning starts at position 1, and each row is bound fresh; a missing id fails with an
		// AssertionError.
		for (int k = 1; k < rows.getCount(); k++)
			if (text(rows.getAdapter().getView(k, null, rows), idView).equals("" + readId))
				return k;
		throw new AssertionError("no row " + readId);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int articleShown(ReadingActivity reader) {
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewpager_reading);
		// The id comes from the article on the pager's current page, which is the page the reader
		// shows.
		return ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getArticleId();
	}

	static Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
