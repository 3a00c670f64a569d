package com.bribetor.emp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滚到底部时自动加载更多的列表：底部出现 "正在加载..." 并回调 IsLoadingListener.onLoad()，
 * 调用 complateLoad() 后才会再次加载
 */
public class ListViewLoadMore extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 加载更多
	 */
	public interface IsLoadingListener {
		void onLoad();
	}

	private IsLoadingListener loadingListener;
	private TextView footer;
	private boolean loading;

	public ListViewLoadMore(Context context) {
		this(context, null);
	}

	public ListViewLoadMore(Context context, AttributeSet attrs) {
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

	public void setOnLoadingListener(IsLoadingListener listener) {
		this.loadingListener = listener;
	}

	/**
	 * 本次加载结束
	 */
	public void complateLoad() {
		loading = false;
		footer.setVisibility(GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loading && loadingListener != null
				&& getLastVisiblePosition() >= getCount() - 1 && getCount() > getFooterViewsCount()) {
			loading = true;
			footer.setVisibility(VISIBLE);
			loadingListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
