package com.bribetor.emp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bribetor.emp.constant.Constant;

import java.io.File;

/**
 * SD 卡图片缓存：图片存在 Constant.CACHE_DIR，视频缩略图存在其下的 video 目录，
 * 文件名是键的哈希，格式 JPEG。
 */
public class SDCardCacheManager implements ICacheManager {

	private static SDCardCacheManager manager;

	private SDCardCacheManager() {
	}

	public static synchronized SDCardCacheManager getManager() {
		if (manager == null) {
			manager = new SDCardCacheManager();
		}
		return manager;
	}

	private static File fileFor(String dir, String key) {
		return new File(dir, Integer.toHexString(key.hashCode()) + ".jpg");
	}

	private static boolean save(String dir, String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return false;
		}
		File file = fileFor(dir, key);
		return FileHelper.bitmapToFile(bitmap, file.getAbsolutePath());
	}

	private static Bitmap load(String dir, String key) {
		if (key == null) {
			return null;
		}
		File file = fileFor(dir, key);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public boolean addCacheBitmap(String key, Bitmap bitmap) {
		return save(Constant.CACHE_DIR, key, bitmap);
	}

	public Bitmap getCacheBitmapByKey(String key) {
		return load(Constant.CACHE_DIR, key);
	}

	public void clear() {
		PackAndWriteDownFile.deleteFile(new File(Constant.CACHE_DIR));
	}

	public void remove(String key) {
		if (key != null) {
			fileFor(Constant.CACHE_DIR, key).delete();
			fileFor(Constant.CACHE_DIR + "/video", key).delete();
		}
	}

	public boolean addCacheBitmapByVideo(String key, Bitmap bitmap) {
		return save(Constant.CACHE_DIR + "/video", key, bitmap);
	}

	public Bitmap getCacheBitmapByVideoKey(String key) {
		return load(Constant.CACHE_DIR + "/video", key);
	}
}
