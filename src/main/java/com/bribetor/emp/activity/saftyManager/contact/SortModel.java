package com.bribetor.emp.activity.saftyManager.contact;

/** 视频考勤学生: one student row, with the letter the list is sorted and grouped by. */
public class SortModel {

	private String name;
	private String userId;
	private String headUrl;
	private String sortLetters;
	/** "0": no attendance video for the chosen day. */
	private String isExistAttVideo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getIsExistAttVideo() {
		return isExistAttVideo;
	}

	public void setIsExistAttVideo(String isExistAttVideo) {
		this.isExistAttVideo = isExistAttVideo;
	}
}
