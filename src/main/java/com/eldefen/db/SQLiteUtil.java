/*
 * Lazily creates one DbHelper and one SQLiteDatabase handle in static fields, using the
 * application context from HtAppcation. getInstance must run before either getter because it is
 * what builds dbHelper. Whichever getter runs first opens the cached handle, and both getters
 * return that same handle afterwards.
 */
package com.eldefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eldefen.common.HtAppcation;

public class SQLiteUtil {
    private static SQLiteUtil dbUtil = null;//instance
    private static SQLiteDatabase db = null;
    private static DbHelper dbHelper = null;

 

    /**
     * The context is ignored; getInstance builds the helper.
     */
    private SQLiteUtil(Context context){

    }

    public static SQLiteUtil getInstance(){
        if(null == dbUtil){
            dbUtil = new SQLiteUtil(HtAppcation.getInstance());
        }
        if(null == dbHelper){
            dbHelper = new DbHelper(HtAppcation.getInstance());
        }
        return dbUtil;
    }

    public SQLiteDatabase getSqLiteDatabase(){
        if(null == db){
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }
    
    public SQLiteDatabase getSqLiteReadableDatabase(){
        if(null == db){
            db = dbHelper.getReadableDatabase();
        }
        return db;
    }
   

}
