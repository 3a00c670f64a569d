/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), a sharing service that is not
 * rebuilt. WeChat counts as installed only when the package manager has com.tencent.mm; a
 * request sent while it is not installed is refused, and one sent while it is, is kept as sent
 * (no WeChat is reached). handleIntent answers an intent whose int extra "errCode" is set with a
 * SendMessageToWX.Resp carrying that code.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private final List<BaseReq> sent = new ArrayList<BaseReq>();

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				return isWXAppInstalled() && sent.add(req);
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
