/*
 * Renders a list of selectable text rows, each built from a map holding "itemText" and an optional
 * "isSelected" flag. getView inflates a row once and caches its text and image views in a
 * ViewHolder tag. When a row is reused, it only rebinds the colour, the check-image visibility and
 * the text for the requested position.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 选择名师适配器
 */
public class FamousteacherAdapter extends BaseAdapter{
	private LayoutInflater lf;
	private ViewHolder viewHolder = null;
	private Context context;
	/**
	 * Backing rows; getCount, getItem and getView all index into it, so it must be non-null.
	 */
	private List<Map<String,Object>> dataList = null;
	
	public FamousteacherAdapter(Context context,List<Map<String,Object>> dataList){
		this.context=context;
		this.dataList=dataList;
		this.lf = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps the backing list; the next getCount and getView calls read from the new one.
	 */
	public void changeData(List<Map<String,Object>> dataList){
		this.dataList=dataList;
		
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=lf.inflate(R.layout.ww_settingtopic_list, null);
			viewHolder.item_textview=(TextView) convertView.findViewById(R.id.item_textview_sync);
			viewHolder.item_imageView=(ImageView) convertView.findViewById(R.id.item_imageView_sync);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		Map<String,Object> item = dataList.get(position);
		//是否选中
		if("1".equals(item.get("isSelected"))){
			viewHolder.item_imageView.setVisibility(View.VISIBLE);
			viewHolder.item_textview.setTextColor(Color.parseColor("#00b7ee"));
		}else{
			viewHolder.item_imageView.setVisibility(View.GONE);
			viewHolder.item_textview.setTextColor(Color.parseColor("#646464"));
		}
		viewHolder.item_textview.setText(item.get("itemText").toString());
		return convertView;
	}

	class ViewHolder {
		TextView item_textview;
		ImageView item_imageView;
	}

}
