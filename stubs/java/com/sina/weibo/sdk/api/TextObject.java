/* Plain stand-in for the Sina Weibo SDK's TextObject (com.sina.weibo.sdk.api). */
package com.sina.weibo.sdk.api;

public class TextObject implements WeiboMessage.MediaObject {
	public String text;
}
