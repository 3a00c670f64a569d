package com.bribetor.emp.util;

import android.content.Context;

import java.io.File;

/**
 * 拍照文件
 */
public class FileUtil {

	/**
	 * 相机拍照保存用的新文件：SDPATH/camera_photo/时间戳.jpg
	 */
	public static File getCaptureFile(Context context) {
		return new File(FileHelper.getFileName());
	}
}
