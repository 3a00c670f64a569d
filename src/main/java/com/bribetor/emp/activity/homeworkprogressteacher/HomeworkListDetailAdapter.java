/*
 * Binds a list of HomeWorkProgress rows to a ListView. Each row shows the item name, a student
 * name taken from a global cache, and a three-way status display. getView inflates a row only when
 * no recycled view is given and keeps its child views in a ViewHolder tag. The user role and the
 * detail_parent_type given to the constructor then decide whether the tappable switch layout or a
 * plain text label is visible. The row's isComplete code picks which of the three status views is
 * highlighted. The switch layout is tagged with the row position, which the hosting activity's
 * click handler reads back.
 */
package com.bribetor.emp.activity.homeworkprogressteacher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.HomeWorkProgress;

import java.util.ArrayList;

public class HomeworkListDetailAdapter extends BaseAdapter {
	private Context context;
	private Context fetchContext = null;
	private LayoutInflater listContainer;
	private ArrayList<HomeWorkProgress> data;
	private final static int photobiz = 100;
	private final static int voicebiz = 200;
	private LayoutInflater inflater;
	private int type = 0;
	ViewHolder viewHolder = null;
	View emptyView = null;
	private String detail_parent_type;

	/**
	 * The list reference itself is kept, so the owner can append to the same list and call
	 * notifyDataSetChanged. detail_parent_type must be non-null for parent users, because getView
	 * calls equals on it.
	 */
	public HomeworkListDetailAdapter(Context context,
			ArrayList<HomeWorkProgress> data, String detail_parent_type) {
		this.context = context;
		this.data = data;
		listContainer = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.detail_parent_type = detail_parent_type;
	}

	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return (data != null) ? data.size() : 0;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids only stay tied to an item while the list order is
		// unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// With no recycled row to reuse, a new row is inflated and its views are looked up once
		// and stored as the tag, so later reuse skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = listContainer.inflate(
					R.layout.ww_homework_detail_list, null);
			viewHolder.statename = (TextView) convertView
					.findViewById(R.id.statename);
			viewHolder.video_rl = (RelativeLayout) convertView
					.findViewById(R.id.video_rl);
			viewHolder.target_name = (TextView) convertView
					.findViewById(R.id.target_name);
			viewHolder.nothing = (TextView) convertView
					.findViewById(R.id.nothing);
			viewHolder.underway = (TextView) convertView
					.findViewById(R.id.underway);
			viewHolder.complete = (TextView) convertView
					.findViewById(R.id.complete);
			viewHolder.switchlayout = (LinearLayout) convertView
					.findViewById(R.id.switchlayout);
			viewHolder.switchlayout_textview = (TextView) convertView
					.findViewById(R.id.switchlayout_textview);
			convertView.setTag(viewHolder);
		} else {
			try {
				viewHolder = (ViewHolder) convertView.getTag();
			} catch (Exception e) {
			}
		}
		// Every row shows the same name, read from the global cache rather than from the row's
		// item.
		viewHolder.target_name.setText("学生：" + GlobalVariables.cachename);

		HomeWorkProgress nt = data.get(position);

		// Parent users get the tappable switch only when detail_parent_type is "3". With "1", and
		// for every other role, only the text label is shown. Any other parent value leaves the
		// visibility the recycled row last had.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			if (detail_parent_type.equals("1")) {
				viewHolder.switchlayout.setVisibility(View.GONE);
				viewHolder.switchlayout_textview.setVisibility(View.VISIBLE);
			} else if (detail_parent_type.equals("3")) {
				viewHolder.switchlayout.setVisibility(View.VISIBLE);
				viewHolder.switchlayout_textview.setVisibility(View.GONE);
			}
		} else {
			viewHolder.switchlayout.setVisibility(View.GONE);
			viewHolder.switchlayout_textview.setVisibility(View.VISIBLE);
		}

		viewHolder.statename.setText(nt.getHwname());

		// "200" highlights complete, "300" highlights underway and "400" highlights nothing. Each
		// branch resets the other two to the common drawable and sets the label's colour and text.
		// A code outside these three changes none of them, so a recycled row keeps its earlier
		// state.
		if ("200".equals(nt.getIsComplete())) {
			viewHolder.complete.setBackgroundResource(R.drawable.ww_wancheng);
			viewHolder.underway
					.setBackgroundResource(R.drawable.ww_hw_switch_common);
			viewHolder.nothing
					.setBackgroundResource(R.drawable.ww_hw_switch_common);
			viewHolder.switchlayout_textview.setTextColor(0xff06a407);
			viewHolder.switchlayout_textview.setText("已完成");
		} else if ("300".equals(nt.getIsComplete())) {
			viewHolder.complete
					.setBackgroundResource(R.drawable.ww_hw_switch_common);
			viewHolder.underway.setBackgroundResource(R.drawable.ww_jinxing);
			viewHolder.nothing
					.setBackgroundResource(R.drawable.ww_hw_switch_common);
			viewHolder.switchlayout_textview.setTextColor(0xfff9b118);
			viewHolder.switchlayout_textview.setText("进行中");
		} else if ("400".equals(nt.getIsComplete())) {
			viewHolder.complete
					.setBackgroundResource(R.drawable.ww_hw_switch_common);
			viewHolder.underway
					.setBackgroundResource(R.drawable.ww_hw_switch_common);
			viewHolder.nothing.setBackgroundResource(R.drawable.zanwu);
			viewHolder.switchlayout_textview.setTextColor(0xffe00105);
			viewHolder.switchlayout_textview.setText("暂无进度");
		}

		// The position is stored as a String, e.g. row 3 gets "3". videoclick casts the tag to
		// String and stores it as the cached position.
		viewHolder.switchlayout.setTag(position + "");

		return convertView;
	}

	/**
	 * Holds one inflated row's child views, so they are looked up once per row rather than on
	 * every bind.
	 */
	private class ViewHolder {
		TextView statename;
		RelativeLayout video_rl;
		ImageView rightvideo;
		TextView target_name;
		TextView nothing;
		TextView complete;
		TextView underway;
		LinearLayout switchlayout;
		TextView switchlayout_textview;

	}
}
