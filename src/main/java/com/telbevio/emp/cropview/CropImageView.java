package com.telbevio.emp.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture with a crop frame over it: dragging near an edge of the frame moves that edge, dragging inside
 * it moves the frame; getCroppedImage gives the part of the picture inside the frame.
 */
public class CropImageView extends ImageView {

	private static final float TOUCH_SLOP = 40f;
	private static final float MIN_SIZE = 40f;

	private Bitmap bitmap;
	/** The frame, in the picture's own pixels. */
	private final RectF crop = new RectF();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int dragging;
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3f);
		framePaint.setColor(Color.WHITE);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		if (bm != null) {
			crop.set(0, 0, bm.getWidth(), bm.getHeight());
		}
	}

	@Override
	public void setImageResource(int resId) {
		setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
	}

	/** The part of the picture inside the frame (the whole picture until the frame is moved). */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		int left = (int) Math.max(0, crop.left);
		int top = (int) Math.max(0, crop.top);
		int width = (int) Math.min(bitmap.getWidth() - left, crop.width());
		int height = (int) Math.min(bitmap.getHeight() - top, crop.height());
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			RectF onScreen = new RectF();
			getImageMatrix().mapRect(onScreen, crop);
			onScreen.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(onScreen, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		float[] p = { event.getX() - getPaddingLeft(), event.getY() - getPaddingTop() };
		inverse.mapPoints(p);
		float slop = inverse.mapRadius(TOUCH_SLOP);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragging = 0;
			if (Math.abs(p[0] - crop.left) < slop) dragging |= 1;
			if (Math.abs(p[0] - crop.right) < slop) dragging |= 2;
			if (Math.abs(p[1] - crop.top) < slop) dragging |= 4;
			if (Math.abs(p[1] - crop.bottom) < slop) dragging |= 8;
			if (dragging == 0 && crop.contains(p[0], p[1])) dragging = 16;
			lastX = p[0];
			lastY = p[1];
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = p[0] - lastX, dy = p[1] - lastY;
			if (dragging == 16) {
				dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
				dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
				crop.offset(dx, dy);
			} else {
				if ((dragging & 1) != 0) crop.left = Math.max(0, Math.min(p[0], crop.right - MIN_SIZE));
				if ((dragging & 2) != 0) crop.right = Math.min(bitmap.getWidth(), Math.max(p[0], crop.left + MIN_SIZE));
				if ((dragging & 4) != 0) crop.top = Math.max(0, Math.min(p[1], crop.bottom - MIN_SIZE));
				if ((dragging & 8) != 0) crop.bottom = Math.min(bitmap.getHeight(), Math.max(p[1], crop.top + MIN_SIZE));
			}
			lastX = p[0];
			lastY = p[1];
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
