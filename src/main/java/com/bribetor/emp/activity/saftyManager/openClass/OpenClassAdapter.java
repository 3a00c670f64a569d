package com.bribetor.emp.activity.saftyManager.openClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 开放课堂的摄像头列表：每行显示一路摄像头的名称（cameraName）。
 */
public class OpenClassAdapter extends BaseAdapter {
	private List<Map<String, Object>> openClassList;
	private LayoutInflater inflater;

	public OpenClassAdapter(Context context, List<Map<String, Object>> openClassList) {
		this.openClassList = openClassList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return openClassList.size();
	}

	@Override
	public Object getItem(int position) {
		return openClassList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lz_open_class_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.statename);
		name.setText(String.valueOf(openClassList.get(position).get("cameraName")));
		return convertView;
	}
}
