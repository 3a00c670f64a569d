/*
 * Lists strings as rows with a radio button, tracking one selected row in checkedPosition and
 * reporting each check change to a listener. getView redraws every button from checkedPosition, so
 * the selection follows the data rather than the recycled views.
 */
package com.telbevio.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.utils.L;

import java.util.ArrayList;

public class RadioDialogAdapter extends BaseAdapter {
	private ArrayList<String> lists;
	private Context mContext;
	/**
	 * Index of the checked row, or -1 when none is checked; this is the only selection state, and
	 * rows are redrawn from it.
	 */
	private int checkedPosition = -1;

	public interface RadioCheckedListener {
		public void onCheckedItem(int position);
	}

	RadioCheckedListener listener;

	public RadioDialogAdapter(Context c, ArrayList<String> l,
			RadioCheckedListener listener) {
		lists = l;
		mContext = c;

		this.listener = listener;
		// A null list is replaced with an empty one so getCount returns 0 instead of failing.
		if (lists == null) {
			lists = new ArrayList<String>();
		}

	}

	public void setData(ArrayList<String> lists) {
		this.lists = lists;

		notifyDataSetChanged();
	}

	public int getCount() {
		return lists.size() > 0 ? lists.size() : 0;
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.ctb_radio_item, null);
			holder.nameText = (TextView) view.findViewById(R.id.radio_name_tv);
			
			holder.radioBtn = (RadioButton) view.findViewById(R.id.item_radio);
		
			
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		final String name = lists.get(position);
		holder.nameText.setText(name);
		// The previous listener is detached before setChecked, so restoring a recycled view's
		// state does not fire a callback for the row it showed before.
		holder.radioBtn.setOnCheckedChangeListener(null);
		holder.radioBtn.setChecked(position == checkedPosition);

		holder.radioBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						L.v("sub>>" + name);
						// Checking makes this row the selection; unchecking clears it only if this
						// row held it, so a stale uncheck leaves another row's selection intact.
						// The listener is told in both cases.
						if (isChecked) {
							checkedPosition = position;
						} else if (checkedPosition == position) {
							checkedPosition = -1;
						}
						listener.onCheckedItem(position);

					}
				});

		return view;
	}

	final static class ViewHolder {
		TextView nameText;
		RadioButton radioBtn;

	}

}
