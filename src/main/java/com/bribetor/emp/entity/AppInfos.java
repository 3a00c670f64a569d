package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 学习方法等图文资讯：标题、内容、日期和配图
 */
public class AppInfos implements Serializable {

	private String title;
	private String content;
	private String date;
	private Attachments attachments;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Attachments getAttachments() {
		return attachments;
	}

	public void setAttachments(Attachments attachments) {
		this.attachments = attachments;
	}

	/**
	 * 配图
	 */
	public static class Attachments implements Serializable {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
