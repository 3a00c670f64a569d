package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 科目及其教材（字段名与 UserGradeData 的 JSON 一致）
 */
public class CourseBean implements Serializable {

	private String id;
	private String name;
	private boolean isChecked;
	private TeachingMaterialBean selectedJc;
	private List<TeachingMaterialBean> jcList;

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

	public TeachingMaterialBean getSelectedJc() {
		return selectedJc;
	}

	public void setSelectedJc(TeachingMaterialBean selectedJc) {
		this.selectedJc = selectedJc;
	}

	public List<TeachingMaterialBean> getJcList() {
		return jcList;
	}

	public void setJcList(List<TeachingMaterialBean> jcList) {
		this.jcList = jcList;
	}

}
