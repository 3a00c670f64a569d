/*
 * Serializable record of one image: thumbnail and full paths, ID, selection flag.
 */
package com.bribetor.emp.activity.selectphoto;

import java.io.Serializable;

/**
 * 封装图片信息的实体
 * 
 */
public class ImageItem implements Serializable{
	public String thumbnailPath;
	public String imagePath;
	public String imageId;
	public boolean isSelected = false;
}
