/*
 * Holds fixed data for a set of third-party Android apps. Each group pairs a display name, an
 * Android package name, the URL of a download file and a fully qualified activity class name. A
 * few groups also carry a token or an app id. All members are static final Strings, so nothing is
 * built at run time.
 */
package com.bribetor.emp.constant;

/** 第三方应用常量
 * @ClassName: ThirdPartAppConstant
 */
public class ThirdPartAppConstant {
	
	/**
	 * 乐辅通
	 */
	public static final String LEFUTONG_NAME = "乐辅通";
	/**
	 * The activity value is a full class name, not a suffix to append to the package name.
	 */
	public static final String LEFUTONG_PACKAGE_NAME = "com.lftFdwForPhone";
	public static final String LEFUTONG_DOWNLOAD_URL = "http://203.0.113.10:9095/AliCloudServer2/znjjb2sxdx.apk";
	public static final String LEFUTONG_ACTIVITY = "com.fdw.Main";
	public static final String LEFUTONG_TOKEN = "";
	
	/**
	 * 宝宝在线
	 */
	public static final String BABY_ONLINE_NAME = "宝宝在线";
	public static final String BABY_ONLINE_PACKAGE_NAME = "com.dranovan.android.baby.bbzxvideo";
	public static final String BABY_ONLINE_DOWNLOAD_URL = "http://xa.sx.bbzx.cn/bbzxVideo/bbzxvideo_sx.apk";
	public static final String BABY_ONLINE_ACTIVITY = "com.dranovan.android.baby.bbzxvideo.BabyVideoClientWellcom";
	/**
	 * Only some groups define a token. This one and the regional open-class group below have the
	 * same token text.
	 */
	public static final String BABY_ONLINE_TOKEN = "YOUR_BBZX_TOKEN";
	/**
	 * 益智星
	 */
	public static final String YIZHIXING_NAME = "益智星";
	public static final String YIZHIXING_PACKAGE_NAME = "hi.com.baby";
	public static final String YIZHIXING_DOWNLOAD_URL = "http://www.yizhixing.cn:8082/LBSServer/jsp/download/yixiaotong.apk";
	public static final String YIZHIXING_ACTIVITY = "hi.com.baby.activity.DeclareActivity";
	public static final String YIZHIXING_TOKEN = "";
	
	/**
	 * 家校微博
	 */
	public static final String WEIBO_NAME = "家校微博";
	public static final String WEIBO_PACKAGE_NAME = "cn.eshore.weibo";
	public static final String WEIBO_DOWNLOAD_URL = "http://files.example/eip-platform-file-server/repo/apkfile/yxt/yxtEx.apk";
	/**
	 * The activity class does not sit under the package name here (cn.eshore.LoginActivity versus
	 * cn.eshore.weibo), so use the full class string rather than deriving it from the package.
	 */
	public static final String WEIBO_ACTIVITY = "cn.eshore.LoginActivity";
	
	/**
	 * 应用中心
	 */
	public static final String APPCENTER_NAME = "应用中心";
	public static final String APPCENTER_PACKAGE_NAME = "cn.eshore.istudy.android";
	public static final String APPCENTER_DOWNLOAD_URL = "http://files.example/eip-platform-file-server/repo/apkfile/yxt/appcenter.apk";
	public static final String APPCENTER_ACTIVITY = "cn.eshore.istudy.android.activity.FlashActivity";
	
	/**
	 * 翼点通
	 */
	public static final String YIDIANTONG_PACKAGE_NAME = "air.com.nenglong.ydt";
	/**
	 * This group has no name constant, and its activity field is spelled YIDIANTONG_ACTIVIT; refer
	 * to it by that exact name.
	 */
	public static final String YIDIANTONG_DOWNLOAD_URL = "http://files.example/eip-platform-file-server/repo/apkfile/yxt/ydtyx.apk";
	public static final String YIDIANTONG_ACTIVIT = "air.com.nenglong.ydt.AppEntry";
	
	/**
	 * 易信
	 */
	public static final String YIXIN_NAME = "易信班级圈";
	public static final String YIXIN_PACKAGE_NAME = "im.yixin";
	public static final String YIXIN_DOWNLOAD_URL = "http://yixin.dl.126.net/update/installer/yixin.apk";
	public static final String YIXIN_ACTIVITY = "im.yixin.activity.WelcomeActivity";
	/**
	 * This group carries an app id instead of a token.
	 */
	public static final String YIXIN_APPID = "YOUR_YIXIN_APPID";
	
	/**
	 * 家长版绿网上网
	 */
	public static final String ANYIXUN_GREENNET_PARENT_NAME = "绿色上网";
	/**
	 * The display text is the same as GREENNET_NAME, so the name alone does not tell the two apps
	 * apart; their package names differ.
	 */
	public static final String ANYIXUN_GREENNET_PARENT_PACKAGE_NAME = "com.vc.managephone";
	public static final String ANYIXUN_GREENNET_PARENT_DOWNLOAD_URL = "http://www.educlouds.cn/client_renrentong/renrentong_parent.apk";
	public static final String ANYIXUN_GREENNET_PARENT_ACTIVITY = "com.vc.managephone.activity.AppstartActivity";
	
	/**
	 * 绿网天下
	 */
	public static final String GREENNET_NAME = "绿色上网";
	public static final String GREENNET_PACKAGE_NAME = "com.appwoo.txtw.activity";
	public static final String GREENNET_DOWNLOAD_URL = "http://ic.gwchina.cn/file/installer/parent/lwtx_sxyxt_parent.apk";
	/**
	 * The launch class is in com.appwoo.txtw_lib, outside the package string
	 * com.appwoo.txtw.activity.
	 */
	public static final String GREENNET_ACTIVITY = "com.appwoo.txtw_lib.activity.LauncherGuidePage";
	

	/**
	 * 问答
	 */
	public static final String WENTA_NAME = "问作业";
	public static final String WENTA_PACKAGE_NAME = "com.baitian.wentalzyxt";
	public static final String WENTA_DOWNLOAD_URL = "http://testdl.ctxy.cn/Public/Download/Recommend/wenta_yxt.apk";
	public static final String WENTA_ACTIVITY = "com.baitian.wenta.WelcomeActivity";
	
	/**
	 * 视频考勤
	 */
	public static final String OPEN_KAOQIN_NAME = "视频考勤";
	/**
	 * The video attendance group and the open-class group below share the same package, URL and
	 * activity, so a lookup by package name cannot tell them apart.
	 */
	public static final String OPEN_KAOQIN_PACKAGE_NAME = "com.ftsd.liveplayer";
	/**
	 * This URL names an XML file rather than an .apk file like most other download URLs here.
	 */
	public static final String OPEN_KAOQIN_DOWNLOAD_URL = "http://jk.ctxy.cn/Config/UPSetForPlay.xml";
	public static final String OPEN_KAOQIN_ACTIVITY = "com.ftsd.liveplayer.LivePlayActivity";
	
	/**
	 * 开放课堂
	 */
	public static final String OPEN_CLASS_NAME = "开放课堂";
	public static final String OPEN_CLASS_PACKAGE_NAME = "com.ftsd.liveplayer";
	public static final String OPEN_CLASS_DOWNLOAD_URL = "http://jk.ctxy.cn/Config/UPSetForPlay.xml";
	public static final String OPEN_CLASS_ACTIVITY = "com.ftsd.liveplayer.LivePlayActivity";
	
	/**
	 * 开放课堂（陕西版本）
	 */
	public static final String SHANXI_OPEN_CLASS_NAME = "开放课堂";
	/**
	 * This group reuses the open-class display text but has its own package, download file and
	 * activity.
	 */
	public static final String SHANXI_OPEN_CLASS_PACKAGE_NAME = "com.dranovan.android.baby.kfktvideo";
	public static final String SHANXI_OPEN_CLASS_DOWNLOAD_URL = "http://xa.sx.bbzx.cn/kfktVideo/kfktvideo_sx.apk";
	public static final String SHANXI_OPEN_CLASS_ACTIVITY = "com.dranovan.android.baby.kfktvideo.BabyVideoClientWellcom";
	public static final String SHANXI_OPEN_CLASS_TOKEN = "YOUR_BBZX_TOKEN";
}
