package com.bribetor.emp.activity.adapter;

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
 * 课堂互动-测验列表: one cell a quiz of the student, with its name, when it was held and how many exercises it
 * has (the fields of the quiz list: ceYanName, ceYanTime, exerSum).
 */
public class ClassroomInteractionAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Map<String, Object>> mList;

	public ClassroomInteractionAdapter(Context mContext, List<Map<String, Object>> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lz_classroom_interaction_item, parent, false);
		}
		Map<String, Object> quiz = mList.get(position);
		((TextView) convertView.findViewById(R.id.classroom_interaction_item_name_TV)).setText(String.valueOf(quiz.get("ceYanName")));
		((TextView) convertView.findViewById(R.id.classroom_interaction_item_time_TV)).setText(
				quiz.get("ceYanTime") == null ? "" : quiz.get("ceYanTime").toString());
		((TextView) convertView.findViewById(R.id.classroom_interaction_item_count_TV)).setText("共" + quiz.get("exerSum") + "题");
		return convertView;
	}
}
