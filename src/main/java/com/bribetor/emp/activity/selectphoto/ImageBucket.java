/*
 * Plain holder for one image folder: its name, image count and images.
 */
package com.bribetor.emp.activity.selectphoto;

import java.util.List;

/**
 * 图片文件夹实体
 * 
 */
public class ImageBucket{
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
