package com.telbevio.emp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.bean.Student1;

import java.util.ArrayList;

/**
 * The students of a class, one name a cell.
 */
public class StudentsAdapter extends BaseAdapter {

	private final ArrayList<Student1> students;
	private final Context context;

	public StudentsAdapter(ArrayList<Student1> students, Context context) {
		this.students = students;
		this.context = context;
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name = (TextView) convertView;
		if (name == null) {
			name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setPadding(8, 24, 8, 24);
			name.setTextColor(context.getResources().getColor(R.color.default_text_color));
		}
		name.setText(students.get(position).getStudentname());
		return name;
	}
}
