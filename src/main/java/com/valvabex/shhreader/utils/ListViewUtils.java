/*
 * Sizes a ListView to show all its rows at once by measuring every adapter row and writing the sum
 * into its layout height.
 */
package com.valvabex.shhreader.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListViewUtils {
	
	/**
	 * 设置ListView的高度，读取ListView的子项决定
	 * @param lv 目标ListView
	 * @param heightGap upInDown为false时额外增加的平均子项高度的倍数
	 * @param paddingBottom 底部留空
	 * @param upInDown 为true时不增加额外高度
	 */
	public static void setListViewHeight(ListView lv, int heightGap,
			int paddingBottom, boolean upInDown) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null)
			return;
	    int totalHeight = 0;
	    for (int i = 0, len = adapter.getCount(); i < len; i++) {
	        View listItem = adapter.getView(i, null, lv);
	        // Zero specs mean unspecified, so each row reports its natural height.
	        listItem.measure(0, 0);
	        totalHeight += listItem.getMeasuredHeight();
	    }
	    // With no rows the average row height counts as 0.
	    int itemHeight = lv.getCount() == 0 ? 0 : totalHeight / lv.getCount();
	    ViewGroup.LayoutParams params = lv.getLayoutParams();
	    // Example: three 100px rows, 2px dividers and 10 padding give 300 + 8 + 100 + 10 = 418;
	    // heightGap 2 with upInDown false adds 200.
	    int listY = totalHeight + ((adapter.getCount() + 1) * lv.getDividerHeight())
	    		+ itemHeight + paddingBottom;
	    params.height = listY;
	    if (!upInDown)
	    	params.height = listY + heightGap * itemHeight;
	    lv.setLayoutParams(params);
	}
}
