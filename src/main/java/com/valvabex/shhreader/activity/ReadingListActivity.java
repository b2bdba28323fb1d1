/*
 * Displays a paged list of reading items for one subscription type, requesting 20 per page from a
 * remote endpoint, or reading stored rows from the local database when no network was found at
 * start-up. onCreate takes the type id from the intent, wires the views and starts the first
 * PageTask. Pull-to-refresh and the refresh button start head refreshes, and reaching the list end
 * starts the next page. Each PageTask builds its list off the UI thread, then onPostExecute
 * replaces, prepends to or appends to the shared adapter and saves unseen items. typeId,
 * pageIndex, hasmore and adapter are static and shared by every instance.
 */
package com.valvabex.shhreader.activity;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.ReadingListAdapter;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.entity.SubscribeTypeEntity;
import com.valvabex.shhreader.utils.MessageDialog;
import com.valvabex.shhreader.utils.NetworkChecker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingListActivity extends ListActivity {

	PullToRefreshListView listView;
	private ImageButton readinglist_back;
	private TextView txtAppTitle;
	ProgressBar reading_progress_bar;
	ImageButton reading_refresh_btn;
	ProgressBar readingBody_progressBar;
	Animation operatingAnim;
	private LinearLayout viewFooter;
	/**
	 * Static so PageTask can reach the current adapter. Initial loads, local loads and refreshes
	 * of an empty list replace it with a new one.
	 */
	public static ReadingListAdapter adapter;
	ProgressBar list_footer_progress;
	TextView tvFooterMore;
	public static LoadFinishListener dataListener;

	Resources res;

	FinalBitmap finalBitmap;
	FinalHttp finalHttp;
	FinalDb finalDb;
	public static String typeId;
	int lastItem;
	/**
	 * Highest page requested by next-page loads. Being static, it would carry over from an earlier
	 * instance, which is why onCreate resets it.
	 */
	public static int pageIndex = 1;
	/**
	 * Set from the has_more flag of each successful remote response, refreshes included. While
	 * false, reaching the list end shows the last-page dialog instead of loading.
	 */
	public static boolean hasmore = true;
	/**
	 * Items currently shown. Initial and first-page loads replace it, and refresh deduplication
	 * compares fetched ids against its first 20 entries.
	 */
	List listReadingItem = new ArrayList();
	PageTask nextPageTask;

	/**
	 * Set once in InitialControls. Every PageTask started by this activity then chooses between
	 * remote and local data by it.
	 */
	boolean isNetworkAvailable = true;

	private ApplicationConfig applicationConfig;

	public static int collect_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_list);

		applicationConfig = (ApplicationConfig) getApplication();

		applicationConfig.getDataFlowControl();

		finalHttp = new FinalHttp();

		finalDb = applicationConfig.getFinalDb();

		finalBitmap = FinalBitmap
				.create(this, "/mnt/sdcard/app_reading/article/");
		finalBitmap.configLoadingImage(R.drawable.list_def_img);
		res = this.getResources();

		Intent intent = this.getIntent();
		// Without extras, typeId keeps the static value left by an earlier instance.
		if (intent.getExtras() != null) {
			typeId = intent.getExtras().getString("typeid");
		}
		InitialControls();
		BindControls();
		// The static counter may hold a value from an earlier instance, so it is reset before the
		// first load.
		pageIndex = 1;
		// Page 0 marks the initial load. An empty result shows the no-data dialog, and a non-empty
		// one becomes the list under a new adapter.
		new PageTask(this, 0, true).execute();

	}

	private void BindControls() {

		reading_refresh_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 marks a head refresh, which fetches page 1 and keeps only the items not
				// already shown.
				new PageTask(ReadingListActivity.this, -1, true).execute();
				listView.setRefreshing();

			}
		});

		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				Log.e("setOnRefreshListener", "onRefresh");

				String label = DateUtils
						.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

				// Stamps the pull header with the current date and time, then runs the same head
				// refresh the button starts.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new PageTask(ReadingListActivity.this, -1, true).execute();
			}
		});
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				Log.e("setOnRefreshListener", "onLastItemVisible");
				Log.e("setOnRefreshListener", hasmore + "");
				Log.e("setOnRefreshListener", lastItem
						+ "onLastItemVisible" + adapter.getCount());
				if (hasmore) {
					// The counter advances only with the task that loads that page, and not while
					// the previous next-page task is still running.
					if (isNetworkAvailable && (nextPageTask == null
							|| nextPageTask.getStatus() == AsyncTask.Status.FINISHED)) {
						pageIndex++;
						nextPageTask = new PageTask(ReadingListActivity.this, pageIndex, false);
						nextPageTask.execute();
					}
				} else {
					MessageDialog.showMessage("最后一页了！",
							ReadingListActivity.this, true, false);
				}

			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RedirectDetailActivity(view, position);
				Log.e("readingid_txt", position + "");
			}

			// The item id is read from a text view inside the tapped row and must parse as an
			// integer. The row title turns gray, and the stored item with that id, if any, is
			// marked read.
			private void RedirectDetailActivity(View view, int dReadingLocation) {

				Intent article_intent = new Intent(ReadingListActivity.this,
						ReadingActivity.class);
				article_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TextView readingid_txt;
				TextView article_txtTitle;
				readingid_txt = (TextView) view
						.findViewById(R.id.id_readingitem_readingid);
				article_txtTitle = (TextView) view
						.findViewById(R.id.id_readingitem_title);
				article_txtTitle.setTextColor(Color.GRAY);
				Log.e("readingid_txt", readingid_txt.getText().toString());
				int readingId = Integer.parseInt(readingid_txt.getText()
						.toString());
				ReadingItemEntity storedItem = (ReadingItemEntity) finalDb
						.findByMyWhere("readId=" + readingId,
								ReadingItemEntity.class);
				if (storedItem != null) {
					storedItem.setReaded(true);
					finalDb.update(storedItem);
				}

				Log.e("position", dReadingLocation + "");
				// The detail screen gets its context through static AppConstants fields rather
				// than intent extras. typeId must be numeric here or parseInt throws.
				AppConstants.dTypeId = Integer.parseInt(typeId);
				AppConstants.dCurPageIndex = pageIndex;
				AppConstants.dHasMore = hasmore;
				AppConstants.dReadingId = readingId;
				AppConstants.dReadingLocation = dReadingLocation;
				startActivity(article_intent);

			}

		});

		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {

			}
		});

	}

	private void InitialControls() {
		listView = (PullToRefreshListView) this
				.findViewById(R.id.listimage);
		listView.setMode(Mode.BOTH);
		listView.setFocusable(true);
		readingBody_progressBar = (ProgressBar) this
				.findViewById(R.id.readingBody_progressBar);

		// Checked only here, so PageTasks started later in this activity do not re-check
		// connectivity.
		isNetworkAvailable = NetworkChecker
				.isNetworkAvailable(getApplicationContext());

		if (isNetworkAvailable) {
			readingBody_progressBar.setVisibility(View.VISIBLE);
		} else {
			readingBody_progressBar.setVisibility(View.GONE);
		}
		txtAppTitle = (TextView) findViewById(R.id.readings_txtTitle);
		List<SubscribeTypeEntity> typeList = null;
		// A missing or non-numeric typeId skips the lookup, leaving the layout's title and the
		// static collect_type unchanged.
		try {
			int subId = Integer.parseInt(typeId);
			typeList = finalDb
					.findAllByWhere(SubscribeTypeEntity.class, "subid=" + subId);
		} catch (NumberFormatException e) {
		}
		if (typeList != null && typeList.size() > 0) {
			String article_title = typeList.get(0).getHome_title();
			txtAppTitle.setText(article_title);
			// collect_type is static, so it keeps the value of the last type that matched in any
			// instance.
			collect_type = typeList.get(0).getCollect_type();
		}
		readinglist_back = (ImageButton) findViewById(R.id.readinglist_back);
		readinglist_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reading_refresh_btn = (ImageButton) findViewById(R.id.reading_refresh_btn);
		reading_progress_bar = (ProgressBar) this
				.findViewById(R.id.reading_progress_bar);
		// Spun on the refresh button while a PageTask runs. onPreExecute starts it and
		// onPostExecute clears it.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	/**
	 * Loads one page of items in the background and applies it to the activity on the UI thread.
	 * curPageIndex selects the mode: -1 is a head refresh, 0 the initial load, 1 a first-page
	 * reload, and higher values append a further page. isLocalData records that the rows came from
	 * the database, which makes onPostExecute rebuild the adapter from them.
	 */
	public static class PageTask
			extends
			AsyncTask<String, Integer, List<ReadingItemEntity>> {
		final ReadingListActivity activity;
		boolean isRefresh = false;
		int curPageIndex;
		boolean isLocalData = false;

		public PageTask(ReadingListActivity activity, int curPageIndex,
				boolean isRefresh) {
			this.curPageIndex = 0;
			this.activity = activity;
			this.curPageIndex = curPageIndex;
			this.isRefresh = isRefresh;

		}

		@Override
		protected List<ReadingItemEntity> doInBackground(String... params) {
			List<ReadingItemEntity> listReadingItem2 = null;
			// The requested page is never below 1, so a refresh (-1) and the initial load (0) both
			// request page 1. The field keeps the mode for the switch below.
			int curPageIndex = this.curPageIndex > 0 ? this.curPageIndex : 1;
			if (activity.isNetworkAvailable) {

				listReadingItem2 = new ArrayList<ReadingItemEntity>();
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("pagesize", "20");
				ajaxParams.put("pageindex", curPageIndex + "");
				ajaxParams.put("typeid", typeId + "");

				String readinglistData = (String) activity.finalHttp
						.postSync(
								"http://api.reading.example/v2/getreadingitemlist",
								ajaxParams);

				// A null response leaves the list empty, which cases 0 and 1 then turn into null.
				if (null != readinglistData) {
					JSONObject rootJsonObject;
					try {
						Log.e("weibo", readinglistData);
						rootJsonObject = new JSONObject(readinglistData);
					} catch (JSONException e) {
						// Malformed JSON yields null, which onPostExecute reports as no data.
						return null;
					}
					int resultCode = rootJsonObject.optInt("result");
					// Any other result code leaves the list empty.
					if (resultCode == 1) {
						hasmore = rootJsonObject.optBoolean("has_more");
						JSONArray jsonArray = rootJsonObject
								.optJSONArray("data");
						if (null == jsonArray) {
							return null;
						}
						JSONObject tempJson = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							tempJson = jsonArray.optJSONObject(i);
							ReadingItemEntity readingItemEntity = new ReadingItemEntity();
							readingItemEntity.setAdd_time((tempJson
									.optString("addtime")));
							readingItemEntity.setAuther_name((tempJson
									.optString("authername")));
							readingItemEntity.setDescription((tempJson
									.optString("description")));
							readingItemEntity.setReaded(false);

							readingItemEntity.setLink((tempJson
									.optString("link")));
							readingItemEntity.setPub_date((tempJson
									.optString("pubdate")));
							readingItemEntity.setReadId((tempJson
									.optInt("readingid")));
							readingItemEntity.setSource((tempJson
									.optString("source")));
							readingItemEntity.setThumbnail((tempJson
									.optString("thumbnail")));
							readingItemEntity.setTitle((tempJson
									.optString("title")));
							readingItemEntity.setType_id((tempJson
									.optString("typeid")));
							readingItemEntity.setShare_num(tempJson
									.optInt("share_num"));
							readingItemEntity.setComment_num(tempJson
									.optInt("comment_num"));
							listReadingItem2.add(readingItemEntity);
						}
					}
				}
				// Switches on the field, not the clamped local value. Pages above 1 pass through
				// unchanged, even when empty.
				switch (this.curPageIndex) {
					case -1:

						List<ReadingItemEntity> listReadingItem_temp_new = new ArrayList<ReadingItemEntity>();

						if (activity.listReadingItem != null
								&& activity.listReadingItem.size() > 0
								&& listReadingItem2.size() > 0) {
							// If the newest fetched id equals the newest shown id, nothing is new
							// and the result becomes an empty list.
							if (listReadingItem2.get(0).getReadId() == ((ReadingItemEntity) (activity.listReadingItem
									.get(0))).getReadId()) {
								listReadingItem2 = listReadingItem_temp_new;
								break;
							}
							int new_size;
							int old_size;
							// Only the first 20 items of each list are compared. For example,
							// shown ids 10, 9, 8 and fetched ids 12, 11, 10 leave 12 and 11.
							new_size = listReadingItem2.size() > 20 ? 20
									: listReadingItem2.size();
							old_size = activity.listReadingItem.size() > 20 ? 20
									: activity.listReadingItem.size();
							boolean hasequals;
							hasequals = false;

							// each fetched item not already on the list is taken
							for (int m = 0; m < new_size; m++) {
								for (int j = 0; j < old_size; j++) {
									if (listReadingItem2.get(m)
											.getReadId() == ((ReadingItemEntity) (activity.listReadingItem
											.get(j))).getReadId()) {
										hasequals = true;
										break;
									}
								}
								if (hasequals == false) {
									listReadingItem_temp_new
											.add((ReadingItemEntity) (listReadingItem2
													.get(m)));
								}
								hasequals = false;
							}
							listReadingItem2 = listReadingItem_temp_new;
						}
						// With nothing shown yet, every fetched item is new.
						break;

					case 1:
					case 0:
						// An empty initial or first-page result becomes null, so onPostExecute
						// shows the no-data dialog.
						if (listReadingItem2.size() > 0) {
							break;
						}
						listReadingItem2 = null;
						break;
				}

			} else {
				// Offline, all stored rows of this type are returned, newest first by add_time.
				listReadingItem2 = activity.finalDb
						.findData(ReadingItemEntity.class, "type_id='"
								+ escapeSqlString(typeId) + "'", "add_time desc", 0);
				isLocalData = true;
				// Offline there is nothing new to refresh from, so a refresh returns null.
				if (this.curPageIndex == -1) {
					listReadingItem2 = null;
				}
			}
			return listReadingItem2;
		}

		@Override
		protected void onPostExecute(List<ReadingItemEntity> listReadingItem) {
			// Restores the refresh button's idle image and stops its animation.
			if (activity.operatingAnim != null) {
				activity.reading_refresh_btn.clearAnimation();
				activity.reading_refresh_btn
						.setBackgroundResource(R.drawable.reading_refresh);
			}
			if (listReadingItem == null) {
				// This uses the field, so -1 and 0 count as first-page here. Only offline
				// next-page loads get the timeout toast instead of the no-data dialog.
				if (activity.isNetworkAvailable || curPageIndex <= 1) {
					MessageDialog.showMessage("没有数据!", activity, false);
				} else {
					Toast.makeText(activity.getApplicationContext(),
							R.string.connection_timeout, Toast.LENGTH_SHORT)
							.show();
				}
				activity.listView.onRefreshComplete();
			} else {
				int size = listReadingItem.size();
				Log.e("size", size + "");
				Log.e("curPageIndex", this.curPageIndex + "");
				// An empty refresh result just means nothing was new, so it gets no message.
				if (size == 0 && this.curPageIndex != -1)
					MessageDialog.showMessage("没有数据!", activity, false);

				// Local rows always rebuild the adapter over the complete stored list.
				if (isLocalData) {
					adapter = new ReadingListAdapter(
							activity, listReadingItem,
							activity.finalBitmap, activity.finalDb);
					activity.listView.setAdapter(adapter);
					activity.readingBody_progressBar
							.setVisibility(View.GONE);
				} else {
					if (curPageIndex == -1) {

						// New items go in ahead of the shown ones through InsertData. With nothing
						// shown yet, the result becomes the list instead.
						if (adapter != null && activity.listReadingItem.size() > 0) {

							adapter.InsertData(listReadingItem);
						} else {
							// Nothing was shown: the refreshed items become the list.
							activity.listReadingItem = listReadingItem;
							adapter = new ReadingListAdapter(
									activity, activity.listReadingItem,
									activity.finalBitmap, activity.finalDb);
							activity.listView.setAdapter(adapter);
						}
					} else if (this.curPageIndex == 0) {
						// Initial load: the result becomes the list and the full-screen loading
						// spinner is hidden.
						activity.listReadingItem = listReadingItem;
						activity.readingBody_progressBar
								.setVisibility(View.GONE);
						adapter = new ReadingListAdapter(
								activity, activity.listReadingItem,
								activity.finalBitmap, activity.finalDb);
						activity.listView.setAdapter(adapter);

					}

					else if (this.curPageIndex == 1) {
						try {
							// A first-page reload empties the adapter's data and refills it in
							// place, keeping the same adapter.
							activity.listReadingItem = listReadingItem;
							if (adapter != null
									&& adapter.GetData() != null) {
								adapter.GetData().clear();
								adapter.AddMoreData(activity.listReadingItem);
							} else if (listReadingItem != null) {
								adapter = new ReadingListAdapter(
										activity,
										activity.listReadingItem,
										activity.finalBitmap, activity.finalDb);
								activity.listView.setAdapter(adapter);
							}
						} catch (Exception e) {
						}
					} else {

						// Pages above 1 are appended to the existing adapter.
						adapter.AddMoreData(listReadingItem);
					}

					// Only a remote head refresh reaches this with isRefresh set. It reports
					// success even when no item was new.
					if (isRefresh && curPageIndex == -1)
						MessageDialog.showMessage("更新成功！",
								activity, true, false);

					if (!isLocalData) {
						// Each fetched item is saved unless a row with its readId already exists,
						// so fetching the same page again adds no duplicate rows.
						for (int m = 0; m < listReadingItem.size(); m++) {
							ReadingItemEntity item = listReadingItem.get(m);
							ReadingItemEntity storedItem = (ReadingItemEntity) activity.finalDb
									.findByMyWhere(
											"readId=" + item.getReadId(),
											ReadingItemEntity.class);
							if (storedItem == null) {
								activity.finalDb.save(item);
							}
						}
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// The null path above completes the refresh too.
					activity.listView.onRefreshComplete();
					super.onPostExecute(listReadingItem);

				}

			}

		}

		@Override
		protected void onPreExecute() {
			if (activity.operatingAnim != null) {
				activity.reading_refresh_btn
						.setBackgroundResource(R.drawable.refreshing);
				activity.reading_refresh_btn
						.startAnimation(activity.operatingAnim);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	public static class UpdateListViewReceiver extends BroadcastReceiver {

		final ReadingListActivity activity;

		public UpdateListViewReceiver(ReadingListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	/**
	 * Advances the shared page counter and posts the next-page request asynchronously. The reply
	 * goes to ReadingListPageLoadCallback, not to PageTask.
	 */
	public static void getNextPage() {
		pageIndex++;
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("pagesize", "20");
		ajaxParams.put("pageindex", pageIndex + "");
		ajaxParams.put("typeid", typeId + "");
		Log.e("getNextPage_ajaxParams", ajaxParams.toString());
		finalHttp.post("http://api.reading.example/v2/getreadingitemlist", ajaxParams,
				new ReadingListPageLoadCallback());

	}

	public static void setLoadDataListner(LoadFinishListener listner) {
		dataListener = listner;
	}

	/**
	 * Doubles each single quote so the value stays inside the quoted SQL literal, so a'b becomes
	 * a''b. String.valueOf turns null into the text null.
	 */
	private static String escapeSqlString(String value) {
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen, which onPause closes.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
