/*
 * Plain stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sharing service that is not
 * rebuilt. Weibo counts as installed only when the package manager has com.sina.weibo; a request
 * sent while it is not installed is refused, and one sent while it is, is kept as sent (no Weibo
 * is reached). responseListener answers an intent whose int extra "errCode" is set (with its
 * "errMsg") with a BaseResponse carrying them.
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;

import java.util.ArrayList;
import java.util.List;

public class WeiboSDK {
	public static IWeiboAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboAPI() {
			private final List<SendMessageToWeiboRequest> sent = new ArrayList<SendMessageToWeiboRequest>();

			public boolean registerApp() {
				return true;
			}

			public boolean responseListener(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.errMsg = intent.getStringExtra("errMsg");
				handler.onResponse(resp);
				return true;
			}

			public boolean sendRequest(Activity activity, SendMessageToWeiboRequest req) {
				try {
					context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
				return sent.add(req);
			}
		};
	}
}
