package com.bribetor.emp.activity.shareFriend;

/**
 * The ids this app is registered under with the share platforms (WeChat, QQ, Yixin, Sina Weibo).
 * The real ids are not in the code; these placeholders are replaced when the app is registered.
 */
public class ShareConstants {
	public static final String WE_CHAT_APPID = "YOUR_WECHAT_APPID";
	public static final String QQ_APPID = "YOUR_QQ_APPID";
	public static final String EASY_CHAT_APPID = "YOUR_YIXIN_APPID";
	public static final String SINA_WEIBO_APPKEY = "YOUR_WEIBO_APPKEY";
	public static final String SINA_WEIBO_REDIRECT_URL = "http://www.sina.com";
	public static final String SINA_WEIBO_SCOPE = "all";
}
