/*
 * Plain stand-in for the older Sina Weibo SDK's SsoHandler (com.weibo.sdk.android.sso): no Weibo
 * client is reached, so authorize() reports to the listener, on the main thread, that Weibo
 * is not installed.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

public class SsoHandler {
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener, String packageName) {
		new Handler(Looper.getMainLooper()).post(
				() -> listener.onError(new WeiboDialogError("Weibo is not installed")));
	}

	/** Nothing was started, so no result is waited for. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
