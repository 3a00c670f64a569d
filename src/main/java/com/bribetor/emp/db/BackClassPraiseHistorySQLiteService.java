/*
 * Records which back-class resources the current account has praised, in the
 * backclasspraisehistoryv3 table, and looks those records up again. Every insert and query is
 * scoped by account: the logged-in account from CurrentUserInfo when AppConstants.IS_LOGIN is set,
 * otherwise the literal "guest". The shared DBOpenHelper singleton supplies the database, so this
 * class and the other services all read and write the same file.
 */
package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;

public class BackClassPraiseHistorySQLiteService {
	private DBOpenHelper dbOpenHelper;
	
	private Context context;
 	
	public BackClassPraiseHistorySQLiteService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
		// The Context is kept only so each call can look up the current account.
		this.context = context;
	}

	/**
	 * 入库
	 * @param resId
	 */
	public void insert(String resId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Login state is read on every call, so rows written before and after login land under
		// different accounts. Nothing checks for an existing row, so praising the same resId twice
		// stores two rows.
		if(AppConstants.IS_LOGIN){
			db.execSQL("insert into backclasspraisehistoryv3(resId,empUserAccount) "
					+ "values(?,?)", new Object[] { resId,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			db.execSQL("insert into backclasspraisehistoryv3(resId,empUserAccount) "
					+ "values(?,?)", new Object[] { resId,"guest" });
		}
	}
	
	/**
	 * 入库
	 * @param resId
	 * @param praiseId
	 */
	public void insert(String resId,String praiseId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if(AppConstants.IS_LOGIN){
			db.execSQL("insert into backclasspraisehistoryv3(resId,praiseId,empUserAccount) "
					+ "values(?,?,?)", new Object[] { resId,praiseId,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			db.execSQL("insert into backclasspraisehistoryv3(resId,praiseId,empUserAccount) "
					+ "values(?,?,?)", new Object[] { resId,praiseId,"guest" });
		}
	}

	/**
	 * Works as an existence check. It returns resId itself when this account has a row for it, and
	 * "" when it has none.
	 */
	public String getDataByResId(String resId){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		if(AppConstants.IS_LOGIN){
			cursor = db.rawQuery("select resId from backclasspraisehistoryv3 where resId = ? and empUserAccount = ?",
					new String[] { resId,CurrentUserInfo.getInstance().getAccount(context)});
		}else{
			cursor = db.rawQuery("select resId from backclasspraisehistoryv3 where resId = ? and empUserAccount = ?",
					new String[] { resId,"guest"});
		}
		// With no matching row, moveToFirst leaves the cursor off any row. getString then throws,
		// and the catch turns that into "".
		cursor.moveToFirst();
		try {
			return cursor.getString(cursor.getColumnIndex("resId"));
		} catch (Exception e) {
			return "";
		}finally {
			cursor.close();
			// The cursor is closed and the read transaction ended in finally, so both happen on
			// the success path and on the "" path alike.
			db.endTransaction();
		}
		
	}
	
	/**
	 * The parameter is matched against resId, not praiseId, and the method returns the stored
	 * praiseId. It returns null when the row was written by the one-argument insert, and "" when
	 * no row exists.
	 */
	public String getDataByPraiseId(String resId){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		if(AppConstants.IS_LOGIN){
			cursor = db.rawQuery("select praiseId from backclasspraisehistoryv3 where resId = ? and empUserAccount = ?",
					new String[] { resId,CurrentUserInfo.getInstance().getAccount(context)});
		}else{
			cursor = db.rawQuery("select praiseId from backclasspraisehistoryv3 where resId = ? and empUserAccount = ?",
					new String[] { resId,"guest"});
		}
		
		cursor.moveToFirst();
		try {
			return cursor.getString(cursor.getColumnIndex("praiseId"));
		} catch (Exception e) {
			return "";
		}finally {
			cursor.close();
			db.endTransaction();
		}
		
	}
}
