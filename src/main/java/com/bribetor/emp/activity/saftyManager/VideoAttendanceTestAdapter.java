/*
 * Adapter over a fixed list of six sample entries built in the constructor, each a map with
 * "name", "time" and "path" keys. getView shows the name and time and stores the path as the tag
 * of the punchCardType view. That is the same view tag the multi-URL screen's click listener reads
 * as a video URL.
 */
package com.bribetor.emp.activity.saftyManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAttendanceTestAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Insertion order is display order: tempMap2 through tempMap6, then tempMap1, giving times
	 * from 07:50 up to 21:00.
	 */
	private List<Map<String,String>> mList = new ArrayList<Map<String,String>>();

	public VideoAttendanceTestAdapter(Context mContext) {
		this.mContext = mContext;
		setListData();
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
		// Row ids are simply positions 0 to 5.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not used.
		View view= LayoutInflater.from(mContext).inflate(R.layout.lz_safe_attendance_list_test_item, null);
		TextView punchCardType = (TextView) view.findViewById(R.id.punchCardType);
		TextView timeValue =(TextView) view.findViewById(R.id.timeValue);
		punchCardType.setText(mList.get(position).get("name"));
		timeValue.setText(mList.get(position).get("time"));
		// The path is kept on the view as its tag rather than shown, so a click handler can read
		// the video URL from the row.
		punchCardType.setTag(mList.get(position).get("path"));
		return view;
	}
	
	/**
	 * Fills mList once, from the constructor. tempMap1 is added last, so despite its name it is
	 * the sixth row (21:00).
	 */
	private void setListData(){
		Map<String,String> tempMap1 = new HashMap<String,String>();
		Map<String,String> tempMap2 = new HashMap<String,String>();
		Map<String,String> tempMap3 = new HashMap<String,String>();
		Map<String,String> tempMap4 = new HashMap<String,String>();
		Map<String,String> tempMap5 = new HashMap<String,String>();
		Map<String,String> tempMap6 = new HashMap<String,String>();
		tempMap2.put("path", "http://media.example/NewFileToUpload/14000000/201305/spkq_j1.mp4");
		tempMap2.put("time", "07:50");
		tempMap2.put("name", "进校");
		mList.add(tempMap2);
		tempMap3.put("path", "http://media.example/NewFileToUpload/14000000/201305/spkq_c1.mp4");
		tempMap3.put("time", "12:00");
		tempMap3.put("name", "出校");
		mList.add(tempMap3);
		tempMap4.put("path", "http://media.example/NewFileToUpload/14000000/201305/spkq_j3.mp4");
		tempMap4.put("time", "13:50");
		tempMap4.put("name", "进校");
		mList.add(tempMap4);
		tempMap5.put("path", "http://media.example/NewFileToUpload/14000000/201305/spkq_c3.mp4");
		tempMap5.put("time", "18:00");
		tempMap5.put("name", "出校");
		mList.add(tempMap5);
		tempMap6.put("path", "http://media.example/NewFileToUpload/14000000/201305/spkq_j5.mp4");
		tempMap6.put("time", "19:00");
		tempMap6.put("name", "进校");
		mList.add(tempMap6);
		tempMap1.put("path", "http://media.example/NewFileToUpload/14000000/201305/spkq_c5.mp4");
		tempMap1.put("time", "21:00");
		tempMap1.put("name", "出校");
		mList.add(tempMap1);
	}

}
