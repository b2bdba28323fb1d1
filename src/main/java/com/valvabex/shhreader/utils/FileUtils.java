/*
 * Reads and writes whole text files and copies files on device storage, reporting failure through
 * null or false returns after printing the exception. copyFile checks its arguments and hands the
 * work to a private channel copy loop. The text methods join path and name by plain concatenation,
 * so a path needs its trailing separator.
 */
package com.valvabex.shhreader.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileUtils {
	/**
	 * 从本地文件获取文本信息
	 * @return 文件内容，文件不存在或读取失败时为null
	 */
	public static String readTextFile(String path, String fileName) {
		if ("".equals(fileName) || fileName == null
				|| "".equals(path) || path == null)
			return null;
		String ret = "";
		File f = new File(path + fileName);
		if (!f.exists())
			return null;
		try {
			InputStream in = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader reader=new BufferedReader(isr);//用于包装InputStreamReader,提高处理性能。因为BufferedReader有缓冲的，而InputStreamReader没有。
			String mLine = "";
			// Lines are appended with their line breaks removed, so a multi-line file comes back
			// as one line.
			while ((mLine = reader.readLine()) != null)
				ret = ret + mLine;
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return ret;
	}
	 
	/**
	 * 文件拷贝
	 */
	private static void copyFileChannel(File src, File dest) throws IOException {
	    FileInputStream fi = new FileInputStream(src);
	    FileOutputStream fo = new FileOutputStream(dest);
	    FileChannel in = fi.getChannel();// 得到对应的文件通道
	    FileChannel out = fo.getChannel();// 得到对应的文件通道
	    int cap = 1024 * 1024 * 2;
	    while (true) {
		    // Reaching the end of the source is the only exit, and it closes both channels; an
		    // empty source closes them at once.
		    if (in.position() == in.size()) {
		    	in.close();
		    	out.close();
		    	return;
			}
			// Reads in chunks of at most 2 MiB: a 5 MiB file is copied as 2, 2 and 1 MiB, and each
			// chunk is forced to storage before the next.
			if (in.size() - in.position() < cap)
				cap = (int) (in.size() - in.position());
			else
				cap = 1024 * 1024 * 2;
	
			ByteBuffer buffer = ByteBuffer.allocateDirect(cap);// 申请缓冲区空间
			in.read(buffer);// 将通道中的数据放入缓冲区中 
			buffer.flip();
			out.write(buffer);// 将缓冲区中的数据写入通道中
			out.force(false);
	    }
	}

	/**
	 * 创建文件夹
	 */
	public static void createDirectory(String dirPath) {
	    // Nothing is created unless external storage is mounted.
	    if (Environment.getExternalStorageState().equals(
	    		Environment.MEDIA_MOUNTED)) {
 
	    	File file = new File(dirPath); // 新建文件夹
	    	if (!file.exists()) {
	    		file.mkdirs();
	    	}
	    }
	}

	/**
	 * 将文本内容写入到文件里
	 */
	public static boolean writeTextFile(String path, String fileName, String content) {
		if ("".equals(fileName) || fileName == null
				|| "".equals(content) || content == null
				|| "".equals(path) || path == null)
			return false;
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
		try {
				// The file written is the given name with ".+" appended, not the bare name that
				// readTextFile opens.
				OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(path + fileName + ".+")));
				writer.write(content);
				writer.flush();
				writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 拷贝文件
	 * @param src 原文件路径
	 * @param dest 需要拷贝到的新文件路径
	 */
	public static boolean copyFile(String src, String dest) {
		// false when the source is missing or the copy fails; copy exceptions are logged.
		if (src == null || dest == null)
			return false;
		File srcF = new File(src);
		File destF = new File(dest);
		if (!srcF.exists())
			return false;
		try {
			copyFileChannel(srcF, destF);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}		
		return true;
	}
}
