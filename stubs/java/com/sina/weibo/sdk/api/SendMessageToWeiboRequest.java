/* Plain stand-in for the Sina Weibo SDK's SendMessageToWeiboRequest (com.sina.weibo.sdk.api). */
package com.sina.weibo.sdk.api;

public class SendMessageToWeiboRequest {
	public String transaction;
	public WeiboMessage message;
}
