package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 年级及其科目（字段名与 UserGradeData 的 JSON 一致）
 */
public class GradeBean implements Serializable {

	private String id;
	private String name;
	private boolean isChecked;
	private List<CourseBean> kmList;

	public GradeBean() {
	}

	public GradeBean(String id, String name) {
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

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<CourseBean> getKmList() {
		return kmList;
	}

	public void setKmList(List<CourseBean> kmList) {
		this.kmList = kmList;
	}

	/** The grade as the UserGradeData JSON that CourseVersionActivity stores and CourseVersionUtils reads back. */
	@Override
	public String toString() {
		return new com.google.gson.Gson().toJson(this);
	}

}
