/*
 * Caches store rows in store_table and searches them by name prefix and category. clearStore
 * deletes all rows. saveStore inserts a batch in one transaction with a current-time stamp.
 * geStoreList picks one of four queries depending on whether name and cate are empty, and sorts
 * every result by the initial column.
 */
package com.eldefen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldefen.model.StoreObject;

import java.util.ArrayList;

public class StoreDB {

	public static void clearStore(){
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.delete(DBConstant.STORE_TABLE, null, null);
	}
	
	public static void saveStore(ArrayList<StoreObject> storeList){
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.beginTransaction();
		for(StoreObject storeObject : storeList){
			ContentValues cv = new ContentValues();
			cv.put(DBConstant.STORE_ID, storeObject.id);
			cv.put(DBConstant.STORE_NAME, storeObject.name);
			cv.put(DBConstant.STORE_REBATE, storeObject.rebate);
			cv.put(DBConstant.STORE_IS_UPTO, storeObject.is_upto);
			cv.put(DBConstant.STORE_INITIAL, storeObject.initial);
			cv.put(DBConstant.STORE_CATE, storeObject.app_cate);
			cv.put(DBConstant.STORE_LOGO, storeObject.logo);
			cv.put(DBConstant.UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
			db.insert(DBConstant.STORE_TABLE, null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public static ArrayList<StoreObject> geStoreList(String name,String cate){
		// cate must not be null. A non-empty value is wrapped in commas, so "3" becomes ",3,". The
		// later "%,3,%" pattern then matches ",1,3,12," but not ",13,".
		if (!cate.equals("")) {
			cate = String.format(",%s,", cate);
		}
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		Cursor cursor;
		// Name only: a prefix match on the store name. Since name is known to be non-empty here,
		// both ternaries take their non-null branch.
		if ("".equals(name) == false && "".equals(cate)) {
			cursor = db.query(DBConstant.STORE_TABLE, null, "".equals(name)?null:
				DBConstant.STORE_NAME + " like ?", "".equals(name)?null:
			new String[]{name+"%"}, null, null, DBConstant.STORE_INITIAL);
		}else if("".equals(name) && "".equals(cate)){
			// Both empty: all rows are returned.
			cursor = db.query(DBConstant.STORE_TABLE, null, null, null, null, null, DBConstant.STORE_INITIAL);
		}else if("".equals(name) && "".equals(cate)==false){
			// Category only: matches the comma-wrapped value anywhere in app_cate.
			cursor = db.query(DBConstant.STORE_TABLE, null, DBConstant.STORE_CATE+" like ?",
					new String[]{"%"+cate+"%"}, null, null, DBConstant.STORE_INITIAL);
		}else{
			// Both given: the row must start with name and also contain the wrapped category.
			cursor = db.query(DBConstant.STORE_TABLE, null, DBConstant.STORE_NAME + " like ? and "+DBConstant.STORE_CATE+" like ?",
					new String[]{name+"%","%"+cate+"%"}, null, null, DBConstant.STORE_INITIAL);
		}
		ArrayList<StoreObject> storeList =new ArrayList<StoreObject>();
		StoreObject storeObject ;
		while (cursor.moveToNext()) {
			storeObject = new StoreObject();
		
			// Reads the store id from STORE_ID, not the table's own primary key ID.
			storeObject.id=cursor.getString(cursor.getColumnIndex(DBConstant.STORE_ID));
			storeObject.name=cursor.getString(cursor.getColumnIndex(DBConstant.STORE_NAME));
			storeObject.rebate=cursor.getString(cursor.getColumnIndex(DBConstant.STORE_REBATE));
			storeObject.is_upto=cursor.getString(cursor.getColumnIndex(DBConstant.STORE_IS_UPTO));
			storeObject.initial=cursor.getString(cursor.getColumnIndex(DBConstant.STORE_INITIAL));
			storeObject.logo=cursor.getString(cursor.getColumnIndex(DBConstant.STORE_LOGO));
			storeObject.app_cate=cursor.getString(cursor.getColumnIndex(DBConstant.STORE_CATE));
			
			storeList.add(storeObject);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return storeList;
	}
	
}
