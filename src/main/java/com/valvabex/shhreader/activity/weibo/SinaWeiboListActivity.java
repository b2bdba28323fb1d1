/*
 * Shows the home timeline page by page. onCreate builds the views, reads the stored token and
 * starts the first fetch; when offline, it loads the cached file instead. Fetches run on a
 * two-thread pool through DataRunnable. MessageHandler then stores each response in jsonData on
 * the main thread and calls setData, which either appends a page or, for a refresh, replaces the
 * list. The listeners share state with this class by writing requeString, isRefresh and
 * net_pageindex directly.
 */
package com.valvabex.shhreader.activity.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.SinaWeiboAdapter;
import com.valvabex.shhreader.baz.weibo.SinaWeiboUtils;
import com.valvabex.shhreader.configures.SinaWeiboConfigure;
import com.valvabex.shhreader.utils.AccessTokenKeeper;
import com.valvabex.shhreader.utils.MessageDialog;
import com.valvabex.shhreader.utils.FileUtils;
import com.valvabex.shhreader.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 新浪微博首页时间线列表 */
public class SinaWeiboListActivity extends Activity implements AbsListView.OnScrollListener {

	private ListView lv;
	LinearLayout loading;// 加载更多
	ProgressBar progressBar;// 进度条
	TextView list_footer_txt1;// 查看更多
	LinearLayout list_footer;
	private ImageButton ibtn_sinaweibo_goback, ibtn_sinaweibo_refresh;
	/**
	 * net_pageindex is the page of the latest page request. It starts at 1, and a failed page
	 * fetch steps it back down.
	 */
	int net_pageindex = 1, pagesize = 20;
	private int local_pageindex = 0;
	private int visibleItemCount = 0;// listview可视区域的条数
	private int total_number = 0;// 总条数
	private int visibleLastIndex = 0;

	private List weiBos;
	TextView txt_list_net_notice;// 提示当前网络不可用
	ProgressDialog loadDialog;
	private SinaWeiboUtils weiboUtils;
	Context context;
	private Boolean isfy = true;// 是否分页拉动
	ExecutorService executorService;
	private int THREAD_POOL_SIZE = 2;
	String token;
	private long expiresTime;// 授权过期时间
	private AbstractWeibo oauter_sinaweibo;
	/**
	 * Holds every loaded post; its count is compared with the reported total to decide whether
	 * more pages remain.
	 */
	SinaWeiboAdapter weiboAdapter;
	/**
	 * Built before each submit; each DataRunnable keeps the value it holds when the runnable is made.
	 */
	String requeString="";
    String jsonData="";
    boolean ispulldown=false;
    /**
     * True makes the next setData clear the list before adding; each DataRunnable copies this
     * value when it is created.
     */
    boolean isRefresh=false;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * that thread and can touch views.
     */
    Handler handler=new MessageHandler(this);
    private View.OnClickListener listener=new ButtonClickListener(this);
    
	/**
	 * Runs on a worker thread; an empty result is treated as a failed fetch.
	 */
	final String getDatas(String requeString) {
		return weiboUtils.requestSinaWeiboOauthered_get(requeString);
	}
	
	/**
	 * Depends on initView having run first, since it uses lv and loadDialog.
	 */
	private void initDatas() {
	   token = oauter_sinaweibo.getDb().getToken();
	   expiresTime = oauter_sinaweibo.getDb().getExpiresTime();
		weiboAdapter = new SinaWeiboAdapter(context, weiBos, lv);
		lv.setAdapter(weiboAdapter);
		requeString = "https://api.weibo.com/2/statuses/home_timeline.json?" + "count="
				+ pagesize + "&page=" + net_pageindex + "&access_token=" + token;
		if(NetworkUtils.isNetworkAvailable(context)){
			 loadDialog.show();
	           // The first fetch uses isRefresh false, so its page is appended to the empty
	           // adapter.
	           executorService.submit(new DataRunnable(this));
		}else{
			// 无网络时读取本地缓存
			setData(true);
		}
	}

	private void initView() {
		ibtn_sinaweibo_goback=(ImageButton)findViewById(R.id.ibtn_sinaweibo_goback);
		ibtn_sinaweibo_goback.setOnClickListener(listener);
		ibtn_sinaweibo_refresh=(ImageButton)findViewById(R.id.ibtn_sinaweibo_refresh);
		ibtn_sinaweibo_refresh.setOnClickListener(listener);
		
		txt_list_net_notice=(TextView)findViewById(R.id.txt_list_net_notice);
		
		// The footer is inflated without a parent and added to the list. ItemClickListener
		// recognises a footer tap by comparing the tapped view with this instance.
		list_footer=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.list_footer, null);
	    loading=(LinearLayout) list_footer.findViewById(R.id.loading);
	    loading.setVisibility(View.GONE);
        progressBar = (ProgressBar) list_footer.findViewById(R.id.progress);    
	    list_footer_txt1=(TextView)list_footer.findViewById(R.id.list_footer_txt1);
	    
	    lv = (ListView) findViewById(R.id.list_id);
	    lv.setOnScrollListener(this);
        lv.setOnItemClickListener(new ItemClickListener(this));
	    lv.addFooterView(list_footer);
		
	    loadDialog=new ProgressDialog(context);
    	loadDialog.setMessage("加载数据中...");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sinaweibo_list_activity);
		context = this;
		weiboUtils = new SinaWeiboUtils(context);
		weiBos = new ArrayList<>();
		// With two threads, a refresh and a page fetch can run at once; each result carries its
		// own JSON and refresh flag.
		executorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		oauter_sinaweibo = AccessTokenKeeper.getOauthered_sinaweibo(context);
		// The views must exist before initDatas shows the dialog or sets the adapter.
		initView();
		initDatas();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		Log.e("onResume", "registerReceiver");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mReceiver, localIntentFilter);
	}

	NetworkInfo info;
	ConnectivityManager connectivityManager;
	public BroadcastReceiver mReceiver=new NetworkChangeReceiver(this);
		

	@Override
	protected void onDestroy() {
		if (weiboAdapter != null)
			weiboAdapter.release();
		unregisterReceiver(this.mReceiver);
		// Already running fetches may still finish, but no new work is accepted.
		executorService.shutdown();
		super.onDestroy();
	}

	/**
	 * When fromFile is false, jsonData must already hold the response that MessageHandler stored.
	 */
	final void setData(boolean fromFile) {// 设置数据
	   if(fromFile){
		  jsonData = FileUtils.readTextFile("/mnt/sdcard/example_reading/sina/", "sinacache"+".+");
	   }
	  
	  // An empty response or a missing cache only dismisses the dialog and reports failure; the
	  // list is left unchanged.
	  if(TextUtils.isEmpty(jsonData)){
	   loadDialog.dismiss();
	   MessageDialog.showMessage("加载数据失败！",context,false,false);
	  }else{
		List newWeiBos = weiboUtils.getSinaWeibosFromJson(jsonData);
		if(loadDialog.isShowing())
		loadDialog.dismiss();
		// If the parsed list is null or empty, the dialog is still dismissed, but the list and
		// footer stay as they were.
		if (newWeiBos != null && newWeiBos.size() > 0) {
			  if(isRefresh)
			   weiboAdapter.clear();
			  weiboAdapter.addData(newWeiBos);
			  loading.setVisibility(View.VISIBLE);
		      list_footer_txt1.setVisibility(View.VISIBLE);
		      list_footer_txt1.setText("查看更多");
		      progressBar.setVisibility(View.GONE);
		   
		   // Example: with a total of 60 and a page size of 20, the third page brings the count to
		   // 60, so the footer shows the total and footer taps stop loading.
		   if(weiboAdapter.getCount() == SinaWeiboConfigure.current_sinaweibo_total_number){
			    list_footer_txt1.setText("总共" + SinaWeiboConfigure.current_sinaweibo_total_number + "条微博");
			    progressBar.setVisibility(View.GONE);
		   }
		   MessageDialog.showMessage("加载完成",context,false,false);
		}
	  }
	}

	/**
	 * Reloads page 1 with as many posts as are currently shown. With 40 items, it requests
	 * count=40&page=1, and because the caller set isRefresh, those 40 replace the list.
	 */
	final void loadingRefresh(){
		requeString = "https://api.weibo.com/2/statuses/home_timeline.json?"
			+ "count=" + weiboAdapter.getCount() + "&page=1&access_token=" + token;
		executorService.submit(new DataRunnable(this));
	}

	public static int position = 0;// 视图所处位置

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		loading.setVisibility(View.VISIBLE);
		if(lv!=null){
	    	// Saves the scroll position in static configuration fields on every scroll callback.
	    	SinaWeiboConfigure.lastposition=lv.getFirstVisiblePosition();
	    	SinaWeiboConfigure.scrollX=lv.getScrollX();
	    	SinaWeiboConfigure.scrollY=lv.getScrollY();
	    }		
		
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible row; for example, first row 5 with 8 visible rows gives 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = weiboAdapter.getCount() - 1; // 数据集最后一项的索引
	}
}
