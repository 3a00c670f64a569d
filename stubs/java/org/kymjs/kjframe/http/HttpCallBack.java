/* Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe.http): KJHttp calls it on the main thread. */
package org.kymjs.kjframe.http;

public class HttpCallBack {
	public void onSuccess(String t) {
	}

	/** errorNo is the HTTP status, or -1 when no answer came; strMsg the answer or the error. */
	public void onFailure(int errorNo, String strMsg) {
	}
}
