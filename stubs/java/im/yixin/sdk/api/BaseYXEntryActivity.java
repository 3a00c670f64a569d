/*
 * Plain stand-in for the Yixin SDK's BaseYXEntryActivity (im.yixin.sdk.api): the activity Yixin
 * answers through. Started with the int extra "errCode", it hands onResp a SendMessageToYX.Resp
 * with that code; started without one, there is no answer to hand on and it closes.
 */
package im.yixin.sdk.api;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity {
	protected abstract IYXAPI getIYXAPI();

	public abstract void onReq(BaseReq req);

	public abstract void onResp(BaseResp resp);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIYXAPI();
		if (getIntent() != null && getIntent().hasExtra("errCode")) {
			SendMessageToYX.Resp resp = new SendMessageToYX.Resp();
			resp.errCode = getIntent().getIntExtra("errCode", 0);
			onResp(resp);
		} else {
			finish();
		}
	}
}
