/*
 * Binds recommended-follow rows, each map holding realName, title, createTime and headUrl. getView
 * reuses rows through a ViewHolder tag, hides the divider under the last row, and sets the name,
 * the title and a trimmed time. It hands headUrl to CommonImageLoader to fill the round avatar
 * view.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.view.RoundImageView;

import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 推荐关注适配器
 */
public class MessageRecommendAdapter extends BaseAdapter {
	private Context aty;
	private List<Map<String, Object>> list;
	/**
	 * Scratch value for the current row's trimmed time, overwritten on each getView.
	 */
	private String tempTime;

	public MessageRecommendAdapter(Context aty, List<Map<String, Object>> list) {
		this.aty = aty;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(
							aty,
							R.layout.lz_activity_message_center_recommend_listview_item,
							null);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.message_center_recommend_listview_item_user_name_TV);// 名称
			holder.imageView = (RoundImageView) convertView
					.findViewById(R.id.message_center_recommend_listview_item_user_img_IV);// 头像
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.message_center_recommend_listview_item_time_TV);// 时间
			holder.contentTV = (TextView) convertView
					.findViewById(R.id.message_center_recommend_listview_item_content_TV);// 内容
			holder.line = (TextView) convertView.findViewById(R.id.line);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Divider visibility is set both ways because row views are recycled.
		if (position == list.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		holder.nameTV.setText(list.get(position).get("realName").toString());// 名称
		holder.contentTV.setText(list.get(position).get("title").toString());// 内容
		// Keeps characters 5 through 15, eleven in all. createTime must be non-null and at least
		// 16 characters long, since substring throws on shorter input.
		tempTime = list.get(position).get("createTime").toString();
		tempTime = tempTime.substring(5, 16);
		holder.timeTV.setText(tempTime);// 时间
		// headUrl must be non-null; the loader is given 1 and R.color.white along with the target
		// view.
		CommonImageLoader.getInstance(aty).loaderHeaderImage(
				list.get(position).get("headUrl").toString(), holder.imageView,
				1, R.color.white);
		return convertView;
	}

	class ViewHolder {
		RoundImageView imageView;
		TextView nameTV;
		TextView timeTV;
		TextView contentTV;
		TextView line;
	}
}
