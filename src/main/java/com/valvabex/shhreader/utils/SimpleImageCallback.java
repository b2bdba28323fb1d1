/*
 * Receives a loaded bitmap together with the path it belongs to.
 */
package com.valvabex.shhreader.utils;

import android.graphics.Bitmap;

public interface SimpleImageCallback {
	void imageLoaded(String path, Bitmap target);
}
