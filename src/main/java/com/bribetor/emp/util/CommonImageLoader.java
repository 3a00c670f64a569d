package com.bribetor.emp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 网络图片显示（universal-image-loader，内存与磁盘缓存）。
 * 地址可以是 http(s)://、file:// 或 drawable://资源ID。
 */
public class CommonImageLoader {

	private static final int FADE_IN_MILLIS = 300;

	private static CommonImageLoader instance;

	private ImageLoader imageLoader;
	private Context context;

	private CommonImageLoader(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		}
	}

	public static synchronized CommonImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new CommonImageLoader(context);
		}
		return instance;
	}

	private DisplayImageOptions.Builder options(int placeholder) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		if (placeholder != 0) {
			builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
		}
		return builder;
	}

	private void display(String url, ImageView imageView, int placeholder, BitmapDisplayer displayer) {
		DisplayImageOptions.Builder builder = options(placeholder);
		if (displayer != null) {
			builder.displayer(displayer);
		}
		imageLoader.displayImage(url, imageView, builder.build());
	}

	/** 普通图片，加载中与失败时显示默认图 */
	public void loaderImage(String url, ImageView imageView) {
		display(url, imageView, R.drawable.a_4_ww_imageloader_default, null);
	}

	/** 淡入显示，带默认图 */
	public void loaderAnimationImage(String url, ImageView imageView) {
		display(url, imageView, R.drawable.a_4_ww_imageloader_default, new FadeInBitmapDisplayer(FADE_IN_MILLIS));
	}

	/** 淡入显示，不带默认图 */
	public void loaderAnimationImageBlank(String url, ImageView imageView) {
		display(url, imageView, 0, new FadeInBitmapDisplayer(FADE_IN_MILLIS));
	}

	/** 广告轮播图 */
	public void loaderADViewPagerImage(String url, ImageView imageView) {
		display(url, imageView, R.drawable.a_4_ww_imageloader_default, new FadeInBitmapDisplayer(FADE_IN_MILLIS));
	}

	/** 轮播图 */
	public void loaderViewPagerImage(String url, ImageView imageView) {
		display(url, imageView, R.drawable.a_4_ww_imageloader_default, null);
	}

	/** 应用图标 */
	public void loaderIconImage(String url, ImageView imageView) {
		display(url, imageView, R.drawable.a_4_ww_imageloader_default, null);
	}

	/** 头像，带默认头像 */
	public void loaderAvatarImage(String url, ImageView imageView) {
		display(url, imageView, R.drawable.ww_avatar_default, null);
	}

	/** 圆形图片 */
	public void loalerCircleImage(String url, ImageView imageView) {
		display(url, imageView, R.drawable.a_4_ww_imageloader_default, new CircleBitmapDisplayer());
	}

	/** 原样显示（不缩小采样） */
	public void loalerMyCropImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, options(R.drawable.a_4_ww_imageloader_default)
				.imageScaleType(ImageScaleType.NONE).build());
	}

	/**
	 * 圆形头像，描边宽 strokeWidth 像素、颜色 strokeColor（如 -1 为白色）
	 */
	public void loalerCircleAvatarImage(String url, ImageView imageView, int strokeWidth, int strokeColor) {
		display(url, imageView, R.drawable.ww_avatar_default, new CircleBitmapDisplayer(strokeColor, strokeWidth));
	}

	/**
	 * 圆形头像，描边颜色取颜色资源 colorRes
	 */
	public void loaderHeaderImage(String url, ImageView imageView, int strokeWidth, int colorRes) {
		loalerCircleAvatarImage(url, imageView, strokeWidth, context.getResources().getColor(colorRes));
	}

	/**
	 * 圆形显示应用内图片，uri 为 ImageUtil.getDrawable 得到的 "drawable://资源ID"
	 */
	public void loalerCircleAvatarFromDrawable(String drawableUri, ImageView imageView, int strokeWidth, int strokeColor) {
		loalerCircleAvatarImage(drawableUri, imageView, strokeWidth, strokeColor);
	}

	/** 清空内存缓存 */
	public void cleanBitmapList() {
		imageLoader.clearMemoryCache();
	}
}
