/*
 * Shows three tabs (teacher recommendation, classroom and system recommendation), each backed by
 * its own child fragment inside container_ll. onCreateView inflates the layout, wires all three
 * labels to one click listener and loads the default teacher tab. A tab click sets
 * currentTypeModel, restyles the labels and calls loadFragment. loadFragment hides every added
 * child and then adds or shows the selected one, so each child keeps its state when the user
 * switches tabs. The classroom tab opens only after a permission lookup.
 */
package com.bribetor.emp.activity.teacherAndStudent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.backClassroom.BackClassRoomNewFragment;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.db.FunctionPowerService;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.view.ReminderDialog;

/**
 * 
 * @Description:师生互动的主界面
 */
public class TeacherAndStudentFragment extends Fragment{
	/**
	 * 系统推荐
	 */
	private TextView lz_sys_tuijian;
	
	/**
	 * 老师推荐
	 */
	private TextView lz_ts_tuijian;
	
	/**
	 * 教室
	 */
	private TextView lz_back_classroom;
	
	/**
	 * fragmentManager holds the child fragment manager, so the tab fragments live inside this
	 * fragment rather than the activity.
	 */
	private View rootView;// 缓存Fragment view
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Set by every loadFragment call; onActivityResult forwards results to it, so it must already
	 * be set by the first load in onCreateView.
	 */
	private Fragment currentFragment = null;
	private String fragmentTag = null; // 记录当前的显示的fragment的tag

	//当前模式；1:老师推荐 2:教室 3:系统推荐
	private int currentTypeModel = 1;
	
	/**
	 * Created in onCreateView and used only by the classroom tab's access check.
	 */
	private FunctionPowerService powerService;//权限
	
	
	/**
	 * Replaced by the current user id on each classroom click before the permission lookup.
	 */
	private String userId = "yxt";//用户编号
	/**
	 * 点击监听
	 */
	private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every allowed branch gives the clicked label white text and the selector background
			// and resets the other two to #333333 on white. It then calls loadFragment, which
			// reads the model value just set.
			switch(v.getId()){
			    case R.id.lz_sys_tuijian:
			    	currentTypeModel = 3;
			    	lz_sys_tuijian.setTextColor(Color.WHITE);
			    	lz_sys_tuijian.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
			    	
			    	lz_back_classroom.setTextColor(Color.parseColor("#333333"));
			    	lz_back_classroom.setBackgroundColor(Color.WHITE);
			    	
			    	lz_ts_tuijian.setTextColor(Color.parseColor("#333333"));
			    	lz_ts_tuijian.setBackgroundColor(Color.WHITE);
			        loadFragment();
			    	break;
			    case R.id.lz_ts_tuijian:
			    	currentTypeModel = 1;
			    	lz_ts_tuijian.setTextColor(Color.WHITE);
			    	lz_ts_tuijian.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
			    	
			    	lz_back_classroom.setTextColor(Color.parseColor("#333333"));
			    	lz_back_classroom.setBackgroundColor(Color.WHITE);
			    	
			    	lz_sys_tuijian.setTextColor(Color.parseColor("#333333"));
			    	lz_sys_tuijian.setBackgroundColor(Color.WHITE);
			        loadFragment();
			        
			        
					break;
			    case R.id.lz_back_classroom:
					// Permission "59" is checked with first argument 0 when getIsCNet returns "0",
					// and with 1 otherwise.
					userId = CurrentUserInfo.getInstance().getUserId(getActivity());
					boolean isAccess = false;
					if ("0".equals(CurrentUserInfo.getInstance().getIsCNet(
							getActivity()))) {
						isAccess = powerService.isExistValue(0, "59",userId);
					} else {
						isAccess = powerService.isExistValue(1, "59",userId);
					}
					// On denial, the dialog depends on whether the power table has rows for this
					// user. Zero rows shows the login prompt and any rows show the order prompt.
					// The return keeps the previous tab and its fragment on screen.
					if (!isAccess) {
						// 判断数据库是否有登录用户信息
						if (powerService
								.getAllCount(userId) == 0) {
							// 提示登录框
							ReminderDialog.getInstance().showDialog(getActivity(), getResources().getString(R.string.reminder_diglog_content));
						} else {
							// 提示订购界面
							ReminderDialog.getInstance().showDialog(getActivity(), getResources().getString(R.string.reminder_diglog_order_content));
						}
						return;
					}
					
			    	// Reached only after access is granted.
			    	currentTypeModel = 2;
			    	lz_back_classroom.setTextColor(Color.WHITE);
			    	lz_back_classroom.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
			    	
			    	lz_ts_tuijian.setTextColor(Color.parseColor("#333333"));
			    	lz_ts_tuijian.setBackgroundColor(Color.WHITE);
			    	
			    	lz_sys_tuijian.setTextColor(Color.parseColor("#333333"));
			    	lz_sys_tuijian.setBackgroundColor(Color.WHITE);
			        loadFragment();
			    	break;
			    default:
			    	break;
			}
		}
	};
	
	/**
	 * 生命周期
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		powerService = new FunctionPowerService(getActivity());
		CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_002",
				"师生互动列表");//埋点统计
		
		// attachToRoot is false because the framework attaches the returned view itself.
		rootView = inflater.inflate(
				R.layout.ww_teacher_and_student_main_frame, container, false);
		fragmentManager = getChildFragmentManager(); // 获取fragmentManager
		
		// initView must run after inflation because it looks up views in rootView; loadFragment
		// then shows model 1, the teacher tab.
		initView();
		
		// 初始化需要显示的fragment
        loadFragment();
        
		return rootView;
	}
	
	
	/**
	 * 返回值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 901 with resultCode 902 is forwarded to the shown child. For example,
		// (901, 902) reaches the child, while (901, -1) stops after super.
		if (resultCode != 902)
			return;
		switch (requestCode) {
		case 901:// 转交给当前显示的fragment处理
			currentFragment.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	
	/**
	 * 初始化界面布局
	 */
	private void initView() {
		lz_ts_tuijian = (TextView) rootView.findViewById(R.id.lz_ts_tuijian);
		lz_back_classroom = (TextView) rootView.findViewById(R.id.lz_back_classroom);
		lz_sys_tuijian = (TextView) rootView.findViewById(R.id.lz_sys_tuijian);
		
		lz_ts_tuijian.setOnClickListener(homeWorkOnClick);
		lz_back_classroom.setOnClickListener(homeWorkOnClick);
		lz_sys_tuijian.setOnClickListener(homeWorkOnClick);
	}
	
	/**
	 * 加载fragment
	 */
	private void loadFragment() {
		// A new transaction is started on each call and committed at the end of this method.
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (currentTypeModel) {
		case 1:// 老师推荐
			// The class simple name is the tag, so a fragment added on an earlier visit is found
			// again and reused instead of duplicated.
			fragmentTag = TeacherRecommendedDXAFragment.class.getSimpleName();
			// 如果fragmentTag 对应的fragment已经被加入事务，再加入则会抛出异常
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if (currentFragment == null) {
				currentFragment = new TeacherRecommendedDXAFragment();
			}
			break;
		case 2:// 教室
			fragmentTag = BackClassRoomNewFragment.class.getSimpleName();
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if (currentFragment == null) {
				currentFragment = new BackClassRoomNewFragment();
			}
			break;
		case 3:// 系统推荐
			fragmentTag = SystemRecommendationFragment.class.getSimpleName();
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if (currentFragment == null) {
				currentFragment = new SystemRecommendationFragment();
			}
			break;
		default:
			break;
		}

		// Hides every added child, including the one about to be shown; the show or add later in
		// the same transaction makes the selected one visible again.
		if (fragmentManager
				.findFragmentByTag(TeacherRecommendedDXAFragment.class
						.getSimpleName()) != null) {
			fragmentTransaction.hide(fragmentManager
					.findFragmentByTag(TeacherRecommendedDXAFragment.class
							.getSimpleName()));
		}
		if (fragmentManager.findFragmentByTag(BackClassRoomNewFragment.class
				.getSimpleName()) != null) {
			fragmentTransaction.hide(fragmentManager
					.findFragmentByTag(BackClassRoomNewFragment.class
							.getSimpleName()));
		}

		if (fragmentManager.findFragmentByTag(SystemRecommendationFragment.class.getSimpleName()) != null) {
			fragmentTransaction.hide(fragmentManager.findFragmentByTag(SystemRecommendationFragment.class
					.getSimpleName()));
		}

		// On the first selection the fragment is added with its tag so later lookups find it; on
		// later selections it is only shown.
		if (!currentFragment.isAdded()) {// fragment对象未create
			fragmentTransaction.add(R.id.container_ll, currentFragment,
					fragmentTag);
		} else {// fragment对象已create
			fragmentTransaction.show(currentFragment);
		}
		// 刷新事务
		fragmentTransaction.commitAllowingStateLoss();
	}

}
