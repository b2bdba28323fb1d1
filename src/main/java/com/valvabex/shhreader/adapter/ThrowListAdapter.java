/*
 * Binds a list of ThrowItemEntity records to list rows and keeps a per-user set of subscribed type
 * ids in shared preferences. The constructor reads the stored set under the current user's id, or
 * under "0" with no user. It wraps the set in commas so getView can test membership with a plain
 * substring search. getView fills each row as a weibo post when the item's title is empty, or as
 * an article otherwise, and picks thumbnail and title width from the flow setting and the network
 * state. Tapping a row's subscribe area appends the type id, saves it through saveMySubscribe and
 * redraws the list.
 */
package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.ApplicationConfig;
import com.valvabex.shhreader.content.WeiboParser;
import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.entity.ThrowItemEntity;
import com.valvabex.shhreader.entity.UserEntity;
import com.valvabex.shhreader.entity.WeiBoEntity;
import com.valvabex.shhreader.ui.ReadingView;
import com.valvabex.shhreader.utils.DateFormatter;
import com.valvabex.shhreader.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ThrowListAdapter extends BaseAdapter{

	/**
	 * Holds ThrowItemEntity objects; the constructor replaces it with the caller's list reference,
	 * so changes made here and by the caller affect the same list.
	 */
	private List list = new ArrayList();
	private FinalBitmap finalBitmap;
	private LayoutInflater mInflater = null;
	private Context currentContext = null;
	/**
	 * Comma-wrapped subscribed type ids such as ",3,5,", or "" when there are none; getView reads
	 * it and the subscribe click handler grows it.
	 */
	String mySubscribe;
	/**
	 * Obtained once in the constructor and reused by every saveMySubscribe call.
	 */
	private Editor editor;
	private UserEntity userEntity;	//当前登录用户

	public ThrowListAdapter(Context context, List items,
			FinalBitmap finalBitmap) {
		super();
		this.currentContext = context;
		list = items;
		this.finalBitmap = finalBitmap;
		this.mInflater = (LayoutInflater) currentContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The preferences file holds one entry per user id, each a comma-separated id list stored
		// without outer commas.
		SharedPreferences settings = currentContext.getSharedPreferences("meadin_reading",Context.MODE_PRIVATE);
		editor = settings.edit();
		// The cast requires the application object to be an ApplicationConfig; a null current user
		// makes every read and write use the key "0".
		this.userEntity=((ApplicationConfig)context.getApplicationContext()).getCurrentUser();
		if(userEntity==null)
			mySubscribe=settings.getString("0", "");
		else
			mySubscribe=settings.getString(userEntity.getUserid()+"", "");
		// Wrapping bounds each id with commas, so "3,35" becomes ",3,35," and a search for ",5,"
		// cannot match inside 35.
		if(!mySubscribe.equals(""))
		mySubscribe="," + mySubscribe + ",";
	}

	/**
	 * Appends newdata after the current items and asks the list view to redraw.
	 */
	public void AddMoreData(List newdata) {
		list.addAll(newdata);
		notifyDataSetChanged();
	}

	public List GetData() {
		return list;
	}

	/**
	 * Prepends newdata in its own order so it shows above the existing rows.
	 */
	public void InsertData(List newdata) {
		list.addAll(0, newdata);
		notifyDataSetChanged();
	}

	public void RemoveData(ThrowItemEntity item) {
		list.size();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every element must be a ThrowItemEntity or the cast throws.
	 */
	public String getItemName(int position) {
		ThrowItemEntity it = (ThrowItemEntity) list.get(position);
		return it.getTitle();
	}

	/**
	 * Builds one ReadingView per non-null item, in list order, carrying only its read id; returns
	 * null rather than an empty list when there are no items.
	 */
	public List getReadingViews(Context context) {
		if (list != null && getCount() > 0) {
			List records = null;
			records = new ArrayList();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				ThrowItemEntity item = (ThrowItemEntity) it.next();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ThrowItemEntity lastmsg = (ThrowItemEntity)list.get(position);
		ViewHolder holder = null;
		// Only a recycled view with id s_content_layout is reused with its tagged holder; any
		// other view is replaced by a fresh throw_list_cell whose children are looked up once and
		// cached in a new holder.
		if (convertView != null && convertView.getId() == R.id.s_content_layout)
			holder = (ViewHolder) convertView.getTag();
		else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.throw_list_cell, null);
			holder.readingid_txt = (TextView) convertView
					.findViewById(R.id.readingid_txt);
			holder.username_txt = (TextView) convertView
					.findViewById(R.id.username_txt);
			holder.addtime_txt = (TextView) convertView
					.findViewById(R.id.addtime_txt);

			holder.title_txt = (TextView) convertView
					.findViewById(R.id.title_txt);
			// The title's tag receives the read id of the item this view was first inflated for.
			holder.title_txt.setTag(lastmsg.getReadId() + "");
			holder.date_txt = (TextView) convertView.findViewById(R.id.date_txt);
			holder.source_txt = (TextView) convertView
					.findViewById(R.id.source_txt);
			holder.throw_time_txt = (TextView) convertView
					.findViewById(R.id.throw_time_txt);
			holder.comment_time_txt = (TextView) convertView
					.findViewById(R.id.comment_time_txt);
			holder.thumbnail_img = (ImageView) convertView
					.findViewById(R.id.thumbnail_img);
			holder.addsubscribe_layout = (LinearLayout) convertView
					.findViewById(R.id.addsubscribe_layout);
			holder.throwtime_layout = (LinearLayout) convertView
					.findViewById(R.id.throwtime_layout);
		}

        Boolean json_flag=false;
        try {
        	 JSONObject content=new JSONObject(lastmsg.getDescription());
        	 json_flag=true;
        }
        catch(Exception e){
        	json_flag=false;
        }
        //1.判断本次throw是否是文章，还是微博
        WeiBoEntity weiBoEntity=null;
        // An empty title marks a weibo post, whose description is parsed into a WeiBoEntity; any
        // other title is shown as an article.
        if(lastmsg.getTitle().equals(""))
        {
        	weiBoEntity=WeiboParser.parseWeibo(lastmsg.getDescription());
        	
        	holder.username_txt.setText(lastmsg.getFrom_username());
        	holder.readingid_txt.setText(lastmsg.getReadId() + "");
        	// Throw time and publication date are both trimmed before DateFormatter turns them
        	// into relative-time text.
        	holder.addtime_txt.setText(DateFormatter.describeTimeAgo(lastmsg.getThrowtime().trim()));
        	
        	holder.date_txt.setText(DateFormatter.describeTimeAgo(lastmsg.getPub_date().trim()));
        	holder.source_txt.setText("来源："+lastmsg.getAuther_name());
        	holder.throw_time_txt.setText(lastmsg.getShare_num() + "");
        	holder.comment_time_txt.setText(lastmsg.getComment_num() + "");
        	
        	
        	// A picture is used only when the parsed middle-size picture URL is non-empty and is
        	// not the literal text "null".
        	if(weiBoEntity.getNews_bmiddle_pic().length()>0&& !weiBoEntity.getNews_bmiddle_pic().equals("null"))
            {
            	LinearLayout.LayoutParams srimgp=(LinearLayout.LayoutParams) holder.title_txt.getLayoutParams();
            	// Images load when the flow setting is intelligent and Wi-Fi is connected, or when
            	// it allows all; otherwise the image slot is hidden and the title takes its
            	// natural width.
            	if((ReadingsConfigure.flow == ReadingsConfigure.MODEL_INTELLIGENT && NetworkUtils.isWifiConnected(this.currentContext)) || ReadingsConfigure.flow == ReadingsConfigure.MODEL_ALL)
        		{
            		holder.thumbnail_img.setVisibility(View.VISIBLE);
            		finalBitmap.display(holder.thumbnail_img, weiBoEntity.getNews_bmiddle_pic());
            		// Layout sizes are in pixels; beside an image the title is boxed to 280 by 70.
            		srimgp.width=280;
            		srimgp.height=70;
        		}
        		else
        		{
        			holder.thumbnail_img.setVisibility(View.GONE);
        			srimgp.width=LinearLayout.LayoutParams.WRAP_CONTENT;
            		srimgp.height=70;
        		}
            	holder.title_txt.setLayoutParams(srimgp);
            	// Beside an image, text longer than 20 characters is cut to its first 18 plus
            	// "...", so a 25-character post shows 18 characters then "..." while a
            	// 20-character one shows in full.
            	if(weiBoEntity.getNews_pub_content().length()>20)
        			holder.title_txt.setText(weiBoEntity.getNews_pub_content().substring(0, 18)+"...");
            	else
            		holder.title_txt.setText(weiBoEntity.getNews_pub_content());
            }
        	else
        	{
        		LinearLayout.LayoutParams srimgp=(LinearLayout.LayoutParams) holder.title_txt.getLayoutParams();
        		srimgp.width=LinearLayout.LayoutParams.WRAP_CONTENT;
        		srimgp.height=70;
        		holder.title_txt.setLayoutParams(srimgp);
        		holder.thumbnail_img.setVisibility(View.GONE);
        		
        		// Without an image the limits are larger: text over 40 characters keeps its first
        		// 38 plus "...".
        		if(weiBoEntity.getNews_pub_content().length()>40)
        			holder.title_txt.setText(weiBoEntity.getNews_pub_content().substring(0, 38)+"...");
        		else
        			holder.title_txt.setText(weiBoEntity.getNews_pub_content());
        	}
        }
        else
        {
        	holder.username_txt.setText(lastmsg.getFrom_username());
        	holder.readingid_txt.setText(lastmsg.getReadId() + "");
        	holder.addtime_txt.setText(DateFormatter.describeTimeAgo(lastmsg.getThrowtime().trim()));
        	holder.date_txt.setText(DateFormatter.describeTimeAgo(lastmsg.getPub_date().trim()));
        	holder.source_txt.setText("来源："+lastmsg.getAuther_name());
        	holder.throw_time_txt.setText(lastmsg.getShare_num() + "");
        	holder.comment_time_txt.setText(lastmsg.getComment_num() + "");
        	
        	
        	// The thumbnail slot shows only when the flow setting lets the image load, so a reused
        	// row keeps no earlier picture; the title keeps width 280 either way.
        	if(!lastmsg.getThumbnail().equals(""))
            {
            	if((ReadingsConfigure.flow == ReadingsConfigure.MODEL_INTELLIGENT && NetworkUtils.isWifiConnected(this.currentContext)) || ReadingsConfigure.flow == ReadingsConfigure.MODEL_ALL)
        		{
            		holder.thumbnail_img.setVisibility(View.VISIBLE);
            		finalBitmap.display(holder.thumbnail_img, lastmsg.getThumbnail());
        		}
            	else
            		holder.thumbnail_img.setVisibility(View.GONE);
            	
            	LinearLayout.LayoutParams srimgp=(LinearLayout.LayoutParams) holder.title_txt.getLayoutParams();
            	srimgp.width=280;
        		srimgp.height=70;
        		holder.title_txt.setLayoutParams(srimgp);
            	if(lastmsg.getTitle().length()>20)
        			holder.title_txt.setText(lastmsg.getTitle().substring(0, 18)+"...");
            	else
            		holder.title_txt.setText(lastmsg.getTitle());
            }
        	else
        	{
        		LinearLayout.LayoutParams srimgp=(LinearLayout.LayoutParams) holder.title_txt.getLayoutParams();
        		srimgp.width=LinearLayout.LayoutParams.WRAP_CONTENT;
        		srimgp.height=70;
        		holder.title_txt.setLayoutParams(srimgp);
        		holder.thumbnail_img.setVisibility(View.GONE);
        		if(lastmsg.getTitle().length()>40)
        			holder.title_txt.setText(lastmsg.getTitle().substring(0, 38)+"...");
        		else
            		holder.title_txt.setText(lastmsg.getTitle());
        	}
        }
		// Type id "1" and any type already in mySubscribe show the throw-time area; other types
		// show the subscribe button, tagged with the type id so the click handler knows which id
		// to add.
		String itemTypeId=lastmsg.getType_id();
		if (mySubscribe.indexOf("," + itemTypeId + ",") >= 0
				|| itemTypeId.equals("1")) {
			holder.addsubscribe_layout.setVisibility(View.GONE);
			holder.throwtime_layout.setVisibility(View.VISIBLE);
		} else {
			holder.addsubscribe_layout.setVisibility(View.VISIBLE);
			holder.throwtime_layout.setVisibility(View.GONE);
			holder.addsubscribe_layout.setTag(itemTypeId);
			holder.addsubscribe_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The type id is read from the clicked view's tag at click time, so a
							// recycled row subscribes to the type it last displayed.
							String typeId = (String) v.getTag();
							// Duplicates are skipped; an empty set becomes ",7," and a non-empty
							// one gets "7," appended, so ",3," becomes ",3,7," and keeps its
							// trailing comma.
							if (!mySubscribe.contains("," + typeId + ",")) {
								if (mySubscribe.equals(""))
									mySubscribe = "," + typeId + ",";
								else
									mySubscribe = mySubscribe + typeId + ",";
								saveMySubscribe(mySubscribe);
							}
							// Redraws every row, so other rows of the same type also hide their
							// subscribe button.
							notifyDataSetChanged();
						}
					});
		}

		// Storing the holder lets the next reuse of this view skip the findViewById lookups.
		convertView.setTag(holder);
		return convertView;
	}
	/**
	 * Strips the outer commas before storing, so ",3,7," is saved as "3,7" under the user id or
	 * "0", and an empty set is saved as "". commit writes synchronously, and the constructor
	 * re-wraps the stored form on the next load.
	 */
	protected void saveMySubscribe(String subString) {
		if(!subString.equals(""))
		{
			this.editor.putString(userEntity==null?"0":userEntity.getUserid()+"", subString.substring(1, subString.length()-1));
		}
		else
		{
			this.editor.putString(userEntity==null?"0":userEntity.getUserid()+"", subString);
		}
		Log.e("subString", subString);
		editor.commit();
	}

	/**
	 * Collects the read ids of non-null items as Integer values in list order; returns null when
	 * the list is empty.
	 */
	public List getIds() {
		if (list != null && getCount() > 0) {
			List records = null;
			records = new ArrayList();
			Iterator it = list.iterator();
			while (it.hasNext()) {
				ThrowItemEntity item = (ThrowItemEntity) it.next();
				if (item != null) {
					int readId = item.getReadId();
					records.add(readId);
				}
			}
			return records;
		} else
			return null;
	}

	/**
	 * Caches the child views of one inflated row so getView avoids repeated findViewById calls.
	 */
	public class ViewHolder {

		TextView readingid_txt;
		TextView username_txt;
		TextView addtime_txt;
		TextView title_txt;
		TextView date_txt;
		TextView source_txt;
		TextView throw_time_txt;
		TextView comment_time_txt;
		ImageView thumbnail_img;
		LinearLayout addsubscribe_layout;
		LinearLayout throwtime_layout;
	}
}
