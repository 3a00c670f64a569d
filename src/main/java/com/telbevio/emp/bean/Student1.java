/*
 * Bean pairing a jdid with a student name; the fields can be reached directly or through the
 * getters and setters.
 */
package com.telbevio.emp.bean;

public class Student1 {

	public String jdid;
	public String studentname;
	public String getJdid(){
		return jdid;
	}
	public void setJdid(String jdid) {
		this.jdid = jdid;
	}
	public String getStudentname() {
		return this.studentname;
	}
	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}
}
