/*
 * Turns a list of attendance records, one Map per row, into list rows showing a person's name, a
 * header state and six check-in slots, each with a time text, a status text and a coloured marker.
 * getView recycles row views through an AttendanceHolder stored in the view's tag, then calls
 * initAttendance to copy the row's map values into the adapter's string fields before binding
 * them. Those fields are scratch state shared by every row, so they are valid only for the row
 * being bound at that moment. The type field picks the branch in both getView and initAttendance.
 */
package com.bribetor.emp.activity.attendance;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

public class AttendanceAdapter extends BaseAdapter {
	/**
	 * Selects the switch branch used when building a row's holder and when reading a record's
	 * keys; only values 1 and 2 have branches, and both branches currently do the same work.
	 */
	private int type;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	/**
	 * From here to timestate: per-row scratch values that initAttendance overwrites on every
	 * getView call, so each one holds only the most recently bound record and must not be read
	 * outside that call sequence.
	 */
	private String name;
	private String firstate;
	private String fitime;
	private String secstate;
	private String sectime;
	private String thrstate;
	private String thrtime;
	private String foustate;
	private String foutime;
	private String fifstate;
	private String fiftime;
	private String sixstate;
	private String sixtime;
	private String timestate;

	/**
	 * Keeps the caller's list reference as it is, so getCount and getItem reflect later changes to
	 * that list; the inflater is created once here and reused for every new row.
	 */
	public AttendanceAdapter(Context mContext,List<Map<String, Object>> mData,int type) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.mData = mData;
		this.type = type;
	}

	@Override
	public int getCount() {
		// Reads the list size on each call, so a null list passed to the constructor fails here
		// with a NullPointerException.
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null until one of the switch branches or the tag lookup below assigns it.
		AttendanceHolder holder = null;
		Map<String, Object> attendance = this.mData.get(position);
		// A null convertView means the list has no recycled row to offer, so a fresh layout is
		// inflated and its child views are looked up once and cached in a holder.
		if (convertView == null) {
			// Passing null as the root inflates the layout without attaching it or applying the
			// parent's layout parameters to its root.
			convertView = mInflater.inflate(R.layout.ww_attendence_time_line_listview, null);
			switch (type) {
			case 1:
				holder = new AttendanceHolder();
				holder.attendancestate = (TextView) convertView.findViewById(R.id.textView1);
				holder.attendance_name = (TextView) convertView.findViewById(R.id.attendance_name);
				holder.aiv_image1 = (ImageView) convertView.findViewById(R.id.aiv_image1);
				holder.aiv_image2 = (ImageView) convertView.findViewById(R.id.aiv_image2);
				holder.aiv_image3 = (ImageView) convertView.findViewById(R.id.aiv_image3);
				holder.aiv_image4 = (ImageView) convertView.findViewById(R.id.aiv_image4);
				holder.aiv_image5 = (ImageView) convertView.findViewById(R.id.aiv_image5);
				holder.aiv_image6 = (ImageView) convertView.findViewById(R.id.aiv_image6);
				holder.aiv_text1_2 = (TextView) convertView.findViewById(R.id.aiv_text1_2);
				holder.aiv_text1_3 = (TextView) convertView.findViewById(R.id.aiv_text1_3);
				holder.aiv_text2_1 = (TextView) convertView.findViewById(R.id.aiv_text2_1);
				holder.aiv_text2_3 = (TextView) convertView.findViewById(R.id.aiv_text2_3);
				holder.aiv_text3_2 = (TextView) convertView.findViewById(R.id.aiv_text3_2);
				holder.aiv_text3_4 = (TextView) convertView.findViewById(R.id.aiv_text3_4);
				holder.aiv_text4_2 = (TextView) convertView.findViewById(R.id.aiv_text4_2);
				holder.aiv_text4_3 = (TextView) convertView.findViewById(R.id.aiv_text4_3);
				holder.aiv_text5_3 = (TextView) convertView.findViewById(R.id.aiv_text5_3);
				holder.aiv_text5_2 = (TextView) convertView.findViewById(R.id.aiv_text5_2);
				holder.aiv_text6_3 = (TextView) convertView.findViewById(R.id.aiv_text6_3);
				holder.aiv_text6_2 = (TextView) convertView.findViewById(R.id.aiv_text6_2);
				// Storing the holder in the tag lets the else branch below skip every findViewById
				// call when this view is recycled for another position.
				convertView.setTag(holder);
				break;
			case 2:
				holder = new AttendanceHolder();
				holder.attendancestate = (TextView) convertView.findViewById(R.id.textView1);
				holder.attendance_name = (TextView) convertView.findViewById(R.id.attendance_name);
				holder.aiv_image1 = (ImageView) convertView.findViewById(R.id.aiv_image1);
				holder.aiv_image2 = (ImageView) convertView.findViewById(R.id.aiv_image2);
				holder.aiv_image3 = (ImageView) convertView.findViewById(R.id.aiv_image3);
				holder.aiv_image4 = (ImageView) convertView.findViewById(R.id.aiv_image4);
				holder.aiv_image5 = (ImageView) convertView.findViewById(R.id.aiv_image5);
				holder.aiv_image6 = (ImageView) convertView.findViewById(R.id.aiv_image6);
				holder.aiv_text1_2 = (TextView) convertView.findViewById(R.id.aiv_text1_2);
				holder.aiv_text1_3 = (TextView) convertView.findViewById(R.id.aiv_text1_3);
				holder.aiv_text2_1 = (TextView) convertView.findViewById(R.id.aiv_text2_1);
				holder.aiv_text2_3 = (TextView) convertView.findViewById(R.id.aiv_text2_3);
				holder.aiv_text3_2 = (TextView) convertView.findViewById(R.id.aiv_text3_2);
				holder.aiv_text3_4 = (TextView) convertView.findViewById(R.id.aiv_text3_4);
				holder.aiv_text4_2 = (TextView) convertView.findViewById(R.id.aiv_text4_2);
				holder.aiv_text4_3 = (TextView) convertView.findViewById(R.id.aiv_text4_3);
				holder.aiv_text5_3 = (TextView) convertView.findViewById(R.id.aiv_text5_3);
				holder.aiv_text5_2 = (TextView) convertView.findViewById(R.id.aiv_text5_2);
				holder.aiv_text6_3 = (TextView) convertView.findViewById(R.id.aiv_text6_3);
				holder.aiv_text6_2 = (TextView) convertView.findViewById(R.id.aiv_text6_2);
				convertView.setTag(holder);
				break;
			}
		}else {
			// A recycled row already carries the holder set when it was first inflated, so only
			// the data binding below is repeated.
			holder = (AttendanceHolder) convertView.getTag();
		}
		// Has to run before any setText call below, because those calls read the fields this
		// method fills from the current record.
		initAttendance(attendance);
		holder.attendancestate.setText(timestate);
		holder.attendance_name.setText(name);
		// A null time is shown as an empty string so a recycled row never keeps the time left over
		// from the record it showed before.
		if (fitime != null) {
			holder.aiv_text1_2.setText(fitime);
		}else {
			holder.aiv_text1_2.setText("");
		}
		// Slot 1 status codes: "0" and null show 未打卡 (not clocked in) in red with the gray marker,
		// "1" clears the text and shows the green marker, "2" shows 迟到 (late) and "3" shows 早退
		// (left early), both in red with the red marker. For example, firstate "2" sets the text
		// to 迟到, colours it red and gives aiv_image1 the ww_red background.
		if (firstate != null && firstate.equals("0")) {
			holder.aiv_text1_3.setText("未打卡");
			holder.aiv_text1_3.setTextColor(Color.RED);
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_gray);
		}else if (firstate != null && firstate.equals("1")) {
			// The text colour is left unchanged here, but because the text is empty, a red colour
			// carried over from a recycled row does not show.
			holder.aiv_text1_3.setText("");
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_green);
		}else if (firstate != null && firstate.equals("2")) {
			holder.aiv_text1_3.setText("迟到");
			holder.aiv_text1_3.setTextColor(Color.RED);
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_red);
		}else if (firstate != null && firstate.equals("3")) {
			holder.aiv_text1_3.setText("早退");
			holder.aiv_text1_3.setTextColor(Color.RED);
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_red);
		}else if (firstate == null) {
			holder.aiv_text1_3.setText("未打卡");
			holder.aiv_text1_3.setTextColor(Color.RED);
			holder.aiv_image1.setBackgroundResource(R.drawable.ww_gray);
		}
		
		// Slot 2 follows the same rules as slot 1, writing the time to aiv_text2_1 and the status
		// to aiv_text2_3.
		if (sectime != null) {
			holder.aiv_text2_1.setText(sectime);
		}else {
			holder.aiv_text2_1.setText("");
		}
		if (secstate != null && secstate.equals("0")) {
			holder.aiv_text2_3.setText("未打卡");
			holder.aiv_text2_3.setTextColor(Color.RED);
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_gray);
		}else if (secstate != null && secstate.equals("1")) {
			holder.aiv_text2_3.setText("");
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_green);
		}else if (secstate != null && secstate.equals("2")) {
			holder.aiv_text2_3.setText("迟到");
			holder.aiv_text2_3.setTextColor(Color.RED);
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_red);
		}else if (secstate != null && secstate.equals("3")) {
			holder.aiv_text2_3.setText("早退");
			holder.aiv_text2_3.setTextColor(Color.RED);
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_red);
		}else if (secstate == null) {
			holder.aiv_text2_3.setText("未打卡");
			holder.aiv_text2_3.setTextColor(Color.RED);
			holder.aiv_image2.setBackgroundResource(R.drawable.ww_gray);
		}
		
		// Slot 3 writes its time to aiv_text3_2 and its status to aiv_text3_4, with the same
		// code-to-text and marker mapping.
		if (thrtime != null) {
			holder.aiv_text3_2.setText(thrtime);
		}else {
			holder.aiv_text3_2.setText("");
		}
		if (thrstate != null && thrstate.equals("0")) {
			holder.aiv_text3_4.setText("未打卡");
			holder.aiv_text3_4.setTextColor(Color.RED);
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_gray);
		}else if (thrstate != null && thrstate.equals("1")) {
			holder.aiv_text3_4.setText("");
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_green);
		}else if (thrstate != null && thrstate.equals("2")) {
			holder.aiv_text3_4.setText("迟到");
			holder.aiv_text3_4.setTextColor(Color.RED);
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_red);
		}else if (thrstate != null && thrstate.equals("3")) {
			holder.aiv_text3_4.setText("早退");
			holder.aiv_text3_4.setTextColor(Color.RED);
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_red);
		}else if (thrstate == null) {
			holder.aiv_text3_4.setText("未打卡");
			holder.aiv_text3_4.setTextColor(Color.RED);
			holder.aiv_image3.setBackgroundResource(R.drawable.ww_gray);
		}
		
		// Slot 4 writes its time to aiv_text4_2, and its status, mapped as in the other slots, to
		// aiv_text4_3.
		if (foutime != null) {
			holder.aiv_text4_2.setText(foutime);
		}else {
			holder.aiv_text4_2.setText("");
		}//未打卡，打卡，迟到，早退
		if (foustate != null && foustate.equals("0")) {
			holder.aiv_text4_3.setText("未打卡");
			holder.aiv_text4_3.setTextColor(Color.RED);
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_gray);
		}else if (foustate != null && foustate.equals("1")) {
			holder.aiv_text4_3.setText("");
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_green);
		}else if (foustate != null && foustate.equals("2")) {
			holder.aiv_text4_3.setText("迟到");
			holder.aiv_text4_3.setTextColor(Color.RED);
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_red);
		}else if (foustate != null && foustate.equals("3")) {
			holder.aiv_text4_3.setText("早退");
			holder.aiv_text4_3.setTextColor(Color.RED);
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_red);
		}else if (foustate == null) {
			holder.aiv_text4_3.setText("未打卡");
			holder.aiv_text4_3.setTextColor(Color.RED);
			holder.aiv_image4.setBackgroundResource(R.drawable.ww_gray);
		}
		
		// Slot 5 writes its time to aiv_text5_2 and its status to aiv_text5_3; the holder's lookup
		// order lists 5_3 before 5_2, but the binding here is what decides each view's role.
		if (fiftime != null) {
			holder.aiv_text5_2.setText(fiftime);
		}else {
			holder.aiv_text5_2.setText("");
		}
		if (fifstate != null && fifstate.equals("0")) {
			holder.aiv_text5_3.setText("未打卡");
			holder.aiv_text5_3.setTextColor(Color.RED);
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_gray);
		}else if (fifstate != null && fifstate.equals("1")) {
			holder.aiv_text5_3.setText("");
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_green);
		}else if (fifstate != null && fifstate.equals("2")) {
			holder.aiv_text5_3.setText("迟到");
			holder.aiv_text5_3.setTextColor(Color.RED);
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_red);
		}else if (fifstate != null && fifstate.equals("3")) {
			holder.aiv_text5_3.setText("早退");
			holder.aiv_text5_3.setTextColor(Color.RED);
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_red);
		}else if (fifstate == null) {
			holder.aiv_text5_3.setText("未打卡");
			holder.aiv_text5_3.setTextColor(Color.RED);
			holder.aiv_image5.setBackgroundResource(R.drawable.ww_gray);
		}
		
		// Slot 6, the last one, writes its time to aiv_text6_2 and its status to aiv_text6_3,
		// using the same status mapping as the five slots above.
		if (sixtime != null) {
			holder.aiv_text6_2.setText(sixtime);
		}else {
			holder.aiv_text6_2.setText("");
		}
		if (sixstate != null && sixstate.equals("0")) {
			holder.aiv_text6_3.setText("未打卡");
			holder.aiv_text6_3.setTextColor(Color.RED);
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_gray);
		}else if (sixstate != null && sixstate.equals("1")) {
			holder.aiv_text6_3.setText("");
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_green);
		}else if (sixstate != null && sixstate.equals("2")) {
			holder.aiv_text6_3.setText("迟到");
			holder.aiv_text6_3.setTextColor(Color.RED);
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_red);
		}else if (sixstate != null && sixstate.equals("3")) {
			holder.aiv_text6_3.setText("早退");
			holder.aiv_text6_3.setTextColor(Color.RED);
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_red);
		}else if (sixstate == null) {
			holder.aiv_text6_3.setText("未打卡");
			holder.aiv_text6_3.setTextColor(Color.RED);
			holder.aiv_image6.setBackgroundResource(R.drawable.ww_gray);
		}
		// The same view object is returned whether it was newly inflated or recycled; the list
		// adds it to its own hierarchy.
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so rebinding does not repeat findViewById; it
	 * holds references only and no data.
	 */
	public static final class AttendanceHolder{
		TextView attendancestate;
		TextView attendance_name;
		ImageView aiv_image1;
		ImageView aiv_image2;
		ImageView aiv_image3;
		ImageView aiv_image4;
		ImageView aiv_image5;
		ImageView aiv_image6;
		TextView  aiv_text1_2;
        TextView  aiv_text1_3;
        TextView  aiv_text2_1;
        TextView  aiv_text2_3;
        TextView  aiv_text3_2;
        TextView  aiv_text3_4;
        TextView  aiv_text4_2;
        TextView  aiv_text4_3;
        TextView  aiv_text5_2;
        TextView  aiv_text5_3;
        TextView  aiv_text6_2;
        TextView  aiv_text6_3;
	}
	
	/**
	 * Returns the value that currently drives both switch statements.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Affects only rows bound after the call; rows already on screen keep their holders, and the
	 * list redraws them only when the adapter is notified of a change.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Copies the fourteen values of one record into the scratch fields using fixed string keys. A
	 * missing key yields null, which getView shows as an empty time or as the not-clocked-in
	 * state, while a value that is not a String throws a ClassCastException at its cast.
	 */
	private void initAttendance(Map<String, Object> attendance) {
		switch (type) {
		case 1:
			name = (String) attendance.get("10108104201");
			firstate = (String) attendance.get("10108104202");
			fitime = (String) attendance.get("10108104203");
			secstate = (String) attendance.get("10108104204");
			sectime = (String) attendance.get("10108104205");
			thrstate = (String) attendance.get("10108104206");
			thrtime = (String) attendance.get("10108104207");
			foustate = (String) attendance.get("10108104208");
			foutime = (String) attendance.get("10108104209");
			fifstate = (String) attendance.get("10108104210");
			fiftime = (String) attendance.get("10108104211");
			sixstate = (String) attendance.get("10108104212");
			sixtime = (String) attendance.get("10108104213");
			timestate = (String) attendance.get("10108104214");
			break;
			
		// Reads exactly the same keys, in the same order, as case 1, so both type values produce
		// identical field contents for a given record.
		case 2:
			name = (String) attendance.get("10108104201");
			firstate = (String) attendance.get("10108104202");
			fitime = (String) attendance.get("10108104203");
			secstate = (String) attendance.get("10108104204");
			sectime = (String) attendance.get("10108104205");
			thrstate = (String) attendance.get("10108104206");
			thrtime = (String) attendance.get("10108104207");
			foustate = (String) attendance.get("10108104208");
			foutime = (String) attendance.get("10108104209");
			fifstate = (String) attendance.get("10108104210");
			fiftime = (String) attendance.get("10108104211");
			sixstate = (String) attendance.get("10108104212");
			sixtime = (String) attendance.get("10108104213");
			timestate = (String) attendance.get("10108104214");
			break;
		// Any other type value assigns nothing here, so the fields keep whatever the previously
		// bound record left in them.
		default:
			break;
		}
	}
	
}
