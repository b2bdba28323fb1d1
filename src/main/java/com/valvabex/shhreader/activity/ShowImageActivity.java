/*
 * Shows every file in the opened image's folder as a swipeable, zoomable page, and lets the user
 * copy the page on screen into a fixed save folder. onCreate reads the path from the CHANNEL extra
 * and finishes at once if the path is missing or not on disk. Otherwise it builds the view, fills
 * zoomImageViews from the parent folder and hands that list to ImagePagerAdapter. The pager opens
 * at the index where the given path was found. The page listener keeps currentPath and the caption
 * in step with the selected page, and saveImg copies whatever currentPath holds.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.adapter.ImagePagerAdapter;
import com.valvabex.shhreader.ui.ZoomableImageView;
import com.valvabex.shhreader.utils.ArticleHtmlUtils;
import com.valvabex.shhreader.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends Activity {
	
	private ViewGroup mainView;
	private ViewPager pager;
	private File parent;
	private List zoomImageViews;
	ImagePagerAdapter adapter;
	
	TextView txt_image_scan_path;
	private Button btn_saveimg;
	int currentPosition=0;

	/**
	 * Index of the opened image in the folder listing, set by getImages; it keeps the value 1 if
	 * no listed path matches image_path.
	 */
	private int firstPosition = 1;

	String currentPath = "";
	
	private Context context;

	private String image_path;
	
	public static final String CHANNEL = "img_path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_headline_imagepager, null);

		context = this;

		currentPath = image_path = getIntent().getStringExtra(CHANNEL);
		if(image_path == null)
			{ finish(); return; }
		final File file = new File(image_path);

		if(!file.exists())
			{ finish(); return; }
		
		parent = file.getParentFile();

		initView();

		// getImages must run before the adapter is built, because it is what creates
		// zoomImageViews.
		getImages(parent);
		adapter = new ImagePagerAdapter(context, zoomImageViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(firstPosition, false);
	}

	/**
	 * Adds one page per entry of listFiles, with no filter on file type, in the order listFiles
	 * returns them. For example, entries a.jpg, b.jpg and c.jpg with b.jpg opened give three pages
	 * and firstPosition 1. The returned path list mirrors the pages.
	 */
	private List getImages(File parent) {
		List pathsList = null;
		if (parent != null) {
			File[] files = parent.listFiles();
			if (files != null && files.length > 0) {
				pathsList = new ArrayList();
				zoomImageViews = new ArrayList();
				int count = 0;
				for (File file : files) {
					String ab_path = file.getAbsolutePath();
					if (ab_path.equals(image_path))
						firstPosition = count;
					ZoomableImageView zoomImageView = new ZoomableImageView(
							context);
					zoomImageView.setImgPath(ab_path);
					pathsList.add(ab_path);
					zoomImageViews.add(zoomImageView);
					count++;
				}
			}
		}
		return pathsList;
	}

	private void initView() {
		btn_saveimg = (Button) mainView.findViewById(R.id.btn_saveimg);
		btn_saveimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImg();
			}
		});
		pager = (ViewPager) mainView.findViewById(R.id.image_pager);
		pager.setOnPageChangeListener(listener);
		txt_image_scan_path = (TextView) mainView
				.findViewById(R.id.txt_image_scan_path);
		txt_image_scan_path
				.setText("双击放大缩小，多点触控，手指缩放！单击保存图片，可以收藏本图。\n"
						+ ArticleHtmlUtils.getFileName(image_path) + ".png");
		// The inflated layout becomes the screen only here, after its views have been looked up
		// and wired.
		setContentView(mainView);
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// currentPath follows the page selected (it starts at the opened image); saveImg copies
			// whatever it holds.
			currentPosition = position;
			currentPath = adapter.getItem(currentPosition).getImgPath();
			txt_image_scan_path
					.setText("双击放大缩小，多点触控，手指缩放！单击保存图片，可以收藏本图。\n"
							+ ArticleHtmlUtils.getFileName(currentPath)
							+ ".png");
		}
	};

	/**
	 * The target name is the source's file name from ArticleHtmlUtils plus ".png", in a fixed
	 * folder that is created first. The toast reports the boolean that copyFile returns.
	 */
	final void saveImg() {
		FileUtils.createDirectory("/mnt/sdcard/acme_reading/acme/");
		boolean saved = FileUtils.copyFile(
				currentPath,
				"/mnt/sdcard/acme_reading/acme/"
						+ ArticleHtmlUtils.getFileName(currentPath)
						+ ".png");

		Toast.makeText(context, saved ? "保存成功" : "保存失败", Toast.LENGTH_LONG).show();

	}
}
