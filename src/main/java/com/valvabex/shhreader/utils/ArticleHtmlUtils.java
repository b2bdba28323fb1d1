/*
 * Helpers that turn downloaded article HTML into a page showing local pictures, and that cut file
 * names out of URL strings.
 */
package com.valvabex.shhreader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ArticleHtmlUtils {
	
	/** 将html中的图片占位注释替换成指向本地图片的img标签 */
	public static String replaceImageTags(int articleId, String html, String[] localImages) {
		if (localImages == null || html == null)
			return null;
		String placeholder = "<!--image#[0-9]+-->";
		Matcher m = Pattern.compile(placeholder).matcher(html);
		if (m == null)
			return null;
		int index = 0;
		// The matcher scans the original html, so each placeholder found in order takes the next
		// name in localImages and is replaced in the working copy.
		while (m.find()) {
			html = html.replace(m.group(), 
					"<img style=\"max-width:95%; box-shadow: 0px 0px 6px #000;\" src =\"file:///mnt/sdcard/sample_reading/pic/" + articleId + "/" + localImages[index] + "\"/>");
			index++;
		}
		return html;
	}
	
	public static String getFileNameWithoutExtension(String url) {
		if (url != null) {
			url = url.substring(url.lastIndexOf("/") + 1);
			if (url.contains("."))
				url = url.substring(0, url.lastIndexOf("."));
		}
		return url;
	}
	
	public static String getFileName(String url) {
		if (url != null) {
			return url.substring(url.lastIndexOf("/") + 1);
		}
		return url;
	}
}
