/*
 * Builds the schema for the three tables named in DBConstant. SQLiteOpenHelper reads
 * DATABASE_VERSION on the first open and decides whether onCreate or onUpgrade runs. SQLiteUtil
 * keeps a single instance of this helper and opens the database through it. An upgrade drops and
 * recreates every table, so cached rows do not survive a version change.
 */
package com.eldefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens eldefen.db and creates the store, rest and category tables; all columns besides ID are
 * nullable TEXT.
 */
public class DbHelper  extends SQLiteOpenHelper{
	public static final String DATABASE_NAME="eldefen.db";
	/**
	 * Raising this value makes onUpgrade run on the next open, and that clears all three tables.
	 */
	public static int DATABASE_VERSION = 1;


	public DbHelper(Context context) {
		// A null cursor factory means queries return the platform's default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	/**
	 * Every statement uses IF NOT EXISTS, so running it against existing tables leaves those
	 * tables and their rows untouched. This is what lets onUpgrade call onCreate whether or not
	 * anything was dropped.
	 */
	private void createTable(SQLiteDatabase db) {
		StringBuffer sb=new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(DBConstant.STORE_TABLE);
		sb.append("(");
		// An integer primary key is SQLite's row id, so SQLite fills it on each insert.
		sb.append(DBConstant.ID+ " integer primary key,");
		sb.append(DBConstant.STORE_ID+ " TEXT NULL,");
		sb.append(DBConstant.STORE_NAME+ " TEXT NULL,");
		sb.append(DBConstant.STORE_IS_UPTO+ " TEXT NULL,");
		sb.append(DBConstant.STORE_INITIAL+ " TEXT NULL,");
		sb.append(DBConstant.STORE_REBATE+ " TEXT NULL,");
		sb.append(DBConstant.STORE_LOGO+ " TEXT NULL,");
		sb.append(DBConstant.STORE_CATE+ " TEXT NULL,");
		sb.append(DBConstant.UPDATE_TIME + " TEXT NULL");
		sb.append(")");
		db.execSQL(sb.toString());
		
		StringBuffer sbRest=new StringBuffer();
		sbRest.append("CREATE TABLE IF NOT EXISTS ");
		sbRest.append(DBConstant.REST_TABLE);
		sbRest.append("(");
		sbRest.append(DBConstant.ID+ " integer primary key,");
		sbRest.append(DBConstant.REST_ID+ " TEXT NULL,");
		sbRest.append(DBConstant.REST_NAME_EN+ " TEXT NULL,");
		sbRest.append(DBConstant.REST_NAME_CN+ " TEXT NULL,");
		sbRest.append(DBConstant.REST_TYPE+ " TEXT NULL,");
		sbRest.append(DBConstant.REST_REBATE+ " TEXT NULL,");
		sbRest.append(DBConstant.REST_INITIAL+ " TEXT NULL,");
		sbRest.append(DBConstant.UPDATE_TIME + " TEXT NULL");
		sbRest.append(")");
		db.execSQL(sbRest.toString());

		StringBuffer sbCategory=new StringBuffer();
		sbCategory.append("CREATE TABLE IF NOT EXISTS ");
		sbCategory.append(DBConstant.CATEGOREY_TABLE);
		sbCategory.append("(");
		sbCategory.append(DBConstant.ID+ " integer primary key,");
		sbCategory.append(DBConstant.CATEGOREY_ID+ " TEXT NULL,");
		sbCategory.append(DBConstant.CATEGOREY_NAME_CN+ " TEXT NULL,");
		sbCategory.append(DBConstant.CATEGOREY_NAME_EN+ " TEXT NULL,");
		sbCategory.append(DBConstant.CATEGOREY_IMAGE +" TEXT NULL,");
		sbCategory.append(DBConstant.UPDATE_TIME + " TEXT NULL");
		sbCategory.append(")");
		db.execSQL(sbCategory.toString());
	}
	

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so for example a
        // move from 1 to 2 drops all three tables here.
        if ( newVersion > oldVersion) {
              db.execSQL("drop table if exists " + DBConstant.STORE_TABLE );
        	 db.execSQL("drop table if exists " + DBConstant.REST_TABLE );
        	 db.execSQL("drop table if exists " + DBConstant.CATEGOREY_TABLE );
        }
        // Recreates the tables, which are empty after the drops above.
        onCreate(db);
        
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);           
    }

}
