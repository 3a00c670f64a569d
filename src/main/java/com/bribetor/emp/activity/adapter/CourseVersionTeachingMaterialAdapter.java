/*
 * Adapter that shows a list of TeachingMaterialBean items for a course-version or textbook-version
 * picker, one row per item with its name. Each row is drawn as selected or unselected from the
 * item's own checked flag. Selection lives in the beans, not in the adapter, so the caller changes
 * those flags and asks the list to redraw.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.TeachingMaterialBean;

import java.util.List;

/**
 * 学科版本和教材版本的适配器
 * 
 */
public class CourseVersionTeachingMaterialAdapter extends BaseAdapter {
	/**
	 * Read directly on every call, so getCount and getView reflect whatever the caller has put
	 * into this list since construction.
	 */
	private List<TeachingMaterialBean> list;
	private Context aty;
	
	public CourseVersionTeachingMaterialAdapter(Context aty,
			List<TeachingMaterialBean> list) {
		this.aty = aty;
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

	/**
	 * Reuses the recycled row and its ViewHolder from the tag when one is passed in, and inflates
	 * and looks up the views only for a new row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(aty, R.layout.lz_activity_course_version_teaching_material_item, null);
			holder.teachingMaterialName = (TextView) convertView.findViewById(R.id.course_version_teaching_material_name_TX);
			holder.teachingmaterialLinearLayout=(LinearLayout)convertView.findViewById(R.id.course_version_teaching_material_LL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		holder.teachingMaterialName.setText(list.get(position).getName());
		// Both branches set both the text colour and the background, because a recycled row may
		// still carry the other state's colours; checked rows show white text on light blue,
		// unchecked rows show the reverse.
		if (list.get(position).isChecked()) {
			holder.teachingMaterialName.setTextColor(aty.getResources().getColor(R.color.white));
			holder.teachingmaterialLinearLayout.setBackgroundColor(aty.getResources().getColor(R.color.lightblues));
		}else {
			holder.teachingMaterialName.setTextColor(aty.getResources().getColor(R.color.lightblues));
			holder.teachingmaterialLinearLayout.setBackgroundColor(aty.getResources().getColor(R.color.white));
		}
		return convertView;
	}

	class ViewHolder {
		TextView teachingMaterialName;
		LinearLayout teachingmaterialLinearLayout;
	} 
}
