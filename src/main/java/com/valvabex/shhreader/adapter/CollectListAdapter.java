package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.content.WeiboParser;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.entity.CollectItemEntity;
import com.valvabex.shhreader.entity.WeiBoEntity;
import com.valvabex.shhreader.ui.ReadingView;
import com.valvabex.shhreader.utils.DateFormatter;
import com.valvabex.shhreader.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 
 * 
 * @category (文摘收藏的适配器)
 * 
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class CollectListAdapter extends BaseAdapter {

	private FinalBitmap finalBitmap;
	// The caller's list is kept, not copied, so AddMoreData, InsertData and clearData change it in
	// place. Entries are CollectItemEntity objects.
	private List list;
	private Context currentContext;
	private LayoutInflater mInflater;

	public CollectListAdapter(Context context, List list,
			FinalBitmap finalBitmap) {

		this.currentContext = context;
		this.list = list;
		this.finalBitmap = finalBitmap;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void AddMoreData(List moredata) {
		this.list.addAll(moredata);
		this.notifyDataSetChanged();
	}

	public List GetData() {
		return this.list;
	}

	public void InsertData(List newdata) {
		this.list.addAll(0, newdata);
		this.notifyDataSetChanged();
	}

	public void RemoveData(CollectItemEntity data) {
		int listsize = this.list.size();
	}

	// Unlike the other mutators this does not call notifyDataSetChanged, so the caller must
	// refresh before the list is next drawn.
	public void clearData() {
		this.list.clear();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	// Returns null, not an empty list, when there are no items. Null entries are skipped, so the
	// result can be shorter than getCount.
	public List getIds() {
		List idList = null;
		if (this.list != null && this.getCount() > 0) {
			idList = new ArrayList<Integer>();
			for (Object object : this.list) {
				CollectItemEntity entity = (CollectItemEntity) object;
				if (entity != null) {
					idList.add(entity.getReadId());
				}
			}
		}
		return idList;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it shifts for every row when InsertData adds items at the
		// front.
		return position;
	}

	public String getItemName(int position) {
		return ((CollectItemEntity) this.list.get(position)).getTitle();
	}

	// Builds one ReadingView per non-null item, carrying only its article id. Returns null when
	// the list is empty.
	public List getReadingViews(Context context) {
		List readingViewList = null;
		if (this.list != null && this.getCount() > 0) {
			readingViewList = new ArrayList<ReadingView>();
			for (Object object : this.list) {
				CollectItemEntity entity = (CollectItemEntity) object;
				if (entity != null) {
					ReadingView readingView = new ReadingView(context);
					readingView.setArticleId(entity.getReadId());
					readingViewList.add(readingView);
				}
			}
		}
		return readingViewList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CollectItemEntity model = (CollectItemEntity) this.list.get(position);
		// A recycled view is reused only if its id is convertview_id. Any other view is replaced
		// by a freshly inflated row.
		if (convertView == null || convertView.getId() != R.id.convertview_id) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.collectlist_item, null);

			holder.readingid_txt = (TextView) convertView
					.findViewById(R.id.readingitem_id);
			holder.title_txt = (TextView) convertView
					.findViewById(R.id.readingitem_title);
			holder.title_txt.setTag(model.getReadId() + "");
			holder.pubdate_txt = (TextView) convertView
					.findViewById(R.id.readingitem_pubdate);
			holder.description_layout = (LinearLayout) convertView
					.findViewById(R.id.description_layout);
			holder.description_txt = (TextView) convertView
					.findViewById(R.id.readingitem_description);
			holder.thumbnail_img = (ImageView) convertView
					.findViewById(R.id.readingitem_thumbnail);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// a description that parses as JSON is a collected weibo post
		Boolean isWeibo = Boolean.valueOf(false);
		// Any description that JSONObject accepts counts as a weibo post. Any parse exception
		// marks the row as a plain article.
		try {
			JSONObject weiboJson = new JSONObject(model.getDescription());
			isWeibo = true;
		} catch (Exception e) {
			isWeibo = false;
		}
		if (isWeibo) {
			WeiBoEntity weiboEntity = WeiboParser.parseWeibo(model
					.getDescription());
			holder.readingid_txt.setText(model.getReadId() + "");
			holder.title_txt.setText("微博收藏");
			holder.pubdate_txt.setText(DateFormatter.describeTimeAgo(model
					.getPub_date()));
			// Shows at most the first 20 characters. A 35-character post shows characters 0 to 19.
			holder.description_txt
					.setText(weiboEntity.getNews_pub_content().length() > 20 ? weiboEntity
							.getNews_pub_content().substring(0, 20) : weiboEntity
							.getNews_pub_content());
			holder.description_layout.setVisibility(View.VISIBLE);
			// Images load only when flow is 1, or when flow is 3 and a network is available.
			if ((ReadingsConfigure.flow == ReadingsConfigure.MODEL_INTELLIGENT && NetworkUtils
					.isNetworkAvailable(currentContext))
					|| ReadingsConfigure.flow == ReadingsConfigure.MODEL_ALL) {
				holder.thumbnail_img.setVisibility(View.VISIBLE);

				// The literal string "null" is treated as no picture. The post's own picture wins
				// over the retweeted one.
				if (weiboEntity.getNews_bmiddle_pic().length() > 0
						&& !weiboEntity.getNews_bmiddle_pic().equals("null")) {
					finalBitmap.display(holder.thumbnail_img,
							weiboEntity.getNews_bmiddle_pic());
				} else if (weiboEntity.getRetweeted_status_img_bmiddle_pic()
						.length() > 0
						&& !weiboEntity.getRetweeted_status_img_bmiddle_pic()
								.equals("null")) {
					finalBitmap.display(holder.thumbnail_img,
							weiboEntity.getRetweeted_status_img_bmiddle_pic());
				} else {
					holder.thumbnail_img.setVisibility(View.GONE);
				}
			} else {
				holder.thumbnail_img.setVisibility(View.GONE);
			}
		} else {
			holder.readingid_txt.setText(model.getReadId() + "");
			holder.title_txt.setText(model.getTitle());
			holder.pubdate_txt.setText(DateFormatter.describeTimeAgo(model
					.getPub_date()));
			if (model.getDescription().trim().length() == 0) {
				holder.description_layout.setVisibility(View.GONE);
			} else {
				holder.description_layout.setVisibility(View.VISIBLE);
				holder.description_txt.setText(model.getDescription());
			}
			// The image slot is shown whenever a thumbnail URL exists. The flow check below only
			// decides whether it is loaded.
			if (!model.getThumbnail().equals("")) {
				holder.thumbnail_img.setVisibility(View.VISIBLE);
				if ((ReadingsConfigure.flow == ReadingsConfigure.MODEL_INTELLIGENT && NetworkUtils
						.isNetworkAvailable(currentContext))
						|| ReadingsConfigure.flow == ReadingsConfigure.MODEL_ALL) {
					finalBitmap.display(holder.thumbnail_img,
							model.getThumbnail());
				}
			} else {
				holder.thumbnail_img.setVisibility(View.GONE);
			}
		}
		// The holder is stored on every call so that a recycled row finds it at the getTag call
		// above.
		convertView.setTag(holder);
		return convertView;
	}

	public class ViewHolder {
		TextView readingid_txt;
		TextView title_txt;
		TextView pubdate_txt;
		LinearLayout description_layout;
		TextView description_txt;
		ImageView thumbnail_img;
	}
}
