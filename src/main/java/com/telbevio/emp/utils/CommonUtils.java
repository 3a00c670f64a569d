package com.telbevio.emp.utils;

import android.os.Environment;

import java.io.File;

public class CommonUtils {

	@SuppressWarnings("unused")
	public static final String TAG = CommonUtils.class.getSimpleName();

	public CommonUtils() {

	}

	public static File getExternalStorageFile() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Returns the text after the last '/', e.g. "a/b.txt" gives "b.txt". A path without '/' comes
	 * back whole.
	 */
	public static String getFileNameFromPath(String path) {
		int lastposition = path.lastIndexOf("/");
		return path.substring(lastposition + 1);
	}
}
