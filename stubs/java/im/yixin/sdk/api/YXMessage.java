/* Plain stand-in for the Yixin SDK's YXMessage (im.yixin.sdk.api): a shared message and its content. */
package im.yixin.sdk.api;

public class YXMessage {
	/** A message's content: text, an image or a web page. */
	public interface YXMessageData {
	}

	public YXMessageData messageData;
	public String title;
	public String description;
	public byte[] thumbData;

	public YXMessage() {
	}

	public YXMessage(YXMessageData messageData) {
		this.messageData = messageData;
	}
}
