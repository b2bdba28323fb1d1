/*
 * Loads, saves and syncs the current user's subscribed column modules, keeping comma-separated id
 * lists in shared preferences, module rows in a local database and module metadata in a FinalDb
 * table. Most public methods call checkingUser first so that login changes are picked up. Server
 * calls go through ParseReadingContent.getJsonString and check a result field, and id lists become
 * Module objects through findAllBySubids and buildModule. Each user has two preference keys: the
 * user id plus "l" for the server-synced list, and the bare user id for the local layout. A module
 * with id -100 named "mySinaweibo" is added or placed only when Sina OAuth is present.
 */
package com.valvabex.shhreader.content;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.AppConstants;
import com.valvabex.shhreader.activity.ApplicationConfig;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.database.LaucherDatabaseHelper;
import com.valvabex.shhreader.entity.Module;
import com.valvabex.shhreader.entity.SubscribeTypeEntity;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.utils.AccessTokenKeeper;
import com.valvabex.shhreader.utils.ArticleHtmlUtils;
import com.valvabex.shhreader.utils.BitmapTools;
import com.valvabex.shhreader.utils.DateFormatter;
import com.valvabex.shhreader.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleBaz {

	private Context context;
	private boolean isNotLogin = false;
	private UserEntity userEntity;
	private String throw2me;
	private String myTroves;
	private int userid;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ApplicationConfig config;
	private FinalDb finalDb = null;
	private LaucherDatabaseHelper databaseHelper;
	private boolean isDatabaseOpen = false;
	
	/**
	 * 构造方法 
	 * @param context
	 * @param isOpenDB 是否打开数据库
	 */
	public ModuleBaz(Context context,boolean isOpenDB)
	{
		this.context = context;
		// The context must be an Activity whose application object is an ApplicationConfig, or
		// these casts throw ClassCastException.
		preferences =  ((Activity) context)
				.getSharedPreferences(AppConstants.MEADIN_READING, Activity.MODE_PRIVATE);
		editor = preferences.edit();
		this.config = (ApplicationConfig)context.getApplicationContext();
		checkingUser();
		throw2me = context.getString(R.string.menu_throw);
		myTroves = context.getString(R.string.troves_my);
		finalDb = config.getFinalDb();
		// databaseHelper is created only when isOpenDB is true; loadingModulesFirst and
		// putDataIntoFile use it without a null check, so callers of those must pass true and
		// later call closeDB.
		if(isOpenDB)
		{
			databaseHelper = new LaucherDatabaseHelper(context);
			isDatabaseOpen = databaseHelper.open();
		}
	}
	
	/**
	 * Builds a movable, cancellable module from a subscription type row, taking id, name, logo
	 * path and source from it; pos becomes the index, pageIndex and newsSum start at 0, logoUrl is
	 * empty and the update time is the current time.
	 */
	private Module buildModule(SubscribeTypeEntity subEntity,Module lastModule,int pos)
	{
		int subid = subEntity.getSubid();
		Module module = new Module();
		module.setId(subid);
		module.setIndex(pos);
		module.setLogoPath(subEntity.getHome_pic());
		module.setLogoUrl("");
		module.setName(subEntity.getHome_title());
		module.setNetSource(subEntity.getSource());
		module.setNewsSum(0);
		module.setPageIndex(0);
		module.setCanCancel(true);
		module.setCanMove(true);
		module.setLastUpdateTime(DateFormatter.getCurrentTime());
		return module;
	}
	
	/**
	 * Refreshes the user from the application config; userid is overwritten only when someone is
	 * logged in, so after logout it keeps the previous user's id until a caller resets it to 0.
	 */
	private void checkingUser()
	{
		this.userEntity = config.getCurrentUser();
		if(userEntity != null)
		{
			userid = userEntity.getUserid();
			this.isNotLogin = false;
		}else {
			this.isNotLogin = true;
		}
	}
	
	/**
	 * 添加栏目
	 * 
	 * @param modules
	 * @param context
	 */
	public int addModulesToServer(List modules,Context context){
		// Result codes: -1 not logged in, -2 no network, -3 modules null, -4 no non-negative ids,
		// -5 unchanged from the stored list; otherwise the server's result field, or 0 when the
		// reply is empty or not valid JSON.
		checkingUser();
		int result=0;
		if(isNotLogin)
		{
			return -1;
		}
		if(!NetworkUtils.isNetworkAvailable(context))
		{
			return -2;
		}
		StringBuffer newchannels = null;
		if(modules != null)
		{
			newchannels = new StringBuffer();
			// modules is a list of pages, each a list of Module; null pages, null items and
			// negative ids such as -100 are skipped.
			for (Object object : modules) {
				if(object == null) continue;
				List list = (List)object;
				for (Object objectSecond : list) {
					if(objectSecond == null)continue;
					Module module2 = (Module)objectSecond;
					int id = module2.getId();
					if(id < 0)continue;
					newchannels.append(id+",");
				}
			}
			int len = newchannels.length();
			if(len>0)
			{
				// Example: ids 5 and 7 build "5,7,", the trailing comma is removed and "1," is
				// prefixed, giving "1,5,7"; id 1 is always added here and is stripped again before
				// storing.
				newchannels.deleteCharAt(len-1);
				newchannels.insert(0, "1,");
			}
		}
		String channels = newchannels==null?null:newchannels.toString();
		if(channels == null)
		{
			return -3;
		}
		if(channels.length() == 0)
		{
			return -4;
		}
		String oldChannel = this.getModulesFromPreference(false);
		String temp = null;
		if(oldChannel != null)
		{
			temp = new StringBuilder().append("1,").append(oldChannel).toString();
		}else {
			temp = oldChannel;
		}
		// Appending to a StringBuilder turns a null stored list into the text "null", so equals
		// cannot throw and a user with no stored list never gets -5.
		temp = new StringBuilder().append(temp).toString();
		if(temp.equals(channels)){
			return -5;
		}
		List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
		paras.add(new BasicNameValuePair("code",userEntity.getToken()));
		paras.add(new BasicNameValuePair("subscibetypeid",channels));
		String json = ParseReadingContent.getJsonString(paras,"https://social.interface.reader.example/v2/setmysubscibe");
		if(json != null && !"".equals(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				result = jsonObject.getInt("result");
				if(result == 1)
				{
					// substring(2) drops the leading "1,", so the stored value has the same form
					// that getModulesFromServer writes, which also leaves out id 1.
					editor.putString(new StringBuilder().append(userid).append("l").toString(), channels.substring(2));
					editor.commit();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 建立Module对象
	 * @param id
	 * @param index
	 * @param pageindex
	 * @param name
	 * @param logopath
	 * @param logourl
	 * @param netsource
	 * @param newssum
	 * @param canmove
	 * @param cancel
	 * @return
	 */
	public Module buildModule(int id,int index,int pageindex,String name,String logopath,String logourl,String netsource,int newssum,boolean canmove,boolean cancel)
	{
		Module module = new Module();
		module.setId(id);
		module.setIndex(index);
		module.setLogoPath(logopath);
		module.setLogoUrl(logourl);
		module.setName(name);
		module.setNetSource(netsource);
		module.setNewsSum(newssum);
		module.setPageIndex(pageindex);
		module.setCanCancel(cancel);
		module.setCanMove(canmove);
		return module;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDB()
	{
		// Closes only if the helper was created and its open call returned true.
		if(databaseHelper != null && isDatabaseOpen)
		{
			databaseHelper.close();
		}
	}
	
	/**
	 * 检测当前是否需要更新Home页面的背景
	 * @param homeBgLoaderListener
	 */
	public int getHomeBackgroundFromServer(LoadListener homeBgLoaderListener)
	{
		// Listener codes: -11 empty image URL, 10 name unchanged, 11 first image with none stored,
		// 12 new image replacing a stored one; the drawable is non-null only for 11 and 12. The
		// method returns the server result, and there is no callback when that result is not 1 or
		// the reply is empty or invalid (then 0 is returned).
		int status = 0;
		String currentName = preferences.getString("home_bg", null);
		List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
		String json = ParseReadingContent.getJsonString(paras,"http://social.interface.reader.example/v2/getversion");
		if(json != null && !"".equals(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				status = jsonObject.getInt("result");
				if(status == 1)
				{
					String url = jsonObject.getString("home_pic_url");
					if(url == null || url.length() <= 0)
					{
						homeBgLoaderListener.loadFinish(null,-11);
						return status;
					}
					// Images are compared by file name without extension, so a new URL with the
					// same base name counts as unchanged and is not downloaded.
					String name = ArticleHtmlUtils.getFileNameWithoutExtension(url);
					if(currentName != null && currentName.length() > 0)
					{
						if(!currentName.equals(name))
						{
							Drawable bg = BitmapTools.loadImageFromUrlAndStore("/mnt/sdcard/reading_app/pic/homebg/", url,false);
							LaucherDataConfigure.home_pic = name;
							editor.putString("home_bg", name);
							editor.commit();
							homeBgLoaderListener.loadFinish(bg,12);
						}else
						{
							homeBgLoaderListener.loadFinish(null,10);
						}
					}else
					{
						Drawable bg = BitmapTools.loadImageFromUrlAndStore("/mnt/sdcard/reading_app/pic/homebg/", url,false);
						LaucherDataConfigure.home_pic = name;
						editor.putString("home_bg", name);
						editor.commit();
						homeBgLoaderListener.loadFinish(bg,11);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return status;
	}
	
	/**
	 * 返回Preference文件中当前用户的订阅模型ID组
	 * @return
	 */
	public String getModulesFromPreference(boolean willCheckUser)
	{
		// userid 0 (no user loaded, or reset for a logged-out user) gives null; pass true to
		// refresh the user before reading.
		String data = null;
		if(willCheckUser)
		{
			checkingUser();
		}
		if(userid!=0)
		{
			data = preferences.getString(new StringBuilder().append(userid).append("l").toString(), null);
		}
		return data;
	}
	
	/**
	 * 服务器获取数据
	 * @return
	 */
	public List getModulesFromServer()
	{
		// Returns null when logged out, offline, the result is not 1, the id array is empty or
		// holds only id 1, or the ids equal the stored list; otherwise returns modules built from
		// the server ids.
		List<Module> modules = null;
		checkingUser();
		if(isNotLogin || !NetworkUtils.isNetworkAvailable(context))
		{
			return null;
		}
		List<BasicNameValuePair> paras = new ArrayList<BasicNameValuePair>();
		paras.add(new BasicNameValuePair("code",userEntity.getToken()));
		String json = ParseReadingContent.getJsonString(paras,"https://social.interface.reader.example/v2/getMySubscibeTypeList");
		if(json != null && !"".equals(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				int result = jsonObject.getInt("result");
				if(result != 1)
				{
					return null;
				}
				JSONArray array = jsonObject.getJSONArray("subscibetypeid");
				if(array != null && array.length() > 0)
				{
					StringBuffer buffer = new StringBuffer();
					for(int i=0;i<array.length();i++)
					{
						// Id 1 is dropped; for example, server ids [1,4,9] give "4,9".
						Object typeId = array.get(i);
						
						if(!String.valueOf(typeId).equals("1"))
						{
							buffer.append(typeId+",");
						}
					}
					int len = buffer.length();
					if(len>0)
					{
						buffer.deleteCharAt(len-1);
						String ids = buffer.toString();
						String data = getModulesFromPreference(false);
						// When nothing is stored yet the list is saved, but data is still null, so
						// the equality check below fails and modules are still built; a list that
						// differs from the stored one is not saved here.
						if(data == null)
						{
							editor.putString(new StringBuilder().append(userid).append("l").toString(), ids);
							editor.commit();
						}
						if(ids.equals(data))
						{
							return null;
						}
						// Modules follow the row order that findAllBySubids returns and are
						// indexed from 0.
						List models = finalDb.findAllBySubids(SubscribeTypeEntity.class, ids);
						if(models != null)
						{
							int index = 0;
							modules = new ArrayList<Module>();
							Module module = null;
							for (Object object : models) {
								if(object == null)
								{
									continue;
								}else {
									SubscribeTypeEntity subEntity = (SubscribeTypeEntity)object;
									
									module = buildModule(subEntity, module, index);
									modules.add(module);
									index++;
								}
							}
						}
					}else {
						return null;
					}
				}else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Module module = null;
		
		if(AccessTokenKeeper.isOauthered_sina(context))//新浪API
		{
			if(modules != null && modules.size() > 0)
			{
				if(AccessTokenKeeper.isOauthered_sina(context))
				{
					module = buildModule(-100, 2, 0, "mySinaweibo", "", "", "", 0, true, false);
					
					// The weibo module goes at position 2, after the first two modules, or at the
					// end of a list with two or fewer entries.
					if(modules.size() > 2)
					{
						modules.add(2,module);
					}else
					{
						modules.add(module);
					}
				}
			}
		}else {
			if(modules != null && modules.size() > 0)
			{
				for (Module module2 : modules) {
					if(module2.getId() == -100)
					{
						modules.remove(module2);
					}
				}
			}
		}
		return modules;
	}
	
	/**
	 * 首次加载,数据库没有数据,新建模型
	 * @return
	 */
	public List loadingModulesFirst()
	{
		// Defaults are built only when the database returns null, and an existing table is
		// returned as stored. The defaults are id 2 at index 0, id 3 at index 1, and id -100 at
		// index 2 when Sina OAuth is present.
		Module module = null;
		checkingUser();
		List databaseModules = databaseHelper.getAllModules();

		if(databaseModules == null)
		{
			databaseModules = new ArrayList<Module>();
			module = buildModule(2, 0, 0, myTroves, "", "", "", 0, true, false);
			databaseModules.add(module);
			module = buildModule(3, 1, 0, throw2me, "", "", "", 0, true, false);
			databaseModules.add(module);
			if(AccessTokenKeeper.isOauthered_sina(context))//新浪API
			{
				module = buildModule(-100, 2, 0, "mySinaweibo", "", "", "", 0, true, false);
				databaseModules.add(module);
			}else {
				if(databaseModules.size() > 0)
				{
					for (Module module2 : (List<Module>) databaseModules) {
						if(module2.getId() == -100)
						{
							databaseModules.remove(module2);
						}
					}
				}
			}
		}
		return databaseModules;
	}
	
	
	/**
	 * 从本地载入数据
	 * @param first
	 * @return
	 */
	public List loadingModulesFromLocal(boolean first)
	{
		// A logged-out user is treated as userid 0, so that layout is read from and written to the
		// key "0".
		Module module = null;
		checkingUser();
		userid = isNotLogin==true?0:userid;
		List<Module> myModules;
		myModules = new ArrayList<Module>();
		// When first is true the defaults are added up front. An empty stored list also yields the
		// defaults when first is false, while with first true and an empty list only the first set
		// is added.
		if(first)
		{
			module = buildModule(2, 0, 0, myTroves, "", "", "", 0, true, false);
			myModules.add(module);
			module = buildModule(3, 1, 0, throw2me, "", "", "", 0, true, false);
			myModules.add(module);
			
			if(AccessTokenKeeper.isOauthered_sina(context))//新浪API
			{
				module = buildModule(-100, 2, 0, "mySinaweibo", "", "", "", 0, true, false);
				myModules.add(module);
			}else {
				if(myModules.size() > 0)
				{
					for (Module module2 : myModules) {
						if(module2.getId() == -100)
						{
							myModules.remove(module2);
						}
					}
				}
			}
			
		}
		// Reads the bare-id key written by putDataIntoFile, not the id plus "l" key used for
		// server sync.
		String ids = preferences.getString(new StringBuilder().append(userid).toString(), "");
		if("".equals(ids) && !first)
		{
			module = buildModule(2, 0, 0, myTroves, "", "", "", 0, true, false);
			myModules.add(module);
			module = buildModule(3, 1, 0, throw2me, "", "", "", 0, true, false);
			myModules.add(module);
			if(AccessTokenKeeper.isOauthered_sina(context))//新浪API
			{
				module = buildModule(-100, 2, 0, "mySinaweibo", "", "", "", 0, true, false);
				myModules.add(module);
			}else {
				if(myModules.size() > 0)
				{
					for (Module module2 : myModules) {
						if(module2.getId() == -100)
						{
							myModules.remove(module2);
						}
					}
				}
			}
		}else if(!"".equals(ids)) {
			// Stored modules get indexes from 0 even after the defaults. Example: ids "4,9" with
			// first false and Sina OAuth, if both rows are found, give [4, 9, -100], because the
			// list has only two entries and the weibo module is appended.
			int index = 0;
			List bookModels = finalDb.findAllBySubids(SubscribeTypeEntity.class, ids);
			if(bookModels != null)
			{
				for (Object object : bookModels) {
					if(object == null)
					{
						continue;
					}else {
						SubscribeTypeEntity subEntity = (SubscribeTypeEntity)object;
						
						module = buildModule(subEntity, module, index);
						myModules.add(module);
						index++;
					}
				}
			}
			
			module = buildModule(-100, 2, 0, "mySinaweibo", "", "", "", 0, true, false);
			
			if(AccessTokenKeeper.isOauthered_sina(context))//新浪API
			{
				if(myModules.size() > 2)
				{
					myModules.add(2,module);
				}else
				{
					myModules.add(module);
				}
			}else {
				if(myModules.size() > 0)
				{
					for (Module module2 : myModules) {
						if(module2.getId() == -100)//新浪 微博模型
						{
							myModules.remove(module2);
						}
					}
				}
			}
		}
		return myModules;
	}
	
	/**
	 * 将模型更新到数据库和文件中
	 * @param dataList
	 */
	public void putDataIntoFile(List dataList)
	{
		// dataList is a list of pages, each a list of Module. index runs across all pages and
		// pageIndex counts pages, but a null page does not advance the page count. Example:
		// [[A,B],[C]] gives A index 0 page 0, B 1/0, C 2/1, and the string of ids "A,B,C".
		checkingUser();
		if(dataList != null)
		{
			userid = isNotLogin==true?0:userid;
			StringBuffer sb = new StringBuffer();
			int page = 0;
			int index = 0;
			List<Module> modules  = new ArrayList<Module>();
			for (Object object : dataList) {
				if(object == null)continue;
				List list = (List)object;
				for (Object objectSecond : list) {
					if(objectSecond == null)continue;
					Module gridItem = (Module)objectSecond;
					gridItem.setIndex(index);
					gridItem.setPageIndex(page);
					modules.add(gridItem);
					sb.append(gridItem.getId()+",");
					index++;
				}
				page++;
			}
			if(sb.length() > 0)
				sb.deleteCharAt(sb.length()-1);
			// The preference is written first, then the whole module table is deleted and refilled
			// in list order, which needs databaseHelper to have been opened in the constructor.
			editor.putString(new StringBuilder().append(userid).toString(), sb.toString());
			editor.commit();
			databaseHelper.deleteModuleAll();
			databaseHelper.insertModules(modules);
		}
	}

}
