package com.bribetor.emp.activity.contact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

/** 头像裁剪: decodes a picture file at about the size it is shown, and scales it to a box. */
public class ImageCutHelper {

	/** Decodes the file, skipping pixels while the picture stays at least w x h. */
	public static Bitmap decodeFile(String path, int w, int h, ImageView.ScaleType scaleType) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Scales the picture into a w x h box: CENTER_CROP fills it and cuts the overflow, the others fit inside it. */
	public static Bitmap createScaledBitmap(Bitmap src, int w, int h, ImageView.ScaleType scaleType) {
		float sx = (float) w / src.getWidth();
		float sy = (float) h / src.getHeight();
		float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate((w - src.getWidth() * scale) / 2, (h - src.getHeight() * scale) / 2);
		new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
