/*
 * Talks to the reading service with form-encoded HTTP POSTs and turns the JSON replies into
 * ReadingContent and Module objects, or into static fields of LaucherDataConfigure and
 * ReadingsConfigure. Every request goes through the static getJsonString, which returns "" on any
 * failure, and every caller treats "" as "no data". checkingUser re-reads the application's
 * current user before most requests, so login state is taken fresh on each call rather than fixed
 * at construction. Article details fetched online are written to the article directory on external
 * storage, and getArticleFromFile rebuilds them from there when there is no network. Both paths
 * build the entity through buildContent, which hands JSON-bodied content to WeiboParser.
 */
package com.valvabex.shhreader.content;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valvabex.shhreader.activity.ApplicationConfig;
import com.valvabex.shhreader.activity.ReadingActivity;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.entity.Module;
import com.valvabex.shhreader.entity.ReadingContent;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.ArticleHtmlUtils;
import com.valvabex.shhreader.utils.DateFormatter;
import com.valvabex.shhreader.utils.FileUtils;
import com.valvabex.shhreader.utils.HttpTools;
import com.valvabex.shhreader.utils.NetworkUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseReadingContent {

	/**
	 * Used for the per-article network check and handed to WeiboParser to load its HTML template
	 * asset.
	 */
	private Context context;
	private int userid;
	/**
	 * Login token that is sent as the "code" form field; checkingUser sets it. When no user is
	 * found it keeps its previous value, so callers gate on isNotLogin rather than on this field.
	 */
	public String code;
	public boolean isNotLogin = false;
	
	private UserEntity userEntity;
	private ApplicationConfig config;
	private FinalHttp httpClient;
	
	/**
	 * The application context is cast to ApplicationConfig, so the app must run with that
	 * Application class. checkingUser runs at once so that code and isNotLogin are valid before
	 * the first request.
	 */
	public ParseReadingContent(Context ctx){
		context = ctx;
		config = (ApplicationConfig) context.getApplicationContext();
		checkingUser();
	}
	
	/**
	 * 检查是否存在新的内容
	 * @return 返回检查结果
	 */				
	@SuppressLint("UseSparseArrays")
	public int getNewNumsForHome(List channels){
		int results = 0;
		checkingUser();
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if(!isNotLogin){
			params.add(new BasicNameValuePair("code", code));
		}
		// share_time defaults to now and becomes the last update time of the module with id 3, if
		// one is present.
		String microblog_time = DateFormatter.getCurrentTime();
		if(channels!=null&&channels.size()>0){
			int send_typeid = 0;
			for(Object channel:channels){
				List list = (List) channel;
				
				if(list!=null&&list.size()>0){
					for(Object item:list){
						Module module = (Module) item;
						if(module!=null&&module.getId()==3){
							microblog_time = module.getLastUpdateTime();
						}
						params.add(new BasicNameValuePair("subscib["+send_typeid+"][typeid]",module.getId()+""));
						params.add(new BasicNameValuePair("subscib["+send_typeid+"][time]",module.getLastUpdateTime()));
						++send_typeid;
					}
				}
			}
		}
		
		params.add(new BasicNameValuePair("share_time", microblog_time));
		String responseJson = getJsonString(params, "https://social.interface.reader.example/v2/getmysubscibenewnums");
		
		if("".equals(responseJson)||responseJson==null){
			return results;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			int result_origin = jsonObject.getInt("result");
			
			// share_num is stored before result is checked. If the key is missing, getInt throws
			// and control jumps to the catch block, so the method returns 0 and leaves updates
			// unchanged.
			LaucherDataConfigure.throw_new_sums = jsonObject.getInt("share_num");
			
			if(result_origin==1){
				JSONArray jsonArray = jsonObject.getJSONArray("subscibe");
				if(jsonArray!=null&&jsonArray.length()>0){
					int length = jsonArray.length();
					
					HashMap<Integer,Integer> updates = new HashMap<Integer,Integer>();
					for (int i = 0; i < length; i++) {
						// This builds a typeid-to-count map; if a typeid appears more than once,
						// the later entry overwrites the earlier one.
						updates.put(jsonArray.getJSONObject(i).getInt("typeid"), jsonArray.getJSONObject(i).getInt("num"));
					}
					// The shared map is replaced as a whole and only on success, so any failure
					// keeps the previous counts visible.
					LaucherDataConfigure.updates = updates;
					results = 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * 添加收藏
	 * @param readingid 需要收藏的文章id
	 * @return
	 * 由于此操作的限制只能由登录用户登录添加
	 */
	public int addFavorite(int readingid,final FavoriteCallback back){
		int result = -1;
		checkingUser();
		if(isNotLogin){
			back.addfinish(-1);
		}else{
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("readingid", readingid+""));
		params.add(new BasicNameValuePair("code", code));
		String responsetring = getJsonString(params,"https://social.interface.reader.example/v2/addmyfavorite");
		if(!"".equals(responsetring)&&responsetring!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(responsetring);
				result = jsonObject.getInt("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		back.addfinish(result);
		}
		return result;
	}
	
	/**
	 * Does not call checkingUser, so it sends whatever token the last checkingUser call left in
	 * code. Returns the server's result value, or -1 when there is no reply or the reply cannot be
	 * parsed.
	 */
	public int deleteMyFavorite(int readingid){
		int result = -1;
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("readingid", readingid+""));
		params.add(new BasicNameValuePair("code", code));
		String responsetring = getJsonString(params,"https://social.interface.reader.example/v2/deletemyfavorite");
		if(!"".equals(responsetring)&&responsetring!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(responsetring);
				result = jsonObject.getInt("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * A blocking POST that uses a fresh DefaultHttpClient per call, with a 3 s connect timeout and
	 * a 5 s read timeout, and shuts the client down in finally. The body is read only on HTTP 200.
	 * Any other status, a timeout (silently) or another I/O error (logged) leaves the result "".
	 * params must hold name-value pairs because they become a UTF-8 URL-encoded form.
	 */
	public static String getJsonString(List params,String url){
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost;
		try {
			// 连接超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			// 请求超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5000);
			httpPost = new HttpPost(url);
			// 添加http头信息
			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost.setEntity(new UrlEncodedFormEntity(params,
					"UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = HttpTools.readHttpResponse(response);
			}
		} catch (ConnectTimeoutException e) {
		} catch (InterruptedIOException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Fetches one page of reading ids for typeid. The result, has_more and msg values are stored
	 * in ReadingsConfigure for the caller to inspect. Returns null on no reply, on result other
	 * than 1, on an empty data array or on a parse error. result_list may already be updated when
	 * a later key is missing.
	 */
	public ArrayList getArticleIds(int page,int pagesize,final int typeid){
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("pagesize", pagesize+""));
		params.add(new BasicNameValuePair("pageindex",page+""));
		params.add(new BasicNameValuePair("typeid", typeid+""));
		
		String jsonString = getJsonString(params, "http://api.reader.example/v2/getreadingitemlist");
		if("".equals(jsonString)||jsonString==null){
			return null;
		}
		
		JSONObject jsonObject = null;
		
		try {
			jsonObject = new JSONObject(jsonString);
			ReadingsConfigure.result_list = jsonObject.getInt("result");
			ReadingsConfigure.haveNextPage = jsonObject.getBoolean("has_more");
			ReadingsConfigure.msg_list = jsonObject.optString("msg");
			if(ReadingsConfigure.result_list==1){
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if(jsonArray!=null&&jsonArray.length()>0){
					int len = jsonArray.length();
					ArrayList ids = new ArrayList();
					for(int i=0;i<len;++i){
						ids.add(jsonArray.getJSONObject(i).getInt("readingid"));
					}
					return ids;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取读物文章
	 * @param articleids
	 * @return
	 */
	public List getArticleList(List articleids,final int typeid){
		if(articleids==null||articleids.size()<=0){
			return null;
		}
		List list = new ArrayList();
		for(Object id:articleids){
			if(!NetworkUtils.isNetworkAvailable(context)){
				list.add(getArticleFromFile((Integer)id, typeid));
			}else{
				list.add(getArticleFromNet((Integer)id, typeid));
			}
		}
		return list;
	}
	
	/**
	 * 非离线模式下获取读物文章
	 * @param readingid 文章id
	 * @return
	 */
	public ReadingContent getArticleFromNet(int readingid,final int typeid){
		checkingUser();
		String jsonString = null;
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("readingid", readingid+""));
		if(!isNotLogin){
			params.add(new BasicNameValuePair("code", code));
		}
		ReadingContent entity = null;
		jsonString = getJsonString(params, "https://social.interface.reader.example/v2/getreadingitemdetail");
		if("".equals(jsonString)||jsonString==null){
			return entity;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			ReadingsConfigure.result_article = jsonObject.getInt("result");
			ReadingsConfigure.msg_article = jsonObject.getString("msg");
			if(ReadingsConfigure.result_article==1){
				FileUtils.writeTextFile("/mnt/sdcard/news_reading/article/", readingid+"", jsonString);
				entity = new ReadingContent();
				entity = buildContent(entity ,readingid ,typeid , jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * 离线模式下获取读物文章
	 * @param readingid 文章id
	 * @return
	 */
	public ReadingContent getArticleFromFile(int readingid,int typeid){
		JSONObject jsonObject;
		String jsonString = null;
		jsonString = FileUtils.readTextFile("/mnt/sdcard/news_reading/article/", readingid+".+");
		ReadingContent entity = null;
		if(jsonString!=null&&jsonString.length()>0){
			try {
				jsonObject = new JSONObject(jsonString);
				entity = new ReadingContent();
				entity = buildContent(entity ,readingid,typeid ,jsonObject);
				return entity;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	
	/**
	 * Content that parses as a JSON object is treated as a weibo item. In that case the static
	 * ReadingActivity.isweibo is set to true (this method never sets it back to false), the raw
	 * JSON is kept and the content is replaced by WeiboParser's HTML. Any missing required key
	 * (title, source, authername, link, pubdate, favorited) throws and the whole build fails.
	 */
	private ReadingContent buildContent(ReadingContent entity ,int readingid,int typeid , JSONObject jsonObject) throws JSONException{
		String originalText = jsonObject.getString("content");
		String title = jsonObject.getString("title");
		
		Boolean isWeibo = false;
		
		String[] netPaths = null;
		String[] localPaths = null;
		String[] fileNames = null;
		
		// 内容本身是JSON时视为微博类文章
		try {
			new JSONObject(originalText);  
			isWeibo = true;
		} catch (Exception e) {
			isWeibo = false;
		}
		if(isWeibo){
			ReadingActivity.isweibo = true;
			entity.setWeiboContent(originalText);
			originalText = WeiboParser.buildHtml(context, originalText);
		}else{
			// getJSONArray throws when "images" is absent, so ordinary articles must carry that
			// array, even if empty.
			JSONArray jsonArray = jsonObject.getJSONArray("images");
			if(jsonArray!=null){
				netPaths = new String[jsonArray.length()];
				localPaths = new String[jsonArray.length()];
				fileNames = new String[jsonArray.length()];
				
				for (int i = 0; i < netPaths.length; i++) {
					String url = jsonArray.getString(i);
					String fileName = ArticleHtmlUtils.getFileNameWithoutExtension(url);
					
					netPaths[i] = url;
					// For readingid 42, every image maps to /mnt/sdcard/sample_reading/pic/42/
					// followed by the file name derived from its URL. The three arrays stay
					// index-aligned.
					localPaths[i] = "/mnt/sdcard/sample_reading/pic/"+readingid+"/"+fileName;
					fileNames[i] = fileName;
				}
				// replaceImageTags is given the derived file names in the same order as the
				// server's images array.
				originalText = ArticleHtmlUtils.replaceImageTags(readingid,originalText,fileNames);
				entity.setImg_netPath(netPaths);
				entity.setImg_localPath(localPaths);
			}
		}
		
		entity.setId(readingid);
		entity.setType_id(typeid);
		entity.setTitle(jsonObject.getString("title"));
		entity.setSource(jsonObject.getString("source"));
		entity.setAuther(jsonObject.getString("authername"));

		
		// The description holds the title.
		entity.setDescription(title);
		entity.setContent(originalText);
		entity.setLocalPath("/mnt/sdcard/news_reading/article/" + readingid+".+");
		entity.setNetPath(jsonObject.getString("link"));
		entity.setPutDate(jsonObject.getString("pubdate"));
		entity.setComments(null);
		
		entity.setFavorited(jsonObject.getBoolean("favorited"));
		return entity;
	}
	
	/**
	 * Sends the same detail request as getArticleFromNet, with the same caching and parsing and
	 * the same static result fields.
	 */
	public ReadingContent getMyTroveFromNet(int readingid,final int typeid){
		checkingUser();
		String jsonString = null;
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("readingid", readingid+""));
		if(!isNotLogin){
			params.add(new BasicNameValuePair("code", code));
		}
		ReadingContent entity = null;
		jsonString = getJsonString(params, "https://social.interface.reader.example/v2/getreadingitemdetail");
		if("".equals(jsonString)||jsonString==null){
			return entity;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			ReadingsConfigure.result_article = jsonObject.getInt("result");
			ReadingsConfigure.msg_article = jsonObject.getString("msg");
			if(ReadingsConfigure.result_article==1){
				FileUtils.writeTextFile("/mnt/sdcard/news_reading/article/", readingid+"", jsonString);
				entity = new ReadingContent();
				entity = buildContent(entity ,readingid ,typeid , jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Must run before reading code or isNotLogin. With no current user, only isNotLogin changes;
	 * userid and code keep their previous values.
	 */
	public void checkingUser(){
		userEntity = config.getCurrentUser();
		if(userEntity!=null){
			userid = userEntity.getUserid();
			code = userEntity.getToken();
			isNotLogin = false;
		}else{
			isNotLogin = true;
		}
	}
	
	/**
	 * Asks for the number of new items in one module since its last update time. On result 1 the
	 * module gets the count and a new last update time. In every other case it is returned
	 * unchanged, and a null module is returned as null.
	 */
	public Module getNewsSum(Module module){
		String updateTime = DateFormatter.getCurrentTime();
		if(module!=null){
			int typeid = module.getId();
			String time = module.getLastUpdateTime();
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			checkingUser();
			
			if(!isNotLogin){
				params.add(new BasicNameValuePair("code", code));
			}
			
			params.add(new BasicNameValuePair("typeid", typeid+""));
			params.add(new BasicNameValuePair("time", time));
			// The new timestamp is taken before the request is sent, so items that arrive during
			// the request fall after it and are counted on the next call.
			String newUpdateTime = DateFormatter.getCurrentTime();
			String responseString = getJsonString(params, "https://social.interface.reader.example/v2/getMySubscibeNewNumsForAndroid");
			if("".equals(responseString)||responseString==null){
				return module;
			}
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				int result = jsonObject.getInt("result");
				if(result==1){
					module.setNewsSum(jsonObject.getInt("num"));
					module.setLastUpdateTime(newUpdateTime);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return module;
	}
	
}
