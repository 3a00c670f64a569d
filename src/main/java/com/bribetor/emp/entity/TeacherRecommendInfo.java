package com.bribetor.emp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 老师推荐
 */
public class TeacherRecommendInfo implements Serializable {

	private String courseName;
	private String courseId;
	private String content;
	private String dxRecommendId;
	private String dxTitle;
	private String headUrl;
	private String isDateMapFlag;
	private String receiveNames;
	private String sendTime;
	private String type;
	private String userId;
	private String userName;
	private List<TeacherRecommendFileInfo> teacherRecommendFileInfo;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDxRecommendId() {
		return dxRecommendId;
	}

	public void setDxRecommendId(String dxRecommendId) {
		this.dxRecommendId = dxRecommendId;
	}

	public String getDxTitle() {
		return dxTitle;
	}

	public void setDxTitle(String dxTitle) {
		this.dxTitle = dxTitle;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getIsDateMapFlag() {
		return isDateMapFlag;
	}

	public void setIsDateMapFlag(String isDateMapFlag) {
		this.isDateMapFlag = isDateMapFlag;
	}

	public String getReceiveNames() {
		return receiveNames;
	}

	public void setReceiveNames(String receiveNames) {
		this.receiveNames = receiveNames;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public List<TeacherRecommendFileInfo> getTeacherRecommendFileInfo() {
		return teacherRecommendFileInfo;
	}

	public void setTeacherRecommendFileInfo(List<TeacherRecommendFileInfo> teacherRecommendFileInfo) {
		this.teacherRecommendFileInfo = teacherRecommendFileInfo;
	}

}
