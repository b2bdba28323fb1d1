// Stand-in for afinal's FinalHttp: form POSTs and file downloads over HttpURLConnection, callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Each request is tried once over HttpURLConnection here; afinal's FinalHttp runs on Apache
 * HttpClient and retries failed requests.
 */
public class FinalHttp {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void post(String url, AjaxCallBack<? super String> callBack) {
		post(url, null, callBack);
	}

	public void post(final String url, final AjaxParams params, final AjaxCallBack<? super String> callBack) {
		callBack.onStart();
		new Thread() {
			public void run() {
				try {
					final String body = postBody(url, params);
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (Throwable t) {
					fail(callBack, t);
				}
			}
		}.start();
	}

	public Object postSync(String url, AjaxParams params) {
		try {
			return postBody(url, params);
		} catch (Exception e) {
			return null;
		}
	}

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		callBack.onStart();
		new Thread() {
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = open(url);
					try {
						check(conn);
						File dir = file.getParentFile();
						if (dir != null)
							dir.mkdirs();
						final long count = conn.getContentLength();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buf = new byte[8192];
							long current = 0, last = 0;
							for (int n; (n = in.read(buf)) != -1;) {
								out.write(buf, 0, n);
								current += n;
								long now = System.currentTimeMillis();
								if (now - last >= 500) {
									last = now;
									progress(callBack, count, current);
								}
							}
							progress(callBack, count, current);
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					mainHandler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (Throwable t) {
					file.delete();
					fail(callBack, t);
				}
			}
		}.start();
	}

	private static void progress(final AjaxCallBack<File> callBack, final long count, final long current) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static void fail(final AjaxCallBack<?> callBack, final Throwable t) {
		final String msg = t.getMessage() != null ? t.getMessage() : t.toString();
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, msg);
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static void check(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code > 299)
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
	}

	private static String postBody(String url, AjaxParams params) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			byte[] form = (params == null ? "" : params.toString()).getBytes("UTF-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			out.write(form);
			out.close();
			check(conn);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				bytes.write(buf, 0, n);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
