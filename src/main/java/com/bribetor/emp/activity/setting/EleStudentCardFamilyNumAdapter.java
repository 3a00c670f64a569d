package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 智能学生证亲情号码列表：称呼（familyTitle）和号码（telNum）
 */
public class EleStudentCardFamilyNumAdapter extends BaseAdapter {
	private Activity activity;
	private List<Map<String, String>> list;

	public EleStudentCardFamilyNumAdapter(Activity activity, List<Map<String, String>> list) {
		this.activity = activity;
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
			convertView = View.inflate(activity, R.layout.lz_family_num_item, null);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.family_num_title_tv)).setText(map.get("familyTitle"));
		((TextView) convertView.findViewById(R.id.family_num_tel_tv)).setText(map.get("telNum"));
		return convertView;
	}
}
