/*
 * Backs a list view with ZSDBean records, showing each record's title plus grade and subject names
 * that ConvertUtil produces from the record's codes. Rows are recycled: a Holder caches the three
 * TextViews when a row is first inflated and is reused through the view tag.
 */
package com.garmeren.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.ConvertUtil;
import com.garmeren.emp.entity.ZSDBean;

import java.util.List;

public class ZSDAdapter extends BaseAdapter {

	private List<ZSDBean> list;
	private LayoutInflater inflater;
	private ConvertUtil convertUtil ;

	public ZSDAdapter(Context context, List<ZSDBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		convertUtil = new ConvertUtil();
	}

	@Override
	public int getCount() {
		return list.size();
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
		Holder holder;
		// Only a fresh row is inflated and looked up; a recycled convertView already carries its
		// Holder in the tag, so findViewById runs once per row view rather than once per bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lh_zsd_listitem,null);
			holder = new Holder();
			holder.topic_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.grade_tv = (TextView) convertView.findViewById(R.id.grade_tv);
			holder.subject_tv = (TextView) convertView.findViewById(R.id.subject_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ZSDBean record = list.get(position);
		holder.topic_tv.setText(record.getTitle());
		holder.grade_tv.setText(convertUtil.convertToGradeName(record.getGrade()));
		holder.subject_tv.setText(convertUtil.convertToSubjectName(record.getSubject()));
		return convertView;
	}

	/**
	 * Only the reference is swapped; the caller must still call notifyDataSetChanged for the list
	 * view to redraw with the new data.
	 */
	public void setList(List<ZSDBean> _lists) {
		list = _lists;
	}

	class Holder {
		TextView topic_tv;//标题
		TextView grade_tv;//年级
		TextView subject_tv;//科目
	}
}
