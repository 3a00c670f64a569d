package com.cytalix.empactivity.bean;

/**
 * A student picked on the exam detail page, by id and name.
 */
public class ExamPersonInfo {

	private String persionId;
	private String persionName;

	public String getPersionId() {
		return persionId;
	}

	public void setPersionId(String persionId) {
		this.persionId = persionId;
	}

	public void setPersionName(String persionName) {
		this.persionName = persionName;
	}
}
