package com.bribetor.emp.activity.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 请假记录列表的适配器。type "1"：家长看自己孩子的假条（显示审批人）；type "2"：老师审批的假条（显示请假人和班级）。
 * state：1 待审批，2 已同意，3 未同意，4 已销假；假条类型 0 事假，1 病假。
 */
public class LeaveHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;
	private String type;

	public LeaveHistoryAdapter(Context context, List<Map<String, String>> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
			convertView = View.inflate(context, R.layout.lz_child_leave_list_item, null);
		}
		Map<String, String> map = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.leave_item_name_tv);
		TextView date = (TextView) convertView.findViewById(R.id.leave_item_date_tv);
		TextView state = (TextView) convertView.findViewById(R.id.leave_item_state_tv);
		String leaveType = "0".equals(map.get("type")) ? "事假" : "病假";
		if ("2".equals(type)) {
			name.setText(map.get("createName") + "（" + map.get("className") + "）" + leaveType);
		} else {
			name.setText(leaveType + "  审批人：" + map.get("auditName"));
		}
		date.setText(map.get("startDate") + " 至 " + map.get("endDate") + "  共" + map.get("days") + "天");
		state.setText(stateText(map.get("state")));
		return convertView;
	}

	private static String stateText(String state) {
		if ("1".equals(state)) {
			return "待审批";
		} else if ("2".equals(state)) {
			return "已同意";
		} else if ("3".equals(state)) {
			return "未同意";
		} else if ("4".equals(state)) {
			return "已销假";
		}
		return "";
	}
}
