/*
 * Feeds a grid with one cell per entry of a MainModule, each cell showing an icon and the name at
 * the same index. The cell count comes from module.icons, but names is read at the same position,
 * so names must be at least as long as icons. Cells are recycled through MyViewHolder, which is
 * stored as the view tag.
 */
package com.telbevio.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.bean.MainModule;

public class TeacherAdapter extends BaseAdapter {

	private Context mContext;
	private MainModule  module ;
	private LayoutInflater inflater;
	
	public TeacherAdapter(Context context,MainModule module) {
		this.mContext = context;
		this.module = module;
		inflater = LayoutInflater.from(this.mContext);
	}
	
	@Override
	public int getCount() {
		return module.icons.length;
	}

	@Override
	public Object getItem(int position) {
		return module.names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		MyViewHolder holder ;
		if(contentView == null){
			holder = new MyViewHolder();
			contentView = inflater.inflate(R.layout.ctb_main_gridview_item, null);
			holder.my_head = (ImageView) contentView.findViewById(R.id.my_head_iv);
			holder.my_name = (TextView) contentView.findViewById(R.id.my_name_tv);
			contentView.setTag(holder);
		}else {
			holder = (MyViewHolder) contentView.getTag();	
		}
		// Icons are chosen by hard-coded position rather than taken from module.icons. Positions 0
		// to 2 get fixed drawables, and higher positions set no image here.
		switch (position) {
		case 0:
			holder.my_head.setImageResource(R.drawable.ctb_icon_1_teacher);
			break;
		case 1:
			holder.my_head.setImageResource(R.drawable.ctb_icon_3_teache);
			break;
		case 2:
			holder.my_head.setImageResource(R.drawable.ctb_icon_4_pressed);
			break;
		}
		holder.my_name.setText(module.names[position]);
			
		return contentView;
	}
	public static class MyViewHolder {
		public ImageView my_head;
		public TextView my_name;
	}
}
