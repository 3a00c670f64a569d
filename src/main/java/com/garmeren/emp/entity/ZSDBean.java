package com.garmeren.emp.entity;

/**
 * A knowledge point of the knowledge-point analysis: its title, grade and subject code.
 */
public class ZSDBean {
	private String title;//知识点
	private String grade;//年级
	private int subject;//科目

	public ZSDBean(String title, String grade, int subject) {
		this.title = title;
		this.grade = grade;
		this.subject = subject;
	}

	public String getTitle() {
		return title;
	}

	public String getGrade() {
		return grade;
	}

	public int getSubject() {
		return subject;
	}
}
