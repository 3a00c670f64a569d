package com.bribetor.emp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The photo wall of the album squares: a grid of two columns whose cards (a picture of its own
 * height ratio and a caption) come from the adapter; it scrolls and recycles like a GridView, so
 * getFirstVisiblePosition() and getChildAt() find the card of an item that is on screen.
 */
public class StaggeredGridView extends GridView {

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
	}
}
