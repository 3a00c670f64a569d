package com.bribetor.emp.activity.messegeCenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.MessegeFunctionGroupEntity;

import java.util.List;

/**
 * One day of the message centre: a block a message kind, with the kind, the count and its messages (shown by
 * SecondListAdapter).
 */
public class FirstListAdapter extends BaseAdapter {
	private static final String[] KINDS = {"其他消息", "家庭作业", "留言", "校园短信", "通知公告", "日常评语", "考试成绩", "平安点到"};
	private LayoutInflater mInflater;
	private List<MessegeFunctionGroupEntity> list;
	private Context context;

	public FirstListAdapter(Context context, List<MessegeFunctionGroupEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = mInflater.inflate(R.layout.ww_messege_center_list_first_item, null);
		}
		MessegeFunctionGroupEntity group = list.get(position);
		int kind;
		try {
			kind = Integer.parseInt(group.getFuntype());
		} catch (NumberFormatException e) {
			kind = 0;
		}
		((TextView) convertView.findViewById(R.id.funType)).setText(KINDS[kind > 0 && kind < KINDS.length ? kind : 0]);
		((TextView) convertView.findViewById(R.id.msgCount)).setText(group.getMsgcount());
		ListView second = (ListView) convertView.findViewById(R.id.secondList);
		second.setAdapter(group.getFunGroups() == null ? null : new SecondListAdapter(context, group.getFunGroups()));
		return convertView;
	}
}
