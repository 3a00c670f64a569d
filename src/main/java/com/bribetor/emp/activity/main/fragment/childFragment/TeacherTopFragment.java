/*
 * Builds the teacher home header: a publish button whose label and target depend on the DataType
 * index (1 or 3) and on GlobalVariables.leverVersion. A tap routes teachers to
 * SchoolNoticeImActivity, registered non-teachers to the payment page and logged-out users to
 * login.
 */
package com.bribetor.emp.activity.main.fragment.childFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.payment.PaymentMainActivity;
import com.bribetor.emp.activity.schoolNoitceIm.SchoolNoticeImActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.UserHelper;

/**
 * 教师首页头部
 */
public class TeacherTopFragment extends Fragment implements View.OnClickListener{
	
	public static final String TAG=TeacherTopFragment.class.getName();

	private Button btnPublish;
	private TextView tvLabelPublish;
	
	//默认为1：作业（幼教版为留言）、3：通知
	private int mIndex;
	private View rootView;

	public static TeacherTopFragment newInstance(int index) {
		TeacherTopFragment teacherTopFragment = new TeacherTopFragment();
		Bundle args = new Bundle();
		args.putInt("DataType", index);
		teacherTopFragment.setArguments(args);
		return teacherTopFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("LifeCircle", "onCreate ***TeacherTopFragment***");
		super.onCreate(savedInstanceState);
		// Falls back to 1 only when the arguments lack DataType; newInstance always sets it.
		mIndex = getArguments().getInt("DataType", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("LifeCircle", "onCreateView ***TeacherTopFragment***");
		rootView = inflater.inflate(R.layout.ww_fragment_top_teacher, container, false);
		// initView must run before the label is set, since it looks up tvLabelPublish.
		initView();
		
		// Only 1 and 3 change the label; any other index keeps the layout's text, and the button
		// then does nothing for teachers.
		if(mIndex == 1){
			if(!"幼教版".equals(GlobalVariables.leverVersion)){
				tvLabelPublish.setText("发 布 作 业");
			}else{

				tvLabelPublish.setText("发 布 留 言");
			}
		}else if(mIndex == 3){
			tvLabelPublish.setText("发 布 通 知");
		}
		
		return rootView;
	}

	private void initView(){
		btnPublish = (Button) rootView.findViewById(R.id.btn_publish);
		tvLabelPublish = (TextView) rootView.findViewById(R.id.tv_label_publish);
		btnPublish.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) { 
		case R.id.btn_publish:
			// Checks run in order teacher, registered, not logged in; a logged-in user who is
			// neither teacher nor registered gets no response.
			if(UserHelper.isTeacher()){
				if(mIndex == 1){
					intentToHomeWorkEdit();
				}else if(mIndex == 3){
					intentToSchoolNoticeEdit();
				}
			}else if(UserHelper.isRegister()){
				//未成为老师、已经注册过
				showOrderDialog();
			}else if(!UserHelper.isLogin()){
				//未登录则打开登录页面
				showLoginDialog();
			}
			break;
		}
	}

	/**
	 * 展示订购信息
	 */
	protected void showOrderDialog(){
		Intent intent = new Intent(getActivity(), PaymentMainActivity.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}
	
	/**
	 * 展示登录页面
	 */
	private void showLoginDialog(){
		Intent it = new Intent(getActivity(), LoginActivity.class);
		it.putExtra("TabPosition", MainActivity.getCurrentTabPosition());
		// Started from the host activity with request code 100, so the result goes to the
		// activity's onActivityResult, not this fragment's.
		getActivity().startActivityForResult(it, 100);
		getActivity().overridePendingTransition(R.anim.ww_pop_dialog, R.anim.ww_fade_out);
	}

	private void intentToHomeWorkEdit(){
		// Both editors open SchoolNoticeImActivity; here the version picks type 1 or 3, while the
		// notice editor always sends type 2 and varies noticeType.
		Intent intent = new Intent(getActivity(), SchoolNoticeImActivity.class);
		if(!"幼教版".equals(GlobalVariables.leverVersion)){
			intent.putExtra("type", "1");
		}else {
			intent.putExtra("type", "3");
		}
		getActivity().startActivity(intent);
	}
	
	private void intentToSchoolNoticeEdit(){
		
		Intent intent = new Intent(getActivity(), SchoolNoticeImActivity.class);
		if(!"幼教版".equals(GlobalVariables.leverVersion)){
			intent.putExtra("noticeType", "1");
		}else{
			intent.putExtra("noticeType", "2");
		}
		intent.putExtra("type", "2");
		getActivity().startActivity(intent);
	}
}
