/* Plain stand-in for the Sina Weibo SDK's IWeiboHandler (com.sina.weibo.sdk.api). */
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
