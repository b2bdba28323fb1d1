/*
 * Holds launcher-screen state in mutable static fields shared across the app, together with the
 * SQLite schema for the module table. The column-name constants feed both CREATE_L_TABLE and
 * L_RAW_QUERY, so renaming one changes the table and the query together.
 */
package com.valvabex.shhreader.configures;

import java.util.HashMap;

public class LaucherDataConfigure {
	public static final String MODULES_SHARE_DB = "modules_share_db";
	public static final String MODULES_ID = "0";

	public static int currenSelectItem = 0;
	public static int currentPage = 0;
	public static final String DB_NAME = "laucher.db";

	public static final String L_TABLE = "laucher_table";

	public static final String RAW_ID = "raw_id";
	public static final String MODULE_ID = "module_id";
	public static final String MODULE_INDEX = "module_index";
	public static final String MODULE_PAGEINDEX = "module_pageindex";
	public static final String MODULE_NAME = "module_name";
	public static final String MODULE_LOGOPATH = "module_logopath";
	public static final String MODULE_LOGOURL = "module_logourl";
	public static final String MODULE_NETSOURCE = "module_netsource";
	public static final String MODULE_LASTUPDATE_TIME = "module_lastupdate_time";
	public static final String USER_ID = "user_id";

	/**
	 * Because of "if not exists", this statement can run on every database open without error once
	 * the table exists. raw_id autoincrements, and module_id, module_index and module_pageindex
	 * must be non-null.
	 */
	public static final String CREATE_L_TABLE = "create table if not exists "
			+ L_TABLE + "(" + RAW_ID
			+ " integer primary key autoincrement, " + MODULE_ID
			+ " integer not null, " + MODULE_INDEX + " integer not null, "
			+ MODULE_PAGEINDEX + " integer not null, " + MODULE_NAME
			+ " text, " + MODULE_LOGOPATH + " text, " + MODULE_LOGOURL
			+ " text, " + MODULE_NETSOURCE + " text," + MODULE_LASTUPDATE_TIME
			+ " text )";
	/**
	 * The ? placeholder is bound to a module id as a selection argument, matching the rows for one
	 * module.
	 */
	public static final String L_RAW_QUERY = "select * from " + L_TABLE
			+ " where " + MODULE_ID + " = ? ";
	public static boolean databaseOprating = false;
	public static int screenWidth = 240;

	public static int screenHeight = 320;

	public static int screenDensity = 120;

	public static int pageCount = 1;
	public static int moduleCount = 3;

	/** 新品推介数量 **/
	public static int throw_new_sums = 0;

	/** 图文简介 **/
	public static HashMap updates = null;
	/** 当前所显示的推介 **/
	public static String home_pic = "";

	public static boolean isLogin = false;
	public static boolean isCancelLogin = false;
	public static boolean gotoThrowList = false;
	public static int reques = 0;
}
