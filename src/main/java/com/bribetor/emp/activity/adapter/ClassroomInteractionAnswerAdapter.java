/*
 * Binds each option map of one exercise to a list row: the "optionName" label with a full-width
 * colon, the "optionValue" HTML passed to ClassroomInteractionDetailAdapter.getImgSrc so that
 * inline images are scaled to rowHight, and a separator shown on every row but the last.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

public class ClassroomInteractionAnswerAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private String type;
	/**
	 * Image line height, read from the title view's layout height on the first getView; while it
	 * is 0 or negative, as with a MATCH_PARENT or WRAP_CONTENT height, it is read again on each
	 * call.
	 */
	int rowHight = 0;
	public ClassroomInteractionAnswerAdapter(Context context,
			List<Map<String, Object>> list, String type) {
		this.list = list;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(
							context,
							R.layout.lz_activity_classroom_interaction_detail_answer_list_view_item,
							null);
			holder.num = (TextView) convertView
					.findViewById(R.id.class_room_hudong_item_answer_num_TV);
			holder.title = (TextView) convertView
					.findViewById(R.id.class_room_hudong_item_answer_title_TV);
			holder.line = (TextView) convertView
					.findViewById(R.id.class_room_hudong_item_answer_line_TV);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(rowHight <= 0){
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.title.getLayoutParams(); //取控件textView当前的布局参数 
			rowHight = linearParams.height; 
		}
		// Type "3" rows show no option label.
		if("3".equals(type)){
			holder.num.setVisibility(View.GONE);
		}else{
			holder.num.setVisibility(View.VISIBLE);
			holder.num.setText(list.get(position).get("optionName").toString()+"：");
		}
		// "optionValue" must be non-null; getImgSrc also replaces the title's tag, so image tasks
		// started for the row's earlier content no longer apply their spans.
		ClassroomInteractionDetailAdapter.getImgSrc(holder.title,list.get(position).get("optionValue").toString(),rowHight);
		if (position == list.size() -1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView num;
		TextView title;
		TextView line;
	}

}
