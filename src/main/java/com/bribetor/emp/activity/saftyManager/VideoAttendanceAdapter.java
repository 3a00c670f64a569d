package com.bribetor.emp.activity.saftyManager;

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
 * 视频考勤记录列表: one row a card punch (in or out of school, with its time). The screens ask for a row's video
 * with the tags the row carries: the camera (videoAttdevId) on punchCardType, the punch time (loginTime) on
 * timeValue and the video type on timeText.
 */
public class VideoAttendanceAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Map<String, Object>> mList;

	public VideoAttendanceAdapter(Context mContext, List<Map<String, Object>> mList) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lz_safe_attendance_list_item, parent, false);
		}
		Map<String, Object> row = mList.get(position);
		TextView punchCardType = (TextView) convertView.findViewById(R.id.punchCardType);
		TextView timeValue = (TextView) convertView.findViewById(R.id.timeValue);
		TextView timeText = (TextView) convertView.findViewById(R.id.timeText);
		punchCardType.setText(String.valueOf(row.get("realName")) + " " + row.get("punchCardType"));
		punchCardType.setTag(row.get("videoAttdevId"));
		timeValue.setText(String.valueOf(row.get("loginTime")));
		timeValue.setTag(row.get("loginTime"));
		timeText.setTag(row.get("type"));
		return convertView;
	}
}
