package com.bribetor.emp.activity.shareFriend.shareEntity;

import java.io.Serializable;

/**
 * A web page to share: its address, title, summary and the address of its thumbnail.
 */
public class ShareNet implements Serializable {
	private static final long serialVersionUID = 1L;
	private String netUrl;
	private String title;
	private String thumbContent;
	private String imageUrl;

	public String getNetUrl() {
		return netUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbContent() {
		return thumbContent;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
