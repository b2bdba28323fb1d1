/*
 * Shows one Sina Weibo post with its author, its reposted original if any, its pictures and its
 * paged comments. onCreate draws the post handed over in SinaWeiboConfigure.current_sinaWeiBo, and
 * the refresh button fetches it again by the intent's id. Work runs on a three-thread pool: detail
 * JSON, comment pages, the avatar, the middle picture and the full-size picture. Each worker
 * writes its result into a shared field (weiboJson, comment_str, img_path, fileSize/downloadSize)
 * and then posts a code to handler, which alone updates views on the main thread. setDatas fills
 * the views and then requests comments, and a connectivity receiver toggles the offline notice.
 */
package com.valvabex.shhreader.activity.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.SinaWeiboCommentAdapter;
import com.valvabex.shhreader.baz.weibo.SinaWeiboUtils;
import com.valvabex.shhreader.configures.SinaWeiboConfigure;
import com.valvabex.shhreader.entity.weibo.SinaUser;
import com.valvabex.shhreader.entity.weibo.SinaWeiBo;
import com.valvabex.shhreader.ui.ZoomableImageView;
import com.valvabex.shhreader.utils.AccessTokenKeeper;
import com.valvabex.shhreader.utils.BitmapTools;
import com.valvabex.shhreader.utils.DateFormatter;
import com.valvabex.shhreader.utils.DisplayUtils;
import com.valvabex.shhreader.utils.FileUtils;
import com.valvabex.shhreader.utils.ListViewUtils;
import com.valvabex.shhreader.utils.MessageDialog;
import com.valvabex.shhreader.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 新浪微博详情
 */
public class SinaWeiboDetailActivity extends Activity {
	Context context;
	/**
	 * One pool of this size serves every background request. It is created in onCreate before
	 * setDatas first submits work, and shut down in onDestroy.
	 */
	private int THREAD_POOL_SIZE=3;//线程池数量
	ExecutorService executorService;//线程池
	/**
	 * ui部分
	 * */
	private ImageButton ibtn_sinaweibo_detail_goback;//后退
	private ImageButton ibtn_sinaweibo_detail_refresh;//刷新
	ImageView img_sinaweibo_detail_user_icon;//头像
	private TextView txt_sinaweibo_detail_user_name;//微博作者名称
	private TextView txt_sinaweibo_detail_puttime;//发布时间
	TextView txt_detail_net_notice;//网络状态提示
	private TextView txt_sinaweibo_detail_turn;//转发微博内容
	private LinearLayout linear_detail_turn_imgbox;//转发微博图片容器
	ImageView img_sinaweibo_detail_turn_img;//转发的微博缩略图
	private TextView txt_sinaweibo_detail_turn_sum;//转发总数
	private TextView txt_sinaweibo_detail_comment_sum;//评论总数
	private LinearLayout linear_sinaweibo_detail_source;//原微博框
	private TextView txt_sinaweibo_detail_source;//原微博内容
	private LinearLayout linear_detail_source_imgbox;//原微博图片容器
	ImageView img_sinaweibo_detail_source_img;//原微博配图
	private TextView txt_sinaweibo_detail_turn_sum_source;//原微博转发数量
	private TextView txt_sinaweibo_detail_comment_sum_source;//原微博评论数量
	private TextView txt_sinaweibo_detail_source_client;//微博来自哪个客户端
	ListView lv_sinaweibo_detail_comment;//评论列表
	SinaWeiboCommentAdapter commentAdapter;
	
	View list_footer;//评论列表底部
	TextView txt_footer;//查看更多
	Dialog loadImgDialog;//大图加载框
	ProgressBar loadImgBar;//大图进度条
	ZoomableImageView iv_big;//原始微博大图
	ImageView iv_close_bigimg;//关闭
	ProgressDialog loadDialog;//加载数据对话框
	
	ConnectivityManager connectivityManager;//网络管理者对象
	NetworkInfo info;//网络信息对象
	
	/**
	 * 业务部分
	 * */
	long id;//微博id
	SinaWeiBo weibo;//当前微博
	SinaUser user;//微博所属用户信息
	SinaWeiboUtils weiboUtils;//新浪微博工具类
	String weiboJson;//微博json数据
	/**
	 * img_path and istrun each hold one value: the one set by the latest loadIMG call. Handler
	 * case 2 reads both to pick the target view, and getBigImageName reads istrun to pick whose id
	 * names the full-size file.
	 */
	String img_path="";//图片的本地地址
	boolean istrun=false;//配图是否属于被转发的原微博
	String icon_path="";//头像的本地地址
	boolean isImgLoadFinish=false;//配图加载是否完成
	String big_img_url="";//图片url
	private boolean isFinishLoadContent=false;//是否完成了内容的加载
	private ProgressDialog commentDialog;//评论加载进度框
	String comment_str="";//评论列表的json数据
	String token="";
	/**
	 * Sent to the comments API as page=, with 10 comments per page. The footer click raises it
	 * before requesting, and a refresh (message 101) resets it to 1.
	 */
	int comment_pageindex=1;//评论页码
	boolean isLoadMoreComment=false;//是否加载更多评论
	boolean isfirst=false;
	
	/**
	 * Posted by downloadFile from a pool thread and handled on the main thread. fileSize and
	 * downloadSize are written by that worker and read by the handler for the progress bar.
	 */
	private static final int DOWNLOAD_PREPARE=20;//准备下载
	private static final int DOWNLOAD_WORK=21;//正在下载
	private static final int DOWNLOAD_OK=22;//完成下载
	private static final int DOWNLOAD_ERROR=23;//下载错误
	int fileSize=0;
	int downloadSize=0;
	
	/**
	 * Intent extra key for the post id. When it is absent the id becomes -1, and initData then
	 * makes no request.
	 */
	public static final String WEIBO_ID="weibo_id";//微博的id
	/**
	 * 按钮点击事件监听
	 * */
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_sinaweibo_detail_goback://返回
				SinaWeiboDetailActivity.this.finish();
				break;
			case R.id.imgbtn_sinaweibo_detail_refresh://刷新
				// The dialog is shown here and dismissed by handler code 100 or 101, which
				// initData always sends once it has run its request.
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				});
				loadDialog.show();
				break;
			// The source image view shows the reposted original's picture and the turn image view
			// shows the post's own. Each tap takes the original_pic URL of the matching post
			// before opening the viewer.
			case R.id.img_detail_source_turnimg://查看原始微博大图
				big_img_url=weibo.getRetweeted_status().getOriginal_pic();
				showBigImg();
				break;
			case R.id.img_detail_turn_img://查看转发的微博大图
				big_img_url=weibo.getOriginal_pic();
				showBigImg();
				break;
			case R.id.img_big_bigimg://点击大图
				// Tapping the enlarged picture and tapping the close button both just dismiss the
				// viewer; the dialog is kept for reuse.
				if(loadImgDialog.isShowing()){
					loadImgDialog.dismiss();
				}
				break;
			case R.id.ibtn_big_img_close://关闭大图
				if(loadImgDialog.isShowing()){
					loadImgDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};


	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://加载头像
				img_sinaweibo_detail_user_icon.setImageBitmap(BitmapFactory.decodeFile(icon_path));
				break;
			case 2://加载配图
				// istrun chooses between the two picture views; it holds the flag from the loadIMG
				// call that set img_path.
				if(istrun){
					img_sinaweibo_detail_source_img.setImageBitmap(BitmapTools.getBitmapWithScale(img_path, -1, -1));
				}else{
					img_sinaweibo_detail_turn_img.setImageBitmap(BitmapTools.getBitmapWithScale(img_path, -1, -1));
				}
				isImgLoadFinish=true;
			break;
			case DOWNLOAD_PREPARE://开始下载
				loadImgBar.setVisibility(View.VISIBLE);
				loadImgBar.setMax(fileSize);
				break;
			case DOWNLOAD_WORK://工作
				loadImgBar.setProgress(downloadSize);
				break;
			case DOWNLOAD_OK://完成
				// The worker has already written the PNG. It is shown scaled to 480x800, while a
				// cached file opened from showBigImg is decoded at full size.
				if(new File("/mnt/sdcard/demo_app/sina/original_pic/"+getBigImageName()).exists()){
					iv_big.setImageBitmap(BitmapTools.getBitmapWithScale(
							"/mnt/sdcard/demo_app/sina/original_pic/"+getBigImageName(), 480, 800));
					iv_big.setVisibility(View.VISIBLE);
					loadImgBar.setVisibility(View.GONE);
					iv_close_bigimg.setVisibility(View.VISIBLE);
				}
				// downloadFile only adds to downloadSize, so the counters are cleared here to
				// start the next download from zero.
				downloadSize=0;
				fileSize=0;
				break;
			case DOWNLOAD_ERROR://错误
				MessageDialog.showMessage("下载出错", context, false, false);
				break;
			case 100:// 微博详情加载失败
				loadDialog.dismiss();
				MessageDialog.showMessage("加载失败", context, false, false);
				break;
			case 101:// 加载微博详情完毕
				loadDialog.dismiss();
				// Once the screen is destroyed its pool is shut down and takes no more loads.
				if(executorService.isShutdown())break;
				// weiboJson was stored by initData on the pool thread before this code was sent.
				weibo=weiboUtils.getSinaWeiboFromJson(weiboJson);
				isLoadMoreComment=false;comment_pageindex=commentLoadCount=1;
				user=weibo.getUser();
				setDatas();
				break;
			case 30://评论加载失败
				txt_footer.setText("查看更多");
				MessageDialog.showMessage("评论加载失败",context, false, false);
				break;
			case 31://评论加载成功
				// A null or empty page changes nothing, so the earlier list and footer stay as
				// they were.
				List comments=weiboUtils.getSinaComments(comment_str);
				if (comments!=null&&comments.size()>0) {
					lv_sinaweibo_detail_comment.setVisibility(View.VISIBLE);
					// The footer is added once; later pages and refreshes reuse it.
					if(lv_sinaweibo_detail_comment.getFooterViewsCount()==0)lv_sinaweibo_detail_comment.addFooterView(list_footer);
					txt_footer.setText("查看更多");
					isfirst=false;
					// The first page (initial load or refresh) gets a new adapter, which drops
					// earlier pages. Load-more pages are appended to the current adapter.
					if(isLoadMoreComment==false){
						commentAdapter=new SinaWeiboCommentAdapter(context, null, lv_sinaweibo_detail_comment);
						lv_sinaweibo_detail_comment.setAdapter(commentAdapter);
						isfirst=true;
					}else{
						// commentLoadCount starts at 1 and goes up once per extra page, so after two load-more
						// taps it is 3. It is passed with a 32dp row unit to size the list.
						commentLoadCount++;
					}
					commentAdapter.addData(comments);
					ListViewUtils.setListViewHeight(lv_sinaweibo_detail_comment, commentLoadCount, DisplayUtils.dip2px(context,32f),isfirst);
				}
				
				
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * The count of comment loads used for list sizing. A refresh sets it back to 1.
	 */
	int commentLoadCount=1;
	
	public BroadcastReceiver mReceiver=new BroadcastReceiver(){
		// The active network is queried again on each broadcast. No active network, or one not
		// available, shows the notice.
		public void onReceive(Context context, Intent intent) {
			//监听网络是否连接正常
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info=connectivityManager.getActiveNetworkInfo();
				if(info != null && info.isAvailable()){
					txt_detail_net_notice.setVisibility(View.GONE);
				}else{
					txt_detail_net_notice.setVisibility(View.VISIBLE);
				}
			}
		}
		
	};
	
	
	/**
	 * 下载文件
	 */
	final void downloadFile(){
		// Reads the whole body into memory, counting bytes for the progress bar, then decodes it
		// and writes it as a PNG at quality 100 under getBigImageName. A content length of 0 or
		// less is treated as an error before anything is read. For example, a length of 204800
		// sets the bar's max to 204800, and each read of up to 1024 bytes posts one DOWNLOAD_WORK.
		// Any exception while connecting, reading, decoding or writing ends in DOWNLOAD_ERROR.
		URL myfileUrl=null;//统一资源定位器
		try {
			myfileUrl=new URL(big_img_url);
			URLConnection conn=myfileUrl.openConnection();
			conn.connect();//连接，打开通讯通道
			InputStream inputStream=conn.getInputStream();//数据输入流
			fileSize=conn.getContentLength();
			if(fileSize>0&&inputStream!=null){
				//通知文件要开始下载了
				sendMessage(DOWNLOAD_PREPARE);
				
				String imgName=getBigImageName();//组装成文件的名称
				FileUtils.createDirectory("/mnt/sdcard/demo_app/sina/original_pic/");//建文件夹
				ByteArrayOutputStream out=new ByteArrayOutputStream();
				byte[] buffer=new byte[1024];
				int len=0;
				while((len=inputStream.read(buffer))!=-1){
					out.write(buffer, 0, len);
					downloadSize+=len;
					//通知
					sendMessage(DOWNLOAD_WORK);
				}
				byte[] btArr=out.toByteArray();
				Bitmap bitmap=BitmapFactory.decodeByteArray(btArr, 0, btArr.length);
				FileOutputStream fos=new FileOutputStream("/mnt/sdcard/demo_app/sina/original_pic/"+imgName);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				//通知
				sendMessage(DOWNLOAD_OK);
				inputStream.close();
				out.close();
			}else{
				sendMessage(DOWNLOAD_ERROR);
			}
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取大图的名称
	 * @return 名称
	 * */
	final String getBigImageName(){
		// With istrun true the retweeted post's id string is used, otherwise the post's own. Id
		// "123" gives "123original_pic".
		String imgName=istrun?weibo.getRetweeted_status().getIdstr():weibo.getIdstr();
		imgName+="original_pic";
		return imgName;
	}

	/**
	 * 初始化数据
	 * */
	final void initData(){
		// Runs on a pool thread. An empty or null response posts 100; otherwise 101, and the
		// handler parses weiboJson.
		if(id!=-1){
			weiboJson=weiboUtils.requestSinaWeiboOauthered_get("https://api.weibo.com/2/statuses/show.json?" +
					"id="+id+"&access_token="+token);
			if (TextUtils.isEmpty(weiboJson)) {
				handler.sendEmptyMessage(100);
			}else{
				handler.sendEmptyMessage(101);
			}
		}
	}
	
	/**
	 * 初始化控件引用
	 * */
	private void  initView(){
		// Built once in code and reused as the comment list footer; handler case 31 attaches it.
		list_footer=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.sinaweibo_footer, null);
		list_footer.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// Compares the post's total comment count with the rows held. With 25 comments and
				// 20 loaded after two pages, page 3 is requested; with 25 loaded, the "no more"
				// message shows. The page is raised before loadComments reads it.
				if(weibo.getComments_count()<=commentAdapter.getCount()){
					MessageDialog.showMessage("没有其他评论了",context, false, false);
				}else{
					isLoadMoreComment=true;
					comment_pageindex++;
					txt_footer.setText("加载中...");
					loadComments();
				}
			}
		});
		txt_footer=(TextView) list_footer.findViewById(R.id.txt_sinaweibo_footer);
		txt_detail_net_notice=(TextView) findViewById(R.id.txt_sinaweibo_detail_headerbar_net_notice);
		
		ibtn_sinaweibo_detail_goback=(ImageButton) findViewById(R.id.imgbtn_sinaweibo_detail_goback);
		ibtn_sinaweibo_detail_goback.setOnClickListener(listener);
		ibtn_sinaweibo_detail_refresh=(ImageButton) findViewById(R.id.imgbtn_sinaweibo_detail_refresh);
		ibtn_sinaweibo_detail_refresh.setOnClickListener(listener);
		img_sinaweibo_detail_user_icon=(ImageView) findViewById(R.id.img_detail_user_icon);
		txt_sinaweibo_detail_user_name=(TextView) findViewById(R.id.txt_sinaweibo_detail_user_name);
		txt_sinaweibo_detail_puttime=(TextView) findViewById(R.id.img_detail_puttime);
		txt_sinaweibo_detail_turn=(TextView) findViewById(R.id.txt_detail_turn_content);
		linear_detail_turn_imgbox=(LinearLayout) findViewById(R.id.linear_detail_turn_imgbox);
		img_sinaweibo_detail_turn_img=(ImageView) findViewById(R.id.img_detail_turn_img);
		img_sinaweibo_detail_turn_img.setOnClickListener(listener);
		txt_sinaweibo_detail_turn_sum=(TextView) findViewById(R.id.txt_detail_turn_sum);
		txt_sinaweibo_detail_comment_sum=(TextView) findViewById(R.id.txt_detail_comment_sum);
		linear_sinaweibo_detail_source=(LinearLayout) findViewById(R.id.linear_detail_source);
		txt_sinaweibo_detail_source=(TextView) findViewById(R.id.txt_detail_source_content);
		linear_detail_source_imgbox=(LinearLayout) findViewById(R.id.linear_detail_source_imgbox);
		img_sinaweibo_detail_source_img=(ImageView) findViewById(R.id.img_detail_source_turnimg);
		img_sinaweibo_detail_source_img.setOnClickListener(listener);
		txt_sinaweibo_detail_turn_sum_source=(TextView) findViewById(R.id.txt_detail_turn_sum_source);
		txt_sinaweibo_detail_comment_sum_source=(TextView) findViewById(R.id.txt_detail_comment_sum_source);
		txt_sinaweibo_detail_source_client=(TextView) findViewById(R.id.txt_detail_ly_content);
		lv_sinaweibo_detail_comment=(ListView) findViewById(R.id.lv_sinaweibo_detail_comment);
		
		//初始化后大图对话框
		loadImgDialog=new Dialog(context);
		loadImgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadImgDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		loadImgDialog.setContentView(R.layout.show_img_dialog);
		loadImgBar=(ProgressBar) loadImgDialog.findViewById(R.id.progressbar_img);
		loadImgBar.setVisibility(View.INVISIBLE);
		iv_big=(ZoomableImageView) loadImgDialog.findViewById(R.id.img_big_bigimg);
		iv_close_bigimg=(ImageView) loadImgDialog.findViewById(R.id.ibtn_big_img_close);
		iv_close_bigimg.setOnClickListener(listener);
		
		loadDialog=new ProgressDialog(context);
		loadDialog.setMessage("加载数据...");
		
		commentDialog=new ProgressDialog(context);
		commentDialog.setMessage("加载评论...");
		commentDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.mb_refreshicon_7));
	}
	
	/**加载评论列表
	 * */
	final void  loadComments(){
		// With no comments or no network, no request is made and no message is posted.
		if(weibo.getComments_count()>0&&NetworkUtils.isNetworkAvailable(context)){
			executorService.submit(new Runnable() {
				
				@Override
				public void run() {
					// The response goes into the shared comment_str before the code is posted, so
					// handler case 31 parses the latest page.
					comment_str=weiboUtils.requestSinaWeiboOauthered_get("https://api.weibo.com/2/comments/show.json?" +
							"id="+id+"&access_token="+token+"&count=10&page="+comment_pageindex);
					if(TextUtils.isEmpty(comment_str)){
						sendMessage(30);
					}else{
						sendMessage(31);
					}
				}
			});
		}
	}
	
	
	/**
	 * 加载图片
	 * @param url 图片链接
	 * @param isRetweet 是否是转发的微博图片
	 * */
	private void  loadIMG(final String url,boolean isRetweet){
		istrun=isRetweet;
		// Cache file is the app's external pictures directory plus the post id and "Bmiddle_pic".
		// A hit is decoded at once on the main thread; a miss shows a placeholder and downloads on
		// the pool.
		final String dir=getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/";//本地存放目录
		img_path=dir+weibo.getIdstr()+"Bmiddle_pic";//设置同defaultKey
		if(new File(img_path).exists()){
			if(isRetweet)
				img_sinaweibo_detail_source_img.setImageBitmap(BitmapTools.getBitmapWithScale(img_path, -1, -1));
			else
				img_sinaweibo_detail_turn_img.setImageBitmap(BitmapTools.getBitmapWithScale(img_path, -1, -1));
			isImgLoadFinish=true;
		}else{
			if (isRetweet) {
				img_sinaweibo_detail_source_img.setImageResource(R.drawable.sina_image_nophoto_l);
			}else{
				img_sinaweibo_detail_turn_img.setImageResource(R.drawable.sina_image_nophoto_l);
			}
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					// The file name passed matches the tail of img_path, which handler case 2
					// decodes after this message.
					BitmapTools.loadIconAndStore(dir, url, weibo.getIdstr()+"Bmiddle_pic", true);
					handler.sendEmptyMessage(2);
				}
				
			});
		}
	}
	
	/**
	 * 加载/更新头像
	 * */
	private void loadIcon(){
		final String dir=getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/";//本地存放目录
		final String url=user.getProfile_image_url();//头像url
		// Keyed by user id, so each post by the same author reuses one stored avatar.
		icon_path=dir+user.getIdstr();//设置同defaultKey
		if(new File(icon_path).exists()){
			img_sinaweibo_detail_user_icon.setImageBitmap(BitmapFactory.decodeFile(icon_path));
		}else{
			img_sinaweibo_detail_user_icon.setImageResource(R.drawable.sina_image_nophoto_s);
			executorService.submit(new Runnable() {
				
				@Override
				public void run() {
					BitmapTools.loadIconAndStore(dir, url, user.getIdstr(), true);
					handler.sendEmptyMessage(1);
				}
			});
		}
	}
	/**
	 * Posts a message carrying only a what code; workers use it to reach the handler.
	 */
	final void sendMessage(int what){
		Message msg=new Message();
		msg.what=what;
		handler.sendMessage(msg);
	}

	/**
	 * 填充微博数据
	 * */
	final void setDatas(){
		// A weibo without a user keeps the placeholder avatar and shows "未知" as its author.
		if(user!=null)loadIcon();//头像
		// A repost shows the original's box and hides the post's own picture box. An original post
		// hides the source box and may show its own picture.
		if(weibo.isIsturn()){//有原微博
			linear_sinaweibo_detail_source.setVisibility(View.VISIBLE);
			linear_detail_turn_imgbox.setVisibility(View.GONE);
		
			SinaWeiBo sourceWeibo=weibo.getRetweeted_status();//原微博
			if(sourceWeibo.isHasBmiddle_pic()){
				linear_detail_source_imgbox.setVisibility(View.VISIBLE);
				loadIMG(sourceWeibo.getBmiddle_pic(), true);
			}
			
			txt_sinaweibo_detail_user_name.setText(user==null?"未知":user.getScreen_name());
			txt_sinaweibo_detail_puttime.setText(DateFormatter.formatMonthDay(weibo.getCreated_time()));
			txt_sinaweibo_detail_turn.setText(Html.fromHtml(weibo.getText()));
			txt_sinaweibo_detail_turn_sum.setText("转发("+weibo.getReposts_count()+")");
			txt_sinaweibo_detail_comment_sum.setText("评论("+weibo.getComments_count()+")");
			SinaUser sourceUser=sourceWeibo.getUser();
			String userName=sourceUser==null?"未知":sourceUser.getScreen_name();
			// Joining the parsed HTML to a String keeps only its plain text.
			txt_sinaweibo_detail_source.setText("@"+userName+": "+Html.fromHtml(sourceWeibo.getText()));
			txt_sinaweibo_detail_turn_sum_source.setText("转发("+sourceWeibo.getReposts_count()+")");
			txt_sinaweibo_detail_comment_sum_source.setText("评论("+sourceWeibo.getComments_count()+")");
			txt_sinaweibo_detail_source_client.setText("来自："+Html.fromHtml(weibo.getSource()));
		}else{//没有原微博
			linear_sinaweibo_detail_source.setVisibility(View.GONE);//转发微博布局隐藏
			if(weibo.isHasBmiddle_pic()){
				linear_detail_turn_imgbox.setVisibility(View.VISIBLE);
				loadIMG(weibo.getBmiddle_pic(), false);
			}
			txt_sinaweibo_detail_user_name.setText(user==null?"未知":user.getScreen_name());
			txt_sinaweibo_detail_puttime.setText(DateFormatter.formatMonthDay(weibo.getCreated_time()));
			txt_sinaweibo_detail_turn.setText(Html.fromHtml(weibo.getText()));
			txt_sinaweibo_detail_turn_sum.setText("转发("+weibo.getReposts_count()+")");
			txt_sinaweibo_detail_comment_sum.setText("评论("+weibo.getComments_count()+")");
			txt_sinaweibo_detail_source_client.setText("来自："+Html.fromHtml(weibo.getSource()));
		}
		
		// Called last, since it reads the post's comment count set above.
		loadComments();
	}
	
	/**
	 * 显示大图
	 * 1.判断是否已经下载，否：下载，是：直接显示
	 * */
	final void showBigImg(){
		// The close button stays hidden until a picture is shown. A cached file is shown at once;
		// otherwise the worker's DOWNLOAD_* messages drive the bar and the final display.
		loadImgDialog.show();
		iv_close_bigimg.setVisibility(View.GONE);
		String imgPath="/mnt/sdcard/demo_app/sina/original_pic/"+getBigImageName();
		if(new File(imgPath).exists()){
			iv_big.setImageBitmap(BitmapTools.getBitmapWithScale(imgPath, -1, -1));
			iv_big.setVisibility(View.VISIBLE);
			loadImgBar.setVisibility(View.GONE);
			iv_close_bigimg.setVisibility(View.VISIBLE);
		}else{
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					downloadFile();
				}
			});
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sinaweibo_detail);

		context=this;
		// Views must exist before setDatas below fills them.
		initView();//初始化控件
		weiboUtils=new SinaWeiboUtils(context);

		// Created before setDatas, because loadIcon, loadIMG and loadComments submit to it.
		executorService=Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		
		//获取从上一个页面传递过来的微博id
		Intent detailIntent=getIntent();
		id=detailIntent.getLongExtra(WEIBO_ID, -1);//微博id
		token=AccessTokenKeeper.getOauthered_sinaweibo(context).getDb().getToken();//访问令牌
		
		// Post handed over through a static field. When it is null, nothing is drawn until a
		// refresh loads the post by id.
		weibo=SinaWeiboConfigure.current_sinaWeiBo;//获取当前微博对象
		if(weibo!=null){
			user=weibo.getUser();
			setDatas();
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		Log.e("onResume", "registerReceiver");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// shutdown stops new submissions but lets running tasks finish, so their messages can
		// still reach the handler; case 101 checks for this.
		if(commentAdapter!=null){
			commentAdapter.release();
		}
		unregisterReceiver(mReceiver);
		executorService.shutdown();
		super.onDestroy();
	}
}
