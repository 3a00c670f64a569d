package com.bribetor.emp.activity.wisdomcampus.trend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.ClassInfo;

import java.util.List;

/**
 * 成绩分析的年级选项：每行一个年级，勾选的年级显示选中标记
 */
public class AchievementClassAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ClassInfo> data;

	public AchievementClassAdapter(Context context, List<ClassInfo> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lz_activity_datepicker_grade_item, null);
			viewHolder.grade_name = (TextView) convertView.findViewById(R.id.grade_name);
			viewHolder.grade_img = (ImageView) convertView.findViewById(R.id.grade_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClassInfo classInfo = data.get(position);
		viewHolder.grade_name.setText(classInfo.getGradeName());
		viewHolder.grade_img.setBackgroundResource(classInfo.getIsChecked() ? R.drawable.ww_common_radio_btn_selected
				: R.drawable.ww_common_radio_btn_normal);
		return convertView;
	}

	static class ViewHolder {
		TextView grade_name;
		ImageView grade_img;
	}
}
