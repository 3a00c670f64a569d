/* Plain stand-in for the Yixin SDK's YXWebPageMessageData (im.yixin.sdk.api). */
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {
	public String webPageUrl;
}
