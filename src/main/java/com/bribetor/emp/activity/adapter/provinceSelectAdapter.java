package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 省份、年级选择对话框的适配器：名称（title），选中（isCheck 为 "1"）时白字蓝底
 */
public class provinceSelectAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context aty;

	public provinceSelectAdapter(Context aty, List<Map<String, Object>> list) {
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
			convertView = View.inflate(aty, R.layout.lz_activity_course_version_teaching_material_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.course_version_teaching_material_name_TX);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.course_version_teaching_material_LL);
		name.setText(String.valueOf(list.get(position).get("title")));
		if ("1".equals(list.get(position).get("isCheck"))) {
			name.setTextColor(aty.getResources().getColor(R.color.white));
			layout.setBackgroundColor(aty.getResources().getColor(R.color.lightblues));
		} else {
			name.setTextColor(aty.getResources().getColor(R.color.lightblues));
			layout.setBackgroundColor(aty.getResources().getColor(R.color.white));
		}
		return convertView;
	}
}
