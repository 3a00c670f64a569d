package com.bribetor.emp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：progress 为圆弧的度数（0-360），中间显示文字；spin() 后一段圆弧不停旋转，
 * stopSpinning() 停止并清零。可在任意线程调用。
 */
public class ProgressWheel extends View {

	private static final int DEFAULT_SIZE_DP = 80;
	private static final int BAR_WIDTH_DP = 6;
	private static final int SPIN_ARC = 90;
	private static final int SPIN_STEP = 10;
	private static final int FRAME_MILLIS = 16;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private volatile int progress = 0;
	private volatile boolean spinning = false;
	private volatile String text = "";

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(BAR_WIDTH_DP * density);
		rimPaint.setColor(0xFFDDDDDD);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(BAR_WIDTH_DP * density);
		barPaint.setColor(0xFF3BB44A);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * density);
	}

	public synchronized void setProgress(int degrees) {
		spinning = false;
		progress = Math.max(0, Math.min(360, degrees));
		postInvalidate();
	}

	/**
	 * 圆弧加 1 度，不超过 max 度
	 */
	public synchronized void incrementProgress(int max) {
		spinning = false;
		if (progress < Math.min(max, 360)) {
			progress++;
		}
		postInvalidate();
	}

	/**
	 * 中间显示 count + "%"
	 */
	public void resetCount(int count) {
		text = count + "%";
		postInvalidate();
	}

	public void spin() {
		spinning = true;
		postInvalidate();
	}

	public synchronized void stopSpinning() {
		spinning = false;
		progress = 0;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = rimPaint.getStrokeWidth() / 2;
		float diameter = Math.min(getWidth(), getHeight()) - 2 * half;
		float left = (getWidth() - diameter) / 2;
		float top = (getHeight() - diameter) / 2;
		bounds.set(left, top, left + diameter, top + diameter);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		int angle = -1;
		synchronized (this) {
			if (spinning) {
				angle = progress = (progress + SPIN_STEP) % 360;
			}
		}
		if (angle >= 0) {
			canvas.drawArc(bounds, angle - 90, SPIN_ARC, false, barPaint);
			postInvalidateDelayed(FRAME_MILLIS);
		} else {
			canvas.drawArc(bounds, -90, progress, false, barPaint);
		}
		float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, textY, textPaint);
	}
}
