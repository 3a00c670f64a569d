/*
 * Gathers the app's fixed values in one place: names of stored settings and request parameters,
 * eight-digit operation codes sent with server requests, server response codes, province codes,
 * cache sizes and storage paths. Almost every member is a static final constant that other code
 * reads by name. CLASSNAME, results, DONING, HW_DONE, HW_TODO and JINGDU are instead mutable
 * statics that start at null or 0 and serve as shared state. EXT_PATH, and CACHE_DIR built from
 * it, are computed once from Android's external storage directory when the class is first loaded.
 */
package com.bribetor.emp.constant;

import android.os.Environment;

/**
 * Every member is static, so callers reach each value by class name and never need an instance.
 */
public class Constant {
	/**
	 * The value names the activity package, which is not the package this class lives in.
	 */
	public  static final String  PACKAGE_NAME = "com.bribetor.emp.activity";
	
	/** tvm server */
	public static final String TVM_SERVER = "http://service.tvmining.com/";
	   
	/** 网络连接超时时间 */
	public static final int CONNECTION_TIMEOUT = 15000;
	/** 省份编码key **/
	public final static String PROVINCE_CODE = "provinceCode";
	
	/** 我的课程文件夹 */
	public static final String SYSTEM_AUTH_FOLDER = "/sdcard/emp/yxtrhb/";
	/** 全局用户ID **/
	public final static String USER_ID = "user_id";
	
	/** 全局用户登录名 **/
	public final static String USER_ACCOUNT = "user_account";
	
	/** 全局登录密码 **/
	public static final String LOGIN_PWD = "login_pwd";
	/** 请求返回值 错误信息   **/
	public static final String RESPONSE_VALUE_FAILED = "-9999";
	/** 请求返回值 错误信息   **/
	public static final String RESPONSE_VALUE_ERROR = "-1000";
	
	/** 请求返回值 正确信息 **/
	public static final String RESPONSE_VALUE_SUCCESS = "0000";
	
	/** 请求返回值 验证错误 **/
	public static final String RESPONSE_VALUE_VALIDATEERROR = "-16007";
	
	/** 验证用户错误号 **/
	public static final String RESPONSE_VALUE_USERERROR = "-506";
	
	/* 系统用户类型为CRM用户 **/
	public static final String SYSTEM_USER_ROLE_CRM = "1";
	
	/* 系统用户类型为已注册用户 **/
	public static final String SYSTEM_USER_ROLE_REGISTER = "2";
	
	//获取通知公告列表
	public static final String optGetNoticeList="10115105";
	
	/** 是否自动登录 */
	public  static final String isAutoLogin = "isAutoLogin";
	/** 键（名称CTS中）*/
	public  static final String keyValue = "keyValue";
	/** 键（值CTS中）*/
	public  static final String optId = "optId";
	/*** 年级 */
	public static String CLASSNAME;
	/** 用户类型(老师(上传报错统计)) */
	public  static final String userRole = "userRole";
	/** 开始页*/
	public  static final String pageNum = "pageNum";
	/** 页大小*/
	public  static final String pageSize = "pageSize";
	/** 文件类型*/
	public  static final String fileType = "fileType";
	/**  课程难度级别 */
	public  static final String level = "level";
	/** 录制时长 1 < 30 ; > 30 0  */
	public  static final String dLevel = "dLevel";
	/** 产品id */
	public  static final String APPLICATION_ID = "YOUR_APPLICATION_ID";
	/** 产品key*/
	public  static final String APPLICATION_KEY = "YOUR_APPLICATION_KEY";
	/** 考试id */
	public  static final String examId = "examId";
    /** 班级id */
    public  static final String classId = "classId";
    /** 开始时间 */
    public  static final String startTime = "startTime";
    /** 结束时间 */
    public  static final String endTime = "endTime";
    
	/** 流量提示 是否定制 状态值  success : 定制  fail : 没有定制*/
	public  static final String isPayment_flag = "isPayment_flag";
	/** 是否需要确认 true：确认false：不在确认*/
	public  static final String isMicroblog = "isMicroblog";
	/** 是否为流量用户 true：是 false：不是*/
	public  static final String isSMS = "isSMS";
	/** 回放课程id**/
	public static final String courseID = "courseID";
	/** 回放课程班级id**/
	public static final String classID = "classID";
	/** 录音时长*/
	public static final String voiceDuration = "voiceDuration";
	/** 内容*/
	public static final String content = "content";
	//学期学科及开始结束时间
	public static final String optGetHomeworkDetail = "10102106";
	//学生作业完成状态
	public static final String optGetHomeworkprogress = "10102105";
	//学生作业进度详情
	public static final String optchangeHomeworkDetail = "10102107";
	//学生作业趋势
	public static final String optGetHomeworkAnimation = "10102108";
	//通讯录（同事）
	public static final String getContactTongshi = "10105101";
	/**
	 * Together with getContactTongshi and getContactJiazhang, this gives one operation code per
	 * contact list.
	 */
	public static final String getContactClass = "10105102";
	public static final String getContactJiazhang = "10105103";
	/** 省份编码 */
	public static final String provinceCode = "provinceCode";
	
	/** 是否记住密码 **/
	public static final String isRembpwd = "isRembpwd";  
	/**
	 * Key for the agreement flag; the v2shp_ variant below is a separate key, so a value stored
	 * under one is never read back through the other.
	 */
	public static final String isAgreement = "isAgreement";
	// 共享文件key 
	public static final String v2shp_isAgreement = "v2shp_isAgreement";
	/**
	 * The v2shp_ prefix keeps these keys apart from the unprefixed isRembpwd and isAutoLogin keys.
	 */
	public static final String v2shp_rembpwd_login="v2shp_rembpwd_login";
	public static final String v2shp_auto_login = "v2shp_auto_login";

	/*** 内存卡路径 */
	public final static String EXT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** 小图缓存图地址  **/
	public static final String CACHE_DIR = EXT_PATH + "/emp/imagephoto";
	/** 内存型缓存器容量 **/
	public static final int LRU_MAXSIZE = 8*1024*1024;
	/** 硬盘缓存器容量 **/
	public static final int CAPACITY = 10*1024*1024;
	
	/** 云平台安全认证码  **/
	public static final String GREENNET_APPCODE="YOUR_GREENNET_APPCODE";
	
	/**接口权限编号**/
	public static final String GREENNET_OPTID="10124101";
	
	/****宁夏省编码  ***/
	public static final String NX_PROVINCE_CODE = "64000000";
	
	/*****甘肃省编码 *****/
	public static final String GS_PROVINCE_CODE = "62000000";
	
	/****青海省编码    ***/
	public static final String QH_PROVINCE_CODE = "63000000";
	
	/**** 江苏省编码   *****/
	public static final String JS_PROVINCE_CODE = "32000000";
	
	/**** 四川省编码   *****/
	public static final String Sichuan_PROVINCE_CODE = "51000000";
	
	/**** 河北省编码   *****/
	public static final String HB_PROVINCE_CODE = "13000000";
	
	/**** 陕西省编码   *****/
	public static final String Shanxi_PROVINCE_CODE = "61000000";
	
	/**** 通讯录老师分级   *****/
	public static final int CONTACT_GROUP_TEACHER = 1;
	/**
	 * Contact groups run 1 for teacher, 2 for student and 3 for parent, so 0 belongs to no group.
	 */
	public static final int CONTACT_GROUP_STUDENT = 2;
	public static final int CONTACT_GROUP_PARENT = 3;
	public static final String  CONTACT_SELEDTED = "contact_selected";
	/**
	 * 用户角色：3老师，4家长
	 */
	public static final String USER_ROLE_TEACHER = "3";
	/** InitGlobalUserInfo compares getRoleId() against the parent value "4". */
	public static final String USER_ROLE_PARENT = "4";
	/* 最后一次登录的角色 **/
	public final static String LAST_ROLE_TYPE = "last_role_type";
	/* 最后一次登录的subclassid **/
	public final static String LAST_ROLE_SUBCLASS = "last_role_subclass";
	/* 最后一次选择的省份 **/
	public final static String LAST_CHOSEN_PROVINCE = "last_chosen_province";
	/****  通过IM方法进行推送   *****/
	public static final String EMP_MESSAGE_PUSH_INFO = "emp_message_push_info";
	
	/**
	 * The value "USER_NAME" differs from DefineUtil.USER_NAME ("username"), so the two constants
	 * address different entries.
	 */
	public static final String USER_NAME = "USER_NAME";
	//消息中心开关
	public static final String MESSAGE_SWITCH = "message_switch";
	//推送标识
	public static final String MESSAGE_PUSH_DEVICE_TOKEN = "message_push_device_token";
	//消息中心开关标识
	public static final String MESSAGE_SWITCH_TAG = "message_switch_tag";
	public static final String MESSAGE_PUSH_BIND_USER = "0";
	
	/*** 易信群组接口======start ***/
    
    /** 获取token **/
    public static final String optYixinGetToken = "10119102";
    public static final String optYixinGetTokenYixinClassInfo = "10119103";
	/**
	 * Request key whose value is plain "timestamp", without the yixin prefix.
	 */
	public static final String yixinTimestamp = "timestamp";
    
    /** 获取群信息 **/
    public static final String optYixinGetYixinClassInfo = "10119101";
	
	/*** 易信群组接口======end ***/
    
    public static final String EducationUpdatepwd ="10100119";
    
    /**
     * 新版登录接口(带版本检测)
     */
    public static final String optLogin = "10100106";

	/** 考勤类型 **/
	public static final int ATTENDANCE_STUDENT = 1;
	public static final int ATTENDANCE_TEACHER = 2;

	/** 处理结果 **/
	public static final int RESULT_OK = 1000;
	/**
	 * These are int codes, while the RESPONSE_VALUE_* codes above are strings, so the two kinds
	 * are never compared with each other directly.
	 */
	public static final int RESULT_Fail = 2000;
	/**
	 * Mutable and 0 until assigned, which equals neither RESULT_OK (1000) nor RESULT_Fail (2000),
	 * so an unset result reads as neither outcome.
	 */
	public static int results;

	/**
	 * These four are non-final and start as null, so a read before any assignment gets null.
	 */
	public static String DONING;
	public static String HW_DONE;
	public static String HW_TODO;
	public static String JINGDU;

	/**
	 * The stored key is the value "SYNC_CONDITION_INDEX", not the field name.
	 */
	public static final String SYNC_CONDITION_XML = "SYNC_CONDITION_INDEX";
	/**
	 * The gap between the two words is U+3000, the full-width ideographic space, not an ASCII
	 * space, and it goes out as part of the string.
	 */
	public static final String USER_AGENT = "tvm/Platform\u3000Android";
	public static final String USER_GRADE_DATA = "UserGradeData";
	public static final String USER_GRADE_DATA_FILE = "UserGradeDataFile";
	/**
	 * Holds the same text as userRole, so both names address one key.
	 */
	public static final String USER_ROLE = "userRole";

	/** 请求参数key **/
	public static final String areaCode = "areaCode";
	/**
	 * Most values match their field names, but userPassword sends "password" and userloginName
	 * sends "loginName".
	 */
	public static final String infoType = "infoType";
	/**
	 * The spelling "proviceCode" differs from provinceCode, so this names a separate parameter.
	 */
	public static final String proviceCode = "proviceCode";
	public static final String roleId = "roleId";
	public static final String sendTime = "sendTime";
	public static final String smsType = "smsType";
	public static final String studentId = "studentId";
	public static final String subject = "subject";
	public static final String title = "title";
	public static final String totalpage = "totalpage";
	public static final String userId = "userId";
	public static final String userPassword = "password";
	public static final String userloginName = "loginName";
 }
