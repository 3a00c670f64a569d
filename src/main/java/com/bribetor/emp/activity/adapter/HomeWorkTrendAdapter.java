/*
 * Binds homework-trend rows, one map per row holding userName, className, count, userHeader and
 * userId. getView reuses rows through a ViewHolder tag, hides the divider on the last row and
 * fills the three text fields. It then picks one of two avatar forms: a loaded image when
 * userHeader is non-empty, otherwise a text badge.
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

/**
 * 
 * @Description:  作业趋势适配器
 */
public class HomeWorkTrendAdapter extends BaseAdapter {
	private Context aty;
	private List<Map<String, Object>> list;
	/**
	 * Holds the map of the row most recently bound; it is overwritten on every getView call and
	 * read only inside it.
	 */
	private Map<String, Object> messageInfo;

	public HomeWorkTrendAdapter(Context aty, List<Map<String, Object>> list) {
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

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(
							aty,
							R.layout.lz_activity_message_center_homework_trend_list_item,
							null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.message_center_homework_trend_list_item_head_iv);// 用户头像
			holder.userHeadTV = (TextView) convertView
					.findViewById(R.id.message_center_homework_trend_list_item_head_tv);// 用户名
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.message_center_homework_trend_list_item_name);// 用户名
			holder.contentTV = (TextView) convertView
					.findViewById(R.id.message_center_homework_trend_list_item_content);// 内容
			holder.countTV = (TextView) convertView
					.findViewById(R.id.message_center_homework_trend_list_item_count);// 作业数量
			holder.line = (TextView) convertView.findViewById(R.id.line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The divider is hidden only under the final row; with 5 rows, position 4 hides it and
		// positions 0 to 3 show it. Both states are set because row views are recycled.
		if (position == list.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		messageInfo = list.get(position);

		holder.nameTV.setText(messageInfo.get("userName").toString());
		holder.contentTV.setText(messageInfo.get("className").toString());
		holder.countTV.setText(messageInfo.get("count").toString());
		
		// Every row map must hold a non-null userHeader, since toString is called before the
		// emptiness check; an empty string selects the text-badge branch.
		if (!StringUtils.isEmpty(messageInfo.get("userHeader").toString())) {// 如果有url，设置展示头像
			holder.userHeadTV.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.VISIBLE);
			CommonImageLoader.getInstance(aty).loalerCircleAvatarImage(
					messageInfo.get("userHeader").toString(), holder.imageView,
					1, Color.WHITE);
		} else {
			holder.imageView.setVisibility(View.GONE);
			holder.userHeadTV.setVisibility(View.VISIBLE);
			// The text badge takes its label from StringUtils.subStrFormat of the user name, and
			// UserIdToHeadImageBgUtils looks up its background drawable from userId.
			holder.userHeadTV.setText(StringUtils.subStrFormat(messageInfo
					.get("userName").toString()));
			holder.userHeadTV
					.setBackgroundResource(UserIdToHeadImageBgUtils
							.getHeadImageBgDrawable(aty, messageInfo
									.get("userId").toString()));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView userHeadTV;
		TextView nameTV;
		TextView contentTV;
		TextView countTV;
		TextView line;
	}

}
