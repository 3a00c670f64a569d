package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 年级（由 Gson 从 UserGradeData 读出）
 */
public class Nj implements Serializable {

	private String id;
	private String name;
	private boolean isChecked;
	private List<Km> kmList;

	public Nj(String id, String name) {
		this.id = id;
		this.name = name;
	}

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

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<Km> getKmList() {
		return kmList;
	}

	public void setKmList(List<Km> kmList) {
		this.kmList = kmList;
	}

}
