package com.bribetor.emp.activity.teacherAndStudent;

/**
 * 系统推荐: the resources the education cloud recommends for the class circle, as
 * TeacherRecommendedFragment lists them.
 */
public class SystemRecommendationFragment extends TeacherRecommendedFragment {
}
