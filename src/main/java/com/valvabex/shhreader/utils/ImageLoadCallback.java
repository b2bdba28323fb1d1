/*
 * Receives a bitmap together with the path and ids it was requested under.
 */
package com.valvabex.shhreader.utils;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	void imageLoaded(String path, String ids, Bitmap target);
}
