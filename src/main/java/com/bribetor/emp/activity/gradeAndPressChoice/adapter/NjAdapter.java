package com.bribetor.emp.activity.gradeAndPressChoice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.entity.Nj;

import java.util.List;

/**
 * The grade grid: each Nj by name, the checked one white on blue.
 */
public class NjAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Nj> njList;

	public NjAdapter(Context context, List<Nj> njList) {
		this.inflater = LayoutInflater.from(context);
		this.njList = njList;
	}

	@Override
	public int getCount() {
		return njList.size();
	}

	@Override
	public Object getItem(int position) {
		return njList.get(position);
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
		Nj nj = njList.get(position);
		name.setText(nj.getName());
		name.setTextColor(nj.getIsChecked() ? Color.WHITE : Color.parseColor("#3f8fd2"));
		name.setBackgroundColor(nj.getIsChecked() ? Color.parseColor("#3f8fd2") : Color.WHITE);
		return convertView;
	}
}
