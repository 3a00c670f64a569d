/* Stand-in for KJFrame's FileUtils (org.kymjs.kjframe.utils): folders and files on external storage. */
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	/** The folder at folderName under external storage, made if missing. */
	public static File getSaveFolder(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		folder.mkdirs();
		return folder;
	}

	/** fileName in that folder; the file itself is not made. */
	public static File getSaveFile(String folderPath, String fileName) {
		return new File(getSaveFolder(folderPath), fileName);
	}
}
