// Stand-in for afinal's FinalBitmap: loads url images into ImageViews through a disk cache, off the main thread.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static FinalBitmap instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final File cacheDir;
	private int loadingImage;

	private FinalBitmap(String diskCacheDir) {
		cacheDir = new File(diskCacheDir);
	}

	public static synchronized FinalBitmap create(Context context, String diskCacheDir) {
		if (instance == null)
			instance = new FinalBitmap(diskCacheDir);
		return instance;
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void display(final ImageView view, final String url) {
		view.setTag(url);
		if (loadingImage != 0)
			view.setImageResource(loadingImage);
		if (url == null || url.length() == 0)
			return;
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null)
					return;
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Only a disk cache keyed by the url's hash and length, with no memory cache or downscaling,
	 * so each display decodes the file at full size, whereas afinal keeps decoded bitmaps in
	 * memory and samples them to the view.
	 */
	private Bitmap load(String url) {
		File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				try {
					if (conn.getResponseCode() / 100 != 2)
						return null;
					cacheDir.mkdirs();
					File part = new File(cacheDir, file.getName() + ".part");
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1;)
						out.write(buf, 0, n);
					out.close();
					in.close();
					part.renameTo(file);
				} finally {
					conn.disconnect();
				}
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.w("FinalBitmap", url + ": " + e);
			return null;
		}
	}
}
