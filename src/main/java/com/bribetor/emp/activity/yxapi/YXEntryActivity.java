/*
 * Handles incoming messages from the ShareSDK Yixin handler; the callback body is empty, so each
 * received message is dropped.
 */
package com.bribetor.emp.activity.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
 * 易信接受消息处理类
 */
public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}
