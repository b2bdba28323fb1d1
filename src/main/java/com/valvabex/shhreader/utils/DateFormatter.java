/*
 * Converts timestamps written as yyyy-MM-dd HH:mm:ss into display strings and into the time
 * elapsed since now. describeTimeAgo measures the gap through getTimeDifference, which reparses
 * the current time from getCurrentTime. For gaps of a day or more it falls back to
 * formatChineseDate. Parse failures are printed and give an empty string or zero.
 */
package com.valvabex.shhreader.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
	/**
	 * 获取当前时间
	 * @return 返回形如yyyy-MM-dd HH:mm:ss
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new StringBuilder().append(sdf.format(new Date())).toString();
    }
	
	/**
	 * 格式化时间
	 * @return 形如08月15日 07:20
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatChineseDate(final String date) {
	    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
	    String ret = "";
	    
	    try {
	    	Date d = parser.parse(date);
	    	ret = formatter.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}	    
	    return ret;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatShortDate(final String date) {
	    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
	    String ret = "";
	    
	    try {
	    	Date d = parser.parse(date);
	    	ret = formatter.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}	    
	    return ret;
	}

	
	/**
	 * 返回给定时间与当前时间的时间差
	 * @return 时间差，以毫秒为单位
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getTimeDifference(final String date) {
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    long temp = 0;
	    try {
	    	// Going through the formatted string drops the milliseconds, so both ends are compared
	    	// at whole-second precision; a parse failure leaves the difference at 0.
	    	Date now = parser.parse(getCurrentTime());
	    	Date then = parser.parse(date);
	    	temp = now.getTime() - then.getTime();
	    } catch (ParseException e) {
	    	e.printStackTrace();
	    }
	    return temp;
	}
	
	/**
	 * 返回给定时间与当前时间的时间差，以最适当时间单位显示，且为Chinese时间格式
	 * @param date 时间
	 * @return 形如 xx分钟以前/xx小时以前，超过一天则返回日期
	 */
	public static String describeTimeAgo(final String date) {
	    String temp = "";
	    if (date == null || date.length() == 0)
	    	return temp;
	    
	    long point = getTimeDifference(date);
	    // Example: 5,400,000 ms gives day 0, hour 1 and min 90 - 60 = 30, so the text is "1小时以前".
	    long day = point /24/60/60/1000;
	    long hour = point/60/60/1000 - day*24;
	    long min = point/60/1000 - day*24*60 - hour*60;
	    // A gap under one minute, including a zero or negative one from a failed parse or a future
	    // date, falls through to the one-minute text.
	    if (day > 0)
	    	temp = formatChineseDate(date);
	    else if (hour > 0)
	    	temp =  hour + "小时以前";
	    else if (min > 0)
	    	temp =  min + "分钟以前";
	    else
	    	temp = "1分钟以前";
	    
		return temp;
	}

	public static String formatMonthDay(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		return sdf.format(new Date(time));
	}
}
