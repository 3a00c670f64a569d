package com.bribetor.emp.activity.contacts;

/** 通讯录联系人: one contact row, with the letter the list is sorted and grouped by. */
public class ContactsSortModel {

	private String name;
	private String phone;
	private String userId;
	private String headUrl;
	private String sortLetters;
	/** "1": the contact hides the number. */
	private String hideNum;
	/** "1": the number is closed to others. */
	private String closeState;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getHideNum() {
		return hideNum;
	}

	public void setHideNum(String hideNum) {
		this.hideNum = hideNum;
	}

	public String getCloseState() {
		return closeState;
	}

	public void setCloseState(String closeState) {
		this.closeState = closeState;
	}
}
