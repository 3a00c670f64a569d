package com.garmeren.emp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of the pick dialogs (subjects, months, levels): one name a row, the current one shown
 * white on blue.
 */
public class SubjectAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final String[] names;
	private int currentIndex = -1;

	public SubjectAdapter(Context context, String[] names) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		name.setText(names[position]);
		boolean current = position == currentIndex;
		name.setTextColor(current ? Color.WHITE : Color.parseColor("#333333"));
		name.setBackgroundColor(current ? Color.parseColor("#3f8fd2") : Color.WHITE);
		return convertView;
	}
}
