package com.telbevio.emp.pullrefersh;

/**
 * What a screen with a pull-to-refresh list answers: the list was pulled down, load it anew.
 */
public final class PullToRefreshBase {

	private PullToRefreshBase() {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
