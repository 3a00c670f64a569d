/*
 * Decides on each launch whether to show an eight-page image guide or go straight to
 * AppStartActivity, using a boolean stored through V2SharedPreferences that defaults to true and
 * is set to false on every launch. When the guide is shown, prepareData builds one ImageView and
 * one indicator dot per image, and ViewPagerAdapter serves those prebuilt views. onPageSelected
 * keeps the caption, the dots and the finish button's visibility in step with the current page.
 * The finish button starts AppStartActivity and closes this screen, and onDestroy recycles the
 * decoded bitmaps.
 */
package com.bribetor.emp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.util.V2SharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the guide pager only on the first launch. Every later launch goes straight on to
 * AppStartActivity and closes this screen.
 */
public class WelcomeActivity extends BaseActivity implements
		OnPageChangeListener {
	private ViewPager mViewPager;
	private TextView tvDescription;
	private LinearLayout llPoints;
	private Button btn;
	private List<ImageView> imageViewList;
	private String[] imageDescriptions;
	/**
	 * Index of the page last selected; onPageSelected compares each new position against it to
	 * tell a forward move from a backward one.
	 */
	private int currentPosition = 0;
	private SharedPreferences share;
	private Intent intent;
	private Boolean isShowViewWelcome = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Turns off Umeng's automatic activity timing, so the manual onPageStart and onPageEnd
		// calls in onResume and onPause are what record this screen.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// The default of true applies when the key has never been written, so the very first
		// launch shows the guide.
		isShowViewWelcome = V2SharedPreferences.getShp(this,
				"IS_SHOW_WELCOME_VIEW").getBoolean(
						"IS_SHOW_WELCOME", true);

		// The flag is cleared right after reading and before the guide appears, so every later
		// launch skips the guide even if the user leaves before pressing the button; a failed
		// write is only printed.
		try {
			V2SharedPreferences.putData(this, "IS_SHOW_WELCOME_VIEW",
					"IS_SHOW_WELCOME", false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isShowViewWelcome) {
			setContentView(R.layout.ww_init_welcome);
			initView();
		} else {
			// On this path no layout is set and initView never runs, so imageViewList stays null,
			// which onDestroy checks for.
			intent = new Intent(WelcomeActivity.this, AppStartActivity.class);
			startActivity(intent);
			WelcomeActivity.this.finish();
		}

	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		tvDescription = (TextView) findViewById(R.id.tv_image_description);
		llPoints = (LinearLayout) findViewById(R.id.ll_points);

		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(WelcomeActivity.this, AppStartActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}
		});
		// Must run before the lines below, which index imageDescriptions and the dot children at
		// currentPosition.
		prepareData();
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		// At start the position is 0, so caption 0 is shown and dot 0 is enabled, because
		// prepareData leaves every dot disabled.
		tvDescription.setText(imageDescriptions[currentPosition]);
		llPoints.getChildAt(currentPosition).setEnabled(true);
		mViewPager.setCurrentItem(currentPosition);

	}

	// 图片资源id数组
	private int[] getImageResIDs() {
		int[] imageResIDs = { R.drawable.ww_welcome_1,
				R.drawable.ww_welcome_2, R.drawable.ww_welcome_3,
				R.drawable.ww_welcome_4, R.drawable.ww_welcome_5,
				R.drawable.ww_welcome_6, R.drawable.ww_welcome_7,
				R.drawable.ww_welcome_8 };
		return imageResIDs;
	}

	// 描述数据
	private String[] getImageDescription() {
		String[] imageDescription = { "第一个引导页面", "第二个引导页面", "第三个引导页面",
				"第四个引导页面", "第五个引导页面", "第六个引导页面", "第七个引导页面", "第八个引导页面" };
		return imageDescription;
	}

	/**
	 * 准备数据
	 */
	private void prepareData() {
		// 准备图片的数据
		imageViewList = new ArrayList<ImageView>();
		int[] imageResIDs = getImageResIDs();
		imageDescriptions = getImageDescription();
		// 根据图片初始化ImageView放置在ViewPager中
		for (int i = 0; i < imageResIDs.length; i++) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					imageResIDs[i]);
			BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
			ImageView iv = new ImageView(this);
			iv.setBackgroundDrawable(bd);
			imageViewList.add(iv);

			// 准备显示点(为了简单期间，直接采用Veiw对象，不是ImageView)
			View view = new View(this);
			// Each dot is a plain View whose enabled state marks the current page; the 20 by 20
			// size and the margins are in pixels, as LinearLayout.LayoutParams takes them.
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_point_background));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.bottomMargin = 100;
			lp.leftMargin = 20;
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			view.setLayoutParams(lp);
			view.setEnabled(false);
			llPoints.addView(view);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (imageViewList != null) {
			for (int i = 0; i < imageViewList.size(); i++) {
				BitmapDrawable bd = (BitmapDrawable) imageViewList.get(i)
						.getBackground();

				// The background is taken off the view before its bitmap is recycled, so the view
				// does not draw a recycled bitmap; the cast above holds because prepareData gave
				// every view a BitmapDrawable background.
				imageViewList.get(i).setBackgroundResource(0);
				bd.setCallback(null);
				bd.getBitmap().recycle();
			}
		}

		if (imageDescriptions != null) {
			imageDescriptions = null;
		}
		System.gc();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		tvDescription.setText(imageDescriptions[position]);
		// Moving forward one page, for example from 6 to 7, disables dot 6, and reaching index 7,
		// the last of eight, shows the finish button.
		if (currentPosition < position) {

			llPoints.getChildAt(position - 1).setEnabled(false);

			if (position == imageViewList.size() - 1) {
				btn.setVisibility(View.VISIBLE);
			}
		} else if (currentPosition > position) {
			// Moving back, for example from 7 to 6, disables dot 7 and hides the button again on
			// any page before the last.
			llPoints.getChildAt(position + 1).setEnabled(false);
			if (position < imageViewList.size() - 1) {
				btn.setVisibility(View.GONE);
			}
		}
		llPoints.getChildAt(position).setEnabled(true);

		currentPosition = position;
	}

	/**
	 * ViewPager数据适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Pages are the views built in prepareData; instantiateItem adds the stored view and
		 * returns that same view as the page key, which is why isViewFromObject is a plain
		 * identity test.
		 */
		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViewList.get(position));
			return imageViewList.get(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WelcomeActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WelcomeActivity");
		MobclickAgent.onPause(this);
	}

}
