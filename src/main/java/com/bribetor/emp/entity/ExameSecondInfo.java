package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 单科成绩
 */
public class ExameSecondInfo implements Serializable {

	private String courseID;
	private String courseName;
	private String score;

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

}
