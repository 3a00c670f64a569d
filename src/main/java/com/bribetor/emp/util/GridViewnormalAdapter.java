/*
 * Shows each map in itemList as one row of the form "itemText: itemNumber". Each row is inflated
 * from ww_model_item_notification, and its two TextViews are kept in a ViewHolder set as the
 * view's tag, so recycled rows skip findViewById.
 */
package com.bribetor.emp.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 用户查询条件显示适配器
 * 
 */
public class GridViewnormalAdapter extends BaseAdapter {
	private Context fetchContext = null; 

	private LayoutInflater listContainer;        //视图容器  
	/**
	 * Shared field that every getView call reassigns. It carries no state between calls.
	 */
	ViewHolder viewHolder = null;  
	private ArrayList<HashMap<String,Object>> itemList;
	String ITEMTEXTParentChild; 
	String ITEMTEXTChild; 
	String ITEMTEXTParent; 
	String ITEMTEXT; 
	/**
	 * 构造函数
	 * @param itemList 显示的数据项
	 * @param themeContext 上下文
	 */
	public GridViewnormalAdapter(ArrayList<HashMap<String, Object>> itemList,Context themeContext) {
		if (fetchContext != null) {
			fetchContext = themeContext;	
		}
		this.itemList = itemList;
		// Only the inflater is taken from themeContext, so themeContext must not be null.
		listContainer = (LayoutInflater)themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		// The list is held by reference, so later changes show up after notifyDataSetChanged.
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
		if (convertView == null) {
		 convertView=listContainer.inflate(R.layout.ww_model_item_notification, null);
			viewHolder=new  ViewHolder();
			viewHolder.ItemKey=(TextView) convertView.findViewById(R.id.cloumname);
			viewHolder.ItemText=(TextView) convertView.findViewById(R.id.cloumnumber);
			convertView.setTag(viewHolder);
		 }else {
			 viewHolder = (ViewHolder) convertView.getTag();
		 }
		try {
			// A missing itemText shows as "null:". A value that is not a String throws, the empty
			// catch swallows it, and the row keeps whatever text it had before.
			viewHolder.ItemKey.setText((String)itemList.get(position).get("itemText")+":"); 
			viewHolder.ItemText.setText((String)itemList.get(position).get("itemNumber")); 
		} catch (Exception e) {
		}
		
		
	    
		return convertView;
		
	}
	
	private static class ViewHolder{
		TextView ItemKey;
		TextView ItemText;
	}

}
