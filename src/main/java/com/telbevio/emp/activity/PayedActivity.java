/*
 * Shows a pay page and a history page in a swipeable ViewPager, with two tappable tab labels and a
 * sliding underline beneath them. onCreate calls init, initTabLine and changePager in that order,
 * because the adapter and page listener read the fragment list, the labels, screenWidth and the
 * underline that the first two set up. Selecting a page turns its label green, and scrolling moves
 * the underline.
 */
package com.telbevio.emp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.fragment.VIPHistoryFragment;
import com.telbevio.emp.fragment.VIPPayFragment;

import java.util.ArrayList;
import java.util.List;

public class PayedActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Pages in display order: index 0 is the pay fragment and index 1 the history fragment. The
	 * list is filled in init, so it must be filled before changePager builds the adapter.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private LinearLayout mPayLinearLayout, mHistoryLinearLayout;
	private Button backBtn;
	private TextView mPayTextView, mHistoryTextView;
	TextView alert_tv;
	
	private ImageView mTabLine;
	private int currentIndex;//当前页面的编号   
	/**
	 * Window width in pixels. Half of it is both the underline's width and the distance the
	 * underline travels between the two tabs.
	 */
	private int screenWidth;//屏幕的宽度  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_paylist_vip);
		mViewPager = (ViewPager) findViewById(R.id.vp_vip);
		alert_tv = (TextView) findViewById(R.id.right_tv);
		alert_tv.setVisibility(View.VISIBLE);
		alert_tv.setText("确定");
		alert_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the screen with result code 13, while the back button closes it without
				// setting a result.
				setResult(13);
				finish();				
			}
		});
		init();
		initTabLine();
		changePager();
	}

	private void changePager() {
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setCurrentItem(1);
		mViewPager.setAdapter(mAdapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Both labels return to the default color first, so only the selected
						// page's label stays green.
						resetTextView();
						switch (position) {
						case 0:
							mPayTextView.setTextColor(getResources().getColor(
									R.color.green));
							break;
						case 1:
							mHistoryTextView.setTextColor(getResources()
									.getColor(R.color.green));
							break;
						default:
							break;
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						LinearLayout.LayoutParams lp;
						System.out
								.println("\ncurrentIndex:"+currentIndex+"\nposition:"+position+"\npositionOffset:"+positionOffset+"\npositionOffsetPixels:"+positionOffsetPixels+"\n");
						// Scrolling from page 0 toward page 1 reports position 0 while
						// positionOffset rises from 0 to 1, so the margin slides from 0 to half
						// the width. On a 1080-pixel screen, an offset of 0.5 gives 0.5 * 540 + 0
						// * 540 = 270.
						if (currentIndex == 0 && position == 0) {
							lp = (LinearLayout.LayoutParams) mTabLine
									.getLayoutParams();
							lp.leftMargin = (int) (positionOffset
									* (screenWidth * 1.0 / 2) + currentIndex
									* (screenWidth / 2));
							 mTabLine.setLayoutParams(lp);
						} else if (currentIndex == 1 && position == 0) {
							lp = (LinearLayout.LayoutParams) mTabLine
									.getLayoutParams();
							lp.leftMargin = (int) (-(1 - positionOffset)	* (screenWidth * 1.0 / 2) + currentIndex
									* (screenWidth / 2));
							mTabLine.setLayoutParams(lp);
						}
					}
				});
	}

	/**
	 * 重设textview的color
	 */
	protected void resetTextView() {
		mPayTextView.setTextColor(getResources().getColor(
				R.color.default_text_color));
		mHistoryTextView.setTextColor(getResources().getColor(
				R.color.default_text_color));
	}

	private void init() {
		View top = findViewById(R.id.top_layout);
		TextView topTV = (TextView) top.findViewById(R.id.title_wrong_tv);
		topTV.setText(R.string.vip_title);
		backBtn = (Button) top.findViewById(R.id.back_btn);
		backBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayedActivity.this.finish();
			}
		});
		backBtn.setVisibility(View.VISIBLE);

		mPayLinearLayout = (LinearLayout) findViewById(R.id.ll_vip_pay);
		mHistoryLinearLayout = (LinearLayout) findViewById(R.id.ll_vip_pay_history);
		mPayLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		mHistoryLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});

		mPayTextView = (TextView) findViewById(R.id.tv_vip_pay);
		mHistoryTextView = (TextView) findViewById(R.id.tv_vip_pay_history);

		VIPPayFragment payFragment = new VIPPayFragment();
		VIPHistoryFragment historyFragment = new VIPHistoryFragment();
		mFragments.add(payFragment);
		mFragments.add(historyFragment);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so coming back to it shows the pay page.
		mViewPager.setCurrentItem(0);
	}

	private void initTabLine() {
		mTabLine = (ImageView) findViewById(R.id.iv_vip_tab_line);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		// Sizes the underline so that it covers exactly one of the two tabs.
		lp.width = screenWidth / 2;
		mTabLine.setLayoutParams(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
