package com.valvabex.shhreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvabex.shhreader.configures.ReadingsConfigure;
import com.valvabex.shhreader.entity.ReadingContent;
import com.valvabex.shhreader.utils.DateFormatter;

/**
 * @Description: 文章数据库操作
 */
public class ArticleDatabaseHelper {
	private static final String TAG = "ArticleDatabaseHelper";
	private SQLiteDatabase database = null;
	private ArticleDatabase databaseBox = null;
	private Context context;

	public ArticleDatabaseHelper(Context cont) {
    	this.context = cont;
	}

	/**
	 * Call only after a successful open(). Clearing the shared flag lets the next open() proceed.
	 */
	public void close() {
		databaseBox.close();
		ReadingsConfigure.databaseOprating = false;
	}

	public int deleteAllArticles() {
		int deleteResult = -1;

		// A null where clause removes every row; the return value is the count removed.
		deleteResult = database.delete("article_table", null, null);

		return deleteResult;
	}

	public int deleteArticle(int article_id) {
		int deleteResult = -1;

		deleteResult = database.delete("article_table", "article_id = ? ", new String[] { String
				.valueOf(article_id) });

		return deleteResult;
	}

	/**
	 * Adds the id as a favorite unless it is -1 or already stored. Returns true only when a new
	 * row was written.
	 */
	public boolean insertArticle(int article_id) {
		boolean active = false;
		// plug a record into the database
		if (article_id != -1) {
			// check whether the record named by the specfic article id exists
			// or not
			if (isArticleExist(article_id) == false) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("article_id", article_id);
				// The column has integer affinity, so SQLite stores the string "1" as the integer
				// 1.
				contentValues.put("article_favorite", "1");
				contentValues.put("update_time", DateFormatter.getCurrentTime());
				if (database.insert("article_table", null, contentValues) != -1) {
					active = true;
				}
			}
		}

		return active;
	}

	/**
	 * Same as the int form, keyed by content.getId(). A null content inserts nothing.
	 */
	public boolean insertArticle(ReadingContent content) {
		boolean active = false;
		// plug a record into the database
		if (content != null) {
			// check whether the record named by the specfic article id exists
			// or not
			if (isArticleExist(content.getId()) == false) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("article_id", content.getId());
				contentValues.put("article_favorite", "1");
				contentValues.put("update_time", DateFormatter.getCurrentTime());
				if (database.insert("article_table", null, contentValues) != -1) {
					active = true;
				}
			}
		}

		return active;
	}

	/**
	 * True when at least one row has this article_id.
	 */
	public boolean isArticleExist(int artic_id) {
		boolean flag = false;

		Cursor cursor = database.query("article_table", null, "article_id = " + artic_id, null,
				null, null, null);

		if (cursor == null) {
			flag = false;
		} else {
			flag = cursor.moveToFirst();
		}

		cursor.close();

		return flag;
	}

	/**
	 * Only one helper may hold the database at a time. The shared flag makes a second open()
	 * return false until close() clears it.
	 */
	public boolean open() {
		boolean flag = true;
		/*
		 * if database is opening, then this function cant be called if close()
		 * is not be explicit called, the databaseOprating is false, we cant
		 * reopen database
		 */
		if (ReadingsConfigure.databaseOprating) {
			flag = false;
		} else {
			databaseBox = new ArticleDatabase(context);
			database = databaseBox.getWritableDatabase();
			ReadingsConfigure.databaseOprating = true;
		}

		return flag;
	}
}
