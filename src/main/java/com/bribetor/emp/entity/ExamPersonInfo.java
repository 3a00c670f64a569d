package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 考试人员
 */
public class ExamPersonInfo implements Serializable {

	private String persionId;
	private String persionName;

	public String getPersionId() {
		return persionId;
	}

	public void setPersionId(String persionId) {
		this.persionId = persionId;
	}

	public String getPersionName() {
		return persionName;
	}

	public void setPersionName(String persionName) {
		this.persionName = persionName;
	}

}
