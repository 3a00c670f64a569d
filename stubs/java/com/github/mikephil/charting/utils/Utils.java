/* Plain stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils): the screen density charts size themselves by. */
package com.github.mikephil.charting.utils;

import android.content.Context;

public class Utils {
	private static float density = 1f;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static float convertDpToPixel(float dp) {
		return dp * density;
	}
}
