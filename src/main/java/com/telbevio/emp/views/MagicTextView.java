package com.telbevio.emp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A number that counts up from 0 to its value once it is scrolled into sight (see MagicScrollView).
 */
public class MagicTextView extends TextView {

	private static final int STEPS = 20;
	private static final int STEP_MILLIS = 30;

	private int value;
	private int locHeight;
	private boolean shown;

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(int value) {
		this.value = value;
		shown = false;
		setText("0");
	}

	/** Where the number stands on the window, from its top. */
	public void setLocHeight(int locHeight) {
		this.locHeight = locHeight;
	}

	public int getLocHeight() {
		return locHeight;
	}

	/** Counts up to the value, once. */
	public void start() {
		if (shown) {
			return;
		}
		shown = true;
		for (int i = 1; i <= STEPS; i++) {
			final int now = value * i / STEPS;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setText(String.valueOf(now));
				}
			}, (long) i * STEP_MILLIS);
		}
	}
}
