package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.xxmassdeveloper.mpchartexample.listviewitems.ChartItem;

import java.util.List;

/**
 * The trend screens' list of charts: each row is the view its chart item makes, and the rows come in as many
 * kinds as the screen says.
 */
public class ChartDataAdapter extends ArrayAdapter<ChartItem> {
	private final int viewTypeCount;

	public ChartDataAdapter(Context context, List<ChartItem> objects, int viewTypeCount) {
		super(context, 0, objects);
		this.viewTypeCount = viewTypeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(position, convertView, getContext());
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getItemType();
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
}
