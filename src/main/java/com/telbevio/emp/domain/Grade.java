package com.telbevio.emp.domain;

/**
 * A row of the settings' stage list (SettingActivity keeps stage names in it).
 */
public class Grade {
	private String gradename;

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
	}
}
