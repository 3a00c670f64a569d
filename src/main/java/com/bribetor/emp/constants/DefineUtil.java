/*
 * Holds the app-wide constants other classes read: numeric function and record flags, subject
 * codes, grade code strings, key-name strings and server endpoint addresses. Almost all are final.
 * isDownFile, DIR and versionMap are plain static fields, so any class can change them and every
 * reader in the process sees the change.
 */
package com.bribetor.emp.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义项目中用到的常量
 */
public class DefineUtil {

	/**
	 * Function codes run 1 to 5 and then 7; no constant here uses 6, so a switch over these values
	 * needs no case for it.
	 */
	public static final int FUNCTION_YDSL = 1;// 名师一对一
	public static final int FUNCTION_JCCK = 2;// 同步精准测查
	public static final int FUNCTION_NLTS = 3;// 能力特色
	public static final int FUNCTION_DTPX = 4;// 单题精析
	public static final int FUNCTION_ZHXL = 5;// 综合训练
	public static final int FUNCTION_DZXY = 7;//同步系统视频



	/**
	 * Each value is the key text itself, so changing a value here changes what is looked up under
	 * that key everywhere it is used.
	 */
	public static final String USER_NAME = "username";
	public static final String LOGIN_DATA = "moon";//用户登录的数据
	
	public static final String DB_NAME = "course.db";
	
	/**
	 * The record flags are distinct ints (10, 8, 90, 12, 100, 200), so they can sit side by side
	 * as switch cases without clashing.
	 */
	public static final int CSJL_FLAG = 10; // 测试记录
	public static final int ZSDFX_FLAG = 8; // 知识点分析
	public static final int JBQX_FLAG = 90; // 解不清楚

	public static final int DZXY_FLAG = 12;//同步系统视频
	public static final int NLFX_FLAG = 100;//能力分析

	public static final int CTB_FLAG = 200; //错题本
	public static final String CLASS_ID = "class_id";
	//数据库中存储的年级代码
	public static final String GRADE = "grade";
	/**
	 * Grade codes are compared as text. From GRADE_ONE to GRADE_HIGH_THREE they run G04 through
	 * G15, all the same length, so a plain string comparison of two codes follows the same order
	 * as these constants.
	 */
	public static final String GRADE_ONE = "G04";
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
	
	public static final String STUDENT_ID = "student_id";

	/**
	 * Starts false and nothing in this class changes it; because it is a static field, any write
	 * is seen by every reader in the process.
	 */
	public static boolean isDownFile = false;// 判断是否下载文件

	/**
	 * SUBJECT_ALL is 0 and the single subjects run 1 to 9 without gaps, so a subject code can
	 * index a ten-slot array directly.
	 */
	public static final int SUBJECT_ALL = 0; // 全部
	public static final int SUBJECT_ENGLISH = 1; //英语
	public static final int SUBJECT_CHINESE = 2; //语文
	public static final int SUBJECT_MATH = 3; //数学
	public static final int SUBJECT_HISTORY = 4; //历史
	public static final int SUBJECT_POLITICS = 5; //政治
	public static final int SUBJECT_PHYSICS = 6; //物理
	public static final int SUBJECT_CHEMISTRY = 7; //化学
	public static final int SUBJECT_GEOGRAPHY = 8; //地理
	public static final int SUBJECT_BIO = 9; //生物

	public static String DIR = "ZXBv5";

	public static final String downFilePath = "http://down.edu-portal.example/kejian/";
	public static final String uploadInfoPath = "http://wanw.edu-portal.example/CourseWare/Android_Interface/upload.ashx";
	public static final String downFileList = "http://wanw.edu-portal.example/CourseWare/Android_Interface/GetFileList.ashx";
	/**
	 * Starts empty and is not filled here; whatever is put in it is shared by the whole process
	 * for its lifetime.
	 */
	public static Map<Integer, String> versionMap = new HashMap<Integer, String>();
	public static final String getServerTimeUrl = "http://port.edu-portal.example/android_v5/appinterface/GetServerTime.ashx";
	/**
	 * These key names are all different from one another, so values filed under them do not
	 * overwrite each other.
	 */
	public static final String TODAY_DATE = "today_date";
	public static final String TBX_UPDATE_DATE = "tbx_update_date";
	public static final String TTL_UPDATE_DATE = "ttl_update_date";
	public static final String UPDATE_FILE_DATE = "update_file_date";
	public static final String UPDATE_IS_SUCCESS = "update_is_success";
	public static final String getTestCountPath = "http://wanw.edu-portal.example/courseware/android_Interface/GetTestCount.ashx";
	public static final String RIGHT_NUM = "right_num";

}
