package com.bribetor.emp.activity.videoRecommend;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The course dialog's list (keys courseId, courseName), as backClassroom.CourseChooseAdapter.
 */
public class CourseChooseAdapter extends com.bribetor.emp.activity.backClassroom.CourseChooseAdapter {

	public CourseChooseAdapter(Context context, List<? extends Map<String, ?>> courseList) {
		super(context, courseList);
	}
}
