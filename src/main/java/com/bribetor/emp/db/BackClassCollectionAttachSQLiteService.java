/*
 * Stores the user's favourite attachments and videos in one table and supports adding, checking,
 * listing, removing and clearing them. Inserts, lookups, deletes and the full clear are each
 * scoped to the current account when AppConstants.IS_LOGIN is true, and to "guest" otherwise.
 * Videos are written with fixed type values so they come back through the same list query as
 * attachments.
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
 * 微课堂附件资源收藏
 * 
 */
public class BackClassCollectionAttachSQLiteService {
	private DBOpenHelper dbOpenHelper;
	private Context context;

	public BackClassCollectionAttachSQLiteService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * 保存收藏记录
	 * 
	 * @param dataMap
	 *            资源数据
	 * @param resFunctionType
	 *            业务类型
	 */
	public void insert(Map<String, String> dataMap, String resFunctionType) {
		// There is no uniqueness check, so a repeated insert adds a second row; getDataByResId can
		// tell whether a resource is already stored.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (AppConstants.IS_LOGIN) {
			db.execSQL(
					"insert into backclasscollectionv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) values(?,?,?,?,?,?,?)",
					new Object[] { dataMap.get("ResourceId"),
							dataMap.get("Title"), dataMap.get("ResUrl"),
							 dataMap.get("Size"),
							dataMap.get("ExtensionName"), resFunctionType,CurrentUserInfo.getInstance().getAccount(context) });
		} else {
			db.execSQL(
					"insert into backclasscollectionv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) values(?,?,?,?,?,?,?)",
					new Object[] { dataMap.get("ResourceId"),
							dataMap.get("Title"), dataMap.get("ResUrl"),
							 dataMap.get("Size"),
							dataMap.get("ExtensionName"), resFunctionType,"guest" });
		}
	}

	/**
	 * 视频收藏
	 * @param videoInfo 视频资源实体
	 * @param resFunctionType 业务类型
     */
	public void insertVideo(VideoInfo videoInfo,String resFunctionType) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (AppConstants.IS_LOGIN) {
			// Videos are stored with resFileType "MP4" and resFunctionType "3", so
			// getDataListByTypeId("3") returns them mixed with any attachments saved under that
			// type. The video length goes into the resFileSize column.
			db.execSQL(
					"insert into backclasscollectionv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) values(?,?,?,?,?,?,?)",
					new Object[] { videoInfo.getVideoId(),
							videoInfo.getVideoName(), videoInfo.getVideoPath(),
							videoInfo.getVideoLength(),
							"MP4", "3",CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			db.execSQL(
					"insert into backclasscollectionv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) values(?,?,?,?,?,?,?)",
					new Object[] { videoInfo.getVideoId(),
							videoInfo.getVideoName(), videoInfo.getVideoPath(),
							videoInfo.getVideoLength(),
							"MP4", "3","guest" });
		}

	}

	/**
	 * 根据id查询数据
	 * 
	 * @param resid
	 *            资源ID
	 * @return
	 */
	public String getDataByResId(String resid) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		Cursor cursor ;
		if (AppConstants.IS_LOGIN) {
			cursor = db
					.rawQuery("select resId from backclasscollectionv3 where resId = ? and empUserAccount = ?",
							new String[] { resid ,CurrentUserInfo.getInstance().getAccount(context)});
		}else{
			cursor = db
					.rawQuery("select resId from backclasscollectionv3 where resId = ? and empUserAccount = ?",
							new String[] { resid ,"guest" });
		}
		// On an empty cursor, getString throws after moveToFirst fails, and the catch returns "",
		// which is the not-stored answer.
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
	 * PC端收藏课件的视图数据层
	 * @param functionType  资源类型
	 * @return
	 */
	public List<Map<String, String>> getDataListByTypeId(String functionType) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		Cursor cursor;
		if (AppConstants.IS_LOGIN) {
			// Unlike the history lists, there is no limit: every matching row comes back, newest
			// id first.
			cursor = db
					.rawQuery("select resId,resTitle,resUrl,resFileSize,resFileType from backclasscollectionv3 where resFunctionType = ? and empUserAccount = ? order by id desc",
							new String[] { functionType,CurrentUserInfo.getInstance().getAccount(context) });
		} else {
			cursor = db
					.rawQuery("select resId,resTitle,resUrl,resFileSize,resFileType from backclasscollectionv3 where resFunctionType = ? and empUserAccount = ? order by id desc",
							new String[] { functionType, "guest"});
		}
		try {
			// If reading fails partway, the partial list built so far is returned rather than an
			// exception.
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
	 * 根据resId删除资源
	 * 
	 * @param resid
	 *            资源ID
	 * 
	 * @return
	 */
	public int deleteResByResId(String resid) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String userAccount;
		if(AppConstants.IS_LOGIN){
			userAccount = CurrentUserInfo.getInstance().getAccount(context);
		}else{
			userAccount = "guest";
		}
		// Removes every row for resid in this account, duplicates included. The return value is
		// the deleted row count.
		String[] args = { String.valueOf(resid),String.valueOf(userAccount) };
		return db.delete("backclasscollectionv3", "resId=? and empUserAccount = ?", args);
	}

	/**
	 * 清空数据
	 */
	public int deleteAll() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String userAccount;
		if(AppConstants.IS_LOGIN){
			userAccount = CurrentUserInfo.getInstance().getAccount(context);
		}else{
			userAccount = "guest";
		}
		// Clears only the rows of the current account, or of "guest" when not logged in, and
		// returns how many rows were deleted.
		String[] args = { String.valueOf(userAccount) };
		return db.delete("backclasscollectionv3", " empUserAccount = ?", args);
	}
}
