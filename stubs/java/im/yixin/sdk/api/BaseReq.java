/* Plain stand-in for the Yixin SDK's BaseReq (im.yixin.sdk.api): a request to Yixin. */
package im.yixin.sdk.api;

public abstract class BaseReq {
	public String transaction;
}
