/*
 * Full-screen pager that previews the local image paths given in the "path" extra, one page per
 * path, with a zoom-out transition between pages. The activity registers itself with
 * EmpApplication, and in onResume and onPause it reports page start, page end and session time to
 * Umeng analytics. Both the top return button and the system back key finish it.
 */
package com.bribetor.emp.activity.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.util.CommonImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectImageViewPagerActivity extends Activity {

	private ViewPager viewpager;
	private ArrayList<String> list;
	private TopPagerAdapter topPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this); 
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.ww_activity_image_viewgrid);
		Intent intent = getIntent();
		list = new ArrayList<String>();
		// The list created on the line above is replaced by the extra's list, which the adapter
		// then shares.
		list = (ArrayList<String>) intent.getSerializableExtra("path");
		initView();
	}

	private void initView() {
		Button retButton = (Button) findViewById(R.id.top_btn_return);

		if (retButton != null) {
			retButton.setOnClickListener(new BackBtnClickListener());
		}

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		topPagerAdapter = new TopPagerAdapter(SelectImageViewPagerActivity.this,list);
		viewpager.setAdapter(topPagerAdapter);
		// The true argument draws pages in reverse order, which ZoomOutPageTransformer's
		// overlapping pages rely on while scaling.
		viewpager.setPageTransformer(true, new ZoomOutPageTransformer());
	}

	@Override
	protected void onDestroy() {
		viewpager = null;
		// Swapping to an empty layout before the base teardown detaches the pager and its pages
		// from the window.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectImageViewPagerActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectImageViewPagerActivity"); 
		MobclickAgent.onPause(this);
	}
	
	private class BackBtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	class TopPagerAdapter extends PagerAdapter {

		Context context;
		List<String> ivList;
		private LayoutInflater inflater;

		public TopPagerAdapter(Context context, List<String> ivList) {
			this.context = context;
			this.ivList = ivList;
			this.inflater = getLayoutInflater();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View channelView = LayoutInflater.from(context).inflate(R.layout.ww_viewpager_imageview, container,false);
			ImageView imageView = (ImageView)channelView.findViewById(R.id.imageView1);
			CommonImageLoader.getInstance(context).loalerCircleImage("file://"+ivList.get(position), imageView);
			// The inflated view is added and also returned as the page key, which is why
			// isViewFromObject compares identity and destroyItem removes that same view.
			container.addView(channelView);
			return channelView;
		}
		
		@Override
		public int getCount() {
			return ivList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * 页面改变完成时调用，这里不做处理。
		 */
		@Override
		public void finishUpdate(View container) {}

		/**
		 * 不保存适配器状态。
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
		/**
		 * 页面开始更新时调用，这里不做处理。
		 */
		@Override
		public void startUpdate(View container) {}

		/**
		 * 从容器中移除给定位置的页面。
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
