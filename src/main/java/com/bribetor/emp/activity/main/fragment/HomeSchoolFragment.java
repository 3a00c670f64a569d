/*
 * Builds the home-school screen from a role-dependent top child fragment and an icon grid.
 * onCreateView sets fm first, then chooses the top fragment. Teachers get the teacher top, parents
 * get the homework top, and any other user falls back to the teacher top. Both top fragments use
 * the same container, so replace leaves only one of them showing. Each add is guarded by a tag
 * lookup, so a child the manager already holds is kept, and onResume and onPause bracket the page
 * for analytics.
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
import com.bribetor.emp.activity.main.fragment.childFragment.TopHomeworkFragment;
import com.bribetor.emp.util.UserHelper;
import com.tencent.mm.sdk.platformtools.Log;
import com.umeng.analytics.MobclickAgent;

public class HomeSchoolFragment extends Fragment{
	public static final String TAG = HomeSchoolFragment.class.getName();
	View rootView;
	FragmentManager fm;
	
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) { 
		Log.e("LifeCircle", "HomeSchoolFragment *** onCreateView ***");
        rootView = inflater.inflate(R.layout.ww_fragment_home_school, container, false); 
        
        fm = getChildFragmentManager();
        // isTeacher is checked first, so a user for whom both checks hold gets the teacher top.
        if (UserHelper.isTeacher()) {
			addTeacherTopFragment();
		}else if (UserHelper.isParent()){
			addTopHomeworkFragment();
		}else {
			// A user who is neither teacher nor parent, for example one not yet identified, gets
			// the same top as a teacher.
			addTeacherTopFragment();
		}
        
        addIconGridFragment();
        return rootView;  
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("LifeCircle", "HomeSchoolFragment *** onActivityCreated ***");
	}
	
	/****
	 * 添加顶部作业组件
	 */
	private void addTopHomeworkFragment() {
		if (fm.findFragmentByTag(TopHomeworkFragment.TAG) == null) {
			TopHomeworkFragment childFragment = new TopHomeworkFragment();
			// This container is shared with addTeacherTopFragment, and replace removes whatever
			// fragment is already in it before adding this one.
			fm.beginTransaction().replace(R.id.parent_teacher_top_container, childFragment,TopHomeworkFragment.TAG).commit();
		}
	}
	
	/****
	 * 添加教师顶部组件
	 */
	private void addTeacherTopFragment() {
		if(fm.findFragmentByTag(TeacherTopFragment.TAG) == null){
			// The guard uses the same tag that is passed to replace, so a second view creation
			// finds this instance and skips making another.
			TeacherTopFragment teacherTopFragment = TeacherTopFragment.newInstance(1);
        	fm.beginTransaction().replace(R.id.parent_teacher_top_container,teacherTopFragment,TeacherTopFragment.TAG).commit();
		}
	}
	
	/****
	 * 添加图标组件
	 */
	private void addIconGridFragment() {		
		if (fm.findFragmentByTag(IconGridFragment.TAG) == null) {		
			// Unlike the grid in FamilyCourseFragment, this one is tag-guarded, so a grid the
			// manager already holds is kept rather than rebuilt.
			IconGridFragment childFragment = IconGridFragment.newInstance(1);
			fm.beginTransaction().replace(R.id.icon_home_school_container, childFragment,IconGridFragment.TAG).commit();
		}
	}
	
	@Override  
    public void onStop() {  
        super.onStop();  
        Log.e("LifeCircle", "HomeSchoolFragment *** onStop ***");
    }
	
	@Override  
    public void onDestroyView() {  
        super.onDestroyView();  
        Log.e("LifeCircle", "HomeSchoolFragment *** onDestroyView ***");
    }
	
    @Override  
    public void onResume() {  
        super.onResume();  
        MobclickAgent.onPageStart("HomeSchoolFragment");
    }
    @Override  
    public void onPause() {  
    	// The log runs before super.onPause here, while the other callbacks log after their super
    	// call.
    	Log.e("LifeCircle", "HomeSchoolFragment *** onPause ***");
        super.onPause();  
	    MobclickAgent.onPageEnd("HomeSchoolFragment");
    }  
}
