package com.bribetor.emp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmeren.emp.entity.Day;

import java.util.List;

/**
 * 日期条（HorizontalListView）的适配器：每天一格，宽 36dp，显示日；选中的一天绿底白字。
 */
public class EmpDaysAdapter extends BaseAdapter {

	private static final int ITEM_WIDTH_DP = 36;
	private static final int COLOR_SELECTED_BG = 0xFF3BB44A;
	private static final int COLOR_TEXT = 0xFF333333;

	private Context context;
	private List<Day> list;

	public EmpDaysAdapter(Context context, List<Day> list) {
		this.context = context;
		this.list = list;
	}

	public void setList(List<Day> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView dayView = (TextView) convertView;
		if (dayView == null) {
			dayView = new TextView(context);
			int width = (int) (ITEM_WIDTH_DP * context.getResources().getDisplayMetrics().density);
			dayView.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			dayView.setGravity(Gravity.CENTER);
		}
		Day day = list.get(position);
		dayView.setText(String.valueOf(day.getDay()));
		boolean selected = day.getIsSelect() == 1;
		dayView.setBackgroundColor(selected ? COLOR_SELECTED_BG : Color.TRANSPARENT);
		dayView.setTextColor(selected ? Color.WHITE : COLOR_TEXT);
		return dayView;
	}
}
