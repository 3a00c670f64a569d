/*
 * Stores and reads the last playback position of a video per user in the vlc_last_progress table.
 * When AppConstants.IS_LOGIN is false, each method writes, reads and deletes rows under the user
 * id guest, so progress saved while signed out is shared by every signed-out session on the
 * device.
 */
package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;

/**
 * @Description: 视频播放上次记忆时间操作db
 */
public class VlcPlayedLastTimeService {

	private DBOpenHelper dbOpenHelper;
	private Context context;

	public VlcPlayedLastTimeService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		this.context = context;
	}

	// 保存视频上次播放时间
	public void insert(String video_id,String video_last_time,String user_id) {
		// Each call adds a row; getLastTimeByUserId returns only the first row its query yields.
		if(!AppConstants.IS_LOGIN){
			user_id = "guest";
		}
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL(
				"insert into vlc_last_progress(video_id,video_last_time, user_id) values(?,?,?)",
				new Object[] { video_id, video_last_time, user_id });
	}

	// 通过userId查询数据
	public String getLastTimeByUserId(String user_id,String video_id) {
		String video_last_time = "";
		// 判断用户id是否为空
		if (!StringUtils.isEmpty(user_id)) {
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = null;
			try {
				if(AppConstants.IS_LOGIN){
					cursor = db.rawQuery(
							"select video_last_time from vlc_last_progress where video_id = ? and user_id = ?",
							new String[] { video_id,CurrentUserInfo.getInstance().getUserId(context) });
				}else{
					cursor = db.rawQuery(
							"select video_last_time from vlc_last_progress where video_id = ? and user_id = ?",
							new String[] { video_id,"guest" });
				}
				
				if (cursor.moveToFirst()) {
					video_last_time = cursor.getString(cursor.getColumnIndex("video_last_time"));
				}
			} catch (Exception e) {
				// No row or any failure gives an empty string, the same as an empty user_id.
				video_last_time = "";
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if(db != null){
					db.endTransaction();
				}
				
			}
		}
		return video_last_time;
	}
	
	// 通过vedio_id删除数据
	public int delete(String video_id,String userId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if(!AppConstants.IS_LOGIN){
			userId = "guest";
		}
		// String.valueOf turns a null argument into the text null; the return value is the number
		// of rows removed.
		String[] whereArgs = { String.valueOf(video_id),String.valueOf(userId) };
		return db.delete("vlc_last_progress", "video_id = ? and user_id = ?", whereArgs);
	}


}
