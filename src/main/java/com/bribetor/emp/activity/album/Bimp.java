package com.bribetor.emp.activity.album;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the album photo picker: SelectPhotoFolderActivity fills drr with the paths the
 * user picked before it returns result 1; the publishing screens read drr and reset bmp and max.
 */
public class Bimp {
	/** 已选图片路径 **/
	public static List<String> drr = new ArrayList<String>();
	/** 已选图片的位图 **/
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/** 已载入的位图个数 **/
	public static int max = 0;
}
