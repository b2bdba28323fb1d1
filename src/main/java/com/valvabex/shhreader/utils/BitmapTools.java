/*
 * The download methods fetch a url once through HttpTools.getBytes and write the bytes to a file,
 * creating parent folders first. The decode methods read such files back, whole or subsampled, and
 * saveBitmap writes a bitmap out as PNG. Download failures are printed and swallowed. Only
 * loadImageFromUrlAndStore reports them, by returning null.
 */
package com.valvabex.shhreader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloading pictures to files (synchronous, for worker threads) and decoding files or bytes to
 * bitmaps. The boolean argument of the download methods is accepted as callers pass it and
 * changes nothing.
 */
public class BitmapTools {

	/** 下载图片到folder，文件名为去掉扩展名的url文件名 */
	public static void loadImageAndStore(String folder, String url, boolean flag) {
		download(url, new File(folder, ArticleHtmlUtils.getFileNameWithoutExtension(url)));
	}

	public static Drawable loadImageFromUrlAndStore(String dir, String url, boolean flag) {
		// dir is joined by plain concatenation, so the file name goes straight after it and dir
		// must end with a separator.
		File file = new File(dir + ArticleHtmlUtils.getFileNameWithoutExtension(url));
		// A failed download gives null rather than a Drawable made from a missing or partial file.
		if (!download(url, file))
			return null;
		return Drawable.createFromPath(file.getAbsolutePath());
	}

	public static void loadIconAndStore(String dir, String url, String fileName, boolean flag) {
		download(url, new File(dir + fileName));
	}

	/** w,h为-1时不缩放 */
	public static Bitmap getBitmapWithScale(String path, int w, int h) {
		if (path == null || !new File(path).exists())
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (w > 0 && h > 0) {
			// A bounds-only pass fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Doubles the power-of-two sample while halving again would still leave a side at
			// least the requested size. For 1000x800 with w=h=200: 500≥200 gives 2, 250≥200 gives
			// 4, then 125 and 100 are both below 200, so sample is 4 and the decode is 250x200.
			while (opts.outWidth / (sample * 2) >= w || opts.outHeight / (sample * 2) >= h)
				sample *= 2;
			// Fresh Options, so inJustDecodeBounds is off for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBitmap(String absPath) {
		return getBitmapWithScale(absPath, -1, -1);
	}

	/** 按原尺寸解码（调用处传-1,-2） */
	public static Bitmap getBitmap(byte[] data, int w, int h) {
		if (data == null || data.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static void saveBitmap(String absPath, Bitmap bitmap) throws IOException {
		File file = new File(absPath);
		// A bare file name has no parent to create.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	private static boolean download(String url, File file) {
		try {
			// One try with no extra headers; a status other than 200 arrives here as an
			// IOException.
			byte[] data = HttpTools.getBytes(url, null, 1);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// A write error leaves a partial file behind and returns false.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
