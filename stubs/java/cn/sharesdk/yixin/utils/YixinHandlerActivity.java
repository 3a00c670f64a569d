/*
 * Plain stand-in for ShareSDK's YixinHandlerActivity (cn.sharesdk.yixin.utils): the activity Yixin
 * sends its messages to. No Yixin is reached, so no message comes and the activity closes.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {
	public abstract void onReceiveMessageFromYX(YXMessage message);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
