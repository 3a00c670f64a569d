package com.bribetor.emp.smartStudy.entity;

import java.io.Serializable;

/**
 * 课程：编号、名称、学习状态（"1" 已学完）和在选择列表中是否选中
 */
public class StudyCourseInfo implements Serializable {

	private String courseId;
	private String courseName;
	private String courseState;
	private boolean isChecked;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseState() {
		return courseState;
	}

	public void setCourseState(String courseState) {
		this.courseState = courseState;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
