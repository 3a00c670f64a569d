package com.bribetor.emp.entity;

import java.io.Serializable;

/**
 * 轮播图
 */
public class PagerImg implements Serializable {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
