/*
 * Gathers shared values for the course-download side of the app: HTTP endpoints for upload, file
 * lists, downloads, test counts and server time, key names for stored user and update data, grade
 * codes G04 to G15, and integer codes for subjects, modules and functions. Most members are static
 * final. DIR, isDownFile and versionMap are mutable statics, so any change made through them is
 * seen by every later reader in the process.
 */
package com.bribetor.emp.constant;

import java.util.HashMap;
import java.util.Map;

public class DefineUtil {
	/**上传信息地址**/
	public static final String uploadInfoPath="http://wanw.hsxue.com/CourseWare/Android_Interface/upload.ashx";
	/***文件路径**/
	public static final String downFileList = "http://wanw.hsxue.com/CourseWare/Android_Interface/GetFileList.ashx";
	public static final String downFilePath = "http://down.hsxue.com/kejian/";
	public static final String getTestCountPath ="http://wanw.hsxue.com/courseware/android_Interface/GetTestCount.ashx";
	
	public final static String getServerTimeUrl="http://port.hsxue.com/android_v5/appinterface/GetServerTime.ashx";
	
	/**
	 * Not final, so reassigning it changes the directory name for all later readers.
	 */
	public static String DIR = "ZXBv5";
	public static boolean isDownFile = false;

	/** 老师跟学生key**/
	public static final String USER_NAME = "username";	
	public static final String STUDENT_ID = "student_id";	
	public static final String CLASS_ID = "class_id";
	public static final String GRADE = "grade";
	/**更新是否成功*/
	public static final String UPDATE_IS_SUCCESS = "update_is_success";
	/** 课分布版本 **/
	public static final String UPDATE_FILE_DATE = "update_file_date";
	
	/** 年级**/
	public static final String GRADE_ONE = "G04";
	/**
	 * Grade codes run one after another from G04 (GRADE_ONE) to G15 (GRADE_HIGH_THREE), so the
	 * digits are not the grade number itself.
	 */
	public static final String GRADE_TWO = "G05";
	public static final String GRADE_THREE = "G06";
	public static final String GRADE_FOUR = "G07";
	public static final String GRADE_FIVE = "G08";
	public static final String GRADE_SIX = "G09";
	public static final String GRADE_PRI_ONE = "G10";
	public static final String GRADE_PRI_TWO = "G11";
	public static final String GRADE_PRI_THREE = "G12";
	public static final String GRADE_HIGH_ONE = "G13";
	public static final String GRADE_HIGH_TWO = "G14";
	public static final String GRADE_HIGH_THREE = "G15";
	// 科目
	public static final int SUBJECT_ALL = 0;
	/**
	 * Subject codes run from 1 to 9, and 0 is kept for SUBJECT_ALL.
	 */
	public static final int SUBJECT_ENGLISH = 1;
	public static final int SUBJECT_CHINESE = 2;
	public static final int SUBJECT_MATH = 3;
	public static final int SUBJECT_HISTORY = 4;
	public static final int SUBJECT_POLITICS = 5;
	public static final int SUBJECT_PHYSICS = 6;
	public static final int SUBJECT_CHEMISTRY = 7;
	public static final int SUBJECT_GEOGRAPHY = 8;
	public static final int SUBJECT_BIO = 9;
	
	// 模块
	public static final int ZSDFX_FLAG = 8;
	/**
	 * Module flags are not consecutive (8, 10, 12, 90, 100, 200), so they can't serve directly as
	 * array indexes.
	 */
	public static final int CSJL_FLAG = 10;
	public final static int CTB_FLAG = 200;
	public final static int NLFX_FLAG = 100;
	public final static int JBQX_FLAG = 90;
	
	public final static int DZXY_FLAG = 12;
	
	public static final String RIGHT_NUM = "right_num";
	
	/**
	 * The function codes skip 6, so FUNCTION_DZXY is 7.
	 */
	public static final int FUNCTION_YDSL = 1;
	public static final int FUNCTION_JCCK = 2;
	public static final int FUNCTION_NLTS = 3;
	public static final int FUNCTION_DTPX = 4;
	public static final int FUNCTION_ZHXL = 5;
	public static final int FUNCTION_DZXY = 7;
	public static final String TODAY_DATE = "today_date";
	
	public static final String TBX_UPDATE_DATE = "tbx_update_date";
	public static final String TTL_UPDATE_DATE = "ttl_update_date";
	
	public static final String DB_NAME = "course.db";
		
	public static final String LOGIN_DATA = "moon";
	
	/**
	 * Created empty when the class loads and shared by the whole process; entries stay until
	 * something removes them.
	 */
	public static Map<Integer, String> versionMap = new HashMap<Integer, String>();

}
