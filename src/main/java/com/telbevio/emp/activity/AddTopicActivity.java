/*
 * Runs a three-page swipe screen for adding a topic: initView creates the three page fragments and
 * the three tab bars, and the pager adapter serves those fragments by position. Tapping a tab bar
 * moves the pager to that page. The page-change listener first resets every tab label and then
 * highlights the label for the new page, so exactly one tab is marked for pages 0 to 2. The screen
 * opens on page 1. While alive it is reachable through the static instance field, and on destroy
 * it clears three shared selection fields in CommonSingleton.
 */
package com.telbevio.emp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.fragment.AddSelectKnowledgeFragment;
import com.telbevio.emp.fragment.AddSelectSubjectUrlFragment;
import com.telbevio.emp.fragment.AddTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class AddTopicActivity extends FragmentActivity {

	private Button topLeftBtn;
	private View mLineLeft;
	private ViewPager mViewPager;
	/**
	 * Holds the pages in display order. It is filled in initView before the adapter is created,
	 * because getCount reads its size when the adapter is attached.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;
	private LinearLayout mAddTopicLinearLayout;
	private LinearLayout mSelectSubjectLinearLayout;
	private LinearLayout mSelectKnowledgeLinearLayout;
	private TextView mAddTopicTextView;
	private TextView mSelectSubjectTextView;
	private TextView mSelectKnowledgeTextView;
	
	/**
	 * Points at the most recently created instance. It is set in onCreate and cleared in onDestroy
	 * while it still points at the instance being destroyed.
	 */
	public static AddTopicActivity instance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_add_wrong);
		instance = this;
		mViewPager = (ViewPager) findViewById(R.id.jbl_vp_add_topic);
		// Must run before the adapter and listener are set up, since it fills mFragments and looks
		// up the tab labels the listener recolours.
		initView();
		
		// Page count is the size of mFragments, which is 3 after initView. Each page's fragment is
		// taken from the list by its index.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}};
		
		mViewPager.setAdapter(mAdapter);
		// 设置页面改变的监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0)
            {  
            }  
  
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {  
            }  
  
            @Override
            public void onPageSelected(int position)
            {
            	// Clears all three tabs before one is highlighted. A position outside 0 to 2 would
            	// leave every tab plain.
            	resetTextView();
            	switch(position){
            	case 0:
            		mAddTopicTextView.setBackgroundResource(R.drawable.ctb_green_btn);
            		mAddTopicTextView.setTextColor(getResources().getColor(R.color.white));
            		break;
            	case 1:
            		mSelectSubjectTextView.setBackgroundResource(R.drawable.ctb_green_btn);
            		mSelectSubjectTextView.setTextColor(getResources().getColor(R.color.white));
            		break;
            	case 2:
            		mSelectKnowledgeTextView.setBackgroundResource(R.drawable.ctb_green_btn);
            		mSelectKnowledgeTextView.setTextColor(getResources().getColor(R.color.white));
            		break;
            	}
            }  
        });
		// The listener is already attached, so moving from the default page 0 to page 1 fires
		// onPageSelected. As a result, the subject tab is the one highlighted on start.
		mViewPager.setCurrentItem(1);
		
		
		
	}
	
	
	/**
	 * Puts all three tab labels back to the default text colour on a white background.
	 * onPageSelected calls it before marking the selected tab.
	 */
	protected void resetTextView() {
		mAddTopicTextView.setTextColor(getResources().getColor(R.color.default_text_color));
		mAddTopicTextView.setBackgroundColor(getResources().getColor(R.color.white));
		mSelectSubjectTextView.setTextColor(getResources().getColor(R.color.default_text_color));
		mSelectSubjectTextView.setBackgroundColor(getResources().getColor(R.color.white));
		mSelectKnowledgeTextView.setTextColor(getResources().getColor(R.color.default_text_color));
		mSelectKnowledgeTextView.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * Binds the title bar, whose back button finishes the activity. It also wires tab bars to
	 * pages 0, 1 and 2 and creates the page fragments. These indices must match both the fragment
	 * order below and the cases in onPageSelected.
	 */
	private void initView() {
		View top = findViewById(R.id.top_layout);
		TextView title = (TextView) top.findViewById(R.id.title_wrong_tv);
		title.setText(R.string.add_wrong_page);
		topLeftBtn = (Button) top.findViewById(R.id.back_btn);
		topLeftBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
		topLeftBtn.setVisibility(View.VISIBLE);
		topLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mLineLeft = top.findViewById(R.id.title_line_left);
		mLineLeft.setVisibility(View.VISIBLE);
		
		mAddTopicLinearLayout = (LinearLayout) findViewById(R.id.ll_add_topic_pic);
		mAddTopicLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		mSelectSubjectLinearLayout = (LinearLayout) findViewById(R.id.ll_add_topic_subject);
		mSelectSubjectLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		mSelectKnowledgeLinearLayout = (LinearLayout) findViewById(R.id.ll_add_topic_comment);
		mSelectKnowledgeLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});
		
		
		mAddTopicTextView = (TextView) findViewById(R.id.tv_add_topic_pic);
		mSelectSubjectTextView = (TextView) findViewById(R.id.tv_add_topic_subject);
		mSelectKnowledgeTextView = (TextView) findViewById(R.id.tv_add_topic_comment);
		
		
		AddTopicFragment mAddTopicFragment = new AddTopicFragment();
		AddSelectSubjectUrlFragment mSelectSubjectFragment = new AddSelectSubjectUrlFragment();
		AddSelectKnowledgeFragment mSelectKnowledgeFragment = new AddSelectKnowledgeFragment();
		// The order of these adds fixes each fragment's page index: add topic is 0, subject is 1,
		// knowledge is 2.
		mFragments.add(mAddTopicFragment);
		mFragments.add(mSelectSubjectFragment);
		mFragments.add(mSelectKnowledgeFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points here, so a newer instance created before
		// this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		// Resets the shared photo flag and selected subject and topic names, so the next session
		// on this screen starts without the old choices.
		CommonSingleton.getInstance().isPhoto = false;
		CommonSingleton.getInstance().subjectName = null;
		CommonSingleton.getInstance().topicName = null;
	}
}
