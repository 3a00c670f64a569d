/* Plain stand-in for the WeChat SDK's Log (com.tencent.mm.sdk.platformtools): writes to android.util.Log. */
package com.tencent.mm.sdk.platformtools;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
