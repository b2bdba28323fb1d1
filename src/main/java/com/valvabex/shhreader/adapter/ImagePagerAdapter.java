package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.valvabex.shhreader.ui.ZoomableImageView;

import java.util.List;

/**
 * Each page is the ZoomableImageView from the list itself, so the view doubles as the page key and
 * isViewFromObject compares by identity.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List imageViews;
	private LayoutInflater inflater;
	private String TAG = "ImagePagerAdapter";
	private int init = 0;
	private int destroy = 0;
	
	public ImagePagerAdapter(Context context, List imageViews){
		super();
		if(imageViews!=null){
			this.imageViews = imageViews;
		}
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		// The view stays in the list, so the same object can be attached again later.
		destroy = position;
		((ViewPager) container).removeView((View) imageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}
	public ZoomableImageView getItem(int position){
		return (ZoomableImageView)imageViews.get(position);
	}
	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE. Every notifyDataSetChanged makes the pager drop and
		// rebuild all pages.
		return POSITION_NONE;
	}
	/** 
     * 这里需要实例化，否则会找不到 
     */  
	
	@Override
	public Object instantiateItem(View container, int position) {
		init = position;
		ZoomableImageView imageView = (ZoomableImageView)imageViews.get(position);
		// showImg runs every time the page is instantiated, not once.
		imageView.showImg();
		((ViewPager) container).addView(imageView);
		imageViews.set(position, imageView);
		return imageViews.get(position);
	}
	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
	}
	@Override
	public void startUpdate(View container) {
	}
	

}
