/*
 * Supplies the rows of a reading list to an Android ListView, backed by one mutable list of
 * ReadingItemEntity objects that the caller passes in. AddMoreData appends a page and remembers it
 * in addList, while InsertData prepends. Both call notifyDataSetChanged so the list redraws.
 * getView picks one of two row layouts from ReadingListActivity.collect_type: a plain article row,
 * or a row whose description WeiboParser turns into WeiBoEntity fields. Images load through
 * finalBitmap only when ReadingsConfigure.flow allows it, and afinalDb is queried for each row to
 * colour titles already read.
 */
package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.ReadingListActivity;
import com.valvabex.shhreader.content.WeiboParser;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.entity.ReadingItemEntity;
import com.valvabex.shhreader.entity.WeiBoEntity;
import com.valvabex.shhreader.ui.ReadingView;
import com.valvabex.shhreader.utils.DateFormatter;
import com.valvabex.shhreader.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * 新闻内容显示界面 适配器
 * 
 */
public class ReadingListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference, so AddMoreData and InsertData change the caller's own list too.
	 */
	private List list; // 当前整个数据
	private Context currentContext; // 当前上下文
	private FinalBitmap finalBitmap;
	private FinalDb afinalDb;
	SimpleDateFormat myformatter;
	SimpleDateFormat formatter;
	/**
	 * Holds only the latest page: each AddMoreData call replaces it, and it stays null until the
	 * first call.
	 */
	private List addList; // 当前做加载更多操作时新的数据片段

	/**
	 * 构造函数，传递上下文参数 list数据
	 * 
	 * @param currentContext
	 */
	public ReadingListAdapter(Context currentContext, List list,
			FinalBitmap finalBitmap, FinalDb afinalDb) {
		this.currentContext = currentContext;
		this.list = list;
		this.finalBitmap = finalBitmap;
		this.afinalDb = afinalDb;
		mInflater = (LayoutInflater) this.currentContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 单击加载更多按钮后的操作
	 * 
	 * @param addList
	 */
	public void AddMoreData(List addList) {
		// addList must be non-null, because size() is read here before anything is stored.
		Log.e("addmore", String.valueOf(addList.size()));
		this.addList = addList;
		// The page is appended at the end, so existing positions keep their indexes.
		this.list.addAll(addList);
		notifyDataSetChanged();
	}

	/**
	 * 获取当前adapter操作的数据list
	 */
	public List GetData() {
		return this.list;
	}

	/**
	 * 插入数据
	 * 
	 * @param list
	 */
	public void InsertData(List list) {
		// Prepending shifts every existing position. For example, inserting 3 items in front of 10
		// moves the old position 0 to position 3.
		this.list.addAll(0, list);
		notifyDataSetChanged();
	}

	public void RemoveData(ReadingItemEntity entity) {
		int count = this.list.size();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	/**
	 * Casts the element, so a list holding anything other than ReadingItemEntity throws
	 * ClassCastException here.
	 */
	public int getId(int position) {

		return ((ReadingItemEntity) list.get(position)).getReadId();
	}
	
	public String getItemName(int position){
		return ((ReadingItemEntity) list.get(position)).getTitle();
		
	}

	/**
	 * 取当前整个数据的readingids
	 */
	public List getIds() {
		// Returns null rather than an empty list when there is no data. Null entries are skipped,
		// so the result can be shorter than getCount().
		List result = null;
		if (this.list != null && this.getCount() > 0) {
			result = new ArrayList();
			for (Object o : this.list) {
				ReadingItemEntity entity = (ReadingItemEntity) o;
				if (entity != null) {
					result.add(entity.getReadId());
				}
			}
		}
		return result;

	}

	/**
	 * 当前单击加载更多新增数据ids集合
	 */
	public List getMoreIds() {
		List result = null;
		// The guard tests the whole list's count, so the result is null if no page was ever added
		// or if the main list is empty.
		if (this.addList != null && this.getCount() > 0) {
			result = new ArrayList();
			for (Object o : this.addList) {
				ReadingItemEntity entity = (ReadingItemEntity) o;
				if (entity != null) {
					result.add(entity.getReadId());
				}
			}
		}
		return result;
	}

	/**
	 * Builds a new ReadingView for each non-null entry, in list order, with its article id set.
	 * Views are created fresh on every call.
	 */
	public List getReaingViews(Context context) {
		List result = null;
		if (this.list != null && this.getCount() > 0) {
			result = new ArrayList();
			for (Object o : this.list) {
				ReadingItemEntity entity = (ReadingItemEntity) o;
				if (entity != null) {
					int readingid = entity.getReadId();
					ReadingView view = new ReadingView(context);
					view.setArticleId(readingid);
					result.add(view);
				}
			}
		}
		return result;
	}

	/**
	 * Same construction as getReaingViews, but only over the most recently added page.
	 */
	public List getMoreViews(Context context) {
		List result = null;
		if (this.addList != null && this.getCount() > 0) {
			result = new ArrayList();
			for (Object o : this.addList) {
				ReadingItemEntity entity = (ReadingItemEntity) o;
				if (entity != null) {
					int readingid = entity.getReadId();
					ReadingView view = new ReadingView(context);
					view.setArticleId(readingid);
					result.add(view);
				}
			}
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change when InsertData shifts rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// collect_type equal to 6 selects the weibo row layout; any other value uses the article
		// layout.
		if (ReadingListActivity.collect_type!=6) {
			Log.e("getView", "getView");
			ViewHolder holder = null;
			// The entity is fetched before the holder so a freshly inflated row can tag its title
			// with this entity's id.
			ReadingItemEntity entity = (ReadingItemEntity) list.get(position);

			// A row is reused only when its view id matches R.id.id_newslistview. Otherwise a new
			// row is inflated and every child view is looked up once.
			if (convertView != null
					&& convertView.getId() == R.id.id_newslistview) {
				holder = (ViewHolder) convertView.getTag();

			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.listview_readinglist_items, null);
				holder.readingid_txt = (TextView) convertView
						.findViewById(R.id.id_readingitem_readingid);
				holder.title_txt = (TextView) convertView
						.findViewById(R.id.id_readingitem_title);
				// The title tag is set only at inflation, so a reused row keeps the id of the
				// entity it was first built for.
				holder.title_txt.setTag("" + entity.getReadId());
				holder.pubdate_txt = (TextView) convertView
						.findViewById(R.id.id_readingitem_pubdate);
				holder.description_layout = (LinearLayout) convertView
						.findViewById(R.id.id_readingitem_description_layout);
				holder.description_txt = (TextView) convertView
						.findViewById(R.id.id_readingitem_description);
				holder.readingitem_mainlayout = (LinearLayout) convertView
						.findViewById(R.id.id_readingtme_mainlayout);
				holder.thumbnail_img = (ImageView) convertView
						.findViewById(R.id.id_readingitem_thumbnail_img);

			}
			holder.readingid_txt.setText("" + entity.getReadId());
			holder.title_txt.setText(entity.getTitle());
			// The publish date is trimmed before describeTimeAgo turns it into relative text.
			holder.pubdate_txt.setText(DateFormatter.describeTimeAgo(entity
					.getPub_date().trim()));
			// A blank or whitespace-only description hides the whole description layout, not just
			// the text view.
			if (entity.getDescription().trim().length() == 0) {
				holder.description_layout.setVisibility(View.GONE);
			} else {
				holder.description_layout.setVisibility(View.VISIBLE);
				holder.description_txt.setText(entity.getDescription());
			}
			// 判断是否已经阅读过来设置
			ReadingItemEntity readingEntity = (ReadingItemEntity) afinalDb.findByMyWhere("readId="
					+ entity.getReadId(), ReadingItemEntity.class);
			if (readingEntity != null && readingEntity.isReaded()) {
				holder.title_txt.setTextColor(Color.GRAY);
			} else {
				holder.title_txt.setTextColor(Color.BLACK);
			}
			// Images load when flow is MODEL_ALL, or when it is MODEL_INTELLIGENT and Wi-Fi is
			// connected. Any other case hides the thumbnail.
			if ((ReadingsConfigure.flow == ReadingsConfigure.MODEL_INTELLIGENT && NetworkUtils.isWifiConnected(currentContext))
					|| ReadingsConfigure.flow == ReadingsConfigure.MODEL_ALL) {
				// An empty thumbnail URL hides the image instead of asking finalBitmap to load it.
				if (!entity.getThumbnail().equals("")) {
					holder.thumbnail_img.setVisibility(View.VISIBLE);
					finalBitmap.display(holder.thumbnail_img,
							entity.getThumbnail());
				} else {
					holder.thumbnail_img.setVisibility(View.GONE);
				}
			} else {
				holder.thumbnail_img.setVisibility(View.GONE);
			}
			// Storing the holder as the tag lets a reused convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);
			
		} else {
			Log.e("getView", "getView");
			WeiboViewHolder holder = null;
			ReadingItemEntity entity = (ReadingItemEntity) list.get(position);
			// Parsing happens before the layout is chosen. A null result leaves the row's texts
			// and images unset, so a recycled row still shows its previous content.
			WeiBoEntity weiboentity=WeiboParser.parseWeibo(entity.getDescription());
			if (convertView != null
					&& convertView.getId() == R.id.id_newslistview) {
				holder = (WeiboViewHolder) convertView.getTag();

			} else {
				holder = new WeiboViewHolder();
				convertView = mInflater.inflate(
						R.layout.listview_item_rul_sinaweibo, null);
				holder.readingid_txt = (TextView) convertView
						.findViewById(R.id.id_readingitem_readingid);
				holder.title_txt = (TextView) convertView
						.findViewById(R.id.id_readingitem_title);
				
				holder.img_sinaweibo_item_user_icon=(ImageView) convertView
						.findViewById(R.id.img_sinaweibo_item_user_icon);
				holder.txt_sinaweibo_item_user_name=(TextView) convertView
						.findViewById(R.id.txt_sinaweibo_item_user_name);
				holder.txt_sinaweibo_item_puttime=(TextView) convertView
						.findViewById(R.id.txt_sinaweibo_item_puttime);
				holder.txt_sinaweibo_item_turn=(TextView) convertView
						.findViewById(R.id.txt_sinaweibo_item_turn);
				holder.img_sinaweibo_item_turn_img=(ImageView) convertView
						.findViewById(R.id.img_sinaweibo_item_turn_img);
				holder.txt_sinaweibo_item_turn_sum=(TextView) convertView
						.findViewById(R.id.txt_sinaweibo_item_turn_sum);
				holder.txt_sinaweibo_item_comment_sum=(TextView) convertView
						.findViewById(R.id.txt_sinaweibo_item_comment_sum);
				
				holder.linear_sinaweibo_item_source=(LinearLayout) convertView
						.findViewById(R.id.linear_sinaweibo_item_source);
				holder.txt_sinaweibo_item_source=(TextView) convertView
						.findViewById(R.id.txt_sinaweibo_item_source);
				holder.img_sinaweibo_item_source_img=(ImageView) convertView
						.findViewById(R.id.img_sinaweibo_item_source_img);
				holder.txt_sinaweibo_item_turn_sum_source=(TextView) convertView
						.findViewById(R.id.txt_sinaweibo_item_turn_sum_source);
				holder.txt_sinaweibo_item_comment_sum_source=(TextView) convertView
						.findViewById(R.id.txt_sinaweibo_item_comment_sum_source);

			}
			
		if (weiboentity!=null) {
			holder.readingid_txt.setText(""+entity.getReadId());
			holder.title_txt.setText(""+entity.getTitle());
		holder.txt_sinaweibo_item_user_name.setText(weiboentity.getUser_name());
		holder.txt_sinaweibo_item_puttime.setText(weiboentity.getNews_pub_time());
		holder.txt_sinaweibo_item_turn.setText(weiboentity.getNews_pub_content());	
		holder.txt_sinaweibo_item_turn_sum.setText(weiboentity.getNews_reposts_count());
		holder.txt_sinaweibo_item_comment_sum.setText(weiboentity.getNews_comments_count());
		
		final String url_img_turn=weiboentity.getNews_bmiddle_pic().replace("\\", "");//内容图片地址

			if ((ReadingsConfigure.flow == ReadingsConfigure.MODEL_INTELLIGENT && NetworkUtils.isWifiConnected(currentContext))
					|| ReadingsConfigure.flow == ReadingsConfigure.MODEL_ALL) {
				String user_image_url_str=weiboentity.getUser_profile_image_url().replace("\\", "");
			Log.e("tag", user_image_url_str);
				
			// The user icon is loaded whenever images are allowed, with no check for an empty URL,
			// unlike the content image below.
			finalBitmap.display(holder.img_sinaweibo_item_user_icon,
					user_image_url_str);
			if (!url_img_turn.equals("")) {
				holder.img_sinaweibo_item_turn_img.setVisibility(View.VISIBLE);
				finalBitmap.display(holder.img_sinaweibo_item_turn_img,url_img_turn);
			} else {
				holder.img_sinaweibo_item_turn_img.setVisibility(View.GONE);
			}
		
		}else {
			// With images disabled only the content image is hidden; the user icon view is left as
			// it was.
			holder.img_sinaweibo_item_turn_img.setVisibility(View.GONE);
		}
		
		// The retweet block is shown only when the retweeted content is non-empty. Its counts and
		// image fill the views whose names end in _source.
		if (weiboentity.getRetweeted_status_content().equals("")) {
			holder.linear_sinaweibo_item_source.setVisibility(View.GONE);
		}else {
			holder.linear_sinaweibo_item_source.setVisibility(View.VISIBLE);
			holder.txt_sinaweibo_item_source.setText(weiboentity.getRetweeted_status_content());
			holder.txt_sinaweibo_item_turn_sum_source.setText(weiboentity.getRetweeted_status_reposts_count());
			holder.txt_sinaweibo_item_comment_sum_source.setText(weiboentity.getRetweeted_status_comments_count());
			final String url_img_source=weiboentity.getRetweeted_status_img_bmiddle_pic().replace("\\", "");//内容图片地址
			
			// Same image rule as above, applied to the retweeted picture.
			if ((ReadingsConfigure.flow == ReadingsConfigure.MODEL_INTELLIGENT && NetworkUtils.isWifiConnected(currentContext))
					|| ReadingsConfigure.flow == ReadingsConfigure.MODEL_ALL) {
				if (!url_img_source.equals("")) {
					holder.img_sinaweibo_item_source_img.setVisibility(View.VISIBLE);
					finalBitmap.display(holder.img_sinaweibo_item_source_img,url_img_source);
				} else {
					holder.img_sinaweibo_item_source_img.setVisibility(View.GONE);
				}
				
			}else {
				holder.img_sinaweibo_item_source_img.setVisibility(View.GONE);
			}
			
		}			
		
		}
		
			// The holder is stored even when parsing failed, so reuse of this row still finds its
			// views.
			convertView.setTag(holder);
			
		}

		return convertView;

	}

	/**
	 * Caches the child views of an article row so rebinding does not repeat findViewById.
	 */
	public class ViewHolder {
		TextView readingid_txt;
		TextView title_txt;
		TextView pubdate_txt;
		TextView description_txt;
		LinearLayout description_layout;
		ImageView thumbnail_img;
		LinearLayout readingitem_mainlayout;
	}

	/**
	 * Caches the child views of a weibo row. Fields ending in _source belong to the retweeted
	 * block.
	 */
	public class WeiboViewHolder {
		TextView readingid_txt;
		TextView title_txt;

		ImageView img_sinaweibo_item_user_icon;
		TextView txt_sinaweibo_item_user_name;
		TextView txt_sinaweibo_item_puttime;
		TextView txt_sinaweibo_item_turn;
		ImageView img_sinaweibo_item_turn_img;
		TextView txt_sinaweibo_item_turn_sum;
		TextView txt_sinaweibo_item_comment_sum;
		LinearLayout linear_sinaweibo_item_source;
		TextView txt_sinaweibo_item_source;
		ImageView img_sinaweibo_item_source_img;
		TextView txt_sinaweibo_item_turn_sum_source;
		TextView txt_sinaweibo_item_comment_sum_source;
	}

}
