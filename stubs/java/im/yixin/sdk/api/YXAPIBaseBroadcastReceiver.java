/* Plain stand-in for the Yixin SDK's YXAPIBaseBroadcastReceiver (im.yixin.sdk.api): a broadcast to it tells that Yixin started. */
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
	protected abstract String getAppId();

	protected abstract void onAfterYixinStart(YXMessageProtocol protocol);

	@Override
	public void onReceive(Context context, Intent intent) {
		onAfterYixinStart(new YXMessageProtocol());
	}
}
