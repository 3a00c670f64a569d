package com.bribetor.emp.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 内存（LruCache）图片缓存。视频缩略图与图片同存一个 LruCache，键加前缀 "video_" 区分。
 */
public class LruCacheManager implements ICacheManager {

	private static final String VIDEO_PREFIX = "video_";

	private static LruCacheManager manager;

	private LruCache<String, Bitmap> cache;

	private LruCacheManager(LruCache<String, Bitmap> cache) {
		this.cache = cache;
	}

	/**
	 * 第一次调用时用给定的 LruCache 建立单例，之后返回同一个
	 */
	public static synchronized LruCacheManager getManager(LruCache<String, Bitmap> cache) {
		if (manager == null) {
			manager = new LruCacheManager(cache);
		}
		return manager;
	}

	public boolean addCacheBitmap(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return false;
		}
		cache.put(key, bitmap);
		return true;
	}

	public Bitmap getCacheBitmapByKey(String key) {
		return key == null ? null : cache.get(key);
	}

	public void clear() {
		cache.evictAll();
	}

	public void remove(String key) {
		if (key != null) {
			cache.remove(key);
			cache.remove(VIDEO_PREFIX + key);
		}
	}

	public boolean addCacheBitmapByVideo(String key, Bitmap bitmap) {
		return key != null && addCacheBitmap(VIDEO_PREFIX + key, bitmap);
	}

	public Bitmap getCacheBitmapByVideoKey(String key) {
		return key == null ? null : getCacheBitmapByKey(VIDEO_PREFIX + key);
	}
}
