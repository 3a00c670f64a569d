/*
 * Makes an ImageView that can be dragged with one finger and resized by a two-finger pinch. It
 * moves itself directly with layout and setFrame, using screen-space touch coordinates. The mode
 * field, set on finger down or pinch start, decides whether later move events drag or scale. On
 * the last finger lift it pushes the view back within the screen size passed to the constructor
 * and enlarges it until both sides are at least 100 px.
 */
package com.telbevio.emp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("ViewConstructor")
public class TouchView2 extends ImageView {

	/**
	 * start_x and start_y hold the finger's offset inside the view; stop_x and stop_y hold the
	 * last raw screen point.
	 */
	private int start_x, start_y, stop_x, stop_y;
	private int mode = NONE;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	private float beforeLenght, afterLenght;// 两触点距离
	/**
	 * The fraction of the current width or height added to or removed from each edge per zoom
	 * step.
	 */
	private float scale = 0.04F;

	private int screenW;
	private int screenH;

	public TouchView2(Context context, int widthPixels, int heightPixels) {
		super(context);
		this.setPadding(0, 0, 0, 0);
		this.screenW = widthPixels;
		this.screenH = heightPixels;
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** touch事件 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 单点触控按下
		case MotionEvent.ACTION_DOWN:
			// Raises the touched view above its siblings so it is drawn on top while dragged.
			this.getParent().bringChildToFront(this);

			mode = DRAG;
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			// For example, a raw x of 300 with the view's left at 120 gives an offset of 180, so
			// the grab point stays under the finger.
			start_x = stop_x - this.getLeft();
			start_y = stop_y - this.getTop();

			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);// 获取两触点距离
			}
			break;

		// 多点触摸
		case MotionEvent.ACTION_POINTER_DOWN:
			// Fingers closer than 10 px are not treated as a pinch.
			if (spacing(event) > 10f) {
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;

		case MotionEvent.ACTION_UP:

			/** limit */
			if (this.getHeight() <= screenH) {
				if (this.getTop() < 0) {
					this.layout(this.getLeft(), 0, this.getRight(),
							this.getHeight() + 0);
				} else if (this.getBottom() >= screenH) {
					this.layout(this.getLeft(), screenH - this.getHeight(),
							this.getRight(), screenH);
				}
			} else {
				int Y1 = this.getTop();
				int Y2 = this.getHeight() - screenH + this.getTop();
				if (Y1 > 0) {
					this.layout(this.getLeft(), 0, this.getRight(),
							this.getHeight() + 0);

				} else if (Y2 < 0) {
					this.layout(this.getLeft(), screenH - this.getHeight(),
							this.getRight(), screenH);
				}
			}
			if (this.getWidth() <= screenW) {
				if (this.getLeft() < 0) {
					this.layout(0, this.getTop(), this.getWidth() + 0,
							this.getBottom());
				} else if (this.getRight() > screenW) {
					this.layout(screenW - this.getWidth(), this.getTop(),
							screenW, this.getBottom());
				}
			} else {
				int X1 = this.getLeft();
				int X2 = this.getWidth() - screenW + this.getLeft();
				if (X1 > 0) {
					this.layout(0, this.getTop(), this.getWidth() + 0,
							this.getBottom());
				} else if (X2 < 0) {
					this.layout(screenW - this.getWidth(), this.getTop(),
							screenW, this.getBottom());
				}
			}
			// Each pass grows every edge by at least 1 px, so the loop ends; a width of 80 adds 3
			// px per side.
			while (this.getHeight() < 100 || this.getWidth() < 100)
				this.setFrame(this.getLeft() - Math.max(1, (int) (this.getWidth() * scale)),
						this.getTop() - Math.max(1, (int) (this.getHeight() * scale)),
						this.getRight() + Math.max(1, (int) (this.getWidth() * scale)),
						this.getBottom() + Math.max(1, (int) (this.getHeight() * scale)));
			/** limit **/

			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {

				// The view is laid out at the point from the previous event, then the current
				// point is stored for the next move.
				setPosition(stop_x - start_x, stop_y - start_y, stop_x
						+ this.getWidth() - start_x, stop_y - start_y
						+ this.getHeight());

				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
				break;
			} else if (mode == ZOOM) {
				if (spacing(event) > 10f) {
					afterLenght = spacing(event);
					float gapLenght = afterLenght - beforeLenght;
					if (gapLenght == 0) {
						break;
					} else if (Math.abs(gapLenght) > 5f) {
						// Neither growing nor shrinking happens at 70 px width or less.
						if (this.getWidth() > 70) {
							if (gapLenght > 0) {
								setScale(scale, BIGGER);
							} else {
								setScale(scale, SMALLER);
							}
							beforeLenght = afterLenght;
						}
						break;
					}
				}
			}

			break;
		// 多点松开
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers leaves no active mode, so the remaining finger does not
			// drag until a new down event.
			mode = NONE;
			break;
		}
		return true;
	}

	/**
	 * For example, a 300x200 view at fraction 0.04 changes by 12 px on each side edge and 8 px on
	 * top and bottom, becoming 324x216 when growing.
	 */
	private void setScale(float fraction, int flag) {

		if (flag == BIGGER) {
			this.setFrame(this.getLeft() - (int) (this.getWidth() * fraction),
					this.getTop() - (int) (this.getHeight() * fraction),
					this.getRight() + (int) (this.getWidth() * fraction),
					this.getBottom() + (int) (this.getHeight() * fraction));
		} else if (flag == SMALLER) {
			this.setFrame(this.getLeft() + (int) (this.getWidth() * fraction),
					this.getTop() + (int) (this.getHeight() * fraction),
					this.getRight() - (int) (this.getWidth() * fraction),
					this.getBottom() - (int) (this.getHeight() * fraction));
		}
	}

	private void setPosition(int left, int top, int right, int bottom) {
		this.layout(left, top, right, bottom);
	}
}
