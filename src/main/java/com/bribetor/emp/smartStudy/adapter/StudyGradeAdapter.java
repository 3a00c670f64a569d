package com.bribetor.emp.smartStudy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.entity.GradeBean;

import java.util.List;

/**
 * The grade grid: each grade by name, the checked one white on blue.
 */
public class StudyGradeAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<GradeBean> list;

	public StudyGradeAdapter(Context context, List<GradeBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
		GradeBean grade = list.get(position);
		name.setText(grade.getName());
		name.setTextColor(grade.isChecked() ? Color.WHITE : Color.parseColor("#3f8fd2"));
		name.setBackgroundColor(grade.isChecked() ? Color.parseColor("#3f8fd2") : Color.WHITE);
		return convertView;
	}
}
