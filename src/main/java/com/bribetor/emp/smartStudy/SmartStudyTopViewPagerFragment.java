/*
 * Shows a swipeable banner of images with a row of indicator dots, and advances it every five
 * seconds while the fragment is started. onCreateView builds the pager once: local drawables plus
 * any remote image maps passed to the constructor become pages, one dot is made per page, and a
 * page listener keeps the selected page's dot green. A scheduled background task picks the next
 * index, wrapping to 0 after the last page, and posts it to a Handler that moves the pager.
 * onStart starts this task and onStop shuts it down, so the two must stay paired.
 */
package com.bribetor.emp.smartStudy;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.smartStudy.adapter.TopPagerAdapter;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class SmartStudyTopViewPagerFragment extends Fragment implements
		View.OnClickListener {
	public static final String TAG = SmartStudyTopViewPagerFragment.class
			.getName();

	/**
	 * Local banner drawables; they always become the last pages, after any remote images.
	 */
	private static int[] resIds = { R.drawable.ww_top_viewpager_img_0,
			R.drawable.ww_top_viewpager_img_1};
	private View rootView;
	private List<ImageView> ivDots;
	private ViewPager viewPager;
	private LinearLayout llDot;
	private ScheduledExecutorService executorService;
	private TopPagerAdapter topPagerAdapter;
	private List<ImageView> ivList;
	private List<Map<String, String>> topImageList = null;

	public SmartStudyTopViewPagerFragment() {
		super();
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so when initViewPager clears
	 * topImageList it empties the caller's list too.
	 */
	public SmartStudyTopViewPagerFragment(List<Map<String, String>> firstTypeList) {
		super();
		topImageList = new ArrayList<Map<String, String>>();
		topImageList = firstTypeList;
	}

	/**
	 * Page count returned by initViewPager; scrollTask compares against it to decide when to wrap
	 * back to page 0.
	 */
	private int totalNum = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and set up only once and reused when the fragment's view is
		// recreated; it is detached from any earlier parent first, because a view cannot be added
		// to two parents.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ww_fragment_top_viewpager,
					container, false);
			initView();
			totalNum = initViewPager(resIds);
			initDots(totalNum);
			addOnPageChangeListener();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onStart() {
		startScroll();
		super.onStart();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		stopScroll();
		super.onStop();
	}
	private void initView() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		llDot = (LinearLayout) rootView.findViewById(R.id.ll_dot);
	}

	/**
	 * 初始化ViewPager
	 */
	@SuppressLint("NewApi")
	private int initViewPager(int[] resIds) {
		// Remote images are inserted at index 0, so they come before the local ones in reverse
		// order. With two drawables and remote maps [A, B], the list grows [L0], [L0, L1], [A, L0,
		// L1], [B, A, L0, L1], and 4 is returned.
		ivList = new ArrayList<ImageView>();
		ivList.clear();
		int num =0;
		if(topImageList!=null&&topImageList.size()>0){
			num = topImageList.size();
		}
		for (int i = 0; i < resIds.length+num; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if(i<resIds.length){//本地图片
				try {
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
						iv.setBackground(getResources().getDrawable(resIds[i]));
					}else{
						iv.setBackgroundResource(resIds[i]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ivList.add(iv);
			}else{//网络图片
				Map<String, String> map = topImageList.get(i-resIds.length);
				CommonImageLoader.getInstance(getActivity()).loaderViewPagerImage(map.get("picPath"), iv);
				iv.setOnClickListener(this);
				// The map itself is the tag, so a click handler can read the entry behind the
				// page.
				iv.setTag(map);
				ivList.add(0, iv);//放在集合的头部
			}
			
		}
		if(topImageList!=null&&topImageList.size()>0){
			topImageList.clear();
		}
		topPagerAdapter = new TopPagerAdapter(getActivity(), ivList);
		viewPager.setAdapter(topPagerAdapter);
		return resIds.length+num;
	}

	/**
	 * 初始化小圆点
	 */
	private void initDots(int num) {
		ivDots = new ArrayList<ImageView>();
		ivDots.clear();
		llDot.removeAllViews();
		for (int i = 0; i < num; i++) {
			ImageView ivDot = new ImageView(getActivity());
			if (i == 0) {
				ivDot.setBackgroundResource(R.drawable.ww_top_dot_green);
			} else {
				ivDot.setBackgroundResource(R.drawable.ww_top_dot_white);
			}
			// Dots are a fixed 20 by 20 pixels, and every dot after the first gets an 8 dp left
			// gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					20, 20);
			if (i > 0) {
				params.setMargins(DisplayUtil.dip2px(getActivity(), 8), 0, 0,
						0);
			}
			ivDot.setLayoutParams(params);
			ivDot.setId(i);
			llDot.addView(ivDot);
			ivDots.add(ivDot);
		}
	}

	/**
	 * ViewPager的OnPageChangeListener
	 */
	private void addOnPageChangeListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Assumes one dot per page in the same order, which initDots provides by building
				// totalNum dots.
				for (int i = 0; i < ivDots.size(); i++) {
					if (i == position)
						ivDots.get(i).setBackgroundResource(
								R.drawable.ww_top_dot_green);
					else
						ivDots.get(i).setBackgroundResource(
								R.drawable.ww_top_dot_white);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 自动滚动
	 */
	@SuppressLint("HandlerLeak")
	final Handler timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(msg.what, true);
		}
	};

	/**
	 * Runs on the executor thread, so it only computes the target index and hands the page change
	 * to timerhandler. With totalNum 3 the pages go 0, 1, 2, 0.
	 */
	final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			synchronized (viewPager) {
				Message msg = new Message();
				if (viewPager.getCurrentItem() < totalNum-1) {
					msg.what = viewPager.getCurrentItem() + 1;
				} else {
					msg.what = 0;
				}
				timerhandler.sendMessage(msg);
			}
		}
	};

	/**
	 * 开始滚动
	 */
	private void startScroll() {
		// A new executor is made on every start because stopScroll shuts the previous one down,
		// and a shut-down executor accepts no tasks; the first move comes after five seconds.
		executorService = Executors.newSingleThreadScheduledExecutor();
		executorService.scheduleAtFixedRate(scrollTask, 5, 5,
				TimeUnit.SECONDS);
	}

	/**
	 * 停止滚动
	 */
	private void stopScroll() {
		// Requires startScroll to have run first, otherwise executorService is null; shutdown
		// stops any further periodic runs from starting.
		executorService.shutdown();
		executorService = null;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
	}
}
