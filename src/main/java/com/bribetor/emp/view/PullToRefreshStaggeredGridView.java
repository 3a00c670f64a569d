package com.bribetor.emp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.main.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The album squares' photo wall with pull down to refresh and pull up to load more.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StaggeredGridView(context, attrs);
	}
}
