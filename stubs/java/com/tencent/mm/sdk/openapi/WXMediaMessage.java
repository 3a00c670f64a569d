/* Plain stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi): a shared message and its content. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** A message's content: text, an image or a web page. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
