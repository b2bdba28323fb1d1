/*
 * Callback contract that hands over a Drawable together with an int list position.
 */
package com.valvabex.shhreader.content;

import android.graphics.drawable.Drawable;

public interface LoadListener {
	public void loadFinish(Drawable drawable,int position);
}
