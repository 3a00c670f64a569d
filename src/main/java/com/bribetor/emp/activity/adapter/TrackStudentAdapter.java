package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserIdToHeadImageBgUtils;

import java.util.List;
import java.util.Map;

/**
 * 轨迹-学生列表: one row a student, with the head picture, or without one the last two characters of the name on
 * the student's colour, and the name.
 */
public class TrackStudentAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Map<String, Object>> mList;

	public TrackStudentAdapter(Context mContext, List<Map<String, Object>> mList) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lz_track_student_item, parent, false);
		}
		Map<String, Object> student = mList.get(position);
		String name = String.valueOf(student.get("name"));
		String headUrl = String.valueOf(student.get("headUrl"));
		ImageView photo = (ImageView) convertView.findViewById(R.id.img_photo);
		TextView photoText = (TextView) convertView.findViewById(R.id.img_photo_tv);
		((TextView) convertView.findViewById(R.id.name)).setText(name);
		if (!StringUtils.isEmpty(headUrl) && !"null".equals(headUrl)) {
			photo.setVisibility(View.VISIBLE);
			photoText.setVisibility(View.GONE);
			CommonImageLoader.getInstance(mContext).loaderAvatarImage(headUrl, photo);
		} else {
			photo.setVisibility(View.GONE);
			photoText.setVisibility(View.VISIBLE);
			photoText.setText(StringUtils.subStrFormat(name));
			photoText.setBackgroundResource(UserIdToHeadImageBgUtils.getHeadImageBgDrawable(mContext,
					String.valueOf(student.get("userId"))));
		}
		return convertView;
	}
}
