package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 教材（由 Gson 从 UserGradeData 读出）
 */
public class Jc implements Serializable {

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

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
