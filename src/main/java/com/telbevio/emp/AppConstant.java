/*
 * Holds the app-wide constants: numeric codes for stages, handler messages and request methods,
 * cache paths under external storage, endpoint URLs on the sync service, user-facing error texts,
 * and keys for events and intents. Most URLs are built at class load by appending an API path to
 * HTTP_HAOTB. Several teacher endpoints spell out the full address instead, so changing the host
 * means editing both forms. Every field is static, and only DEBUG is not final.
 */
package com.telbevio.emp;

import android.os.Environment;

public class AppConstant {
	public static final int ONE = 1;
	public static final int ZERO = 0;
	/**
	 * Stage ids are ordered low to high: primary 1, middle 2, high 3.
	 */
	public static final int HIGH_STAGE_ID = 3;
	public static final int MIDDLE_STAGE_ID = 2;
	public static final int PRIMARY_STAGE_ID = 1;
	

	public static final int CLIENT_TYPE = 0;

	/*
	 * Debug
	 */
	public static boolean DEBUG = true;

	/**
	 * Handler message codes for image upload. Failure is -1 and success is derived as -1 + 14 =
	 * 13, so the two codes never collide.
	 */
	public static final int UPLOAD_PIC_FAIL_WHAT = -1;
	public static final int UPLOAD_PIC_SUCESS_WHAT = UPLOAD_PIC_FAIL_WHAT + 14;
	/*
	 * 文件的缓存目录
	 */
	public static final String PROVISIONAL_PATH = Environment.getExternalStorageDirectory() + "/iwrong/cache/";

	/*
	 * mp3下载缓存资料
	 */
	public static final String MP3_SAVE = Environment.getExternalStorageDirectory() + "/iwrong/cache/mp3/";

	public static final String DIR_ROOT = "/";

	public static final String FILE_NAME = "crop_cache.jpg";

	public static final String FILE_MONTAGE_NAME = "crop_cache2.jpg";

	/**
	 * Base address of the sync service. The upload, question, knowledge, login and user URLs
	 * further down are concatenated onto it.
	 */
	public static final String HTTP_HAOTB = "http://www.sync-service.example";

	public static final String UPYUN_UPLOAD_HEAD = "avatar/";

	public static final String UPYUN_UPLOAD_WRONG = "questiones/";

	/**
	 * Request method codes 0, 1 and 2. REQUSET_POST_NOT_PARAMETERS further down continues the same
	 * series with 3.
	 */
	public static final int REQUSET_GET = 0;
	public static final int REQUSET_POST = 1;
	public static final int REQUSET_PUT = 2;

	/**
	 * Key named msg. The service replies parsed in TYHTBService also carry their payload in a
	 * field called msg.
	 */
	public static final String REQUEST_FAILE_REASON_KEY = "msg";

	/**
	 * User-facing Chinese messages, one for each exception kind named by its constant, plus one
	 * for a request with too few parameters.
	 */
	public static final String NULLMESSAGEEXCEPTION = "抱歉，程序出错了";
	public static final String SOCKETEXCEPTION = "网络连接出错，请重试";
	public static final String NULLPOINTEREXCEPTION = "抱歉，远程服务出错了";
	public static final String UNKNOWNHOSTEXCEPTION = "连接远程地址失败";
	public static final String SOCKETTIMEOUTEXCEPTION = "连接超时，请重试";
	public static final String CONNECTEXCEPTION = "无法连接到网络";
	public static final String CLIENTPROTOCOLEXCEPTION = "Http请求参数错误";
	public static final String MISSINGPARAMETERS = "参数没有包含足够的值";

	/**
	 * Result codes are kept as strings rather than ints, so compare them with equals, not ==.
	 */
	public static final String REQUEST_SUCESS = "0";
	// 缺少参数
	public static final String REQUEST_LOST = "1";
	// 请求失败或错误
	public static final String REQUEST_FAILE = "-1";
	/**
	 * USER_NAME and BUCKET_NAME share the value iwrong, which also names the cache folder in the
	 * paths above.
	 */
	public static final String USER_NAME = "iwrong";

	public static final int REQUSET_POST_NOT_PARAMETERS = 3;

	public static final String BUCKET_NAME = "iwrong";

	public static final String SPINNER_DEFAULT_SELECTTION = "请选择";

	public static final String ENGLISH_NAME = "英语";

	public static final String PHYSICS_NAME = "物理";

	public static final String MATH_NAME = "数学";

	public static final String CHEMSITRY_NAME = "化学";

	// 自定义统计事件名

	public static final String TEVENT_LIST_WRONG = "MyListWrongActivity";
	public static final String TEVENT_LISTVIEW_FRAGMENT = "WrongListViewlList";
	public static final String TEVENT_ADD_IWRONG_ACTIVITY = "AddTopicActivity";

	/*
	 * 类型参数
	 */
	public static final String TYPE = "http://www.sync-service.example/api/teacher/getUserType";

	/**
	 * Lowercase HTTP verb names, a string counterpart to the numeric REQUSET_ codes.
	 */
	public static final String RGISTER_TYPE_PUT = "put";
	public static final String RGISTER_TYPE_POST = "post";
	public static final String RGISTER_TYPE_GET = "get";

	/**
	 * Login type codes are strings: 1 for an ordinary user and 2 for a teacher.
	 */
	public static final String USER_USER_LOGIN = "1";
	public static final String USER_TEACHER_LOGIN = "2";
	/*
	 * 老师登陆参数
	 */
	public static final String TEACHER_LOGIN = "http://www.sync-service.example/api/teacher/TeacherLogin";
	/*
	 * 获取班级接口参数
	 */
	public static final String TEACHER_GET_CLASSLIST = "http://www.sync-service.example/api/teacher/getClassList";
	/*
	 * 老师获取学生列表参数
	 */
	public static final String TEACHER_GET_STUDENT_LIST = "http://www.sync-service.example/api/teacher/getStudendList";
	/*
	 * 老师得到学生的错题的数量
	 */
	public static final String TEACHER_COUNT = "http://www.sync-service.example/api/teacher/getQuestionCount";
	/*
	 * 老师得到具体学生的错题
	 */
	public static final String TEACHER_GET_GETWRONGQUESTON = "http://www.sync-service.example/api/teacher/getWrongQuestion";
	/*
	 * 老师获取登陆参数
	 */
	public static final String TEACHER_GET_LOGINCODE = "http://www.sync-service.example/api/teacher/getLoginCode";
	/*
	 * 老师获取登陆类型信息参数
	 */
	public static final String TEACHER_GET_USERTYPE = "http://www.sync-service.example/api/teacher/getUserType";
	/*
	 * 根据当前姓名查询
	 */
	public static final String SEARCH_TOPIC_BY_USERNAME = "全部";

	/*
	 * 在线帮助手册
	 */
	public static final String MANUAL_ONLINE = "http://help.manual.example";

	/*
	 * 上传图片
	 */
	public static final String UPLOAD_PIC_URL = HTTP_HAOTB + "/api/question/uploadimg";
	
	/*
	 * 上传错题
	 */
	public static final String UPLOAD_TOPIC_URL = HTTP_HAOTB + "/api/question/syndata";
	
	/*
	 * 告警题目
	 */
	public static final String ALERT_TOPIC_URL = HTTP_HAOTB + "/api/questionbank/updateQuestion";
	
	/*
	 * 删除题目
	 */
	public static final String QUESTION_DELETE_URL = HTTP_HAOTB + "/api/questionbank/delQuestion";
	
	/*
	 * 获取知识点
	 */
	public static final String KNOW_URL = HTTP_HAOTB + "/api/knowledge/getKnowledge";
	
	/*
	 * 登陆
	 */
	public static final String HAOTB_LOGIN_URL = HTTP_HAOTB + "/api/user/extrayxtlogin";
	
	/*
	 * 完善用户信息
	 */
	public static final String IMPROVE_INFO = HTTP_HAOTB + "/api/user/userinformationyxt";
	
	/*
	 * 获取用户信息
	 */
	public static final String GET_USERINFO_URL = HTTP_HAOTB + "/api/user/getuserinfo";
	
	/*
	 * 获取统计信息
	 */
	public static final String GET_STAT_INFO = HTTP_HAOTB + "/api/question/statistics";
	
	/**
	 * 查询题目
	 */
	public static final String QUESTIONS_URL = HTTP_HAOTB + "/api/question/getquestions";
	
	/*
	 * 获取单题信息
	 */
	public static final String QUESTION_URL = HTTP_HAOTB + "/api/question/getquestionbyid";

	/*
	 * 获取单题相似信息
	 */
	public static final String SAME_URL = HTTP_HAOTB + "/api/similar/getSimilarList";
	
	public static final int ACTIVITY_LEVEL_1 = 1;
	public static final int ACTIVITY_LEVEL_2 = 2;

	public static final int DOWNLOAD_SERVICE = 3;
	
	/**
	 * Custom action string for an intent.
	 */
	public static final String IWRONG_IMAGE_ACTIN = "com.xgr.iwrong_online.action";
	
	public static final String INTENT_TYPE = "type_value";

}
