/*
 * Deletes a file or a whole directory tree, removing children first.
 */
package com.valvabex.shhreader.utils;

import android.content.Context;

import java.io.File;

/**
 * File operations for the cache: recursive delete.
 */
public class FileHelper {
	public FileHelper(Context context) {
	}

	/** 删除目录及其下所有文件 */
	public void delDir(File dir) {
		if (dir == null || !dir.exists())
			return;
		// Children go first because File.delete fails on a non-empty directory. listFiles is null
		// for a plain file, which ends the recursion.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files)
				delDir(f);
		}
		dir.delete();
	}
}
