/* Plain stand-in for the Yixin SDK's YXTextMessageData (im.yixin.sdk.api). */
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {
	public String text;
}
