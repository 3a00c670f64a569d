package com.bribetor.emp.util;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的目录与文件
 */
public class FileUtils {

	public static boolean checkSDcard() {
		return FileHelper.checkSDcard();
	}

	/**
	 * 外部存储下 folder 目录中的文件，如 ("/emp/upd/", "yxt.apk")；目录不存在时先建好
	 */
	public static File getSaveFile(String folder, String fileName) {
		return FileHelper.getSaveFile(folder, fileName);
	}

	/**
	 * 外部存储下的 folder 目录，不存在时先建好
	 */
	public static File getSaveFolder(String folder) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 删除文件或整个目录（含目录本身）
	 */
	public static void deletaAllFile(File file) {
		PackAndWriteDownFile.deleteFile(file);
	}
}
