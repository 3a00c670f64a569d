/*
 * Shows knowledge names one per view, treating consecutive items as pairs: 0 with 1, 2 with 3, and
 * so on. Besides the visible name, each view fills a second, hidden text view with its partner's
 * name whenever the partner's name is longer, so both views of a pair carry the longer of the two
 * texts.
 */
package com.telbevio.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.domain.Knowledge;
import com.telbevio.emp.utils.L;

import java.util.ArrayList;

public class KnowChangeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Knowledge> knowledges;
	private LayoutInflater infalter;

	private String eventName;

	public KnowChangeAdapter(Context c, ArrayList<Knowledge> k, String eventName) {
		mContext = c;
		knowledges = k;
		this.eventName = eventName;

		L.v("knowledges.size>>" + knowledges.size());
		infalter = LayoutInflater.from(mContext);
		notifyDataSetChanged();
	}

	public int getCount() {
		return knowledges.size();
	}

	public Object getItem(int position) {
		return knowledges.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();

			view = infalter.inflate(R.layout.ctb_textview_layout, null);
			holder.know = (TextView) view.findViewById(R.id.know_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The hidden text is cleared before the pairing checks because a recycled view may still
		// hold a partner name from another position.
		final Knowledge know = knowledges.get(position);
		String know_name = know.name;
		((TextView) view.findViewById(R.id.know_text_hide)).setText("");

		// 当前是偶数
		if ((position + 1) % 2 == 0 && position > 0) {
			// 上一个是奇数
			int length_1 = know.name.length();
			// Reached for the second item of a pair (positions 1, 3, 5 and so on), whose partner
			// is the item just before it.
			int length_2 = knowledges.get(position - 1).name.length();
			// Example: "ab" at position 3 against "abcd" at position 2 gives 2 < 4, so row 3's
			// hidden view gets "abcd"; equal lengths leave it empty.
			if (length_1 < length_2) {

				TextView tv_hide = (TextView) view
						.findViewById(R.id.know_text_hide);
				tv_hide.setText(knowledges.get(position - 1).name);

			}

		}
		// 当前是奇数
		if ((position + 1) % 2 == 1) {
			// 下一个为偶数
			if (position + 1 < knowledges.size()) {
				// Reached for the first item of a pair; the bounds check skips an unpaired last
				// item, such as position 4 in a list of five.
				int length_1 = know.name.length();
				int length_2 = knowledges.get(position + 1).name.length();
				if (length_1 < length_2) {
					TextView tv_hide = (TextView) view
							.findViewById(R.id.know_text_hide);
					tv_hide.setText(knowledges.get(position + 1).name);
				}
			}
		}

		holder.know.setText(know_name);

		return view;
	}

	private static class ViewHolder {

		TextView know, delete;

	}

}
