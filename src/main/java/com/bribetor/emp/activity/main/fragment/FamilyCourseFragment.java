/*
 * Builds a screen from two child fragments inside the inflated layout: a top view pager and an
 * icon grid. onCreateView stores the child fragment manager in fm, which both add methods use. The
 * pager is added only when no fragment with its tag exists, but the grid is replaced on every view
 * creation. onResume and onPause bracket the page for analytics.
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
import com.bribetor.emp.activity.main.fragment.childFragment.V2TopViewPagerFragment;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

public class FamilyCourseFragment extends Fragment{
	public static final String TAG = FamilyCourseFragment.class.getName();
	View rootView;
	FragmentManager fm;
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) { 
		Log.e("LifeCircle", "FamilyCourseFragment *** onCreateView ***");
        rootView = inflater.inflate(R.layout.ww_fragment_family_course, container, false); 
        
        // This must be set before the add calls below, which read fm and would throw a
        // NullPointerException if it were still null.
        fm = getChildFragmentManager();
        addV2TopViewPagerFragment();
        addIconGridFragment();

        return rootView;  
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("LifeCircle", "FamilyCourseFragment *** onActivityCreated ***");
	}
	
	/****
	 * 添加顶部ViewPager组件
	 */
	private void addV2TopViewPagerFragment() {
		// The tag lookup keeps a child the manager already holds, such as one restored with saved
		// state, instead of adding a second one.
		if (fm.findFragmentByTag(V2TopViewPagerFragment.TAG) == null) {
			V2TopViewPagerFragment childFragment = new V2TopViewPagerFragment();
			fm.beginTransaction().replace(R.id.container_TopViewPager,childFragment,V2TopViewPagerFragment.TAG).commit();
		}
	}
	
	/****
	 * 添加图标组件
	 */
	private void addIconGridFragment() {
		// There is no tag check here, so each onCreateView swaps whatever is in the grid container
		// for a fresh instance built with argument 2.
		IconGridFragment iconGridFragment = IconGridFragment.newInstance(2);
		fm.beginTransaction().replace(R.id.container_icon_family_course,iconGridFragment,IconGridFragment.TAG).commit();
	}
	
	@Override  
    public void onResume() {  
        super.onResume();  
        // This is paired with onPageEnd in onPause under the same page name, so both strings must
        // change together.
        MobclickAgent.onPageStart("FamilyCourseFragment");
    }
    @Override  
    public void onPause() {  
        super.onPause();  
	    MobclickAgent.onPageEnd("FamilyCourseFragment");
    }  
}
