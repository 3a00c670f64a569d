package com.bribetor.emp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可左滑删除的列表：在 OnDeleteListioner.isCandelete 允许的行上向左快速滑动，该行左移，右侧露出
 * "删除"；点 "删除" 回调 onDelete(行号)，点别处或向右滑则收回该行并回调 onBack() 与
 * ListViewonSingleTapUpListenner.onSingleTapUp()。删除完成后调用 deleteItem() 复位。
 */
public class DelSlideListView extends ListView {

	private static final int DELETE_WIDTH_DP = 80;

	private OnDeleteListioner deleteListener;
	private ListViewonSingleTapUpListenner singleTapUpListener;
	private GestureDetector gestureDetector;
	private int openPosition = INVALID_POSITION;
	/** 本次手势已由滑动删除处理，不再交给列表 */
	private boolean gestureHandled;
	private final int deleteWidth;
	private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DelSlideListView(Context context) {
		this(context, null);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		deleteWidth = (int) (DELETE_WIDTH_DP * getResources().getDisplayMetrics().density);
		deletePaint.setTextAlign(Paint.Align.CENTER);
		deletePaint.setTextSize(16 * getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				int position = pointToPosition((int) e1.getX(), (int) e1.getY());
				if (velocityX < 0 && openPosition == INVALID_POSITION && position != INVALID_POSITION
						&& deleteListener != null && deleteListener.isCandelete(position)) {
					openRow(position);
					return true;
				}
				if (velocityX > 0 && openPosition != INVALID_POSITION) {
					closeRow();
					return true;
				}
				return false;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (openPosition == INVALID_POSITION) {
					return false;
				}
				View row = getChildAt(openPosition - getFirstVisiblePosition());
				int position = openPosition;
				if (row != null && e.getX() >= getWidth() - deleteWidth && e.getY() >= row.getTop()
						&& e.getY() < row.getBottom()) {
					if (deleteListener != null) {
						deleteListener.onDelete(position);
					}
				} else {
					closeRow();
					if (singleTapUpListener != null) {
						singleTapUpListener.onSingleTapUp();
					}
				}
				return true;
			}
		});
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		this.deleteListener = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		this.singleTapUpListener = listener;
	}

	/**
	 * 删除后复位打开的行
	 */
	public void deleteItem() {
		openPosition = INVALID_POSITION;
		invalidate();
	}

	private void openRow(int position) {
		openPosition = position;
		invalidate();
	}

	private void closeRow() {
		deleteItem();
		if (deleteListener != null) {
			deleteListener.onBack();
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			gestureHandled = false;
		}
		if (gestureDetector.onTouchEvent(ev)) {
			gestureHandled = true;
		}
		if (gestureHandled) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are recycled while scrolling, so the open row is found again on every draw.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationX(getFirstVisiblePosition() + i == openPosition ? -deleteWidth : 0);
		}
		super.dispatchDraw(canvas);
		View row = openPosition == INVALID_POSITION ? null : getChildAt(openPosition - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		deletePaint.setColor(0xFFE84E40);
		canvas.drawRect(getWidth() - deleteWidth, row.getTop(), getWidth(), row.getBottom(), deletePaint);
		deletePaint.setColor(Color.WHITE);
		float y = (row.getTop() + row.getBottom()) / 2f - (deletePaint.descent() + deletePaint.ascent()) / 2;
		canvas.drawText("删除", getWidth() - deleteWidth / 2f, y, deletePaint);
	}
}
