package com.bribetor.emp.activity.gradeAndPressChoice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.entity.Jc;

import java.util.List;

/**
 * The textbook versions of one subject: each Jc by name, the checked one white on blue.
 */
public class JcAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Jc> jcList;

	public JcAdapter(Context context, List<Jc> jcList) {
		this.inflater = LayoutInflater.from(context);
		this.jcList = jcList;
	}

	@Override
	public int getCount() {
		return jcList.size();
	}

	@Override
	public Object getItem(int position) {
		return jcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		Jc jc = jcList.get(position);
		name.setText(jc.getName());
		name.setTextColor(jc.getIsChecked() ? Color.WHITE : Color.parseColor("#333333"));
		name.setBackgroundColor(jc.getIsChecked() ? Color.parseColor("#3f8fd2") : Color.WHITE);
		return convertView;
	}
}
