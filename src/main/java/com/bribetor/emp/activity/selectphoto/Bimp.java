package com.bribetor.emp.activity.selectphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the older photo upload: SelectImageGridActivity puts the chosen paths in drr,
 * UploadImageActivity loads them one by one (max is the next one) into bmp.
 */
public class Bimp {
	/** 已选图片路径 **/
	public static List<String> drr = new ArrayList<String>();
	/** 已载入的缩小位图 **/
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/** 下一个要载入的位置 **/
	public static int max = 0;

	/** 把图片缩小到长边不超过 1000 像素后载入 **/
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + path);
		}
		int scale = 1;
		while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		return bitmap;
	}
}
