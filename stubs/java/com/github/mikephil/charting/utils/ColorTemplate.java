/* Plain stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils): a set of line colours. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
	public static final int[] VORDIPLOM_COLORS = { Color.rgb(79, 129, 189), Color.rgb(192, 80, 77),
			Color.rgb(155, 187, 89), Color.rgb(128, 100, 162), Color.rgb(247, 150, 70) };
}
