/*
 * Renders StudyCourseInfo rows that show the course name, with a score-state label and text color
 * chosen by the course state. getView reuses recycled rows through a ViewHolder stored as the view
 * tag, so the view lookups run only when a new row is inflated.
 */
package com.bribetor.emp.smartStudy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.smartStudy.entity.StudyCourseInfo;

import java.util.List;

public class StudyCourseItemAdapter extends BaseAdapter {
	private List<StudyCourseInfo> mList;
	private Context mContext;
	ViewHolder holder;

	public StudyCourseItemAdapter(Context context, List<StudyCourseInfo> list) {
		this.mContext = context;
		// Keeps the caller's list rather than copying it, so later changes show after
		// notifyDataSetChanged; the list must not be null, because getCount reads its size.
		this.mList = list;
		this.holder = new ViewHolder();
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ww_study_course_item, null);
			holder.coursename = (TextView) convertView.findViewById(R.id.coursename);
			holder.coursescore_state = (TextView) convertView.findViewById(R.id.coursescore_state);
			holder.ww_course_item_bg = (RelativeLayout) convertView.findViewById(R.id.ww_course_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudyCourseInfo studyCourseInfo = mList.get(position);
		holder.coursename.setText(studyCourseInfo.getCourseName());
		// State "1" hides the label and uses the my_setting_item color, and any other state shows
		// the label with the other color. Both branches set visibility and color, so a recycled
		// row never keeps the previous row's look. getCourseState must not return null here.
		if(studyCourseInfo.getCourseState().equals("1")){
			holder.coursescore_state.setVisibility(View.GONE);
			holder.coursename.setTextColor(mContext.getResources().getColor(R.color.my_setting_item));
		}else{
			holder.coursescore_state.setVisibility(View.VISIBLE);
			holder.coursename.setTextColor(mContext.getResources().getColor(R.color.video_attendance_student_list_label));
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView coursename;
		TextView coursescore_state;
		RelativeLayout ww_course_item_bg;
	}

}
