package com.bribetor.emp.activity.videoRecommend;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The grade dialog's list (keys gradeId, gradeName), as backClassroom.GradeChooseAdapter with no row highlighted.
 */
public class GradeChooseAdapter extends com.bribetor.emp.activity.backClassroom.GradeChooseAdapter {

	public GradeChooseAdapter(Context context, List<? extends Map<String, ?>> gradeList) {
		super(context, gradeList, null);
	}
}
