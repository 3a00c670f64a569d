/*
 * Opens the single SQLite file that all the db services share, and defines its tables. New
 * installs get every table from onCreate. Installs on an older schema version get onUpgrade, which
 * rebuilds two tables and creates any that are missing. Services reach it through the synchronized
 * getInstance, except those that call the public constructor directly.
 */
package com.bribetor.emp.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库单例
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Used both as the SQLite file name and as the name deleteDatabase removes.
	 */
	private static final String DATABASENAME = "com.bribetor.emp";
	
	/**
	 * Raising this number makes the next open on an existing install run onUpgrade instead of
	 * onCreate.
	 */
	private static final int DATABASEVERSION = 23;
	
	/**
	 * A helper built here is separate from the singleton, so it holds its own connection to the
	 * same file.
	 */
	public DBOpenHelper(Context pContext) {
		super(pContext, DATABASENAME, null, DATABASEVERSION);
	}

	private static DBOpenHelper dbHelpInstance;
	
	/**
	 * Synchronized so concurrent first calls build only one instance. The Context from the first
	 * call is the one the helper keeps, and later arguments are ignored.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (dbHelpInstance == null) {
			dbHelpInstance = new DBOpenHelper(context);
		}
		return dbHelpInstance;
	}

	/**
	 * Runs only when the database file does not exist yet. Any table added here must also appear
	 * in onUpgrade, or existing installs will not get it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**
		 * 收藏的资源附件
		 */
		db.execSQL("CREATE TABLE attachcollectionv3(id integer primary key autoincrement,resId varchar(32), resTitle varchar(50) , resUrl varchar(200) , resFileSize varchar(10) , resFileType varchar(1),resFunctionType varchar(1),empUserAccount varchar(20))");
		/**
		 * 点赞过的资源
		 */
		db.execSQL("CREATE TABLE praisehistoryv3(id integer primary key autoincrement,resId varchar(32),empUserAccount varchar(20))");
		/**
		 * 所有被看过的资源附件
		 */
		db.execSQL("CREATE TABLE attach_historyv3(id integer primary key autoincrement,resId varchar(32),resTitle varchar(50),resUrl varchar(200),resFileSize varchar(10),resFileType varchar(1),resFunctionType varchar(1) ,empUserAccount varchar(20))");
		/**
		 * 所有被看过的资源视频
		 */
		db.execSQL("CREATE TABLE video_historyv3(id integer primary key autoincrement,resId varchar(32),resTitle varchar(50),resUrl varchar(200),resFileSize varchar(10),empUserAccount varchar(20))");
		
		/**
		 * 后台课堂的收藏
		 */
		db.execSQL("CREATE TABLE backclasscollectionv3(id integer primary key autoincrement,resId varchar(32), resTitle varchar(50) , resUrl varchar(200) , resFileSize varchar(10) , resFileType varchar(1),resFunctionType varchar(1),empUserAccount varchar(20))");
		
		/**
		 * 后台课堂的点赞
		 */
		db.execSQL("CREATE TABLE backclasspraisehistoryv3(id integer primary key autoincrement,resId varchar(32),praiseId varchar(32),empUserAccount varchar(20))");
		
		/**
		 * 后台的搜索历史
		 */
		db.execSQL("CREATE TABLE backclass_search_historyv3(id integer primary key autoincrement,search_txt varchar(50),empUserAccount varchar(20))");
		
		/**
		 * 视频信息（视频）
		 */
		db.execSQL("CREATE TABLE video_info_v3(id integer primary key autoincrement, videoId varchar(32) ,newsTitle varchar(20), duration varchar(10),mp4ImagePath varchar(100), mp4Path varchar(100),videoType varchar(10))");
		
		/**
		 * 课件分类信息（视频）
		 */
		db.execSQL("CREATE TABLE course_ware_cate_v3(id integer primary key autoincrement, jsonText varchar(2000))");
		
		/**
		 * 用户自定义应用
		 */
		db.execSQL("CREATE TABLE user_custom_school_v41(id integer primary key autoincrement , user_id varchar(36) , app_code varchar(36) , app_icon varchar(200)  ,  app_name varchar(50), "
				+ "app_desc varchar(200) , app_open_type char(1) , app_pack varchar(30) , app_start_activity varchar(50) , app_param varchar(200), app_down_url varchar(100) , app_is_auth char(1) , "
				+ "app_isAccept char(1) , app_funId varchar(6), type char(1) , is_delete char(1) , display_order varchar(3))");
		
		/**
		 * vlc记录最后播放时间
		 */
		db.execSQL("CREATE TABLE vlc_last_progress(id integer primary key autoincrement, video_id varchar(100),video_last_time varchar(20),user_id varchar(36))");
	    
		/**
		 * 保存app系统功能
		 */
		db.execSQL("CREATE TABLE function_power(id integer primary key autoincrement , fun_id varchar(100) , fun_name varchar(50) , fun_c_net_role varchar(10) , fun_other_net_role varchar(10) , fun_accept varchar(10),user_id varchar(100))");
	}

	/**
	 * Both version arguments are ignored, so the same steps run for every upgrade, for example
	 * from 22 to 23.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Dropping these two tables discards their cached rows: the video list and the per-user
		// function permissions. Both are recreated empty below.
		db.execSQL("DROP TABLE if exists video_info_v3");
		db.execSQL("DROP TABLE if exists function_power");
		// The remaining tables use "if not exists", so their rows survive an upgrade. A changed
		// column list here would not alter a table that already exists.
		db.execSQL("CREATE TABLE if not exists attachcollectionv3(id integer primary key autoincrement,resId varchar(32), resTitle varchar(50) , resUrl varchar(200) , resFileSize varchar(10) , resFileType varchar(1) ,resFunctionType varchar(1),empUserAccount varchar(20))");
		db.execSQL("CREATE TABLE if not exists praisehistoryv3(id integer primary key autoincrement,resId varchar(32),empUserAccount varchar(20))");
		db.execSQL("CREATE TABLE if not exists attach_historyv3(id integer primary key autoincrement,resId varchar(32),resTitle varchar(50),resUrl varchar(200),resFileSize varchar(10),resFileType varchar(1),resFunctionType varchar(1),empUserAccount varchar(20))");
		db.execSQL("CREATE TABLE if not exists video_historyv3(id integer primary key autoincrement,resId varchar(32),resTitle varchar(50),resUrl varchar(200),resFileSize varchar(10),empUserAccount varchar(20))");
		db.execSQL("CREATE TABLE if not exists backclasscollectionv3(id integer primary key autoincrement,resId varchar(32), resTitle varchar(50) , resUrl varchar(200) , resFileSize varchar(10) , resFileType varchar(1),resFunctionType varchar(1),empUserAccount varchar(20))");
		db.execSQL("CREATE TABLE if not exists backclasspraisehistoryv3(id integer primary key autoincrement,resId varchar(32),praiseId varchar(32),empUserAccount varchar(20))");
		db.execSQL("CREATE TABLE if not exists backclass_search_historyv3(id integer primary key autoincrement,search_txt varchar(50),empUserAccount varchar(20))");
		db.execSQL("CREATE TABLE if not exists video_info_v3(id integer primary key autoincrement,videoId varchar(32), newsTitle varchar(20), duration varchar(10),mp4ImagePath varchar(100), mp4Path varchar(100),videoType varchar(10))");
		db.execSQL("CREATE TABLE if not exists course_ware_cate_v3(id integer primary key autoincrement, jsonText varchar(2000))");
		db.execSQL("CREATE TABLE if not exists user_custom_school_v41(id integer primary key autoincrement , user_id varchar(36) , app_code varchar(36) , app_icon varchar(200) , app_name varchar(50) , app_desc varchar(200) , "
				+ "app_open_type char(1) , app_pack varchar(30) , app_start_activity varchar(50) , app_param varchar(200) , app_down_url varchar(100) , app_is_auth char(1) , app_isAccept char(1) , app_funId varchar(6)," 
				+ "type char(1), is_delete char(1) , display_order varchar(3))");
		db.execSQL("CREATE TABLE if not exists vlc_last_progress(id integer primary key autoincrement, video_id varchar(100),video_last_time varchar(20),user_id varchar(36))");
		db.execSQL("CREATE TABLE if not exists function_power(id integer primary key autoincrement , fun_id varchar(100) , fun_name varchar(50) , fun_c_net_role varchar(10) , fun_other_net_role varchar(10) , fun_accept varchar(10),user_id varchar(100))");
	}
	
	/**
	 * Removes the whole database file by name through the given Context, including every table
	 * defined above.
	 */
	public boolean deleteDatabase(Context context,DBOpenHelper dbOpenHelper){
		return context.deleteDatabase(DATABASENAME);
	}
	
	/**
	 * SQLiteOpenHelper's default onDowngrade throws. With this empty override, opening a file from
	 * a newer version proceeds with its schema unchanged.
	 */
	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
