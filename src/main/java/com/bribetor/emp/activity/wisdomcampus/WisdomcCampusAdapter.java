/*
 * Binds a list of string maps to list rows, and each row's "data_type" value picks which of three
 * sections of one shared row layout is shown. Types "1" and "4" show a column header with an icon
 * and title. Types "2" and "5" show an app entry with an icon, title, description and an optional
 * divider line. Type "3" shows an empty spacer, and any other value leaves all three sections
 * hidden. A ViewHolder stored in each row's tag caches the view lookups, so recycled rows skip
 * findViewById.
 */
package com.bribetor.emp.activity.wisdomcampus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.RoundImageView;

import java.util.List;
import java.util.Map;

public class WisdomcCampusAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map is read by the keys data_type, app_name, app_icon, app_desc and hide_line; all
	 * values are strings compared by equals.
	 */
	private List<Map<String, String>> dataList;
	
	public WisdomcCampusAdapter( Context context, List<Map<String, String>> dataList){
		this.context = context;
		this.dataList = dataList;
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
		// The position is used as the id, so ids follow list order rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Map<String, String> dataMap = dataList.get(position);
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout params on the item layout's root are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.lz_wisdom_campus_item, null);
			viewHolder.app_column_rl = (RelativeLayout)convertView.findViewById(R.id.app_column_rl);
			viewHolder.app_rl = (RelativeLayout)convertView.findViewById(R.id.app_rl); 
			viewHolder.app_empty_rl = (RelativeLayout)convertView.findViewById(R.id.app_empty_rl); 
			//分栏
			viewHolder.app_column_icon = (ImageView) convertView.findViewById(R.id.app_column_icon);
			viewHolder.app_column_title = (TextView) convertView.findViewById(R.id.app_column_title);
			//本地导航
			viewHolder.app_icon = (RoundImageView) convertView.findViewById(R.id.app_icon);
			viewHolder.app_title = (TextView) convertView.findViewById(R.id.app_title);
			viewHolder.app_desc = (TextView) convertView.findViewById(R.id.app_desc);
			//分割线
			viewHolder.app_line = (ImageView) convertView.findViewById(R.id.app_line);
			
			// The holder is kept in the tag so a recycled convertView can be rebound without
			// looking its children up again.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//默认全部隐藏
		viewHolder.app_column_rl.setVisibility(View.GONE);
		// All sections are hidden before binding because a recycled row may still show the section
		// that matched the previous row's type.
		viewHolder.app_rl.setVisibility(View.GONE);
		viewHolder.app_empty_rl.setVisibility(View.GONE);
		
		if("1".equals(dataMap.get("data_type"))||"4".equals(dataMap.get("data_type"))){//分栏类型
			viewHolder.app_column_rl.setVisibility(View.VISIBLE);
			
			viewHolder.app_column_title.setText(dataMap.get("app_name"));
			
			// With an empty icon value nothing is loaded and the image the recycled view held is
			// cleared.
			if (!StringUtils.isEmpty(dataMap.get("app_icon"))) {
				CommonImageLoader.getInstance(context).loaderImage(dataMap.get("app_icon"), viewHolder.app_column_icon);
			} else {
				// Clearing the image keeps a recycled row from showing the icon that belonged to
				// an earlier row.
				viewHolder.app_column_icon.setImageDrawable(null);
			}
		}else if("2".equals(dataMap.get("data_type"))||"5".equals(dataMap.get("data_type"))){//应用类型
			viewHolder.app_rl.setVisibility(View.VISIBLE);
			
			if (!StringUtils.isEmpty(dataMap.get("app_icon"))) {
				CommonImageLoader.getInstance(context).loaderImage(dataMap.get("app_icon"), viewHolder.app_icon);
			} else {
				viewHolder.app_icon.setImageDrawable(null);
			}
			
			viewHolder.app_title.setText(dataMap.get("app_name"));
			viewHolder.app_desc.setText(dataMap.get("app_desc"));
			
			// Only the value "1" hides the divider; a missing or any other value shows it, and
			// both branches run so recycled rows never keep the old state.
			if("1".equals(dataMap.get("hide_line"))){
				viewHolder.app_line.setVisibility(View.GONE);
			}else{
				viewHolder.app_line.setVisibility(View.VISIBLE);
			}
			
		}else if("3".equals(dataMap.get("data_type"))){// 空栏
			// An unrecognised data_type falls past this branch and returns a row whose three
			// sections are all gone.
			viewHolder.app_empty_rl.setVisibility(View.VISIBLE);
		}
				
		return convertView;
	}
	
	static final class ViewHolder{
		RelativeLayout app_column_rl;
		RelativeLayout app_rl;
		RelativeLayout app_empty_rl;
		// 分栏
		ImageView app_column_icon;
		TextView app_column_title;
		// 本地导航
		RoundImageView app_icon;
		TextView app_title;
		TextView app_desc;
		// 分割线
		ImageView app_line;
	}

}
