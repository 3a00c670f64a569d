package com.bribetor.emp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用在 SD 卡上的目录（SDPATH = 外部存储/emp/）与文件操作。
 * 各目录的 get 方法会先建好目录再返回。
 */
public class FileHelper {

	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/emp/";

	private static File dir(String name) {
		File dir = new File(SDPATH + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getImageDir() {
		return dir("image");
	}

	public static File getImageHeadDir() {
		return dir("image/head");
	}

	public static File getVideoDir() {
		return dir("video");
	}

	public static File getVoiceDir() {
		return dir("voice");
	}

	public static File getIndexImageDir() {
		return dir("indeximage");
	}

	public static File getDownLoadFilesDir() {
		return dir("emp_download");
	}

	public static File getYxtCache() {
		return dir("image_cache");
	}

	public static File getMyPic() {
		return dir("myPic");
	}

	/** 下载的微课视频，下分 帐号/资源ID/ */
	public static File getVideoFilesDir() {
		return dir("videoFiles");
	}

	/** 下载的回看课堂视频，下分 帐号/资源ID/ */
	public static File getBackclassVideoFilesDir() {
		return dir("backclassVideoFiles");
	}

	/** 下载的课件附件，下分 帐号/资源ID/ */
	public static File getAttachmentFilesDir() {
		return dir("attachmentFiles");
	}

	/** 打开前临时下载的附件 */
	public static File getAttachmentTempFilesDir() {
		return dir("attachmentTemp");
	}

	/** 班班通附件 */
	public static File getAttachmentClassToclassFilesDir() {
		return dir("attachmentClassToclass");
	}

	/**
	 * 拍照保存用的新文件路径：SDPATH/camera_photo/时间戳.jpg
	 */
	public static String getFileName() {
		return new File(dir("camera_photo"), System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	public static boolean checkSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD 卡剩余空间，单位 MB
	 */
	public static long getSDFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return sf.getAvailableBytes() / 1024 / 1024;
	}

	/**
	 * 外部存储下的 folder 目录（如 "/emp/image"）中的文件，目录不存在时先建好
	 */
	public static File getSaveFile(String folder, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}

	public static void setBackgroundByLocal(Context context, View view, int resId) {
		view.setBackgroundResource(resId);
	}

	/**
	 * 读本地图片，大图按 2 的倍数缩小到边长不超过 1280
	 */
	public static Bitmap getBitmapInLocal(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 读文本文件全部内容（UTF-8），读不到时为 ""
	 */
	public static String ReadTxtFile(String path) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(reader);
		}
		return sb.toString().trim();
	}

	/**
	 * 下载网络图片到分享用的本地文件（SDPATH/image/share_地址哈希.jpg），返回本地路径
	 */
	public static String getShareFileByNet(String url) throws IOException {
		File file = new File(getImageDir(), "share_" + Integer.toHexString(url.hashCode()) + ".jpg");
		getDownloadFileByNet(url, file);
		return file.getAbsolutePath();
	}

	/**
	 * 下载网络图片保存到 SDPATH/myPic/name.jpg，返回本地路径
	 */
	public static String getDownloadImageFileByNet(String url, String name) throws IOException {
		File file = new File(getMyPic(), name + ".jpg");
		getDownloadFileByNet(url, file);
		return file.getAbsolutePath();
	}

	/**
	 * 把 url 的内容下载到 file
	 */
	public static void getDownloadFileByNet(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			in = conn.getInputStream();
			copy(in, file);
		} finally {
			close(in);
			conn.disconnect();
		}
	}

	/**
	 * 把图片以 JPEG 存到 SDPATH/image/name.jpg
	 */
	public static void saveBitmap(Bitmap bitmap, String name) {
		bitmapToFile(bitmap, new File(getImageDir(), name + ".jpg").getAbsolutePath());
	}

	/**
	 * 把图片以 JPEG（质量 100）存到 path
	 */
	public static boolean bitmapToFile(Bitmap bitmap, String path) {
		OutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			copy(in, to);
		} finally {
			close(in);
		}
	}

	/**
	 * 把 assets 中的文件复制到 外部存储/emp/ 下（同名），已存在时不复制
	 */
	public static void copyShareFileToSd(Context context, String assetName) {
		File file = new File(dir(""), assetName);
		if (file.exists()) {
			return;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			copy(in, file);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
	}

	/**
	 * 文件或目录（含子目录）的大小，单位字节
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数转成带单位的大小（B/K/M/G）
	 */
	public static String formetFileSize(long size) {
		return ClearCacheFile.formetFileSize(size);
	}

	/**
	 * 删除目录下的所有文件（目录本身保留）；是文件时删除该文件
	 */
	public static void delTempFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delTempFile(child);
				child.delete();
			}
		}
	}

	public static void delTempFile(String path) {
		delTempFile(new File(path));
	}

	private static void copy(InputStream in, File to) throws IOException {
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(to);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
