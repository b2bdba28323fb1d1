package com.valvabex.shhreader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * Looks up bitmaps first in a soft-reference memory cache keyed by path, then in a file named by
 * ids under the app's external pictures directory, and otherwise downloads them on one background
 * thread.
 */
public class SinaWeiboImageLoader {
	Map caches;
	ArrayList taskQueue;
	Context context;

	volatile boolean isLoop = true;
	
	public SinaWeiboImageLoader(Context context) {
		this.context = context;
		
		caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		taskQueue = new ArrayList<ImageLoadTask>();
		thread.start();
	}
	
	/**
	 * Returns the bitmap at once from memory or disk; returns null when a download is queued, and
	 * the callback later delivers the result.
	 */
	public Bitmap loadIamge(String path, String ids, final ImageLoadCallback callback) {

		//先检测内存中是否具有该图片
		if (caches.containsKey(path)) {
			SoftReference<Bitmap> reference = (SoftReference<Bitmap>) caches.get(path);
			// 取出当前对象
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				return bitmap;
			}
			// The soft reference was cleared, so the entry is dropped and a later download can
			// store a fresh one.
			caches.remove(path);
		}

		
		File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		
		//检测手机上是否有该图片
		Bitmap bitmap = BitmapTools.getBitmap(new File(picturesDir, ids).getAbsolutePath());
		
		//将其放入任务池，通知线程进行处理
		if (bitmap == null) {
			final ImageLoadTask task = new ImageLoadTask();
			task.path = path;
			task.ids = ids;
			task.callback = callback;

			// The queue is shared with the worker, and notify needs the worker thread's monitor,
			// because the worker checks the queue and waits on itself while holding it.
			synchronized (thread) {
				taskQueue.add(task);
				thread.notify();
			}
		}
		
		return bitmap;
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this loader, so
	 * callbacks run on that thread.
	 */
	Handler handler = new Handler()  {
		@Override
		public void handleMessage(Message msg) {
			ImageLoadTask task = (ImageLoadTask) msg.obj;
			task.callback.imageLoaded(task.path, task.ids, task.bitmap);
		}  	
	};
	
	private Thread thread = new Thread() {
		public void run() {
			while(isLoop) {
	
				while (taskQueue.size() > 0) {
					try {
						// Tasks are taken in FIFO order.
						ImageLoadTask task;
						synchronized (this) {
							task = (ImageLoadTask) taskQueue.remove(0);
						}
						byte[] bytes = HttpTools.getBytes(task.path, null, 1);
						task.bitmap = BitmapTools.getBitmap(bytes, -1, -2);
						// If decoding fails, nothing is cached or saved and no callback is sent.
						if(task.bitmap != null) {
							caches.put(task.path, new SoftReference<Bitmap>(task.bitmap));

							//将图片缓存到本地
        					File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        					if(picturesDir != null && !picturesDir.exists())
        						picturesDir.mkdirs();
        					
        					BitmapTools.saveBitmap(new File(picturesDir, task.ids).getAbsolutePath(), task.bitmap);

							Message msg = Message.obtain();
							msg.obj = task;
							handler.sendMessage(msg);

						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}		
				}
	
				synchronized (this) {
					try {
						// A task queued or a quit since the queue was seen empty is not waited past.
						if (isLoop && taskQueue.isEmpty())
							wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}				
			}
		}
	};
	
	public void quit() {
		// The flag is only checked when the worker reaches the top of its loop, so a waiting worker
		// is woken to see it.
		isLoop = false;
		synchronized (thread) {
			thread.notify();
		}
	}

	class ImageLoadTask {
		Bitmap bitmap;
		String path;
		String ids;
		ImageLoadCallback callback;
	}
}
