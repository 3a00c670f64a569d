package com.bribetor.emp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照与相册选图
 */
public class PhotoPicker {

	/**
	 * 启动相机，照片存到 file
	 */
	public static void launchCamera(Activity activity, int requestCode, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册选图返回的 Intent 中图片的本地路径，取不到时为 null
	 */
	public static String getPhotoPathByLocalUri(Activity activity, Intent data) {
		return data == null ? null : CommonWebFileUtils.getPath(activity, data.getData());
	}
}
