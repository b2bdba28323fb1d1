/*
 * Every read goes through readAll, which drains a stream in 4 KB chunks into memory and then
 * closes it. getBytes is the HttpURLConnection path used by the image and weibo helpers.
 * readHttpResponse decodes a response already fetched with Apache HttpClient. Text bodies are
 * always decoded as UTF-8.
 */
package com.valvabex.shhreader.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Reading HTTP bodies: a HttpClient response (gunzipped when the server sent gzip), a weibo API
 * text, or the bytes of a picture. Run these off the UI thread.
 */
public class HttpTools {

	public static String readHttpResponse(HttpResponse response) throws IOException {
		InputStream in = response.getEntity().getContent();
		Header encoding = response.getFirstHeader("Content-Encoding");
		// The test is a substring match after lower-casing, so "GZIP" and "x-gzip" both take the
		// gunzip path.
		if (encoding != null && encoding.getValue().toLowerCase().indexOf("gzip") >= 0)
			in = new GZIPInputStream(in);
		return new String(readAll(in), "UTF-8");
	}

	/** 新浪API的GET请求，出错或非200时返回null */
	public static String getWeiboString(String url) {
		try {
			// One try with no headers; a network error or any status but 200 ends as null after
			// the stack trace is printed.
			byte[] data = getBytes(url, null, 1);
			return new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GET url (with the given request headers, if any), trying up to times times; throws
	 * IOException when every try fails or the status is not 200.
	 */
	public static byte[] getBytes(String url, Map<String, String> headers, int times) throws IOException {
		IOException last = new IOException("no request made: " + url);
		// A times value of zero or below still makes one try.
		for (int i = 0; i < Math.max(times, 1); i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				// Each try waits up to 5 s to connect and 10 s to read, so three tries can take
				// about 45 s.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				if (headers != null) {
					for (Map.Entry<String, String> h : headers.entrySet())
						conn.setRequestProperty(h.getKey(), h.getValue());
				}
				int code = conn.getResponseCode();
				// A non-200 status is turned into an IOException, so it counts as a failed try and
				// can be retried.
				if (code != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + code + ": " + url);
				return readAll(conn.getInputStream());
			} catch (IOException e) {
				last = e;
			} catch (RuntimeException e) {
				// Runtime errors such as a failed cast are wrapped, so callers only need to catch
				// IOException.
				last = new IOException(e);
			} finally {
				// The connection is dropped after every try, including a successful one, because
				// finally runs after readAll has copied the body.
				if (conn != null)
					conn.disconnect();
			}
		}
		// Rethrows the exception from the last try.
		throw last;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
