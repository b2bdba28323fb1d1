/*
 * A custom LinearLayout that shows one article: title, relative publish time, source or author,
 * and an HTML body in a WebView. The host first calls setArticleId, which fixes the local image
 * folder, then start(false); a worker thread loads the article from the network or a file and
 * posts message 10 to the handler. On the UI thread the handler fills the text views and loads the
 * body with the image folder as base URL, then calls start(true), which may download missing
 * images on a second thread and post message 11 to reload the page. After each page finish,
 * JavaScript binds image clicks to ImageInterface, and isFinish enables the font buttons.
 */
package com.valvabex.shhreader.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.AppConstants;
import com.valvabex.shhreader.activity.ReadingActivity;
import com.valvabex.shhreader.activity.ShowImageActivity;
import com.valvabex.shhreader.content.ParseReadingContent;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.entity.ReadingContent;
import com.valvabex.shhreader.utils.BitmapTools;
import com.valvabex.shhreader.utils.DateFormatter;
import com.valvabex.shhreader.utils.NetworkUtils;

import java.io.File;

/***
 * 说明：详情界面自定义单元
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ReadingView extends LinearLayout{

	private String TAG = "ReadingView";
	private Context context;
	private ParseReadingContent parse;
	private ProgressDialog parseDialog;
	private LinearLayout linear_overlay;
	private TextView txt_reading_puttime;
	private TextView txt_reading_source;
	private TextView txt_readingcontent_title;
	WebView wv_reading_content;
	LinearLayout linear_reading_initial_link;
	
	private WebSettings sets;
	/**
	 * Holds a step from 1 to 5 that maps to TextSize SMALLEST through LARGEST; both font methods
	 * keep it in that range.
	 */
	private int fontSize = 3;//初始化字体大小
	private boolean isInitial_linkClick = false;
	private String flow_type;
	
	int article_id = 0;//文章索引id
	String initial_link;//文章网络链接
	public String[] imgs_url;//文章图片链接集合
	private String[] imgs_path;//文章本地路径集合
	ReadingContent content;//文章内容
	private boolean favorite = false;//文章收藏状态
	
	Dialog loadDialog;//自定义菊花样式等待框
	boolean isFinish = false;//内容加载完成标志，用于调整字体大小
	String folder;//文章图片保存文件夹路径
	/**
	 * Each worker Thread object can only be started once, so these flags stop start() from calling
	 * start() on the same thread a second time.
	 */
	private boolean isImgStart = false;//用于判断文章图片是否已经加载
	private boolean isDataStart = false;//用于判断文章内容是否已经加载
	
	private boolean isloop = true;
	private long dHour = 0;//时间间隔：小时
	private long dMinute = 0;//时间间隔：分钟
	
	
	public ReadingView(Context context) {
		this(context,null);
	}

	/**
	 * The order matters: initWebView assigns sets, and initFontSize reads it, so swapping them
	 * would throw a NullPointerException.
	 */
	public ReadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		parse = new ParseReadingContent(context);
		LayoutInflater.from(context).inflate(R.layout.reading, this,true);//绑定自身视图
		initView();//初始化view
		initWebView();//初始化WebView
		initFontSize();//初始化字体大小
	}
	
	/**
	 * 说明：设置时间格式
	 * @param str_date:数据层文章发布时间
	 * @return
	 */
	private String getPutDate(String str_date){
		// Days, hours and minutes are each what is left after removing the larger unit. For
		// 5,400,000 ms, days is 0, hours is 1 and minutes is 90-60=30, so the result is "1小时以前".
		// For 90,000,000 ms, days is 1 and the formatted date is shown. A zero or negative
		// difference fails every test and gives "1分钟以前".
		long timeDiff = DateFormatter.getTimeDifference(str_date);//与当前时间的毫秒差
		long days = timeDiff/(1000*60*60*24);//天数
		long hours = timeDiff/(1000*60*60)-days*24;//一天只有24小时，去掉整天数后的小时数
		long minutes = timeDiff/(1000*60)-days*24*60-hours*60;//计算分钟数
		
		return (days > 0 ?  //计算天数
				DateFormatter.formatChineseDate(str_date) 
								: (hours > 0 ? //计算小时
									hours + "小时以前" 
										: (minutes > 0 ? //计算分钟
												minutes + "分钟以前" 
													: "1分钟以前")));//非小时及分钟则为1分钟以前
	}
	
	/*针对文章字体大小的设置方法*/
	private void initFontSize(){
		// This runs right after initWebView has set NORMAL, so in practice fontSize starts at 3.
		if( sets.getTextSize() == TextSize.SMALLEST ){
			fontSize = 1;
		}else if(sets.getTextSize() == TextSize.SMALLER ){
			fontSize = 2;
		}else if(sets.getTextSize() == TextSize.NORMAL ){
			fontSize = 3;
		}else if(sets.getTextSize() == TextSize.LARGER ){
			fontSize = 4;
		}else if(sets.getTextSize() == TextSize.LARGEST ){
			fontSize = 5;
		}
	}
	
	/*初始化文字控件*/
	private void initView(){
		txt_readingcontent_title = (TextView)findViewById(R.id.txt_readingcontent_title);
		txt_reading_puttime = (TextView)findViewById(R.id.txt_reading_puttime);
		txt_reading_source = (TextView)findViewById(R.id.txt_reading_source);
		
		wv_reading_content = (WebView)findViewById(R.id.wv_reading_content);
		//初始化原文链接
		linear_reading_initial_link = (LinearLayout)findViewById(R.id.linear_reading_initial_link);
		//点赞进入详情页面，隐藏原文链接按钮
		if(ReadingActivity.isweibo){
			linear_reading_initial_link.setVisibility(View.GONE);
		}
		//原文链接事件监听
		linear_reading_initial_link.setOnClickListener(new OnClickListener(){

	        public void onClick(View v) {
				/*判断进入详情页面分类，点赞进入不能点击原文链接按钮*/
	        	if(!ReadingActivity.isweibo){
		            linkMethod(initial_link);//详见：linkMethod(String url) 
	        	}
            }
	    }); 
		// The dialog is shown by reLoading and dismissed in onPageFinished, so each page load
		// closes it.
		loadDialog = DialogFactory.createDialog(context, "加载数据...");
		loadDialog.setCancelable(true);
	}
	
	 /*-----初始化WebView内容设置方法-------*/
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
			
		    sets = wv_reading_content.getSettings();
		     //对webview的相关设置进行调整
	        sets.setAllowFileAccess(true);  
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        	//网络文章的脚本不可读取其它本地文件
	        	sets.setAllowFileAccessFromFileURLs(false);
	        	sets.setAllowUniversalAccessFromFileURLs(false);
	        }
	        sets.setBuiltInZoomControls(false); //webView缩放
	        sets.setTextSize(TextSize.NORMAL);
	        sets.setSupportZoom(false);//webView放大
	        sets.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);//单列布局
	        sets.setDefaultTextEncodingName("utf-8");

	        wv_reading_content.setFocusable(false);//不可获取焦点
	        wv_reading_content.setFocusableInTouchMode(false);//触摸模式下不可获取焦点
	        
	        sets.setJavaScriptEnabled(true); //启用js脚本
	        wv_reading_content.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//webView滑动条样式不显示（不占用留空）
	        // Pages see this object as window.javabean, which is the name the script in
	        // setImageClickListeter calls.
	        wv_reading_content.addJavascriptInterface(new ImageInterface(context),"javabean");
	        wv_reading_content.setHorizontalScrollBarEnabled(false); //webView栏水平滚动条不显示状态
	        wv_reading_content.setVerticalScrollBarEnabled(false); //webView栏垂直滚动条不显示状态
	       
	        wv_reading_content.setWebViewClient(new WebViewClient() {
	            @Override
	            // 在WebView里显示网页
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                return super.shouldOverrideUrlLoading(view, url);
	            }

	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                super.onPageStarted(view, url, favicon);	                
	            }
	            
	            @Override
	            public void onPageFinished(WebView view, String url) {
	                // The img elements exist only once the page has loaded, so click handlers are
	                // bound here. Each reload of the body leads here again and binds them again.
	                super.onPageFinished(view, url);
	                
	                //页面加载完成后关闭等待框
	                if (loadDialog != null) {
	                	if (loadDialog.isShowing()) {
	                		loadDialog.dismiss();
	                	}
	                }
	                //标记内容加载完成
                    isFinish = true;
                    //判断是否点赞进入，否则为页面内所有图片绑定点击事件
					if(!ReadingActivity.isweibo){
						setImageClickListeter();
					}
	            }

	            @Override
	            public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
	        }); 
	        wv_reading_content.setWebChromeClient(new WebChromeClient(){
	        	 @Override
	             public void onProgressChanged(WebView view, int newProgress) {
	                 super.onProgressChanged(view, newProgress);
	        	}
	    	});
    }
	
	/*原文外连接跳转事件*/
	final void linkMethod(String url){
		  Intent webIntent = new Intent();
		  webIntent.setAction(Intent.ACTION_VIEW);
		  webIntent.setData(Uri.parse(url));
		  context.startActivity(webIntent);
	}
	
	/*
	 * 加载详细内容*/
	final void loadContent(){
		if(NetworkUtils.isNetworkAvailable(context)){
				content = parse.getArticleFromNet(article_id,AppConstants.dTypeId);
		}else {
			
				content = parse.getArticleFromFile(article_id,AppConstants.dTypeId);
		}
	}

	/*
	 * 加载网络图片*/
	final void loadImages(){
		// The local file name is folder plus the image URL string, so a file saved on an earlier
		// run is not downloaded again.
		if(imgs_url != null && imgs_url.length > 0){
			
			//跳过已下载的图片
			for(int i=0;i < imgs_url.length;i++){
				File pic = new File(folder + imgs_url[i]);
				if(!pic.exists()){
					
					BitmapTools.loadImageAndStore(folder,imgs_url[i],false);
				}
			}			
		}
	}
	
    /*为页面内图片绑定点击事件*/
	 final void setImageClickListeter(){
	        // The script loops over every img on the page and makes its click pass its src to the
	        // Java showImage method.
	        wv_reading_content.loadUrl("javascript:(function(){" +
	                "var objs = document.getElementsByTagName(\"img\");" +
	                "for(var i=0;i<objs.length;i++)" +
	                "{ objs[i].onclick=function() " +
	                "{   window.javabean.showImage(this.src);" +
	                "   }  }" +
	                "})()");
	 }

	    // js通信接口
	    class ImageInterface {
	        private Context lcontext;
	        public ImageInterface(Context context) {
	            this.lcontext = context;
	        }
	        /**
	         * From API 17 on, only methods with this annotation can be called from JavaScript.
	         */
	        @JavascriptInterface
	        public void showImage(String img_path) {      	
	        	// Only the last path segment of the clicked src is kept and joined to the same
	        	// folder layout as setArticleId. For example, with article 7 and src ending in
	        	// "a.jpg", the path is "/mnt/sdcard/sample_reading/pic/7/a.jpg".
	        	final String path = "/mnt/sdcard/sample_reading/pic/" + article_id +"/"+img_path.substring(img_path.lastIndexOf("/")+1);
	        	//开启显示大图
	        	Intent intent = new Intent();
	        	intent.setClass(lcontext, ShowImageActivity.class);
	        	intent.putExtra("img_path", path);
	        	lcontext.startActivity(intent);
	        }
	    }
	    
	
	/*获取并返回当前文章的索引id*/
	public int getArticleId(){
		return article_id;
	}
	
	/*获取并返回当前整篇文章的内容*/
	public ReadingContent getContent(){
		return content;
	}
	
	/*文章收藏状态的获取*/
	public boolean getFavorite(){
			return favorite;
		}
	
	/*显示等待框并重新加载文章内容*/
	public void reLoading() {	    
	    // When content is null, an empty body is loaded; onPageFinished still closes the dialog.
	    loadDialog.show();
	    String webContentData = "";
	    if (content != null) {
	    	webContentData = "<body style=\"line-height:1.6;\">" + content.getContent() + "</body>";
	    }
	    wv_reading_content.loadDataWithBaseURL(folder, webContentData, "text/html", "utf8", null);
	}
	
	/*设置并保存文章索引id*/
	public void setArticleId(int articleId){
		article_id = articleId;
		// Call this before start(false): loadImages, showImage and every loadDataWithBaseURL use
		// this folder.
		folder = "/mnt/sdcard/sample_reading/pic/"+articleId+"/";//文件夹路径：/mnt/sdcard/sample_reading/pic/id/
	}
	
	/*
	 * 说明:设置文章内容
	 */
	public void setContentData(ReadingContent rc){
		if (rc != null) {
			content = rc;
			article_id = content.getId();//文章索引id
			txt_readingcontent_title.setText(content.getTitle());//设置文章标题
			txt_reading_puttime.setText(getPutDate(content.getPutDate()));//设置文章发布时间
			String str_source = "";
			//判断文章出处是否为空，并设置
			if(content.getAuther() == null || content.getAuther().length() == 0){//判断文章作者是否为空
				str_source = content.getSource();//为空设置文章出处
			}else {
				str_source = content.getAuther();//否则设置文章作者 
			}
			//设置文章出处或文章作者
			txt_reading_source.setText(context.getString(R.string.origin)+str_source);
			
			initial_link = content.getNetPath();//文章网络链接
			imgs_url = content.getImg_netPath();//文章图片链接集合
			imgs_path = content.getImg_localPath();//文章本地路径集合
			favorite = content.getFavorited();//文章收藏状态
			
			content.toString();
		}
		
	}
	
	/*
	 * 说明：缩小字体
	 */
	public void setTxtScaleIn(){
		// Steps down one size and stops at 1. For example, 3 becomes 2 and the text becomes
		// SMALLER; at 1 it stays SMALLEST.
		if (isFinish) {
			fontSize--;
			if(fontSize < 1){ //设置为最小值
				fontSize = 1;
			}
			switch (fontSize) {
			case 1:
				sets.setTextSize(TextSize.SMALLEST);
				break;
			case 2:
				sets.setTextSize(TextSize.SMALLER);
				break;
			case 3:
				sets.setTextSize(TextSize.NORMAL);
				break;
			case 4:
				sets.setTextSize(TextSize.LARGER);
				break;
			case 5:
				sets.setTextSize(TextSize.LARGEST);
				break;
			default:
				break;
			}
		}
	}
	/*
	 * 说明：放大字体
	 */
	public void setTxtScaleOut(){
		// Steps up one size and stops at 5. For example, 4 becomes 5 and the text becomes LARGEST;
		// further calls leave it at LARGEST.
		if (isFinish) {
			fontSize++;
			if(fontSize > 5){
				fontSize = 5;
			}
			switch (fontSize) {
			case 1:
				sets.setTextSize(TextSize.SMALLEST);
				break;
			case 2:
				sets.setTextSize(TextSize.SMALLER);
				break;
			case 3:
				sets.setTextSize(TextSize.NORMAL);
				break;
			case 4:
				sets.setTextSize(TextSize.LARGER);
				break;
			case 5:
				sets.setTextSize(TextSize.LARGEST);
				break;
			default:
				break;
			}
		}
	}
	

	/*
	 * 说明：启动加载线程
	 */
	public void start(boolean isContent) {		
		isFinish = false;
		// false starts the article load and true starts the image download. In both cases the
		// matching flag keeps a thread from being started twice.
		if(!isContent){
			if(! isDataStart ){
				loadContentThread.start();
				isDataStart = true;
			}
		}else{
			// In intelligent mode, images load only on Wi-Fi. In the all-images mode they always
			// load, and in any other mode they are skipped.
			if(ReadingsConfigure.flow == ReadingsConfigure.MODEL_INTELLIGENT 
					&& NetworkUtils.isWifiConnected(context)){//当前状态为仅wifi下加载图片
			    if(!isImgStart){
					loadImageThread.start();
					isImgStart = true;
			    }
			}else if(ReadingsConfigure.flow == ReadingsConfigure.MODEL_ALL){//当前状态为“有图模式”
				if(!isImgStart){
					loadImageThread.start();
					isImgStart = true;
				}
			}else{//其他模式不加载图片
			}
			
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){//主线程消息机制
		public void handleMessage(Message msg) {
			if(msg.what == 10){//文章内容加载标识					
				if(content != null){//内容不为空
					
					setContentData(content);//设置界面文章内容显示
					
					String webContentData = "<body style=\"line-height:1.6;\">" + content.getContent() + "</body>";
				    // The image folder is the base URL, so relative image sources load from files
				    // already on disk.
				    wv_reading_content.loadDataWithBaseURL(folder, webContentData, "text/html", "utf8", null);
				    
					if(! ReadingActivity.isweibo){
						//判断不为点赞进来变显示“原文链接”
						linear_reading_initial_link.setVisibility(View.VISIBLE);
					}
					
					start(true);//运行文章图片加载线程
					
					//设置全局的content
					ReadingActivity.contexter = content;
						
				}else{
				    // isDataStart is already true at this point, so no second load begins; the
				    // only effect is to clear isFinish.
				    start(false);
				}
			}
			
			// The images are now on disk, so the same body is loaded again to show the ones that
			// were just downloaded.
			if(msg.what == 11){//文章图片加载
				if (content != null) {
					String webContentData = "<body style=\"line-height:1.6;\">" + content.getContent() + "</body>";
				    wv_reading_content.loadDataWithBaseURL(folder, webContentData, "text/html", "utf8", null);
				}
			}
			super.handleMessage(msg);
		}
	};
	
	
	private Thread loadContentThread = new Thread(new Runnable(){
		@Override
		public void run(){
			loadContent();
			Message msg = handler.obtainMessage();
			msg.what = 10;
			// Only the code 10 reaches the handler; the obtained Message object itself is never
			// sent.
			handler.sendEmptyMessage(msg.what);
		}
	});
	
	private Thread loadImageThread = new Thread(new Runnable(){
		@Override
		public void run(){
			loadImages();

			Message msg = handler.obtainMessage();
			msg.what = 11;
			// The code 11 is posted after every missing image has been requested, whatever the
			// result of each download.
			handler.sendEmptyMessage(msg.what);
		}
	});
	
}
