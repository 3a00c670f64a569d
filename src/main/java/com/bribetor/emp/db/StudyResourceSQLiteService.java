/*
 * Caches video courseware entries in video_info_v3 and reads them back by video type, as VideoInfo
 * objects or as a count. Unlike the other services, it builds its own DBOpenHelper instead of
 * using the shared singleton. Rows are not scoped to any account. The table is dropped and
 * recreated empty on every schema upgrade.
 */
package com.bribetor.emp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.entity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class StudyResourceSQLiteService {
	private DBOpenHelper dbOpenHelper;

	public StudyResourceSQLiteService(Context context) {
		// The constructor creates a separate helper instance rather than calling getInstance, so
		// this service holds its own connection to the same database file.
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 将实体添加到数据库中
	 * @param videoInfo 实体
	 */
	public void insert(VideoInfo videoInfo) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Nothing checks for an existing row, so inserting the same videoId again adds a
		// duplicate. That duplicate is then counted and listed twice.
		db.execSQL("insert into video_info_v3(videoId,newsTitle, duration, mp4ImagePath, mp4Path, videoType) values(?,?,?,?,?,?)",
				new Object[] { videoInfo.getVideoId(), videoInfo.getVideoName(), videoInfo.getVideoLength(),
						videoInfo.getVideoPicPath(), videoInfo.getVideoPath(), videoInfo.getVideoType()});
	}

	/**
	 * 取得该类型下的数据行数
	 * @param videoType 视频类型
	 */
	public long getCountTotal(String videoType){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// An aggregate query returns exactly one row even when no video matches, so moveToFirst
		// succeeds and the count is 0 in that case.
		Cursor cursor = db.query("video_info_v3", new String[] { "count(videoType)" },
				"videoType=?", new String[] { videoType },
				null, null, null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;		
	}
	
	/**
	 * 根据videoType类型，加载视频课件数据
	 * @param videoType 视频类型
	 */
	public List<VideoInfo> getAllData(String videoType) {
		List<VideoInfo> videos = new ArrayList<VideoInfo>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Rows come back in no specified order, because the query has no ORDER BY.
		Cursor cursor = db.rawQuery("select videoId ,newsTitle, duration, mp4ImagePath, mp4Path, videoType from video_info_v3 where videoType = ?",
				new String[] { videoType });
		// An unknown type gives an empty list. The cursor is closed only after the loop finishes,
		// so an exception inside the loop would skip the close.
		while (cursor.moveToNext()) {
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
			videoInfo.setVideoName(cursor.getString(cursor.getColumnIndex("newsTitle")));
			videoInfo.setVideoLength(cursor.getString(cursor.getColumnIndex("duration")));
			videoInfo.setVideoPicPath(cursor.getString(cursor.getColumnIndex("mp4ImagePath")));
			videoInfo.setVideoPath(cursor.getString(cursor.getColumnIndex("mp4Path")));
			videoInfo.setVideoType(cursor.getString(cursor.getColumnIndex("videoType")));
			videos.add(videoInfo);
		}
		cursor.close();
		return videos;
	}
}
