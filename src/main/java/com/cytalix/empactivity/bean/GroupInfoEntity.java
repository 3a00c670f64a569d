package com.cytalix.empactivity.bean;

import java.io.Serializable;

/**
 * One member of a recipient group: user id, real name, and whether the member is picked ("1") or not ("0"); personCount is the size of the group the entry stands for.
 */
public class GroupInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String realName;
	private String isPsersonSelected;
	private int personCount;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIsPsersonSelected() {
		return isPsersonSelected;
	}

	public void setIsPsersonSelected(String isPsersonSelected) {
		this.isPsersonSelected = isPsersonSelected;
	}

	public void setPersonCount(int personCount) {
		this.personCount = personCount;
	}
}
