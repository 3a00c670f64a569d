/* Plain stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data): the x labels and the lines of one chart. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
	final List<String> xVals;
	final List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public int getXValCount() {
		return xVals.size();
	}

	public String getXVal(int index) {
		return xVals.get(index);
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	public List<Entry> getEntries(int dataSet) {
		return dataSets.get(dataSet).entries;
	}

	public String getLabel(int dataSet) {
		return dataSets.get(dataSet).label;
	}

	public float getLineWidth(int dataSet) {
		return dataSets.get(dataSet).lineWidth;
	}

	public float getCircleSize(int dataSet) {
		return dataSets.get(dataSet).circleSize;
	}

	public int getColor(int dataSet) {
		return dataSets.get(dataSet).color;
	}

	public int getCircleColor(int dataSet) {
		return dataSets.get(dataSet).circleColor;
	}

	public int getHighLightColor(int dataSet) {
		return dataSets.get(dataSet).highLightColor;
	}

	public boolean isDrawValues(int dataSet) {
		return dataSets.get(dataSet).drawValues;
	}
}
