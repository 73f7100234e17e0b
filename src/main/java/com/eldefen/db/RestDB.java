/*
 * Caches rest_table rows through the shared handle from SQLiteUtil. clearDB deletes all rows. save
 * inserts a list in one transaction and stamps each row with the current time as text. geList
 * reads rows back in stamp order, optionally keeping only rows whose Chinese or English name
 * starts with the given text.
 */
package com.eldefen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldefen.model.RestObject;

import java.util.ArrayList;

public class RestDB {

	public static void clearDB(){
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.delete(DBConstant.REST_TABLE, null, null);
	}
	
	public static void save(ArrayList<RestObject> list){
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.beginTransaction();
		for(RestObject object : list){
			ContentValues cv = new ContentValues();
			cv.put(DBConstant.REST_ID, object.rest_id);
			cv.put(DBConstant.REST_REBATE, object.rebate);
			cv.put(DBConstant.REST_NAME_EN, object.rest_name_en);
			cv.put(DBConstant.REST_NAME_CN, object.rest_name_cn);
			cv.put(DBConstant.REST_INITIAL, object.initial);
			cv.put(DBConstant.REST_TYPE, object.type);
			// Every row in one save gets roughly the same stamp, and the stamp is the sort key for
			// geList.
			cv.put(DBConstant.UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
			db.insert(DBConstant.REST_TABLE, null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public static ArrayList<RestObject> geList(String name){
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		// An empty name passes a null selection and null arguments, so every row is returned.
		// Otherwise both placeholders get name+"%", a prefix match on either language column; for
		// example "Pa" matches a row whose English name is "Panda". A null name is not treated as
		// empty and becomes the pattern "null%".
		Cursor cursor = db.query(DBConstant.REST_TABLE, null, "".equals(name)?null:
			DBConstant.REST_NAME_CN + " like ? or "+DBConstant.REST_NAME_EN+" like ? ", "".equals(name)?null:
		new String[]{name+"%", name+"%"}, null, null, DBConstant.UPDATE_TIME);
		ArrayList<RestObject> mList =new ArrayList<RestObject>();
		RestObject object ;
		while (cursor.moveToNext()) {
			object = new RestObject();
		
			// Columns holding NULL come back as null fields.
			object.rest_id=cursor.getString(cursor.getColumnIndex(DBConstant.REST_ID));
			object.rebate=cursor.getString(cursor.getColumnIndex(DBConstant.REST_REBATE));
			object.rest_name_cn=cursor.getString(cursor.getColumnIndex(DBConstant.REST_NAME_CN));
			object.rest_name_en=cursor.getString(cursor.getColumnIndex(DBConstant.REST_NAME_EN));
			object.type=cursor.getString(cursor.getColumnIndex(DBConstant.REST_TYPE));
			object.initial=cursor.getString(cursor.getColumnIndex(DBConstant.REST_INITIAL));
			
			mList.add(object);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return mList;
	}
}
