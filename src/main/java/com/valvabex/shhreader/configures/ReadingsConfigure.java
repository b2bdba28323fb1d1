/*
 * Defines the article SQLite table and its lookup query, and keeps reading-screen state in mutable
 * static fields. Within this class, only inity, given a Context, changes a field itself: it
 * refreshes isNotSDCard.
 */
package com.valvabex.shhreader.configures;

import android.content.Context;
import android.os.Environment;

public class ReadingsConfigure {

	public static final String DB_NAME = "article.db";
	public static final String A_TABLE = "article_table";

	public static final String RAW_ID = "raw_id";
	public static final String ARTICLE_ID = "article_id";
	public static final String ARTICLE_FAVORITE = "article_favorite";
	public static final String UPDATE_TIME = "update_time";

	/**
	 * article_id and article_favorite are non-null integers, and raw_id autoincrements.
	 */
	public static final String CREATE_A_TABLE = "create table if not exists "
			+ A_TABLE + "(" + RAW_ID + " integer primary key autoincrement, "
			+ ARTICLE_ID + " integer not null, " + ARTICLE_FAVORITE
			+ " integer not null, " + UPDATE_TIME + " text )";
	/**
	 * The ? placeholder binds one article_id as a selection argument.
	 */
	public static final String A_RAW_QUERY = "select * from " + A_TABLE
			+ " where " + ARTICLE_ID + " = ? ";
	public static boolean databaseOprating = false;
	
	/**
	 * flow defaults to MODEL_INTELLIGENT, one of these three constants.
	 */
	public static final int MODEL_ALL = 1;
	public static final int MODEL_TXT = 2;
	public static final int MODEL_INTELLIGENT = 3;
	/**文章图片保存的位置**/  
	public static final String IMG_FOLDER = "/mnt/sdcard/meadin_reading/meadin/";
	public static int flow = MODEL_INTELLIGENT;
	
	public static boolean isNotSDCard = false;
	
	public static boolean haveNextPage = false;
	public static boolean haveNextArticle = false;
	
	
	public static int result_list = 0;
	public static String msg_list = null;
	public static int result_article = 0;
	public static String msg_article = null;
	
	public static String reading_title = "";
	/**文章图片URLs**/
	public static String[] imgs_path;
	
	
	/**
	 * isNotSDCard becomes true exactly when external storage reports MEDIA_MOUNTED, and false for
	 * any other state.
	 */
	public static void inity(Context context){
		isNotSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		context.getAssets();
	}

	
}
