package com.bribetor.emp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能菜单宫格适配器：每项是图标（"itemImage"，资源 ID）、名称（"itemText"）和数字（"itemNumber"，为空时不显示）
 */
public class GridViewCommonAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> itemList;

	public GridViewCommonAdapter(ArrayList<HashMap<String, Object>> itemList, Context context) {
		this.itemList = itemList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ww_item_gridview_icon, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_icon_name);
			holder.number = (TextView) convertView.findViewById(R.id.tv_msg_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> item = itemList.get(position);
		Object image = item.get("itemImage");
		if (image instanceof Integer) {
			holder.icon.setImageResource((Integer) image);
		}
		holder.name.setText(item.get("itemText") == null ? "" : item.get("itemText").toString());
		String number = item.get("itemNumber") == null ? "" : item.get("itemNumber").toString();
		holder.number.setText(number);
		holder.number.setVisibility(StringUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView number;
	}
}
