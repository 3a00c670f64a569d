/*
 * Shows Function entries as icon-and-label grid cells. Cell views are reused through an IconHolder
 * kept in each view's tag, and the holder also records the Function last bound to that cell.
 */
package com.bribetor.emp.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.Function;

import java.util.List;

public class IconGridAdapter extends BaseAdapter {
	Context context;
	List<Function> functionList;
	LayoutInflater inflater;

	/**
	 * Keeps the caller's list reference, so the count and the cells follow that list's current
	 * contents.
	 */
	public IconGridAdapter(Context context, List<Function> functionList) {
		this.context = context;
		this.functionList = functionList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return functionList.size();
	}

	@Override
	public Object getItem(int position) {
		return functionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		IconHolder holder;
		// A cell is inflated only when no recycled view is passed in; its child views are looked
		// up once and cached in the holder.
		if (view == null) {
			holder = new IconHolder();
			view = inflater.inflate(R.layout.ww_item_gridview_icon, parent, false);
			holder.imgIcon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.txtIconName = (TextView) view.findViewById(R.id.tv_icon_name);
			holder.txtMsgNum = (TextView) view.findViewById(R.id.tv_msg_num);
			view.setTag(holder);
		}else {
			holder = (IconHolder) view.getTag();
		}
		
		holder.imgIcon.setBackgroundDrawable(context.getResources().getDrawable(functionList.get(position).getIcon()));
		holder.txtIconName.setText(functionList.get(position).getName());
		// The message count view is hidden for every cell.
		holder.txtMsgNum.setVisibility(View.GONE);
		// Reset on every bind, so a recycled cell's holder refers to the entry it now shows, not
		// the earlier one.
		holder.function = functionList.get(position);
		return view;
	}
}
