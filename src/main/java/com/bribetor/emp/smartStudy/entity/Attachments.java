package com.bribetor.emp.smartStudy.entity;

import com.bribetor.emp.entity.AppInfos;

/**
 * 文章的配图：在地址之外带文件名和后缀
 */
public class Attachments extends AppInfos.Attachments {

	private String filename;
	private String suffix;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
