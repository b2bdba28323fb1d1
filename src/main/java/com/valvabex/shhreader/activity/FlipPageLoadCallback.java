/*
 * Handles a successful page request for FlipHorizontalLayoutActivity by parsing the JSON reply,
 * turning each element of its data array into a ReadingItemEntity and appending the batch to that
 * activity's static adapter. It reaches the activity only through the static hasmore, adapter and
 * dataListener fields, so these must be set before a reply arrives. Once the items are added, it
 * calls loadFinish on the listener.
 */
package com.valvabex.shhreader.activity;

import android.util.Log;

import com.valvabex.shhreader.entity.ReadingItemEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FlipPageLoadCallback extends AjaxCallBack {
	@Override
	public final void onSuccess(Object response) {
		// The response is cast to String, so the request must deliver its body as text.
		String s = (String) response;
		Log.e("getNextPage_onSuccess", s.toString());
		List<ReadingItemEntity> dataList = new ArrayList<ReadingItemEntity>();
		try {
			JSONObject mainjson = new JSONObject(s);
			int result = mainjson.optInt("result");
			// Any result other than 1, or a parse failure, leaves hasmore, the adapter and the
			// listener untouched, so loadFinish is not called.
			if (result == 1) {
				FlipHorizontalLayoutActivity.hasmore = mainjson
						.optBoolean("has_more");
				JSONArray dataArray = mainjson.optJSONArray("data");
				for (int m = 0; m < dataArray.length(); m++) {
					JSONObject subjson = dataArray.optJSONObject(m);
					ReadingItemEntity readingItemEntity = new ReadingItemEntity();
					readingItemEntity.setAdd_time(subjson.optString("addtime"));
					readingItemEntity.setAuther_name(subjson
							.optString("authername"));
					readingItemEntity.setDescription(subjson
							.optString("description"));
					// Fresh items always start unread; a missing key falls back to an empty string
					// or 0 through the opt getters.
					readingItemEntity.setReaded(false);
					readingItemEntity.setLink(subjson.optString("link"));
					readingItemEntity
							.setPub_date(subjson.optString("pubdate"));
					readingItemEntity.setReadId(subjson.optInt("readingid"));
					readingItemEntity.setSource(subjson.optString("source"));
					readingItemEntity.setThumbnail(subjson
							.optString("thumbnail"));
					readingItemEntity.setTitle(subjson.optString("title"));
					readingItemEntity.setType_id(subjson.optString("typeid"));
					readingItemEntity.setShare_num(subjson.optInt("share_num"));
					readingItemEntity
							.setComment_num(subjson.optInt("comment_num"));
					dataList.add(readingItemEntity);
				}
				
				
				FlipHorizontalLayoutActivity.adapter.AddMoreData(dataList);
				FlipHorizontalLayoutActivity.dataListener.loadFinish();
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}
}
