package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 年级及其科目
 */
public class Grade implements Serializable {

	private String gradeId;
	private String gradeName;
	private Boolean isChecked;
	private List<Course> courseList;

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<Course> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<Course> courseList) {
		this.courseList = courseList;
	}

}
