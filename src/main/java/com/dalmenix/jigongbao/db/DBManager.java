/*
 * Caches API response data in the _cache_info table, keyed by user id, type key and API version
 * and, for paged results, also by page index. init() must run once to register the shared instance
 * returned by getInstance() and to create the DBHelper. insertCache() keeps one row per key by
 * first looking up existing rows with the query methods and deleting them, then inserting the new
 * row with a timestamp. Every query and delete treats a null uuid as matching rows of any user.
 */
package com.dalmenix.jigongbao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalmenix.jigongbao.bean.CacheInfo;
import com.dalmenix.jigongbao.utils.ByTimeUtils;
import com.dalmenix.jigongbao.utils.Const;

public class DBManager {

    private DBHelper mDbHelper;
    /**
     * Shared by every method; each call reassigns it from the helper, and queryCacheByPageIndex()
     * closes it, after which the helper opens it again on the next request.
     */
    SQLiteDatabase mDataBase;
    /**
     * Set by init(); getInstance() returns null until then.
     */
    public static DBManager instance;

    public static DBManager getInstance() {
        return instance;
    }

    public DBManager() {

    }

    public void init(Context mContext) {
        this.instance = this;
        mDbHelper = new DBHelper(mContext);
    }


    public long insertCache(String uuid, String type_key, String lastTime, String data, String api_ver, boolean isPaging, String curPageIndex) {
        // The page index is kept as a whole number string, so "2.0" and "2" both become "2" for the
        // lookup and delete below and for the stored row; a non-numeric value throws
        // NumberFormatException.
        if (isPaging) curPageIndex = (int) Double.parseDouble(curPageIndex) + "";
        // Without any cached row for the key there is nothing to delete, so the paged lookup is
        // skipped as well.
        CacheInfo cachInfo = queryCache(uuid, type_key, api_ver);
        if (cachInfo != null) {
            if (isPaging) {
                CacheInfo cachInfoByPageIndex = queryCacheByPageIndex(uuid, type_key, api_ver, curPageIndex);
                if (cachInfoByPageIndex != null) {
                    // Only the row of this page is removed; other pages of the same key stay
                    // cached.
                    deleteCache(uuid, type_key, api_ver, curPageIndex);
                }
            } else {
                // Removes every row for the key whatever its page index, including rows written by
                // paged calls.
                long re = deleteCache(uuid, type_key, api_ver);
                Log.v(Const.Companion.getTAG_DEBUG(), "delete result-----" + re);
            }


        } else {
            Log.v(Const.Companion.getTAG_DEBUG(), "delete result-----" + " no cache");
        }

        long re = 0l;

        mDataBase = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBParams.COLUMN_UID, uuid);
        values.put(DBParams.COLUMN_TYPE_KEY, type_key);
        values.put(DBParams.COLUMN_LAST_TIME, lastTime);
        values.put(DBParams.COLUMN_DATA, data);
        values.put(DBParams.COLUMN_API_VER, api_ver);
        values.put(DBParams.COLUMN_INSERT_TIME, ByTimeUtils.timeFormat("yyyy_MM_dd_HH_mm_ss",System.currentTimeMillis()));
        // Non-paged rows leave page_index NULL, so the paged lookups, which compare with =?, never
        // match them.
        if (isPaging) {
            values.put(DBParams.COLUMN_PAGE_INDEX, curPageIndex);
        }
        try {
            // insert() returns the new row id, or -1 if SQLite rejects the row; if an exception is
            // thrown instead, re stays 0.
            re = mDataBase.insert(DBParams.TABLE_NAME, null, values);
            Log.v(Const.Companion.getTAG_DEBUG(), "insertCache re=" + re);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return re;
    }

    public void updateCacheByUid(String uuid, String type_key, String api_ver) {

    }

    public long deleteCache(String uuid, String type_key, String api_ver) {
        long re = 0;
        mDataBase = mDbHelper.getReadableDatabase();
        String where = "";
        String[] whereValue;
        // A null uuid drops the uid condition, so the delete covers every user for that type key
        // and API version.
        if (uuid == null) {
            where = DBParams.COLUMN_TYPE_KEY + "=? AND " + DBParams.COLUMN_API_VER + " =?";
            whereValue = new String[]{type_key, api_ver};
        } else {
            where = DBParams.COLUMN_UID + "=? AND " + DBParams.COLUMN_TYPE_KEY + "=? AND " + DBParams.COLUMN_API_VER + " =?";
            whereValue = new String[]{uuid, type_key, api_ver};
        }
        Log.v(Const.Companion.getTAG_DEBUG(), where + "-----" + whereValue.toString());
        // Returns the number of rows removed, 0 when nothing matched.
        re = mDataBase.delete(DBParams.TABLE_NAME, where, whereValue);
        return re;
    }

    /**
     * Same as the three-argument delete but limited to one page index, which must be in the
     * whole-number form that insertCache() stores.
     */
    public long deleteCache(String uuid, String type_key, String api_ver, String curPageIndex) {
        long re = 0;
        mDataBase = mDbHelper.getReadableDatabase();
        String where = "";
        String[] whereValue;
        if (uuid == null) {
            where = DBParams.COLUMN_TYPE_KEY + "=? AND " + DBParams.COLUMN_API_VER + " =? AND " + DBParams.COLUMN_PAGE_INDEX + " =?";
            whereValue = new String[]{type_key, api_ver, curPageIndex};
        } else {
            where = DBParams.COLUMN_UID + "=? AND " + DBParams.COLUMN_TYPE_KEY + "=? AND " + DBParams.COLUMN_API_VER + " =? AND " + DBParams.COLUMN_PAGE_INDEX + " =?";
            whereValue = new String[]{uuid, type_key, api_ver, curPageIndex};
        }
        Log.v(Const.Companion.getTAG_DEBUG(), where + "-----" + whereValue.toString());
        re = mDataBase.delete(DBParams.TABLE_NAME, where, whereValue);
        return re;
    }

    public CacheInfo queryCache(String uuid, String type_key, String api_ver) {

        mDataBase = mDbHelper.getReadableDatabase();
        CacheInfo cachInfo = null;
        Cursor cursor = null;
        if (uuid == null) {
            cursor = mDataBase.query(DBParams.TABLE_NAME, null,
                    DBParams.COLUMN_TYPE_KEY + "=? AND " + DBParams.COLUMN_API_VER + "=?",
                    new String[]{type_key, api_ver}, null, null, null);
        } else {
            cursor = mDataBase.query(DBParams.TABLE_NAME, null,
                    DBParams.COLUMN_UID + "=? AND " + DBParams.COLUMN_TYPE_KEY + "=? AND " + DBParams.COLUMN_API_VER + "=?",
                    new String[]{uuid, type_key, api_ver}, null, null, null);
        }


        if (cursor != null) {
            // Only the first matching row is used; the indexes follow the column order of
            // CREATE_TABLE_SQL: id 0, uid 1, typeKey 2, lastTime 3, data 4.
            if (cursor.moveToNext()) {
                String dbUuid = cursor.getString(1);
                String data = cursor.getString(4);
                // lastTime is not read back from the row and is passed as an empty string.
                cachInfo = new CacheInfo(dbUuid, type_key, "", data, api_ver);
            }
            cursor.close();
        }
        return cachInfo;
    }

    public CacheInfo queryCacheByPageIndex(String uuid, String type_key, String api_ver, String curPageIndex) {


        mDataBase = mDbHelper.getReadableDatabase();
        CacheInfo cachInfo = null;
        Cursor cursor = null;
        if (uuid == null) {
            cursor = mDataBase.query(DBParams.TABLE_NAME, null,
                    DBParams.COLUMN_TYPE_KEY + "=? AND " + DBParams.COLUMN_API_VER
                            + "=? AND " + DBParams.COLUMN_PAGE_INDEX + "=?",
                    new String[]{type_key, api_ver, curPageIndex}, null, null, null);
        } else {
            cursor = mDataBase.query(DBParams.TABLE_NAME, null,
                    DBParams.COLUMN_UID
                            + "=? AND " + DBParams.COLUMN_TYPE_KEY + "=? AND " + DBParams.COLUMN_API_VER
                            + "=? AND " + DBParams.COLUMN_PAGE_INDEX + "=?",
                    new String[]{uuid, type_key, api_ver, curPageIndex}, null, null, null);
        }

        if (cursor != null) {
            if (cursor.moveToNext()) {
                String dbUuid = cursor.getString(1);
                String data = cursor.getString(4);

                cachInfo = new CacheInfo(dbUuid, type_key, "", data, api_ver);
            }
            cursor.close();
        }
        mDataBase.close();
        return cachInfo;
    }

}
