/*
 * Draws the class answer distribution as bars: each row shows an option, a bar whose height is
 * that option's "selectNo" divided by the submission count times the full height of a hidden
 * reference view, and the count followed by "人". The bar background is the right or wrong drawable
 * depending on whether the lowercased option equals correctAnswer, and for type "3" the option
 * text becomes the correct label for "a" and the wrong label otherwise.
 */
package com.bribetor.emp.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

public class ClassroomInteractionClassAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private String exerType;
	/**
	 * Total submissions, parsed from submitNo; a non-numeric string throws NumberFormatException
	 * in the constructor, and the detail adapter only builds this adapter when submitNo is not
	 * "0".
	 */
	private int peopleCount;
	/**
	 * Compared with the lowercased option text, so it must already be lowercase; the detail
	 * adapter passes the exercise answer lowercased.
	 */
	private String correctAnswer;

	public ClassroomInteractionClassAdapter(String exerType,
			List<Map<String, Object>> list, Context context,
			String submitNo,String correctAnswer) {
		this.list = list;
		this.exerType = exerType;
		this.context = context;
		this.peopleCount = Integer.parseInt(submitNo);
		this.correctAnswer = correctAnswer;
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(
							context,
							R.layout.lz_activity_classroom_interaction_detail_class_list_view_item,
							null);
			holder.option = (TextView) convertView
					.findViewById(R.id.class_room_hudong_item_answer_TV);
			holder.count = (TextView) convertView
					.findViewById(R.id.class_room_hudong_item_answer_count_TV);
			holder.people = (TextView) convertView
					.findViewById(R.id.class_room_hudong_item_answer_people_TV);
			holder.defaultHight = (TextView) convertView
					.findViewById(R.id.class_room_hudong_item_answer_default_count_TV);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if("3".equals(exerType)){
			holder.option.setText(list.get(position).get("option").toString());
			if("a".equals(list.get(position).get("option").toString().toLowerCase())){
				holder.option.setText("正确");
			}else{
				holder.option.setText("错误");
			}
		}else{
			holder.option.setText(list.get(position).get("option").toString());
		}
		// Whole-string equality: only an option whose lowercase text equals correctAnswer exactly
		// gets the right drawable.
		if(correctAnswer.equals(list.get(position).get("option").toString().toLowerCase())){
			holder.count.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lz_classroom_interaction_class_answer_count_right));
		}else{
			holder.count.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lz_classroom_interaction_class_answer_count_wrong));
		}

		RelativeLayout.LayoutParams countParams = (RelativeLayout.LayoutParams) holder.count
				.getLayoutParams(); // 取控件TextView当前的布局参数
		RelativeLayout.LayoutParams fullHeightParams = (RelativeLayout.LayoutParams) holder.defaultHight
				.getLayoutParams(); // 取控件TextView当前的布局参数
		// The hidden default view's layout height is the bar height for 100% of submitters.
		float maxHeight = fullHeightParams.height;
		float selectedCount = Float
				.parseFloat(list.get(position).get("selectNo").toString());
		// Float division, e.g. 12 of 30 submitters gives 0.4, so a 200 px reference height yields
		// an 80 px bar.
		float peoplePer = selectedCount / peopleCount;
		// 柱高按选择人数占提交人数的比例缩放
		countParams.height = (int) (maxHeight * peoplePer);
		holder.count.setLayoutParams(countParams);
		holder.people.setText(list.get(position).get("selectNo").toString()
				+ "人");

		return convertView;
	}

	public class ViewHolder {
		TextView option;
		TextView count;
		TextView people;
		TextView defaultHight;
	}

}
