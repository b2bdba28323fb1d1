/*
 * Shows the list of items thrown to the current user, loading pages from a web service into a
 * pull-to-refresh list and falling back to rows saved in FinalDb when the network is down.
 * onCreate sends a user with no session to login; otherwise it sets up the views, wires the
 * listeners and starts a PageTask for page 0. Every load goes through PageTask: doInBackground
 * fetches and parses one page and picks out the items that are new, and onPostExecute swaps,
 * prepends or appends them into the static adapter and saves unseen ones to the database. The
 * fields pageIndex, hasmore and listReadingItem are shared by the listeners and the task and carry
 * paging state from one load to the next.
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
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.ThrowListAdapter;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.entity.ThrowItemEntity;
import com.valvabex.shhreader.entity.UserEntity;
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

public class ThrowListActivity extends Activity {
	UserEntity userEntity;
	PullToRefreshListView listView;
	ProgressBar readingBody_progressBar;
	/**
	 * Static, so one adapter instance outlives this activity; PageTask replaces it on initial and
	 * local loads and otherwise changes its data in place.
	 */
	public static ThrowListAdapter adapter;
	/**
	 * Items currently shown; the refresh and load-more paths compare fresh pages against this list
	 * to drop items that are already present.
	 */
	List listReadingItem = new ArrayList();
	private ApplicationConfig applicationConfig;
	/**
	 * Default type id, replaced by the launching intent's "typeid" extra; an empty value makes the
	 * back button set RESULT_OK and makes item clicks fall back to type 3.
	 */
	String typeId = "3";
	ImageButton reading_refresh_btn, readinglist_back;
	ProgressBar reading_progress_bar, list_footer_progress;
	/**
	 * Last page requested by load-more; it starts at 1 because the first load fetches page 1, and
	 * it is pre-incremented before each further page.
	 */
	int pageIndex = 1;
	int lastItem;
	/**
	 * Set from the server's has_more flag after each successful page; once it is false, reaching
	 * the end of the list shows a last-page message instead of loading.
	 */
	boolean hasmore = true;
	boolean isNetworkAvailable = true;
	TextView txtAppTitle, tvFooterMore;
	FinalBitmap finalBitmap;
	FinalHttp finalHttp;
	FinalDb finalDb;
	Resources res;
	Animation operatingAnim;
	private String mySub;
	/**
	 * 底部加载更多
	 */
	private LinearLayout viewFooter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_readinglist);
		applicationConfig = (ApplicationConfig)getApplication();
		applicationConfig.getDataFlowControl();
		userEntity = applicationConfig.getCurrentUser();
		// Without a current user the activity hands off to login and finishes, so the setup below,
		// which later reads the user's token, never runs.
		if(userEntity == null){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		    this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoomout);
			this.finish();
		}else{
			TextView contentTxt = (TextView) findViewById(R.id.commontitle_textview);
			contentTxt.setText("甩给我的");
			finalHttp = new FinalHttp();
			finalDb = ((ApplicationConfig) getApplication()).getFinalDb();
			// 设置缓存路径
			finalBitmap = FinalBitmap.create(this, "/mnt/sdcard/sample_reading/article/");
			// 设置图片下载前的默认图片
			finalBitmap.configLoadingImage(R.drawable.recommend_pic_default);
			res = this.getResources();
			Intent intent = getIntent();
			// The activity can be launched without extras, so this is checked first; typeId then
			// keeps its default.
			if(intent.getExtras() != null) {
				typeId = intent.getExtras().getString("typeid", typeId);
			}
			
			InitialControls();
			BindControls();
			// Page index 0 marks the first load: the task requests page 1 and its result replaces
			// the adapter entirely.
			new PageTask(0, true).execute();
		}
	}
	
	/**
	 * 初始化相关控件
	 */
	private void InitialControls() {
		// 实例化自定义控件
		listView = (PullToRefreshListView) findViewById(R.id.readingListView);
		listView.setMode(Mode.BOTH);
		
		readingBody_progressBar = (ProgressBar) findViewById(R.id.readingBodyprogressBar);
		isNetworkAvailable = NetworkChecker.isNetworkAvailable(getApplicationContext());
		// The full-body spinner is shown only when a network fetch is expected; onPostExecute
		// hides it once the first page or the local rows arrive.
		if(isNetworkAvailable){
			readingBody_progressBar.setVisibility(View.VISIBLE);
		}else{
			readingBody_progressBar.setVisibility(View.GONE);
		}
		
		txtAppTitle = (TextView) findViewById(R.id.commontitle_textview);
		readinglist_back = (ImageButton) findViewById(R.id.commontitle_back_btn);
		readinglist_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(typeId.equals("")) {
					setResult(Activity.RESULT_OK);
				}
				// Set on both exit paths, here and in dispatchKeyEvent, so leaving by either one
				// leaves the same state.
				LaucherDataConfigure.gotoThrowList = true;
				ThrowListActivity.this.finish();
			}
		});
		reading_refresh_btn = (ImageButton)findViewById(R.id.reading_refresh);
		reading_progress_bar = (ProgressBar)findViewById(R.id.reading_progress_bar);
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_refresh_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// 底部加载更多
		viewFooter = (LinearLayout) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.viewmore_foot, null, false);
	}
	
	/**
	 * 绑定相关控件
	 */
	private void BindControls() {
		reading_refresh_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// -1 requests a refresh: page 1 is fetched and only the items not already near the
				// top are prepended.
				new PageTask(-1, true).execute();
				listView.setRefreshing();
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener<ListView>(){
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("setOnRefreshListener", "onRefresh");
				//获得当前系统时间
		        String label = DateUtils.formatDateTime(
		        		getApplicationContext(), System.currentTimeMillis(), 
		        		DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		        //更新刷新事件lable
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new PageTask(-1, true).execute();
				
			}
		});
		
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			public void onLastItemVisible() { 
		    	Log.e("setOnRefreshListener", "onLastItemVisible");
		    	Log.e("setOnRefreshListener", String.valueOf(hasmore));
				Log.e("setOnRefreshListener", lastItem + "onLastItemVisible" + adapter.getCount());
				// Load-more runs only while the server reports more pages and the network is up;
				// because the pre-increment sits inside the network check, pageIndex is left
				// unchanged when offline.
				if(hasmore){
					// 加载更多
					if(NetworkChecker.isNetworkAvailable(getApplicationContext()))
						new PageTask(++pageIndex, false).execute();
				}else{
					MessageDialog.showMessage("最后一页了！", ThrowListActivity.this, true, false);
				}
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener(){
			// Passes the selection to ReadingActivity through static AppConstants fields rather
			// than intent extras, including the paging state; the read id is parsed from the row's
			// readingid_txt view, so that view must hold an integer.
			private void RedirectDetailActivity(View view, int dReadingLocation)
			{
			    Intent intent = new Intent();
			    intent.setClass(ThrowListActivity.this, ReadingActivity.class);
			    TextView cv_ReadId = (TextView)view.findViewById(R.id.readingid_txt);
			    int dReadId = Integer.parseInt(cv_ReadId.getText().toString());
			    AppConstants.dTypeId = typeId.equals("") ? 3 : Integer.parseInt(typeId);
			    AppConstants.dCurPageIndex = pageIndex;
			    AppConstants.dHasMore = hasmore;
			    AppConstants.dReadingId = dReadId;
			    AppConstants.dReadingLocation = dReadingLocation;
			    ThrowListActivity.this.startActivity(intent);
			}
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RedirectDetailActivity(view, position);
			}
		});
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
			}
		});
	}
	
	/**
	 * Loads one page off the UI thread. curPageIndex selects the mode: -1 refresh, 0 initial load,
	 * 1 reload from page one, any other value a further page. isRefresh says whether the
	 * pull-to-refresh indicator must be stopped when the task is done.
	 */
	@SuppressWarnings("rawtypes")
	public class PageTask extends AsyncTask<String, Integer, List> {
		boolean isRefresh = false;
		int curPageIndex = 0;
		boolean isLocalData = false;

		public PageTask(int curPageIndex, boolean isRefresh) {
			super();
			this.curPageIndex = curPageIndex;
			this.isRefresh = isRefresh;
		}

		@Override
		protected List doInBackground(String... params) {
			List listReading = null;
			isNetworkAvailable = NetworkChecker.isNetworkAvailable(getApplicationContext());
			
			/** 修正刷新处理索引 */
			int requestPageIndex = curPageIndex;
			// Refresh (-1) and the initial load (0) both ask the server for page 1.
			if(requestPageIndex<=0)requestPageIndex=1;
			if (isNetworkAvailable) {
				List<ThrowItemEntity> tempList = new ArrayList<ThrowItemEntity>();
				AjaxParams webParams = new AjaxParams();
				// Asks for 20 items per page, the same window the refresh comparison below looks
				// at.
				webParams.put("pagesize", "20");
				webParams.put("code", userEntity.getToken());
				webParams.put("imei", userEntity.getImei());
				webParams.put("pageindex", requestPageIndex + "");
				String ret = (String) finalHttp.postSync("https://api.example/v2/getThrowList", webParams);
				if(ret != null){
					JSONObject object;
					try {
						object = new JSONObject(ret);
					} catch (JSONException e) {
						// An unparseable response gives null, which onPostExecute reports as no
						// data.
						return null;
					}
					// When the response is null or result is not 1, tempList stays empty and the
					// mode switch below decides what an empty page means.
					if(object.optInt("result") == 1){
						//是否有下一页
						hasmore = object.optBoolean("has_more");
						JSONObject opt;
						// 获取列表data数据
						JSONArray data = object.optJSONArray("data");
						if (data == null)
							return null;
						
						for(int i=0; i<data.length(); i++){
							opt = data.optJSONObject(i);	
							ThrowItemEntity throwItem = new ThrowItemEntity();
							throwItem.setAdd_time(opt.optString("addtime"));
							throwItem.setThrowtime(opt.optString("from_addtime"));
							throwItem.setFrom_userid(opt.optInt("from_userid"));
							throwItem.setFrom_username(opt.optString("from_username"));
							throwItem.setAuther_name(opt.optString("authername"));
							// Falls back to source as the author name when authername is missing
							// or empty.
							if(opt.optString("authername").equals("")){
								throwItem.setAuther_name(opt.optString("source"));
							}
							throwItem.setDescription(opt.optString("description"));
							throwItem.setReaded(false);
							throwItem.setLink(opt.optString("link"));
							throwItem.setPub_date(opt.optString("pubdate"));
							throwItem.setReadId(opt.optInt("readingid"));
							throwItem.setSource(opt.optString("source"));
							throwItem.setThumbnail(opt.optString("thumbnail"));
							throwItem.setTitle(opt.optString("title"));
							throwItem.setType_id(opt.optString("typeid"));
							throwItem.setShare_num(opt.optInt("share_num"));
							throwItem.setComment_num(opt.optInt("comment_num"));
							tempList.add(throwItem);
						}
					}
				}
				switch (curPageIndex) {
				// Example: the shown items have ids 9,8,7 and the server returns 11,10,9; the
				// first ids differ, so 11 and 10 are kept and later prepended. When the first ids
				// match, the loop is skipped and the empty list means there is nothing new.
				case -1:
					listReading = new ArrayList();
					/** 只取最新的20条记录进行比较 */
					if(listReadingItem != null && listReadingItem.size() > 0 && tempList.size() > 0){
						if(tempList.get(0).getReadId() == ((ThrowItemEntity)listReadingItem.get(0)).getReadId())break;
						int len = tempList.size()>20? 20:tempList.size();
						int len1 = listReadingItem.size()>20? 20:listReadingItem.size();
						for(int i=0; i<len; i++){
							boolean hasExist = false;
							for(int j=0; j<len1; j++){
								if(tempList.get(i).getReadId() == ((ThrowItemEntity)listReadingItem.get(j)).getReadId()) {
									hasExist = true;
									break;
								}
							}
							if(!hasExist) {
								listReading.add(tempList.get(i));
								hasExist = false;
							}
						}
					}
					break;
				case 0:
				case 1:
					// An empty page leaves listReading null, which is shown as no data.
					if(tempList.size() > 0){
						listReading = tempList;
					}
					break;
				default:
					listReading = new ArrayList();
					// Further pages drop items that the shown list already contains, a test that
					// goes through ThrowItemEntity's equals; with an empty shown list nothing is
					// added.
					if(listReadingItem != null && listReadingItem.size() > 0 && tempList.size() > 0){
						int len = tempList.size();
						for(int i=0; i<len; i++){
							if(!listReadingItem.contains(tempList.get(i))){
								listReading.add(tempList.get(i));
							}
						}
					}
					break;
				}
			} else {
				// Offline, the saved items are read newest first by add_time and flagged as local,
				// so onPostExecute rebuilds the adapter from them.
				listReading = finalDb.findData(ThrowItemEntity.class, "", "add_time desc", 0);
				isLocalData = true;
				// A refresh while offline returns null, so the shown list is not replaced by
				// cached rows.
				if(curPageIndex == -1)
					listReading = null;
			}
			return listReading;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@SuppressWarnings({ "unchecked", "deprecation" })
		@Override
		protected void onPostExecute(List result) {
			// Stops the spinning refresh button that onPreExecute started.
			if(operatingAnim != null) {
				reading_refresh_btn.clearAnimation();
				reading_refresh_btn.setBackgroundResource(R.drawable.title_btn_selector);
			}
			if (result == null) {
				if (isRefresh)
					listView.onRefreshComplete();
				// The timeout toast appears only for later pages while offline; every other null
				// result shows the no-data dialog.
				if(!NetworkChecker.isNetworkAvailable(getApplicationContext()) && curPageIndex > 1)
					Toast.makeText(getApplicationContext(), R.string.msg_error_network_timeout, Toast.LENGTH_SHORT).show();
				else
					MessageDialog.showMessage("没有数据!", ThrowListActivity.this, false);
			} else {
				// An empty refresh is not reported, because finding no new items is a normal
				// refresh outcome.
				if(result.size() == 0 && curPageIndex != -1)
					MessageDialog.showMessage("没有数据!", ThrowListActivity.this, false);
				
				if (isLocalData) {
					listReadingItem = result;
					adapter = new ThrowListAdapter(ThrowListActivity.this, listReadingItem, finalBitmap);
					listView.setAdapter(adapter);
					readingBody_progressBar.setVisibility(View.GONE);
				} else {
					// Refresh inserts the new items through the adapter without touching
					// listReadingItem; the initial load builds a fresh adapter; page 1 clears and
					// refills the existing adapter's data; later pages append.
					if(curPageIndex == -1) {
						if(adapter != null)
							adapter.InsertData(result);
					} else if(curPageIndex == 0) {
						listReadingItem = result;
						readingBody_progressBar.setVisibility(View.GONE);
						adapter = new ThrowListAdapter(ThrowListActivity.this, listReadingItem, finalBitmap);
						listView.setAdapter(adapter);
					} else if(curPageIndex == 1) {
						try {
							listReadingItem = result;
							if(adapter != null && adapter.GetData() != null) {
								adapter.GetData().clear();
								adapter.AddMoreData(listReadingItem);
							} else if(result != null) {
								adapter = new ThrowListAdapter(ThrowListActivity.this, listReadingItem, finalBitmap);
								listView.setAdapter(adapter);
							}
						} catch(Exception ex) {
							;
						}
					} else {
						// Appending assumes an adapter already exists from an earlier load.
						adapter.AddMoreData(result);
					}
					if (isRefresh) {
						// 完成刷新
						listView.onRefreshComplete();
						if(curPageIndex == -1)
							MessageDialog.showMessage("更新成功！", ThrowListActivity.this, true, false);
					}
					// Only network results are saved; each one is looked up by readId first, so
					// repeated loads do not add duplicate rows.
					if (!isLocalData) {
						for (int i = 0; i < result.size(); i++) {
							ThrowItemEntity readingItem = (ThrowItemEntity) result.get(i);
							if (finalDb.findByMyWhere("readId=" + readingItem.getReadId(), ThrowItemEntity.class) == null)
								finalDb.save(readingItem);
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if(operatingAnim != null) {
				reading_refresh_btn.setBackgroundResource(R.drawable.recommend_loading_bg);
				reading_refresh_btn.startAnimation(operatingAnim);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles back on key down and returns true, so the default back handling does not also
        // run.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
        	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.setResult(Activity.RESULT_OK);
				LaucherDataConfigure.gotoThrowList = true;
				ThrowListActivity.this.finish();
				return true;
			} else
				return super.dispatchKeyEvent(event);
        } else {
        	return super.dispatchKeyEvent(event);
        }

	}
	
	/**
	 * 刷新通知广播接收器
	 *
	 */
	public class UpdateListViewReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Analytics session calls, paired between onResume and onPause.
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
