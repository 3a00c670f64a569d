package com.bribetor.emp.activity.backClassroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Lists courses (keys courseId, courseName) in the course dialog, as GradeChooseAdapter lists grades: the row
 * whose id equals the given id is highlighted; without one no row is.
 */
public class CourseChooseAdapter extends BaseAdapter {
	private Context context;
	private List<? extends Map<String, ?>> itemList;
	private LayoutInflater inflater;
	private String selectedId;
	private String idKey = "courseId";
	private String nameKey = "courseName";

	public CourseChooseAdapter(Context context, List<? extends Map<String, ?>> courseList) {
		this(context, courseList, null);
	}

	public CourseChooseAdapter(Context context, List<? extends Map<String, ?>> courseList, String courseId) {
		this.context = context;
		this.itemList = courseList;
		this.selectedId = courseId;
		inflater = LayoutInflater.from(context);
	}

	/** The same list for other items: their id and name are read under these keys. */
	protected CourseChooseAdapter(Context context, List<? extends Map<String, ?>> list, String idKey, String nameKey) {
		this(context, list, null);
		this.idKey = idKey;
		this.nameKey = nameKey;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.lz_activity_course_version_teaching_material_item, null);
		}
		TextView name = (TextView) view.findViewById(R.id.course_version_teaching_material_name_TX);
		LinearLayout row = (LinearLayout) view.findViewById(R.id.course_version_teaching_material_LL);
		Map<String, ?> item = itemList.get(position);
		name.setText(String.valueOf(item.get(nameKey)));
		if (selectedId != null && selectedId.equals(String.valueOf(item.get(idKey)))) {
			name.setTextColor(context.getResources().getColor(R.color.white));
			row.setBackgroundColor(context.getResources().getColor(R.color.lightblues));
		} else {
			name.setTextColor(context.getResources().getColor(R.color.lightblues));
			row.setBackgroundResource(0);
		}
		return view;
	}
}
