package com.cytalix.empactivity.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures for the publish screens' column bar.
 */
public class BaseTools {

	/** The width of the activity's display in pixels. */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
