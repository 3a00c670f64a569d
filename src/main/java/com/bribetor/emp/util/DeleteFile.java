/*
 * Deletes the entries directly inside a directory, either from the constructor or through the
 * static methods. File.delete succeeds only on files and empty subdirectories. A path that is not
 * a directory is ignored.
 */
package com.bribetor.emp.util;

import java.io.File;

/**
 * 清空文件夹
 */

public class DeleteFile {
	private String filepath;

	public DeleteFile(String filepath) {
		this.filepath = filepath;
		deleteFile(filepath);
	}

	public static void deleteFile(String filepath) {

		File folder = new File(filepath);
		if (folder.isDirectory()) {

			deleteFile(folder);
		}

	}

	public static void deleteFile(File file) {
		if (file.isFile() || file.list().length==0) {
			file.delete();
		}

		File[] lists = file.listFiles();
		if (lists!=null) {
			for (File f : lists) {
				f.delete();
			}
		}
	}
}
