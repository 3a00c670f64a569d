/*
 * Creates and opens the local SQLite file for downloaded file info, saved tests with their
 * exercises and sub-exercises, records and search keys. Callers share one helper obtained from
 * getInstance. onCreate builds each table with an if-not-exists statement, and onUpgrade reruns
 * those same statements. A saved test is tied together by saveTime and fileName, which appear in
 * the keys of content, exercise and subExercise.
 */
package com.garmeren.emp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelpLH extends SQLiteOpenHelper {

	private static final String DATABASENAME = "couser.db";  
	private static final int DATABASEVERSION = 1;  
	private static DBOpenHelpLH dbOpenHelpInstance;
	/**
	 * Lazily builds one process-wide helper under the class lock. The context passed on the first
	 * call is the one kept, and contexts passed later are ignored.
	 */
	public static synchronized DBOpenHelpLH getInstance(Context context) {
		if (null == dbOpenHelpInstance) {
			dbOpenHelpInstance = new DBOpenHelpLH(context);
		}
		return dbOpenHelpInstance;
	}
	/**
	 * The factory and version arguments are not passed on; like the one-argument form, this opens
	 * the fixed file at version 1.
	 */
	public DBOpenHelpLH(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}
	public DBOpenHelpLH(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// One row per file for each user, class and student, so the same file name may appear
		// under different users; isShouCang starts at 0.
		String sql = "CREATE TABLE  if not exists FILE_INFO(\"UserName\" text,"+
				"\"ClassId\" text,"+
				"\"StudentId\" text,"+
				"\"FileId\" text,"+
				"\"FileName\" text,"+
				"\"Title\" text,"+
				"\"PublishDate\" date,"+
				"\"Subject\" integer,"+
				"\"Grade\" text,"+
				"\"VersionName\" text,"+
				"\"Version\" text,"+
				"\"ColumnIdx\" integer,"+
				"\"isShouCang\" integer default(0),"+
				"primary key (\"UserName\",\"ClassId\",\"StudentId\",\"FileName\"))";
		db.execSQL(sql);
		
		// A saved test is keyed by saveTime and fileName only, so the user, class and student
		// columns do not separate rows that share that pair.
		sql = "CREATE TABLE if not exists content(\"UserName\" text,"+"\"ClassId\" text,"+"\"StudentId\" text,"+
				"\"saveTime\" text not null,"+
				"\"fileName\" text not null,"+
				"\"grade\" text,"+
				"\"subject\" integer,"+
				"\"category\" integer,"+
				"\"Colume\" integer,"+
				"\"CourceID\" integer,"+
				"\"Title\" text,"+
				"\"Count\" integer,"+
				"\"totalScore\" float, \"userScore\" float,"+
				"\"zgScore\" float defaule(0),"+
				"\"isUpload\" integer DEFAULT(0),"+
				"\"testTime\" text ,"+
				"\"coastTime\" integer , "+
				"\"uuid\" text not null,"+
				"primary key(\"saveTime\",\"fileName\") )";
		db.execSQL(sql);
		
		
		// Each exercise of a test is one row, identified by the test's saveTime and fileName plus
		// its eIndex.
		sql = "CREATE TABLE if not exists  \"exercise\" ("+"\"UserName\" text,"+"\"ClassId\" text,"+"\"StudentId\" text,"+
				"\"saveTime\" text not null,"+
				"\"fileName\" text NOT NULL ,"+
				"\"eIndex\" integer NOT NULL,"+
				"\"id\" integer,"+
				"\"gist\" text,"+
				"\"level\" integer,"+
				"\"difficulty\" integer,"+
				"\"import\" integer,"+
				"\"point\" float,"+
				"\"type\" integer,"+
				"\"zkg\" integer,"+
				"\"subject\" integer ,"+
				"\"grade\" text ,"+
				"\"knowledgeId\" text,"+
				"\"knowledgeTitle\" text ,"+
				"\"userAnswer\" text ,"+
				"\"testAnswer\" text ,"+
				"\"score\" float,"+
				"\"correctCount\" integer default(0),"+ 
				"PRIMARY KEY (\"saveTime\",\"fileName\", \"eIndex\"))";
		db.execSQL(sql);
		
		sql = "create table if not exists  record("+"\"UserName\" text,"+"\"ClassId\" text,"+"\"StudentId\" text,"+
				"\"saveTime\" text not null ,"+
				"\"kjName\" text,"+
				"\"kjExeIndex\"text,"+
				"\"subject\" integer,"+
				"\"grade\" text,"+
				"\"Colume\" integer,"+
				"primary key(\"saveTime\",\"kjExeIndex\"))";
		db.execSQL(sql);
		
		
		// Sub-exercises hang under a parent exercise through parentId, which defaults to -1 when
		// none is given; subExeIndex distinguishes the sub-exercises within that parent.
		sql = "CREATE TABLE if not exists  \"subExercise\" ("+"\"UserName\" text,"+"\"ClassId\" text,"+"\"StudentId\" text,"+
				"\"saveTime\" text not null,"+
				"\"fileName\" text NOT NULL ,"+
				" \"parentId\" text not null  default(-1),"+//主题目的id
				" \"subExeIndex\" text NOT NULL ,"+
				" \"testType\" integer,"+
				" \"SubLevel\" text,"+
				"\"SubDifficulty\" text ,"+
				"\"SubImport\" text, "+ 
				" \"subPoint\" text, "+
				"\"score\" float,"+
				"\"userAnswer\" text ,"+
				"\"testAnswer\" text ,"+
				"\"grade\" text,"+
				"\"subject\" integer,"+
				"\"subKnowledgeTitle\" text, "+
				"PRIMARY KEY (\"saveTime\",\"fileName\",\"parentId\", \"subExeIndex\"))";
		db.execSQL(sql);
		
		sql = "CREATE TABLE if not exists  \"SearchKeys\" ("+"\"UserName\" text,"+"\"ClassId\" text,"+"\"StudentId\" text,"+
				"\"saveTime\" text ,"+
				"\"key\" text, "+
				"PRIMARY KEY (\"UserName\",\"ClassId\",\"StudentId\",\"key\"))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns creation. Because every statement uses if not exists, tables that are already
		// present keep their existing columns, and only missing tables are added.
		onCreate(db);
	}

	
}
