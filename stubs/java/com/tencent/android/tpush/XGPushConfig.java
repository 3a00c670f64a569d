/* Plain stand-in for Tencent XG push's XGPushConfig (com.tencent.android.tpush): there is no debug output to switch. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}
}
