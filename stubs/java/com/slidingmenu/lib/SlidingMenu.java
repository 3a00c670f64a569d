/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib), which no registry serves: a layout with the
 * content above and a menu behind it. toggle() opens the menu by moving the content aside (to the
 * left for a RIGHT menu), leaving behindOffset pixels of it in view, and closes it again; a
 * shadow is drawn along the content's edge while the menu is open. Dragging is not followed, so
 * the touch mode changes nothing.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private boolean open;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutMenu();
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		layoutMenu();
	}

	/** The menu appears at once, so there are no fade steps to set. */
	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void toggle() {
		open = !open;
		behind.setVisibility(open ? VISIBLE : INVISIBLE);
		layoutMenu();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutMenu();
	}

	private void layoutMenu() {
		int menuWidth = Math.max(0, getWidth() - behindOffset);
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.width = getWidth() > 0 ? menuWidth : LayoutParams.MATCH_PARENT;
		lp.gravity = mode == RIGHT ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT;
		behind.setLayoutParams(lp);
		above.setTranslationX(open ? (mode == RIGHT ? -menuWidth : menuWidth) : 0);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (open && shadow != null && shadowWidth > 0) {
			int edge = (int) (mode == RIGHT ? above.getRight() + above.getTranslationX()
					: above.getLeft() + above.getTranslationX() - shadowWidth);
			shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
