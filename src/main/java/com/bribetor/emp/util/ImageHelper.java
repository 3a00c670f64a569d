package com.bribetor.emp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bribetor.emp.activity.teachSpeak.VideoCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片的下载缓存、按尺寸解码与处理。地址以 "http" 开头时先下载到本地再解码。
 */
public class ImageHelper {

	/** 分享缩略图的最大边长 */
	private static final int SHARE_THUMB_SIZE = 150;

	/**
	 * 把网络图片缓存到 dir（文件名取地址的最后一段，带参数时另加整个地址的哈希），已缓存时不再下载；返回本地路径
	 */
	public static String getPath(String url, File dir) throws Exception {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = Integer.toHexString(url.hashCode());
		} else if (query >= 0) {
			name = Integer.toHexString(url.hashCode()) + "_" + name;
		}
		File file = new File(dir, name);
		if (!file.exists() || file.length() == 0) {
			FileHelper.getDownloadFileByNet(url, file);
		}
		return file.getAbsolutePath();
	}

	/**
	 * 按不超过 width x height 的比例采样解码，并按 EXIF 方向转正
	 */
	public static Bitmap getMyCropImage(String path, int width, int height) throws Exception {
		return VideoCenter.getMyCropImage(path, width, height);
	}

	/**
	 * 按屏幕大小解码本地或网络图片
	 */
	public static Bitmap getMyCropImage(Context context, String path) throws Exception {
		return getMyCropImage(localPath(path), DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context));
	}

	/**
	 * 同 getMyCropImage(Context, String)，失败时返回 null
	 */
	public static Bitmap getMyCropImage2(Context context, String path) {
		try {
			return getMyCropImage(context, path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载（缓存到 dir）并按屏幕大小解码网络图片
	 */
	public static Bitmap getImage(Context context, String url, File dir) throws Exception {
		return getMyCropImage(getPath(url, dir), DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context));
	}

	/**
	 * 分享用的缩略图（边长不超过 150），取不到时为 null
	 */
	public static Bitmap getShareCompressBitmap(String path) {
		try {
			Bitmap bitmap = getMyCropImage(localPath(path), SHARE_THUMB_SIZE, SHARE_THUMB_SIZE);
			if (bitmap == null) {
				return null;
			}
			float scale = Math.min(1f, (float) SHARE_THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			if (scale >= 1f) {
				return bitmap;
			}
			return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap getBitmapFromResources(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 圆角图片，roundPx 为圆角半径
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 图片转 PNG 字节，needRecycle 时随后回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 本地图片按边长不超过 1280 解码后的 JPEG 字节
	 */
	public static byte[] decodeBitmap(String path) {
		Bitmap bitmap = FileHelper.getBitmapInLocal(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	private static String localPath(String path) throws Exception {
		return path != null && path.startsWith("http") ? getPath(path, FileHelper.getImageDir()) : path;
	}
}
