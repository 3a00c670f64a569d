package com.garmeren.emp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bribetor.emp.util.ConvertUtil;
import com.garmeren.emp.entity.CKRecord;
import com.garmeren.emp.entity.Content;
import com.garmeren.emp.entity.Exercise;
import com.garmeren.emp.entity.FileInfo;
import com.garmeren.emp.entity.FileListInfo;
import com.garmeren.emp.entity.QuesTypeInfo;
import com.garmeren.emp.entity.ZSDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the daily-practice database (couser.db, see DBOpenHelpLH): the downloaded files
 * (FILE_INFO), the tests taken (content, exercise), the wrong questions still to redo (record) and
 * the search keys. Every query is scoped to one user, class and student.
 */
public class DBUtil {

	private final DBOpenHelpLH helper;

	public DBUtil(Context context) {
		helper = DBOpenHelpLH.getInstance(context.getApplicationContext());
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	// ---- files ----

	/**
	 * The newest three files of each subject in one column, for the content area of the home
	 * screen. Subject 0 means every subject; subjects without files are left out.
	 */
	public List<FileListInfo> selectInfo(String userName, String classId, String studentId,
			Map<Integer, String> versionMap, int functionId, int subject, String grade) {
		List<FileListInfo> result = new ArrayList<FileListInfo>();
		List<FileInfo> files = selectFilesInfo(userName, classId, studentId, versionMap, functionId, subject, grade, null);
		for (FileInfo file : files) {
			FileListInfo row = null;
			for (FileListInfo r : result) {
				if (r.getSubject() == file.getSubject()) {
					row = r;
				}
			}
			if (row == null) {
				row = new FileListInfo();
				row.setSubject(file.getSubject());
				result.add(row);
			}
			if (row.getList().size() < 3) {
				row.getList().add(file);
			}
		}
		return result;
	}

	/**
	 * Files of one column (FILE_INFO.ColumnIdx), newest first, of the grade and of the textbook
	 * version chosen for each subject; subject 0 means every subject, kjDate (yyyy-MM-dd) keeps the
	 * files published that day.
	 */
	public List<FileInfo> selectFilesInfo(String userName, String classId, String studentId,
			Map<Integer, String> versionMap, int functionId, int subject, String grade, String kjDate) {
		StringBuilder where = new StringBuilder("ColumnIdx=?");
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(functionId));
		if (subject != 0) {
			where.append(" and Subject=?");
			args.add(String.valueOf(subject));
		}
		if (kjDate != null) {
			where.append(" and substr(PublishDate,1,10)=?");
			args.add(kjDate);
		}
		List<FileInfo> list = selectFiles(userName, classId, studentId, grade, where.toString(), args);
		List<FileInfo> chosen = new ArrayList<FileInfo>();
		for (FileInfo info : list) {
			String version = versionMap == null ? null : versionMap.get(info.getSubject());
			if (versionMap == null || versionMap.isEmpty() || (version != null && version.equals(info.getVersion()))) {
				chosen.add(info);
			}
		}
		return chosen;
	}

	/** Files of the grade whose title holds the key (all files for a null key). */
	public List<FileInfo> selectFilesInfoByKey(String userName, String classId, String studentId, String grade,
			String key) {
		List<String> args = new ArrayList<String>();
		args.add("%" + (key == null ? "" : key) + "%");
		return selectFiles(userName, classId, studentId, grade, "Title like ?", args);
	}

	/** The favourite files of the grade whose title holds the key (all favourites for a null key). */
	public List<FileInfo> selectShouCangFilesInfo(String userName, String classId, String studentId, String grade,
			String key) {
		List<String> args = new ArrayList<String>();
		args.add("%" + (key == null ? "" : key) + "%");
		return selectFiles(userName, classId, studentId, grade, "isShouCang=1 and Title like ?", args);
	}

	private List<FileInfo> selectFiles(String userName, String classId, String studentId, String grade,
			String condition, List<String> args) {
		List<String> all = new ArrayList<String>();
		all.add(userName);
		all.add(classId);
		all.add(studentId);
		all.add(grade == null ? "" : grade);
		all.addAll(args);
		List<FileInfo> list = new ArrayList<FileInfo>();
		Cursor c = db().rawQuery("select FileId,FileName,Title,PublishDate,Subject,Grade,VersionName,Version,ColumnIdx,isShouCang"
				+ " from FILE_INFO where UserName=? and ClassId=? and StudentId=? and Grade=? and " + condition
				+ " order by PublishDate desc, FileName", all.toArray(new String[all.size()]));
		try {
			while (c.moveToNext()) {
				FileInfo info = new FileInfo();
				info.setUserName(userName);
				info.setFileId(c.getString(0));
				info.setFileName(c.getString(1));
				info.setTitle(c.getString(2));
				info.setPublisbDate(c.getString(3));
				info.setSubject(c.getInt(4));
				info.setGrade(c.getString(5));
				info.setVersionName(c.getString(6));
				info.setVersion(c.getString(7));
				info.setColumnIdx(c.getInt(8));
				info.setIsShouCang(c.getInt(9));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void updateShouCangState(String userName, String classId, String studentId, String fileName, int state) {
		ContentValues values = new ContentValues();
		values.put("isShouCang", state);
		db().update("FILE_INFO", values, "UserName=? and ClassId=? and StudentId=? and FileName=?",
				new String[] { userName, classId, studentId, fileName });
	}

	/** Stores a downloaded file's row; a file already listed keeps its favourite mark. */
	public void saveFileInfo(String userName, String classId, String studentId, FileInfo info) {
		ContentValues values = new ContentValues();
		values.put("FileId", info.getFileId());
		values.put("Title", info.getTitle());
		values.put("PublishDate", info.getPublisbDate());
		values.put("Subject", info.getSubject());
		values.put("Grade", info.getGrade());
		values.put("VersionName", info.getVersionName());
		values.put("Version", info.getVersion());
		values.put("ColumnIdx", info.getColumnIdx());
		String where = "UserName=? and ClassId=? and StudentId=? and FileName=?";
		String[] args = new String[] { userName, classId, studentId, info.getFileName() };
		if (db().update("FILE_INFO", values, where, args) == 0) {
			values.put("UserName", userName);
			values.put("ClassId", classId);
			values.put("StudentId", studentId);
			values.put("FileName", info.getFileName());
			db().insert("FILE_INFO", null, values);
		}
	}

	// ---- search keys and plain statements ----

	/** Inserts one row; a row with the same key replaces the old one. */
	public void insertData(String table, String[] columns, String[] values) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			cv.put(columns[i], values[i]);
		}
		db().insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateData(String sql) {
		db().execSQL(sql);
	}

	/** The user's search keys, newest first. */
	public List<String> selectSearchKeys(String userName, String classId, String studentId) {
		List<String> keys = new ArrayList<String>();
		Cursor c = db().rawQuery("select key from SearchKeys where UserName=? and ClassId=? and StudentId=? order by saveTime desc",
				new String[] { userName, classId, studentId });
		try {
			while (c.moveToNext()) {
				keys.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return keys;
	}

	// ---- tests taken ----

	/** Stores a finished test: its content row and one exercise row a question. */
	public void saveContent(String userName, String classId, String studentId, Content content) {
		ContentValues cv = new ContentValues();
		cv.put("UserName", userName);
		cv.put("ClassId", classId);
		cv.put("StudentId", studentId);
		cv.put("saveTime", content.getSaveTime());
		cv.put("fileName", content.getFileName());
		cv.put("grade", content.getGrade());
		cv.put("subject", content.getSubject());
		cv.put("category", content.getCategory());
		cv.put("Colume", content.getColume());
		cv.put("Title", content.getTitle());
		cv.put("Count", content.getCount());
		cv.put("totalScore", content.getTotalScore());
		cv.put("userScore", content.getUseScore());
		cv.put("testTime", content.getTestTime());
		cv.put("coastTime", content.getCoastTime());
		cv.put("uuid", content.getUuid());
		db().insertWithOnConflict("content", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		for (Exercise e : content.getExercList()) {
			ContentValues ev = new ContentValues();
			ev.put("UserName", userName);
			ev.put("ClassId", classId);
			ev.put("StudentId", studentId);
			ev.put("saveTime", content.getSaveTime());
			ev.put("fileName", content.getFileName());
			ev.put("eIndex", e.getEIndex());
			ev.put("id", e.getId());
			ev.put("gist", e.getGist());
			ev.put("level", e.getLevel());
			ev.put("difficulty", e.getDifficulty());
			ev.put("import", e.getImportance());
			ev.put("point", e.getPoint());
			ev.put("type", e.getType());
			ev.put("zkg", e.getZkg());
			ev.put("subject", content.getSubject());
			ev.put("grade", content.getGrade());
			ev.put("knowledgeId", e.getKnowledgeId());
			ev.put("knowledgeTitle", e.getKnowledgeTitle());
			ev.put("userAnswer", e.getUserAnswer());
			ev.put("testAnswer", e.getTestAnswer());
			ev.put("score", e.getScore());
			db().insertWithOnConflict("exercise", null, ev, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** The answers given in one test, by question number. */
	public List<Exercise> selectExercises(String fileName, String saveTime) {
		List<Exercise> list = new ArrayList<Exercise>();
		Cursor c = db().rawQuery("select eIndex,userAnswer,score from exercise where fileName=? and saveTime=? order by eIndex",
				new String[] { fileName, saveTime });
		try {
			while (c.moveToNext()) {
				Exercise e = new Exercise();
				e.setEIndex(c.getInt(0));
				e.setUserAnswer(c.getString(1));
				e.setScore(c.getFloat(2));
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The tests taken in the grade (subject 0: every subject), newest first. */
	public List<CKRecord> selectCeJi(String userName, String classId, String studentId, String grade, int subject,
			ConvertUtil convertUtil) {
		List<CKRecord> list = new ArrayList<CKRecord>();
		Cursor c = queryContent(userName, classId, studentId, grade, subject, "");
		try {
			while (c.moveToNext()) {
				CKRecord r = new CKRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
						convertUtil.convertToSubjectName(c.getInt(4)), c.getInt(5));
				r.setColumeName(convertUtil.convertToColumn(c.getInt(5)));
				r.setUserScore(Math.round(c.getFloat(6)));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The scores of the last seven tests of one subject, newest first. */
	public List<CKRecord> readCKScoreFromDB(String userName, String classId, String studentId, int subject, String grade) {
		List<CKRecord> list = new ArrayList<CKRecord>();
		Cursor c = queryContent(userName, classId, studentId, grade, subject, " limit 7");
		try {
			while (c.moveToNext()) {
				CKRecord r = new CKRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3), null, c.getInt(5));
				r.setUserScore(Math.round(c.getFloat(6)));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private Cursor queryContent(String userName, String classId, String studentId, String grade, int subject, String limit) {
		List<String> args = new ArrayList<String>();
		args.add(userName);
		args.add(classId);
		args.add(studentId);
		args.add(grade == null ? "" : grade);
		String bySubject = "";
		if (subject != 0) {
			bySubject = " and subject=?";
			args.add(String.valueOf(subject));
		}
		return db().rawQuery("select saveTime,Title,fileName,grade,subject,Colume,userScore from content"
				+ " where UserName=? and ClassId=? and StudentId=? and grade=?" + bySubject + " order by saveTime desc" + limit,
				args.toArray(new String[args.size()]));
	}

	// ---- wrong questions ----

	/** The numbers of the questions answered wrong in one test, e.g. "1,3". */
	public String selectErrorIndex(String fileName, String saveTime) {
		StringBuilder s = new StringBuilder();
		Cursor c = db().rawQuery("select eIndex from exercise where fileName=? and saveTime=? and score<point order by eIndex",
				new String[] { fileName, saveTime });
		try {
			while (c.moveToNext()) {
				s.append(s.length() == 0 ? "" : ",").append(c.getInt(0));
			}
		} finally {
			c.close();
		}
		return s.toString();
	}

	/** Puts a test's wrong questions (e.g. "1,3") in the error book. */
	public void saveErrorRecord(String userName, String classId, String studentId, String saveTime, String fileName,
			String errorIndex, int subject, String grade, int colume) {
		ContentValues cv = new ContentValues();
		cv.put("UserName", userName);
		cv.put("ClassId", classId);
		cv.put("StudentId", studentId);
		cv.put("saveTime", saveTime);
		cv.put("kjName", fileName);
		cv.put("kjExeIndex", errorIndex);
		cv.put("subject", subject);
		cv.put("grade", grade);
		cv.put("Colume", colume);
		db().insertWithOnConflict("record", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Keeps only these questions of a test to redo; none left takes the test out of the error book. */
	public void updateErrorRecord(String saveTime, String fileName, String errorIndex) {
		String[] key = new String[] { saveTime, fileName };
		if (errorIndex.length() == 0) {
			db().delete("record", "saveTime=? and kjName=?", key);
		} else {
			ContentValues cv = new ContentValues();
			cv.put("kjExeIndex", errorIndex);
			db().update("record", cv, "saveTime=? and kjName=?", key);
		}
	}

	/** The tests of the grade with questions still to redo (subject 0: every subject), newest first. */
	public List<CKRecord> searchErrorDataBySubject(int subject, String grade, String userName, String classId,
			String studentId, ConvertUtil convertUtil) {
		List<String> args = new ArrayList<String>();
		args.add(userName);
		args.add(classId);
		args.add(studentId);
		args.add(grade == null ? "" : grade);
		String bySubject = "";
		if (subject != 0) {
			bySubject = " and r.subject=?";
			args.add(String.valueOf(subject));
		}
		List<CKRecord> list = new ArrayList<CKRecord>();
		Cursor c = db().rawQuery("select r.kjName,(select c.Title from content c where c.saveTime=r.saveTime and c.fileName=r.kjName),"
				+ "r.saveTime,r.kjExeIndex,r.subject,r.grade,r.Colume from record r"
				+ " where r.UserName=? and r.ClassId=? and r.StudentId=? and r.grade=?" + bySubject + " order by r.saveTime desc",
				args.toArray(new String[args.size()]));
		try {
			while (c.moveToNext()) {
				list.add(new CKRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
						convertUtil.convertToSubjectName(c.getInt(4)), c.getString(5), c.getInt(6),
						convertUtil.convertToColumn(c.getInt(6))));
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---- analysis ----

	/** Points given and points earned per ability level of one subject. */
	public List<QuesTypeInfo> queryQuesTypeInfoData(String userName, String classId, String studentId, String grade,
			int subject) {
		List<QuesTypeInfo> list = new ArrayList<QuesTypeInfo>();
		Cursor c = db().rawQuery("select level,sum(point),sum(score) from exercise"
				+ " where UserName=? and ClassId=? and StudentId=? and grade=? and subject=? group by level",
				new String[] { userName, classId, studentId, grade == null ? "" : grade, String.valueOf(subject) });
		try {
			while (c.moveToNext()) {
				QuesTypeInfo info = new QuesTypeInfo();
				info.setQuesType(c.getInt(0));
				info.setQuesPoint(c.getFloat(1));
				info.setScore(c.getFloat(2));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The knowledge points whose share of points earned falls in one band: 0 优秀 (90 and up),
	 * 1 良好 (75 to 90), 2 及格 (60 to 75), 3 不及格 (under 60). Subject 0 means every subject.
	 */
	public List<ZSDBean> selectZSD(String userName, String classId, String studentId, String grade, int subject,
			int level) {
		float[] low = { 90, 75, 60, -1 };
		float[] high = { 1000, 90, 75, 60 };
		List<String> args = new ArrayList<String>();
		args.add(userName);
		args.add(classId);
		args.add(studentId);
		args.add(grade == null ? "" : grade);
		String bySubject = "";
		if (subject != 0) {
			bySubject = " and subject=?";
			args.add(String.valueOf(subject));
		}
		List<ZSDBean> list = new ArrayList<ZSDBean>();
		Cursor c = db().rawQuery("select knowledgeTitle,grade,subject,sum(score)*100/sum(point) from exercise"
				+ " where UserName=? and ClassId=? and StudentId=? and grade=? and point>0" + bySubject
				+ " group by knowledgeTitle,subject order by subject,knowledgeTitle", args.toArray(new String[args.size()]));
		try {
			while (c.moveToNext()) {
				float rate = c.getFloat(3);
				if (rate >= low[level] && rate < high[level]) {
					list.add(new ZSDBean(c.getString(0), c.getString(1), c.getInt(2)));
				}
			}
		} finally {
			c.close();
		}
		return list;
	}
}
