/*
 * Shows a five-page swipeable welcome guide with a row of indicator points, marks first use as
 * done, and starts a battery-saving location request through the application's shared location
 * client. onCreate sets up the client first, then initView builds the pages and points in
 * prepareData before attaching the adapter. onPageSelected moves the enabled point to the selected
 * page and shows the entry button only on the last page. The button opens MainActivity and
 * finishes this screen, and onDestroy recycles the page bitmaps.
 */
package com.bribetor.emp.activity.core;

import android.app.Activity;
import android.content.Intent;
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

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SplashActivity 
 * @Description: 欢迎界面
 */
public class SplashActivity extends Activity implements OnPageChangeListener {
	private ViewPager mViewPager;
	private List<ImageView> imageViewList;
	private LinearLayout llPoints;
	private Button btn;
	private Intent intent;
	/**
	 * Index of the page whose point is enabled; onPageSelected compares it with the new index to
	 * tell a forward swipe from a backward one.
	 */
	private int currentPosition = 0 ; 
	/** The guide shown last, which the older province choice closes behind it. */
	public static SplashActivity splashInstance = null;

	// 定位客户端
	private AMapLocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		splashInstance = this;
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_init_welcome);

		//将是否首次使用设为 false
		PreferenceUtil.write(SplashActivity.this, "IS_FIRST_USE", "IS_FIRST", false);
		// The client belongs to the application; its option is set in initLocation before
		// startLocation so the request runs in battery-saving mode.
		mLocationClient = ((EmpApplication) getApplication()).mlocationClient;
		initLocation();
		mLocationClient.startLocation();
		initView();
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 设置定位模式
		mLocationClient.setLocationOption(option);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		llPoints = (LinearLayout) findViewById(R.id.ll_points);
		btn = (Button) findViewById(R.id.btn);
		// Opens MainActivity with currentModelCode 4 and then finishes, so pressing back does not
		// return to the guide.
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(SplashActivity.this, MainActivity.class);
				intent.putExtra("currentModelCode", 4);
				startActivity(intent);
				overridePendingTransition(R.anim.ww_fade, R.anim.ww_hold);
				finish();
			}
		});

		// Must run before the adapter and the setEnabled call below, since both read imageViewList
		// and the points this step adds to llPoints.
		prepareData();

		ViewPagerAdapter adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		// currentPosition is 0 here, so the first point is marked and the pager opens on the first
		// page.
		llPoints.getChildAt(currentPosition).setEnabled(true);	// 选中第0个点所在的位置
		mViewPager.setCurrentItem(currentPosition);			// 设置翻到哪一页
	}

	/**
	 * 创建ViewPager的适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {
		
		public int getCount() {
			return imageViewList.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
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

	/**
	 * 获得图片资源
	 */
	private int[] getImageResIDs() {
		int[] resIDs = new int[] { R.drawable.ww_welcome_1,
				R.drawable.ww_welcome_2, R.drawable.ww_welcome_3,
				R.drawable.ww_welcome_4, R.drawable.ww_welcome_5};
		return resIDs;
	}

	/**
	 * 准备数据
	 */
	private void prepareData() {
		imageViewList = new ArrayList<ImageView>();
		int[] resIDs = getImageResIDs();
		// Creates one ImageView and one 20x20 point per resource, so page i and point i share an
		// index; every point starts disabled until initView or onPageSelected enables one.
		for (int i = 0; i < resIDs.length; i++) {
			ImageView iv = new ImageView(this);
			FileHelper.setBackgroundByLocal(this, iv,resIDs[i]);
			imageViewList.add(iv);
			View view = new View(this);
			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ww_point_background));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.bottomMargin = 100;
			params.leftMargin = 20;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			view.setLayoutParams(params);
			view.setEnabled(false); // 设置灰的背景色
			llPoints.addView(view);
		}
	}
	
	/**
	 * ImageView内存回收
	 */
	protected void onDestroy() {
		llPoints = null;
		mViewPager = null;
		btn = null;
		setContentView(R.layout.ww_view_null);
		if(imageViewList != null){
			for (int i = 0; i < imageViewList.size(); i++) {
				// The drawable is read before the background is cleared, because afterwards
				// getBackground no longer returns it; its callback is then detached and its bitmap
				// recycled.
				BitmapDrawable bd = (BitmapDrawable) imageViewList.get(i).getBackground();
				imageViewList.get(i).setBackgroundResource(0);
				bd.setCallback(null);
				bd.getBitmap().recycle();
			}
		}
		super.onDestroy();
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 当某个页面被选中的时候执行
	 */
	public void onPageSelected(int position) {
		// Example: swiping from page 3 to 4 disables point 3, and because 4 is the last index of
		// the five pages, the button appears; swiping back from 4 to 3 disables point 4 and hides
		// the button. Only the neighbouring point is disabled on each move.
		if (currentPosition < position) { // 向后滑动
			
			llPoints.getChildAt(position - 1).setEnabled(false);
			if (position == imageViewList.size() - 1) { // 添加按钮
				btn.setVisibility(View.VISIBLE);
			} 
		}else if(currentPosition > position){	// 向前滑动
			
			llPoints.getChildAt(position + 1).setEnabled(false);
			if (position < imageViewList.size() - 1) { // 移除按钮
				btn.setVisibility(View.GONE);
			} 
		}
		llPoints.getChildAt(position).setEnabled(true); // 将position所在的位置设为选中
		currentPosition = position;
	}
	
	public void onResume(){
		super.onResume();
		// Reports the page to Umeng analytics under the name WelcomeActivity; onPause closes the
		// same page name.
		MobclickAgent.onPageStart("WelcomeActivity");
		MobclickAgent.onResume(this);
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("WelcomeActivity");
		MobclickAgent.onPause(this);
	}
}
