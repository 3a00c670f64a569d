package com.telbevio.emp.domain;

import java.io.Serializable;

/**
 * A subject the user studies, as getuserinfo sends it ("subjects").
 */
public class Subject implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long subjectid;
	private String subjectname;

	public Long getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(Long subjectid) {
		this.subjectid = subjectid;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}
}
