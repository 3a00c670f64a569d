package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 老师推荐的附件
 */
public class TeacherRecommendFileInfo implements Serializable {

	private String attachId;
	private String attachName;
	private String attachSuffix;
	private String attachUrl;
	private String attachSize;
	private String attachDuration;
	private String attachPicUrl;

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public String getAttachSuffix() {
		return attachSuffix;
	}

	public void setAttachSuffix(String attachSuffix) {
		this.attachSuffix = attachSuffix;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public String getAttachSize() {
		return attachSize;
	}

	public void setAttachSize(String attachSize) {
		this.attachSize = attachSize;
	}

	public String getAttachDuration() {
		return attachDuration;
	}

	public void setAttachDuration(String attachDuration) {
		this.attachDuration = attachDuration;
	}

	public String getAttachPicUrl() {
		return attachPicUrl;
	}

	public void setAttachPicUrl(String attachPicUrl) {
		this.attachPicUrl = attachPicUrl;
	}

}
