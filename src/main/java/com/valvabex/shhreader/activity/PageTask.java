/*
 * Loads one page of reading items off the UI thread and merges it into the flip screen.
 * onPreExecute starts the refresh spin. doInBackground fetches synchronously from the server or,
 * without network, reads saved items from the local database. onPostExecute stops the spin, builds
 * or extends the shared adapter and saves newly fetched items. State is shared through the
 * activity's fields and FlipHorizontalLayoutActivity's statics adapter, hasmore and typeId.
 */
package com.valvabex.shhreader.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.TravelAdapter;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.utils.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读页面 UI 显示线程
 * pageIndex 为 -1 时刷新，0 为首次加载，其余为加载下一页
 */
public class PageTask extends AsyncTask<String, Integer, List> {

	/**
	 * Only affects whether a successful refresh shows the update message.
	 */
	boolean isRefresh = false;
	final FlipHorizontalLayoutActivity activity;
	int curPageIndex = 0;
	/**
	 * Set by doInBackground when data came from the database and read by onPostExecute, which then
	 * rebuilds the adapter instead of merging.
	 */
	boolean isLocalData = false;

	public PageTask(FlipHorizontalLayoutActivity activity, int pageIndex,
			boolean isRefresh) {
		super();
		this.activity = activity;
		this.curPageIndex = pageIndex;
		this.isRefresh = isRefresh;
	}

	@Override
	protected void onPreExecute() {
		if (activity.operatingAnim != null) {
			activity.reading_refresh_btn
					.setBackgroundResource(R.drawable.arrow_refresh);
			activity.reading_refresh_btn.startAnimation(activity.operatingAnim);
		}

	}

	@Override
	protected List doInBackground(String... params) {

		List listResult = null;
		int oldCount = 0;
		int newCount = 20;
		int pageIndex = 0;
		// Both refresh (-1) and first load (0) request server page 1; any positive index, e.g. 3,
		// requests that page.
		if (curPageIndex <= 0)
			pageIndex = 1;
		else
			pageIndex = curPageIndex;

		if (activity.isNetworkAvailable) { // 网络可用时访问网络，获取新的数据
			listResult = new ArrayList();
			AjaxParams ajaxparams = new AjaxParams();
			ajaxparams.put("pagesize", "20");	
			ajaxparams.put("pageindex", (new StringBuilder(String.valueOf(pageIndex))).toString());
			ajaxparams.put("typeid", (new StringBuilder(String.valueOf(FlipHorizontalLayoutActivity.typeId))).toString());
			
			// A null response leaves listResult as an empty list, which the switch below turns
			// into null for indexes 0 and 1.
			String result = (String) activity.finalHttp.postSync("http://api.reader.example/v2/getreadingitemlist", ajaxparams);
			if(result!=null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					int result_code = jsonObject.optInt("result");
					if (result_code == 1) {
						// hasmore changes only on a success code; on any other code the list stays
						// empty.
						FlipHorizontalLayoutActivity.hasmore = jsonObject.optBoolean("has_more");
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						if(jsonArray == null){
							return null;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject dataObject = jsonArray.optJSONObject(i);
							ReadingItemEntity entity = new ReadingItemEntity();

							// Missing fields fall back to the opt defaults, an empty string or 0,
							// so an item without readingid gets id 0.
							entity.setAdd_time(dataObject.optString("addtime"));
							entity.setAuther_name(dataObject.optString("authername"));
							entity.setDescription(dataObject.optString("description"));
							entity.setReaded(false);
							entity.setLink(dataObject.optString("link"));
							entity.setPub_date(dataObject.optString("pubdate"));
							entity.setReadId(dataObject.optInt("readingid"));
							entity.setSource(dataObject.optString("source"));
							entity.setThumbnail(dataObject.optString("thumbnail"));
							entity.setTitle(dataObject.optString("title"));
							entity.setType_id(dataObject.optString("typeid"));
							entity.setShare_num(dataObject.optInt("share_num"));
							entity.setComment_num(dataObject.optInt("comment_num"));
							
							listResult.add(entity);
						}
					}
				} catch (JSONException e) {
					// Malformed JSON returns null, which onPostExecute reports as no data.
					return null;
				}
				
			}			
			
		    switch (curPageIndex) {
			case -1:
				// 刷新时只保留本地列表中还没有的数据
				List listNewData = new ArrayList();
				if (activity.listReadingItem != null
						&& activity.listReadingItem.size() > 0) {
					// Nothing fetched, or the newest fetched id equal to the newest local id,
					// means nothing new: an empty list is returned, which inserts nothing but
					// still shows the update message when isRefresh is set.
					if(listResult.size()<=0 || ((ReadingItemEntity)listResult.get(0)).getReadId() == ((ReadingItemEntity)activity.listReadingItem.get(0)).getReadId()){
						
					    return listNewData;
					}
					boolean flag = false;

					// Only the first 20 of each list are compared. Example: fetched ids 9, 8, 7
					// against local 7, 6 keep 9 and 8.
					newCount = listResult.size() > 20 ? 20 : listResult.size();
					oldCount = activity.listReadingItem.size() <= 20 ? activity.listReadingItem.size() : 20;
					
					for (int k = 0; k < newCount; k++) {
						flag = false;

						for (int t = 0; t < oldCount; t++) {

							if (((ReadingItemEntity) listResult.get(k)).getReadId() == ((ReadingItemEntity) activity.listReadingItem.get(t)).getReadId()) {
								flag = true;
								break;
							}
						}

						if (flag == false) {
							listNewData.add(((ReadingItemEntity) listResult.get(k)));

						}
					}
					listResult = listNewData;
				}
				// 本地列表为空时，取回的数据都是新的
				break;

			// An empty first page becomes null so onPostExecute shows the no-data dialog instead
			// of an empty adapter.
			case 0:
				if (listResult != null && listResult.size() > 0) {
				} else {
					listResult = null;
				}
				break;
			case 1:
				if (listResult != null && listResult.size() > 0) {
				} else {
					listResult = null;
				}
				break;
			default:
				break;
			}
		} else { // 网络不可用，显示数据库中的离线数据
			// Single quotes in the type id are doubled so it stays inside the quoted value; rows
			// come newest first by add_time.
			listResult = activity.finalDb.findData(ReadingItemEntity.class,
					"type_id='" + String.valueOf(FlipHorizontalLayoutActivity.typeId).replace("'", "''")
							+ "'", "add_time desc", 0);
			isLocalData = true;
			// Offline refresh yields null, so the user sees the no-data dialog.
			if (curPageIndex == -1)
				listResult = null;
		}

		return listResult;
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

		if (activity.operatingAnim != null) {
			activity.reading_refresh_btn.clearAnimation();
			activity.reading_refresh_btn
					.setBackgroundResource(R.drawable.selector_reading_arrow_refresh);
		}
		if (result == null) {
			// The toast appears only offline beyond page 1; every other null result gets the
			// no-data dialog.
			if (!activity.isNetworkAvailable && curPageIndex>1) {
				Toast.makeText(activity.getApplicationContext(),
						R.string.no_network_tip, Toast.LENGTH_SHORT).show();
			} else {
				String message = "没有数据!";
				MessageDialog
						.showMessage(message, activity, false);
			}

		} else {
			int resultSize = result.size();
			Log.e("size", new StringBuilder(String.valueOf(resultSize)).toString());
			Log.e("curPageIndex", new StringBuilder(String.valueOf(curPageIndex)).toString());
			Log.e("getItem", "result-count=" + result.size());
			if (isLocalData) {
			    
				// Database data replaces the adapter wholesale and skips the update message,
				// saving and has_more steps below, which run only for server data.
				FlipHorizontalLayoutActivity.adapter = new TravelAdapter(activity, result, activity.finalBitmap, activity.finalDb);
				activity.flipView.setAdapter(FlipHorizontalLayoutActivity.adapter);
				activity.readingBody_progressBar.setVisibility(View.GONE);		
			} else {

				if (curPageIndex == -1) {
					
					// With an adapter and items already shown, only the new items left by the
					// filter are inserted; otherwise the fetched list becomes the activity's list
					// and gets a new adapter.
					if (FlipHorizontalLayoutActivity.adapter != null && activity.listReadingItem.size() > 0){

						FlipHorizontalLayoutActivity.adapter.InsertData(result);
					
						} else {
						// 原来没有数据：刷新的数据成为列表
						activity.listReadingItem = result;
						FlipHorizontalLayoutActivity.adapter = new TravelAdapter(activity, activity.listReadingItem, activity.finalBitmap, activity.finalDb);
						activity.flipView.setAdapter(FlipHorizontalLayoutActivity.adapter);
					}
				}
				else if (curPageIndex == 0){
					activity.listReadingItem = result;
					activity.readingBody_progressBar.setVisibility(View.GONE);
					FlipHorizontalLayoutActivity.adapter = new TravelAdapter(activity, activity.listReadingItem, activity.finalBitmap, activity.finalDb);
					activity.flipView.setAdapter(FlipHorizontalLayoutActivity.adapter);
				} else if (curPageIndex == 1) {
					try{
						activity.listReadingItem = result;
						// An existing adapter is emptied and refilled with this page; without one
						// a new adapter is built.
						if (FlipHorizontalLayoutActivity.adapter != null && FlipHorizontalLayoutActivity.adapter.GetData() != null) {
							FlipHorizontalLayoutActivity.adapter.GetData().clear();
							FlipHorizontalLayoutActivity.adapter.AddMoreData(activity.listReadingItem);
						} else {
							if(result != null){
								FlipHorizontalLayoutActivity.adapter = new TravelAdapter(
										activity, activity.listReadingItem,
										activity.finalBitmap, activity.finalDb);
								
								activity.flipView.setAdapter(FlipHorizontalLayoutActivity.adapter);
							}
							
						}
					}catch(Exception ex){
						
					}
					
				} else {
					// Pages above 1 are appended, which requires an adapter from an earlier load.
					FlipHorizontalLayoutActivity.adapter.AddMoreData(result);
				}

				if (isRefresh) {
					if (curPageIndex == -1) {
						String message = "更新成功！";
						MessageDialog.showMessage(message,activity, true,false);
				}
				}
				
				if (!isLocalData) {
					for (int j = 0; j < result.size(); j++) {
						ReadingItemEntity entity = (ReadingItemEntity) result
								.get(j);
						// Items are saved only when no row with the same readId exists, so
						// reloading a page does not duplicate rows.
						Object stored = activity.finalDb.findByMyWhere("readId="+ entity.getReadId(), ReadingItemEntity.class);
						if(stored==null){
							activity.finalDb.save(entity);
						}						
					}
				}

				FlipHorizontalLayoutActivity.adapter.setHas_more(FlipHorizontalLayoutActivity.hasmore);
				FlipHorizontalLayoutActivity.adapter.notifyDataSetChanged();
				super.onPostExecute(result);
			}

		}
	}
}
