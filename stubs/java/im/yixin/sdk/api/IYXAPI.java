/* Plain stand-in for the Yixin SDK's IYXAPI (im.yixin.sdk.api); YXAPIFactory says what it does. */
package im.yixin.sdk.api;

public interface IYXAPI {
	boolean sendRequest(BaseReq req);
}
