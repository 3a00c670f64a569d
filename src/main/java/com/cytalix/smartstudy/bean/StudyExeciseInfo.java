package com.cytalix.smartstudy.bean;

/**
 * One exercise of a knowledge point's list: the detail fields plus the id of the user who published
 * it (own exercises can be deleted, others' reported).
 */
public class StudyExeciseInfo extends StudyExeciseDetailInfo {

	private String creater;

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}
}
