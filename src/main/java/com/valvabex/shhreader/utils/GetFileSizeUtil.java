/*
 * Sums file lengths over a tree by recursion. Turns a byte count into text, stepping by 1024 and
 * keeping two decimals.
 */
package com.valvabex.shhreader.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or folder tree, and its text in B/KB/MB/GB.
 */
public class GetFileSizeUtil {
	private static GetFileSizeUtil instance;

	public static GetFileSizeUtil getInstance() {
		if (instance == null)
			instance = new GetFileSizeUtil();
		return instance;
	}

	public long getFileSize(File f) throws Exception {
		if (!f.isDirectory())
			return f.length();
		long size = 0;
		File[] files = f.listFiles();
		// listFiles is null when a directory cannot be read, so that directory adds 0.
		if (files != null) {
			for (File file : files)
				size += getFileSize(file);
		}
		return size;
	}

	public String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		// For example, 500 gives "500B", 1536 gives "1.50KB" and 1048576 gives "1.00MB".
		if (size < 1024)
			return size + "B";
		if (size < 1048576)
			return df.format((double) size / 1024) + "KB";
		if (size < 1073741824)
			return df.format((double) size / 1048576) + "MB";
		return df.format((double) size / 1073741824) + "GB";
	}
}
