package com.bribetor.emp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 滚到底部时自动加载更多的分组列表：底部出现 "正在加载..." 并回调 OnLoadMoreListener.onLoadMore()，
 * 调用 onLoadMoreComplete() 后才会再次加载
 */
public class CustomExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * 加载更多
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener loadMoreListener;
	private TextView footer;
	private boolean loading;

	public CustomExpandableListView(Context context) {
		this(context, null);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		footer.setText("正在加载...");
		footer.setVisibility(GONE);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setonLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/**
	 * 本次加载结束
	 */
	public void onLoadMoreComplete() {
		loading = false;
		footer.setVisibility(GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && loadMoreListener != null
				&& getLastVisiblePosition() >= getCount() - 1 && getCount() > getFooterViewsCount()) {
			loading = true;
			footer.setVisibility(VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
