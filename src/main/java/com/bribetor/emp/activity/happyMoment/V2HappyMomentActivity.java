/*
 * Hosts two child activities, a video list and a parent-meeting list, as pages of a ViewPager with
 * a tab bar and a sliding cursor above them. onCreate runs its init steps in a fixed order:
 * initActivity starts both children through the LocalActivityManager and collects their decor
 * views, which initCursor needs for the tab count and initViewPager hands to the adapter. Page
 * index 0 is the video child and 1 the meeting child throughout, so tab clicks, the cursor
 * animation and the search and delete buttons all map positions the same way. currentPosition,
 * updated on page selection, picks which child's static button receives a forwarded click.
 */
package com.bribetor.emp.activity.happyMoment;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.happyMoment.subActivity.GlobalVariablesInfo;
import com.bribetor.emp.activity.happyMoment.subActivity.ParentMeetingActivity;
import com.bribetor.emp.activity.happyMoment.subActivity.VideoActivity;
import com.bribetor.emp.util.DisplayUtil;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class V2HappyMomentActivity extends ActivityGroup implements OnClickListener {
    
	private Context context;
	/**
	 * Tag order fixes page order: index 0 starts VideoActivity and index 1 starts
	 * ParentMeetingActivity.
	 */
	private String[] Tags = new String[] { VideoActivity.TAG, ParentMeetingActivity.TAG };
	private ViewPager viewPager;
	// create a tabBar menu's list
	private List<TextView> tvTabs;
	private TextView tvTabTwo, tvTabThree;
	private ImageView ivCursor;
	// create a childActiviyt's views
	private List<View> views;
	
	private Button btnBack,btnSearch,btnDelete;
	
	
	// create cursor
	private int cursorWidth = 0;
	private LocalActivityManager am;
	/**
	 * offset is the cursor's starting shift in pixels; currentPosition is the selected page, read
	 * by delete, search and the cursor animation.
	 */
	private int offset = 0,currentPosition = 0;
	private String classId = "";
	/**
	 * on create method
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_activity_happy_moment_v2);
		UmengStatics.getInstance().setUmengStaticParmas(this, "视频", "wonderful_moment");
		this.context = this;
		classId = getIntent().getStringExtra("classId");
		//根据网络状态提示用户当前的网络环境
		String netStr = NetWorkUtil.getCurrentNetworkType(this) ;
		// Warns about mobile data only when the reported network type is one of these three
		// strings; wifi or any other value shows nothing.
		if("2G".equals(netStr)||"3G".equals(netStr)||"4G".equals(netStr)){
			Toast.makeText(this, "您当前在非wifi环境下，请注意您的流量！", Toast.LENGTH_LONG).show();
		}
		initActivity();
		initTabBar();
		initCursor();
		initActionBar();
		initViewPager();
	}
	
	/**
	 * init childActiviyt
	 */
	private void initActivity() {
		am = getLocalActivityManager();
		// get the two activity
		Intent videoIntent = new Intent(V2HappyMomentActivity.this,VideoActivity.class);
		Intent meetingIntent = new Intent(V2HappyMomentActivity.this, ParentMeetingActivity.class);
		
		//传递班级id
		videoIntent.putExtra("classId", this.classId);
		meetingIntent.putExtra("classId", this.classId);
		// Each child's decor view becomes a page; the classId extra is put on both intents before
		// the children start, so each child receives it in its own intent.
		View videoPage = am.startActivity(Tags[0], videoIntent).getDecorView();
		View meetingPage = am.startActivity(Tags[1], meetingIntent).getDecorView();
		views = new ArrayList<View>();
		views.add(videoPage);
		views.add(meetingPage);
	}
	
	/**
	 * init tab bar
	 */
	private void initTabBar() {
		tvTabs = new ArrayList<TextView>();
		tvTabTwo = ((TextView)findViewById(R.id.tv_tab_two));
		tvTabThree = ((TextView)findViewById(R.id.tv_tab_three));
		tvTabTwo.setOnClickListener(this);
		tvTabThree.setOnClickListener(this);
		tvTabs.add(tvTabTwo);
		tvTabs.add(tvTabThree);
	}
	
	/**
	 * init cursor
	 */
	private void initCursor() {
		ivCursor = (ImageView) findViewById(R.id.cursor);
		int screenW = DisplayUtil.getScreenWidth(context);
		// 设置游标宽度
		cursorWidth = screenW / getTabCount();
		LayoutParams cursor_Params = ivCursor.getLayoutParams();
		cursor_Params.width = cursorWidth;
		// 设置游标布局参数
		ivCursor.setLayoutParams(cursor_Params);
		Matrix matrix = new Matrix();
		// The difference here is only the fraction lost by the integer division above, which is
		// under 1, so the cast yields 0 and offset is 0; for a 1081-pixel screen, 540.5 minus 540
		// casts to 0.
		offset = (int) (screenW / (float) getTabCount() - cursorWidth) / 2;
		matrix.postTranslate(offset, 0);// 使开始位置偏移
		ivCursor.setImageMatrix(matrix);
	}
	
	private void initActionBar(){
		btnBack = (Button)findViewById(R.id.btn_back);
		btnSearch = (Button)findViewById(R.id.btn_search);
		btnDelete = (Button)findViewById(R.id.btn_delete);
		// All three buttons share one listener type that dispatches on the view id.
		btnBack.setOnClickListener(new ActionBarOnClickListener());
		btnSearch.setOnClickListener(new ActionBarOnClickListener());
		btnDelete.setOnClickListener(new ActionBarOnClickListener());
	}
	
	/**
	 * init viewpager
	 */
	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Runs after initCursor, so the new listener reads the final offset and cursorWidth when
		// it computes its step width.
		viewPager.setAdapter(new ActivityPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ActivityPageChangeListener());
	}
	
	/**
	 * childActivity Adapter
	 */
	public class ActivityPagerAdapter extends PagerAdapter{
		
		List<View> views;
		public ActivityPagerAdapter(List<View> views){
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) { 
			((ViewPager) container).removeView(views.get(position)); 
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			// A page view may still be attached to a parent from an earlier instantiation; it is
			// detached first because addView rejects a view that already has a parent.
			ViewParent vp = views.get(position).getParent();  
	        if(vp != null){  
	            ViewGroup parent = (ViewGroup)vp;  
	            parent.removeView(views.get(position));  
	        }
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

	}

	/**
	 * childActivity ViewPageChangeListener
	 */
	public class ActivityPageChangeListener implements OnPageChangeListener{
		// set the full cursor width
		int one = offset * 2 + cursorWidth;
		@Override
		public void onPageSelected(int position) {
			// Example: moving from page 0 to 1 animates the cursor from 0 to 540 pixels over 300
			// ms, and fill-after leaves it at the end position.
			Animation animation = new TranslateAnimation(one * currentPosition, one * position, 0, 0);
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivCursor.startAnimation(animation);
			// The old tab takes the new tab's colours before the new tab is set to the highlight
			// colour, so the two swap appearance; currentPosition is updated last because the
			// lines above still need the old index.
			tvTabs.get(currentPosition).setTextColor(tvTabs.get(position).getTextColors());
			tvTabs.get(position).setTextColor(getResources().getColor(R.color.safe_top_bar_bg));
			currentPosition = position;
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	
	/**
	 * tab bar onClick listener
	 */
	@Override
	public void onClick(View v) {
		// The clicked tab's index in tvTabs is the page index, so the resulting pager change then
		// drives the cursor and colour update.
		for(TextView tv:tvTabs){
			if(tv.getId()==v.getId()){
				setCurrentTab(tvTabs.indexOf(tv));
			}
		}
	}
	
	/**
	 * set the current active tab
	 */
	private void setCurrentTab(int position){
		viewPager.setCurrentItem(position);
	}
	
	/**
	 * get the tab's number
	 */
	private int getTabCount(){
		return views.size();
	}
	
	protected final class ActionBarOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.btn_back:
					finish();
					break;
				case R.id.btn_search:
					search();
					break;
				case R.id.btn_delete:
					delete();
					break;
			}
		}
		
	}
	
	/**
	 * Forwards the tap to the static delete button of the child shown on the current page; any
	 * position other than 0 or 1 does nothing.
	 */
	private void delete(){
		switch(currentPosition){
			case 0:
				VideoActivity.btnDelete.performClick();
				break;
			case 1:
				ParentMeetingActivity.btnDelete.performClick();
				break;
		}
	}
	
	private void search(){
		switch(currentPosition){
			case 0:
				VideoActivity.btnSearch.performClick();
				break;
			case 1:
				ParentMeetingActivity.btnSearch.performClick();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results always go to the video child, whatever the request code.
		VideoActivity s = (VideoActivity) am.getActivity(VideoActivity.TAG);
		s.onChildActivityResult(requestCode, resultCode, data);
	}
	
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("V2HappyMomentActivity");
		MobclickAgent.onResume(this);
	}
	
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("V2HappyMomentActivity");
		MobclickAgent.onPause(this);
	}
	
	
	
	@Override
	public void onBackPressed() {
		// Back only dismisses a loading dialog while one is showing; otherwise the isDeletePhoto
		// flag is cleared before the activity closes.
		if(ProgressDialog.isShowed()){
			ProgressDialog.disLoadingDialog();
		}
		else{
			GlobalVariablesInfo.isDeletePhoto = false;
			super.onBackPressed();
		}
	}
	
	/**
	 * 用于回调子Activity的onActivityResult方法
	 */
    public void onChildActivityResult( int requestCode, int resultCode, Intent data ){
        // Children call this to route their results through onActivityResult above, which hands
        // them to the video child.
        onActivityResult( requestCode, resultCode, data);
    }
	
	
	protected void onDestroy() {
		btnBack = null;
		btnSearch = null;
		btnDelete = null;
		tvTabTwo = null;
		tvTabThree = null;
		viewPager = null;
		ivCursor = null;
		super.onDestroy();
	}
}
