/*
 * Stores history rows for attachments and videos in two tables and reads them back newest first.
 * Inserts, lookups and single-row deletes are each scoped to one account: the current user's
 * account when AppConstants.IS_LOGIN is true, otherwise the literal "guest". As a result, a guest
 * and a logged-in user do not see each other's rows, while deleteAll ignores the account and
 * empties a whole table. The login flag is read on every call, so if the login state changes
 * between two calls, the second call works on a different account's rows.
 */
package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录持久化
 * 
 */
public class AttachHistorySQLiteService {
	/**
	 * The helper comes from DBOpenHelper.getInstance. The context is kept only so the current
	 * account can be looked up on each call.
	 */
	private DBOpenHelper dbOpenHelper;
	private Context context;

	public AttachHistorySQLiteService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * 保存历史记录
	 * 
	 * @param dataMap
	 *            资源信息
	 * @param resFunctionType
	 *            业务类型
	 */
	public void insert(Map<String, String> dataMap, String resFunctionType) {
		// The input map keys (ResourceId, Title, ResUrl, Size, ExtensionName) differ from the
		// column-name keys the read methods return, and a missing key yields null from the map.
		// Nothing checks for an existing row, so inserting the same resource twice stores two
		// rows.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (AppConstants.IS_LOGIN) {
			db.execSQL(
					"insert into attach_historyv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) values(?,?,?,?,?,?,?)",
					new Object[] { dataMap.get("ResourceId"),
							dataMap.get("Title"), dataMap.get("ResUrl"),
							 dataMap.get("Size"),
							dataMap.get("ExtensionName"), resFunctionType,CurrentUserInfo.getInstance().getAccount(context) });
		} else {
			db.execSQL(
					"insert into attach_historyv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) values(?,?,?,?,?,?,?)",
					new Object[] { dataMap.get("ResourceId"),
							dataMap.get("Title"), dataMap.get("ResUrl"),
							 dataMap.get("Size"),
							dataMap.get("ExtensionName"), resFunctionType,"guest" });
		}
	}

	/**
	 * 保存历史记录
	 * 
	 * @param videoInfo
	 *            视频资源实体
	 */
	public void insertVideo(VideoInfo videoInfo) {
		// Video rows carry no function type, so getVideoListByTypeId returns the account's videos
		// without any type filter.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// 保存视频历史资源
		if (AppConstants.IS_LOGIN) {
			db.execSQL(
					"insert into video_historyv3(resId, resTitle, resUrl , resFileSize,empUserAccount) values(?,?,?,?,?)",
					new Object[] { videoInfo.getVideoId(),
							videoInfo.getVideoName(), videoInfo.getVideoPath(),
							videoInfo.getVideoLength(),CurrentUserInfo.getInstance().getAccount(context) });
		} else {
			db.execSQL(
					"insert into video_historyv3(resId, resTitle, resUrl , resFileSize,empUserAccount) values(?,?,?,?,?)",
					new Object[] { videoInfo.getVideoId(),
							videoInfo.getVideoName(), videoInfo.getVideoPath(),
							videoInfo.getVideoLength(),"guest" });
		}
	}

	/**
	 * 查询数据
	 * 
	 * @param functionType
	 *            业务类型
	 * @return
	 */
	public List<Map<String, String>> getAttachListByTypeId(String functionType) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// The transaction only wraps reads. The finally block ends it and closes the cursor on
		// both the normal path and the exception path.
		db.beginTransaction(); // 手动设置开始事务
		Cursor cursor ;
		if(AppConstants.IS_LOGIN){
			// order by id desc limit 0,10 keeps the ten newest rows. For example, if this type and
			// account have ids 1 to 15, the result holds 15 down to 6.
			cursor = db
					.rawQuery("select resId,resTitle,resUrl,resFileSize,resFileType from attach_historyv3 where resFunctionType = ? and empUserAccount = ? order by id desc limit 0,10",
							new String[] { functionType,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			cursor = db
					.rawQuery("select resId,resTitle,resUrl,resFileSize,resFileType from attach_historyv3 where resFunctionType = ? and empUserAccount = ? order by id desc limit 0,10",
							new String[] { functionType,"guest" });
		}
		try {
			while (cursor.moveToNext()) {
				// Each row becomes its own map keyed by column name. If reading fails partway, the
				// rows collected so far are returned instead of an exception.
				Map<String, String> dataMap = new HashMap<String, String>();

				// 生成dataMap
				String resId = cursor.getString(cursor.getColumnIndex("resId"));
				String resTitle = cursor.getString(cursor
						.getColumnIndex("resTitle"));
				String resUrl = cursor
						.getString(cursor.getColumnIndex("resUrl"));
				String resFileSize = cursor.getString(cursor
						.getColumnIndex("resFileSize"));
				String resFileType = cursor.getString(cursor
						.getColumnIndex("resFileType"));
				dataMap.put("resId", resId);
				dataMap.put("resTitle", resTitle);
				dataMap.put("resUrl", resUrl);
				dataMap.put("resFileSize", resFileSize);
				dataMap.put("resFileType", resFileType);
				dataList.add(dataMap);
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
	 * 查询数据
	 * 
	 * @return
	 */
	public List<Map<String, String>> getVideoListByTypeId() {
		// Uses the same newest-ten rule as the attachment list, but filters by account only and
		// leaves out resFileType.
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		Cursor cursor;
		if(AppConstants.IS_LOGIN){
			cursor  = db
					.rawQuery("select resId,resTitle,resUrl,resFileSize from video_historyv3 where empUserAccount = ? order by id desc limit 0,10",
							new String[] {CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			cursor  = db
					.rawQuery("select resId,resTitle,resUrl,resFileSize from video_historyv3 where empUserAccount = ? order by id desc limit 0,10",
							new String[] {"guest" });
		}
		try {
			while (cursor.moveToNext()) {
				Map<String, String> dataMap = new HashMap<String, String>();

				// 生成dataMap
				String resId = cursor.getString(cursor.getColumnIndex("resId"));
				String resTitle = cursor.getString(cursor
						.getColumnIndex("resTitle"));
				String resUrl = cursor
						.getString(cursor.getColumnIndex("resUrl"));
				String resFileSize = cursor.getString(cursor
						.getColumnIndex("resFileSize"));
				dataMap.put("resId", resId);
				dataMap.put("resTitle", resTitle);
				dataMap.put("resUrl", resUrl);
				dataMap.put("resFileSize", resFileSize);
				dataList.add(dataMap);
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
	 * 根据id查询数据
	 * 
	 * @param resId
	 *            资源ID
	 * @return
	 */
	public String getAttachObjectByTypeId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		Cursor cursor ;
		if (AppConstants.IS_LOGIN) {
			cursor = db
					.rawQuery("select resId from attach_historyv3 where resId = ? and empUserAccount = ?",
							new String[] { resId,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			cursor = db
					.rawQuery("select resId from attach_historyv3 where resId = ? and empUserAccount = ?",
							new String[] { resId,"guest" });
		}
		// When nothing matches, moveToFirst returns false and getString then throws; the catch
		// turns that into an empty string. An empty result therefore means the resource is not in
		// this account's history. If there are duplicates, the first row found is returned.
		cursor.moveToFirst();
		try {
			return cursor.getString(cursor.getColumnIndex("resId"));
		} catch (Exception e) {
			return "";
		} finally {
			cursor.close();
			db.endTransaction(); // 处理完成后关闭事务
		}
	}

	/**
	 * 根据id查询数据
	 * 
	 * @param resId
	 *            资源ID
	 * @return
	 */
	public String getVideoObjectByTypeId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		Cursor cursor;
		if (AppConstants.IS_LOGIN) {
			cursor = db
					.rawQuery("select resId from video_historyv3 where resId = ? and empUserAccount = ?",
							new String[] { resId,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			cursor = db
					.rawQuery("select resId from video_historyv3 where resId = ? and empUserAccount = ?",
							new String[] { resId,"guest" });
		}
		// Follows the same no-match rule as getAttachObjectByTypeId: an empty string means the
		// video is not in this account's history.
		cursor.moveToFirst();

		try {
			return cursor.getString(cursor.getColumnIndex("resId"));
		} catch (Exception e) {
			return "";
		} finally {
			cursor.close();
			db.endTransaction(); // 处理完成后关闭事务
		}
	}

	// 删除资源
	/**
	 * 根据resId删除资源
	 * 
	 * @param resId
	 *            资源ID
	 * @return
	 */
	public int deleteResByResId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String userAccount;
		if(AppConstants.IS_LOGIN){
			userAccount = CurrentUserInfo.getInstance().getAccount(context);
		}else{
			userAccount = "guest";
		}
		// Every row with this resId for the account is removed at once, duplicates included. The
		// return value is the deleted row count, and 0 means nothing matched.
		String[] args = { String.valueOf(resId), String.valueOf(userAccount) };
		return db.delete("attach_historyv3", "resId=? and empUserAccount = ?", args);
	}

	// 删除视频历史
	/**
	 * 根据resId删除资源
	 * 
	 * @param resId
	 *            资源ID
	 * @return
	 */
	public int deleteVideoHistoryByResId(String resId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String userAccount;
		if(AppConstants.IS_LOGIN){
			userAccount = CurrentUserInfo.getInstance().getAccount(context);
		}else{
			userAccount = "guest";
		}
		// Works like deleteResByResId on the video table: all of the account's rows for resId go,
		// and the return value is how many were deleted.
		String[] args = { String.valueOf(resId), String.valueOf(userAccount) };
		return db.delete("video_historyv3", "resId=? and empUserAccount = ?", args);
	}

	/**
	 * 清空数据,0：清空视频历史记录、1：清空附件历史记录
	 * 
	 * @param type
	 */
	public void deleteAll(int type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// No account filter is applied here. Type 0 empties the video table and type 1 the
		// attachment table for every account, and any other value deletes nothing.
		switch (type) {
		case 0:
			db.delete("video_historyv3", null, null);
			break;
		case 1:
			db.delete("attach_historyv3", null, null);
			break;
		default:
			break;
		}

	}
}
