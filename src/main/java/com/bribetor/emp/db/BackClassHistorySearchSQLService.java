/*
 * Keeps search keywords, one row per insert, scoped to the current account when logged in and to
 * "guest" otherwise. insert appends a row, getHistoryList reads back the ten newest, and clearData
 * removes only that same account's rows.
 */
package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;

import java.util.ArrayList;

/**
 * 微课堂搜索历史记录
 * 
 */
public class BackClassHistorySearchSQLService {
	private DBOpenHelper dbOpenHelper;
	private Context context;

	public BackClassHistorySearchSQLService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param searchStr
	 *            搜索关键字
	 */
	public void insert(String searchStr) {
		// Repeated keywords are not merged, so the same text can appear several times in the
		// returned list.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		if (AppConstants.IS_LOGIN) {
			db.execSQL(
					"insert into backclass_search_historyv3(search_txt , empUserAccount) values(? , ?)",
					new Object[] { searchStr,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			db.execSQL(
					"insert into backclass_search_historyv3(search_txt , empUserAccount) values(? , ?)",
					new Object[] { searchStr,"guest" });
		}
	}

	/**
	 * 获取历史记录列表
	 * 
	 * @return
	 */
	public ArrayList<String> getHistoryList() {
		ArrayList<String> dataList = new ArrayList<String>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction(); // 手动设置开始事务

		Cursor cursor ;
		if (AppConstants.IS_LOGIN) {
			// Returns the newest ten by id. For example, after twelve searches the list holds the
			// 12th through the 3rd, most recent first.
			cursor = db
					.rawQuery("select search_txt from backclass_search_historyv3 where empUserAccount = ? order by id desc limit 0,10", new String[] {CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			cursor = db
					.rawQuery("select search_txt from backclass_search_historyv3 where empUserAccount = ? order by id desc limit 0,10", new String[] {"guest" });
		}
		try {
			while (cursor.moveToNext()) {
				String search_txt = cursor.getString(cursor
						.getColumnIndex("search_txt"));
				dataList.add(search_txt);
			}
			return dataList;
		} catch (Exception e) {
			e.printStackTrace();
			return dataList;
		} finally {
			cursor.close();
			db.endTransaction(); // 处理完成后关闭事务
		}
	}

	/**
	 * 清空历史记录
	 * 
	 */
	public void clearData() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Rows belonging to other accounts stay in the table.
		if (AppConstants.IS_LOGIN) {
			db.execSQL("delete from backclass_search_historyv3 where empUserAccount = ?", new Object[]{CurrentUserInfo.getInstance().getAccount(context)});
		}else{
			db.execSQL("delete from backclass_search_historyv3 where empUserAccount = ?", new Object[]{"guest" });
		}
	}

}
