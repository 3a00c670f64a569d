package com.garmeren.emp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.ConvertUtil;
import com.garmeren.emp.entity.FileInfo;

import java.util.List;

/**
 * A column's files: the title, the grade and the subject of each.
 */
public class FileListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<FileInfo> list;
	private final ConvertUtil convertUtil;

	public FileListAdapter(Context context, List<FileInfo> list, ConvertUtil convertUtil) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.convertUtil = convertUtil;
	}

	public void setList(List<FileInfo> list) {
		this.list = list;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lh_zsd_listitem, null);
		}
		FileInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.title_tv)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.grade_tv)).setText(convertUtil.convertToGradeName(info.getGrade()));
		((TextView) convertView.findViewById(R.id.subject_tv)).setText(convertUtil.convertToSubjectName(info.getSubject()));
		return convertView;
	}
}
