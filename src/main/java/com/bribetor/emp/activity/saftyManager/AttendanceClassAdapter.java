package com.bribetor.emp.activity.saftyManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.ClassInfo;

import java.util.List;

/** 班级选择列表: one row a class, showing its name; the caller reads the chosen class by position. */
public class AttendanceClassAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ClassInfo> classList;

	public AttendanceClassAdapter(Context mContext, List<ClassInfo> classList) {
		this.mContext = mContext;
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lz_attendance_class_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.class_name_tv)).setText(classList.get(position).getClassName());
		return convertView;
	}
}
