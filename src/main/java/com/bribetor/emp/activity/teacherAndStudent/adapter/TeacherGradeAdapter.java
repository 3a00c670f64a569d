package com.bribetor.emp.activity.teacherAndStudent.adapter;

import android.content.Context;

import com.bribetor.emp.entity.GradeBean;
import com.bribetor.emp.smartStudy.adapter.StudyGradeAdapter;

import java.util.List;

/**
 * The grade grid of the recommendation filter, the same as the smart-study grade grid.
 */
public class TeacherGradeAdapter extends StudyGradeAdapter {

	public TeacherGradeAdapter(Context context, List<GradeBean> list) {
		super(context, list);
	}
}
