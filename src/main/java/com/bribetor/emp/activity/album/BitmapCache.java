package com.bribetor.emp.activity.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads small bitmaps of local images off the main thread for the picker grid and keeps them in
 * soft references, keyed by the original path.
 */
public class BitmapCache {

	private static final int THUMB_SIZE = 256;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	/**
	 * Shows the image at path (or its thumbnail when that file exists) in iv; callback receives
	 * the path as params[0].
	 */
	public void displayBmp(Context context, final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
		SoftReference<Bitmap> ref = imageCache.get(key);
		Bitmap cached = ref == null ? null : ref.get();
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(iv, cached, key);
			}
			return;
		}
		new Thread() {
			public void run() {
				String path = key;
				if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
					path = thumbPath;
				}
				final Bitmap bitmap = decode(path);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						imageCache.put(key, new SoftReference<Bitmap>(bitmap));
						if (callback != null) {
							callback.imageLoad(iv, bitmap, key);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		while (options.outWidth / scale > THUMB_SIZE || options.outHeight / scale > THUMB_SIZE) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}
