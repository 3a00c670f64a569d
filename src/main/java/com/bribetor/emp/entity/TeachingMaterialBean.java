package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 教材（字段名与 UserGradeData 的 JSON 一致）
 */
public class TeachingMaterialBean implements Serializable {

	private String id;
	private String name;
	private String wwcode;
	private boolean isChecked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWwcode() {
		return wwcode;
	}

	public void setWwcode(String wwcode) {
		this.wwcode = wwcode;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
