package com.bribetor.emp.util;

import java.io.File;

/**
 * 文件或目录的大小
 */
public class FileSizeUtil {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * path 处文件或目录（含子目录）的大小，sizeType：1 B、2 KB、3 MB、4 GB
	 */
	public static double getFileOrFilesSize(String path, int sizeType) {
		double size = FileHelper.getFileSize(new File(path));
		for (int i = SIZETYPE_B; i < sizeType; i++) {
			size /= 1024;
		}
		return size;
	}
}
