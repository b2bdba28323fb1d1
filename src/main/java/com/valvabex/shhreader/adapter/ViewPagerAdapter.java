/*
 * Pages a list of ReadingView objects in a ViewPager, where each list element is both the page
 * view and the key object handed back to the pager. Callers grow or replace the list through
 * addItem, addItems and setReadingView, and the first two call notifyDataSetChanged.
 * instantiateItem starts each view and attaches it, destroyItem detaches it, and no page state is
 * saved or restored.
 */
package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.valvabex.shhreader.entity.ReadingContent;
import com.valvabex.shhreader.ui.ReadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述:订阅栏目的ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter
{
	private LayoutInflater inflater;
	private Context context;
	
	private List readingViews;
	private String TAG = "ViewPagerAdapter";
	private int init=0;
	private int destroy=0;
	
	/**
	 * A null list is replaced by an empty ArrayList, so later size, get and add calls need no null
	 * check; a non-null list is stored by reference, so the caller's list is the one that changes.
	 */
	public ViewPagerAdapter(Context context,List readingViews)
	{
		if(readingViews != null)
		{
			this.readingViews = readingViews;
		}
		else{
			this.readingViews = new ArrayList();
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Position 0 inserts at the front and any other value appends at the end, so position is not a
	 * general insertion index.
	 */
	public void addItem(ReadingView item, int position)
	{
		if (item != null)
		{
			if (position == 0)
			{
				readingViews.add(0, item);
			}
			else
			{
				readingViews.add(item);
			}
			this.notifyDataSetChanged();
		}
	}
	
	public void addItems(List items)
	{
		if (items != null)
		{
			this.readingViews.addAll(items);
			this.notifyDataSetChanged();
		}
	}
	
	public ReadingView getItem(int position)
	{
		return readingViews.size()>0?(ReadingView) readingViews.get(position):null;
	}
	
	/**
	 * 获取模型包含的阅读对象内容
	 * @param position
	 * @return
	 */
	public ReadingContent getItemData(int position)
	{
		ReadingContent readingContent = ((ReadingView) readingViews.get(position)).getContent();
		return readingContent==null?new ReadingContent():readingContent;
	}
	
	/**
	 * 更新指定位置的ReadingView
	 * @param index
	 * @param readingView
	 */
	public void setReadingView(int index,ReadingView readingView)
	{
		this.readingViews.set(index, readingView);
	}
	
	@Override
	public int getCount()
	{
		return this.readingViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public Object instantiateItem(View container, int position) 
	{
		this.init=position;

		ReadingView readingView = (ReadingView) readingViews.get(position);
		readingView.start(false);
		((ViewPager) container).addView(readingView);
		this.readingViews.set(position, readingView);
		
		return this.readingViews.get(position);
	}

	/**
	 * Returning POSITION_NONE for every object makes the pager drop and recreate all live pages
	 * after each notifyDataSetChanged, so insertions at the front show up.
	 */
	@Override
	public int getItemPosition(Object object) 
	{
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) 
	{
		this.destroy = position;
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public void setPrimaryItem(View container, int position, Object object) 
	{
	}

}
