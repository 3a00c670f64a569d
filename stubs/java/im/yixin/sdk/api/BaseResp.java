/* Plain stand-in for the Yixin SDK's BaseResp (im.yixin.sdk.api): Yixin's answer, its kind and its code. */
package im.yixin.sdk.api;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
