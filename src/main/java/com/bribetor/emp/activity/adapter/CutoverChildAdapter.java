package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 切换孩子或班级的列表：名称（name）和是否当前选中（isChecked）
 */
public class CutoverChildAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;

	public CutoverChildAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = View.inflate(context, R.layout.lz_activity_cutover_child_item, null);
		}
		RadioButton item = (RadioButton) convertView.findViewById(R.id.cutover_child_item_RB);
		Map<String, Object> map = list.get(position);
		item.setText(String.valueOf(map.get("name")));
		item.setChecked(Boolean.TRUE.equals(map.get("isChecked")));
		return convertView;
	}
}
