/*
 * Plain stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), a sharing service that
 * is not rebuilt: no QQ is reached, so every share answers the listener, on the calling thread,
 * with an error saying QQ is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(UiError.notInstalled());
	}
}
