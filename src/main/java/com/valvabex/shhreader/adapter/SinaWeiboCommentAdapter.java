/*
 * Shows the comments on a post in a ListView, one row per comment with the commenter's icon,
 * screen name and text. Icons come from one SinaWeiboImageLoader: each icon ImageView is tagged
 * with its URL before loading, and when a bitmap arrives later the callback sets it on every
 * visible row whose view carries that tag. Comments are appended with addData, and release quits
 * the loader.
 */
package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.weibo.SinaComment;
import com.valvabex.shhreader.entity.weibo.SinaUser;
import com.valvabex.shhreader.utils.ImageLoadCallback;
import com.valvabex.shhreader.utils.SinaWeiboImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SinaWeiboCommentAdapter extends BaseAdapter{
	
	/**
	 * Searched by the icon callback for visible rows tagged with the loaded URL.
	 */
	ListView lv;

	/**
	 * Holds SinaComment entries; a non-null list passed in is kept by reference, and a null one
	 * becomes an empty list.
	 */
	private List comments;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private SinaWeiboImageLoader imgLoader;
	
	public SinaWeiboCommentAdapter(Context context, List comments, ListView lv){
		if (comments != null) {
			this.comments = comments;
		} else {
			this.comments = new ArrayList();
		}

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.lv = lv;
		this.imgLoader = new SinaWeiboImageLoader(context);
	}
	
	public void addData(SinaComment c) {
		if (c != null) {
			comments.add(c);
			notifyDataSetChanged();
		}
	}

	/**
	 * A null or empty list is ignored, so no needless notifyDataSetChanged is sent.
	 */
	public void addData(List c) {
		if (c != null && c.size() > 0) {
			comments.addAll(c);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when comments are inserted ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;
		// Rows are inflated only when the ListView has none to recycle; the ViewCache in the tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			cache = new ViewCache();
			
			convertView = inflater.inflate(R.layout.singaweibo_detail_comment_item, null);
			
			cache.img_sinaweibo_detail_comment_item_user_icon = (ImageView)convertView.findViewById(R.id.img_sinaweibo_detail_comment_item_user_icon);
			cache.txt_sinaweibo_detail_comment_item_user_name = (TextView)convertView.findViewById(R.id.txt_sinaweibo_detail_comment_item_user_name);
			cache.txt_sinaweibo_detail_comment_item_user_comment = (TextView)convertView.findViewById(R.id.txt_sinaweibo_detail_comment_item_user_comment);
			
			convertView.setTag(cache);
		} else {
			cache = (ViewCache)convertView.getTag();
		}

		// A null comment skips binding, leaving a recycled row with its earlier content.
		SinaComment comment = (SinaComment)comments.get(position);
		if (comment != null) {
			SinaUser user = comment.getUser();
			String imgurl = user.getProfile_image_url();
			
			// Setting the tag first means a late callback for a URL this row no longer shows will
			// not find it.
			cache.img_sinaweibo_detail_comment_item_user_icon.setTag(imgurl);
			Bitmap icon = imgLoader.loadIamge(imgurl, user.getIdstr(),
					new ImageLoadCallback() {
						public void imageLoaded(String url, String name,
								Bitmap icon) {
							// Every shown row with this icon gets it, e.g. two comments by one user.
							for (int i = 0; icon != null && url != null && i < lv.getChildCount(); i++) {
								ImageView imgview = (ImageView) lv.getChildAt(i)
										.findViewWithTag(url);
								if (imgview != null) {
									imgview.setImageBitmap(icon);
								}
							}
						}
					});
			// Without a bitmap yet, the default icon replaces whatever a recycled row last showed
			// until the callback fills it.
			if (icon != null) {
				cache.img_sinaweibo_detail_comment_item_user_icon.setImageBitmap(icon);
			} else {
				cache.img_sinaweibo_detail_comment_item_user_icon.setImageResource(R.drawable.user_icon_default);
			}
			
			cache.txt_sinaweibo_detail_comment_item_user_name.setText(user.getScreen_name());
			cache.txt_sinaweibo_detail_comment_item_user_comment.setText(comment.getText());
		}

		return convertView;
	}
	
	private class ViewCache{
		
		ImageView img_sinaweibo_detail_comment_item_user_icon;
		
		TextView txt_sinaweibo_detail_comment_item_user_name;
		
		TextView txt_sinaweibo_detail_comment_item_user_comment;
	}
	
	/**
	 * Quits the icon loader; call it once the comment list is no longer needed.
	 */
	public void release(){
		if (imgLoader != null) {
			imgLoader.quit();
		}
	}

}
