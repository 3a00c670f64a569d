/* Plain stand-in for the older Sina Weibo SDK's WeiboException (com.weibo.sdk.android). */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
