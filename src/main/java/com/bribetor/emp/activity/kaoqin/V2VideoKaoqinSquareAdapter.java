/*
 * Adapts a list of string maps to attendance video rows, one map per row. getView inflates a fresh
 * row layout on every call without reusing convertView and fills three text views from the map. It
 * attaches that same map as the tag of the video image and of its container, so click handlers can
 * read the row data back. Each inflated row is also kept in lmap under its position, replacing any
 * earlier row for that position.
 */
package com.bribetor.emp.activity.kaoqin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class V2VideoKaoqinSquareAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> dataList;
	private Context context;
	private LayoutInflater inflater;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private File cache;
	private ImageHelper ihelper;
	
	public V2VideoKaoqinSquareAdapter(Context context, ArrayList<HashMap<String, String>> dataList,
			File cache){
		this.context = context;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(context);
		this.cache = cache;
	} 
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}
	
	private ViewHolder viewHolder = null;
	private class ViewHolder {
		
		public TextView statename,statetime,studentstate; 
		public ImageView rightvideo;
		RelativeLayout video_rl;
		
	 }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();

		View view = inflater.inflate(R.layout.ww_kaoqin_list2, null);
		viewHolder.video_rl = (RelativeLayout) view.findViewById(R.id.video_rl);
		viewHolder.statename = (TextView) view.findViewById(R.id.statename);
		viewHolder.statetime = (TextView) view.findViewById(R.id.statetime);
		viewHolder.studentstate = (TextView) view.findViewById(R.id.studentstate);
		viewHolder.rightvideo  = (ImageView) view.findViewById(R.id.rightvideo);
		lmap.put(position, view);
		view.setTag(viewHolder);
		viewHolder.studentstate.setVisibility(View.VISIBLE);
		// Each map must hold CreaterName, CameraName and StateTime; a missing key returns null and
		// toString then throws NullPointerException.
		viewHolder.studentstate.setText(dataList.get(position).get("CreaterName")
				.toString()); 
		viewHolder.statename.setText(dataList.get(position).get("CameraName")
				.toString());  
		viewHolder.statetime.setText(dataList.get(position).get("StateTime")
				.toString()); 
		
		viewHolder.rightvideo.setTag(dataList.get(position));
		viewHolder.video_rl.setTag(dataList.get(position));
		return view;
	}
	
}
