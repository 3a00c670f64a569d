/*
 * Binds each camera row to a ww_kaoqin_list view that shows its CameraName. The row's map is set
 * as the tag of the container and both image views, so the activity's videoclick can read type and
 * VideoUrl from whichever view was tapped. Views are cached per position in lmap instead of
 * reusing convertView, so each position is inflated only once and later calls just refresh its
 * text and tags.
 */
package com.bribetor.emp.activity.openclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class V2VideoOpenClassSquareAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> dataList;

	private LayoutInflater lf;

	private File cache;

	private ImageHelper ihelper;

	/**
	 * Maps each position to the view inflated for it. It lives as long as the adapter, and the
	 * activity builds a new adapter for each list result.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	private ViewHolder viewHolder = null;

	public V2VideoOpenClassSquareAdapter(Context context,
			ArrayList<HashMap<String, String>> dataList, File cache) {
		this.context = context;
		this.dataList = dataList;
		this.lf = LayoutInflater.from(context);
		this.cache = cache;
	}

	public int getCount() {
		// The activity builds a new adapter for each list result instead of changing this list.
		return dataList.size();
	}

	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The incoming convertView is ignored; only lmap decides whether to inflate.
		if (lmap.get(position) == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = lf.inflate(R.layout.ww_kaoqin_list, null);
			viewHolder.statename = (TextView) convertView.findViewById(R.id.statename);
			viewHolder.Iconimage = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.rightvideo = (ImageView) convertView.findViewById(R.id.rightvideo);
			viewHolder.video_rl = (RelativeLayout) convertView.findViewById(R.id.video_rl);
			lmap.put(position, convertView);
			convertView.setTag(viewHolder);
			if (GlobalVariables.ROLE_TYPE.equals("3")) {
				viewHolder.statename.setText(dataList.get(position).get("CameraName").toString());
			} else {
				viewHolder.statename.setText(dataList.get(position).get("CameraName").toString());
			}
			viewHolder.rightvideo.setTag(dataList.get(position));
			viewHolder.Iconimage.setTag(dataList.get(position));
			viewHolder.video_rl.setTag(dataList.get(position));
		} else {
			// Any exception while refreshing a cached row is swallowed, and that cached view is
			// returned as it is.
			try {
				convertView = lmap.get(position);
				ViewHolder tag = (ViewHolder) convertView.getTag();
				tag.statename.setText(dataList.get(position).get("CameraName").toString());
				tag.rightvideo.setTag(dataList.get(position));
				tag.Iconimage.setTag(dataList.get(position));
				tag.video_rl.setTag(dataList.get(position));
			} catch (Exception e) {
			}
		}
		return convertView;
	}

	private class ViewHolder {

		TextView statename;
		ImageView Iconimage;
		ImageView rightvideo;
		RelativeLayout video_rl;

	}
}
