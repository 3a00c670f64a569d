/* Stand-in for VCamera's DeviceUtils (com.yixia.camera.util), which no registry serves. */
package com.yixia.camera.util;

import android.content.Context;

public class DeviceUtils {
	/** The screen's width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
