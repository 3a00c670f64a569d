package com.telbevio.emp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose pages are changed by the screen's buttons only, not by swiping, so that the lists on its
 * pages keep their own gestures.
 */
public class NavigationViewPager extends ViewPager {

	public NavigationViewPager(Context context) {
		super(context);
	}

	public NavigationViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
