/*
 * Feeds a list with one row per entry of the bean's message list, each row showing a class name
 * and up to four per-subject totals. getView reuses row views through a ViewHolder kept in the
 * view tag. It then walks the row's count list and routes each total to a fixed text view by exact
 * subject name. The bean is read afresh on every call, so getCount and getView reflect whatever it
 * holds at that moment.
 */
package com.telbevio.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.bean.CountBean;
import com.telbevio.emp.bean.TeacherCountBean;

import java.util.ArrayList;

public class ErrorCountAdapter extends BaseAdapter {

	/**
	 * Source of every row; getCount and getView both dereference it, so it and its message list
	 * must be non-null.
	 */
	private TeacherCountBean countBean;
	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<CountBean> data2;

	public ErrorCountAdapter(Context mContext, TeacherCountBean countBean) {
		this.countBean = countBean;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return countBean.getMsg().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder = null;

		// A view is inflated only when no recycled one is offered; the holder caches the lookups
		// so findViewById runs once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.ctb_count_item, null);

			holder.teacher_date = (TextView) convertView
					.findViewById(R.id.teacher_date);

			holder.teacher_tv_stat_topic_num_subject1 = (TextView) convertView
					.findViewById(R.id.teacher_tv_stat_topic_num_subject1);

			holder.teacher_tv_stat_browse_num_subject2 = (TextView) convertView
					.findViewById(R.id.teacher_tv_stat_browse_num_subject2);

			holder.teacher_tv_stat_self_market_subject3 = (TextView) convertView
					.findViewById(R.id.teacher_tv_stat_self_market_subject3);

			holder.teacher_tv_stat_expert_market_subject4 = (TextView) convertView
					.findViewById(R.id.teacher_tv_stat_expert_market_subject4);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.teacher_date.setText(countBean.getMsg().get(position).getList()
				.getClassesname());

		ArrayList<String> subjectId = new ArrayList<String>();

		// All four totals are blanked first because a recycled row may still show another class's
		// numbers, and a class lacking one of the subjects leaves that view untouched by the loop
		// below.
		holder.teacher_tv_stat_topic_num_subject1.setText("");
		holder.teacher_tv_stat_browse_num_subject2.setText("");
		holder.teacher_tv_stat_self_market_subject3.setText("");
		holder.teacher_tv_stat_expert_market_subject4.setText("");

		// Each count entry is matched against four literal subject names in turn; entries with any
		// other subject are ignored, and if a subject appears twice the later total overwrites the
		// earlier one.
		for (int i = 0; i < countBean.getMsg().get(position).getList()
				.getCount().size(); i++) {

			if (countBean.getMsg().get(position).getList().getCount().get(i)
					.getSubject().equals("数学")) {
				// Appending "" turns the numeric total into its text form, so a total of 12 shows
				// as "12".
				holder.teacher_tv_stat_topic_num_subject1
						.setText(countBean.getMsg().get(position).getList()
								.getCount().get(i).getTotal() + "");
			} else if (countBean.getMsg().get(position).getList().getCount()
					.get(i).getSubject().equals("英语")) {
				holder.teacher_tv_stat_browse_num_subject2
						.setText(countBean.getMsg().get(position).getList()
								.getCount().get(i).getTotal() + "");
			} else if (countBean.getMsg().get(position).getList().getCount()
					.get(i).getSubject().equals("化学")) {
				holder.teacher_tv_stat_self_market_subject3
						.setText(countBean.getMsg().get(position).getList()
								.getCount().get(i).getTotal() + "");
			} else if (countBean.getMsg().get(position).getList().getCount()
					.get(i).getSubject().equals("物理")) {
				holder.teacher_tv_stat_expert_market_subject4
						.setText(countBean.getMsg().get(position).getList()
								.getCount().get(i).getTotal() + "");

			}

		}

		return convertView;
	}

	private class ViewHolder {

		public TextView teacher_date;

		public TextView teacher_tv_stat_topic_num_subject1;
		public TextView teacher_tv_stat_browse_num_subject2;
		public TextView teacher_tv_stat_self_market_subject3;
		public TextView teacher_tv_stat_expert_market_subject4;
	}

}
