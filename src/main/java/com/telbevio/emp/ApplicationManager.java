/*
 * Sets up the shared Universal Image Loader singleton and keeps a few process-wide values.
 * setImageloaderStart stores a marker string and then tries initImageLoader, which configures
 * bounded memory and disk caches in a cache folder. If that throws, initImageLoaderNoSdcard
 * configures the loader without explicit cache settings. cacheKnow maps strings to cached
 * knowledge text held per instance.
 */
package com.telbevio.emp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ApplicationManager {

	/**
	 * Static, so one bitmap is shared by every caller for the life of the process.
	 */
	public static Bitmap cacheBitmap = null;

	protected static Bitmap cacheBitmap2 = null;

	/*
	 * imageloader初始值
	 */
	private static String imageloaderStart = "imageloaderstart";

	@SuppressWarnings("unused")
	private boolean need2Exit;

	protected ActivityManager activityManager = null;
	
	/*
	 * 保存缓存过的知识点
	 */
	public HashMap<String, String> cacheKnow = new HashMap<String, String>();
	
	public String uploadKnow = "";

	public static String getImageloaderStart() {
		return imageloaderStart;
	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	public static void initImageLoader(Context c) {

		// 获取到缓存的目录地址
		File cacheDir = StorageUtils.getOwnCacheDirectory(c, "iwrong/cache/");

		DiskCache discCache;
		try {
			// LRU disk cache capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with
			// file names built from key hash codes. If it cannot be opened, an unbounded cache on
			// the same folder is used instead.
			discCache = new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			discCache = new UnlimitedDiskCache(cacheDir);
		}

		// Memory cache is a 2 MiB LRU holding decoded images up to 480x800, one size per image.
		// Tasks run newest first at two below normal thread priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(480, 800)
				.denyCacheImageMultipleSizesInMemory()
				// LRU内存缓存
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCache(discCache)// 自定义缓存路径
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release
				.build();

		ImageLoader.getInstance().init(config);
	}

	public static void initImageLoaderNoSdcard(Context c) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release
				.build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Any exception during the full setup, not only a missing card, falls back to the
	 * configuration without caches. The marker string is stored before either attempt.
	 */
	public static void setImageloaderStart(String imageloaderStart, Context c) {
		ApplicationManager.imageloaderStart = imageloaderStart;
		try {
			initImageLoader(c);
		} catch (Exception e) {
			initImageLoaderNoSdcard(c);
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	private static boolean hasSDCard() { // SD卡是否存在
		return Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
	}
}
