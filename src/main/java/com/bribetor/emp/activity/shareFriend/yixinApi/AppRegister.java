/*
 * Broadcast receiver that supplies the Yixin app id to the SDK base receiver; the hook run after
 * Yixin starts is empty, so nothing extra happens then.
 */
package com.bribetor.emp.activity.shareFriend.yixinApi;

import com.bribetor.emp.activity.shareFriend.ShareConstants;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {
	
	@Override
	protected String getAppId() {
		return ShareConstants.EASY_CHAT_APPID;//先override方法填入自己申请的appId
	}
	
	@Override
	protected void onAfterYixinStart(YXMessageProtocol protocol) {
	}

}
