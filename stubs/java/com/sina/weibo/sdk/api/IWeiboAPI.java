/* Plain stand-in for the Sina Weibo SDK's IWeiboAPI (com.sina.weibo.sdk.api); WeiboSDK says what it does. */
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {
	boolean registerApp();

	boolean responseListener(Intent intent, IWeiboHandler.Response handler);

	boolean sendRequest(Activity activity, SendMessageToWeiboRequest req);
}
