/*
 * Shows the signed-in user's favorites in a pull-to-refresh list. Pages come from a remote
 * endpoint on a background PageTask, and rows cached in the local FinalDb are used when there is
 * no network. onCreate sends the user to login if there is no current user; otherwise it wires the
 * controls and starts PageTask with index 0 for the first load. The task index picks the mode: 0
 * is the initial load, -1 is a refresh from a pull or the button, and 2 or more is a next page
 * fetched when the last item becomes visible. The listeners and the task share pageIndex, hasmore,
 * isNetworkAvailable and the static adapter.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.CollectListAdapter;
import com.valvabex.shhreader.entity.CollectItemEntity;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.MessageDialog;
import com.valvabex.shhreader.utils.NetworkChecker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectListActivity extends Activity {

	PullToRefreshListView listView;

	/**
	 * Static and replaced by onPostExecute on initial, offline and fallback loads, so it always
	 * points at whichever adapter was last set on listView.
	 */
	public static CollectListAdapter adapter;

	ProgressBar readingBody_progressBar;

	private ApplicationConfig applicationConfig;

	List listReadingItem = new ArrayList();

	String typeId = "2";

	UserEntity userEntity;

	private LinearLayout viewFooter;

	TextView tvFooterMore;

	ProgressBar list_footer_progress;
	ImageButton readinglist_back;
	TextView txtAppTitle;
	ImageButton reading_refresh_btn;// 手动刷新
	ProgressBar reading_progress_bar;// 手动刷新等待旋转条

	/**
	 * Page of the last requested load; the last-item listener increments it and a successful
	 * refresh resets it to 1.
	 */
	int pageIndex = 1;// 默认查当前第几页
	/**
	 * Copied from the server's has_more flag in doInBackground; once false, reaching the list end
	 * shows a message instead of fetching.
	 */
	boolean hasmore = true;
	/**
	 * Kept so at most one next-page load runs at a time; a new one starts only when this is null
	 * or FINISHED.
	 */
	PageTask nextPageTask;// 正在加载的下一页

	FinalHttp finalHttp;
	FinalDb finalDb;
	FinalBitmap finalBitmap;
	Resources res;
	int lastItem;
	/**
	 * Rechecked in onStart and at the start of every doInBackground, so the next-page guard sees a
	 * recent value.
	 */
	boolean isNetworkAvailable = true;

	/**
	 * Rotation played on the refresh button from onPreExecute until onPostExecute clears it.
	 */
	Animation operatingAnim;// 旋转动画加载

	private void BindControls() {
		reading_refresh_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index -1 requests page 1 again and merges it into the existing adapter instead
				// of building a new one.
				new PageTask(-1, true).execute();
				listView.setRefreshing();
			}

		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Label text is the current date and time in abbreviated form, shown in the pull
				// header as the last update.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new PageTask(-1, true).execute();
			}

		});
		// 设置当拉动到尾部的监听
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				StringBuilder founds = new StringBuilder();

				founds.append("onLastItemVisible").append(adapter.getCount());
				if (hasmore) {
					// Example: with pageIndex 1 and no task running, pageIndex becomes 2 and
					// PageTask(2, false) takes the append path.
					if (isNetworkAvailable && (nextPageTask == null || nextPageTask.getStatus() == AsyncTask.Status.FINISHED)) {
						pageIndex++;
						nextPageTask = new PageTask(pageIndex, false);
						nextPageTask.execute();
					}
				} else {
					MessageDialog.showMessage("最后一页了！", CollectListActivity.this, true, false);
				}
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Hands the reading context to ReadingActivity through static AppConstants fields
			// rather than intent extras. The id is read from the row's readingitem_id text, so a
			// non-numeric text makes parseInt throw.
			private void RedirectDetailActivity(View v, int dReadingLocation) {
				Intent intent = new Intent(CollectListActivity.this, ReadingActivity.class);
				TextView readingIdText = (TextView) v.findViewById(R.id.readingitem_id);
				int dReadId = 0;
				dReadId = Integer.parseInt(readingIdText.getText().toString());
				// An empty typeId falls back to 2; otherwise the string must parse as an int.
				AppConstants.dTypeId = typeId.equals("") ? 2 : Integer.parseInt(typeId);
				AppConstants.dCurPageIndex = pageIndex;
				AppConstants.dHasMore = hasmore;
				AppConstants.dReadingId = dReadId;
				AppConstants.dReadingLocation = dReadingLocation;// 阅读条目位置index
				startActivity(intent);
			}

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				RedirectDetailActivity(v, position);

			};
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

			}
		});
	}

	private void InitialControls() {
		listView = (PullToRefreshListView) findViewById(R.id.reading_list);
		readingBody_progressBar = (ProgressBar) findViewById(R.id.readingBody_progressBar);
		// The body progress bar is shown only when a network is present, because only then is a
		// remote load expected to replace it.
		isNetworkAvailable = NetworkChecker.isNetworkAvailable(getApplicationContext());
		if (isNetworkAvailable) {
			readingBody_progressBar.setVisibility(android.view.View.VISIBLE);
		} else {
			readingBody_progressBar.setVisibility(android.view.View.GONE);
		}
		readinglist_back = (ImageButton) findViewById(R.id.readinglist_back);
		readinglist_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		txtAppTitle = (TextView) findViewById(R.id.reading_title);
		txtAppTitle.setText("我的收藏");

		reading_refresh_btn = (ImageButton) findViewById(R.id.reading_refresh_btn);
		reading_progress_bar = (ProgressBar) findViewById(R.id.reading_progress_bar);

		// A linear interpolator keeps the button's spin at constant speed instead of easing at
		// each cycle.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewFooter = (LinearLayout) inflater.inflate(R.layout.list_footer, null, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectlist);
		applicationConfig = (ApplicationConfig) getApplication();

		applicationConfig.getDataFlowControl();
		((TextView) findViewById(R.id.reading_title)).setText("我的收藏");
		userEntity = applicationConfig.getCurrentUser();

		// A logged-in user's token is required by every remote request, so without one the screen
		// goes to login and closes itself.
		if (userEntity == null) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			finish();
			
		} else {

			finalHttp = new FinalHttp();
			finalDb = applicationConfig.getFinalDb();
			// 初始化缓存地址
			finalBitmap = FinalBitmap.create(this, "/mnt/sdcard/demo_reader/article/");
			// 加载中的默认图片
			finalBitmap.configLoadingImage(R.drawable.def_100px_100px);
			res = getResources();

			Intent intent = getIntent();
			// A typeid extra overrides the default "2"; the value is only used when opening an
			// item.
			if (intent.getExtras() != null)
				typeId = intent.getExtras().getString("typeid", typeId);

			InitialControls();
			BindControls();
			// Index 0 makes onPostExecute build a fresh adapter and hide the body progress bar.
			new PageTask(0, true).execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onResume report to MobclickAgent in pairs so the analytics session time for
		// this screen is measured.
		MobclickAgent.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isNetworkAvailable = NetworkChecker.isNetworkAvailable(getApplicationContext());
	}

	public class UpdateListViewReceiver extends BroadcastReceiver {

		public UpdateListViewReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	public class PageTask extends AsyncTask<String, Integer, List> {
		boolean isRefresh = false;// 下拉刷新
		int curPageIndex = 0;// 当前页数
		boolean isLocalData = false; // 是否是本地更新

		/**
		 * index is the mode described in the overview; refresh marks loads whose pull indicator
		 * must be completed afterwards.
		 */
		public PageTask(int index, boolean refresh) {
			curPageIndex = index;
			isRefresh = refresh;
		}

		@Override
		protected List doInBackground(String... params) {

			isNetworkAvailable = NetworkChecker.isNetworkAvailable(getApplicationContext());
			List moreList = null;
			// Indexes 0 and -1 both request page 1; only positive indexes are sent as they are.
			int newPageIndex = 1;
			if (curPageIndex > 0)
				newPageIndex = curPageIndex;
			if (isNetworkAvailable) {
				moreList = new ArrayList<CollectItemEntity>();
				AjaxParams ajaxParam = new AjaxParams();
				// Pages hold 20 items, and the user's token is sent under the key "code".
				ajaxParam.put("pagesize", "20");
				ajaxParam.put("pageindex", new StringBuilder().append(newPageIndex).toString());
				ajaxParam.put("code", new StringBuilder().append(userEntity.getToken()).toString());
				// Runs synchronously on the task's background thread; a null response leaves
				// moreList empty.
				String jsonStr = (String) finalHttp
						.postSync("https://api.reader.example/v2/getmyfavoritelist", ajaxParam);
				if (jsonStr != null) {
					JSONObject json = null;
					try {
						json = new JSONObject(jsonStr);
					} catch (JSONException e) {
						// A response that is not valid JSON yields null, which onPostExecute
						// reports as no data.
						return null;
					}
					int iResult = json.optInt("result");
					// Only result 1 is parsed; any other value leaves the list empty and hasmore
					// unchanged.
					if (iResult == 1) {
						hasmore = json.optBoolean("has_more");
						JSONArray jsonArray = json.optJSONArray("data");
						if (jsonArray == null)
							return null;
						JSONObject jsonWeb;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonWeb = jsonArray.optJSONObject(i);
							CollectItemEntity collect = new CollectItemEntity();
							collect.setMyfavoriteid(jsonWeb.optInt("myfavoriteid"));
							collect.setAdd_time(jsonWeb.optString("addtime"));
							collect.setAuther_name(jsonWeb.optString("authername"));
							collect.setDescription(jsonWeb.optString("description"));
							// Every fetched favorite starts as unread.
							collect.setReaded(false);
							collect.setLink(jsonWeb.optString("link"));
							collect.setPub_date(jsonWeb.optString("pubdate"));
							collect.setReadId(jsonWeb.optInt("readingid"));
							collect.setSource(jsonWeb.optString("source"));
							collect.setThumbnail(jsonWeb.optString("thumbnail"));
							collect.setTitle(jsonWeb.optString("title"));
							collect.setType_id(jsonWeb.optString("typeid"));
							collect.setShare_num(jsonWeb.optInt("share_num"));
							collect.setComment_num(jsonWeb.optInt("comment_num"));
							moreList.add(collect);
						}
					}
				}

				// A refresh with an existing adapter rewrites curPageIndex and pageIndex to 1 and
				// returns the list even if empty, so onPostExecute takes the page-1 branch. Pages
				// 2 and above are returned as they are.
				switch (curPageIndex) {

				case -1:
					if (adapter != null) {
						curPageIndex = 1;
						pageIndex = curPageIndex;
						return moreList;
					}
					break;
				case 0:
				case 1:
					break;
				default:
					return moreList;
				}
				// For the initial load, page 1, and a refresh with no adapter yet, an empty list
				// becomes null so onPostExecute shows the no-data message.
				moreList = moreList.size() > 0 ? moreList : null;
			} else {// no network
				// With no network, cached favorites are read from FinalDb, newest add_time first.
				moreList = finalDb.findData(CollectItemEntity.class,
						"", "add_time desc", 0);
				isLocalData = true;
				// An offline refresh returns null, which stops the pull indicator and shows the
				// no-data message.
				if (curPageIndex == -1)
					return null;
			}
			return moreList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(List result) {
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
			Date curDate = new Date();
			String refreshLbl = formatter.format(curDate);
			// Undoes onPreExecute: stops the spin and restores the idle background.
			if (operatingAnim != null) {
				reading_refresh_btn.clearAnimation();
				reading_refresh_btn.setBackgroundResource(R.drawable.setting_sync_btn);
			}

			if (result != null) {
				if (result.size() == 0 && curPageIndex != -1) {
					MessageDialog.showMessage("没有数据!", CollectListActivity.this, false);

				}
				if (curPageIndex == -1) {
					if (adapter != null)
						adapter.InsertData(result);
				} else if (curPageIndex == 0) {
					// The initial load replaces the backing list and adapter and hides the body
					// progress bar.
					listReadingItem = result;
					readingBody_progressBar.setVisibility(android.view.View.GONE);
					adapter = new CollectListAdapter(CollectListActivity.this, listReadingItem, finalBitmap);
					listView.setAdapter(adapter);
				} else if (curPageIndex == 1) {
					// Page 1, which includes a refresh, empties the current adapter's data and
					// adds the new items in place rather than resetting the adapter.
					try {
						listReadingItem = result;
						if (adapter != null && adapter.GetData() != null) {
							adapter.GetData().clear();
							adapter.AddMoreData(listReadingItem);
						} else {
							if (result != null) {
								adapter = new CollectListAdapter(CollectListActivity.this, listReadingItem,
										finalBitmap);
								listView.setAdapter(adapter);
							}
						}
					} catch (Exception e) {

					}
				} else {
					adapter.AddMoreData(result);
				}
				if (isRefresh) {
					listView.onRefreshComplete();
					if (curPageIndex != 0) {// 刷新：doInBackground 已把 -1 改为 1
						MessageDialog.showMessage("更新成功！", CollectListActivity.this, true, false);
					}
				}
				// Offline results always get a new adapter over listReadingItem, and the pull
				// indicator is completed.
				if (isLocalData) {// 读取本地数据
					adapter = new CollectListAdapter(CollectListActivity.this, listReadingItem, finalBitmap);
					listView.setAdapter(adapter);
					listView.onRefreshComplete();
				}
				// Online results are cached, with each item saved only when no stored row has the
				// same readId. Example: if readId 42 is already stored, it is skipped, so repeated
				// refreshes do not duplicate rows.
				if (!isLocalData) {
					CollectItemEntity collectItem = null;
					for (int i = 0; i < result.size(); i++) {
						collectItem = (CollectItemEntity) result.get(i);
						// 加入本地缓存

						CollectItemEntity tmp = (CollectItemEntity) finalDb
								.findByMyWhere("readId=" + collectItem.getReadId(), CollectItemEntity.class);
						if (tmp == null) {
							finalDb.save(collectItem);
						}
					}
				}
			} else {// 加载不到
				// With no result, the pull indicator is stopped. A no-network toast is shown only
				// when offline beyond page 1; every other case gets the no-data dialog.
				listView.onRefreshComplete();
				if (!NetworkChecker.isNetworkAvailable(getApplicationContext()) && curPageIndex > 1)
					Toast.makeText(getApplicationContext(), R.string.taost_no_network, Toast.LENGTH_SHORT)
							.show();
				else
					MessageDialog.showMessage("没有数据!", CollectListActivity.this, false);

			}

		}

		@Override
		protected void onPreExecute() {
			// Swaps to the busy background and starts the spin for every load, including next-page
			// loads.
			if (operatingAnim != null) {
				reading_refresh_btn.setBackgroundResource(R.drawable.geren_sync_btn);
				reading_refresh_btn.startAnimation(operatingAnim);
			}
		}

	}

}
