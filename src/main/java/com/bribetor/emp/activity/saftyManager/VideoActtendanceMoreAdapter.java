package com.bribetor.emp.activity.saftyManager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

/**
 * The several videos of one attendance record: one row a video address, numbered, with the address as the tag of
 * punchCardType, which the screen plays on a tap.
 */
public class VideoActtendanceMoreAdapter extends BaseAdapter {

	private final String[] paths;
	private final Activity activity;

	public VideoActtendanceMoreAdapter(String[] paths, Activity activity) {
		this.paths = paths;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return paths.length;
	}

	@Override
	public Object getItem(int position) {
		return paths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.lz_safe_attendance_list_test_item, parent, false);
		}
		TextView punchCardType = (TextView) convertView.findViewById(R.id.punchCardType);
		punchCardType.setText("视频" + (position + 1));
		punchCardType.setTag(paths[position]);
		((TextView) convertView.findViewById(R.id.timeValue)).setText(paths[position].substring(paths[position].lastIndexOf('/') + 1));
		return convertView;
	}
}
