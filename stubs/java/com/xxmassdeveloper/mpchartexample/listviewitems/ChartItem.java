/*
 * Plain stand-in for the MPAndroidChart example's ChartItem
 * (com.xxmassdeveloper.mpchartexample.listviewitems): one chart as a row of a list.
 */
package com.xxmassdeveloper.mpchartexample.listviewitems;

import android.content.Context;
import android.view.View;

public abstract class ChartItem {
	/** The row's view type for the list; the app's lists allow 0 to 2. */
	public abstract int getItemType();

	public abstract View getView(int position, View convertView, Context c);
}
