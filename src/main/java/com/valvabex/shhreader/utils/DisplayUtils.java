/*
 * Scales a dp value by the screen density and rounds it to whole pixels.
 */
package com.valvabex.shhreader.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DisplayUtils {
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3dp at density
		// 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
