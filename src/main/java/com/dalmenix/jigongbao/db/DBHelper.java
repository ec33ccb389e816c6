/*
 * Opens the response cache database at the full path built from DBParams and creates the cache
 * table on first creation; version 1 has no upgrade steps.
 */
package com.dalmenix.jigongbao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, DBParams.DB_PATH+"/"+DBParams.DB_NAME, null,DBParams.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DBParams.CREATE_TABLE_SQL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
