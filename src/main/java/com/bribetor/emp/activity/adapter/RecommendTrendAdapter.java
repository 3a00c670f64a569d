/*
 * Binds a list of string-keyed maps to list rows, each showing a user name, a class name and a
 * count, plus either a circular avatar loaded from the "userHeader" value or a text badge built
 * from the user name and user id. Rows are inflated once and then reused: the holder with the
 * row's child views is kept in the view's tag, and every later call fills those views again from
 * the map at that position.
 */
package com.bribetor.emp.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class RecommendTrendAdapter extends BaseAdapter {
	
	private Context aty;
	private List<Map<String,Object>> list;
	/**
	 * Holds the map of the row being bound; each getView call overwrites it, so it only means
	 * something during that call.
	 */
	private Map<String,Object>  messageInfo;
	
	public RecommendTrendAdapter(Context aty, List<Map<String,Object>> list){
		this.aty = aty;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(aty,R.layout.lz_activity_campus_recommend_trend_list_item, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.campus_recommend_trend_list_item_head_iv);
			holder.userHeadTV = (TextView)convertView.findViewById(R.id.campus_recommend_trend_list_item_head_tv);
			holder.nameTV = (TextView)convertView.findViewById(R.id.campus_recommend_trend_list_item_name);
			holder.contentTV = (TextView)convertView.findViewById(R.id.campus_recommend_trend_list_item_content);
			holder.countTV = (TextView)convertView.findViewById(R.id.campus_recommend_trend_list_item_count);
			holder.line = (TextView)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The divider is hidden only on the last row. The else branch is needed because a recycled
		// row may still have it hidden from an earlier binding.
		if(position == list.size()-1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		messageInfo = list.get(position);
		/*获取用户姓名*/
		holder.nameTV.setText(messageInfo.get("userName").toString());
		/*获取班级类别名称*/
		holder.contentTV.setText(messageInfo.get("className").toString());
		/*获取班级趋势*/
		holder.countTV.setText(messageInfo.get("count").toString());
		/*加载用户头像*/
		if(!StringUtils.isEmpty(messageInfo.get("userHeader").toString())){
			// Both branches set the visibility of both the image and the badge, since a reused row
			// may carry the opposite state. Each value is read with toString, so a missing key
			// throws a NullPointerException here.
			holder.userHeadTV.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			CommonImageLoader.getInstance(aty).loalerCircleAvatarImage(messageInfo.get("userHeader").toString(),
					holder.imageView, 1,Color.WHITE);
		}else {
			holder.imageView.setVisibility(View.GONE);
			holder.userHeadTV.setVisibility(View.VISIBLE);
			// The badge text comes from StringUtils.subStrFormat applied to the name, and its
			// background drawable is picked by UserIdToHeadImageBgUtils from the "userId" value.
			holder.userHeadTV.setText(StringUtils.subStrFormat(messageInfo.get("userName").toString()));
			holder.userHeadTV.setBackgroundResource(UserIdToHeadImageBgUtils.getHeadImageBgDrawable(aty,messageInfo.get("userId").toString()));
		}
		
		return convertView;
	}
	
	/**
	 * Caches the six child views of one row so that reuse skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView userHeadTV;
		TextView nameTV;
		TextView contentTV;
		TextView countTV;
		TextView line;
		
	}

}
