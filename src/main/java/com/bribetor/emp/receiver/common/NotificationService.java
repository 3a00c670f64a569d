package com.bribetor.emp.receiver.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送通知记录（数据库 notification.db）。记录数用作下一条通知的 ID，
 * ClearBroadcast 在超过 1000 条时清空。
 */
public class NotificationService extends SQLiteOpenHelper {

	private static final String DATABASENAME = "notification.db";
	private static final int DATABASEVERSION = 1;
	private static final String TABLE = "notification";

	private static NotificationService instance;

	private NotificationService(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	public static synchronized NotificationService getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationService(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + "(id integer primary key autoincrement, content varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 记一条通知
	 */
	public void save(String content) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 已记的通知条数
	 */
	public int getCount() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void deleteAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
