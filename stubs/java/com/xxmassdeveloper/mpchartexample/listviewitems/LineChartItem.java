/*
 * Plain stand-in for the MPAndroidChart example's LineChartItem
 * (com.xxmassdeveloper.mpchartexample.listviewitems): a list row with a title above a LineChart
 * of the data, whose point selections go to the given listener.
 */
package com.xxmassdeveloper.mpchartexample.listviewitems;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

public class LineChartItem extends ChartItem {
	private static final int TYPE_LINECHART = 1;

	private final LineData data;
	private final OnChartValueSelectedListener listener;
	private final String title;

	public LineChartItem(LineData data, Context c, OnChartValueSelectedListener listener, String title) {
		this.data = data;
		this.listener = listener;
		this.title = title;
	}

	@Override
	public int getItemType() {
		return TYPE_LINECHART;
	}

	@Override
	public View getView(int position, View convertView, Context c) {
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
		if (row == null || !(row.getChildAt(1) instanceof LineChart)) {
			row = new LinearLayout(c);
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(new TextView(c));
			row.addView(new LineChart(c), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(300)));
		}
		((TextView) row.getChildAt(0)).setText(title);
		LineChart chart = (LineChart) row.getChildAt(1);
		chart.setOnChartValueSelectedListener(listener);
		chart.setData(data);
		return row;
	}
}
