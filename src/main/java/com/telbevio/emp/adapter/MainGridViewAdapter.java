/*
 * Fills a grid from a MainModule, one cell per entry of its icons array. Each cell pairs a fixed
 * drawable chosen by position with the name at the same index. Cells reuse views through a
 * ViewHolder kept in the view tag.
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

public class MainGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private MainModule module;

	public MainGridViewAdapter(Context c, MainModule m) {
		this.mContext = c;
		this.module = m;

		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The cell count comes from icons, while getItem and getView index names, so names needs
		// at least as many entries as icons.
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;

		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.ctb_main_gridview_item, null);
			holder.my_head = (ImageView) v.findViewById(R.id.my_head_iv);
			holder.my_name = (TextView) v.findViewById(R.id.my_name_tv);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Only positions 0 to 3 set a drawable, each from a fixed resource; the icons values
		// themselves are not read here, and a cell at position 4 or above keeps whatever image its
		// inflated or recycled view already has.
		switch (position) {
		case 0:
			holder.my_head.setImageResource(R.drawable.ctb_icon_1_pressed);
			break;
		case 1:
			holder.my_head.setImageResource(R.drawable.ctb_icon_2_pressed);
			break;
		case 2:
			holder.my_head.setImageResource(R.drawable.ctb_icon_3_pressed);
			break;
		case 3:
			holder.my_head.setImageResource(R.drawable.ctb_icon_4_pressed);
			break;

		default:
			break;
		}

		holder.my_name.setText(module.names[position]);

		return v;
	}

	public static class ViewHolder {

		public ImageView my_head;
		public TextView my_name;
	}

}
