/*
 * Records which resources an account has praised, in praisehistoryv3, and checks that record. The
 * account is the logged-in user when AppConstants.IS_LOGIN is true, otherwise "guest", for both
 * writing and reading.
 */
package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;

public class PraiseHistorySQLiteService {
	private DBOpenHelper dbOpenHelper;
	
	private Context context;

	public PraiseHistorySQLiteService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * 入库
	 * @param resId
	 */
	public void insert(String resId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Each call adds a row without checking for an existing one, so repeated praises leave
		// duplicate rows.
		if(AppConstants.IS_LOGIN){
			db.execSQL("insert into praisehistoryv3(resId,empUserAccount) values(?,?)", 
					new Object[] { resId,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			db.execSQL("insert into praisehistoryv3(resId,empUserAccount) values(?,?)", new Object[] { resId,"guest" });
		}
	}

	/**
	 * Returns resId when this account has praised it, or "" when it has not. The empty-cursor
	 * exception is caught to produce that "".
	 */
	public String getDataByResId(String resId){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		if(AppConstants.IS_LOGIN){
			cursor = db.rawQuery("select resId from praisehistoryv3 where resId = ? and empUserAccount = ?",
					new String[] { resId,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			cursor = db.rawQuery("select resId from praisehistoryv3 where resId = ? and empUserAccount = ?",
					new String[] { resId,"guest" });
		}
		
		cursor.moveToFirst();
		try {
			return cursor.getString(cursor.getColumnIndex("resId"));
		} catch (Exception e) {
			return "";
		}finally {
			cursor.close();
			db.endTransaction();
		}
	}
}
