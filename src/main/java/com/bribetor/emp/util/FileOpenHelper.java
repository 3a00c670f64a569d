package com.bribetor.emp.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 生成打开本地文件的 Intent
 */
public class FileOpenHelper {

	private static FileOpenHelper instance;

	private FileOpenHelper() {
	}

	public static synchronized FileOpenHelper getInstance() {
		if (instance == null) {
			instance = new FileOpenHelper();
		}
		return instance;
	}

	/**
	 * 按扩展名（可带点）找类型，返回查看该文件的 Intent；不认识的类型返回 null
	 */
	public Intent open(String fileExt, String path) {
		String type = AndroidHelper.getKnownMIMEType(fileExt);
		if (type == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}
}
