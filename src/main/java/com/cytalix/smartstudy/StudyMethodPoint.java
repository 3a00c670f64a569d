/*
 * Hosts a two-level knowledge point screen with a right-hand sliding menu. The main area shows a
 * first-level fragment built from the grade code, course code and course name read from the
 * launching intent. The menu behind it shows a second-level fragment that changeFragment rebuilds
 * for a given parent id. initIntentValue must run before the first fragment is built, because that
 * fragment receives the codes when it is constructed. Activity results are passed on to the
 * content fragment while it is registered under its tag.
 */
package com.cytalix.smartstudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.bribetor.emp.activity.R;
import com.cytalix.smartstudy.fragment.StudyMethodFirstPotintFragment;
import com.cytalix.smartstudy.fragment.StudyMethodSecondPointFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class StudyMethodPoint extends SlidingFragmentActivity{
	
	StudyMethodFirstPotintFragment contentFragment = null;
	StudyMethodSecondPointFragment menuFragment = null;
	FragmentManager fm;
	SlidingMenu slidingMenu;
	private Activity activity;
	private String gradeCode;
	private String courseCode;
	private String courseName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity = this;
		initIntentValue();
		setContentView(R.layout.lz_study_firstpoint_frame_content);
		// 设置（二级）侧边栏
		setBehindContentView(R.layout.lz_study_secondpoint_frame_menu);
		fm = this.getSupportFragmentManager();
		// The codes passed here are filled in by initIntentValue, which is why that call comes
		// first.
		contentFragment = new StudyMethodFirstPotintFragment(this, gradeCode, courseCode, courseName);
		if (fm.findFragmentByTag(StudyMethodFirstPotintFragment.TAG) != null){
			fm.beginTransaction()
					.remove(contentFragment);
		}
		// Registering under TAG lets onActivityResult find the fragment later through
		// findFragmentByTag.
		fm.beginTransaction()
				.replace(R.id.content, contentFragment,StudyMethodFirstPotintFragment.TAG)
				.commit();
		// 实例化滑动菜单对象
		SlidingMenu sm = getSlidingMenu();
		// 设置右侧滑动菜单
		sm.setMode(SlidingMenu.RIGHT);
		// 设置滑动阴影的宽度
		sm.setShadowWidth(20);
		// 设置滑动菜单阴影的图像资源
		sm.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单的偏移量
		sm.setBehindOffset(160);
		// 设置渐入渐出效果的值
		sm.setFadeDegree(0.35f);
		// 设置触摸屏幕的模式,这里设置为不响应滑动
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

	}
	
	/**
	 * A launching intent without some extra leaves that field null; the fixed defaults apply only
	 * when there is no intent at all.
	 */
	private void initIntentValue() {
		Intent intent = activity.getIntent();
		if (intent!= null) {
			gradeCode = intent.getStringExtra("gradeCode");
			courseCode = intent.getStringExtra("courseCode");
			courseName = intent.getStringExtra("courseName");
		} else {
			gradeCode = "G040";
			courseCode = "1";
			courseName = "知识点";
		}
	}
	
	/**
	 * Builds a new menu fragment for pid with the stored grade and course codes and swaps it into
	 * the menu container; commitAllowingStateLoss lets the swap go through even after the activity
	 * has saved its state.
	 */
	public void changeFragment(String pid) {
		fm.beginTransaction().remove(menuFragment);
		menuFragment = new StudyMethodSecondPointFragment(gradeCode, courseCode, pid);
		fm.beginTransaction()
		.replace(R.id.menu, menuFragment, StudyMethodSecondPointFragment.TAG)
		.commitAllowingStateLoss();


	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach contentFragment only while a fragment is registered under the content tag.
		if (fm.findFragmentByTag(StudyMethodFirstPotintFragment.TAG) != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
