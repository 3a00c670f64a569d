/*
 * Shows one list row per class with attendance figures for three sessions, prefixed am, pm and nm,
 * and opens a detail screen when a figure is tapped. getView reads each row's map, writes the
 * class name, date and counts as text, and turns each late, leave and NoPCard count into a share
 * of 360 through getTotle before passing it to setTotleProgress. Each tappable bar gets its own
 * MyOnClickListener that carries the class id, date and two codes. These reach
 * SafePointTeacherDetailActivity as intent extras.
 */
package com.bribetor.emp.activity.saftyManager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.view.CustomProgressBar;

import java.util.List;
import java.util.Map;

public class SafePointTeacherAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Stored by reference, not copied, so rows the caller adds to this list appear once
	 * notifyDataSetChanged is called.
	 */
	private List<Map<String, Object>> mList;

	public SafePointTeacherAdapter(Context mContext,List<Map<String, Object>>  mList) {
		this.mContext = mContext;
		this.mList=mList;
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
		// The position doubles as the id, so ids move when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means a fresh row; otherwise the recycled row's holder is reused and
		// only the values below are rebound.
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated without a parent, so the item layout's root layout parameters are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lz_safe_point_teacher_item, null);
			vh.amClass = (TextView) convertView.findViewById(R.id.amClass);
			vh.pmClass = (TextView) convertView.findViewById(R.id.pmClass);
			vh.nmClass = (TextView) convertView.findViewById(R.id.nmClass);
			
			vh.tv_amtime = (TextView) convertView.findViewById(R.id.tv_amtime);
			vh.tv_pmtime = (TextView) convertView.findViewById(R.id.tv_pmtime);
			vh.tv_nmtime = (TextView) convertView.findViewById(R.id.tv_nmtime);
			
			vh.amTotle = (CustomProgressBar) convertView.findViewById(R.id.amTotle);
			vh.pmTotle = (CustomProgressBar) convertView.findViewById(R.id.pmTotle);
			vh.nmTotle= (CustomProgressBar) convertView.findViewById(R.id.nmTotle);
			
			vh.amLate = (CustomProgressBar) convertView.findViewById(R.id.amLate);
			vh.pmLate = (CustomProgressBar) convertView.findViewById(R.id.pmLate);
			vh.nmLate = (CustomProgressBar) convertView.findViewById(R.id.nmLate);
			
			vh.amLeave = (CustomProgressBar) convertView.findViewById(R.id.amLeave);
			vh.pmLeave = (CustomProgressBar) convertView.findViewById(R.id.pmLeave);
			vh.nmLeave = (CustomProgressBar) convertView.findViewById(R.id.nmLeave);
			
			
			vh.amNoPCard = (CustomProgressBar) convertView.findViewById(R.id.amNoPCard);
			vh.pmNoPCard = (CustomProgressBar) convertView.findViewById(R.id.pmNoPCard);
			vh.nmNoPCard = (CustomProgressBar) convertView.findViewById(R.id.nmNoPCard);
			
			// The holder rides on the row view so later binds skip every findViewById lookup.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// Every key read below must be present with a non-null value, since each is converted
		// through toString().
		final Map<String, Object> tempMap=mList.get(position);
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
		
		// studentNum must parse as an int (parseInt throws otherwise) and is the denominator for
		// all nine shares.
		int sum =Integer.parseInt(tempMap.get("studentNum").toString());
		
		int amLateTemp=getTotle(tempMap.get("ALate").toString(),sum);
		int pmLateTemp=getTotle(tempMap.get("PLate").toString(),sum);
		int nmLateTemp=getTotle(tempMap.get("NLate").toString(),sum);
		
		int amLeaveTemp=getTotle(tempMap.get("ALeave").toString(),sum);
		int pmLeaveTemp=getTotle(tempMap.get("PLeave").toString(),sum);
		int nmLeaveTemp=getTotle(tempMap.get("NLeave").toString(),sum);
		
		int amNoPCardTemp=getTotle(tempMap.get("ANoPCard").toString(),sum);
		int pmNoPCardTemp=getTotle(tempMap.get("PNoPCard").toString(),sum);
		int nmNoPCardTemp=getTotle(tempMap.get("NNoPCard").toString(),sum);
		
		// Each bar receives the count's share of 360, so a count equal to studentNum gives 360.
		vh.amLate.setTotleProgress(amLateTemp);
		vh.amLeave.setTotleProgress(amLeaveTemp);
		vh.amNoPCard.setTotleProgress(amNoPCardTemp);
		
		vh.pmLate.setTotleProgress(pmLateTemp);
		vh.pmLeave.setTotleProgress(pmLeaveTemp);
		vh.pmNoPCard.setTotleProgress(pmNoPCardTemp);
		
		vh.nmLate.setTotleProgress(nmLateTemp);
		vh.nmLeave.setTotleProgress(nmLeaveTemp);
		vh.nmNoPCard.setTotleProgress(nmNoPCardTemp);
		
		// Listeners are rebuilt on every bind so a recycled row opens the detail for its current
		// class, not the one it showed before.
		String classId=tempMap.get("classID").toString();
		String date=tempMap.get("date").toString();
		// The second argument is the figure code: "1" total, "2" late, "3" leave, "0" NoPCard. The
		// last is the session: "1" am, "2" pm, "3" nm.
		vh.amTotle.setOnClickListener(new MyOnClickListener(classId,"1",date,"1"));
		vh.pmTotle.setOnClickListener(new MyOnClickListener(classId,"1",date,"2"));
		vh.nmTotle.setOnClickListener(new MyOnClickListener(classId,"1",date,"3"));
		
		vh.amLate.setOnClickListener(new MyOnClickListener(classId,"2",date,"1"));
		vh.pmLate.setOnClickListener(new MyOnClickListener(classId,"2",date,"2"));
		vh.nmLate.setOnClickListener(new MyOnClickListener(classId,"2",date,"3"));
		
		vh.amLeave.setOnClickListener(new MyOnClickListener(classId,"3",date,"1"));
		vh.pmLeave.setOnClickListener(new MyOnClickListener(classId,"3",date,"2"));
		vh.nmLeave.setOnClickListener(new MyOnClickListener(classId,"3",date,"3"));
		
		vh.amNoPCard.setOnClickListener(new MyOnClickListener(classId,"0",date,"1"));
		vh.pmNoPCard.setOnClickListener(new MyOnClickListener(classId,"0",date,"2"));
		vh.nmNoPCard.setOnClickListener(new MyOnClickListener(classId,"0",date,"3"));
		
		return convertView;
	}

	
	/**
	 * Returns count × 360 / sum with integer division, truncating. For example, 5 late of 40
	 * students gives 1800 / 40 = 45, and 7 of 40 gives 2520 / 40 = 63.
	 */
	private int getTotle(String str,int sum){ 
		int total=Integer.parseInt(str); 
		int share=0;
		// A class with zero students yields 0 instead of dividing by zero.
		if(sum!=0){
			share=(total*360)/sum;
		}
		return share;
	}
	
	/**
	 * Caches the twelve bars and six text views of one row.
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
	
	/**
	 * 面积图点击事件
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener {

    	private String classId;   //班级Id
        /**
         * Figure code sent as the detail's "type" extra: "0", "1", "2" or "3" as set in getView.
         */
        private String type;
    	private String currTime;  //统计时间
    	/**
    	 * Session code "1", "2" or "3", matching the am, pm and nm widgets.
    	 */
    	private String timeType;
    	
    	public MyOnClickListener(String classId,String type,String currTime,String timeType) {
    		this.classId = classId;
    		this.type=type;
    		this.currTime=currTime;
    		this.timeType=timeType;
    		
        }

        @Override
        public void onClick(View v) {
        	// Starts the detail screen from the adapter's context and passes the four values under
        	// the extra names that the detail activity reads.
        	Intent mIntent=new Intent(mContext,SafePointTeacherDetailActivity.class);
        	mIntent.putExtra("classId", classId);
        	mIntent.putExtra("type", type);
        	mIntent.putExtra("currTime", currTime);
        	mIntent.putExtra("timeType", timeType);
			mContext.startActivity(mIntent);
        }
    }
}
