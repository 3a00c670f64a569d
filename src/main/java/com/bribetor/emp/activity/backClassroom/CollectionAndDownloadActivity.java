/*
 * Screen with two tabs, collection management and download management, over a ViewPager whose two
 * pages come from BackClassCollectionPageAdapter. Tapping a header button styles it as active and
 * moves the pager. Swiping fires TSIPageChangeListener, which applies the same styling and title,
 * so both paths keep buttons, underlines and title in step with the page. The back button closes
 * the screen.
 */
package com.bribetor.emp.activity.backClassroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CompleteQuit;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 回天成就：回天有我的集中功能（收藏、下载等内容）集合
 * <p>Description: 回天收藏&下载页面</p>
 */
public class CollectionAndDownloadActivity extends BaseActivity    implements View.OnClickListener{

	private ViewPager viewPager;
	private ViewPager viewPagerListView;
	private Button btn_1,btn_2;
	private TextView txt_1,txt_2;
	private LayoutInflater inflater;
	private TextView v2title;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置 无标题 **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_backclass_collection); 
        CompleteQuit.getInstance().addActivity(this);
		initView();
	}
	
	/*===================================================
	 * 初始化视图
	 ==================================================*/
	private void initView(){
		//返回上一页
		Button top_btn_return=(Button)findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(this);
		//标题
		v2title=(TextView)findViewById(R.id.v2title);
		//头部按钮
		btn_1=(Button)findViewById(R.id.btn_1);
		// Starts with the first tab styled as active to match the pager, which opens on page 0.
		btn_1.setTextColor(Color.parseColor("#00b7ee"));
		btn_1.setOnClickListener(this);
		btn_2=(Button)findViewById(R.id.btn_2);
		btn_2.setOnClickListener(this);
		//头部下划线
		txt_1=(TextView)findViewById(R.id.txt_1);
		txt_2=(TextView)findViewById(R.id.txt_2);
		//ViewPager
		viewPagerListView=(ViewPager)findViewById(R.id.viewPagerListView);
		//布局管理对象
		inflater=getLayoutInflater();
		List<View> listViews = new ArrayList<View>();
        // Order matters: the adapter treats position 0 as the collection list and position 1 as
        // the download list, so these layouts must stay in this order.
        listViews.add(inflater.inflate(R.layout.ww_backclass_left_layout, null));
        listViews.add(inflater.inflate(R.layout.ww_backclass_right_layout, null));
		
        BackClassCollectionPageAdapter adapte=new BackClassCollectionPageAdapter(listViews,this);
		viewPagerListView.setAdapter(adapte);
		// Keeps the header in step when the user swipes rather than taps.
		viewPagerListView.setOnPageChangeListener(new TSIPageChangeListener());
	}	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_btn_return:
			finish();
			break;
		case R.id.btn_1:
			btn_1.setTextColor(Color.parseColor("#00b7ee"));
			btn_2.setTextColor(getResources().getColor(R.color.tab_style));
			txt_1.setBackgroundColor(Color.parseColor("#00b7ee"));
			txt_2.setBackgroundResource(R.color.bg_color);
			v2title.setText("收藏管理");
			// setCurrentItem also triggers onPageSelected when the page changes, which reapplies
			// this styling, so the two blocks must stay identical.
			viewPagerListView.setCurrentItem(0);
			break;
		case R.id.btn_2:
			btn_1.setTextColor(getResources().getColor(R.color.tab_style));
			btn_2.setTextColor(Color.parseColor("#00b7ee"));
			txt_1.setBackgroundResource(R.color.bg_color);
			txt_2.setBackgroundColor(Color.parseColor("#00b7ee"));
			v2title.setText("下载管理");
			viewPagerListView.setCurrentItem(1);
			break;
		}
	}
	
	@Override
	public void onResume() {
        super.onResume();
        // The page name must match the one given to onPageEnd in onPause so the events pair up.
        MobclickAgent.onPageStart("CollectionAndDownloadActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("CollectionAndDownloadActivity");
        MobclickAgent.onPause(this);
	}
	/*
	 * 监听器 
	 */
	final class TSIPageChangeListener implements ViewPager.OnPageChangeListener  {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			
			// Mirrors the button handlers in onClick: page 0 is the collection list and page 1 the
			// download list.
			switch (arg0) {
			case 0:
				btn_1.setTextColor(Color.parseColor("#00b7ee"));
				btn_2.setTextColor(getResources().getColor(R.color.tab_style));
				txt_1.setBackgroundColor(Color.parseColor("#00b7ee"));
				txt_2.setBackgroundResource(R.color.bg_color);
				v2title.setText("收藏管理");
				break;
			case 1:
				btn_1.setTextColor(getResources().getColor(R.color.tab_style));
				btn_2.setTextColor(Color.parseColor("#00b7ee"));
				txt_1.setBackgroundResource(R.color.bg_color);
				txt_2.setBackgroundColor(Color.parseColor("#00b7ee"));
				v2title.setText("下载管理");
				break;
			}
		}

	}
}
