/*
 * Shows a swipeable series of full-screen guide images. The extra fromHelp equal to "1" selects
 * the seven user images, and any other value or a missing extra selects the five teacher images.
 * The pager adapter inflates one page per image and remembers each inflated view by position so it
 * can remove it later. Only the last page shows a close image, and tapping it finishes the
 * activity.
 */
package com.telbevio.emp.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.R;

import java.util.HashMap;

public class HelpGuideActivity extends BaseActivity {

	private int icons_user[] = new int[]{R.drawable.ctb_help_guide_user1, R.drawable.ctb_help_guide_user2,
			R.drawable.ctb_help_guide_user3, R.drawable.ctb_help_guide_user4,
			R.drawable.ctb_help_guide_user5, R.drawable.ctb_help_guide_user6, R.drawable.ctb_help_guide_user7};
	private int icons_teacher[] = new int[]{R.drawable.ctb_help_guide_teacher1, R.drawable.ctb_help_guide_teacher2,
			R.drawable.ctb_help_guide_teacher3, R.drawable.ctb_help_guide_teacher4,
			R.drawable.ctb_help_guide_teacher5};
	private ViewPager vp_guide_help;
	private int[] icons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_help_guide);
		
		// Calling equals on the literal keeps a missing extra from throwing, and a missing extra
		// falls to the teacher set.
		if ("1".equals(getIntent().getStringExtra("fromHelp"))) {
			icons = icons_user;
		} else {
			icons = icons_teacher;
		}
		
		vp_guide_help = (ViewPager) findViewById(R.id.vp_guide_help);
		vp_guide_help.setAdapter(new MyViewPagerAdapter());
	}
	
	class MyViewPagerAdapter extends PagerAdapter {
		
		// 存放数据
		private HashMap<Integer, View> mListViews = new HashMap<Integer, View>();
		
		public MyViewPagerAdapter() {
		}
		
		@Override
		public int getCount() {
			return icons.length;
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// view和object绑定起来，因此在这里进行判断
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡  
			View view = View.inflate(HelpGuideActivity.this, R.layout.ctb_help_guide_item, null);
			ImageView iv_guidehelp_item = (ImageView) view.findViewById(R.id.iv_guidehelp_item);
			iv_guidehelp_item.setBackgroundResource(icons[position]);
			// True only for the final image, which is index 6 for the user set or index 4 for the
			// teacher set.
			if (position == icons.length - 1) {
				ImageView iv_guidehelp_close = (ImageView) view.findViewById(R.id.iv_guidehelp_close);
				iv_guidehelp_close.setVisibility(View.VISIBLE);
				iv_guidehelp_close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}

			mListViews.put(position, view);
			container.addView(view, 0);// 添加页卡
			return mListViews.get(position);
		}
	}
	
}
