package com.bribetor.emp.smartStudy.adapter;

import android.content.Context;

import com.bribetor.emp.activity.adapter.CourseVersionGradeAdapter;
import com.bribetor.emp.entity.GradeBean;

import java.util.List;

/**
 * The grade grid of smart study: the same grid as the textbook-version screen's, the checked grade
 * white on blue.
 */
public class StudyGradeAdapter extends CourseVersionGradeAdapter {

	public StudyGradeAdapter(Context context, List<GradeBean> list) {
		super(context, list);
	}
}
