package com.telbevio.emp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling page that starts the count of each MagicTextView added to it once that number is in sight.
 */
public class MagicScrollView extends ScrollView {

	private final List<MagicTextView> listeners = new ArrayList<MagicTextView>();

	public MagicScrollView(Context context) {
		super(context);
	}

	public MagicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void AddListener(MagicTextView view) {
		if (!listeners.contains(view)) {
			listeners.add(view);
		}
	}

	/** Scrolled to (x, y): the numbers now in sight start counting. */
	public void sendScroll(int x, int y) {
		int bottom = getScrollY() + (getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels);
		for (MagicTextView view : listeners) {
			if (view.getLocHeight() <= bottom) {
				view.start();
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		sendScroll(l, t);
	}
}
