package com.bribetor.emp.activity.shareFriend.shareEntity;

import java.io.Serializable;

/**
 * A picture to share: its name and its path (a local file or an address).
 */
public class ShareImage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageName;
	private String imagePath;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
