package com.garmeren.emp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same horizontal list as com.bribetor.emp.view.HorizontalListView, under the name these
 * screens' layouts and imports use.
 */
public class HorizontalListView extends com.bribetor.emp.view.HorizontalListView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
