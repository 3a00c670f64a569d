package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.CourseBean;

import java.util.List;

/**
 * 学科列表的适配器：学科名称和已选的教材版本
 */
public class CourseVersionCourseAdapter extends BaseAdapter {
	private List<CourseBean> list;
	private Context aty;

	public CourseVersionCourseAdapter(Context aty, List<CourseBean> list) {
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
			convertView = View.inflate(aty, R.layout.lz_activity_course_version_course_item, null);
		}
		CourseBean course = list.get(position);
		((TextView) convertView.findViewById(R.id.course_version_course_name_TV)).setText(course.getName());
		TextView material = (TextView) convertView.findViewById(R.id.course_version_course_material_TV);
		if (course.isChecked() && course.getSelectedJc() != null) {
			material.setText(course.getSelectedJc().getName());
		} else {
			material.setText(R.string.course_version_teaching_material_dialog_title);
		}
		return convertView;
	}
}
