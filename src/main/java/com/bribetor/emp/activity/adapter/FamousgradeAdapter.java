/*
 * Adapter for a selectable list of topic items. Each map supplies itemText for the label, itemId,
 * and isSelected, where "1" shows a check image and a blue label. Rows are reused through a
 * ViewsHolder kept in the view's tag, and itemId is stored on the label view so a click handler
 * can read it back.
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

public class FamousgradeAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> dataList;
	private LayoutInflater lf;
	/**
	 * Holds only the holder of the row most recently bound. getView reassigns it on every call, so
	 * it carries no state between rows.
	 */
	private ViewsHolder viewHolder = null;
	public FamousgradeAdapter(Context context, List<Map<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
		lf = LayoutInflater.from(context);
	}

	public int getCount() {

		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Swaps in the new list reference only. The rows on screen change once the adapter is notified
	 * that its data has changed.
	 */
	public void changeData(List<Map<String, Object>> dataList){
		this.dataList = dataList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			this.viewHolder = new ViewsHolder();
			convertView = this.lf.inflate(R.layout.ww_settingtopic_list, null);
			this.viewHolder.item_textview = ((TextView) convertView.findViewById(R.id.item_textview_sync));
			this.viewHolder.item_imageView = ((ImageView) convertView.findViewById(R.id.item_imageView_sync));

			convertView.setTag(this.viewHolder);
		} else {
			this.viewHolder = ((ViewsHolder) convertView.getTag());
		}
		Map map = dataList.get(position);
		// Both branches set visibility and colour, so a recycled row never keeps the previous
		// row's selected look.
		if("1".equals(map.get("isSelected"))){
			this.viewHolder.item_imageView.setVisibility(View.VISIBLE);
			this.viewHolder.item_textview.setTextColor(Color.parseColor("#00b7ee"));
		}else{
			this.viewHolder.item_imageView.setVisibility(View.GONE);
			this.viewHolder.item_textview.setTextColor(Color.parseColor("#646464"));
		}
		this.viewHolder.item_textview.setText(map.get("itemText").toString());
		// The item id rides on the label as its tag, so a click handler can recover which item was
		// tapped without looking up its position.
		viewHolder.item_textview.setTag(map.get("itemId"));
		return convertView;
	}

	public static class ViewsHolder {
		TextView item_textview;
		ImageView item_imageView;

		public TextView getItem_textview() {
			return this.item_textview;
		}

		public void setItem_textview(TextView item_textview) {
			this.item_textview = item_textview;
		}

		public ImageView getItem_imageView() {
			return this.item_imageView;
		}

		public void setItem_imageView(ImageView item_imageView) {
			this.item_imageView = item_imageView;
		}

	}

}
