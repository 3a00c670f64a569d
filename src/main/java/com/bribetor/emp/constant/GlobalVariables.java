/*
 * Keeps the app's process-wide session state in public static fields: the logged-in user, role,
 * class and student, client update details, screen size, unread-message counters, caches, filter
 * lists and various flags. After login, InitGlobalUserInfo writes the user, role and class fields,
 * and other code reads or overwrites them directly, because there are no accessors. Fields without
 * an initializer start as null, 0 or false, so a read before login gets those defaults.
 */
package com.bribetor.emp.constant;

import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;

import com.bribetor.emp.entity.AppInfo;
import com.bribetor.emp.entity.AppInfos;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ExameSecondInfo;
import com.bribetor.emp.entity.HomeWorkProgress;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.entity.UserInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state here is static, so it lasts as long as the process and every screen sees the same
 * values.
 */
public class GlobalVariables {
	
	/**
	 * Two separate app-info holders, both null until assigned.
	 */
	public static AppInfos appinfos;
	public static AppInfos appinfojxhd;
	/**
	 * Index of the selected exam entry, starting at 0, the first position.
	 */
	public static int POSITON_EXAME = 0;
	// 手机端注册后，需要重新登陆
	public static boolean IS_LOGIN = false;
	public static boolean IS_PAY = false;
	//消息中心
	public static boolean flagpopwindow = true;
	public static boolean requestflag = true;
    //是否添加对方为通讯录好友
    public static Boolean isready = false;
    /**
     * These are boxed Boolean, not boolean, so if null is ever assigned, using the field in a
     * condition throws NullPointerException on unboxing.
     */
    public static Boolean isxiaoyituijian = false;
    //是否在安装易信
    public static Boolean isYXinstalling = false;
    
	//判断当前是否是设置界面
	public static boolean SETTING_FLAG = true;
	
	/** 应用CODE **/
	public static String APP_ID = "10";
	
	/** 用户所在的省份编码 */
	public static String PROVINCE_CODE;
	
	/**教学云学校ID**/
	public static String JIAOXUEYUN_SCHOOL_ID;
	
	/** 用户登录帐号 **/
	public static String USER_ACCOUNT;

	/** 用户ID **/
	public static String USER_ID;
	
	/** 用户ID **/
	@Deprecated
	public static String YXT_USER_ID;
	
	/** 用户角色 Id **/
	public static String YXT_USER_IDPARENT;
	/**  用户头像 */
	public static String YXT_USER_USERHEAD;
	
	/** 用户密码 **/
	public static String PWD;

	
	/** 学生code **/
	public static String STUDENT_CODE;
	
	/** 家长关联的子账号 **/
	public static String CHILD_ACCOUNT;
	
	/** 学生姓名 **/
	public static String STUDENT_NAME;
	
	/** 班级编码 **/
	public static String CLASS_CODE;
	
	/** 班级名称 **/
	public static String CLASS_NAME;
	/**班级名称版本*/
	public static String leverVersion;
	
	/** 客户端更新版本 **/
	public static String CLIENT_VER;
	public static String CLIENT_UPD_VER;
	/** 客户端更新内容描述 **/
	public static String CLIENT_UPD_DESC;
	/** 客户端更新类型 **/
	public static String CLIENT_UPD_LX;
	/** 用户角色类型 */
	public static String ROLE_TYPE;
	/** 用户角色 */
	public static String USER_ROLE;
	/** 客户端更新操作系统 **/
	public static String CLIENT_SYS;
	/** 客户端更新机型 **/
	public static String CLIENT_MODEL;
	/** 客户端更新地址 **/
	public static String CLIENT_UPD_URL;
	
	/** 用户信息 **/
	public static UserInfo userInfo;
	/** 当前班级信息 **/
	public static ClassInfo classInfo;
	
	public static String Authentication_Token;
	// 通讯录、聊天图片地址
	public static String USER_IMAGE_FILEPATH;
	public static int setPosition;
	/** 内容key **/
	public static String cachename;
	/** 内容position **/
	public static String cacheposition;
	/**缓存名称**/
	public static String huancunName;
	public static ArrayList<HomeWorkProgress> homeworkprogresslist;
	public static ArrayList<HomeWorkProgress> homeworkprogresslistclient;
	/***优先程度缓存**/
	public static String cachehomeworkprogress;
	//进入阅兵、考核二级页面回放返回判断条件
	/** 二级页面 listView**/
	public static BaseAdapter adapter;
	public static ArrayList<ExameSecondInfo> exameseconeinfo;
	public static String backClassSchoolType; 
	/**  0回到校长  1 回到老師   空 失败*/
	public static String infoType; 
	/* 云平台静态数据   */
	public static ResInfo MSG_CENTER_INIT;
	
	/** 图标管理器 **/
	public static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/** 接收handler的消息，知道加载的是那块的头像 **/
	public static int Action_down_value = 0;
	
	/** 知识分享频道默认加载的数据。初进后或者点击界面刷新的时候 **/
	public static String knowledgeAttach = "";
	/** 类容分享默认加载的数据。初进后或者点击界面刷新的时候 **/
	public static String knowledgeclassToclassAttach = "";
	/** 下载视频默认加载的数据。初进后或者点击界面刷新的时候 **/
	public static String videoDownloadAttach = "";
	/** 回放课程默认加载的数据。初进后或者点击界面刷新的时候 **/
	public static String videoBackclassAttach = "";
	
	public static boolean IS_VIDEO_DOWNLOADING = false;
	public static boolean IS_VIDEO_SHOW_OR_DOWNLOAD = false;
	
	public static boolean IS_APK_DOWNLOADING = false;
	/** 手机屏幕的宽度 **/
	public static int WIDTH = 0;

	/** 手机屏幕的高度 **/
	public static int HIGH = 0;
	  
	
	/**判断删除是否是点击删除*/
	
	public static boolean isDeletePhoto = false;
	public static boolean isDeleteVideo = false;
	/** 标记是否点击删除图片 **/
	public static Map<Integer,String> mapPhotoInfo = new HashMap<Integer, String>();
	/** 标记是否点击删除视频 **/
	public static Map<Integer,String> mapPhotoVideo = new HashMap<Integer, String>();
	/***获取消息中心轮询*/
	public static int NotifierUnReadMsgCount = 0;
	/**
	 * A string count kept apart from the int NotifierUnReadMsgCount; nothing links them, so
	 * updating one leaves the other unchanged.
	 */
	public static String MSGUNREADNUMBER;
	/**
	 * Starts as an empty string, not null, so a read before any page count is set gives "".
	 */
	public static String totalpage = "";
	public static int pageNumup = 0;
    public static String NotifierUnReadMsgId = "";
    public static int NOTIFICATION_ID = 10001;
    
    /**
     * Created empty when the class loads; each element is a string-to-string map.
     */
    public static List<Map<String , String>> MUTI_MSG_LIST = new ArrayList<Map<String , String>>();
	
	/*** 知识分享、类容分享、下载视频、回放课程筛选  */
    
    /**
     * 存储匹配的课时列表(3个list)
     * */
  	public static ArrayList<HashMap<String, Object>> itemListNumbers;
  	/**
  	 * 存储匹配的课时列表(3个list)
  	 * 数据格式为：“1,2,3,4,5”
  	 * */
	public static ArrayList<HashMap<String, Object>> netWorkitemListNumber;
	
	/**
	 * These preference names are non-final, so assigning one changes the name every later reader
	 * uses.
	 */
	public static String KNOWLEDGE_CONDITION_COURSE_XML = "KNOWLEDGE_CONDITION_COURSE_XML";
	
	/** 存储匹配的册数  **/
	public static String KNOWLEDGE_CONDITION_XML = "KNOWLEDGE_CONDITION_XML";
	
	/** 存储匹配的年级  **/
	public static String  KNOWLEDGE_CONDITION_GRADE_XML = "KNOWLEDGE_CONDITION_GRADE_XML";
	
	
	
	/** 学方法桌面组件 广播   **/
	public static String DESKTOP_XUEFANGFA_WIDGET_BROADCAST_SUCCESS = "com.bribetor.emp.xuefangfa.success";
	
	/**
	 * Broadcast action strings are non-final, so sender and receiver agree only while neither
	 * field is reassigned.
	 */
	public static String DESKTOP_XUEFANGFA_WIDGET_BROADCAST_FAILE = "com.bribetor.emp.xuefangfa.faile";
	
	public static String DESKTOP_XUEFANGFA_WIDGET_BROADCAST_SUCCESS_EXIT = "com.bribetor.emp.xuefangfa.success.exit";
	
	/****  云平台 应用信息    */
	public static AppInfo APP_INFO; 
}
