/*
 * Holds the location, version and schema of the response cache database used by DBHelper and
 * DBManager; the values are computed when the class first loads, so the application instance must
 * already exist.
 */
package com.dalmenix.jigongbao.db;

import com.dalmenix.jigongbao.app.MyApplication;

public class DBParams {
    public static String DB_NAME = MyApplication.Companion.getInstance().getPackageName()+"CacheDB"+".addressDb";
    public static int DB_VERSION = 1;
    /**
     * Cache directory plus package name; DBHelper appends "/" and DB_NAME to this to form the file
     * path.
     */
    public static String DB_PATH = MyApplication.Companion.getInstance().getCacheDir() + "/" + MyApplication.Companion.getInstance().getPackageName();
    public static  String TABLE_NAME = "_cache_info";
    public static String COLUMN_ID = "id";
    public static String COLUMN_UID = "uid";
    public static String COLUMN_TYPE_KEY = "typeKey";
    public static String COLUMN_LAST_TIME = "lastTime";
    public static String COLUMN_DATA = "data";
    public static String COLUMN_API_VER = "api_ver";
    public static String COLUMN_INSERT_TIME = "insert_time";
    public static String COLUMN_PAGE_INDEX = "page_index";


    /**
     * The column order here fixes the cursor indexes that DBManager reads: uid at 1 and data at 4.
     */
    public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_UID + " TEXT,"
            + COLUMN_TYPE_KEY + " TEXT,"
            + COLUMN_LAST_TIME + " TEXT,"
            + COLUMN_DATA + " TEXT,"
            + COLUMN_API_VER + " TEXT,"
            + COLUMN_INSERT_TIME + " TEXT,"
            + COLUMN_PAGE_INDEX + " TEXT)";
}
