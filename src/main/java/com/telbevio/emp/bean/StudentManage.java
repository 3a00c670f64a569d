package com.telbevio.emp.bean;

/**
 * A row of the teacher's class list: the class, its id and its number of students.
 */
public class StudentManage {
	private String classesname;
	private String total;
	private String id;

	public String getClassesname() {
		return classesname;
	}

	public void setClassesname(String classesname) {
		this.classesname = classesname;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
