/*
 * Plain stand-in for ShareSDK's framework (cn.sharesdk.framework), a sharing service that is not
 * rebuilt: there is nothing to start, so initSDK does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
