/* Plain stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi); WXAPIFactory says what it does. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
