package com.bribetor.emp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 包着一个 ListView 的下拉刷新布局。
 * 列表在顶部时下拉到足够距离再松手即刷新（OnPullDownListener.onRefresh），RefreshComplete() 结束；
 * 列表底部的 "查看更多" 点击，或开启 enableAutoFetchMore 后滚到底部时，回调 onMore()，notifyDidMore() 结束。
 * loadComplete() 表示已全部加载（不再取更多），loadRefresh() 重新允许取更多。
 */
public class PullDownView extends LinearLayout {

	/**
	 * 刷新与取更多
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private PullRefreshHeader header;
	private ListView listView;
	private TextView footer;
	private OnPullDownListener listener;
	private boolean showHeader = true;
	private boolean showFooter = true;
	private boolean autoFetchMore;
	/** 距最后一项还有几项时自动取更多 */
	private int autoFetchIndex;
	private boolean fetchingMore;
	private boolean allLoaded;
	/** 显示中的底部面板（changeboolean 传入），拖动列表时收起 */
	private RelativeLayout bottomPanel;
	private boolean bottomPanelVisible;
	private final int touchSlop;
	private float downY;
	private boolean pulling;

	public PullDownView(Context context) {
		this(context, null);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new PullRefreshHeader(context);
		addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		listView = new ListView(context);
		addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, padding, 0, padding);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int items = totalItemCount - listView.getFooterViewsCount();
				if (autoFetchMore && items > 0 && firstVisibleItem + visibleItemCount >= items - autoFetchIndex) {
					fetchMore();
				}
			}
		});
		updateFooter();
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/**
	 * enable 时，滚到距最后一项不足 index 项处自动取更多
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		autoFetchIndex = index;
	}

	public void setShowHeader() {
		showHeader = true;
	}

	public void setHideHeader() {
		showHeader = false;
		header.reset();
	}

	public void setShowFooter() {
		showFooter = true;
		updateFooter();
	}

	public void setHideFooter() {
		showFooter = false;
		updateFooter();
	}

	/** 刷新结束 */
	public void RefreshComplete() {
		header.reset();
	}

	/** 取更多结束 */
	public void notifyDidMore() {
		fetchingMore = false;
		updateFooter();
	}

	/** 已全部加载，不再取更多 */
	public void loadComplete() {
		header.reset();
		fetchingMore = false;
		allLoaded = true;
		updateFooter();
	}

	/** 重新加载：又可以取更多 */
	public void loadRefresh() {
		allLoaded = false;
		updateFooter();
	}

	/**
	 * 记下底部面板 panel 是否显示；显示时拖动列表会把它收起
	 */
	public void changeboolean(RelativeLayout panel, boolean visible) {
		bottomPanel = panel;
		bottomPanelVisible = visible;
	}

	private void fetchMore() {
		if (!fetchingMore && !allLoaded && listener != null) {
			fetchingMore = true;
			updateFooter();
			listener.onMore();
		}
	}

	private void updateFooter() {
		footer.setVisibility(showFooter ? VISIBLE : GONE);
		footer.setText(allLoaded ? "已全部加载" : fetchingMore ? "正在加载..." : "查看更多");
	}

	private boolean listAtTop() {
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (bottomPanelVisible && bottomPanel != null && Math.abs(dy) > touchSlop) {
				bottomPanel.setVisibility(GONE);
				bottomPanelVisible = false;
			}
			if (showHeader && listener != null && header.state != PullRefreshHeader.REFRESHING && dy > touchSlop
					&& listAtTop()) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.pull(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (header.release() && listener != null) {
				listener.onRefresh();
			}
			break;
		}
		return true;
	}
}
