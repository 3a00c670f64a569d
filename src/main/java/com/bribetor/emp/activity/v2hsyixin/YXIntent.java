/*
 * Holds the string keys for intents exchanged with the Yixin app: a broadcast permission, launcher
 * extras for token, app id and mobile, and three session actions (P2P, TEAM, PA) with their
 * mobile, team id and PID extras.
 */
package com.bribetor.emp.activity.v2hsyixin;

/**
 * 易信互传需要的东东
 */

public interface YXIntent {
    String PERMISSION_BROADCAST = "im.yixin.permission.YIXIN_BROADCAST";	 // 接受易信调起广播的权限
    String EXTRA_TOKEN = "im.yixin.intent.extra.launcher.YIXIN_TOKEN";	     // APP Token
    String EXTRA_APPID = "im.yixin.intent.extra.launcher.YIXIN_APPID";	     // APP ID(apikey)
    String EXTRA_MOBILE = "im.yixin.intent.extra.launcher.YIXIN_MOBILE";	 // 开发者指定易信用户帐号

    String ACTION_SESSION_P2P = "im.yixin.intent.action.launcher.SESSION_P2P";
    String ACTION_SESSION_TEAM = "im.yixin.intent.action.launcher.SESSION_TEAM";
    String ACTION_SESSION_PA = "im.yixin.intent.action.launcher.SESSION_PA";
    String EXTRA_SESSION_MOBILE = "im.yixin.intent.extra.launcher.YIXIN_SESSION_MOBILE";
    String EXTRA_SESSION_TID = "im.yixin.intent.extra.launcher.YIXIN_SESSION_TEAM_ID";
    String EXTRA_SESSION_PID = "im.yixin.intent.extra.launcher.YIXIN_SESSION_PID";
}
