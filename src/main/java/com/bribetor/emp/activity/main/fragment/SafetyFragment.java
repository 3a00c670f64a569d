/*
 * Shows a screen made of two child fragments held in this fragment's own child FragmentManager: a
 * top panel picked by the user's role, and an icon grid. onCreateView inflates the layout and
 * stores the child manager in fm. It then calls the add helpers, which read fm. Each helper adds
 * its child only when no fragment with that tag exists yet.
 */
package com.bribetor.emp.activity.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.fragment.childFragment.IconGridFragment;
import com.bribetor.emp.activity.main.fragment.childFragment.TeacherTopFragment;
import com.bribetor.emp.activity.main.fragment.childFragment.TopAttendFragment;
import com.bribetor.emp.util.UserHelper;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

public class SafetyFragment extends Fragment {
	public static final String TAG = SafetyFragment.class.getName();
	/**
	 * Child fragment manager, set in onCreateView before any add helper runs; the helpers read it
	 * without a null check.
	 */
	FragmentManager fm;
	View rootView;

	public SafetyFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.e("LifeCircle", "SafetyFragment *** onCreateView ***");
		rootView = inflater.inflate(R.layout.ww_fragment_safety, container, false);
		fm = getChildFragmentManager();

		// Teachers, and users who are neither teacher nor parent, get the teacher panel; only
		// parents get the attendance panel. Both panels use the same container.
		if (UserHelper.isTeacher()) {
			addTeacherTopFragment();
		} else if (UserHelper.isParent()) {
			addParentTopFragment();
		} else {
			addTeacherTopFragment();
		}

		addIconGridFragment();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("LifeCircle", "SafetyFragment *** onActivityCreated ***");
	}

	/**
	 * 添加家长顶部考勤view
	 */
	private void addParentTopFragment() {
		String tag = TopAttendFragment.TAG;
		// The tag lookup stops a second copy from being added when the view is inflated again
		// while the child manager still holds the first one.
		if (fm.findFragmentByTag(tag) == null) {
			fm.beginTransaction().replace(R.id.parent_teacher_top_container, new TopAttendFragment(), tag).commit();
		}
	}

	/**
	 * 添加老师顶部view
	 */
	private void addTeacherTopFragment() {
		if (fm.findFragmentByTag(TeacherTopFragment.TAG) == null) {
			TeacherTopFragment teacherTopFragment = TeacherTopFragment.newInstance(3);
			fm.beginTransaction().replace(R.id.parent_teacher_top_container, teacherTopFragment, TeacherTopFragment.TAG).commit();
		}
	}

	/**
	 * 添加功能图标网格
	 */
	private void addIconGridFragment() {
		if (fm.findFragmentByTag(IconGridFragment.TAG) == null) {
			IconGridFragment iconGridFragment = IconGridFragment.newInstance(3);
			fm.beginTransaction().replace(R.id.icon_class_circle_container, iconGridFragment, IconGridFragment.TAG).commit();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("LifeCircle", "SafetyFragment *** onStop ***");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("LifeCircle", "SafetyFragment *** onDestroyView ***");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same page name, so the analytics agent times
		// each stretch the page is resumed.
		MobclickAgent.onPageStart("SafetyFragment");
	}

	@Override
	public void onPause() {
		Log.e("LifeCircle", "SafetyFragment *** onPause ***");
		super.onPause();
		MobclickAgent.onPageEnd("SafetyFragment");
	}
}
