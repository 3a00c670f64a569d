package com.bribetor.emp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 瀑布流：两列，每一项按列宽测量高度，依次放到当前较矮的一列；可上下拖动、快速滑动。
 * 全部项都是子视图，第 i 项就是 getChildAt(i)，getFirstVisiblePosition() 为 0。
 */
public class StaggeredGridView extends AdapterView<ListAdapter> {

	private static final int COLUMN_COUNT = 2;

	private ListAdapter adapter;
	private SparseArray<View> convertViews = new SparseArray<View>();
	private int contentHeight;
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastY;
	private float downY;
	private boolean dragging;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			convertViews.clear();
			requestLayout();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		setVerticalScrollBarEnabled(true);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		convertViews.clear();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(0, Math.min(child.getTop(), maxScrollY()));
		}
	}

	@Override
	public int getFirstVisiblePosition() {
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		int columnWidth = (right - left - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
		int[] columnBottoms = new int[COLUMN_COUNT];
		for (int i = 0; i < COLUMN_COUNT; i++) {
			columnBottoms[i] = getPaddingTop();
		}
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, convertViews.get(i), this);
			convertViews.put(i, child);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int column = columnBottoms[0] <= columnBottoms[1] ? 0 : 1;
			int childLeft = getPaddingLeft() + column * columnWidth;
			child.layout(childLeft, columnBottoms[column], childLeft + columnWidth,
					columnBottoms[column] + child.getMeasuredHeight());
			columnBottoms[column] += child.getMeasuredHeight();
		}
		contentHeight = Math.max(columnBottoms[0], columnBottoms[1]) + getPaddingBottom();
		if (getScrollY() > maxScrollY()) {
			scrollTo(0, maxScrollY());
		}
	}

	private int maxScrollY() {
		return Math.max(0, contentHeight - getHeight());
	}

	@Override
	protected int computeVerticalScrollRange() {
		return Math.max(contentHeight, getHeight());
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return getScrollY();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, Math.max(0, Math.min(scroller.getCurrY(), maxScrollY())));
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			scroller.forceFinished(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (lastY - ev.getY());
			lastY = ev.getY();
			scrollTo(0, Math.max(0, Math.min(getScrollY() + dy, maxScrollY())));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			if (Math.abs(velocity) > minFlingVelocity) {
				scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxScrollY());
				postInvalidate();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
