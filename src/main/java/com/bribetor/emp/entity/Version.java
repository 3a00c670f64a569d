package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 教材版本
 */
public class Version implements Serializable {

	private String versionId;
	private String versionName;
	private Boolean isChecked;

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
