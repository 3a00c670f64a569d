/*
 * Adapts a string array for a spinner-style list, showing each entry wrapped in dashes in a single
 * label view that is reused through a ViewHolder.
 */
package com.telbevio.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevio.emp.R;

public class SpinnerAdapter extends BaseAdapter {
	private String[] items;
	private LayoutInflater inflater;

	/**
	 * The array is held by reference and must be non-null, since getCount reads its length.
	 */
	public SpinnerAdapter(Context c, String[] l) {

		items = l;
		inflater = LayoutInflater.from(c);

	}

	public int getCount() {
		return items.length > 0 ? items.length : 0;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.ctb_lable_layout, null);
			holder.lable = (TextView) view
					.findViewById(R.id.class_title_lable_tv);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		String subjectName = items[position];
		// Example: "abc" is shown as "-abc-"; the array entry is unchanged, so getItem still
		// returns "abc".
		subjectName = "-" + subjectName + "-";

		holder.lable.setText(subjectName);

		return view;
	}

	static final class ViewHolder {
		TextView lable;

	}

}
