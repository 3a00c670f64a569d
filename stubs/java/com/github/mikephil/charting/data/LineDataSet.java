/* Plain stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data): one line's entries, label and look. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
	final List<Entry> entries;
	final String label;
	float lineWidth = 1f;
	float circleSize = 4f;
	int color = Color.rgb(140, 234, 255);
	int circleColor = color;
	int highLightColor = Color.rgb(255, 187, 115);
	boolean drawValues = true;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}
}
