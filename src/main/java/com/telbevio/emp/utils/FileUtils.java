package com.telbevio.emp.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the module's picture cache.
 */
public class FileUtils {

	/** Writes the picture as a JPEG named fileName in dir (made when missing); false when it can't be written. */
	public static boolean saveBitmap(String dir, String fileName, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			L.v("saveBitmap " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					L.v("saveBitmap " + e);
				}
			}
		}
	}
}
