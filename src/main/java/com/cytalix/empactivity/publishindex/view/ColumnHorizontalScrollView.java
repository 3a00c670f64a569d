package com.cytalix.empactivity.publishindex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The publish screens' bar of type tabs. It scrolls sideways when the tabs are wider than the screen and shows
 * the left and right shades only where more tabs lie beyond that edge.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWitdh = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The tabs' row, the two shades and the bar's layout; the shades follow the scroll from now on. */
	public void setParam(Activity activity, int mScreenWitdh, LinearLayout content, ImageView leftShade,
			ImageView rightShade, RelativeLayout functionLayout) {
		this.mScreenWitdh = mScreenWitdh;
		this.ll_content = content;
		this.leftImage = leftShade;
		this.rightImage = rightShade;
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	private void updateShades(int scrollX) {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		boolean wider = ll_content.getWidth() > mScreenWitdh;
		leftImage.setVisibility(wider && scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(wider && scrollX + mScreenWitdh < ll_content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
