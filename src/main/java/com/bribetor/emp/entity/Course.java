package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 科目及其教材版本
 */
public class Course implements Serializable {

	private String courseId;
	private String courseName;
	private Boolean isChecked;
	private List<Version> versionList;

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

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<Version> getVersionList() {
		return versionList;
	}

	public void setVersionList(List<Version> versionList) {
		this.versionList = versionList;
	}

}
