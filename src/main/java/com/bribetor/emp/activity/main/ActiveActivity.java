/*
 * Full-screen image pager whose image URLs arrive as intent extras "imageUrl0" to "imageUrl(n-1)",
 * with a row of dot indicators below it. onCreate registers the activity with the application,
 * then calls initView before initData; that order matters because prepareData adds dots into
 * llPoints and wires the pager found by initView. prepareData builds one ImageView and one dot per
 * image. onPageSelected keeps only the current page's dot enabled. The close icon finishes the
 * activity.
 */
package com.bribetor.emp.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActiveActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;

	private ImageView close_iv;

	private int currentPosition = 0;

	private LinearLayout llPoints;

	/**
	 * One ImageView per image, filled by prepareData; the adapter takes both its page count and
	 * its page views from this list.
	 */
	private List<ImageView> imageUrlList = null;

	private int size = 0;
	/**
	 * Number of images from the "imageCount" extra; a value of zero ends the activity before any
	 * page is built.
	 */
	private int imageCount;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_main_active);
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		llPoints = (LinearLayout) findViewById(R.id.ll_points);

		close_iv = (ImageView) findViewById(R.id.close_iv);
		close_iv.setOnClickListener(this);
	}

	private void initData() {
		if (getIntent() != null) {
			imageCount = getIntent().getIntExtra("imageCount", 0);
			// A missing or zero count finishes and returns, so prepareData never runs on an empty
			// dot row, where getChildAt(0) would find nothing.
			if (imageCount == 0) {
				finish();
				return;
			}
			size = getIntent().getIntExtra("size", 0);
			prepareData();
		} else {
			Toast.makeText(this, "活动加载失败", Toast.LENGTH_LONG).show();
			finish();
		}

	}

	private void prepareData() {
		imageUrlList = new ArrayList<ImageView>();
		for (int i = 0; i < imageCount; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each view loads the image at the extra "imageUrl" + i; for example, a count of 2
			// reads imageUrl0 and imageUrl1.
			CommonImageLoader.getInstance(this).loaderImage(getIntent().getStringExtra("imageUrl" + i), iv);
			imageUrlList.add(iv);
			View view = new View(this);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_point_background));
			// Dots are 20x20 with a 20 left margin and a 100 bottom margin, and each one starts
			// disabled.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.bottomMargin = 100;
			lp.leftMargin = 20;
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			view.setLayoutParams(lp);
			view.setEnabled(false);
			llPoints.addView(view);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		// currentPosition starts at 0, so the first dot is enabled and page 0 is shown.
		llPoints.getChildAt(currentPosition).setEnabled(true);
		mViewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Turns off the neighbouring dot. Moving forward from 1 to 2 disables dot 1, and moving
		// back from 2 to 1 disables dot 2. The new dot is then enabled and recorded.
		if (currentPosition < position) {
			llPoints.getChildAt(position - 1).setEnabled(false);
		} else if (currentPosition > position) {
			llPoints.getChildAt(position + 1).setEnabled(false);
		}
		llPoints.getChildAt(position).setEnabled(true);
		currentPosition = position;
	}

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page objects are the ImageViews themselves, so comparing identity matches the
			// value that instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are kept in imageUrlList, so destroying a page only detaches it, and
			// instantiateItem can add the same instance again later.
			container.removeView(imageUrlList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageUrlList.get(position));
			return imageUrlList.get(position);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_iv:
			finish();
			break;
		}
	}
}
