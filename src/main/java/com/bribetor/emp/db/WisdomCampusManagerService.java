/*
 * Keeps a per-user list of app entries in the user_custom_school_v41 table, each with an app_code,
 * a display order and a soft-delete flag is_delete. The owner of a row is the current user's id
 * from CurrentUserInfo when AppConstants.IS_LOGIN is true and the literal guest otherwise, and
 * every query and delete is filtered the same way. The presence, deleted-state and flag lookups
 * return an empty string when nothing matches, so callers can test a code before inserting, while
 * getCustomByUserId returns the visible entries of one type in display order.
 */
package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@ClassName: WisdomCampusManagerService
 */
public class WisdomCampusManagerService {
	/**
	 * Obtained through DBOpenHelper.getInstance, so this service shares one helper instead of
	 * creating its own.
	 */
	private DBOpenHelper dbOpenHelper;
	private Context context;
	public WisdomCampusManagerService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * Writes one row from dataMap; the user id is never read from the map but chosen by login
	 * state. Keys missing from the map are bound as null, and display_order is read from the key
	 * displayOrder, not display_order. Any exception is printed and swallowed, so the caller gets
	 * no signal that the row was not written.
	 */
	public void insert(Map<String, String> dataMap) {
		try {
		    SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		    if(AppConstants.IS_LOGIN){
		    	db.execSQL("insert into user_custom_school_v41(user_id,app_code, app_icon, app_name , app_desc , app_open_type, app_pack, app_start_activity , app_param , app_down_url , app_is_auth, app_isAccept , app_funId  ,type , is_delete , display_order) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
		    			new Object[] { CurrentUserInfo.getInstance().getUserId(context),dataMap.get("app_code"), dataMap.get("app_icon"), dataMap.get("app_name"), 
		    					dataMap.get("app_desc"), dataMap.get("app_open_type"), dataMap.get("app_pack"),	
		    					dataMap.get("app_start_activity"), dataMap.get("app_param"), dataMap.get("app_down_url"), 
		    					dataMap.get("app_is_auth"),	dataMap.get("app_isAccept"),dataMap.get("app_funId"),  
		    					dataMap.get("type"), dataMap.get("is_delete"), dataMap.get("displayOrder") });
		    }else{
		    	db.execSQL("insert into user_custom_school_v41(user_id,app_code, app_icon, app_name , app_desc , app_open_type, app_pack , app_start_activity , app_param , app_down_url , app_is_auth, app_isAccept , app_funId , type , is_delete , display_order) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
		    			new Object[] { "guest",dataMap.get("app_code"), dataMap.get("app_icon"), dataMap.get("app_name"), 
		    					dataMap.get("app_desc"), dataMap.get("app_open_type"), dataMap.get("app_pack"),	
		    					dataMap.get("app_start_activity"), dataMap.get("app_param"), dataMap.get("app_down_url"), 
		    					dataMap.get("app_is_auth"),	dataMap.get("app_isAccept"),dataMap.get("app_funId"), 
		    					dataMap.get("type"), dataMap.get("is_delete"), dataMap.get("displayOrder") });
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// 通过app_code删除数据
	public int delete(String app_code,String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if(!AppConstants.IS_LOGIN){
			userId = "guest";
		}
		String[] whereArgs = { String.valueOf(app_code),String.valueOf(userId) };
		// Removes rows outright, unlike the is_delete flag that getCustomByUserId filters on;
		// returns the number of rows removed, and a null app_code or userId is matched as the text
		// null.
		return db.delete("user_custom_school_v41", "app_code=? and user_id = ?", whereArgs);
	}
	
	public void updateState(String app_code, String is_delete) {
		
	}
	
	// 通过app_code查询数据
	public String getDataByAppId(String app_code) {
		// A non-empty result means a row exists for this code and user whether or not it is
		// flagged deleted; an empty code, no row or any error returns an empty string.
		String data = "";
		// 判断app_code是否为空
		if (!StringUtils.isEmpty(app_code)) {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				if(AppConstants.IS_LOGIN){
					cursor = db
							.rawQuery(
									"select app_code from user_custom_school_v41 where app_code = ? and user_id = ?",
									new String[] { app_code,CurrentUserInfo.getInstance().getUserId(context) });
				}else{
					cursor = db
							.rawQuery(
									"select app_code from user_custom_school_v41 where app_code = ? and user_id = ?",
									new String[] { app_code,"guest" });
				}
				
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("app_code"));
				}
			} catch (Exception e) {
				data = "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// Ending the transaction in finally closes it even when the query throws; it is
				// never marked successful, and nothing is written inside it.
				db.endTransaction();
			}
		}
		return data;
	}
	
	// 通过app_code查询已删除的数据
	public String getDataByAppIdWithDeleted(String app_code) {
		// Same lookup restricted to is_delete = 1, so a non-empty result means the entry exists
		// and was soft-deleted.
		String data = "";
		// 判断app_code是否为空
		if (!StringUtils.isEmpty(app_code)) {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				if(AppConstants.IS_LOGIN){
					cursor = db
							.rawQuery(
									"select app_code from user_custom_school_v41 where app_code = ? and user_id = ? and is_delete = 1",
									new String[] { app_code,CurrentUserInfo.getInstance().getUserId(context) });
				}else{
					cursor = db
							.rawQuery(
									"select app_code from user_custom_school_v41 where app_code = ? and user_id = ? and is_delete = 1",
									new String[] { app_code,"guest" });
				}
				
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("app_code"));
				}
			} catch (Exception e) {
				data = "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.endTransaction();
			}
		}
		return data;
	}
	
	// 通过app_code查询删除标志
	public String getIsDeleteByAppId(String app_code) {
		// Returns the stored flag as text, for example 1 for a row that getDataByAppIdWithDeleted
		// would find, or an empty string when no row matches; with several matching rows only the
		// first one's flag is read.
		String data = "";
		// 判断app_code是否为空
		if (!StringUtils.isEmpty(app_code)) {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				if(AppConstants.IS_LOGIN){
					cursor = db
							.rawQuery(
									"select is_delete from user_custom_school_v41 where app_code = ? and user_id = ?",
									new String[] { app_code,CurrentUserInfo.getInstance().getUserId(context) });
				}else{
					cursor = db
							.rawQuery(
									"select is_delete from user_custom_school_v41 where app_code = ? and user_id = ?",
									new String[] { app_code,"guest" });
				}

				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("is_delete"));
				}
			} catch (Exception e) {
				data = "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.endTransaction();
			}
		}
		return data;
	}

	/**
	 * Lists the entries of type appType with is_delete = 0 for the current user or guest, sorted
	 * by display_order ascending.
	 */
	public List<Map<String, String>> getCustomByUserId(String userId, String appType) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		if(AppConstants.IS_LOGIN){
			cursor = db
					.rawQuery(
							"select user_id,app_code,app_icon,app_name,app_desc,app_open_type,app_pack,app_start_activity,app_param,app_down_url,app_is_auth,app_isAccept,app_funId from user_custom_school_v41 where user_id = ? " +
							"and type = ? and is_delete = 0 order by display_order asc",
							new String[] { CurrentUserInfo.getInstance().getUserId(context), appType });
		}else{
			cursor = db
					.rawQuery(
							"select user_id,app_code,app_icon,app_name,app_desc,app_open_type,app_pack,app_start_activity,app_param,app_down_url,app_is_auth,app_isAccept,app_funId from user_custom_school_v41 where user_id = ? " +
							"and type = ? and is_delete = 0 order by display_order asc",
							new String[] { "guest", appType });
		}

		// Each row becomes a map keyed by column name; a read failure is printed and the rows
		// collected so far are still returned.
		try {
			while (cursor.moveToNext()) {
				dataMap = new HashMap<String, String>();
				String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
				String app_code = cursor.getString(cursor.getColumnIndex("app_code"));
				String app_icon = cursor.getString(cursor.getColumnIndex("app_icon"));
				String app_name = cursor.getString(cursor.getColumnIndex("app_name"));
				String app_desc = cursor.getString(cursor.getColumnIndex("app_desc"));
				String app_open_type = cursor.getString(cursor.getColumnIndex("app_open_type"));
				String app_pack = cursor.getString(cursor.getColumnIndex("app_pack"));
				String app_start_activity = cursor.getString(cursor.getColumnIndex("app_start_activity"));
				String app_param = cursor.getString(cursor.getColumnIndex("app_param"));
				String app_down_url = cursor.getString(cursor.getColumnIndex("app_down_url"));
				String app_is_auth = cursor.getString(cursor.getColumnIndex("app_is_auth"));
				String app_isAccept = cursor.getString(cursor.getColumnIndex("app_isAccept"));
				String app_funId = cursor.getString(cursor.getColumnIndex("app_funId"));
				// Every map also gets data_type set to the fixed text 5, a value the database rows
				// themselves do not hold.
				String data_type = "5";
				dataMap.put("user_id", user_id);
				dataMap.put("app_code", app_code);
				dataMap.put("app_icon", app_icon);
				dataMap.put("app_name", app_name);
				dataMap.put("app_desc", app_desc);
				dataMap.put("app_open_type", app_open_type);
				dataMap.put("app_pack", app_pack);
				dataMap.put("app_start_activity", app_start_activity);
				dataMap.put("app_param", app_param);
				dataMap.put("app_down_url", app_down_url);
				dataMap.put("app_is_auth", app_is_auth);
				dataMap.put("app_isAccept", app_isAccept);
				dataMap.put("app_funId", app_funId);
				dataMap.put("data_type", data_type);
				dataList.add(dataMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor and transaction are closed here after iteration, whether or not reading
			// failed.
			cursor.close();
			db.endTransaction();
		}
		return dataList;
	}
}
