package com.bribetor.emp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、可加载更多的列表。
 * 列表在顶部时下拉到足够距离再松手即刷新（OnRefreshListener.onRefresh），onRefreshComplete() 结束；
 * 底部的 "加载更多" 可点击，或在 autoLoadMore 时滚到底部自动触发（OnLoadMoreListener.onLoadMore），
 * onLoadMoreComplete() 结束。doRefreshOnUIChanged 为 true 时，列表尺寸变化（如第一次显示）会自动刷新。
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 下拉刷新
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载更多
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private PullRefreshHeader header;
	private TextView footer;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean canRefresh = true;
	private boolean canLoadMore = true;
	private boolean autoLoadMore = true;
	private boolean moveToFirstItemAfterRefresh;
	private boolean doRefreshOnUIChanged;
	private boolean loadingMore;
	/** 下拉开始时的位置，不在下拉时为 -1 */
	private float downY = -1;

	private final Runnable autoRefresh = new Runnable() {
		@Override
		public void run() {
			if (doRefreshOnUIChanged && canRefresh && refreshListener != null
					&& header.state != PullRefreshHeader.REFRESHING) {
				header.refreshing();
				refreshListener.onRefresh();
			}
		}
	};

	public SingleLayoutListView(Context context) {
		this(context, null);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullRefreshHeader(context);
		header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		updateFooter();
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * 设为 null 后不再加载更多
	 */
	public void setOnLoadListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
		updateFooter();
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		updateFooter();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		this.doRefreshOnUIChanged = doRefreshOnUIChanged;
		if (doRefreshOnUIChanged && getWidth() > 0) {
			post(autoRefresh);
		}
	}

	public void onRefreshComplete() {
		header.reset();
		if (moveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		updateFooter();
	}

	private void loadMore() {
		if (!loadingMore && canLoadMore && loadMoreListener != null) {
			loadingMore = true;
			updateFooter();
			loadMoreListener.onLoadMore();
		}
	}

	private void updateFooter() {
		footer.setVisibility(canLoadMore && loadMoreListener != null ? VISIBLE : GONE);
		footer.setText(loadingMore ? "正在加载..." : "点击加载更多");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (doRefreshOnUIChanged) {
			post(autoRefresh);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && getFirstVisiblePosition() == 0) {
				downY = ev.getY();
			}
			if (downY >= 0 && ev.getY() <= downY
					&& (header.state == PullRefreshHeader.PULLING || header.state == PullRefreshHeader.RELEASE)) {
				header.reset();
			}
			if (canRefresh && refreshListener != null && downY >= 0 && header.state != PullRefreshHeader.REFRESHING
					&& ev.getY() > downY && getFirstVisiblePosition() == 0) {
				header.pull(ev.getY() - downY);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (header.state == PullRefreshHeader.PULLING || header.state == PullRefreshHeader.RELEASE) {
				if (header.release() && refreshListener != null) {
					refreshListener.onRefresh();
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && autoLoadMore && getLastVisiblePosition() >= getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
