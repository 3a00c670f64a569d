/* Plain stand-in for the older Sina Weibo SDK's WeiboDialogError (com.weibo.sdk.android). */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
