package com.bribetor.emp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：各项按适配器给出的宽度从左到右排开，可拖动、快速滑动，点击时回调
 * OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private DisplayMetrics dm;
	/** 当前向左滚过的距离 */
	private int offsetX;
	/** 最大滚动距离 */
	private int maxOffsetX;
	/** 各项左边在整条列表中的位置，最后一个元素为总宽度 */
	private int[] itemLefts = new int[1];
	/** 布局前请求选中的项，-1 表示没有 */
	private int pendingSelection = -1;
	private SparseArray<View> convertViews = new SparseArray<View>();
	private GestureDetector gestureDetector;
	private Scroller scroller;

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

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollTo(offsetX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxOffsetX, 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * 屏幕参数；列表还没布局时用屏幕宽度计算选中项的位置
	 */
	public void setDm(DisplayMetrics dm) {
		this.dm = dm;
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
		offsetX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚动使第 position 项尽量靠左显示
	 */
	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= itemLefts.length - 1) {
			pendingSelection = position;
			requestLayout();
			return;
		}
		scrollTo(itemLefts[position]);
	}

	/**
	 * 滚到 x 处（向左滚过的距离，限制在 0 到最大滚动距离之间）
	 */
	public void scrollTo(int x) {
		offsetX = Math.max(0, Math.min(x, maxOffsetX));
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View first = obtainView(0);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			int childHeight = first.getMeasuredHeight();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, childHeight) : childHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		itemLefts = new int[count + 1];
		int height = bottom - top;
		for (int i = 0; i < count; i++) {
			View child = obtainView(i);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			itemLefts[i + 1] = itemLefts[i] + child.getMeasuredWidth();
		}
		int viewWidth = right - left;
		if (viewWidth == 0 && dm != null) {
			viewWidth = dm.widthPixels;
		}
		maxOffsetX = Math.max(0, itemLefts[count] - viewWidth);
		if (pendingSelection >= 0 && pendingSelection < count) {
			offsetX = itemLefts[pendingSelection];
			pendingSelection = -1;
		}
		offsetX = Math.max(0, Math.min(offsetX, maxOffsetX));
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(itemLefts[i] - offsetX, 0, itemLefts[i + 1] - offsetX, height);
		}
	}

	private View obtainView(int position) {
		View view = adapter.getView(position, convertViews.get(position), this);
		convertViews.put(position, view);
		return view;
	}
}
