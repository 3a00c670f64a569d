package com.telbevio.emp.domain;

/**
 * A row of the settings' grade list (SettingActivity keeps grade names in it).
 */
public class Stage {
	private String stagename;

	public String getStagename() {
		return stagename;
	}

	public void setStagename(String stagename) {
		this.stagename = stagename;
	}
}
