/*
 * A Runnable that totals the bytes under each given directory and then empties it, then reports
 * the result through a Handler. The Handler dismisses the LoadDialogView loading dialog and shows
 * a toast. The Handler is created in a field initializer, so the object must be constructed on a
 * thread with a Looper; messages are handled on that thread. formetFileSize turns the byte total
 * into a two-decimal string with a unit.
 */
package com.bribetor.emp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bribetor.emp.view.LoadDialogView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * @Description 清除缓存文件
 * 
 */
public class ClearCacheFile implements Runnable {
	Context context;
	List<File> deleteFiles;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// -1 means an exception stopped the run. Files already deleted stay deleted.
			case -1:
				LoadDialogView.disLoadingDialog();
				Toast.makeText(context, "亲~缓存文件清除失败，请重新尝试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				LoadDialogView.disLoadingDialog();
				if (msg.obj != null) {
					String size = String.valueOf(msg.obj);
					Toast.makeText(context, "本次为您清理了" + size + "的空间.",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/** 构造函数 **/
	public ClearCacheFile(Context context, List<File> deleteFiles) {
		this.context = context;
		this.deleteFiles = deleteFiles;
	}

	@Override
	public void run() {
		try {
			// Each folder is measured before it is cleared, so the total is the size that existed,
			// not a count of what delete actually removed.
			long size = 0;
			for (File file : deleteFiles) {
				size += getFileSize(file);
				clearFolder(file);
			}
			Message msg = new Message();
			msg.what = 0;
			// The long total is widened to a double for formatting. For example, 1536 bytes
			// becomes "1.50 K".
			msg.obj = formetFileSize(Double.valueOf(size));
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	private void deleteFile(File cacheFile) {
		File[] tempFiles;
		if (cacheFile.isDirectory()) {
			tempFiles = cacheFile.listFiles();
			for (int i = 0; i < tempFiles.length; i++) {
				if (tempFiles[i].isFile()) {
					tempFiles[i].delete();
				} else if (tempFiles[i].isDirectory()) {
					deleteFile(tempFiles[i]);
				}
			}
		}

	}

	// 将字节数格式化为带单位的大小
	public static String formetFileSize(double fileSize) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Zero gets its own case because the "#.00" pattern would render it as ".00".
		if (fileSize == 0)
			fileSizeString = "0 B";
		else if (fileSize < 1024)
			fileSizeString = df.format(fileSize) + " B";
		else if (fileSize < 1048576)
			fileSizeString = df.format(fileSize / 1024) + " K";
		else if (fileSize < 1073741824)
			fileSizeString = df.format(fileSize / 1048576) + " M";
		else
			fileSizeString = df.format(fileSize / 1073741824) + " G";
		return fileSizeString;
	}

	public static long getFileSize(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		// Plain files and empty or unlistable directories count as 0, so only the contents of
		// directories are summed.
		if (flist == null || flist.length == 0)
			return 0;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	public static void clearFolder(File cacheFile) {
		File[] tempFiles;
		if (cacheFile.isDirectory()) {
			tempFiles = cacheFile.listFiles();
			// Subdirectories are emptied before they are deleted, because File.delete only removes
			// empty directories. The folder passed in is itself kept.
			for (int i = 0; i < tempFiles.length; i++) {
				if (tempFiles[i].isFile()) {
					tempFiles[i].delete();
					Log.i("DeleteFile", "********");
				} else if (tempFiles[i].isDirectory()) {
					clearFolder(tempFiles[i]);
					tempFiles[i].delete();
				}
			}
		}
	}

}
