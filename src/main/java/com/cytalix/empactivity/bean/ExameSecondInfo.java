package com.cytalix.empactivity.bean;

/**
 * One course of an exam: course id, course name and the score in it.
 */
public class ExameSecondInfo {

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
