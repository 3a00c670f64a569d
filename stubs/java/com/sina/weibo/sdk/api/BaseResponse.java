/* Plain stand-in for the Sina Weibo SDK's BaseResponse (com.sina.weibo.sdk.api): Weibo's answer code and message. */
package com.sina.weibo.sdk.api;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
