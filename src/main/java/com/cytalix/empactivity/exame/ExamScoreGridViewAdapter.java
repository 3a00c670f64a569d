/*
 * Binds a list of course score records to grid cells, where each cell shows one course name and
 * its score. An inflated cell keeps its two text views in a holder stored as the view's tag, so
 * recycled cells skip the lookups.
 */
package com.cytalix.empactivity.exame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.cytalix.empactivity.bean.ExameSecondInfo;

import java.util.ArrayList;

public class ExamScoreGridViewAdapter extends BaseAdapter {
	Context context;
	ArrayList<ExameSecondInfo> examScoreInfo;

	public ExamScoreGridViewAdapter(Context context,
			ArrayList<ExameSecondInfo> examScoreInfo) {
		this.examScoreInfo = examScoreInfo;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read directly; each position below this
		// count is later passed to getView.
		return examScoreInfo.size();
	}

	@Override
	public Object getItem(int arg0) {
		return examScoreInfo.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A cell is inflated and searched only when the grid has no recycled view; otherwise the
		// holder saved in the tag gives the same two TextViews back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_score_layout, null);
			viewHolder.coursename = (TextView) convertView
					.findViewById(R.id.coursename);
			viewHolder.coursescore = (TextView) convertView
					.findViewById(R.id.coursescore);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ExameSecondInfo exameinfo = examScoreInfo.get(position);
		viewHolder.coursename.setText(exameinfo.getCourseName());
		
		// The score goes to setText as stored, so a score such as "95" shows exactly as the server
		// sent it.
		viewHolder.coursescore.setText(exameinfo.getScore());

		return convertView;
	}

	private class ViewHolder {
		TextView coursename;
		TextView coursescore;
	}

}
