/*
 * Shows articles one per page in a horizontal pager, taking the page views from the list screen
 * picked by AppConstants.dTypeId and opening at AppConstants.dReadingLocation. Whenever a page
 * becomes current, pagerListener stores its index in currenPosition and its content in the static
 * contexter, updates the favorite icon, and on the last page asks the source list for more; the
 * new views come back through a LoadFinishListener and are appended. The toolbar buttons act on
 * that current page. Favorite changes run on a two-thread executor and send result codes to
 * handler, which updates the local article database and the page on the main thread. A
 * connectivity receiver, registered in onCreate and removed in onDestroy, shows or hides a
 * no-network notice.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.onekeyshare.ShareAllGird;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.ViewPagerAdapter;
import com.valvabex.shhreader.content.FavoriteCallback;
import com.valvabex.shhreader.content.ParseReadingContent;
import com.valvabex.shhreader.content.WeiboParser;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.database.ArticleDatabaseHelper;
import com.valvabex.shhreader.entity.ReadingContent;
import com.valvabex.shhreader.entity.SubscribeTypeEntity;
import com.valvabex.shhreader.entity.WeiBoEntity;
import com.valvabex.shhreader.ui.CustomViewPager;
import com.valvabex.shhreader.ui.DialogFactory;
import com.valvabex.shhreader.ui.DirectionListener;
import com.valvabex.shhreader.ui.PageChangeListener;
import com.valvabex.shhreader.ui.ReadingView;
import com.valvabex.shhreader.utils.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReadingActivity extends Activity
{

	private String TAG = "ReadingActivity";
	CustomViewPager viewpager_reading;
	private ImageButton ibtn_reading_goback, ibtn_reading_refresh,
			ibtn_reading_more,ibtn_reading_throw,ibtn_reading_comment;
	ImageButton ibtn_reading_collect;
	/**
	 * Tracks whether linear_reading_more is visible; the more button flips it together with the
	 * panel's visibility.
	 */
	boolean isMoreShow = false;
	LinearLayout linear_reading_more;
	private LinearLayout linear_reading_more_share;
	private Button btn_reading_scale_in, btn_reading_scale_out;
	private TextView txt_reading_title;
	TextView txt_net_notice;
	
	ViewPagerAdapter viewPagerAdapter;
	Dialog loadDialog;
	private Vibrator vibrator;
	private SensorManager sm;
	private SensorEventListener lsn;

	private int rockCount = 0;

	private static final int SECOND_ACTIVITY = 0;

	private ViewGroup mainView;

	private ApplicationConfig config;
	/**
	 * Content of the current page. It is static, so it is shared across instances, and it is read
	 * by handler and the click listener, including from executor threads.
	 */
	public static ReadingContent contexter;
	ConnectivityManager connectivityManager;
	NetworkInfo info;
	Context context;

	
	/**
	 * Caps the executor at two favorite requests running at once; later submissions wait in its
	 * queue.
	 */
	private int THREAD_POOL_SIZE=2;
	ExecutorService executorService;
	private int pageIndex=0;
	/**
	 * Index of the page to open. getDatas computes it from the source list location, and each page
	 * that becomes current overwrites it.
	 */
	int inputIndex=0;
	/**
	 * Pager index of the page on screen; the buttons and the handler's results apply to this
	 * index.
	 */
	int currenPosition=0;
	/**
	 * Stays -1 until the first page becomes current.
	 */
	int currentArticleId=-1;
	ParseReadingContent parse;
	boolean favoriter=false;
	/**
	 * Set by the pager through pagerListener.changeView. getDatas loads only when both are false,
	 * and onCurrentPage reads them to decide whether to request more pages.
	 */
	boolean isAddRight;
	boolean isAddLeft;
	private int firstPage=0;
	private int previous=0;
	private int next=0;
	private int page_count=0;
	
	private List ids;
	private List readingContents;
	private List readingViews;	
	private int typeid;
	/**
	 * Static; onCreate sets it from the subscribe type's collect type. It decides how shares are
	 * built and whether pages reload when they become current.
	 */
	public static Boolean isweibo  = false;
	ArticleDatabaseHelper  databaseHelper; 
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread's looper. Worker tasks send it codes so that database and view changes happen on
	 * that thread. Only codes 5 to 9 are acted on; any other code goes straight to the base
	 * handling.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what==5)
			{
				// Adding succeeded. The article is stored locally first, so later isArticleExist
				// checks find it. The current page is then rebuilt with the favorited content so
				// the page shows the new state.
				databaseHelper.insertArticle(contexter);
				contexter.setFavorited(true);
				ReadingView readingView = new  ReadingView(context);
				readingView.setContentData(contexter);
				viewPagerAdapter.setReadingView(currenPosition, readingView);
				
				ibtn_reading_collect.setBackgroundResource(R.drawable.collect_highlight);
				MessageDialog.showMessage("收藏成功！", ReadingActivity.this, false, false);
				favoriter=true;
			}
			else
			if(msg.what==6)
			{
				MessageDialog.showMessage("请先登录！", ReadingActivity.this, false, false);
			}
			else
			if(msg.what==7)
			{
				MessageDialog.showMessage("收藏失败！", ReadingActivity.this, false, false);
			}
			else
			if(msg.what==8)
			{
				// Removal succeeded. This mirrors code 5: it deletes the local copy and rebuilds
				// the page as not favorited.
				databaseHelper.deleteArticle(contexter.getId());
				contexter.setFavorited(false);
				ReadingView readingView = new  ReadingView(context);
				readingView.setContentData(contexter);
				viewPagerAdapter.setReadingView(currenPosition, readingView);

				
				ibtn_reading_collect.setBackgroundResource(R.drawable.collect_normal);
				MessageDialog.showMessage("取消收藏成功！", ReadingActivity.this, false, false);
				favoriter=false;				
			}
			else
			if(msg.what==9)
			{
				MessageDialog.showMessage("取消失败！", ReadingActivity.this, false, false);
			}		
			super.handleMessage(msg);
		}
	};
		
	/**
	 * Linear search for the index of readingId in ids, returning -1 for a null or empty list or
	 * when nothing matches. The Integer cast is unboxed, so values are compared: ids [4, 7, 9]
	 * with readingId 7 gives 1.
	 */
	private int getCurrentPosition(int readingId,List ids)
	{
		if(ids==null)  return -1 ;
		if( ids.size()<=0 ) return -1;
		for (int i = 0; i < ids.size(); i++)
		{
			if ((Integer)ids.get(i)==readingId)
			{
				return i;
			}
		}
		return -1;
	}
	
	/***
	 *获取页面需要的数据
	 */
	final void getDatas()
	{
		
		
			// Only a fresh load, with neither swipe flag set, recomputes the index and the view
			// list. The stored location is treated as one-based, except for type 1, which uses it
			// as is. Location 3 gives inputIndex 2 (or 3 for type 1), with previous 1 and next 3.
			if(!isAddLeft &&!isAddRight)
			{
				inputIndex=AppConstants.dReadingLocation-1;
				if(AppConstants.dTypeId==1)
				{
					inputIndex=AppConstants.dReadingLocation;
				}				
				previous=inputIndex-1;
				next=inputIndex+1;			
				if(AppConstants.dTypeId==1)
				{
					// For type 1 and the default branch, readingViews keeps its earlier value when
					// the source adapter is null.
					if(FlipHorizontalLayoutActivity.adapter!=null)
					{
						readingViews=FlipHorizontalLayoutActivity.adapter.getReaingViews(context);
					}
				}
				else if(AppConstants.dTypeId == 2)
				{
					readingViews = CollectListActivity.adapter.getReadingViews(context);
				}
				else if(AppConstants.dTypeId == 3)
				{
					readingViews = ThrowListActivity.adapter.getReadingViews(context);
				}
				else
				{
					if(ReadingListActivity.adapter!=null)
					{
						readingViews=ReadingListActivity.adapter.getReaingViews(context);
					}
				}
			}
				
	}	
	/**
	 * Runs getDatas and sends handler a code for the direction: 1 for a fresh load, 2 for right, 3
	 * for left. With both flags set the code stays at the 0 that obtainMessage gives. Only the
	 * code is sent, not the obtained message itself.
	 */
	private class LoadDataThread implements Runnable 
	{
		private LoadDataThread(){
		}
		public void run()
		{
			getDatas();					
			Message msg=handler.obtainMessage();	
			if(!isAddLeft&&!isAddRight)
			{
				msg.what=1;
			}
			if(!isAddLeft&&isAddRight)
			{
				msg.what=2;
			}	
			if(isAddLeft&&!isAddRight)
			{
				msg.what=3;
			}			
			handler.sendEmptyMessage(msg.what);			
		}
	}
				

	/**
	 * Replaces the whole adapter with one built from readingViews and jumps to position without
	 * animation, dropping any earlier adapter and its views.
	 */
	private void gotoView(int position)
	{
		viewpager_reading.removeAllViews();
		viewPagerAdapter=new ViewPagerAdapter(context, readingViews);
		viewpager_reading.setAdapter(viewPagerAdapter);
		viewpager_reading.setCurrentItem(position,false);
		// The pager fires no page change for the page it already stands on, so page 0 is set here.
		if(position==0&&viewPagerAdapter.getCount()>0)
		{
			pagerListener.onCurrentPage(position);
		}
	}

	/**
	 * Binds every control to the shared click listener and the pager callbacks, then sets mainView
	 * as the content. It must run before loadDialog is used, since the dialog is created here.
	 */
	private void initView()
	{
		viewpager_reading = (CustomViewPager) mainView
				.findViewById(R.id.viewpager_reading);
		ibtn_reading_goback = (ImageButton) mainView
				.findViewById(R.id.ibtn_reading_goback);
		ibtn_reading_goback.setOnClickListener(listener);
		
		txt_reading_title = (TextView) mainView
				.findViewById(R.id.txt_reading_title);
		ibtn_reading_refresh = (ImageButton) mainView
				.findViewById(R.id.ibtn_reading_refresh);
		ibtn_reading_refresh.setOnClickListener(listener);
		
		ibtn_reading_throw=(ImageButton) mainView.findViewById(R.id.ibtn_reading_throw);
		ibtn_reading_throw.setOnClickListener(listener);
		ibtn_reading_comment=(ImageButton) mainView.findViewById(R.id.ibtn_reading_comment);
		ibtn_reading_comment.setOnClickListener(listener);
		ibtn_reading_collect=(ImageButton) mainView.findViewById(R.id.ibtn_reading_collect);
		ibtn_reading_collect.setOnClickListener(listener);
		if(AppConstants.dTypeId==2)
		{
			ibtn_reading_collect.setBackgroundResource(R.drawable.collect_highlight);
		}
		
		txt_net_notice = (TextView) mainView.findViewById(R.id.txt_net_notice);
		ibtn_reading_more = (ImageButton) mainView
				.findViewById(R.id.ibtn_reading_more);
		ibtn_reading_more.setOnClickListener(listener);
		linear_reading_more = (LinearLayout) mainView
				.findViewById(R.id.linear_reading_more);
		linear_reading_more_share = (LinearLayout) mainView
				.findViewById(R.id.linear_reading_more_share);
		linear_reading_more_share.setOnClickListener(listener);

		btn_reading_scale_out = (Button) mainView
				.findViewById(R.id.btn_reading_scale_out);
		btn_reading_scale_out.setOnClickListener(listener);

		btn_reading_scale_in = (Button) mainView
				.findViewById(R.id.btn_reading_scale_in);
		btn_reading_scale_in.setOnClickListener(listener);
		viewpager_reading.setViewChancgeCallback(pagerListener);
		viewpager_reading.setDirectionListener(new DirectionListener()
		{
			
			public void direction(boolean right, boolean left)
			{
				// Edge hints: a left swipe on the first page or a right swipe on the last page
				// shows a notice.
				if(left&&!right&&currenPosition==0)
				{
					
					MessageDialog.showMessage("第一篇", ReadingActivity.this, false, false);	
				}
				if(right&&!left&&currenPosition==viewPagerAdapter.getCount()-1)
				{
					
					MessageDialog.showMessage("已是最后一篇", ReadingActivity.this, false, false);	
				}
								
			}
		});
		// These run when a source list finishes fetching its next page. The new views are appended
		// after the current ones, the pager is set back to currenPosition, and the loading dialog
		// opened by onCurrentPage is closed. Because they are set through static methods, each
		// onCreate replaces the previous listeners.
		ReadingListActivity.setLoadDataListner(new LoadFinishListener()
		{		
			public void loadFinish()
			{				
				List moreViews=ReadingListActivity.adapter.getMoreViews(context);
				viewPagerAdapter.addItems(moreViews);
				viewpager_reading.setCurrentItem(currenPosition, false);
				if(loadDialog!=null&&loadDialog.isShowing()) loadDialog.dismiss();
			}
		});
		FlipHorizontalLayoutActivity.setLoadDataListner(new LoadFinishListener()
		{		
			public void loadFinish()
			{				
				List moreViews=FlipHorizontalLayoutActivity.adapter.getMoreViews(context);
				viewPagerAdapter.addItems(moreViews);
				viewpager_reading.setCurrentItem(currenPosition, false);
				if(loadDialog!=null&&loadDialog.isShowing()) loadDialog.dismiss();
			}
		});		
		loadDialog = DialogFactory.createLoadingDialog(context, "加载数据...");
		loadDialog.setCancelable(true);
		setContentView(mainView);
	}
			

	/**
	 * The order of steps matters here. initView creates loadDialog before it is shown.
	 * databaseHelper is opened before gotoView, because showing page 0 calls onCurrentPage, which
	 * may query the database.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context=this;
		mainView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_reading, null);
		config=(ApplicationConfig) getApplication();
		
		parse=new ParseReadingContent(context);
		executorService=Executors.newFixedThreadPool( THREAD_POOL_SIZE );
		AbstractWeibo.initSDK(this);
		initView();

        loadDialog.show();

		config.getDataFlowControl();
		databaseHelper=new ArticleDatabaseHelper(context);
		databaseHelper.open();
		getDatas();
		gotoView(inputIndex);
		if(AppConstants.dTypeId==2)
		{
			ibtn_reading_collect.setBackgroundResource(R.drawable.collect_highlight);
		}
		
		// Looks up the subscribe type whose subid equals dTypeId; collect type 6 marks a weibo
		// source. With no matching row, isweibo keeps its previous value. Because this runs after
		// gotoView, the first onCurrentPage call sees that earlier value.
		List columns=config.getFinalDb().findAllByWhere(SubscribeTypeEntity.class, "subid="+AppConstants.dTypeId);
		if (columns != null && columns.size() > 0) 
		{
			SubscribeTypeEntity entity = (SubscribeTypeEntity) columns.get(0);
			if (entity != null) 
			{
				if (entity.getCollect_type() == 6) 
				{
					isweibo  = true;
				}
				else 
				{
					isweibo = false;
				}
			}
		}
		
		txt_reading_title.setText(ReadingsConfigure.reading_title);
		loadDialog.dismiss();
        // Registered here and removed in onDestroy. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that was never registered.
        IntentFilter filter = new IntentFilter();   
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);   
        Log.e("onResume", "registerReceiver");
        registerReceiver(mReceiver, filter);  		
	}
	/**
	 * Closes the database, stops the executor from accepting new tasks and removes the receiver.
	 * Tasks already submitted still run and may post to handler afterwards.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(databaseHelper!=null) databaseHelper.close();
		executorService.shutdown();
		unregisterReceiver(mReceiver);
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

	}

	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * A null argument leaves the previous list in place.
	 */
	public void setupData(List readingContents)
	{
		if(readingContents!=null)
		{
			this.readingContents=readingContents;
		}
	}

	/**
	 * A single click handler for every toolbar control, dispatching on the view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// the buttons act on the page shown, not on the page that finished loading last
			if(viewPagerAdapter.getItem(currenPosition)!=null) contexter=viewPagerAdapter.getItem(currenPosition).getContent();
			switch (v.getId())
			{
			case R.id.ibtn_reading_goback:
				finish();
				break;
			case R.id.ibtn_reading_refresh:
				ReadingView readingView=viewPagerAdapter.getItem(currenPosition);
				if(readingView!=null)readingView.reLoading();
				break;
			case R.id.ibtn_reading_more:
				if (isMoreShow)
				{
					linear_reading_more.setVisibility(View.GONE);
					isMoreShow = false;
				} else
				{
					linear_reading_more.setVisibility(View.VISIBLE);
					isMoreShow = true;
				}
				break;
			// Type 2 takes the favorite state from the page view; other types check the local
			// database. The server call runs on the executor, and its outcome returns to handler
			// as a code. Removal sends 8 or 9. Adding sends 5 on success, 6 when the result is -1,
			// and 7 otherwise.
			case R.id.ibtn_reading_collect:
				
				if (contexter!= null) 
				{
					// The removal tasks use the id captured at click time. The adding tasks read
					// the static contexter when they run, so they use whichever content it holds
					// at that moment.
					final int id=contexter.getId();
					if(AppConstants.dTypeId==2)
					{
						if(viewPagerAdapter.getItem(currenPosition).getFavorite())
						{
							executorService.submit( new Runnable()
							{							
								public void run()
								{
									int result=parse.deleteMyFavorite(id);
									Message msg=Message.obtain();
									if(result==1)
									{										
										msg.what=8;
									}
									else
									{
										msg.what=9;
									}
									handler.sendMessage(msg);
								}
							});
						}
						else
						{
							executorService.submit( new Runnable()
							{							
								public void run()
								{
									parse.addFavorite(contexter.getId() , new FavoriteCallback()
									{	
										public void addfinish( int result )
										{
											Message msg=Message.obtain();
											if(result==1)
											{
												msg.what=5;
											}
											else
											if(result==-1)
											{
												msg.what=6;
											}
											else
											{
												msg.what=7;
											}
											handler.sendMessage(msg);
										}
									});
								}
							});
						}
						
					}
					else
					{
						if(databaseHelper.isArticleExist(id))
						{
							executorService.submit( new Runnable()
							{							
								public void run()
								{
									int result=parse.deleteMyFavorite(id);
									Message msg=Message.obtain();
									if(result==1)
									{										
										msg.what=8;
									}
									else
									{
										msg.what=9;
									}
									handler.sendMessage(msg);
								}
							});
						}
						else
						{
							executorService.submit( new Runnable()
							{							
								public void run()
								{
									parse.addFavorite(contexter.getId() , new FavoriteCallback()
									{	
										public void addfinish( int result )
										{
											Message msg=Message.obtain();
											if(result==1)
											{
												msg.what=5;
											}
											else
											if(result==-1)
											{
												msg.what=6;
											}
											else
											{
												msg.what=7;
											}
											handler.sendMessage(msg);
										}
									});
								}
							});
						}
					}
				}
				break;
			case R.id.ibtn_reading_throw:
				
				if (contexter!= null) 
				{
					Intent intent=new Intent(ReadingActivity.this,ThrowActivity.class);
					// Sends the current page's article id as the readingid extra.
					int id=viewPagerAdapter.getItem(currenPosition).getArticleId();					
					intent.putExtra("readingid", id);
					startActivity(intent);
				}
				break;
			case R.id.linear_reading_more_share:
				if (contexter != null) {
					Intent intent = new Intent(ReadingActivity.this,ShareAllGird.class);
					intent.putExtra("notif_icon", R.drawable.app_logo);
					intent.putExtra("notif_title", getString(R.string.app_name));
					// Weibo pages share a link built from the parsed user uid and post id, with
					// the post text cut to 30 characters. A 45-character text keeps characters 0
					// to 29 before it is wrapped in the share prefix.
					if (isweibo) {
						if (contexter.getWeiboContent() != null && contexter.getWeiboContent().length() > 0) {
							WeiBoEntity weibo = WeiboParser.parseWeibo(contexter.getWeiboContent());
							String weiboUrl = "http://api.weibo.com/2/statuses/go?uid="
									+ weibo.user_uid + "&id="
									+ weibo.news_idstr;
							intent.putExtra("title", "微博分享");
							String  text=weibo.news_pub_content;
							if(text.length()>30)
							{
								text=text.substring(0, 30);
							}
							text="好文分享:「"+text+"」";
							intent.putExtra("text", text+" "+weiboUrl+" 阅读下载:http://m.reader.example/android/download");
							// A thumbnail given as the literal text "null" is treated like a
							// missing one.
							if (weibo.news_thumbnail_pic != null
									&& weibo.news_thumbnail_pic.length() > 0
									&& !weibo.news_thumbnail_pic.equals("null")) {
								
								intent.putExtra("image_url",
										weibo.news_thumbnail_pic);
							}

						}
					} else {
						// Other pages share the description when it is non-empty, and otherwise
						// the first 30 characters of the content. The network path serves as both
						// the link and image_url.
						intent.putExtra("title", contexter.getTitle());
						if(contexter.getDescription().length()>0){
							intent.putExtra("text", "好文分享:「"+contexter.getDescription()+"」 "+contexter.getNetPath()
									+ " 阅读下载:http://m.reader.example/android/download");
						} else {
							String text=contexter.getContent();
							if(text.length()>30)text=text.substring(0,30);
							intent.putExtra("text","好文分享:「"+text+"」 "+contexter.getNetPath()+" 阅读下载:http://m.reader.example/android/download");
						}
						
						if(contexter.getNetPath()!=null&&contexter.getNetPath().length()>0){
							intent.putExtra("image_url", contexter.getNetPath());
						}
						
					}
					intent.putExtra("image_path", "");
					
					intent.putExtra("silent", false);
					startActivity(intent);
				}

				break;
			case R.id.btn_reading_scale_out:
				// The scale buttons only forward to the current page's view; a non-null contexter
				// is taken to mean a page is present.
				if(contexter!=null){
					viewPagerAdapter.getItem(currenPosition).setTxtScaleOut();
				}
				break;
			case R.id.btn_reading_scale_in:
				if(contexter!=null){
					viewPagerAdapter.getItem(currenPosition).setTxtScaleIn();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Callbacks from CustomViewPager: changeView reports the swipe direction, and onCurrentPage
	 * reports a page becoming current.
	 */
	private PageChangeListener pagerListener=new PageChangeListener()
	{
		public void changeView(boolean left, boolean right)
		{		
			isAddLeft=left;
			isAddRight=right;		
		}
		
		public void onCurrentPage(int index)
		{
			// These are updated first so that the buttons and the handler's results target this
			// page.
			currenPosition = index;
			inputIndex = index;
			contexter=viewPagerAdapter.getItem(currenPosition).getContent();
			int count = viewPagerAdapter.getCount();
			currentArticleId = viewPagerAdapter.getItem(index).getArticleId();
			
			// The collect icon is updated only for a logged-in user; otherwise it keeps its last
			// state.
			parse.checkingUser();
			if(!parse.isNotLogin)
			{
				if(AppConstants.dTypeId==2)
				{
					if(viewPagerAdapter.getItem(index).getFavorite())
					{
						ibtn_reading_collect.setBackgroundResource(R.drawable.collect_highlight);
					}
					else
					{
						ibtn_reading_collect.setBackgroundResource(R.drawable.collect_normal);
					}
				}
				else
				{				
					if(databaseHelper.isArticleExist(currentArticleId))
					{
						ibtn_reading_collect.setBackgroundResource(R.drawable.collect_highlight);
					}
					else
					{					
						ibtn_reading_collect.setBackgroundResource(R.drawable.collect_normal);
					}
				}
			}
			// Reaching the last page after a left-flagged swipe, or with neither flag set,
			// requests the source's next page behind loadDialog until its LoadFinishListener
			// fires. Types 2 and 3 return early instead, which also skips the weibo reload below.
			if(!isAddRight &&isAddLeft)
			{
				if(index==(count-1))
				{
					if(AppConstants.dTypeId == 2 || AppConstants.dTypeId == 3) return;
					if(!loadDialog.isShowing())
					{
						loadDialog.show();
					}
					if(AppConstants.dTypeId==1)
					{
						FlipHorizontalLayoutActivity.getNextPage();
					}
					else
					{
						ReadingListActivity.getNextPage();
					}
				}
			}
			if(!isAddRight &&!isAddLeft)
			{
				if(index==(count-1)&&inputIndex==index)
				{
					if(AppConstants.dTypeId == 2 || AppConstants.dTypeId == 3) return;
					if(!loadDialog.isShowing())
					{
						loadDialog.show();
					}
					if(AppConstants.dTypeId==1)
					{
						FlipHorizontalLayoutActivity.getNextPage();
					}
					else
					{
						ReadingListActivity.getNextPage();
					}
				}
			}
			// Weibo pages reload their content each time they become current.
			if(isweibo){
				viewPagerAdapter.getItem(index).reLoading();
			}
		}
	};
	/**
	 * Shows txt_net_notice when there is no active network or it is unavailable, and hides it
	 * otherwise.
	 */
	public BroadcastReceiver mReceiver = new BroadcastReceiver() {  
		
		  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();   
           
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){  
                //获取手机的连接服务管理器，这里是连接管理器类  
                connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
                info = connectivityManager.getActiveNetworkInfo();    
                if(info != null && info.isAvailable()) 
                {					
					txt_net_notice.setVisibility(View.GONE);
                }  
                else 
                { 
					txt_net_notice.setVisibility(View.VISIBLE);
                }  
            }  

        }  
      
    }; 
}
