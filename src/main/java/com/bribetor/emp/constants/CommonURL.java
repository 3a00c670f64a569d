/*
 * Holds the network timeouts, base addresses and server endpoint paths the client calls. Most
 * endpoint fields are relative paths with no leading slash, while the bases end in one; a few
 * fields are full absolute addresses built from fixed hosts. JAVA_INTERFACE_COMMON is the one base
 * that changes at run time: initRequestPath switches it by a region string and
 * initJAVA_INTERFACE_COMMON restores the default, so either must run before a request is built
 * from it. Every endpoint path field is a non-final static, so any code can reassign it.
 */
package com.bribetor.emp.constants;

public class CommonURL {

	/**
	 * Both timeouts are in milliseconds; the socket limit is 2000 ms longer than the connect
	 * limit.
	 */
	public final static int client_timeoutConnection_property = 6000;// 连接超时6s
	public final static int client_timeoutSocket_property = 8000;// 请求超时8s
	/**
	 * Mutable base for the relative endpoint paths; initRequestPath and initJAVA_INTERFACE_COMMON
	 * rewrite it, and its initial text is the same as JAVA_INTERFACE.
	 */
	public static String JAVA_INTERFACE_COMMON = "http://jk.vendor-b.example:8080/";
	//各省份自己的接口
	public static String JAVA_INTERFACE_COMMON_FOR_GS_LOGIN_BOUNDPHONENUM = "http://jk2.vendor-b.example:8080/";//用来获取有无绑定手机和绑定的手机号码信息的接口
	/**
	 * Compares sF with the toString of three Shenfen constants and overwrites
	 * JAVA_INTERFACE_COMMON on the first match. Any other string leaves the base at whatever it
	 * held before, which may be an earlier region's address rather than the default. sF must not
	 * be null, because equals is called on it.
	 */
	public static void initRequestPath(String sF){
		if(sF.equals(Shenfen.TY.toString())) {
			JAVA_INTERFACE_COMMON = "http://203.0.113.3:8019/";
		}
		else if(sF.equals(Shenfen.JS.toString())) {
			JAVA_INTERFACE_COMMON = "http://203.0.113.4:7009/yxt_mobile_ws/";
		}
		else if(sF.equals(Shenfen.GS.toString())) {
			JAVA_INTERFACE_COMMON = "http://jk2.vendor-b.example:8080/";
		}
	}
	/**
	 * Restores the default base, the same text as JAVA_INTERFACE; needed because initRequestPath
	 * never resets the base when no region matches.
	 */
	public static void initJAVA_INTERFACE_COMMON(){
		JAVA_INTERFACE_COMMON = "http://jk.vendor-b.example:8080/";
	}
	/**
	 * Final, so it keeps the default host even after initRequestPath has moved
	 * JAVA_INTERFACE_COMMON elsewhere.
	 */
	public final static String JAVA_INTERFACE = "http://jk.vendor-b.example:8080/";
	/**
	 * Final, so the fields built from it at class load always point at this host.
	 */
	public final static String BANBANTONG_URL = "http://www.platform-a.example/";
	public final static String URL_GET_GRADE_VERSION = "http://courseware.partner-c.example/CourseWare/Android_Interface/GetGradeVersion.ashx";
	public final static String initloginPic = "http://js.vendor-b.example/NewFileToUpload/UserPhoto/201303/8c9eda94-dd35-4898-92ab-d78898a736e7.png";// 登录默认头像
	/*教育云获取用户信息接口*/
	 public final static String JIAOXUEYUN_URL = "203.0.113.1";
	/*教育云再次占取班级登录接口*/
	 public final static String JIXOXUEYUN_CHANGE_YXT_ID_URL = "http://203.0.113.2/";
	/**
	 * An absolute address on a fixed host, so initRequestPath does not affect it.
	 */
	public static String ONLINE_ACTIVITIES_URL = "http://jk.vendor-b.example:8080/Client/yxt-activity.html";

	/**
	 * Joining a base that ends in "/" with this path, which has no leading slash, gives exactly
	 * one slash between them, as in base + "publicV6/loginV6".
	 */
	public static String GET_USER_LOGIN_URL= "publicV6/loginV6";// 登录
	/**
	 * Same text as praiseInterfaceV5, but the two are separate fields, so reassigning one at run
	 * time leaves the other unchanged.
	 */
	public static String praiseInterface="userpraise/addPraiseV5";//点赞加赞接口
	public static String praiseInterfaceV5="userpraise/addPraiseV5";//点赞加赞接口


	public static String retalkInterface="comments/saveCommentsV5";//评论接口

	public static String messageListInterface="MessageCenterV4/getMessageCenterV6";//我的消息接口

	public static String messageDelInterface="personcenter/delInfoDetailV51";//我的消息删除接口


	public static String homeSchoolAdInterface="public/appModelConfigV1";//首页广告接口

	public static String studyCourseInterface="myResource/getCourseOfGradeIDV5";//学习课程接口1

	public static String banbantongClassCircleInterface="teaSpaceInter/guid/getClassResInfo";//班班通服务圈接口

	/**
	 * Built once at class load from the final BANBANTONG_URL, so both classroom interaction fields
	 * are absolute addresses on that host and do not follow JAVA_INTERFACE_COMMON.
	 */
	public static String CLASSROOM_INTERACTION_LIST_URL= BANBANTONG_URL+"teaSpaceInter/hudong/yxtStuSpaceCeYanList";// 学生习题测验列表接口
	public static String CLASSROOM_INTERACTION_DETAIL_URL= BANBANTONG_URL+"teaSpaceInter/hudong/yxtStuSpaceExerList";// 学生课堂测验详情列表查询接口

	public static String GET_USER_INFO_URL = "personcenter/getUserInfoV5";// 获取个人信息
	public static String UPDATE_USER_INFO_URL = "personcenter/updateUserInfoV5";// 更新用户信息接口
	public static String FEED_BACK_INFO_URL ="feedback/sendFeedback";//用户反馈

	/**
	 * A full address with a fixed host, unlike the relative paths around it, so a region switch
	 * does not change it.
	 */
	public static String GET_VACATION_ACTIVITIES_SHARE_DATA_URL ="http://jk.vendor-b.example:8080/public/appModelConfigV1";

	public static String  GET_CLASS_INFO_BY_CLASSCODE_URL="userClassRelations/getClassInfoByCodeV5"; // 通过班级号码获取班级信息
	public static String  GET_CLASS_INFO_BY_CLASSID_URL="userClassRelations/getClassInfoByIdV5"; // 通过班级ID获取班级信息
	public static String  JOIN_CLASS_URL="userClassRelations/userAddClassV5"; // 加入班级接口
	public static String  REVOKE_JOIN_CLASS_URL="userClassRelations/cancelAddClassV5"; // 撤销加入班级接口
	public static String  UPDATE_CLASS_NAME_URL="userClassRelations/updateClassNameV5"; // 修改班级名称
	public static String  EXIT_CLASS_URL="userClassRelations/quitClassV5"; // 退出班级
	public static String  GET_STANDARD_GRADE="orgCenter/getNextGradeV5"; // 获取标准年级
	public static String 	GET_CURRLICULUM_IMG="myclassV4/getTimeTableV5";          //获取班级课表
	public static String 	GET_MY_CLASS_LIST="userClassRelations/getUserClassListV5";          //获取我的班级列表
	public static String 	TEACHER_CREATE_CLASS_URL="userClassRelations/teacherCreateClassV5";          //创建班级

	public static String  GET_MESSAGE_CENTER_UNREAD_COUNT_URL="MessageCenterV4/getMessageFunsCountV5"; // 获取消息信息的未读数量
	public static String  UPDATE_MESSAGE_CENTER_UNREAD_STATUS_URL="MessageCenterV4/clearUnreadCountV5"; // 更新消息信息的未读状态

	public static String  GET_MESSAGE_CENTER_RELATION_LIST="aboutMeV4/getAboutMeV5"; // 获取关于我的信息
	public static String  GET_MESSAGE_CENTER_RECOMMEND_URL="knlgRecommend/getKnlgRecommendV5"; // 获取消息信息
	/**
	 * Targets the attendances controller, unlike the recommendation path above that carries the
	 * same note.
	 */
	public static String  GET_MESSAGE_CENTER_POINT_URL="attendances/getAttendanceMsgV5"; // 获取消息信息
	public static String  GET_MESSAGE_CENTER_SYSTEM_URL="SystemMsgV4/getSystemMsgV5"; // 获取系统消息信息

	public static String  JOIN_CLASS_AUDIT_URL="personcenter/inClassAuditV5"; // 加入班级审核

	public static String 	GET_PASSWORD_SECURITY_LEVEL_URL="public/getSecurityLevel"; // 提交密码安全等级
	public static String 	UPDATE_PASSWORD_URL111="public/yxtUserPwdModifySynV5";       //修改密码

	public static String  getExamListParentDeatilInterface="score/getSingleScoreByParentV5";// 家长端测试详情列表

	public static String  getClassScoreOfSchool="scoreStat/getClassScoreOfSchoolV6";// 获取学校班级练习信息列表

	public static String  getFamilyNumberV6="intelligentStudentCard/getFamilyNumberV6";//获取亲情号码

	public static String  updateFamilyNumberV6="intelligentStudentCard/updateFamilyNumberV6";//更新亲情号码

	public static String  sendMessageInterface="send/sendMessageV5";//发送已发送消息

	public static String  getGroupContact="personcenter/getGroupV5";//获取通讯录组列表

	/**
	 * Differs from getGroupContact only in its method suffix (V51 rather than V5).
	 */
	public static String  getGroupContact1="personcenter/getGroupV51";//获取通讯录组列表
	public static String  getMessageDetail="MessageCenterV4/getMessageDetailV6";//消息详情

	public static String  getExamDetail="score/getTeaScoreListDetaiV5";//成绩变化详情界面
	public static String  getExampaimingDeatil="score/getScoreListCurveV5";//成绩变化详情界面曲线
	public static String  getStudyListInterface="KnlgPoint/getKnlgPointListV5";//学习列表接口
	public static String  changeStateInterface="KnlgPoint/changeGraspStateV5";//掌握列表接口

	public static String  getXiTiInterface="myResource/getPracticeTopicListV5";//获取习题库

	public static String  deleteExeciseInterface="myResource/delMyResourceDetailV5";//删除习题接口

	public static String  jubaoInterface="reportCheckV4/addReportCheckV5";//举报接口

	public static String  execiseUploadInterface="myResource/savePracticeTopicV5";//上传习题

	public static String  execiseDetailInterface="myResource/getPracticeTopicInfoV5";//习题详情

	public static String  changeUserIdInterface="treadstone-ifc/info/user_id_account_info";//更新用户id地址

	public static String GET_MY_SETTING_BACK_GROUND_IMG = "public/getClientBackgroundV5"; // 获取设置背景图片

	public static String GET_VIDEO_CENTER_SIGN_URL = "public/getJYYSignV5"; // 获取视频中心调用视频签名

	public static String 	SEND_SMS_URL = "sms/sendSms";/*发送验证码或密码*/

	public static String 	SINGLE_LOGIN_FORUSERINFO_URL = "publicV4/singleLoginForUserInfo";/*单点登录获取用户信息*/

	/**
	 * Not the same endpoint as GET_PHOTO_INFO_URL further down, which calls a detail method
	 * despite the similar field name.
	 */
	public static String 	GET_PHOTO_INFO = "photo/getPhotoInfoV5";/* 获取晒图列表*/

	public static String 	GET_PHOTO_GROUP_LIST = "photo/getPhotoGroupListV5";/* 获取晒图组列表*/
	public static String 	CREATE_PHOTO_GROUP_URL = "photo/savePhotoGroupV5";/* 创建晒图组*/

	public static String 	MESSAGE_UNREAD_REMIND_URL = "MessageCenterV4/oneKeyRemindV6";/* 一键提醒*/
	public static String 	GET_TEACHER_CONTACT_LIST_URL = "contact/getTeacherV5";/* 获取老师通讯录*/
	public static String 	GET_PARENT_CONTACT_LIST_URL = "contact/getParentsV5";/* 获取家长通讯录*/
	public static String 	GET_STUDENT_CONTACT_LIST_URL = "contact/getStudentV5";/* 获取学生通讯录*/
	public static String 	GET_CONTACTS_COUNT_URL = "contact/getContactSubV6";/* 获取通讯录各个类型的数量*/
	public static String 	GET_WISDOM_CAMPUS_FOUND_URL = "personcenter/getSearchItemListV41";/* 获取智慧校园未安装的应用列表*/
	public static String 	GET_WISDOM_CAMPUS_APPCENTER_LIST_URL = "personcenter/getSearchItemListForSeeking";/* 获取智能校园APP中心的应用列表*/

	public static String 	GET_STUDENT_CARD_LIST_URL = "intelligentStudentCard/getActivityInfoListV6";/* 获取EMP通一巴-活动列表*/
	public static String 	ACTIVATION_STUDENT_CARD_URL = "intelligentStudentCard/activationDeviceV6";/* 激活通一巴*/
	public static String 	ACTIVATION_PROGRESS_URL = "intelligentStudentCard/activationProgressV6";/* 激活进度查询*/
	public static String 	GET_APP_UPDATE_URL = "public/terminalUpdateV1";/* 查询APP更新*/
	public static String 	GET_WELCOME_PAGE_URL = "public/getClientWelcomePage";/* 获取欢迎页*/
	public static String 	GET_APP_FUNCTION_CONFIG_URL = "public/getAppFunConfig";/* 获取应用功能配置*/
	public static String 	GET_MAIN_ACTIVITY_LIST_URL = "activity/getActivityInfoList";/* 获取首页对运营活动列表*/
	/**
	 * Names a .jsp file at the base root instead of a controller and method pair like the other
	 * paths.
	 */
	public static String 	GET_AREA_CODE_JSP_URL = "areaCode.jsp";/* 获取省、市、区域的 通用jsp*/
	public static String 	VERIFICATION_LOGIN_NAME_URL = "public/userAuthByLoginName";/* 验证登陆名称是否已经被注册 */
	public static String 	REGISTER_USER_URL = "public/registerV4";/* 用户注册*/
	public static String 	GET_PHOTO_INFO_URL = "photo/getPhotodeatilInfoV5"; /* 获取单个晒图详情*/
	public static String 	VERIFICATION_TEL_AND_SEND_SMS_URL = "personcenter/validateBindingTelNum"; /* 获取安全中心-验证手机号合法继发送验证码到已绑定手机*/
	public static String 	CONFIRM_BINDING_TEL_URL = "personcenter/confirmBindingTelNum"; /* 获取安全中心-确认绑定手机号*/

	/**
	 * Each *_TREND_URL and *_LIST_URL pair in this group differs only in the OfSchool or OfTeacher
	 * part of the method name.
	 */
	public static String 	GET_TEACHER_NOTICE_SEND_TREND_URL = "MessageStatisticalAnalysis/getMessageBoardTrendAnalysisOfSchoolV6"; /* 教师留言布置趋势数量*/
	public static String 	GET_TEACHER_NOTICE_SEND_LIST_URL = "MessageStatisticalAnalysis/getMessageBoardTrendAnalysisOfTeacherV6"; /* 教师留言布置详细列表*/
	public static String 	GET_TEACHER_HOMEWORK_SEND_TREND_URL = "MessageStatisticalAnalysis/getHomeworkTrendAnalysisOfSchoolV6"; /* 教师作业布置布置趋势数量*/
	public static String 	GET_TEACHER_HOMEWORK_SEND_LIST_URL = "MessageStatisticalAnalysis/getHomeworkTrendAnalysisOfTeacherV6"; /* 教师作业布置布置详细列表*/
	public static String 	GET_TEACHER_RECOMMEND_SEND_TREND_URL = "MessageStatisticalAnalysis/getTeacherRecommendTrendAnalysisOfSchoolV6"; /* 教师推荐布置趋势数量*/
	public static String 	GET_TEACHER_RECOMMEND_SEND_LIST_URL = "MessageStatisticalAnalysis/getTeacherRecommendTrendAnalysisOfTeacherV6"; /* 教师推荐布置详细列表*/
	public static String 	GET_TEACHER_MICROLESSON_SEND_TREND_URL = "MessageStatisticalAnalysis/getSchoolMicroClassTrendAnalysisOfSchoolV6"; /* 教师微课布置趋势数量*/
	public static String 	GET_TEACHER_MICROLESSON_SEND_LIST_URL = "MessageStatisticalAnalysis/getSchoolMicroClassTrendAnalysisOfTeacherV6"; /* 教师微课布置详细列表*/
	public static String 	GET_SCHOOL_ATTENDANCE_TREND_URL = "atteStat/getAttendanceOfSchoolV6"; /* 获取学校签到统计*/
	public static String 	GET_SCHOOL_CLASS_ATTENDANCE_TREND_URL = "atteStat/getClassAttendanceOfSchoolV6"; /* 校长获取各班级签到列表接口*/
	/**
	 * Like the other endpoint paths, this holds no host and is a non-final static that can be
	 * reassigned at run time.
	 */
	public static String    GET_STUDENT_LOCATION_URL = "StudentLocation/getStudentLocationV6"; /*获取学生签到定位*/
}
