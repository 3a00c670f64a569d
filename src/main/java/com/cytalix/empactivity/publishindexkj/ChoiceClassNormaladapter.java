package com.cytalix.empactivity.publishindexkj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.bribetor.emp.activity.R;

import java.util.HashMap;

/**
 * The class list of the publish screens' class dialog: one check box a class, labelled with its name and ticked
 * from isSelected. A tap goes to the screen's forClick (set in the row layout), which finds the row by the box's
 * tag, its position.
 */
public class ChoiceClassNormaladapter extends BaseAdapter {
	private String[] strs;
	private LayoutInflater flater;
	private HashMap<Integer, Boolean> isSelected;

	public ChoiceClassNormaladapter(String[] strs, Context context, HashMap<Integer, Boolean> isSelected) {
		this.strs = strs;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = flater.inflate(R.layout.ww_choiceclass_item, null);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.role_item_check);
		checkbox.setText(strs[position]);
		checkbox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		checkbox.setTag(position);
		return view;
	}
}
