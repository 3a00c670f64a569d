/*
 * getManager creates a shared instance lazily. It discards and rebuilds that instance, together
 * with both static level managers, whenever the cache directory on external storage is missing.
 * Writes go to both levels. Reads try memory first, then the card, and copy a card hit back into
 * memory. Bitmaps pushed out of memory for size are written to the card by LruCacheList. The
 * instance methods use lruManager directly, so getManager must be called before them.
 */
package com.bribetor.emp.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.bribetor.emp.constant.Constant;

import java.io.File;

/**
 * 
 * @Description 采用两级缓存，采用LruCache与SD卡缓存结合法，第一级缓存是从LruCache中使用二级缓存是从SD卡中获取图片
 * 如果LruCache中没数据，就从SD卡中获取
 * 
 *              适用场景：用户浏览较多的图片
 * 
 * 
 */
public class AppCacheManager implements ICacheManager {

	/* 单例模式 */
	private static ICacheManager manager;

	/**
	 * The memory level. It is replaced on each rebuild, so the bitmaps it held are dropped.
	 */
	private static LruCacheManager lruManager;

	/**
	 * The card level. It stays null when storage was not mounted at build time, and each use below
	 * checks it first.
	 */
	private static SDCardCacheManager sdManager;

	private final static String TAG = "AppCacheManager";

	public static ICacheManager getManager() {
		//SD卡上的缓存目录不存在时重置相关缓存
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdPath = Environment.getExternalStorageDirectory()
					.toString();
			File file = new File(sdPath + Constant.CACHE_DIR);
			// A missing directory forces the next check below to build new managers. It only runs
			// while storage is mounted.
			if (!file.exists()) {
				lruManager = null;
				if(sdManager!=null){	
					sdManager = null;
				}
				manager = null;
			}
		}

		if (manager == null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				sdManager = SDCardCacheManager.getManager();
			}
			// 给缓存分配空间
			manager = new AppCacheManager();
			// 默认最大分配的缓存空间为8M
			lruManager = LruCacheManager.getManager(new LruCacheList(8 * 1024 * 1024));
		}
		return manager;
	}

	private AppCacheManager() {
	}

	public boolean addCacheBitmap(String key, Bitmap bitmap) {
		boolean flag = true;
		if (key == null || bitmap == null) {
			flag = false;
			System.out.println("key=null || obj=null");
		} else {
			if(sdManager!=null){	
				sdManager.addCacheBitmap(key, bitmap);
			}
			lruManager.addCacheBitmap(key, bitmap);
		}
		return flag;
	}

	public Bitmap getCacheBitmapByKey(String key) {
		Bitmap bitmap = null;
		if (key == null) {
			bitmap = null;
		} else {
			bitmap = lruManager.getCacheBitmapByKey(key);
			if (bitmap == null) {
				if (bitmap == null) {
					if(sdManager!=null){	
					    bitmap = sdManager.getCacheBitmapByKey(key);
					}
				}
			}
			// This also runs on a memory hit, where it puts back the same bitmap. A card hit is
			// copied in so the next read for that key finds it in memory.
			if (bitmap != null) {
				lruManager.addCacheBitmap(key, bitmap);
			}
		}
		return bitmap;
	}

	public void clear() {
		lruManager.clear();
		if(sdManager!=null){	
		    sdManager.clear();
		}
	}

	public void remove(String key) {
		lruManager.remove(key);
		if(sdManager!=null){	
		   sdManager.remove(key);
		}
	}

	/**
	 * @Description 采用两级缓存，采用LruCache与SD卡缓存结合法，第一级缓存是从LruCache中使用二级缓存是从SD卡中获取图片
	 *              如果LruCache中没视频缩略图数据，就从SD卡中获取
	 * 
	 *              适用场景：用户浏览较多的视频缩略图
	 * 
	 * 
	 */
	public boolean addCacheBitmapByVideo(String key, Bitmap bitmap) {
		boolean flag = true;
		if (key == null || bitmap == null) {
			flag = false;
			System.out.println("key=null || obj=null");
		} else {
			if(sdManager!=null){	
				sdManager.addCacheBitmapByVideo(key, bitmap);
			}
			
			lruManager.addCacheBitmapByVideo(key, bitmap);
		}
		return flag;
	}

	public Bitmap getCacheBitmapByVideoKey(String key) {
		Bitmap bitmap = null;
		if (key == null) {
			bitmap = null;
		} else {
			bitmap = lruManager.getCacheBitmapByVideoKey(key);
			if (bitmap == null) {
				if (bitmap == null) {
					if(sdManager!=null){	
					bitmap = sdManager.getCacheBitmapByVideoKey(key);
				   }
				}
			}
			// Same promotion as getCacheBitmapByKey, but through the video-specific add.
			if (bitmap != null) {
				lruManager.addCacheBitmapByVideo(key, bitmap);
			}
		}
		return bitmap;
	}

	private static class LruCacheList extends LruCache<String, Bitmap> {
		public LruCacheList(int maxSize) {
			super(maxSize);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Pixel bytes of the bitmap. For example, 400-byte rows times a height of 100 counts
			// as 40,000 toward maxSize.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// Only evictions for size are written to the card. Entries removed or replaced
			// explicitly arrive with evicted false and are not saved.
			if (evicted) {
				Log.i(TAG, "缓存被挤出:" + key);
				if(sdManager!=null){	
				   sdManager.addCacheBitmap(key, oldValue);
				}
			}
		}
	}

}
