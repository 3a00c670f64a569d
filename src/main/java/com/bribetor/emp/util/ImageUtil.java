package com.bribetor.emp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的旋转、缩放与压缩
 */
public class ImageUtil {

	/** compressBmpToFile 的目标大小，单位 KB */
	private static final int MAX_FILE_KB = 100;

	/**
	 * 按相片的 EXIF 方向转正，存到 外部存储/folder/fileName，返回新路径；失败时返回原路径
	 */
	public static String changeImageViewRotation(String path, String folder, String fileName) {
		int degree = readPictureDegree(path);
		Bitmap bitmap = PictureUtil.getSmallBitmap(path);
		if (bitmap == null) {
			return path;
		}
		bitmap = rotateBitmapByDegree(bitmap, degree);
		File file = FileHelper.getSaveFile(folder, fileName);
		return FileHelper.bitmapToFile(bitmap, file.getAbsolutePath()) ? file.getAbsolutePath() : path;
	}

	/**
	 * 以 JPEG 存到 file，质量从 100 起每次降 10，直到不超过 100KB（最低 10）
	 */
	public static void compressBmpToFile(Bitmap bitmap, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > MAX_FILE_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 应用内 drawable 资源的图片地址（"drawable://资源ID"，供 CommonImageLoader 显示）
	 */
	public static String getDrawable(Context context, String drawableName) {
		int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		return "drawable://" + id;
	}

	/**
	 * 相片 EXIF 中记录的旋转角度（0、90、180、270）
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读入图片，缩小到不超过 w x h（按比例）
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		int sample = 1;
		while (width / (sample * 2) >= w || height / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
		if (scale >= 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
	}
}
