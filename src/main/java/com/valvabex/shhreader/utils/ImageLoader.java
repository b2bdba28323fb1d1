/*
 * loadIamge checks memory, then disk, and otherwise queues a task and returns null. The single
 * worker thread waits on itself for tasks, downloads each one and stores it in both caches. It
 * then posts the task to a main-looper Handler, which calls the callback. The queue is guarded by
 * the Thread object's monitor and the map by the map's own monitor.
 */
package com.valvabex.shhreader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Like SinaWeiboImageLoader, keyed by url alone: a soft-reference memory cache, then a file named
 * by the url's md5 under the app's external pictures directory, else a download on one worker
 * thread whose result reaches the callback on the UI thread.
 */
public class ImageLoader {
	/**
	 * Soft references let the VM drop bitmaps under memory pressure, so an entry that is present
	 * may still hold null.
	 */
	HashMap<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();
	ArrayList<ImageLoadTask> taskQueue = new ArrayList<ImageLoadTask>();
	Context context;

	public ImageLoader(Context context) {
		this.context = context;
		thread.setDaemon(true);
		// Field initializers, including thread and handler, run before this body, so the thread
		// already exists here. It is a daemon, so it never keeps the process alive.
		thread.start();
	}

	/** 有缓存时直接返回图片，否则返回null并在下载完成后回调 */
	public Bitmap loadIamge(String url, SimpleImageCallback callback) {
		synchronized (caches) {
			SoftReference<Bitmap> reference = caches.get(url);
			if (reference != null && reference.get() != null)
				return reference.get();
		}
		// A file hit is decoded at full size and not put into caches, so later calls decode the
		// file again.
		Bitmap bitmap = BitmapTools.getBitmap(cacheFile(url).getAbsolutePath());
		if (bitmap != null)
			return bitmap;
		ImageLoadTask task = new ImageLoadTask();
		task.url = url;
		task.callback = callback;
		// Locks the Thread object itself, the same monitor run() waits on through this, so notify
		// wakes the worker.
		synchronized (thread) {
			taskQueue.add(task);
			thread.notify();
		}
		return null;
	}

	File cacheFile(String url) {
		// The md5 of the url names the file; String.valueOf turns a null url into "null".
		return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Md5Utils.md5(String.valueOf(url)));
	}

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			ImageLoadTask task = (ImageLoadTask) msg.obj;
			// Runs on the main thread.
			task.callback.imageLoaded(task.url, task.bitmap);
		}
	};

	private Thread thread = new Thread() {
		public void run() {
			while (true) {
				ImageLoadTask task;
				synchronized (this) {
					while (taskQueue.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException e) {
							// An interrupt ends the worker; any tasks still queued are never run.
							return;
						}
					}
					task = taskQueue.remove(0);
				}
				try {
					// -1 and -2 are passed as at the other call sites, and the bytes decode at
					// full size.
					task.bitmap = BitmapTools.getBitmap(HttpTools.getBytes(task.url, null, 1), -1, -2);
					if (task.bitmap != null) {
						synchronized (caches) {
							caches.put(task.url, new SoftReference<Bitmap>(task.bitmap));
						}
						// A failed save throws before sendMessage, so the callback is skipped even
						// though the memory cache already holds the bitmap.
						BitmapTools.saveBitmap(cacheFile(task.url).getAbsolutePath(), task.bitmap);
						// Only a successful decode reaches the callback; a failed download or
						// decode gets no call at all.
						handler.sendMessage(handler.obtainMessage(0, task));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	class ImageLoadTask {
		Bitmap bitmap;
		String url;
		SimpleImageCallback callback;
	}
}
