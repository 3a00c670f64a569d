package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/*
 * 课件点播分类数据缓存
 */
public class CourseWareSQLiteService {
	
	private DBOpenHelper dbOpenHelper;

	public CourseWareSQLiteService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
	}
	
	/**
	 * 插入一条Json缓存数据
	 * @param jsonText
	 */
	public void insert(String jsonText){
		// Every call removes the old rows before adding a new one, so the table holds one
		// cached copy.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from course_ware_cate_v3");
		db.execSQL("insert into course_ware_cate_v3(jsonText) values(?)", new Object[]{jsonText});
	}
	
	/**
	 * 获取缓存中的Json数据
	 * @return
	 */
	public String getJsonText(){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		// Reads only the first row returned. There is no ORDER BY, so which of several rows comes
		// first is not fixed.
		Cursor cursor = db.rawQuery("select jsonText from course_ware_cate_v3", new String[]{});
		cursor.moveToFirst();
		try {
			// On an empty table the cursor has no row, so this throws and the method returns ""
			// instead of null.
			return cursor.getString(cursor.getColumnIndex("jsonText"));
		} catch (Exception e) {
			return "";
		}finally{
			cursor.close();
			db.endTransaction();
		}
	}
}
