/*
 * Defines laucher.db at version 1 with one laucher_table of module rows keyed by an autoincrement
 * raw_id.
 */
package com.valvabex.shhreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/***
 * 
 * define launcher modules table
 */
public class LaucherDatabase extends SQLiteOpenHelper {
	private static final String TAG = "LaucherDataBase";

	public LaucherDatabase(Context context) {
		super(context, "laucher.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Column order matters: LaucherDatabaseHelper reads rows by position, raw_id at 0,
		// module_id at 1 through module_lastupdate_time at 8, so inserting or moving a column
		// shifts those indexes.
		String createSQL = "create table if not exists laucher_table(raw_id integer primary key autoincrement, "
				+ "module_id integer not null, "
				+ "module_index integer not null, "
				+ "module_pageindex integer not null, "
				+ "module_name text, "
				+ "module_logopath text, "
				+ "module_logourl text, "
				+ "module_netsource text,"
				+ "module_lastupdate_time text )";
		sqLiteDatabase.execSQL(createSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		// Raising the version discards every stored module before the table is rebuilt.
		sqLiteDatabase.execSQL("drop table if exists laucher_table");
		onCreate(sqLiteDatabase);
	}
}
