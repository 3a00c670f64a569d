package com.bribetor.emp.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一个网络文件下载到 saveDir/fileName。download 在调用线程上执行，完成后返回。
 */
public class FileDownloader {

	/**
	 * 下载进度回调：已下载的字节数
	 */
	public interface DownloadProgressListener {
		void onDownloadSize(int size);
	}

	private String downloadUrl;
	private File saveFile;

	/**
	 * threadNum 是调用者希望的下载线程数；文件总是用一个连接顺序下载
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, String fileName, int threadNum) {
		this.downloadUrl = downloadUrl;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		this.saveFile = new File(saveDir, fileName);
	}

	/**
	 * 下载文件，listener 可为 null；返回文件大小（字节）
	 */
	public int download(DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		InputStream in = null;
		FileOutputStream out = null;
		int downloaded = 0;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + downloadUrl);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(saveFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloaded += len;
				if (listener != null) {
					listener.onDownloadSize(downloaded);
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
		return downloaded;
	}

	public File getFile() {
		return saveFile;
	}
}
