/*
 * Wraps laucher_table for Module rows. open must succeed first: it builds a LaucherDatabase, takes
 * a writable handle and sets the static LaucherDataConfigure.databaseOprating flag, which blocks
 * another open until close clears it. Rows are written field by field and read back by column
 * position.
 */
package com.valvabex.shhreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.entity.Module;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * operate launcher modules table
 */
public class LaucherDatabaseHelper {
	private static final String TAG = "LaucherDatabaseHelper";
	private SQLiteDatabase database = null;
	private LaucherDatabase databaseBox = null;
	private Context context;

	public LaucherDatabaseHelper(Context cont) {
		this.context = cont;
	}

	/**
	 * Clears the shared flag after closing, so another helper's open can proceed; needs a prior
	 * open, since databaseBox is only set there.
	 */
	public void close() {
		databaseBox.close();
		LaucherDataConfigure.databaseOprating = false;
	}

	/**
	 * Removes every row with this module_id, duplicates included, and returns how many rows went.
	 */
	public int deleteModule(int module_id) {
		int result = -1;

		result = database.delete("laucher_table", "module_id = ? ",
				new String[] { String.valueOf(module_id) });

		return result;
	}

	public int deleteModuleAll() {
		int result = -1;

		result = database.delete("laucher_table", null, null);

		return result;
	}

	/**
	 * Returns null, not an empty list, when the table is empty; rows come sorted by ascending
	 * module_index.
	 */
	public List<Module> getAllModules() {
		List<Module> modules = null;

		Cursor cursor = database.query("laucher_table", null, null, null, null,
				null, "module_index ASC");
		if (cursor != null && cursor.moveToFirst()) {
			modules = new ArrayList<Module>();
			do {
				Module module = new Module();
				// Indexes follow the create statement: 0 is raw_id, which is skipped, so 1 is
				// module_id and 8 is module_lastupdate_time.
				module.setId(cursor.getInt(1));
				module.setIndex(cursor.getInt(2));
				module.setPageIndex(cursor.getInt(3));
				module.setName(cursor.getString(4));
				module.setLogoPath(cursor.getString(5));
				module.setLogoUrl(cursor.getString(6));
				module.setNetSource(cursor.getString(7));
				module.setLastUpdateTime(cursor.getString(8));

				// plug the module into the list
				modules.add(module);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return modules;
	}

	/**
	 * Returns null when no row matches; if several rows share the id, only the first one the
	 * cursor gives is built.
	 */
	public Module getModule(int module_id) {
		Module module = null;

		Cursor cursor = database.rawQuery(
				"select * from laucher_table where module_id = ? ",
				new String[] { String.valueOf(module_id) });
		if (cursor != null && cursor.moveToFirst()) {
			module = new Module();
			module.setId(cursor.getInt(1));
			module.setIndex(cursor.getInt(2));
			module.setPageIndex(cursor.getInt(3));
			module.setName(cursor.getString(4));
			module.setLogoPath(cursor.getString(5));
			module.setLogoUrl(cursor.getString(6));
			module.setNetSource(cursor.getString(7));
			module.setLastUpdateTime(cursor.getString(8));
		}
		cursor.close();

		return module;
	}

	/**
	 * No check for an existing module_id, so repeats add repeated rows; newsSum, canMove and
	 * canCancel are not stored and read back as defaults. Returns false for null or when insert
	 * reports -1.
	 */
	public boolean insertModule(Module module) {
		boolean active = false;

		// plug a record into the database
		if (module != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("module_id", module.getId());
			contentValues.put("module_index", module.getIndex());
			contentValues.put("module_pageindex", module.getPageIndex());
			contentValues.put("module_name", module.getName());
			contentValues.put("module_logopath", module.getLogoPath());
			contentValues.put("module_logourl", module.getLogoUrl());
			contentValues.put("module_netsource", module.getNetSource());
			contentValues.put("module_lastupdate_time",
					module.getLastUpdateTime());

			if (database.insert("laucher_table", null, contentValues) != -1) {
				active = true;
			}

		}

		return active;
	}

	/**
	 * Returns true for any non-null list, whatever each insertModule returned; null entries are
	 * skipped by insertModule's own check.
	 */
	public boolean insertModules(List<Module> modules) {
		boolean active = false;

		if (modules != null) {
			database.beginTransaction();
			// plug a record into the database
			for (Module module : modules) {
				insertModule(module);
			}
			// Marking success before endTransaction commits the batch; endTransaction without it
			// would roll every insert back.
			database.setTransactionSuccessful();

			active = true;
			database.endTransaction();

		}

		return active;
	}

	// check whether the module id exists or not
	public boolean isModuleExist(int module_id) {
		boolean flag = false;

		Cursor cursor = database.query("laucher_table", null, "module_id = "
				+ module_id, null, null, null, null);

		if (cursor == null) {
			flag = false;
		} else {
			flag = cursor.moveToFirst();
		}

		cursor.close();

		return flag;
	}

	/**
	 * 先判断是否已经被其他函数打开，返回false；否则才可以打开数据库，返回true
	 * 
	 * @return 已经打开返回false，否则可以打开为true
	 */
	public boolean open() {
		// Returns false without touching the handle when the flag is already set, so callers must
		// check the result before using the helper.
		boolean flag = true;
		/*
		 * if database is opening, then this function cant be called if close()
		 * is not be explicit called, the databaseOprating is false, we can't
		 * reopen database
		 */
		if (LaucherDataConfigure.databaseOprating) {
			flag = false;
		} else {
			databaseBox = new LaucherDatabase(context);
			database = databaseBox.getWritableDatabase();
			LaucherDataConfigure.databaseOprating = true;
		}

		return flag;
	}

}
