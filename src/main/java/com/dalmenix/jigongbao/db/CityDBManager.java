/*
 * Provides the province, city and district lists from a prebuilt SQLite file that ships as a raw
 * resource and is copied once into the app cache directory. openDateBase() performs that copy when
 * the file is absent and keeps the opened handle in the shared db field for closeDateBase(). Each
 * lookup method opens the same file path itself, queries one table, maps the rows to CitysBean
 * with type 0, 1 or 2 for province, city or district, and closes the database before returning.
 * The copy therefore has to exist before any lookup is called.
 */
package com.dalmenix.jigongbao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalmenix.jigongbao.R;
import com.dalmenix.jigongbao.app.MyApplication;
import com.dalmenix.jigongbao.bean.CitysBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CityDBManager {
    /**
     * Chunk size in bytes for each read from the raw resource during the copy; a larger file is
     * simply copied in several chunks.
     */
    private final int BUFFER_SIZE = 400000;
    public static final String  DB_NAME="dalmenix.db";
    /**
     * Resolved once when the class loads, so the application instance must already exist; the
     * database file sits directly in the cache directory.
     */
    public static final String DB_PATH = MyApplication.Companion.getInstance().getCacheDir() + "/";

    Context mContext;
    SQLiteDatabase db;
    private String cityCode;
    private Cursor cursor;

    public CityDBManager(Context context) {
        this.mContext=context;
    }

    //获得数据库
    public SQLiteDatabase openDateBase(){
        // Keeps the handle so closeDateBase() can close it later; the lookup methods below
        // reassign this same field with their own handles.
        this.db=this.openDateBase(DB_PATH+"/"+DB_NAME);
        return this.db;
    }

    //关闭数据库
    public void closeDateBase()
    {
        if(this.db!=null)
            this.db.close();
    }

    /**
     * 根据地址打开数据库
     */
    private SQLiteDatabase openDateBase(String dbfile){
        File file=new File(dbfile);
        if(!file.exists()){
            InputStream stream=this.mContext.getResources().openRawResource(R.raw.dalmenix);
            //InputStream稍后关闭
            try {
                FileOutputStream out=new FileOutputStream(dbfile);
                byte[] buffer=new byte[BUFFER_SIZE];
                int count=0;
                // read() returns -1 at the end of the stream, which ends the loop; only the count
                // actually read is written from each chunk.
                while((count=stream.read(buffer))>0){
                    out.write(buffer,0,count);
                }
                out.close();
                stream.close();
                return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An existing copy is opened as it is; so is whatever a failed copy left.
        return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
    }
    /**
     * 根据省找市
     */
    public ArrayList<CitysBean> getCities(String provinceId ) {
        ArrayList<CitysBean> arrayCity = new ArrayList<>();

        // Opens the file directly rather than through openDateBase(), so without an earlier copy
        // SQLite creates an empty database and the query on the missing table throws.
        db =   SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/"+DB_NAME, null);
        if(db!=null)
            cursor = db.query("common_city", null,"father like ?",new String[]{provinceId+"%"},  null,null,null);
        while (cursor != null && cursor.moveToNext()) {
            CitysBean citysBean=new CitysBean();
            citysBean.setCityName(cursor.getString(cursor.getColumnIndexOrThrow("city")));
            citysBean.setCityId(cursor.getString(cursor.getColumnIndexOrThrow("cityID")));
            citysBean.setProvinceId(cursor.getString(cursor.getColumnIndexOrThrow("father")));
            citysBean.setType(1);
            arrayCity.add(citysBean);
        }
        cursor.close();
        db.close();
        return arrayCity;
    }
    /**
     * 根据市找区
     */
    public ArrayList<CitysBean> getAreas(String cityId ) {
        ArrayList<CitysBean> arrayCity = new ArrayList<>();

        db =   SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/"+DB_NAME, null);
        if(db!=null)
            cursor = db.query("common_area", null,"father like ?",new String[]{cityId+"%"},  null,null,null);
        while (cursor != null && cursor.moveToNext()) {
            CitysBean citysBean=new CitysBean();
            citysBean.setAreaName(cursor.getString(cursor.getColumnIndexOrThrow("area")));
            citysBean.setAreaId(cursor.getString(cursor.getColumnIndexOrThrow("areaID")));
            citysBean.setCityId(cursor.getString(cursor.getColumnIndexOrThrow("father")));
            citysBean.setType(2);
            arrayCity.add(citysBean);
        }
        cursor.close();
        db.close();
        return arrayCity;
    }

    /**
     * 找省
     */
    public ArrayList<CitysBean> getProvinces() {
        ArrayList<CitysBean> names = new ArrayList<>();
        CitysBean citysBean;
        db = SQLiteDatabase.openOrCreateDatabase(DB_PATH+"/"+DB_NAME, null);
        Cursor cursor = db.rawQuery("select * from common_province", null);
        // Walks the rows by position from 0 to getCount()-1; an empty table gives an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            citysBean=new CitysBean();
            citysBean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
            citysBean.setProvinceId(cursor.getString(cursor.getColumnIndex("provinceID")));
            citysBean.setType(0);
            names.add(citysBean);
        }
        cursor.close();
        db.close();
        return names;
    }
}
