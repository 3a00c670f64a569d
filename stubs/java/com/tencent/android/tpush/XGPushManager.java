/*
 * Plain stand-in for Tencent XG push (com.tencent.android.tpush), a push service that is not
 * rebuilt: registration is accepted and no push server is reached, so a message comes only when
 * a test delivers one to the app's XGPushBaseReceiver.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
	}

	public static void registerPush(Context context, String account) {
	}
}
