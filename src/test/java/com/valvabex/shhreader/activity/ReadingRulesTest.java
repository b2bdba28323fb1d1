/*
 * Robolectric tests for the rules under the reading flows. The first checks how a refresh merges
 * newer articles into the shown list. The second checks when the flow setting lets ReadingView
 * download pictures on wifi or mobile. The third checks that the list and the flip layout start
 * from page one and fetch page two, and how TravelAdapter groups items into rows. setUp borrows
 * ReadingJobsTest's setup, and ReadingJobsTest's scrollToEnd and swipe drive the screens.
 */
package com.valvabex.shhreader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppHost.settle;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.TravelAdapter;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.content.ParseReadingContent;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.ui.ReadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** The rules the Reading jobs rest on: refresh merge, the flow setting's picture rule, the pages to load. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest {

	@Before
	public void setUp() throws Exception {
		new ReadingJobsTest().setUp();
	}

	/**
	 * Builds a reading list for type 10 directly, without the home screen, and waits for its first
	 * page.
	 */
	static ReadingListActivity list() throws Exception {
		ReadingListActivity list = Robolectric.buildActivity(ReadingListActivity.class,
				new Intent().putExtra("typeid", "10")).setup().get();
		settle(1500);
		return list;
	}

	@Test
	public void refreshPutsOnlyTheItemsNewerThanTheHeadAtTheTopInOrder() throws Exception {
		// The first three rows are removed from the adapter's own list, so the refresh sees them
		// as newer than the head. Both refreshes must put back exactly those three, in order, at
		// the top, for 20 rows in all; the second refresh adds no duplicates.
		ReadingListActivity list = list();
		List shown = ReadingListActivity.adapter.GetData();
		List<Object> newer = new ArrayList<Object>(shown.subList(0, 3));
		shown.subList(0, 3).clear();
		for (int i = 0; i < 2; i++) {
			list.findViewById(R.id.reading_refresh_btn).performClick();
			settle(1000);
			assertEquals(20, ReadingListActivity.adapter.getCount());
			for (int k = 0; k < 3; k++)
				assertEquals(((ReadingItemEntity) newer.get(k)).getReadId(), ReadingListActivity.adapter.getId(k));
		}
		shown.clear(); // a list that shows nothing takes all the refresh brings
		list.findViewById(R.id.reading_refresh_btn).performClick();
		settle(1000);
		assertEquals(20, ReadingListActivity.adapter.getCount());
	}

	@Test
	public void picturesAreFetchedAlwaysNeverOrOnWifiOnlyAsTheFlowSays() throws Exception {
		// The default active network under Robolectric serves as the mobile case. Each case sets
		// the network and the flow value, deletes article 1047's picture file, and loads the
		// article again. Flow 1 downloads even on mobile, flow 2 never downloads, and flow 3
		// downloads on wifi only. The assertion message names the failing case.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		Object[][] cases = { { 1, mobile, true }, { 2, wifi, false }, { 3, wifi, true }, { 3, mobile, false } };
		for (Object[] c : cases) {
			shadowOf(cm).setActiveNetworkInfo((NetworkInfo) c[1]);
			ReadingsConfigure.flow = (Integer) c[0];
			File picture = new File("/mnt/sdcard/sample_reading/pic/1047/a6");
			picture.delete();
			ReadingView view = new ReadingView(activity);
			view.setArticleId(1047);
			view.setContentData(new ParseReadingContent(activity).getArticleFromNet(1047, 10));
			view.start(true);
			settle(800);
			assertEquals("flow " + c[0] + " wifi " + (c[1] == wifi), c[2], picture.isFile());
		}
	}

	@Test
	public void listsLoadTheNextPageFromPageOneAndFlipRowsHoldFive() throws Exception {
		// Runs twice so that the static page counters are shown to start from page one for each
		// new screen. After one scroll the list is on page 2 and row 20 holds article 1021.
		for (int run = 0; run < 2; run++) {
			ReadingListActivity list = list();
			ReadingJobsTest.scrollToEnd(list);
			assertEquals(2, ReadingListActivity.pageIndex);
			assertEquals(1021, ReadingListActivity.adapter.getId(20));
			FlipHorizontalLayoutActivity flip = Robolectric.buildActivity(FlipHorizontalLayoutActivity.class,
					new Intent().putExtra("typeid", "10")).setup().get();
			settle(1500);
			// Twenty items at five per row make four flip pages, so three swipes reach the last
			// page and trigger the load of page 2, giving 40 items.
			for (int k = 0; k < 3; k++) // to the last of four pages, before the next page is in
				ReadingJobsTest.swipe(flip.flipView, -300);
			settle(1500);
			assertEquals(2, FlipHorizontalLayoutActivity.pageIndex);
			assertEquals(40, FlipHorizontalLayoutActivity.adapter.GetData().size());
		}
		List<ReadingItemEntity> items = new ArrayList<ReadingItemEntity>();
		TravelAdapter rows = new TravelAdapter(Robolectric.buildActivity(Activity.class).get(), items, null, null);
		// TravelAdapter's row count follows item count as ceil(n / 5): 0 items give 0 rows, 1 to 5
		// give 1 row, and 6 give 2 rows.
		for (int expected : new int[] { 0, 1, 1, 1, 1, 1, 2 }) {
			assertEquals(expected, rows.getCount());
			items.add(new ReadingItemEntity());
		}
	}
}
