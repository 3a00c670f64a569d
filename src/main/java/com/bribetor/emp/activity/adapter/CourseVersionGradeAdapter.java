package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.GradeBean;

import java.util.List;

/**
 * 年级选择的适配器，选中的年级以白字蓝底显示
 */
public class CourseVersionGradeAdapter extends BaseAdapter {
	private List<GradeBean> list;
	private Context aty;

	public CourseVersionGradeAdapter(Context aty, List<GradeBean> list) {
		this.aty = aty;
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
			convertView = View.inflate(aty, R.layout.lz_activity_course_version_grade_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.course_version_grade_name_TV);
		name.setText(list.get(position).getName());
		if (list.get(position).isChecked()) {
			name.setTextColor(aty.getResources().getColor(R.color.white));
			name.setBackgroundColor(aty.getResources().getColor(R.color.lightblues));
		} else {
			name.setTextColor(aty.getResources().getColor(R.color.lightblues));
			name.setBackgroundColor(aty.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
