package com.bribetor.emp.activity.teacherAndStudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.smartStudy.entity.StudyCourseInfo;

import java.util.List;

/**
 * The course grid of the recommendation filter: each course by name, the checked one white on blue.
 */
public class TeacherCourseAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<StudyCourseInfo> list;

	public TeacherCourseAdapter(Context context, List<StudyCourseInfo> list) {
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
		StudyCourseInfo course = list.get(position);
		name.setText(course.getCourseName());
		name.setTextColor(course.isChecked() ? Color.WHITE : Color.parseColor("#3f8fd2"));
		name.setBackgroundColor(course.isChecked() ? Color.parseColor("#3f8fd2") : Color.WHITE);
		return convertView;
	}
}
