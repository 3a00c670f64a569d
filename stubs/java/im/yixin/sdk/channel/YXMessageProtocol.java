/* Plain stand-in for the Yixin SDK's YXMessageProtocol (im.yixin.sdk.channel): the app only names the type. */
package im.yixin.sdk.channel;

public class YXMessageProtocol {
}
