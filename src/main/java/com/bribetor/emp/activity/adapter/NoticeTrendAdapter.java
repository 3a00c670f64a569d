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

/**
 * One row per map. Each map must hold non-null "userName", "className", "count" and "userHeader",
 * and also "userId" when "userHeader" is empty, because toString() is called on each.
 */
public class NoticeTrendAdapter extends BaseAdapter{

	private Context aty;
	private List<Map<String, Object>> list;
	private Map<String,Object>messageInfo;
	public NoticeTrendAdapter(Context aty,List<Map<String, Object>> list){
		this.aty=aty;
		this.list=list;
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
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Views are inflated and looked up once per row view. Recycled rows reuse the holder
		// stored in the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(aty, R.layout.lz_activity_message_center_notice_trend_list_item, null);
			holder.imageView=(ImageView)convertView.findViewById(R.id.message_center_notice_trend_list_item_head_iv);
			holder.userHeadTV=(TextView)convertView.findViewById(R.id.message_center_notice_trend_list_item_head_tv);
			holder.nameTV=(TextView)convertView.findViewById(R.id.message_center_notice_trend_list_item_name);
			holder.contentTV=(TextView)convertView.findViewById(R.id.message_center_notice_trend_list_item_content);
			holder.countTV=(TextView)convertView.findViewById(R.id.message_center_notice_trend_list_item_count);
			holder.line=(TextView)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// Only the last row hides its divider. The else branch resets a reused view that used to
		// be the last row.
		if (position == list.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
			// This field holds only the row being bound. It is overwritten on every call.
			messageInfo=list.get(position);
			holder.nameTV.setText(messageInfo.get("userName").toString());
			holder.contentTV.setText(messageInfo.get("className").toString());
			holder.countTV.setText(messageInfo.get("count").toString());
			// Both branches set both views' visibility, so a reused row never shows the picture
			// and the initials together.
			if (!StringUtils.isEmpty(messageInfo.get("userHeader").toString())) {
				holder.userHeadTV.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				CommonImageLoader.getInstance(aty).loalerCircleAvatarImage(messageInfo.get("userHeader").toString(), holder.imageView, 1, Color.WHITE);
			}else{
				holder.imageView.setVisibility(View.GONE);
				holder.userHeadTV.setVisibility(View.VISIBLE);
				holder.userHeadTV.setText(StringUtils.subStrFormat(messageInfo.get("userName").toString()));
				holder.userHeadTV.setBackgroundResource(UserIdToHeadImageBgUtils.getHeadImageBgDrawable(aty, messageInfo.get("userId").toString()));
			}
		return convertView;
	}
	class ViewHolder{
		ImageView imageView;
		TextView  userHeadTV;
		TextView nameTV;
		TextView contentTV;
		TextView countTV;
		TextView line;
	}

}
