/*
 * Defines article.db at version 1: onCreate builds article_table with an autoincrement raw_id key,
 * required article_id and article_favorite integers and an update_time text, and onUpgrade
 * rebuilds it.
 */
package com.valvabex.shhreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description: 文章数据库
 */
public class ArticleDatabase extends SQLiteOpenHelper {
	private static final String TAG = "ArticleDatabase";

		public ArticleDatabase(Context context) {
        	super (context, "article.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		String createSQL = "create table if not exists article_table(raw_id integer primary key autoincrement, "
			+ "article_id integer not null, " + "article_favorite integer not null, "
			+ "update_time text )";
		sqLiteDatabase.execSQL(createSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
			// A higher version in the constructor triggers this, losing every stored row before
			// onCreate recreates the table.
			sqLiteDatabase.execSQL("drop table if exists article_table");
			onCreate(sqLiteDatabase);
	}

}
