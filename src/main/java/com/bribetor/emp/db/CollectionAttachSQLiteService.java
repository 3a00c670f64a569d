/*
 * Stores the resource attachments an account has collected, in the attachcollectionv3 table, and
 * reads, lists and deletes them. Each operation picks the account the same way: the logged-in
 * account when AppConstants.IS_LOGIN is true, otherwise "guest". Rows enter either from a
 * server-style field map or from a VideoInfo. Reads come back as existence strings or as lists of
 * maps. Deletes remove one resource or a whole function type for that account.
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

public class CollectionAttachSQLiteService {
	private DBOpenHelper dbOpenHelper;
	
	/**
	 * The Context is used only to resolve the current account through CurrentUserInfo.
	 */
	private Context context;

	public CollectionAttachSQLiteService(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * 入库
	 * @param dataMap 数据
	 * @param resFunctionType 功能类型
	 */
	public void insert(Map<String, String> dataMap,String resFunctionType) {
		// Columns are filled from the map keys ResourceId, Title, ResUrl, Size and ExtensionName.
		// A key missing from the map stores NULL in its column. Repeated inserts of the same
		// resource are not merged.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if(AppConstants.IS_LOGIN){
			db.execSQL("insert into attachcollectionv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) "
					+ "values(?,?,?,?,?,?,?)", new Object[] { dataMap.get("ResourceId"), dataMap.get("Title"), dataMap.get("ResUrl"), dataMap.get("Size"),
							dataMap.get("ExtensionName"), resFunctionType,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			db.execSQL("insert into attachcollectionv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) "
					+ "values(?,?,?,?,?,?,?)", new Object[] { dataMap.get("ResourceId"), dataMap.get("Title"), dataMap.get("ResUrl"), dataMap.get("Size"),
							dataMap.get("ExtensionName"), resFunctionType,"guest" });
		}
		
	}
	
	/**
	 * 入库，功能类型固定写入3
	 * @param videoInfo 数据
	 * @param resFunctionType 未使用
	 */
	public void insertVideo(VideoInfo videoInfo,String resFunctionType) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if(AppConstants.IS_LOGIN){
			// SQLite does not enforce varchar lengths, so "MP4" is stored in full even though
			// resFileType is declared varchar(1). The function type is always "3", so these rows
			// appear only when getDataListByTypeId("3") is called.
			db.execSQL("insert into attachcollectionv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) "
					+ "values(?,?,?,?,?,?,?)", new Object[] { videoInfo.getVideoId(), videoInfo.getVideoName(), videoInfo.getVideoPath(), 
					videoInfo.getVideoLength(),"MP4", "3",CurrentUserInfo.getInstance().getAccount(context)});
		}else{
			db.execSQL("insert into attachcollectionv3(resId, resTitle, resUrl , resFileSize, resFileType, resFunctionType,empUserAccount) "
					+ "values(?,?,?,?,?,?,?)", new Object[] { videoInfo.getVideoId(), videoInfo.getVideoName(), videoInfo.getVideoPath(), 
					videoInfo.getVideoLength(),"MP4", "3","guest"});
		}
	}

	/**
	 * Returns the resId when this account has collected it, or "" when it has not. An empty cursor
	 * makes getString throw, and the catch handles that case.
	 */
	public String getDataByResId(String resId){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		if(AppConstants.IS_LOGIN){
			cursor = db.rawQuery("select resId from attachcollectionv3 where resId = ? and empUserAccount = ?",
					new String[] { resId,CurrentUserInfo.getInstance().getAccount(context) });
		}else{
			cursor = db.rawQuery("select resId from attachcollectionv3 where resId = ? and empUserAccount = ?",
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
	
	/**
	 * Lists this account's collected items of one function type, newest first by autoincrement id.
	 * The maps use the keys resId, resTitle, resUrl, resFileSize and resFileType. These differ
	 * from the keys insert reads, so a returned map cannot be passed back to insert unchanged.
	 */
	public List<Map<String,String>> getDataListByTypeId(String functionType){
		List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor;
		if(AppConstants.IS_LOGIN){
			cursor = db.rawQuery("select resId,resTitle,resUrl,resFileSize,resFileType from attachcollectionv3 where resFunctionType = ? and empUserAccount = ? order by id desc",
					new String[] { functionType,CurrentUserInfo.getInstance().getAccount(context) });	
		}else{
			cursor = db.rawQuery("select resId,resTitle,resUrl,resFileSize,resFileType from attachcollectionv3 where resFunctionType = ? and empUserAccount = ? order by id desc",
					new String[] { functionType,"guest" });
		}	
		try {
			// moveToNext starts from before the first row, so an empty result skips the loop and
			// yields an empty list.
			while(cursor.moveToNext()){
				Map<String,String> dataMap = new HashMap<String,String>();
				String resId = cursor.getString(cursor.getColumnIndex("resId"));
				String resTitle = cursor.getString(cursor.getColumnIndex("resTitle"));
				String resUrl = cursor.getString(cursor.getColumnIndex("resUrl"));
				String resFileSize = cursor.getString(cursor.getColumnIndex("resFileSize"));
				String resFileType = cursor.getString(cursor.getColumnIndex("resFileType"));
				dataMap.put("resId", resId);
				dataMap.put("resTitle", resTitle);
				dataMap.put("resUrl", resUrl);
				dataMap.put("resFileSize", resFileSize);
				dataMap.put("resFileType", resFileType);
				dataList.add(dataMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			cursor.close();
			db.endTransaction();
		}
		return dataList;
	}
	/**
	 * 删除一行
	 * 
	 * @param resId
	 */
	public int deleteResByResId(String resId) {
		// Returns the number of rows deleted. It is 0 when nothing matched or when any step threw.
		// Duplicate rows for the same resId are all removed together.
		int r = 0;
		try {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			String userAccount;
			if(AppConstants.IS_LOGIN){
				userAccount = CurrentUserInfo.getInstance().getAccount(context);
			}else{
				userAccount = "guest";
			}
			// String.valueOf turns a null resId into the text "null", so a null argument matches
			// only rows whose resId is that literal text.
			String[] whereArgs = { String.valueOf(resId), String.valueOf(userAccount) };
			r = db.delete("attachcollectionv3", "resId=? and empUserAccount = ?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 删除功能下的所有数据
	 * 
	 * @param functionId 功能类型 resFunctionType
	 */
	public void deleteAll(String functionId) {
		// Filtered by account: this clears the type only for the current user or guest.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String userAccount = AppConstants.IS_LOGIN ? CurrentUserInfo.getInstance().getAccount(context) : "guest";
		String[] whereArgs = { functionId, String.valueOf(userAccount) };
		db.delete("attachcollectionv3", "resFunctionType=? and empUserAccount = ?", whereArgs);
	}
}
