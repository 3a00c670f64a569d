package com.bribetor.emp.activity.backClassroom;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Lists the school choices (keys schoolId, schoolName: 本校视频 / 他校视频) in the school dialog.
 */
public class SchoolChooseAdapter extends CourseChooseAdapter {

	public SchoolChooseAdapter(Context context, List<? extends Map<String, ?>> schoolList) {
		super(context, schoolList, "schoolId", "schoolName");
	}
}
