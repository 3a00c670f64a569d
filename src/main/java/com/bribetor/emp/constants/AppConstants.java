/*
 * Gathers the app-wide key strings, codes, folder paths and broadcast actions that other classes
 * read, together with a few non-final static fields that act as process-wide shared state. The
 * final String and int literals are compile-time constants and are inlined into callers, while the
 * mutable fields (flags, lists, tokens) are read and written at run time by whatever code touches
 * them. Loading the class evaluates APP_SHARE_CONTENT, which reads the application context, so
 * whatever first initializes this class must run after that context exists.
 */
package com.bribetor.emp.constants;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.entity.Km;
import com.bribetor.emp.entity.Nj;
import com.cytalix.empactivity.bean.ExameSecondInfo;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
    public static final String HB_ACTIVITY_SHARE = "42";// 42.活动分享
    public final static String EMP_PACK = "com.bribetor.emp.activity";// 公共包名
    /** 易信接入参数 **/
    public final static String YXT_WEBSITE_URL = "http://www.vendor-b.example";
    public final static String YXT_APK_NAME = "yxt.apk";
    public final static String YIXIN_CODE = "109";
    public final static String YIXIN_APPID = "YOUR_YIXIN_APPID";
    public final static String YIXIN_ACTIVITY = "im.yixin.activity.WelcomeActivity";
    public final static String YIXIN_DOWNLOAD_URL = "http://yixin.dl.126.net/update/installer/yixin.apk";
    public final static String YIXIN_PACK_NAME = "im.yixin";

    /**
     * Paired with ALLOW_COMMENT_SWITCH_TAG, as each *_SWITCH name below is with its *_TAG name;
     * the literal text is what callers match on, so editing it changes the key itself rather than
     * just a label.
     */
    public final static String ALLOW_COMMENT_SWITCH = "allow_comment_switch";

    public final static String ALLOW_COMMENT_SWITCH_TAG = "allow_comment_switch_tag";

    public final static String HIDE_NO_SWITCH = "hide_no_switch";

    public final static String HIDE_NO_SWITCH_TAG = "hide_no_switch_tag";

    public final static String MESSAGE_SWITCH = "message_switch";

    public final static String MESSAGE_SWITCH_TAG = "message_switch_tag";

    // 默认的学校ID
    public final static String DEFAULT_SCHOOL_ID = "00000000-0000-0000-0000-00000000000S";

    public final static String SHARE_URL = "share.platform-a.example";
    public final static String SHORT_DOWNLOAD_URL = "http://t.cn/RhzoOKR";

    /**
     * Pairs with ATTENDANCE_STUDENT = 1 further down; the two attendance codes must stay distinct
     * for a caller to tell teacher from student settings.
     */
    public final static int ATTENDANCE_TEACHER = 2; // 考勤设置-教师

    public final static String SYNC_CONDITION_XML = "SYNC_CONDITION_INDEX";
    /**
     * Not final and never initialized here, so it is null until some caller assigns a list;
     * readers must handle null.
     */
    public static ArrayList<ExameSecondInfo> exameseconeinfo;

    /**
     * 广告用的常量
     */
    public static final String SX_OPEN_CLASS_CODE = "50";//山西本部开放课堂广告code
    public static final String SX_OPEN_CLASS_TOKEN = "YOUR_OPEN_CLASS_TOKEN";//山西本部开放课堂广告token
    /**
     * Non-final, so any screen can overwrite the default of 2 at run time and every later reader
     * sees the new value.
     */
    public static int LISTVIEW_SELECTION_VALUE = 2;// ListView从锁屏返回后，定位到刷新前的记录处
    // 是否需要刷新主界面
    public static boolean IS_REFRESH_MAIN = false;
    // 是否需要刷新通讯录
    public static boolean IS_REFRESH_MAIL_LIST = false;
    public static final String VITAMIO_DOWNLOAD_URL = "http://dl.vendor-b.example/Public/Download/Recommend/Vitamio.apk";
    public static final String BACK_CLASS = "59";// 同步到班级code
    /**
     * Like njList below, starts null and is filled only when some caller assigns it.
     */
    public static List<Km> kmList;// 单册board科目信息
    public static List<Nj> njList;// 单册board年级信息
    /**
     * Three sibling operation codes that differ only in their last two digits (01, 02, 03), so
     * each must keep its exact text.
     */
    public final static String optYixinGetYixinClassInfo = "10119101";
    public final static String optYixinGetToken = "10119102";
    public final static String optYixinGetTokenYixinClassInfo = "10119103";
    public final static String courseID = "courseID";
    public final static String areaCode = "areaCode";
    public final static String optId = "optId";
    /**
     * The field name and its value differ: the key sent is "timestamp", not "yixinTimestamp".
     */
    public final static String yixinTimestamp = "timestamp";
    /**
     * Mutable login flag shared across the process; it starts false and is changed only by code
     * that assigns it.
     */
    public static boolean IS_LOGIN = false;

    // 开放课堂ID
    public static final String BEIJINGSIZHONG_ID = "20150731095221";
    public static final String XINDONGFANG_ID = "20150722155106";

    // 微功号对话发送普通消息的APP_KEY
    public final static String MICRO_GATEWAY_CODE = "100";

    // 是否已获取启动规则
    public static Boolean isready = false;
    /**
     * Declared as boxed Boolean, like isready above; if either is ever set to null, testing it in
     * an if unboxes it and throws NullPointerException.
     */
    public static Boolean isxiaoyituijian = false;//是否是校园（true）还是教学园（false），主要用于缓存啊

    // SharePreference相关：登录
     public final static String LOGIN_FILE_NAME = "v2shp_auto_login";
    public final static String LOGIN_AREA_CODE = "loginAreaCode";
    public final static String LOGIN_PROVINCE_CODE = "provinceCode";
    // SharePreference相关：登录用户名和密码
    public final static String LOGIN_NAME_KEY = "user_account";
    public final static String LOGIN_PWD_KEY = "login_pwd";

    //该用户信息放在这个文件中
    public final static String USER_GRADE_DATA = "UserGradeData";
    public final static String USER_GRADE_DATA_FILE = "UserGradeDataFile";
    public final static String LAST_CHOSEN_PROVINCE = "last_chosen_province";

    // SharePreference相关：版本检测
    public final static String CURRENT_VERSION_FILE_NAME = "current_version";
    public final static String CURRENT_VERSION_KEY = "current_version_key";

    // SharePreference相关：判断是否是首次引导页登录
    public final static String IS_FIRST_FILE_NAME = "IS_FIRST_USE";
    // SharePreference相关：教小云提示标志
    public final static String IS_SHOW_TIPS_FILENAME = "is_show_tips";
    public final static String IS_SHOW_TIPS_ZHXY = "is_show_tips_zhxy";
    public final static String IS_SHOW_TIPS_ZHXY_APPCENTER = "is_show_tips_zhxy_appcenter";
    /**
     * The stored literal, not the field name, is the key, so the text must stay exactly as written
     * for values saved earlier to be found again.
     */
    public final static String IS_SHOW_TIPS_XX_TEACHER = "is_show_tips_xx_teahcer";
    public final static String IS_SHOW_TIPS_XX_PARENT = "is_show_tips_xx_parent";
    public final static String IS_SHOW_TIPS_XX_STUDENT = "is_show_tips_xx_student";
    public final static String IS_SHOW_TIPS_XX_PRINCIPAL = "is_show_tips_xx_principal";
    public final static String IS_SHOW_TIPS_XX_PUBLISH_TEACHER = "is_show_tips_xx_publish_teahcer";
    public final static String IS_SHOW_TIPS_XX_PUBLISH_PRINCIPAL = "is_show_tips_xx_publish_principal";

    /**
     * Action strings share one prefix; a receiver only gets such a broadcast if its filter uses
     * the identical text, so sender and receiver must both use these constants.
     */
    public final static String SHARE_BROADCAST_ACTION = "com.cytalix.emp.share_action";
    public final static String PLUGIN_LOADER_ACTION = "com.cytalix.emp.plugin_loader";
    public final static String REFRESH_MAIN_JXHD_FRAME = "com.cytalix.emp.refresh_main_jxhd_frame";
    //加入班级类型的时候用到的广播
    public final static String FORWARD_MAIN_FRAME = "com.cytalix.emp.forward_main_frame";
    public final static String LOGIN_BROADCAST_ACTION = "com.cytalix.emp.login_action";
    public final static String REFRESH_MAIN_ZHXX_FRAME = "com.cytalix.emp.refresh_main_zhxx_frame";

    // 插件相关：判断是否是第一次使用插件，webview是否要加载使用教程
    public final static String IS_PLUGIN_FILE_NAME = "is_plugin";
    public final static String IS_PLUGIN_USER_KEY = "is_plugin_key";

    /**
     * In megabytes, like SD_INSTALL_FREE_SD; in bytes 10 MB is 10 * 1024 * 1024 = 10,485,760, and
     * 30 MB is 31,457,280.
     */
    public static final int PLUGIN_FREE_SD = 10;// 预留的空间手机空间大小,单位M
    public static final int SD_INSTALL_FREE_SD = 30;// 预留的空间SD卡空间大小,单位M

    /**
     * The long mode value of 10000 is exactly twice the short mode value of 5000.
     */
    public static final int PLUGIN_INSTALL_SHORT = 5000;// 插件安装精度：短模式
    public static final int PLUGIN_INSTALL_LONG = 10000;// 插件安装精度：长模式

    // SharePreference相关：是否顺便更新资源
    public final static String IS_UPDATE_RESOURCE_FILE_NAME = "is_update_resource";
    public final static String IS_UPDATE_RESOURCE_KEY = "is_update_resource";

    /**
     * Unlike the other int codes this one is not final, so its value can be changed at run time.
     */
    public static int SMART_CODE_INT_RESULT = 510;// 智能签到扫描二维码或条形码

    /**
     * For example, presses at 0 ms and 1500 ms fall inside the 2000 ms window, while presses at 0
     * ms and 2500 ms do not.
     */
    public static final int BACK_PRESSED_INTERVAL = 2000;// 连按两次返回退出的时间间隔（单位：毫秒）

    public final static String ENABLE_JUMP_BUTTONS = "enable_jump_buttons";// 启用跳转页面按钮
    public final static String SCREEN_PRIENTATION_VALUE = "screen_orientation_value";// 屏幕旋转值

    public final static String VLC_VOLUME_FILE_NAME = "vlc_volume";
    public final static String VLC_VOLUME_KEY = "vlc_volume_key";

    public final static String VIDEO_CENTER_SIGN_FILE_NAME = "video_center_sign";
    public final static String VIDEO_CENTER_SIGN_KEY = "video_center_sign_key";

    /**
     * 考勤设置-学生
     **/
    public static final int ATTENDANCE_STUDENT = 1;

    public static final String SD_ROOT_FOLDER = "/emp/";// SD卡跟目录

    /**
     * Built from constants, so still a compile-time constant: "/emp/" + "emp_download/" gives
     * "/emp/emp_download/". Every folder built on SD_ROOT_FOLDER here starts and ends with a
     * slash.
     */
    public static final String SD_NEW_VERSION_TEMP = SD_ROOT_FOLDER
            + "emp_download/";// 最新版本临时目录，用于清除没有成功的下载

    public static final String SD_UPDATE_FILE_DIR = SD_ROOT_FOLDER
            + "upd/";// 存放升级APK的文件目录名称

    /**
     * Not built on SD_ROOT_FOLDER, unlike its neighbours, so its value is just "/plugin_temp/".
     */
    public static final String SD_PLUGIN_DOWNLOAD_TEMP = "/plugin_temp/";// 插件临时目录

    public static final String SD_PLUGIN_FOLER = SD_ROOT_FOLDER + "plugin/";// 插件目录

    public final static String SD_INDEX_IMAGE_FOLDER = SD_ROOT_FOLDER
            + "indexImage/";// 首页图片目录

    public final static String SD_ACTIVE_IMAGE_FOLDER = SD_ROOT_FOLDER
            + "activeImage/";// 活动图片目录
    /**
     * A bare name with no leading or trailing slash, unlike the SD_* folder paths around it.
     */
    public final static String SD_IMAGE_CACHE = "image_cache";// 图片缓存目录
/**
 * RECORD_MODEL_JXHD (100) and the *_MODEL_CODE values 1 to 6 are all distinct ints, so a switch
 * over them has no overlapping cases.
 */
public static final int RECORD_MODEL_JXHD = 100;   // 教学互动模式
    public static final int XX_MODEL_CODE = 1;           //校园模板
    public static final int TXL_MODEL_CODE = 2;           //微功号模板
    public static final int ZHXY_MODEL_CODE = 3;          //智慧校园
    public static final int WD_MODEL_CODE = 4;            //微对讲
    public static final int XX_MODEL_PUBLISH_CODE = 5;    //校园模板【推送】
    public static final int ZHXY_MODEL_APPCENTER_CODE = 6; //应用中心

    /**
     * Starts as an empty string rather than null and is meant to be reassigned at run time.
     */
    public static String BACK_CLASS_SCHOOL_TYPE = "";

    public static final String SD_SHARE_TEMP_FILE_DIR = SD_ROOT_FOLDER
            + "share_temp/";// 截图临时存放目录
    public static final String SD_MY_BACKGROUND_FILE_DIR = SD_ROOT_FOLDER
            + "background/";// 设置背景图片临时目录
    public static final String SD_TAKE_PHOTO_TEMP_FOLDER = SD_ROOT_FOLDER
            + "camera_photo_temp/";// 设置照相临时目录
    public static final String SD_TAKE_PHOTO_FOLDER = SD_ROOT_FOLDER
            + "camera_photo/";// 设置照相目录
    public static final String SD_SAVE_IMAGE_FILE_FORLDER = SD_ROOT_FOLDER
            + "file_save/";// 文件下载 转存目录

    /**
     * Like SD_PLUGIN_DOWNLOAD_TEMP, this log folder sits outside SD_ROOT_FOLDER.
     */
    public static final String SD_LOG_FOLDER = "/emp_log/";// SD卡日志目录

    public static final String JXHD_PLUGIN_PACK = "com.cytalix.publishindex.plugin";// 教学互动插件包名
    public static final String ZHXX_PLUGIN_PACK = "";// 智慧校园插件包名

    public static final String VITAMIO_PACK_NAME = "com.ftsd.liveplayer";
    public static final String VITAMIO_START_ACTIVITY = "com.ftsd.liveplayer.LivePlayActivity";


    public static final String VIDEO_PLAYER_BROADCAST_ACTION = "com.cytalix.emp.video_player_action";
    public static final String UPDATE_USER_INFO_BROADCAST_ACTION = "com.cytalix.emp.setting.update_user_info_action";

    public final static String VIDEO_PLAYER_FILE_NAME = "videoPlayerPre";

    /**
     * Together with VIDEO_WIDETH (320) this gives a 320 by 240 frame, a 4:3 ratio.
     */
    public final static int VIDEO_HIGH = 240;

    public final static int VIDEO_WIDETH = 320;

    // 是否显示广告
    public static boolean IS_SHOW_AD = true;

    public final static String IS_IGNORE_UPDATE = "is_ignore_update";

    public final static String IS_IGNORE_UPDATE_KEY = "is_ignore_update_key";

    public final static String ENABLE_BRIGHTNESS_GESTURE = "enable_brightness_gesture";

    public final static String MESSAGE_ZNQD_SWITCH = "message_znqd_switch";

    public final static String MESSAGE_ZNQD_SWITCH_TAG = "message_znqd_switch_tag";

    public final static String DES_SECRET_KEY = "YOUR_DES_KEY";

    /*
     * 系统内部使用使用角色code： CRM 内部用户 CRM注册 2 用户自注册
     */
    public final static String SYSTEM_USER_ROLE_CRM = "1";

    /**
     * The system role codes "1" and "2" never overlap the user role codes "3" to "6" below, so a
     * single role string can be told apart.
     */
    public final static String SYSTEM_USER_ROLE_REGISTER = "2";

    /*
     * 用户角色： 老师：3 家长：4 学生：5 校长：6
     */
    public final static String USER_ROLE 			= 	"userRole";

    public final static String USER_NAME 			= 	"USER_NAME";

    /**
     * Role codes are kept as Strings, so callers must compare them with equals rather than ==.
     */
    public final static String USER_ROLE_TEACHER = "3";

    public final static String USER_ROLE_PARENT 	= 	"4";

    public final static String USER_ROLE_STUDENT	= 	"5";

    public final static String USER_ROLE_PRINCIPAL = "6";

    public static final String USER_ID = "user_id";     //userId

    public static final String CROSS_PARAMS_FILE_NAME = "cross_params";
    /**
     * These key names are not final, so reassigning one changes the key for every later reader in
     * the process.
     */
    public static String roleNumber="roleNumber";
    public static String roleCount ="userCount";
    public static String roleArrs = "roleArrs";
    public static String loginInfo = "loginInfo";

    public final static String LAST_ROLE_TYPE = "last_role_type";
    public final static String LAST_ROLE_SUBCLASS = "last_role_subclass";


    /**
     * Boxed Boolean like isready; setting it to null would make an if test on it throw on
     * unboxing.
     */
    public static Boolean isYXinstalling=false;   // 判断是否正在安装易信

    /**
     * Null until assigned; nothing here gives it a default.
     */
    public static String huancunName;          // 缓存的文件夹名

    public static Boolean IS_VIDEO_SHOW_OR_DOWNLOAD = false;

    public static String VIDEO_DOWNLOAD_ATTACH = "";

    /**
     * Starts as an empty string and is replaced at run time, so every reader sees the latest value
     * written.
     */
    public static String access_token = "";

    /**
     * This is not a compile-time constant because it calls into EmpApplication, so it is evaluated
     * once when AppConstants is initialized. Reading an inlined literal such as EMP_PACK does not
     * initialize the class, but touching a field like kmList or this one does, and that must
     * happen after the application context is available.
     */
    public static final String APP_SHARE_CONTENT  //分享文档
            = "亲，我正在使用中国电信"
            + EmpApplication.getAppContext().getResources().getString(R.string.app_name)
            + "，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，手机下载地址：";

    public static String DES3_ENCRYPTKEY   = "YOUR_DES_KEY";

}
