/*
 * A serializable record of one picked image: its id, the original and thumbnail paths, the
 * original size, and a selection flag that starts false.
 */
package com.bribetor.emp.activity.album;

import java.io.Serializable;

public class ImageItem implements Serializable{
    /** 图片ID **/
	public String imageId;
    /** 原图路径 **/
    public String imagePath;
    /** 原图大小**/
    public long imageSize;
    /** 缩略图路径 **/
    public String thumbnailPath;
    /** 是否选择**/
    public boolean isSelected = false; // 是否选择
}
