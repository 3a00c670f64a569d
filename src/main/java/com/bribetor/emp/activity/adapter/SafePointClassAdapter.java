/*
 * Shows attendance statistics per class for three periods prefixed am, pm and nm. Each row
 * displays the class name, the date and the student total, and has a CustomProgressBar for late,
 * leave and not-punched counts. Each of those bars gets a progress equal to its count's share of
 * the total, expressed in degrees out of 360. Tapping any of the twelve bars in a row opens
 * SafePointStudentListActivity for that class and date, with a status code and a period code.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.SafePointStudentListActivity;
import com.bribetor.emp.view.CustomProgressBar;

import java.util.List;
import java.util.Map;

/**
 * 智慧校园 考勤过程统计 adapter
 */
public class SafePointClassAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> mList;
	/**
	 * Captures the class, status code, date and period at bind time, so each bar gets its own
	 * listener with fixed values.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		private String classId;
		private String type;
		private String currTime;
		private String timeType;
		
		public MyOnClickListener(String classId,String type,String currTime,String timeType){
			this.classId = classId;
			this.type = type;
			this.currTime = currTime;
			this.timeType = timeType;
		}

		@Override
		public void onClick(View v) {
			// The extras keys "classId", "type", "currTime" and "timeType" are what the target
			// activity receives. Every listener built in getView passes the row's "date" value as
			// "currTime".
			Intent mIntent = new Intent(mContext, SafePointStudentListActivity.class);
			mIntent.putExtra("classId", classId);
			mIntent.putExtra("type", type);
			mIntent.putExtra("currTime", currTime);
			mIntent.putExtra("timeType", timeType);
			mContext.startActivity(mIntent);			
		}
		
	}

	public SafePointClassAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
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

	/**
	 * This field is shared by all calls and replaced on every getView, so it only refers to the
	 * row currently being built.
	 */
	ViewHolder vh;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a fresh row. The holder stored with
		// setTag is not read back anywhere in this class.
		vh = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.lz_activity_attendance_teacher_class_list_item, null);

		vh.amClass = (TextView) view.findViewById(R.id.amClass);
		vh.pmClass = (TextView) view.findViewById(R.id.pmClass);
		vh.nmClass = (TextView) view.findViewById(R.id.nmClass);

		vh.tv_amtime = (TextView) view.findViewById(R.id.tv_amtime);
		vh.tv_pmtime = (TextView) view.findViewById(R.id.tv_pmtime);
		vh.tv_nmtime = (TextView) view.findViewById(R.id.tv_nmtime);

		vh.amTotle = (CustomProgressBar) view.findViewById(R.id.amTotle);
		vh.pmTotle = (CustomProgressBar) view.findViewById(R.id.pmTotle);
		vh.nmTotle = (CustomProgressBar) view.findViewById(R.id.nmTotle);

		vh.amLate = (CustomProgressBar) view.findViewById(R.id.amLate);
		vh.pmLate = (CustomProgressBar) view.findViewById(R.id.pmLate);
		vh.nmLate = (CustomProgressBar) view.findViewById(R.id.nmLate);

		vh.amLeave = (CustomProgressBar) view.findViewById(R.id.amLeave);
		vh.pmLeave = (CustomProgressBar) view.findViewById(R.id.pmLeave);
		vh.nmLeave = (CustomProgressBar) view.findViewById(R.id.nmLeave);

		vh.amNoPCard = (CustomProgressBar) view.findViewById(R.id.amNoPCard);
		vh.pmNoPCard = (CustomProgressBar) view.findViewById(R.id.pmNoPCard);
		vh.nmNoPCard = (CustomProgressBar) view.findViewById(R.id.nmNoPCard);

		view.setTag(vh);

		// Every key read below must be present and non-null, because toString on a missing value
		// throws a NullPointerException.
		Map<String, Object> tempMap = mList.get(position);
		vh.amClass.setText(tempMap.get("className").toString());
		vh.pmClass.setText(tempMap.get("className").toString());	
		vh.nmClass.setText(tempMap.get("className").toString());
		vh.amTotle.setText(tempMap.get("studentNum").toString());
		vh.pmTotle.setText(tempMap.get("studentNum").toString());
		vh.nmTotle.setText(tempMap.get("studentNum").toString());

		vh.amLate.setText(tempMap.get("ALate").toString());
		vh.pmLate.setText(tempMap.get("PLate").toString());
		vh.nmLate.setText(tempMap.get("NLate").toString());

		vh.amLeave.setText(tempMap.get("ALeave").toString());
		vh.pmLeave.setText(tempMap.get("PLeave").toString());
		vh.nmLeave.setText(tempMap.get("NLeave").toString());

		vh.amNoPCard.setText(tempMap.get("ANoPCard").toString());
		vh.pmNoPCard.setText(tempMap.get("PNoPCard").toString());
		vh.nmNoPCard.setText(tempMap.get("NNoPCard").toString());

		vh.tv_amtime.setText(tempMap.get("date").toString());
		vh.tv_pmtime.setText(tempMap.get("date").toString());
		vh.tv_nmtime.setText(tempMap.get("date").toString());
		
		// "studentNum" must be an integer string, or parseInt throws a NumberFormatException. The
		// same applies to each count passed to getTotle.
		int sum = Integer.parseInt(tempMap.get("studentNum").toString());
	
		// For example, an "ALate" value of "3" in a class with sum 40 gives 3 * 360 / 40 = 27
		// degrees.
		int amLateTemp = getTotle(tempMap.get("ALate").toString(),sum);
		int pmLateTemp = getTotle(tempMap.get("PLate").toString(),sum);
		int nmLateTemp = getTotle(tempMap.get("NLate").toString(),sum);
		
		int amLeaveTemp = getTotle(tempMap.get("ALeave").toString(),sum);
		int pmLeaveTemp = getTotle(tempMap.get("PLeave").toString(),sum);
		int nmLeaveTemp = getTotle(tempMap.get("NLeave").toString(),sum);
		
		int amNoPCardTemp = getTotle(tempMap.get("ANoPCard").toString(),sum);
		int pmNoPCardTemp = getTotle(tempMap.get("PNoPCard").toString(),sum);
		int nmNoPCardTemp = getTotle(tempMap.get("NNoPCard").toString(),sum);
		
		// Only the late, leave and not-punched bars get a progress value. The three total bars
		// show text only.
		vh.amLate.setTotleProgress(amLateTemp);
		vh.amLeave.setTotleProgress(amLeaveTemp);
		vh.amNoPCard.setTotleProgress(amNoPCardTemp);
		
		vh.pmLate.setTotleProgress(pmLateTemp);
		vh.pmLeave.setTotleProgress(pmLeaveTemp);
		vh.pmNoPCard.setTotleProgress(pmNoPCardTemp);
		
		vh.nmLate.setTotleProgress(nmLateTemp);
		vh.nmLeave.setTotleProgress(nmLeaveTemp);
		vh.nmNoPCard.setTotleProgress(nmNoPCardTemp);
		
		String classId = tempMap.get("classID").toString();
		String date = tempMap.get("date").toString();		
		
		// The status code is "1" for the total bars, "2" for late, "3" for leave and "0" for not
		// punched. The period code is "1", "2" and "3" for the am, pm and nm bars.
		vh.amTotle.setOnClickListener(new MyOnClickListener(classId, "1", date, "1"));//签到 上下午
		vh.pmTotle.setOnClickListener(new MyOnClickListener(classId, "1", date, "2"));
		vh.nmTotle.setOnClickListener(new MyOnClickListener(classId, "1", date, "3"));
		
		vh.amLate.setOnClickListener(new MyOnClickListener(classId, "2", date, "1"));//迟到 上下午
		vh.pmLate.setOnClickListener(new MyOnClickListener(classId, "2", date, "2"));
		vh.nmLate.setOnClickListener(new MyOnClickListener(classId, "2", date, "3"));
		
		vh.amLeave.setOnClickListener(new MyOnClickListener(classId, "3", date, "1"));//请假 上下午
		vh.pmLeave.setOnClickListener(new MyOnClickListener(classId, "3", date, "2"));
		vh.nmLeave.setOnClickListener(new MyOnClickListener(classId, "3", date, "3"));
		
		vh.amNoPCard.setOnClickListener(new MyOnClickListener(classId, "0", date, "1"));//未打卡 上下午
		vh.pmNoPCard.setOnClickListener(new MyOnClickListener(classId, "0", date, "2"));
		vh.nmNoPCard.setOnClickListener(new MyOnClickListener(classId, "0", date, "3"));
				
		return view;
	}

	/**
	 * Converts a count into degrees of a full circle using integer arithmetic, so the result is
	 * truncated: 7 of 30 gives 2520 / 30 = 84. A sum of 0 returns 0 instead of dividing by zero,
	 * and a count above the sum gives more than 360.
	 */
	private int getTotle(String countText,int sum) {
		int count = Integer.parseInt(countText);
		int degrees = 0;
		if (sum != 0)
			degrees = count * 360 / sum;
		return degrees;
	}

	/**
	 * Holds the eighteen child views of one row: three labels each for class name and date, and
	 * twelve progress bars.
	 */
	public class ViewHolder {

		public TextView amClass;
		public TextView pmClass;
		public TextView nmClass;

		public TextView tv_amtime;
		public TextView tv_pmtime;
		public TextView tv_nmtime;

		public CustomProgressBar amTotle;
		public CustomProgressBar pmTotle;
		public CustomProgressBar nmTotle;

		public CustomProgressBar amLate;
		public CustomProgressBar pmLate;
		public CustomProgressBar nmLate;

		public CustomProgressBar amLeave;
		public CustomProgressBar pmLeave;
		public CustomProgressBar nmLeave;

		public CustomProgressBar amNoPCard;
		public CustomProgressBar pmNoPCard;
		public CustomProgressBar nmNoPCard;

	}
}
