/*
 * Robolectric tests that drive the reading features the way a user would: from the home screen to
 * a list or flip layout, into the article reader, and on to sharing, favourites and pictures, all
 * against the server that StubServer.start() brings up. The helpers at the bottom chain the
 * screens together. next() takes the intent the previous activity fired and builds the activity it
 * names, and settle() lets the asynchronous loads and server replies finish before anything is
 * asserted. The tests read and write static state such as ReadingListActivity.adapter, the
 * pageIndex counters and the configure flags, so each test first resets the flags in setUp and
 * then builds its screens in a fixed order.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppHost.settle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareAllGird;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.content.ParseReadingContent;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.ui.ReadingView;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;

/** The jobs of issue 7 (Reading), each run from the home screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

	/**
	 * The server must be running before any activity is built, because screens start requests as
	 * they are created. Both flags are static fields, so a true value left by an earlier test in
	 * the same JVM would otherwise carry into this one.
	 */
	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// a new process: no database held open by another test's screens
		LaucherDataConfigure.databaseOprating = ReadingsConfigure.databaseOprating = false;
	}

	/**
	 * Traces one list through its pages. The first page and the refresh each give 20 rows, since
	 * the refresh brings nothing newer. Three scrolls to the end give 40, then 47, then still 47:
	 * the third scroll finds no further page and only raises the last-page toast.
	 */
	@Test
	public void articleListPagesRefreshesCachesAndOpensTheTappedItem() throws Exception {
		ReadingListActivity list = openTile("酒店资讯");
		ListView rows = list.listView.getRefreshableView();
		assertEquals(20, ReadingListActivity.adapter.getCount());
		list.findViewById(R.id.reading_refresh_btn).performClick();
		settle(1500);
		assertEquals("更新成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(20, ReadingListActivity.adapter.getCount());
		for (int count : new int[] { 40, 47, 47 }) {
			scrollToEnd(list);
			assertEquals(count, ReadingListActivity.adapter.getCount());
		}
		assertEquals("最后一页了！", ShadowToast.getTextOfLatestToast());
		int id = ReadingListActivity.adapter.getId(5);
		// A row's title is black until its article has been opened and gray afterwards. The click
		// position is the adapter index plus one, as in openItem.
		assertEquals(Color.BLACK, titleColor(ReadingListActivity.adapter.getView(5, null, rows)));
		rows.performItemClick(ReadingListActivity.adapter.getView(5, null, rows), 6, 6);
		assertEquals(Color.GRAY, titleColor(ReadingListActivity.adapter.getView(5, null, rows)));
		ActivityController<ReadingActivity> reader = next(list, ReadingActivity.class);
		assertEquals(id, page(reader.get()).getArticleId());
		reader.destroy();
		// With no active network, a second list built from the same intent has to fill itself from
		// what was cached. It still shows all 47 rows, and row 5 is still marked as read.
		shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		ReadingListActivity offline = Robolectric.buildActivity(ReadingListActivity.class, list.getIntent()).setup().get();
		settle(500);
		assertEquals(47, ReadingListActivity.adapter.getCount());
		assertEquals(Color.GRAY, titleColor(ReadingListActivity.adapter.getView(5, null, offline.listView.getRefreshableView())));
		offline.findViewById(R.id.reading_refresh_btn).performClick();
		settle(1000);
		assertFalse(offline.listView.isRefreshing()); // a refresh offline stops its header
	}

	/**
	 * Six items come back for today's topic, and the flip adapter groups five per row, so it has 2
	 * rows. Swiping forward and back does not load more because the first page already held
	 * everything.
	 */
	@Test
	public void flipListShowsFivesLoadsMoreAndOpensTheTappedItem() throws Exception {
		FlipHorizontalLayoutActivity flip = openToday();
		assertEquals(6, FlipHorizontalLayoutActivity.adapter.GetData().size());
		assertEquals(2, FlipHorizontalLayoutActivity.adapter.getCount());
		swipe(flip.flipView, -300);
		settle(500);
		swipe(flip.flipView, 300);
		settle(500);
		assertEquals(1, FlipHorizontalLayoutActivity.pageIndex); // all six came with page 1: no more is asked for
		assertEquals(6, FlipHorizontalLayoutActivity.adapter.GetData().size());
		ReadingItemEntity second = (ReadingItemEntity) FlipHorizontalLayoutActivity.adapter.GetData().get(1);
		flip.flipView.findViewById(R.id.readingitem_2layout).performClick();
		ActivityController<ReadingActivity> reader = next(flip, ReadingActivity.class);
		assertEquals(second.getReadId(), page(reader.get()).getArticleId());
		assertTrue(((ReadingItemEntity) flip.finalDb.findByMyWhere("readId=" + second.getReadId(), ReadingItemEntity.class)).isReaded());
		reader.destroy();
		// a row reused for the short last row: its empty slots open nothing
		while (shadowOf(flip).getNextStartedActivity() != null)
			;
		// Row 1 holds only the sixth item. It is built by recycling row 0's view, so its second
		// slot still carries row 0's layout but must start nothing when tapped.
		View reused = FlipHorizontalLayoutActivity.adapter.getView(1, FlipHorizontalLayoutActivity.adapter.getView(0, null, flip.flipView), flip.flipView);
		reused.findViewById(R.id.readingitem_2layout).performClick();
		assertNull(shadowOf(flip).getNextStartedActivity());
	}

	/**
	 * Opens the flow-setting screen and picks the option behind tw_mode_layout, so the reader
	 * downloads the article's pictures; the file checks below depend on that. Row 1 of the list
	 * opens article 1002.
	 */
	@Test
	public void readerShowsPagesPicturesSizesLinkAndNetworkNotice() throws Exception {
		Robolectric.buildActivity(Data_FlowActivity.class).setup().get().findViewById(R.id.tw_mode_layout).performClick();
		ReadingListActivity list = openTile("酒店资讯");
		ActivityController<ReadingActivity> controller = openItem(list, 1);
		ReadingActivity reader = controller.get();
		ReadingView view = page(reader);
		WebView web = (WebView) view.findViewById(R.id.wv_reading_content);
		assertEquals("成都酒店客房周报 第2期", text(view, R.id.txt_readingcontent_title));
		assertEquals(reader.getString(R.string.origin) + "赵磊", text(view, R.id.txt_reading_source));
		assertTrue(text(view, R.id.txt_reading_puttime).endsWith("以前"));
		// The HTML handed to the WebView points its images at the local picture folder, and the
		// picture file must exist there.
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("src =\"file:///mnt/sdcard/sample_reading/pic/1002/a8\""));
		assertTrue(new File("/mnt/sdcard/sample_reading/pic/1002/a1").isFile());
		assertFalse(web.getSettings().getAllowFileAccessFromFileURLs()); // the page's scripts read no other files
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
		// The page-finished callback is run by hand so that the client's after-load work has
		// happened before the size buttons are pressed.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		// The text size steps from NORMAL: one scale-out gives LARGER, then two scale-ins give
		// NORMAL and then SMALLER.
		reader.findViewById(R.id.btn_reading_scale_out).performClick();
		assertEquals(TextSize.LARGER, web.getSettings().getTextSize());
		reader.findViewById(R.id.btn_reading_scale_in).performClick();
		reader.findViewById(R.id.btn_reading_scale_in).performClick();
		assertEquals(TextSize.SMALLER, web.getSettings().getTextSize());
		view.findViewById(R.id.linear_reading_initial_link).performClick();
		assertEquals("http://m.reader.example/article/1002", shadowOf(reader).getNextStartedActivity().getDataString());
		// Pager position and article id line up as 1001 + position: position 2 shows 1003 and
		// position 0 shows 1001. Swiping right from position 0 only raises the first-article
		// toast.
		for (int index : new int[] { 2, 0 }) {
			reader.viewpager_reading.setCurrentItem(index);
			settle(500);
			assertEquals(1001 + index, page(reader).getArticleId());
		}
		swipe(reader.viewpager_reading, 300);
		assertEquals("第一篇", ShadowToast.getTextOfLatestToast());
		// Clears the network and sends the connectivity broadcast by hand, because changing the
		// shadow's network info does not broadcast anything itself.
		shadowOf(reader.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		reader.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(100);
		assertEquals(View.VISIBLE, reader.txt_net_notice.getVisibility());
		controller.destroy();
	}

	/**
	 * Opening row 19, the last row of the first page, makes the reader fetch the list's next page,
	 * so its pager holds 40 articles.
	 */
	@Test
	public void readerLoadsTheListsNextPageAtTheEndAndRendersWeibo() throws Exception {
		ReadingListActivity list = openTile("酒店资讯");
		ActivityController<ReadingActivity> controller = openItem(list, 19);
		assertEquals(40, controller.get().viewPagerAdapter.getCount());
		controller.destroy();
		scrollToEnd(list); // back on the list, the next page follows the one the reader loaded
		assertEquals(47, ReadingListActivity.adapter.getCount());
		// On the last of the 47 articles, swiping left loads nothing more and raises the
		// last-article toast. The Weibo tile then checks that a post is rendered with its text and
		// its repost and comment counts.
		controller = openItem(list, 40);
		ReadingActivity reader = controller.get();
		reader.viewpager_reading.setCurrentItem(46);
		settle(1000);
		assertEquals(47, reader.viewPagerAdapter.getCount());
		swipe(reader.viewpager_reading, -300);
		assertEquals("已是最后一篇", ShadowToast.getTextOfLatestToast());
		controller.destroy();
		list = openTile("微博精选");
		controller = openItem(list, 0);
		WebView web = (WebView) page(controller.get()).findViewById(R.id.wv_reading_content);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("今天的日落太美了") && html.contains("转发 0 评论 13"));
		controller.destroy();
	}

	/**
	 * openToday never logs in, so the first favourite tap must be refused. openTile does log in.
	 * The two passes then open row 0 of the same list: the first pass adds the favourite and the
	 * second removes it. Each pass checks the star drawable, the local database and the server's
	 * own flag.
	 */
	@Test
	public void favouriteNeedsLoginThenAddsAndRemovesTheShownArticle() throws Exception {
		FlipHorizontalLayoutActivity flip = openToday();
		flip.flipView.findViewById(R.id.readingitem_2layout).performClick();
		ActivityController<ReadingActivity> controller = next(flip, ReadingActivity.class);
		settle(1500);
		assertEquals("请先登录！", collect(controller.get()));
		controller.destroy();
		ReadingListActivity list = openTile("酒店资讯");
		for (boolean on : new boolean[] { true, false }) {
			controller = openItem(list, 0); // the star of the first row shows whether it is a favourite
			ReadingActivity reader = controller.get();
			View shown = page(reader);
			assertEquals(on ? R.drawable.collect_normal : R.drawable.collect_highlight, star(reader));
			assertEquals(on ? "收藏成功！" : "取消收藏成功！", collect(reader));
			assertEquals(on ? R.drawable.collect_highlight : R.drawable.collect_normal, star(reader));
			assertEquals(on, reader.databaseHelper.isArticleExist(1001));
			assertEquals(on, new ParseReadingContent(reader).getArticleFromNet(1001, 10).getFavorited());
			reader.viewpager_reading.setCurrentItem(3, false); // the page left behind comes off the pager
			settle(500);
			assertNull(shown.getParent());
			controller.destroy();
		}
	}

	/**
	 * Share must start ShareAllGird, passing the shown article's title and a text that holds the
	 * article's link.
	 */
	@Test
	public void shareOpensTheShareScreenWithTheShownArticle() throws Exception {
		ActivityController<ReadingActivity> controller = openItem(openTile("酒店资讯"), 0);
		ReadingActivity reader = controller.get();
		reader.findViewById(R.id.linear_reading_more_share).performClick();
		Intent share = shadowOf(reader).getNextStartedActivity();
		assertEquals(ShareAllGird.class.getName(), share.getComponent().getClassName());
		assertEquals("北京酒店收益管理周报 第1期", share.getStringExtra("title"));
		assertTrue(share.getStringExtra("text").contains("http://m.reader.example/article/1001"));
		controller.destroy();
	}

	/**
	 * Throw must start ThrowActivity with the shown article's id in the readingid extra.
	 */
	@Test
	public void throwButtonOpensThrowForTheShownArticle() throws Exception {
		ActivityController<ReadingActivity> controller = openItem(openTile("酒店资讯"), 0);
		controller.get().findViewById(R.id.ibtn_reading_throw).performClick();
		Intent to = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ThrowActivity.class.getName(), to.getComponent().getClassName());
		assertEquals(1001, to.getIntExtra("readingid", 0));
		controller.destroy();
	}

	/**
	 * Calls the page's JavaScript bridge named javabean by reflection, as the page's script would,
	 * to open the image pager. setAccessible lets the call work even if the bridge class is not
	 * public.
	 */
	@Test
	public void pictureOpensTheImagePagerAndSavesTheShownPicture() throws Exception {
		Robolectric.buildActivity(Data_FlowActivity.class).setup().get().findViewById(R.id.tw_mode_layout).performClick();
		ActivityController<ReadingActivity> controller = openItem(openTile("酒店资讯"), 1);
		WebView web = (WebView) page(controller.get()).findViewById(R.id.wv_reading_content);
		Object bridge = shadowOf(web).getJavascriptInterface("javabean");
		Method show = bridge.getClass().getMethod("showImage", String.class);
		show.setAccessible(true);
		show.invoke(bridge, "file:///mnt/sdcard/sample_reading/pic/1002/a1");
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		ShowImageActivity pictures = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.image_pager);
		assertEquals(2, pager.getAdapter().getCount());
		// External storage must report mounted for the save to go ahead. The target file is
		// deleted first so that the isFile check proves this save wrote it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/mnt/sdcard/acme_reading/acme/a1.png").delete();
		pictures.findViewById(R.id.btn_saveimg).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File("/mnt/sdcard/acme_reading/acme/a1.png").isFile());
		File blocked = new File("/mnt/sdcard/acme_reading/acme/a1.png"); // a folder in the way: the copy fails and says so
		blocked.delete();
		blocked.mkdir();
		pictures.findViewById(R.id.btn_saveimg).performClick();
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		blocked.delete();
		// A picture path that does not exist, and an intent with no path at all, both make
		// ShowImageActivity finish at once.
		for (Intent gone : new Intent[] { new Intent().putExtra(ShowImageActivity.CHANNEL, "/mnt/sdcard/sample_reading/pic/gone/a1"), new Intent() })
			assertTrue(Robolectric.buildActivity(ShowImageActivity.class, gone).setup().get().isFinishing());
		controller.destroy();
	}

	@Test
	public void pushedArticleIsShown() throws Exception {
		// A launch that carries a readingid extra shows the pushed article in
		// ReadingNotificationActivity.
		LaucherActivity home = Robolectric.buildActivity(LaucherActivity.class, new Intent().putExtra("readingid", 1005)).setup().get();
		shadowOf(home).getNextStartedActivity(); // the splash, over the article
		Activity pushed = next(home, ReadingNotificationActivity.class).get();
		settle(1000);
		assertTrue(text(pushed.getWindow().getDecorView(), R.id.txt_readingcontent_title).endsWith("第5期"));
	}

	// ---- the user's steps ----

	static FlipHorizontalLayoutActivity openToday() throws Exception {
		// Taps the today-topic view on a fresh home screen and returns the flip layout once its
		// first page has had time to load. It does not log in.
		ActivityController<LaucherActivity> home = AppHost.launch();
		home.get().findViewById(R.id.view_today_topic).performClick();
		FlipHorizontalLayoutActivity flip = next(home.get(), FlipHorizontalLayoutActivity.class).get();
		home.destroy();
		settle(1000);
		return flip;
	}

	/**
	 * Gives the resource id that the collect button's background was inflated from, so tests can
	 * compare it with R.drawable.collect_normal and collect_highlight.
	 */
	static int star(ReadingActivity reader) {
		return shadowOf(reader.ibtn_reading_collect.getBackground()).getCreatedFromResId();
	}

	/**
	 * Taps the collect button and waits for the server reply. It returns the latest toast, so the
	 * result is only meaningful when this tap raised one.
	 */
	static String collect(ReadingActivity reader) throws Exception {
		reader.findViewById(R.id.ibtn_reading_collect).performClick();
		settle(800);
		return ShadowToast.getTextOfLatestToast();
	}

	/** From the home screen: logs in as reader@example.com, then opens the tile of that title. */
	static ReadingListActivity openTile(String title) throws Exception {
		// The home screen is paused and resumed after logging in so that it goes through onResume
		// again with the user set. Only the first grid page of tiles is searched; a title that is
		// not found there fails with AssertionError.
		ActivityController<LaucherActivity> home = AppHost.launch();
		AppHost.logIn("reader@example.com", "secret1");
		home.pause().resume();
		settle(1500);
		ViewPager pages = (ViewPager) home.get().findViewById(R.id.views);
		GridView grid = (GridView) pages.getChildAt(0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (title.equals(text(grid.getChildAt(i), R.id.txt_module_title))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				ReadingListActivity list = next(home.get(), ReadingListActivity.class).get();
				home.destroy();
				settle(1500);
				return list;
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/**
	 * Taps the row at the given adapter index, using index + 1 as the list position, and returns
	 * the reader it started once the article has loaded.
	 */
	static ActivityController<ReadingActivity> openItem(ReadingListActivity list, int index) throws Exception {
		ListView rows = list.listView.getRefreshableView();
		rows.performItemClick(ReadingListActivity.adapter.getView(index, null, rows), index + 1, index + 1);
		ActivityController<ReadingActivity> reader = next(list, ReadingActivity.class);
		settle(1500);
		return reader;
	}

	/**
	 * Takes the next intent the given activity started, checks that it targets the expected class,
	 * and builds and sets up that activity from the intent. It throws if nothing was started.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Selects the last row and lets the main looper lay it out. It then calls the list's scroll
	 * listener itself, with the last two rows visible and the idle state, which is what makes the
	 * list ask for its next page; settle then waits for that page.
	 */
	static void scrollToEnd(ReadingListActivity list) throws Exception {
		ListView rows = list.listView.getRefreshableView();
		rows.setSelection(rows.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((AbsListView.OnScrollListener) list.listView).onScroll(rows, rows.getCount() - 2, 2, rows.getCount());
		((AbsListView.OnScrollListener) list.listView).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle(1000);
	}

	/**
	 * Sends a touch down at (400, 200), four moves a quarter of dx apart every 20 ms, and an up at
	 * 100 ms. For dx = -300 the x steps are 325, 250, 175, 100, a leftward swipe to the next page;
	 * a positive dx goes back.
	 */
	static void swipe(View view, int dx) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 400 + dx * i / 4, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 + dx, 200, 0));
	}

	/**
	 * Returns the ReadingView at the pager's current position, the article on screen.
	 */
	static ReadingView page(ReadingActivity reader) {
		return reader.viewPagerAdapter.getItem(reader.viewpager_reading.getCurrentItem());
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int titleColor(View row) {
		return ((TextView) row.findViewById(R.id.id_readingitem_title)).getCurrentTextColor();
	}
}
