/*
 * Stores category rows in category_table and reads them back, using the shared database handle
 * from SQLiteUtil. clearDB empties the table. save inserts a batch in one transaction and stamps
 * each row with the current time. geList returns every row ordered by that stamp. save only
 * appends, so callers that want to replace the set must call clearDB first.
 */
package com.eldefen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldefen.model.CategoryObject;

import java.util.ArrayList;

public class CategoryDB {

	public static void clearDB(){
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.delete(DBConstant.CATEGOREY_TABLE, null, null);
	}
	
	public static void save(ArrayList<CategoryObject> list){
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		db.beginTransaction();
		for(CategoryObject object : list){
			ContentValues cv = new ContentValues();
			cv.put(DBConstant.CATEGOREY_ID, object.cid);
			cv.put(DBConstant.CATEGOREY_NAME_CN, object.cn);
			cv.put(DBConstant.CATEGOREY_NAME_EN, object.en);
			cv.put(DBConstant.CATEGOREY_IMAGE, object.img);
			// The stamp is stored as a decimal string, so the sort in geList compares text, and
			// rows saved in the same millisecond share a value.
			cv.put(DBConstant.UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
			db.insert(DBConstant.CATEGOREY_TABLE, null, cv);
		}
		// Marks the batch as committed, so endTransaction writes all the inserts at once instead
		// of rolling them back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public static ArrayList<CategoryObject> geList(){
		SQLiteDatabase db = SQLiteUtil.getInstance().getSqLiteDatabase();
		// A null column list, selection and arguments return every column of every row, sorted by
		// UPDATE_TIME ascending.
		Cursor cursor = db.query(DBConstant.CATEGOREY_TABLE, null, null, null, null, null, DBConstant.UPDATE_TIME);
		ArrayList<CategoryObject> mList =new ArrayList<CategoryObject>();
		CategoryObject object ;
		while (cursor.moveToNext()) {
			object = new CategoryObject();
		
			// getString returns null for a NULL column, so any of these fields can come back null.
			object.cid=cursor.getString(cursor.getColumnIndex(DBConstant.CATEGOREY_ID));
			object.cn=cursor.getString(cursor.getColumnIndex(DBConstant.CATEGOREY_NAME_CN));
			object.en=cursor.getString(cursor.getColumnIndex(DBConstant.CATEGOREY_NAME_EN));
			object.img=cursor.getString(cursor.getColumnIndex(DBConstant.CATEGOREY_IMAGE));
			
			mList.add(object);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return mList;
	}

}
