/*
 * Stand-in for the pull-to-refresh library relocated to com.main.handmark.pulltorefresh.library,
 * which no registry serves: a vertical layout around a real scrolling view (getRefreshableView()).
 * Dragging down while that view is at its top, or up while it is at its end, past a threshold
 * and letting go starts a refresh in the directions the Mode allows: a label shows above or
 * below the view and the listener is called, until onRefreshComplete(). A subclass gives the
 * view through createRefreshableView().
 */
package com.main.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The texts of the label at one end. */
	public static class LoadingLayoutProxy {
		private final LoadingLayout[] layouts;

		LoadingLayoutProxy(LoadingLayout... layouts) {
			this.layouts = layouts;
		}

		public void setPullLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.pull = label;
				l.show(l.state);
			}
		}

		public void setReleaseLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.release = label;
				l.show(l.state);
			}
		}

		public void setRefreshingLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.refreshing = label;
				l.show(l.state);
			}
		}
	}

	private static final int IDLE = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;

	private static class LoadingLayout extends TextView {
		CharSequence pull, release, refreshing;
		int state = IDLE;

		LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
			super(context);
			this.pull = pull;
			this.release = release;
			this.refreshing = refreshing;
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			setVisibility(GONE);
		}

		void show(int state) {
			this.state = state;
			setText(state == REFRESHING ? refreshing : state == RELEASE ? release : pull);
			setVisibility(state == IDLE ? GONE : VISIBLE);
		}
	}

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float downY;
	private LoadingLayout dragging;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		footer = new LoadingLayout(context, "上拉加载", "松开加载", "正在加载...");
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(View.VISIBLE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The scrolling view this layout wraps; attrs are the ones this layout was inflated with. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && includeEnd) {
			return new LoadingLayoutProxy(header, footer);
		}
		return includeStart ? new LoadingLayoutProxy(header) : new LoadingLayoutProxy(footer);
	}

	private boolean isRefreshing() {
		return header.state == REFRESHING || footer.state == REFRESHING;
	}

	/** Ends a refresh: the labels go away. */
	public final void onRefreshComplete() {
		header.show(IDLE);
		footer.show(IDLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isRefreshing()) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
				dragging = header;
			} else if (-dy > touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
				dragging = footer;
			}
		}
		return dragging != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragging == null) {
			return super.onTouchEvent(ev);
		}
		float distance = Math.abs(ev.getY() - downY);
		boolean farEnough = distance > 8 * touchSlop;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragging.show(farEnough ? RELEASE : PULLING);
			break;
		case MotionEvent.ACTION_UP:
			if (farEnough) {
				dragging.show(REFRESHING);
				refresh(dragging == header);
			} else {
				dragging.show(IDLE);
			}
			dragging = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging.show(IDLE);
			dragging = null;
			break;
		}
		return true;
	}

	private void refresh(boolean fromStart) {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
		if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
