/*
 * Robolectric tests for the Sina Weibo timeline and post-detail screens against the stub server.
 * timeline sets everything up in order: it binds the account in the settings, launches home, taps
 * the Weibo tile and builds the list screen from the intent that tile started. detail taps a row
 * and builds the detail screen the same way. A cache file under SINA is what lets the list show
 * posts offline, and the tests read and edit that file. loaded checks that an image is visible and
 * differs from its placeholder, and loaders counts the image-loader threads so a test can see them
 * end.
 */
package com.valvabex.shhreader.activity.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.LaucherActivity;
import com.valvabex.shhreader.activity.SetActivity;
import com.valvabex.shhreader.activity.SocialAccountManagerActivity;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.entity.Module;
import com.valvabex.shhreader.utils.FileUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
	/**
	 * Directory of the timeline cache; the tests delete and read the file named "sinacache.+" in
	 * it.
	 */
	static final String SINA = "/mnt/sdcard/example_reading/sina/";

	/** Binds Sina Weibo in the settings, starts the app and taps the Sina Weibo tile. */
	static SinaWeiboListActivity timeline() throws Exception {
		StubServer.start();
		// Without this reset, home might treat the database as busy and not load.
		LaucherDataConfigure.databaseOprating = false; // a new process; another test's home may hold it
		// Storage is reported mounted before any screen touches the cache directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Removing the cache means the first timeline comes from the server, not from an earlier
		// test.
		new File(SINA + "sinacache.+").delete();
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.social_account_layout).performClick();
		Activity social = Robolectric.buildActivity(SocialAccountManagerActivity.class,
				shadowOf(set).getNextStartedActivity()).setup().get();
		social.findViewById(R.id.ibtn_sina_binding).performClick();
		// Lets the binding finish before home is built.
		AppHost.settle(200);
		LaucherActivity home = Robolectric.buildActivity(LaucherActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The first started intent is the splash screen's; taking it here leaves the tile's intent
		// for the call after the click.
		shadowOf(home).getNextStartedActivity(); // the splash
		ViewPager pages = (ViewPager) home.findViewById(R.id.views);
		GridView grid = (GridView) pages.getChildAt(pages.getCurrentItem());
		// Every cell whose module id is -100 is clicked; there is no break.
		for (int i = 0; i < grid.getCount(); i++)
			if (grid.getItemAtPosition(i) != null && ((Module) grid.getItemAtPosition(i)).getId() == -100)
				grid.performItemClick(grid.getChildAt(i), i, i);
		SinaWeiboListActivity list = Robolectric.buildActivity(SinaWeiboListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Gives the first page of posts time to arrive.
		AppHost.settle(3000);
		return list;
	}

	@Test
	public void timelinePagesRefreshesAndIsShownOffline() throws Exception {
		SinaWeiboListActivity list = timeline();
		ListView lv = (ListView) list.findViewById(R.id.list_id);
		// The first page holds 20 posts.
		assertEquals(20, list.weiboAdapter.getCount());
		lv.setSelection(0); // the user scrolls to the top
		AppHost.settle(1500);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("旅行的猫", text(row, R.id.txt_sinaweibo_item_user_name));
		assertTrue(text(row, R.id.txt_sinaweibo_item_puttime).matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
		assertEquals("今天的日落太美了，分享给大家。 #1", text(row, R.id.txt_sinaweibo_item_turn));
		assertEquals("评论(13)", text(row, R.id.txt_sinaweibo_item_comment_sum));
		// The images must have been replaced by pictures from the server.
		loaded(row, R.id.img_sinaweibo_item_user_icon, R.drawable.user_icon_default);
		loaded(row, R.id.img_sinaweibo_item_turn_img, R.drawable.user_icon_default);
		row = lv.getAdapter().getView(1, null, lv); // a retweet with the original's picture
		assertEquals("@海边的风: 大家出行注意天气变化。 #10", text(row, R.id.txt_sinaweibo_item_source));
		loaded(row, R.id.img_sinaweibo_item_source_img, R.drawable.weibo_default);

		String token = list.token; // a refresh that fails (the token expired) leaves the next page as it was
		// An empty token makes the refresh fail.
		list.token = "";
		list.findViewById(R.id.ibtn_sinaweibo_refresh).performClick();
		AppHost.settle(1500);
		// Restored before paging, so the footer loads below use a valid token.
		list.token = token;
		// two taps on the footer while both workers are still busy: each tap loads its own page, once
		CountDownLatch busy = new CountDownLatch(1);
		for (int i = 0; i < 2; i++)
			list.executorService.submit(() -> { busy.await(); return null; });
		// Position 20 is just after the 20 rows, which is where the footer sits.
		lv.performItemClick(list.list_footer, 20, 20);
		lv.performItemClick(list.list_footer, 20, 20);
		busy.countDown();
		Thread.sleep(2000); // both replies are in before either is handled
		AppHost.settle(500);
		// 20 plus the 5 posts of the second page, loaded once even though the footer was tapped
		// twice.
		assertEquals(25, list.weiboAdapter.getCount());
		assertEquals("总共25条微博", list.list_footer_txt1.getText().toString());
		// A refresh with a valid token keeps all 25 posts.
		list.findViewById(R.id.ibtn_sinaweibo_refresh).performClick();
		AppHost.settle(2000);
		assertEquals(25, list.weiboAdapter.getCount());

		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The broadcast makes the open list recheck the network and show its offline notice.
		list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.settle(100);
		assertEquals(View.VISIBLE, list.txt_list_net_notice.getVisibility());
		// Built with no intent while offline, the screen fills itself from the cache with the 25
		// posts.
		SinaWeiboListActivity offline = Robolectric.buildActivity(SinaWeiboListActivity.class).setup().get();
		assertEquals(25, offline.weiboAdapter.getCount());
		// a post without its user: "未知" and the default icon, in the list and in its detail
		JSONObject cache = new JSONObject(FileUtils.readTextFile(SINA, "sinacache.+"));
		// Removing the user from the first cached post tests the fallback name and icon.
		cache.getJSONArray("statuses").getJSONObject(0).remove("user");
		FileUtils.writeTextFile(SINA, "sinacache", cache.toString());
		// A new screen reads the edited cache.
		offline = Robolectric.buildActivity(SinaWeiboListActivity.class).setup().get();
		ListView olv = (ListView) offline.findViewById(R.id.list_id);
		row = olv.getAdapter().getView(0, null, olv);
		assertEquals("未知", text(row, R.id.txt_sinaweibo_item_user_name));
		assertEquals(row.getResources().getDrawable(R.drawable.user_icon_default).getConstantState(),
				((ImageView) row.findViewById(R.id.img_sinaweibo_item_user_icon)).getDrawable().getConstantState());
		assertEquals("未知", text(detail(offline, 0).get().getWindow().getDecorView(), R.id.txt_sinaweibo_detail_user_name));
		shadowOf(cm).setActiveNetworkInfo(network);
		// Back online, the broadcast hides the notice again.
		list.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.settle(100);
		assertEquals(View.GONE, list.txt_list_net_notice.getVisibility());
	}

	@Test
	public void detailShowsRetweetCommentsAndBigPicture() throws Exception {
		SinaWeiboListActivity list = timeline();
		// Row 1 is the retweet; its original's text and picture must appear in the detail.
		SinaWeiboDetailActivity d = detail(list, 1).get();
		assertEquals("@海边的风: 大家出行注意天气变化。 #10", text(d.getWindow().getDecorView(), R.id.txt_detail_source_content));
		loaded(d.getWindow().getDecorView(), R.id.img_detail_source_turnimg, R.drawable.sina_image_nophoto_l);
		d.finish();

		ActivityController<SinaWeiboDetailActivity> shown = detail(list, 0);
		d = shown.get();
		View screen = d.getWindow().getDecorView();
		assertEquals("旅行的猫", text(screen, R.id.txt_sinaweibo_detail_user_name));
		loaded(screen, R.id.img_detail_user_icon, R.drawable.sina_image_nophoto_s);
		loaded(screen, R.id.img_detail_turn_img, R.drawable.sina_image_nophoto_l);
		// The first page of comments holds 10, and two footer taps bring 13 with a toast that no
		// more remain.
		assertEquals(10, d.commentAdapter.getCount());
		for (int i = 0; i < 2; i++) {
			d.list_footer.performClick();
			AppHost.settle(1500);
		}
		assertEquals(13, d.commentAdapter.getCount());
		assertEquals("没有其他评论了", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.imgbtn_sinaweibo_detail_refresh).performClick();
		AppHost.settle(2000);
		// A refresh goes back to the first 10 comments and keeps a single footer.
		assertEquals(10, d.commentAdapter.getCount());
		assertEquals(1, d.lv_sinaweibo_detail_comment.getFooterViewsCount());

		// Tapping the picture opens the dialog with the big image and its close button.
		d.findViewById(R.id.img_detail_turn_img).performClick();
		AppHost.settle(2000);
		assertTrue(d.loadImgDialog.isShowing());
		assertEquals(View.VISIBLE, d.iv_close_bigimg.getVisibility());
		assertTrue(d.iv_big.getDrawable() != null);
		d.iv_close_bigimg.performClick();
		assertFalse(d.loadImgDialog.isShowing());
		// One loader worker is expected to go once the detail screen is destroyed.
		int loaders = loaders(); // leaving the screen ends its workers
		shown.destroy();
		assertTrue(d.executorService.isShutdown());
		// The worker needs time to stop after shutdown before the threads are counted again.
		AppHost.settle(500);
		assertEquals(loaders - 1, loaders());
	}

	static ActivityController<SinaWeiboDetailActivity> detail(SinaWeiboListActivity list, int position) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.list_id);
		// A null convertView binds a fresh row for the tapped position.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		ActivityController<SinaWeiboDetailActivity> d = Robolectric.buildActivity(SinaWeiboDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		// Gives the post's comments and pictures time to load.
		AppHost.settle(2500);
		return d;
	}

	/** Live image-loader workers (SinaWeiboImageLoader threads). */
	static int loaders() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().startsWith("com.valvabex.shhreader.utils.SinaWeiboImageLoader")) {
					n++;
					break;
				}
		return n;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The picture came from the server: shown, and no longer the placeholder. */
	static void loaded(View root, int id, int placeholder) {
		ImageView image = (ImageView) root.findViewById(id);
		assertEquals(View.VISIBLE, image.getVisibility());
		// Compared by constant state, so any drawable not built from the placeholder resource
		// passes.
		assertNotEquals(root.getResources().getDrawable(placeholder).getConstantState(), image.getDrawable().getConstantState());
	}
}
