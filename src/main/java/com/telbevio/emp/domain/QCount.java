/*
 * Pairs a subject name with an integer count through public fields, which also have getters and
 * setters.
 */
package com.telbevio.emp.domain;

public class QCount {
	public int count;
	public String subjectname;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}  
	
}
