package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.LaucherActivity;
import com.valvabex.shhreader.configures.Configure;
import com.valvabex.shhreader.database.LaucherDatabaseHelper;
import com.valvabex.shhreader.entity.Module;
import com.valvabex.shhreader.service.LoadFinishListener;
import com.valvabex.shhreader.service.NewsSumLoader;
import com.valvabex.shhreader.utils.DateFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of module tiles for one launcher page. The context must be a LaucherActivity, or the cast
 * in the constructor throws.
 */
public class LaucherAdapter extends BaseAdapter {
	List modules = null;
	private Context context;
	private LayoutInflater inflater;
	private LaucherDatabaseHelper databaseHelper;
	private LaucherActivity activity;
	private LinearLayout.LayoutParams itemParams;
	int currentpage;
	HashMap viewCaches;
	ItemDeleteListener deleteListener;
	private NewsSumLoader loader;
	private String mycollect ,throw2me ,sinaweibo ,tencentweibo;
	/**
	 * A null module list becomes an empty one, so getCount returns 0 instead of failing.
	 */
	public LaucherAdapter(Context context,List modules,int currentpage) {
		// 若加载不到新闻模块，或者本地新闻模块栏目被删除完
		if(modules!=null){
			this.modules = modules;
		}else{
			this.modules = new ArrayList();
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
		mycollect = context.getString(R.string.collect);
		throw2me = context.getString(R.string.throwme);
		sinaweibo = context.getString(R.string.sinaweibo);
		tencentweibo = context.getString(R.string.tencentweibo);
		databaseHelper = new LaucherDatabaseHelper(context);
		activity = (LaucherActivity)context;
		itemParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		itemParams.gravity = Gravity.CENTER;
		this.currentpage = currentpage;
		viewCaches = new HashMap();
		loader = new NewsSumLoader(context);
	}

	public void addItem(Module newModule,int index){
		if(newModule!=null){
			// An index outside 0..getCount appends. With 5 items, index -1 and index 9 both land
			// at position 5.
			if(index<0||index>getCount()){
				modules.add(newModule);
			}else{
				modules.add(index, newModule);
			}
			notifyDataSetChanged();
		}
	}
	
	public void closeTask(){
		if(loader!=null){
			loader.release();
		}
	}
	/**
	 * Swaps the two entries without notifying. It sets isChangeItem, which stops getView from
	 * starting news-count loads.
	 */
	public void exchange(int position1, int position2) {
		if(position1 > position2){
			int temp = position1;
			position1 = position2;
			position2 = temp;
		}
		Module tempModule = (Module)getItem(position1);
		Module tempModule2 = (Module)getItem(position2);
		modules.set(position2, tempModule);
		modules.set(position1, tempModule2);
		
		Configure.isChangeItem = true;
	}

	public int getCount() {
		return modules.size();
	}

	public Object getItem(int position) {
		return modules.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public List getModules() {
		return modules;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored. viewCaches keeps only
		// the latest cache for each position.
		final ViewCache viewCache = new ViewCache();
		View itemView = inflater.inflate(R.layout.maingrid_item, null);
		viewCache.view_module_bg = (LinearLayout)itemView.findViewById(R.id.view_module_bg);
		viewCache.imgb_deletemodule = (ImageButton)itemView.findViewById(R.id.imgb_deletemodule);
		viewCache.txt_net_url = (TextView)itemView.findViewById(R.id.txt_net_url);
		viewCache.imgv_module_logo = (ImageView)itemView.findViewById(R.id.imgv_module_logo);
		viewCache.txt_module_title = (TextView)itemView.findViewById(R.id.txt_module_title);
		viewCache.txt_new_notice = (TextView)itemView.findViewById(R.id.txt_new_notice);
		viewCache.linear_cernt_title = (LinearLayout)itemView.findViewById(R.id.linear_cernt_title);
		
		
		
		viewCaches.put(position, viewCache);
		if (modules.size() > 0) {
			Module module = (Module)modules.get(position);
			// A null entry is drawn as the subscribe tile, with no delete button, logo, badge or
			// URL.
			if(module==null){
				viewCache.imgb_deletemodule.setVisibility(View.GONE);
				viewCache.txt_new_notice.setVisibility(View.GONE);
				viewCache.imgv_module_logo.setVisibility(View.GONE);
				viewCache.txt_module_title.setText("+栏目订阅");
				viewCache.txt_module_title.setTextSize(18);
				viewCache.txt_net_url.setVisibility(View.GONE);
				viewCache.linear_cernt_title.setGravity(Gravity.CENTER);
				viewCache.linear_cernt_title
				.setLayoutParams(itemParams);
				viewCache.view_module_bg.setBackgroundColor(context.getResources().getColor(
						R.color.newsTxtType));
			}else{
				final int id = module.getId();
			// Ids -100, 2 and 3 are fixed tiles with their own title and logo. They never get a
			// delete button, so only other modules can be deleted.
			if(id == -100){
				viewCache.imgb_deletemodule.setVisibility(View.GONE);
				viewCache.txt_new_notice.setVisibility(View.GONE);
				viewCache.imgv_module_logo.setVisibility(View.VISIBLE);
				viewCache.view_module_bg.setBackgroundColor(context.getResources().getColor(
						R.color.attationImage));
				viewCache.txt_module_title.setText(sinaweibo);
				viewCache.txt_net_url.setText("");
				viewCache.imgv_module_logo.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(),
						R.drawable.shhstarpower_image_attation));
			}else if (id == 2){
				viewCache.imgb_deletemodule.setVisibility(View.GONE);
				viewCache.imgv_module_logo.setVisibility(View.VISIBLE);
				viewCache.view_module_bg.setBackgroundColor(context.getResources().getColor(
						R.color.attationImage));
				viewCache.txt_module_title.setText(mycollect);
				viewCache.txt_net_url.setText("");
				viewCache.imgv_module_logo.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.shhstarpower_image_mycollect));
			}else if (id == 3){
						viewCache.imgb_deletemodule.setVisibility(View.GONE);
						viewCache.imgv_module_logo.setVisibility(View.VISIBLE);
						viewCache.view_module_bg.setBackgroundColor(context.getResources().getColor(
								R.color.attationImage));
						viewCache.txt_module_title.setText(throw2me);
						viewCache.txt_net_url.setText("");
						viewCache.imgv_module_logo.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.shhstarpower_image_ifengmake));
			}else {
					if(Configure.isdeleteShow){
						viewCache.imgb_deletemodule.setVisibility(View.VISIBLE);
						viewCache.imgb_deletemodule.setFocusableInTouchMode(false);
						viewCache.imgb_deletemodule.setFocusable(false);
						itemView.getFocusables(0);
					}else{
						viewCache.imgb_deletemodule.setVisibility(View.GONE);
					}
					itemParams = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					itemParams.gravity = Gravity.CENTER;
					viewCache.linear_cernt_title
							.setLayoutParams(itemParams);
					viewCache.imgv_module_logo.setVisibility(View.GONE);
					viewCache.view_module_bg.setBackgroundColor(context.getResources().getColor(
								R.color.attationImage));
					viewCache.txt_module_title.setText(module.getName());
					// A null netSource, or the string "null", is shown as empty text.
					viewCache.txt_net_url.setText(module.getNetSource()==null?"":module.getNetSource().equals("null")?"":module.getNetSource());
					viewCache.txt_net_url.setVisibility(View.VISIBLE);
					
					viewCache.imgb_deletemodule
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Uses the position captured at bind time. setDeleteListener must have
							// been called before any delete button can be clicked.
							viewCaches.remove(position);
							deleteListener.delete(position);
						}
					});
			}
			int newsSum = module.getNewsSum();
			if (newsSum > 0) {
				viewCache.txt_new_notice.setText(newsSum+"");
				// The badge is capped at two digits, so 150 shows "99".
				if(newsSum > 99){
					viewCache.txt_new_notice.setText("99");
				}
				viewCache.txt_new_notice.setVisibility(View.VISIBLE);
			} else {
				viewCache.txt_new_notice.setVisibility(View.GONE);
				// Counts are fetched only when the badge is empty and the grid is neither in
				// delete mode nor reordered.
				if(!Configure.isdeleteShow&&!Configure.isChangeItem){
					loader.loading(module, new LoadFinishListener() {
						@Override
						public void loadFinish(Module m) {
							// only apply the result if the slot still holds the same module
							if(m!=null&&modules!=null&&modules.size()>position){
								Module module = (Module)modules.get(position);
								if(module!=null){
									if(id == module.getId()){
										modules.set(position, m);
										((List) LaucherActivity.pageList.get(currentpage)).set(position, m);
										int newsSum = m.getNewsSum();
										if(newsSum>0){
											viewCache.txt_new_notice.setText(newsSum+"");
											if(newsSum>99){
												viewCache.txt_new_notice.setText("99");
											}
											viewCache.txt_new_notice.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}
					});
				}
				
			}
		}

		}
		return itemView;
	}
	
	public ViewCache getViewCache(int position){
		// Returns null before any view has been built.
		return viewCaches!=null&&viewCaches.size()>0?(ViewCache) viewCaches.get(position):null;
	}
	
	/**
	 * Zeroes the count and stamps the current time. On the next getView a zero count starts a new
	 * load unless delete mode or reordering is active.
	 */
	public void hideNotice(int position){
		Module module = (Module)modules.get(position);
    	module.setNewsSum(0);
		module.setLastUpdateTime(DateFormatter.getCurrentTime());
		modules.set(position, module);
    	
		notifyDataSetChanged();
	}

	public void setDeleteListener(ItemDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public void updateDelBtnStatus(boolean isDeleteShow) {
		// Configure.isdeleteShow is static, so this switches delete mode for every adapter that
		// reads it.
		Configure.isdeleteShow = isDeleteShow;
		notifyDataSetChanged();
	}

	public class ViewCache {
		public TextView txt_module_title,  txt_new_notice,txt_net_url;
		public ImageView  imgv_module_logo;
		public ImageButton imgb_deletemodule;
		public LinearLayout  view_module_bg,linear_cernt_title;
	}

}
