package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 科目（由 Gson 从 UserGradeData 读出）
 */
public class Km implements Serializable {

	private String id;
	private String name;
	private boolean isChecked;
	private Jc selectedJc;
	private List<Jc> jcList;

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

	public Jc getSelectedJc() {
		return selectedJc;
	}

	public void setSelectedJc(Jc selectedJc) {
		this.selectedJc = selectedJc;
	}

	public List<Jc> getJcList() {
		return jcList;
	}

	public void setJcList(List<Jc> jcList) {
		this.jcList = jcList;
	}

}
