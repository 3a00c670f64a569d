/*
 * Lists an array of strings as rows, each with a checkbox whose checked state comes from a map
 * keyed by row position. The constructor keeps the array and map as given. getView rebuilds a row
 * from them on every call, so a change to either shows after notifyDataSetChanged.
 */
package com.cytalix.empactivity.publishindexkj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.bribetor.emp.activity.R;

import java.util.HashMap;

public class ChoiceClassadapter extends BaseAdapter {
	private String[] strs;
	private Context context;
	private LayoutInflater flater;
	private HashMap<Integer, Boolean> isSelected;
	public ChoiceClassadapter(String[] strs, Context context, HashMap<Integer, Boolean> isSelected) {
		this.strs = strs;
		this.context=context;
		flater = LayoutInflater.from(context);
		this.isSelected = isSelected;
	}
	
	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not used, so no view state carries
		// over between rows.
		View view = flater.inflate(R.layout.ww_choicemyclass_item, null); 
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.role_item_my_check);
		
		Button nametext = (Button) view.findViewById(R.id.name);
		String  name = strs[position];
		nametext.setText(name);
		// The map must hold an entry for every position. The checkbox and button carry the
		// position as their tag, so the row index can be read back from either view.
		checkbox.setChecked(isSelected.get(position));
		checkbox.setTag(position);
		nametext.setTag(position);
		return view;
	}
}
