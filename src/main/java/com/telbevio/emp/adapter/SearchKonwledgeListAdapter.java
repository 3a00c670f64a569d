/*
 * Binds knowledge names to rows whose checkbox state is read from and written to a map, not the
 * view. A tap toggles the map entry and calls notifyDataSetChanged, and the redraw that follows
 * pushes the new value into the checkbox through setChecked. The map must be seeded by the
 * constructor or setData before any row at that position is drawn.
 */
package com.telbevio.emp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.domain.Knowledge;
import com.telbevio.emp.utils.L;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists knowledge items, each with a checkbox. Check state lives in isSelected, keyed by position.
 * Each instance keeps its own map.
 */
@SuppressLint("UseSparseArrays")
public class SearchKonwledgeListAdapter extends BaseAdapter {

	public interface onCheckedBoxListener {

		public void onCheckedBox(Knowledge konw, boolean isCheck);
	}

	private Context mContext;
	private ArrayList<Knowledge> list;

	// 用来控制CheckBox的选中状况
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public SearchKonwledgeListAdapter(Context c, ArrayList<Knowledge> l,
			onCheckedBoxListener listener) {
		mContext = c;
		list = l;
		if (list == null) {
			list = new ArrayList<Knowledge>();
		}
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}

	}

	/**
	 * The new list must be non-null, since size() is called on it unguarded. Map entries at
	 * positions beyond the new size stay behind but are never read: 5 items followed by setData
	 * with 3 resets positions 0 to 2 and keeps the entries for 3 and 4.
	 */
	public void setData(ArrayList<Knowledge> lists) {

		this.list = lists;

		int count = list.size();
		for (int i = 0; i < count; i++) {
			L.v("i>>" + i);
			isSelected.put(i, false);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ctb_search_list_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.search_knowledge_name_tv);

			holder.box = (CheckBox) convertView
					.findViewById(R.id.search_knowledge_checkbox);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		L.v("position>>" + position);
		final Knowledge konw = list.get(position);
		holder.nameText.setText(konw.getName());

		L.v("box isSelected.get(" + position + ")>>"
				+ String.valueOf(isSelected.get(position)));
		// isSelected.get(position) is unboxed, so an entry must exist for this position.
		// The constructor and setData put an unchecked entry for every position in the list.
		holder.box.setChecked(isSelected.get(position));
		// On a recycled view, setChecked above runs while the previous row's change listener is
		// still attached; that listener only logs and reads the map, so it alters nothing.
		holder.box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				L.v("isSelected.get(" + position + ")>>"
						+ String.valueOf(isSelected.get(position)));
				// Example: position 2 mapped to false becomes true, and the redraw triggered below
				// then shows its box checked.
				boolean isClick = isSelected.get(position);
				if (isClick) {
					isSelected.put(position, false);
				} else {
					isSelected.put(position, true);
				}

				notifyDataSetChanged();

			}
		});

		// Only logs and reads; check changes are recorded in the map by the click handler, not
		// here.
		holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				L.v("isSelected.get(" + position + ")>>"
						+ String.valueOf(isSelected.get(position)));
				if (isChecked) {
					L.v("add >>" + String.valueOf(konw));

					boolean isClick = isSelected.get(position);

				}

			}
		});

		return convertView;
	}

	public final static class ViewHolder {
		TextView nameText;
		public CheckBox box;

	}

}
