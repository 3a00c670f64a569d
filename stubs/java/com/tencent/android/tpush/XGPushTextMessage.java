/* Plain stand-in for Tencent XG push's XGPushTextMessage (com.tencent.android.tpush): a pass-through message. */
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private final String title;
	private final String content;
	private final String customContent;

	public XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/** The message's own key-value pairs as JSON text. */
	public String getCustomContent() {
		return customContent;
	}
}
