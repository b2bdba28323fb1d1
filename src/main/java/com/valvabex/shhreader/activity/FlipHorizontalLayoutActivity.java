/*
 * Shows the articles of one subscription type as pages in a horizontal flip view and loads them in
 * pages of 20. onCreate reads the type id from the intent into the static typeId and sets up the
 * title, back and refresh controls. It then starts PageTask with index 0 for the first page. The
 * refresh button starts PageTask with -1, and flipping near the end starts it with the next page
 * number. PageTask reads this activity's package fields and writes the static adapter and hasmore,
 * so those statics carry state across instances of the screen.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.TravelAdapter;
import com.valvabex.shhreader.entity.SubscribeTypeEntity;
import com.valvabex.shhreader.utils.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 阅读页面
 * 
 */
public class FlipHorizontalLayoutActivity extends Activity{

	/**
	 * Created or extended by PageTask and read by the flip listener to decide when to load more.
	 */
	public static TravelAdapter adapter = null;
	private ApplicationConfig applicationConfig;
	private ImageButton readinglist_back;
	private TextView txtAppTitle;
	ProgressBar readingBody_progressBar;

	/**
	 * Page number of the last requested server page; reset to 1 in onCreate because the static
	 * keeps its value from an earlier visit.
	 */
	public static int pageIndex = 1;
	private int lastItem;
	
	ProgressBar list_footer_progress;
	TextView tvFooterMore;
	private LinearLayout viewFooter;
	/**
	 * Taken from the server's has_more flag by PageTask; false stops further page loads on flip.
	 */
	public static boolean hasmore = true;
	public static String typeId;
	


	// 刷新相关
	ImageButton reading_refresh_btn;
	ProgressBar reading_progress_bar;

	Animation operatingAnim;

	Resources res;
	FinalBitmap finalBitmap;
	List listReadingItem = new ArrayList();
	FinalHttp finalHttp;
	FinalDb finalDb;

	public static LoadFinishListener dataListener;
	FlipViewController flipView;
	boolean isNetworkAvailable = true;
	PageTask nextPageTask;

	private LinearLayout flip_page_mainlayout;

	/**
	 * 绑定按钮事件
	 */
	private void BindControls() {
		reading_refresh_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new PageTask(FlipHorizontalLayoutActivity.this, -1, true).execute(new String[0]);
			}
		});
	}

	/**
	 * 初始化配置
	 */
	private void InitialControls() {
		readingBody_progressBar = (ProgressBar) findViewById(R.id.readingBody_progressBar);
		isNetworkAvailable = NetworkChecker
				.isNetworkAvailable(getApplicationContext());
		if (isNetworkAvailable) {
			readingBody_progressBar.setVisibility(View.VISIBLE);
		} else {
			readingBody_progressBar.setVisibility(View.GONE);
		}

		txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);

		List result = null;
		// The type id is put straight into the where clause, so it is used only when it is an
		// optional minus and digits, e.g. "12" gives subid=12; otherwise the title stays as in the
		// layout.
		if (typeId != null && typeId.matches("-?\\d+")) {
			result = finalDb.findAllByWhere(SubscribeTypeEntity.class,
					"subid=" + typeId);
		}
		if (result != null && result.size() > 0) {
			String title = ((SubscribeTypeEntity) result.get(0)).getHome_title();
			txtAppTitle.setText(title);
		}

		readinglist_back = (ImageButton) findViewById(R.id.readinglist_back);
		
		readinglist_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		reading_refresh_btn = (ImageButton) findViewById(R.id.reading_refresh_btn);
		reading_progress_bar = (ProgressBar) findViewById(R.id.reading_progress_bar);
		// A linear interpolator keeps the rotation at constant speed; PageTask starts this
		// animation on the refresh button and clears it when done.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	/**
	 * Advances the shared page counter and requests that page asynchronously with the same 20-item
	 * size and type id that PageTask uses.
	 */
	public static void getNextPage() {
		pageIndex = pageIndex + 1;
		FinalHttp finalhttp = new FinalHttp();
		AjaxParams ajaxparams = new AjaxParams();
		ajaxparams.put("pagesize", "20");
		ajaxparams.put("pageindex", (new StringBuilder(String.valueOf(pageIndex))).toString());
		ajaxparams.put("typeid", (new StringBuilder(String.valueOf(typeId))).toString());
		Log.e("getNextPage_ajaxParams", ajaxparams.toString());
		finalhttp.post("http://api.reader.example/v2/getreadingitemlist", ajaxparams,new FlipPageLoadCallback());
	}
	
	public static void setLoadDataListner(LoadFinishListener listner){
		dataListener = listner;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("huadong");
		setContentView(R.layout.activity_flip);

		applicationConfig = (ApplicationConfig) getApplication();
		applicationConfig.getDataFlowControl();
		finalHttp = new FinalHttp();
		finalDb = applicationConfig.getFinalDb();
		finalBitmap = FinalBitmap.create(this, "/mnt/sdcard/sample_reading/article/");
		finalBitmap.configLoadingImage(R.drawable.bt1_android);
		res = getResources();

		// typeId must be set before InitialControls, which uses it to look up the title.
		Intent listIntent = getIntent();
		if (listIntent.getExtras() != null)
			typeId = listIntent.getExtras().getString("typeid");

		flip_page_mainlayout = (LinearLayout) findViewById(R.id.flip_page_mainlayout);
		// InitialControls assigns reading_refresh_btn, so it has to run before BindControls
		// attaches the click listener.
		InitialControls();
		BindControls();

		flipView = new FlipViewController(this);
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
		mainLayout.addView(this.flipView);
		flip_page_mainlayout.bringChildToFront(flipView);
		flipView.postInvalidate();

		// Index 0 asks PageTask for server page 1 and builds a fresh adapter from it.
		pageIndex = 1;
		new PageTask(FlipHorizontalLayoutActivity.this, 0, true).execute(new String[0]);

		flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
			@Override
			public void onViewFlipped(View view, int position) {
				int location = adapter.getCount();
				Log.e("getItem", "position" + position);
				Log.e("getItem", "location" + location);

				// 翻到倒数第二页时加载下一页（还有下一页，且上一页已加载完）
				if (position >= location-2 && hasmore && (nextPageTask == null || nextPageTask.getStatus() == AsyncTask.Status.FINISHED)) {
					// With 20 items loaded, reaching position 18 triggers loading; pageIndex goes
					// from 1 to 2, so the first extra request asks for page 2 and PageTask appends
					// it.
					pageIndex++;
					nextPageTask = new PageTask(FlipHorizontalLayoutActivity.this,pageIndex,true);
					nextPageTask.execute(new String[0]);
				}

			}
		});
	}

	protected void onPause() {
		super.onPause();
		flipView.onPause();
	}

	protected void onResume() {
		super.onResume();
		flipView.onResume();
		}
}
