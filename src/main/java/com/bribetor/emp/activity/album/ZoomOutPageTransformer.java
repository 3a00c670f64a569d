package com.bribetor.emp.activity.album;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition of the image preview pager: a page shrinks and fades as it slides away from the
 * centre, and grows back to full size and opacity as it settles.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			// Off screen on either side.
			view.setAlpha(0);
			return;
		}
		float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
		// Pull the shrunk page back towards the centre so it stays beside its neighbour.
		float horzMargin = view.getWidth() * (1 - scale) / 2;
		float vertMargin = view.getHeight() * (1 - scale) / 2;
		view.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
	}
}
