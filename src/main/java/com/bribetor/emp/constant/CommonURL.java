/*
 * Keeps the server addresses the client calls as public static strings, most of them built by
 * joining a base address and an endpoint name. The bases ServerUrl, path, javaInterfaceUrl and
 * videoString feed the derived fields, which are first computed once at class load from the
 * defaults below. initRequestPath(type) swaps the bases and a few standalone addresses for one
 * Shenfen value, and initMethodUrl() then re-joins the derived fields it names, so the two must
 * run in that order. Fields outside initMethodUrl keep their load-time values whatever type was
 * chosen.
 */
package com.bribetor.emp.constant;

import com.bribetor.emp.entity.Shenfen;

public class CommonURL {
	/**
	 * Picks one address set by comparing type, case-sensitively, with the toString of each Shenfen
	 * constant in turn; the first match wins. A null type throws NullPointerException at the first
	 * comparison, and a type that matches nothing leaves every field as it was. Only bases and
	 * standalone addresses change here, so derived fields such as contactpath keep the old host
	 * until initMethodUrl runs.
	 */
	public static void initRequestPath(String type) {
		if (type.equals(Shenfen.TY.toString())){
			// Only the TY branch sets javaInterfaceUrl; after any other branch it keeps its
			// default or whatever an earlier TY call set, and the score endpoints rebuilt later
			// follow that value.
			javaInterfaceUrl="http://203.0.113.14:8890/";
			path = "http://203.0.113.14:80/Public/";
			ServerUrl="http://203.0.113.14:80/phone/ashx/";
			ServerUrl_property="http://203.0.113.14:80/HST4PhoneV4.asmx";
			user_auth_ws_url_property="http://staging.campus.example:8012/services/eosp/MclientUserAuthService";
			// apk_down_path receives a whole sentence ending in the download address, not a bare
			// URL.
			apk_down_path="亲，我正在使用智慧家校，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://203.0.113.13/ext/apk/yxt.apk。";
		}else if (type.equals(Shenfen.JZ.toString())){
			// The JZ branch sets path and ServerUrl to the same values as the field defaults, so
			// after initMethodUrl those derived addresses are unchanged; its auth address differs
			// from the default.
			path = "http://web.campus.example/public/";
			ServerUrl="http://api.campus.example/phone/ashx/";
			ServerUrl_property="http://api.campus.example/HST4PhoneV4.asmx";
			user_auth_ws_url_property="http://staging.campus.example:8012/services/eosp/MclientUserAuthService";
			apk_down_path="亲，我正在使用智慧家校，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://203.0.113.13/ext/apk/yxt.apk。";
	}else if (type.equals(Shenfen.LN.toString())) {
			path = "http://web.north.example:8002/Public/";
			ServerUrl="http://203.0.113.15:8067/phone/ashx/";
			user_auth_ws_url_property="http://203.0.113.15:8066/services/eosp/MclientUserAuthService";
			ServerUrl_property="http://203.0.113.15:8067/HST4PhoneV4.asmx";
			apk_down_path="亲，我正在使用智慧家校，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://203.0.113.13/ext/apk/yxt.apk。";
		}else if (type.equals(Shenfen.CQ.toString())) {
			path = "http://web.west.example/Public/";
			ServerUrl="http://api.west.example:8070/phone/ashx/";
			user_auth_ws_url_property="http://api.west.example:8081/services/eosp/MclientUserAuthService";
			ServerUrl_property="http://api.west.example:8070/HST4PhoneV4.asmx";
			apk_down_path="亲，我正在使用智慧家校，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://203.0.113.13/ext/apk/yxt.apk。";
	}else if (type.equals(Shenfen.XJ.toString())) {
			path = "http://web.far.example/Public/";
			ServerUrl="http://203.0.113.16/phone/ashx/";
			user_auth_ws_url_property="http://203.0.113.16:8055/services/eosp/MclientUserAuthService";
			ServerUrl_property="http://203.0.113.16/HST4PhoneV4.asmx";
			apk_down_path="亲，我正在使用智慧家校，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://203.0.113.13/ext/apk/yxt.apk。";
	}
		else if (type.equals(Shenfen.GS.toString())) {

			// In this branch path and ServerUrl sit on different hosts.
			path = "http://portal.resources.example/TPV2/public/";
			ServerUrl = "http://service.resources.example/HST_IFC2/phone/ashx/";
			user_auth_ws_url_property="http://service.resources.example/HST_IFC/MclientUserAuthService.asmx";
			ServerUrl_property = "http://service.resources.example/HST_IFC2/HST4PhoneV4.asmx";

			// The GS branch is the only one whose share text carries a different download link
			// from the others.
			apk_down_path = "亲，我正在使用智慧家校，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://t.cn/z82YgIq。";

		} else if (type.equals(Shenfen.CP.toString())) {

			path = "http://web2.campus.example:8002/public/";
			ServerUrl = "http://api2.campus.example/phone/ashx/";
			user_auth_ws_url_property="http://auth.campus.example:8081/services/eosp/MclientUserAuthService";
			ServerUrl_property = "http://api.campus.example/HST4PhoneV4.asmx";

			// 用于分享给朋友
			apk_down_path = "亲，我正在使用智慧家校，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://203.0.113.13/ext/apk/yxt.apk。";

		}

	};

	/**
	 * Re-joins the derived addresses from the current ServerUrl, path, videoString and
	 * javaInterfaceUrl, so it must follow initRequestPath to pick up that call's hosts. While the
	 * bases still hold their defaults, each assignment yields the same string as at class load.
	 * Until it runs, readers see new bases beside old derived values. Fields not named here, such
	 * as updateServerUrl, recommendapp, attachment_URL and the final constants, are never rebuilt.
	 */
	public static void initMethodUrl() {
		// Every base in this class ends with a slash, so plain concatenation of ServerUrl and
		// "Contact.ashx" gives .../phone/ashx/Contact.ashx with no doubled or missing separator; a
		// base set without the trailing slash would break every address built from it.
		contactpath = ServerUrl + "Contact.ashx";
		noticeListpath = ServerUrl + "PersonCenter.ashx";
		validate_stuphone = ServerUrl + "PersonCenter.ashx";
		send_validate = ServerUrl + "public.ashx";
		// 上传文件图片
		Photo_URL = path + "UploadPhoto.ashx";
		// 作业上传接口
		homeworkaudiosendpath = path + "SendHomework.ashx";
		// 视频发布接口
		videoUpload = path + "PublishVideo.ashx";
		// 留言发送接口
		msgsendpath = path + "SendMessageBoard.ashx";
		// 通知发布接口
		noticepublishpath = path + "SendBulletin.ashx";
		// 老师作业进度接口
		homework_progress = ServerUrl + "HomeWork.ashx";
		// 老师课程表接口
		classtablepath = ServerUrl + "GetTimetableList.ashx";
		// 开放课程相关接口
		OpenClasspath = ServerUrl + "GetVideoOpenClass.ashx";
		// 开放课程接口
		OpenClassthirdpath = ServerUrl + "OpenClass.ashx";
		// 视频考勤接口
		videoKaoqinpath = ServerUrl + "GetVideoAttendance.ashx";
		// 翼信发送接口
		yixinpath = ServerUrl + "yixinpublic.ashx";
		// 照片总接口
		photo_info = ServerUrl + "Photo.ashx";
		// 个人中心总接口
		personcenter_info = ServerUrl + "PersonCenter.ashx";
		// 视频中心接口
		videocenter_info = ServerUrl + "VideoCenter.ashx";
		// 考勤接口
		videoKaoqinthirdpath = ServerUrl + "Attendance.ashx"; 
		
		// 个人信息修改
		MyInfoUrl = path + "PersionaInfoUpdate.ashx";
		// 用户反馈接口
		UserFeedBack = path + "UserFeedback.ashx";

		//收藏夹新增接口
        FavoriteRestInUrl = ServerUrl + "FavoriteRestIn.ashx";
        
        //获取收藏夹列表接口
        GetFavoriteResListUrl = ServerUrl + "GetFavoriteResList.ashx";


        //获取播放记录接口
        GetStudyHistoryUrl = ServerUrl + "GetStudyHistory.ashx";

        // videoString is not touched by initRequestPath, so these three video addresses stay on
        // the default host for every type.
        videocenter_URL=videoString+"GetNewResList.ashx";

        // The query string is part of this address, so any extra parameter must be appended with &
        // rather than ?.
        videocenterchild_URL=videoString+"GetNewResList.ashx"+"?schoolStage=2";

        ViedoSearchUrl=videoString+"GetResList.ashx";
        
        //视频考勤查看是否需要
        vidoeCheck = ServerUrl + "GetVideoAttendance.ashx";
        
        IndexKaoqinCheck = ServerUrl + "Attendance.ashx";
        //教育云服务接口
        EducationCloud = ServerUrl + "public.ashx";

        // method_property and greenNetTokenUrl are reset to fixed literals, not derived from a
        // base, so they are the same for every type.
        method_property= "bizOperation";

		greenNetTokenUrl = "http://api.campus.example/phone/ashx/ExtApp4HST.ashx";

		// These score and token endpoints are the only ones built on javaInterfaceUrl; see the TY
		// branch for when that base changes.
		examparentListUrl=javaInterfaceUrl+"score/getScoreListByParent";
		examteacherListUrl=javaInterfaceUrl+"score/getTeaScoreList";
		examparentdetailtUrl=javaInterfaceUrl+"score/getTeaScoreList";
		examteacherdetailtUrl=javaInterfaceUrl+"score/getTeaScoreListDetai";
		examlineviewUrl=javaInterfaceUrl+"score/getScoreListCurve";
		exampublisword=javaInterfaceUrl+"score/addExamRemarkInfo";
		getwentatoken=javaInterfaceUrl+"authorize/getToken";


    }
	/**
	 * The final constants below are fixed at compile time and never follow the selected type; the
	 * first two are bare hosts without a scheme.
	 */
	public static final String JIAOXUEYUN_PAYMENT_URL = "203.0.113.10";
	public static final String JIAOXUEYUN_URL = "203.0.113.11";
	public static final String JS_YXT_URL = "http://203.0.113.12:7009/yxt_mobile/";
	public static final String ThirdPartAppUrl = "http://api.campus.example/HST_IFC_SPhone/phone/ashx/public.ashx";
	public static final String URL_GET_GRADE_VERSION = "http://courseware.example/CourseWare/Android_Interface/GetGradeVersion.ashx";
	public static final String client_filePath_property = "/emp";
	/**
	 * The connection limit is shorter than the socket limit, 6000 against 8000 in the same unit.
	 */
	public static final int client_timeoutConnection_property = 6000;
	public static final int client_timeoutSocket_property = 8000;
	public static final String pathPublic = "http://api.campus.example/phone/ashx/public.ashx";
	/**
	 * Static fields initialise in textual order, and a derived field may only read a base declared
	 * above it; this is why each base sits before the fields joined from it.
	 */
	private static String ServerUrl = "http://api.campus.example/phone/ashx/";
	// 通讯录加载同步数据接口
	public static String contactpath = ServerUrl + "Contact.ashx";
	// 通知列表同步接口
	public static String noticeListpath = ServerUrl + "PersonCenter.ashx";
	public static String validate_stuphone = ServerUrl + "PersonCenter.ashx";
	public static String send_validate = ServerUrl + "public.ashx";
	public static String classtablepath = ServerUrl + "GetTimetableList.ashx";
	// wsdl地址
	public static String updateServerUrl="http://api.campus.example/HST4PhoneV4.asmx";

	/**
	 * Base for the score and token endpoints at the end of the class; it keeps this value for
	 * every type except TY.
	 */
	public static String javaInterfaceUrl="http://api.campus.example:8080/";
	// 上传图片URL地址 ，域名地址
	private static String path = "http://web.campus.example/public/";
	// 上传文件图片
	public static String Photo_URL = path + "UploadPhoto.ashx";
	// 作业上传接口
	public static String homeworkaudiosendpath = path + "SendHomework.ashx";
	// 视频发布接口
	public static String videoUpload = path + "PublishVideo.ashx";
	// 留言发送接口
	public static String msgsendpath = path + "SendMessageBoard.ashx";
	// 通知发布接口
	public static String noticepublishpath = path + "SendBulletin.ashx";
	// 老师作业进度接口
	public static String homework_progress = ServerUrl + "HomeWork.ashx";

	/**
	 * user_auth_ws_url_property and ServerUrl_property are set directly by each branch of
	 * initRequestPath, not rebuilt by initMethodUrl.
	 */
	public static String user_auth_ws_url_property="http://auth.campus.example:8081/services/eosp/MclientUserAuthService";
	// ServerUrl相关接口
	public static String ServerUrl_property="http://api.campus.example/HST4PhoneV4.asmx";
	/**
	 * Xiaoyuan_ServerUrl is changed by neither init method, so attachment_click_num_URL and
	 * attachment_URL stay on this host for every type.
	 */
	public static String Xiaoyuan_ServerUrl="http://store.resources.example/Res_IFC/";
	// 分享给朋友的短信内容
	public static String apk_down_path="亲，我正在使用智慧家校，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://203.0.113.13/ext/apk/yxt.apk。";

	public static String OpenClasspath = ServerUrl + "GetVideoOpenClass.ashx";
	public static String OpenClassShanxi="http://video.partner.example/kfktVideo/kfktvideo_sx.apk";//开放课堂
	public static String babyOnline="http://video.partner.example/bbzxVideo/bbzxvideo_sx.apk";//宝贝在线
	public static String OpenClassthirdpath = ServerUrl + "OpenClass.ashx";
	// 视频考勤接口
	public static String videoKaoqinpath = ServerUrl + "GetVideoAttendance.ashx";
	// 翼信发送接口
	public static String yixinpath = ServerUrl + "yixinpublic.ashx";
	// 照片总接口
	public static String photo_info = ServerUrl + "Photo.ashx";
	// 个人中心总接口
	public static String personcenter_info = ServerUrl + "PersonCenter.ashx";
	// 视频中心接口
	public static String videocenter_info = ServerUrl + "VideoCenter.ashx";
	// 考勤接口
	public static String videoKaoqinthirdpath = ServerUrl + "Attendance.ashx";
	// 个人信息修改
	public static String MyInfoUrl = path + "PersionaInfoUpdate.ashx";
	// 用户反馈接口
	public static String UserFeedBack = path + "UserFeedback.ashx";
	//收藏夹新增接口
    public static String FavoriteRestInUrl = ServerUrl + "FavoriteRestIn.ashx";
    
    //获取收藏夹列表接口
    public static String GetFavoriteResListUrl = ServerUrl + "GetFavoriteResList.ashx";


    //获取播放记录接口
    public static String GetStudyHistoryUrl = ServerUrl + "GetStudyHistory.ashx";
    //视频中心请求总URL
	 public static String videoString= "http://api.campus.example/Phone/ashx/";
	 /**
	  * A fixed picture address on the default web host; it does not follow the selected type.
	  */
	 public static String initloginPic="http://web.campus.example/NewFileToUpload/UserPhoto/201303/8c9eda94-dd35-4898-92ab-d78898a736e7.png";
	 //视频中心资源列表地址
    public static String videocenter_URL=videoString+"GetNewResList.ashx";

   //小学视频中心地址
    public static String videocenterchild_URL=videoString+"GetNewResList.ashx"+"?schoolStage=2";
    //小学视频中心搜索地址
    public static String ViedoSearchUrl=videoString+"GetResList.ashx";
    //首页视频考勤查看是否需要
    public static String vidoeCheck = ServerUrl + "GetVideoAttendance.ashx";
    //首页考勤短信查看
    public static String IndexKaoqinCheck = ServerUrl + "Attendance.ashx";
    //教育云服务接口
    public static String EducationCloud = ServerUrl + "public.ashx";
    //定制应用地址
    public static String recommendapp = "http://api.campus.example/phone/ashx/public.ashx";
	public static String method_property = "bizOperation";
	//绿网第三方令牌接口
	public static String greenNetTokenUrl = "http://api.campus.example/phone/ashx/ExtApp4HST.ashx";
	//绿网开通省份配置文件
	public static String GreenNetProvinceConfig_Url = "http://update.example/Config/GreenNetProvince.xml";

	//家长端考试成绩列表接口
	public static String examparentListUrl=javaInterfaceUrl+"score/getScoreListByParent";
	
	//家长，老师端获取老师所有班级或老师所有考试
	public static String examteacherListUrl=javaInterfaceUrl+"score/getTeaScoreList";
		
	//家长，老师端获取考试详情
	public static String examparentdetailtUrl=javaInterfaceUrl+"score/getTeaScoreList";
		
	//家长，老师端获取考试详情
	public static String examteacherdetailtUrl=javaInterfaceUrl+"score/getTeaScoreListDetai";
			
			
	//家长，老师端获取趋势图接口
	public static String examlineviewUrl=javaInterfaceUrl+"score/getScoreListCurve";
		
	//老师端考试发布评语
	public static String exampublisword=javaInterfaceUrl+"score/addExamRemarkInfo";
			
	//获取令牌
	public static String getwentatoken=javaInterfaceUrl+"authorize/getToken";
	
	//云服务资源点击量
	public static final String attachment_click_num_URL = Xiaoyuan_ServerUrl+"phone/res.ashx";
	//云服务获取附件列表
	public static  String attachment_URL = Xiaoyuan_ServerUrl + "GetResList.ashx";

}
