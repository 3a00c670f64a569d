/* Plain stand-in for the Sina Weibo SDK's WeiboMessage (com.sina.weibo.sdk.api): a post and its content. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	/** A post's content: text or an image. */
	public interface MediaObject {
	}

	public MediaObject mediaObject;
}
