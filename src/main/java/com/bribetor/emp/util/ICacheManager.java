package com.bribetor.emp.util;

import android.graphics.Bitmap;

/**
 * 
 * 
 * @Description 缓存接口
 * 
 *              图片、视频可以实现这个接口
 */
public interface ICacheManager {
	/* 添加缓存 */
	public boolean addCacheBitmap(String key, Bitmap obj);

	/* 取缓存 */
	public Bitmap getCacheBitmapByKey(String key);

	/* 清除数据 */
	public void clear();

	/* 删除某一项 */
	public void remove(String key);
	
	//视频缓存一级、二级实现取缓存、添加缓存
	/* 添加缓存 */
	public boolean addCacheBitmapByVideo(String key, Bitmap obj);
	/* 取缓存 */
	public Bitmap getCacheBitmapByVideoKey(String key);
}
