/*
 * Lays a flat list of ReadingItemEntity records out five per list row: one item is promoted into a
 * large first block and the rest go into four small slots. getView picks the row's first item with
 * a usable thumbnail for the large block. SetFirstBlockContent shows that item as an image block,
 * or as a coloured text block when it has no thumbnail, and setLayoutValue fills each slot and
 * attaches its click handler. A click marks the item read in the FinalDb store, writes page and
 * position into AppConstants statics and starts ReadingActivity.
 */
package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.AppConstants;
import com.valvabex.shhreader.activity.ReadingActivity;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.ui.ReadingView;
import com.valvabex.shhreader.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class TravelAdapter extends BaseAdapter {

	private List list;
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;
	Context currentContext;
	FinalDb afinalDb;
	/**
	 * Last batch passed to AddMoreData; getMoreViews builds views from only this batch.
	 */
	private List addList;
	/**
	 * Sets only the inflater and context; list, finalBitmap and afinalDb stay null.
	 */
	public TravelAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		currentContext = context;
	}

	/**
	 * Copied into AppConstants.dHasMore on each click and changed through setHas_more.
	 */
	boolean has_more=true;
	/**
	 * The caller's list is kept by reference; afinalDb is queried and updated on each slot click.
	 */
	public TravelAdapter(Context context, List items, FinalBitmap finalBitmap,FinalDb afinalDb) {
		inflater = LayoutInflater.from(context);
		currentContext = context;
		list = items;
		this.finalBitmap = finalBitmap;
		this.afinalDb=afinalDb;

	}

	/**
	 * Keeps the batch in addList as well as appending it, so getMoreViews can return views for
	 * just the new items.
	 */
	public void AddMoreData(List newdata) {
		Log.e("addmore", newdata.size()+"");
		addList=newdata;
		list.addAll(newdata);
		notifyDataSetChanged();
	}

	public List GetData() {
		return list;
	}

	public void InsertData(List newdata) {
		list.addAll(0, newdata);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		Log.e("getItem","getCount");
		// Rows hold five items each, rounded up: 12 items give 12/5 = 2 with remainder 2, so 3
		// rows, while 10 items give exactly 2.
		if(list.size()%5>0)
		return list.size() / 5 + 1;
		else
			return list.size() / 5;
	}

	@Override
	public Object getItem(int position) {
		Log.e("getItem",position+"");
		// Indexes the flat item list with the value passed in, not a row's group of five.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List getReaingViews(Context context) {
		if (list != null && getCount() > 0) {
			List records = null;
			records = new ArrayList();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				ReadingItemEntity item = (ReadingItemEntity) it.next();
				if (item != null) {
					int readId = item.getReadId();
					ReadingView rv = new ReadingView(context);
					rv.setArticleId(readId);
					records.add(rv);
				}
			}
			return records;
		} else
			return null;
	}
	/**
	 * Returns null until AddMoreData has run at least once.
	 */
	public List getMoreViews(Context context) {
		if (addList != null && getCount() > 0) {
			List records = null;
			records = new ArrayList();
			Iterator it = addList.iterator();
			while (it.hasNext()) {
				ReadingItemEntity item = (ReadingItemEntity) it.next();
				if (item != null) {
					int readId = item.getReadId();
					ReadingView rv = new ReadingView(context);
					rv.setArticleId(readId);
					records.add(rv);
				}
			}
			return records;
		} else
			return null;
	}
	static class ViewHolder {
		public RelativeLayout readingitem_1layout;
		public RelativeLayout readingitem_11layout;
		public RelativeLayout readingitem_2layout;
		public LinearLayout readingitem_slayout;
		public RelativeLayout readingitem_3layout;
		public RelativeLayout readingitem_4layout;
		public RelativeLayout readingitem_5layout;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Row n covers flat indexes 5n to 5n+4, so row 2 covers items 10 to 14.
		int startpos = position * 5;
		// Any non-null convertView is reused and its tag cast to ViewHolder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.travel_item, null);
			holder.readingitem_1layout = (RelativeLayout) convertView
					.findViewById(R.id.readingitem_1layout);
			
			holder.readingitem_11layout = (RelativeLayout) convertView
					.findViewById(R.id.readingitem_11layout);
			

			holder.readingitem_2layout = (RelativeLayout) convertView
					.findViewById(R.id.readingitem_2layout);
			holder.readingitem_slayout = (LinearLayout) convertView
					.findViewById(R.id.readingitem_slayout);

			holder.readingitem_3layout = (RelativeLayout) convertView
					.findViewById(R.id.readingitem_3layout);

			holder.readingitem_4layout = (RelativeLayout) convertView
					.findViewById(R.id.readingitem_4layout);

			holder.readingitem_5layout = (RelativeLayout) convertView
					.findViewById(R.id.readingitem_5layout);

		}
		// index of the first item in this row that has a thumbnail, or 0 if none
		int has = 0;
		// Empty and literal "null" thumbnails do not count; when no item qualifies the loop ends
		// with has at 5, which is then reset to 0.
		for (has = 0; has < 5; has++) {
			if (startpos + has < list.size()) {
				ReadingItemEntity entity = ((ReadingItemEntity) list.get(startpos
						+ has));
				if (entity != null) {
					if (entity.getThumbnail().length() > 0
							&& !entity.getThumbnail().equals("null")) {
						break;
					}
				}
			}
		}
		if (has == 5)
			has = 0;
		Log.e("has", has+"");
		for (int i = 0; i < 5; i++) {

			if (startpos + i < list.size()) {
				ReadingItemEntity entity = ((ReadingItemEntity) list.get(startpos
						+ i));
				// A null entity is skipped, and its slot keeps whatever it showed before.
				if (entity == null)
					continue;
				// The featured item goes to the large block and the others keep their own slot,
				// except item 0, which takes the slot the featured item left. With has = 3, item 0
				// goes to slot 4, items 1, 2 and 4 go to slots 2, 3 and 5, and item 3 goes to the
				// large block.
				switch (i) {
				case 0:
					if (i == has) {
						SetFirstBlockContent(position, startpos, holder, entity, i);
					} else {
						switch (has) {
						case 1:
							setLayoutValue(holder.readingitem_2layout, entity,
									startpos + i);
							break;
						case 2:
							setLayoutValue(holder.readingitem_3layout, entity,
									startpos + i);
							break;
						case 3:
							setLayoutValue(holder.readingitem_4layout, entity,
									startpos + i);
							break;
						case 4:
							setLayoutValue(holder.readingitem_5layout, entity,
									startpos + i);
							break;
						}
					}
					break;
				case 1:
					if (i == has) {
						SetFirstBlockContent(position, startpos, holder, entity, i);
					} else {
						setLayoutValue(holder.readingitem_2layout, entity, startpos
								+ i);
					}
					break;
				case 2:
					if (i == has) {
						SetFirstBlockContent(position, startpos, holder, entity, i);
					} else {
						setLayoutValue(holder.readingitem_3layout, entity, startpos
								+ i);
					}
					break;
				case 3:
					if (i == has) {
						SetFirstBlockContent(position, startpos, holder, entity, i);
					} else {
						setLayoutValue(holder.readingitem_4layout, entity, startpos
								+ i);
					}
					break;
				case 4:
					if (i == has) {
						SetFirstBlockContent(position, startpos, holder, entity, i);
					} else {
						setLayoutValue(holder.readingitem_5layout, entity, startpos
								+ i);
					}
					break;
				}
			}
			else
			{
				// Slots past the end of the list are cleared, so a recycled row shows no stale
				// entries and opens nothing.
				switch (i) {
				case 0:
					setLayoutValue(holder.readingitem_1layout, null,
							startpos + i);
					break;
				case 1:
					setLayoutValue(holder.readingitem_2layout, null,
							startpos + i);
					break;
				case 2:
					setLayoutValue(holder.readingitem_3layout, null,
							startpos + i);
					break;
				case 3:
					setLayoutValue(holder.readingitem_4layout, null,
							startpos + i);
					break;
				case 4:
					setLayoutValue(holder.readingitem_5layout, null,
							startpos + i);
					break;
				}
			
			}
		}
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * An empty thumbnail shows the text block readingitem_1layout with one of four background
	 * colours chosen by row index modulo 4, so row 5 uses the second. Otherwise the image block
	 * readingitem_11layout is shown and finalBitmap loads its imageView1. Only one of the two
	 * blocks is visible afterwards.
	 */
	private void SetFirstBlockContent(int position, int startpos,
			ViewHolder holder, ReadingItemEntity entity, int i) {
		if (entity.getThumbnail().equals("")) {
			Log.e("tag", entity.getThumbnail());
			holder.readingitem_1layout.setVisibility(RelativeLayout.VISIBLE);
			holder.readingitem_11layout.setVisibility(RelativeLayout.GONE);
			switch (position % 4) {
			case 0:
				holder.readingitem_1layout.setBackgroundColor(Color
						.parseColor("#b83a84"));
				break;
			case 1:
				holder.readingitem_1layout.setBackgroundColor(Color
						.parseColor("#b271b3"));
				break;
			case 2:
				holder.readingitem_1layout.setBackgroundColor(Color
						.parseColor("#17a0b4"));
				break;
			case 3:
			default:
				holder.readingitem_1layout.setBackgroundColor(Color
						.parseColor("#ccbf92"));
				break;
			}
			setLayoutValue(holder.readingitem_1layout, entity, startpos + i);
		} else {

			Log.e("tag1", entity.getThumbnail());
			holder.readingitem_11layout.setVisibility(RelativeLayout.VISIBLE);
			holder.readingitem_1layout.setVisibility(RelativeLayout.GONE);
			ImageView imgshow = (ImageView) holder.readingitem_11layout
					.findViewById(R.id.imageView1);
			finalBitmap.display(imgshow, entity.getThumbnail());
			setLayoutValue(holder.readingitem_11layout, entity, startpos + i);
		}
	}

	/**
	 * The layout must contain title, readingid_txt and pubdate views. The title tag holds the flat
	 * index and the id text holds the read id, and the click handler reads both back from the
	 * clicked view.
	 */
	private void setLayoutValue(RelativeLayout layout, ReadingItemEntity entity,
			int pos) {

		TextView title = (TextView) layout.findViewById(R.id.title);
		TextView _id = (TextView) layout.findViewById(R.id.readingid_txt);
		TextView pubdate = (TextView) layout.findViewById(R.id.pubdate);
		if (entity != null) {

			_id.setText(entity.getReadId()+ "");
			title.setText(entity.getTitle());
			title.setTag(pos);
			pubdate.setText(DateFormatter.describeTimeAgo(entity.getPub_date().trim()));
			pubdate.setTag(entity.getReadId());
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(currentContext,
							ReadingActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					TextView readingid_txt=(TextView) v.findViewById(R.id.readingid_txt);
					TextView title=(TextView) v.findViewById(R.id.title);
					// Recovers the flat index that setLayoutValue stored as the title's Integer
					// tag.
					int index=Integer.parseInt(title.getTag().toString());
					title.setTextColor(Color.GRAY);
					Log.e("readingid_txt", readingid_txt.getText().toString());
					int articleid=Integer.parseInt(readingid_txt.getText().toString());
					// The where clause is built from the numeric id; when a stored record exists,
					// its readed flag is set and saved.
					ReadingItemEntity item = (ReadingItemEntity)afinalDb.findByMyWhere("readId="+articleid, ReadingItemEntity.class);
					if(item!=null)
					{
						item.setReaded(true);
						afinalDb.update(item);
					}
					// Page number is index/20 + 1, so index 45 gives page 3 and index 19 gives
					// page 1.
					int page=index/20+1;
					// The static fields are written before startActivity, and this adapter always
					// sets the type id to 1.
					AppConstants.dTypeId=1;
					AppConstants.dCurPageIndex=page;
					AppConstants.dHasMore=has_more;
					AppConstants.dReadingId=articleid;
					AppConstants.dReadingLocation=index;
					currentContext.startActivity(intent);
				}
			});
		}
		else
		{
			_id.setText("");
			title.setText("");
			title.setTag(pos);
			pubdate.setText("");
			pubdate.setTag("");
			layout.setOnClickListener(null);
		}

	}

	/**
	 * Affects only clicks made after the call, since the flag is read when a slot is clicked.
	 */
	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
}
