package com.bribetor.emp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新的头部（SingleLayoutListView、PullDownView 共用）：高度随下拉距离变化，
 * 文字提示 "下拉刷新"、"松开刷新"、"正在刷新..."
 */
class PullRefreshHeader extends TextView {

	static final int IDLE = 0;
	static final int PULLING = 1;
	static final int RELEASE = 2;
	static final int REFRESHING = 3;

	private static final int REFRESH_HEIGHT_DP = 56;

	int state = IDLE;
	private final int refreshHeight;

	PullRefreshHeader(Context context) {
		super(context);
		refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 手指下拉了 distance 像素（头部只跟随一半，显得有阻力）
	 */
	void pull(float distance) {
		int height = (int) Math.max(0, distance / 2);
		state = height >= refreshHeight ? RELEASE : PULLING;
		setText(state == RELEASE ? "松开刷新" : "下拉刷新");
		setHeaderHeight(height);
	}

	/**
	 * 松手：拉够了就进入刷新并返回 true，否则收起
	 */
	boolean release() {
		if (state == RELEASE) {
			refreshing();
			return true;
		}
		reset();
		return false;
	}

	void refreshing() {
		state = REFRESHING;
		setText("正在刷新...");
		setHeaderHeight(refreshHeight);
	}

	void reset() {
		state = IDLE;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && params.height != height) {
			params.height = height;
			setLayoutParams(params);
		}
	}
}
