/*
 * Shows the study screen for one knowledge point: a lecture video fragment and a micro-lesson
 * fragment, both keyed by the third-level point id, plus an exercise fragment keyed by the point
 * id that appears only when a class id is stored. The launching intent supplies the ids, name and
 * progress, and onCreate reads them before it builds the views and fragments. The status button
 * posts a state change to a server endpoint, and only a successful response updates
 * studyPointProgress, so each click sends the opposite of the last confirmed state. The share
 * button broadcasts fixed share text.
 */
package com.cytalix.smartstudy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.smartstudy.fragment.StudyExeciseFragment;
import com.cytalix.smartstudy.fragment.StudyVideoSpeakFragment;
import com.cytalix.smartstudy.fragment.StudyVideoWeikeFragment;

public class StudyVideoActivity extends FragmentActivity {
	private ImageView top_btn_return;// 返回按钮
	private TextView v2title;// 标题
	private String studyPointID;// 知识点ID
	private String studyPointProgress;// 知识点学习状态
	private String studyPointIDthird;// 三级知识点ID
	private String courseID;// 学科ID
	private String gradeID;// 年级ID
	private ImageView study_video_popview;// 分享按钮
	private Context context;// 当前contxt
	private String studyPointName;// 知识点名称

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private StudyVideoSpeakFragment studyVideoSpeakFragment;
	private StudyVideoWeikeFragment studyVideoWeikeFragment;
	private StudyExeciseFragment studyExeciseFragment;
	private FrameLayout video_speak_FrameLayout;
	private FrameLayout my_exeicise;
	private HttpUtils http;
	private Button study_state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.lz_study_list_video);

		// The warning appears only for the exact strings 2G, 3G or 4G; any other network type,
		// wifi included, shows nothing.
		String netStr = NetWorkUtil.getCurrentNetworkType(this);
		if ("2G".equals(netStr) || "3G".equals(netStr) || "4G".equals(netStr)) {
			Toast.makeText(this, "您当前在非wifi环境下，请注意您的流量！", Toast.LENGTH_LONG)
					.show();
		}

		// Order matters: initView reads studyPointName and studyPointProgress, and
		// initViewFragment reads the point ids, all set by initIntentValue.
		initIntentValue();
		createKjhttp();
		initView();
		initViewFragment();

		// Focus is moved onto the video container after the fragments have been queued.
		video_speak_FrameLayout = (FrameLayout) this
				.findViewById(R.id.video_speak);
		video_speak_FrameLayout.setFocusable(true);
		video_speak_FrameLayout.setFocusableInTouchMode(true);
		video_speak_FrameLayout.requestFocus();

	}

	private void createKjhttp() {
		http = new HttpUtils();
		// An expiry of zero stops xUtils from answering later requests on this client from its
		// response cache.
		http.configCurrentHttpCacheExpiry(0);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		v2title = (TextView) findViewById(R.id.v2title);
		study_video_popview = (ImageView) findViewById(R.id.study_video_popview);
		study_state = (Button) findViewById(R.id.study_state);
		my_exeicise = (FrameLayout) findViewById(R.id.my_exeicise);
		v2title.setText(studyPointName);
		top_btn_return.setOnClickListener(myListenerOnClick);
		study_video_popview.setOnClickListener(myListenerOnClick);
		study_state.setOnClickListener(myListenerOnClick);

		// "2" means completed; any other value, null included, is shown as in progress.
		if ("2".equals(studyPointProgress)) {
			study_state.setText("已完成");
		} else {
			study_state.setText("进行中");
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		StudyVideoActivity.this.finish();

	}

	/**
	 * One listener serves the return, share and status views and dispatches on the view id.
	 */
	private View.OnClickListener myListenerOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_btn_return:// 返回按钮响应事件
				StudyVideoActivity.this.finish();

				break;
			case R.id.study_state:
				// From any state other than "2" the click asks the server to mark the point
				// completed; nothing is sent unless a non-empty user id is stored.
				if (!"2".equals(studyPointProgress)) {
					if (CurrentUserInfo.getInstance().getUserId(context) != null
							&& !"".equals(CurrentUserInfo.getInstance()
									.getUserId(context))) {
						RequestParams params = new RequestParams();
						params.addHeader("Access-Token",
								AppConstants.access_token);
						String provinceCode = CurrentUserInfo.getInstance()
								.getProvinceCode(context);

						// Province code order: the user's stored code, then the one saved in
						// preferences under locationInformation/province_code, then the fixed
						// fallback code.
						if (provinceCode != null && !"".equals(provinceCode)) {
							params.addBodyParameter("provinceCode",
									CurrentUserInfo.getInstance()
											.getProvinceCode(context));
						} else {
							String code = PreferenceUtil.readString(context,
									"locationInformation", "province_code");
							if (code != null && !"".equals(code)) {
								params.addBodyParameter("provinceCode", code);
							} else {
								params.addBodyParameter("provinceCode",
										"62000000");
							}
						}

						params.addBodyParameter("knlgId", studyPointID);
						String roleId = CurrentUserInfo.getInstance()
								.getRoleId(context);
						String userId = "";
						// When logged in, a teacher sends their own user id and a parent sends the
						// class role id, while any other role sends no userId in this branch; when
						// not logged in, an empty userId is sent.
						if (AppConstants.IS_LOGIN) {
							if (roleId != null && roleId.equals(AppConstants.USER_ROLE_TEACHER)) {
								userId = CurrentUserInfo.getInstance()
										.getUserId(context);
								params.addBodyParameter("userId", userId);
							} else if (roleId != null && roleId.equals(AppConstants.USER_ROLE_PARENT)) {
								userId = ClassInfoEntity.getInstance()
										.getClassRoleId(context);
								params.addBodyParameter("userId", userId);
							}

						} else {
							params.addBodyParameter("userId", userId);
						}
						params.addBodyParameter("state", "2");

						http.send(
								HttpRequest.HttpMethod.POST,
								CommonURL.JAVA_INTERFACE_COMMON
										+ CommonURL.changeStateInterface,
								params, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										// On failure the label returns to in progress and
										// studyPointProgress is left alone, so the next click
										// repeats the same request.
										study_state.setText("进行中");
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										// Updating progress only on success is what makes the next
										// click take the other branch and send state "1".
										studyPointProgress = "2";
										study_state.setText("已完成");
									}

								});

					}

				} else {
					// From the completed state the click asks the server to set state "1". Unlike
					// the branch above, a logged-in user with another role sends their own user id
					// here.
					if (CurrentUserInfo.getInstance().getUserId(context) != null
							&& !"".equals(CurrentUserInfo.getInstance()
									.getUserId(context))) {

						RequestParams params = new RequestParams();
						params.addHeader("Access-Token",
								AppConstants.access_token);
						String provinceCode = CurrentUserInfo.getInstance()
								.getProvinceCode(context);

						if (provinceCode != null && !"".equals(provinceCode)) {
							params.addBodyParameter("provinceCode",
									CurrentUserInfo.getInstance()
											.getProvinceCode(context));
						} else {
							String code = PreferenceUtil.readString(context,
									"locationInformation", "province_code");
							if (code != null && !"".equals(code)) {
								params.addBodyParameter("provinceCode", code);
							} else {
								params.addBodyParameter("provinceCode",
										"62000000");
							}
						}

						params.addBodyParameter("knlgId", studyPointID);

						String roleId = CurrentUserInfo.getInstance()
								.getRoleId(context);
						String userId = "";
						if (AppConstants.IS_LOGIN) {
							if (roleId != null && roleId.equals(AppConstants.USER_ROLE_TEACHER)) {
								userId = CurrentUserInfo.getInstance()
										.getUserId(context);
								params.addBodyParameter("userId", userId);
							} else if (roleId != null && roleId.equals(AppConstants.USER_ROLE_PARENT)) {
								userId = ClassInfoEntity.getInstance()
										.getClassRoleId(context);
								params.addBodyParameter("userId", userId);
							} else {
								params.addBodyParameter("userId",
										CurrentUserInfo.getInstance().getUserId(
												context));
							}
						} else {
							params.addBodyParameter("userId", userId);
						}

						params.addBodyParameter("state", "1");
						http.send(
								HttpRequest.HttpMethod.POST,
								CommonURL.JAVA_INTERFACE_COMMON
										+ CommonURL.changeStateInterface,
								params, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										// On failure the label goes back to completed and the
										// stored progress stays "2".
										study_state.setText("已完成");
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										studyPointProgress = "1";
										study_state.setText("进行中");
									}

								});

					}

				}
				break;
			case R.id.study_video_popview:
				// Share text and links are fixed inside share, whatever arguments are passed.
				share("", "");
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 从其他页面获取过来的值
	 */
	private void initIntentValue() {
		Intent intent = getIntent();
		if (intent != null) {
			courseID = intent.getStringExtra("courseID");
			gradeID = intent.getStringExtra("gradeID");
			studyPointID = intent.getStringExtra("studyPointID");
			studyPointName = intent.getStringExtra("studyPointName");
			studyPointProgress = intent.getStringExtra("studyPointProgress");
			studyPointIDthird = intent
					.getStringExtra("studyPointIDthird");

		}

	}

	/**
	 * 初始化碎片的布局
	 */
	private void initViewFragment() {
		// 获取fragmentmanage对象
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		// Any fragment already under the same tag is removed in this same transaction before the
		// new one is put in place.
		if (fragmentManager.findFragmentByTag(StudyVideoSpeakFragment.TAG) != null) {
			fragmentTransaction.remove(fragmentManager.findFragmentByTag(StudyVideoSpeakFragment.TAG));
		}
		// Both video fragments get the third-level point id, while the exercise fragment below
		// gets studyPointID.
		fragmentTransaction.replace(R.id.video_speak,
				new StudyVideoSpeakFragment(studyPointIDthird),
				StudyVideoSpeakFragment.TAG);

		if (fragmentManager.findFragmentByTag(StudyVideoWeikeFragment.TAG) != null) {
			fragmentTransaction.remove(fragmentManager.findFragmentByTag(StudyVideoWeikeFragment.TAG));
		}
		fragmentTransaction.replace(R.id.video_small,
				new StudyVideoWeikeFragment(studyPointIDthird),
				StudyVideoWeikeFragment.TAG);

		
		String classId = ClassInfoEntity.getInstance().getClassId(context);
		studyExeciseFragment = new StudyExeciseFragment(studyPointID);
		// Exercises are shown only when the user has a non-empty class id; otherwise their
		// container is hidden and no exercise fragment is added.
		if (classId != null && !"".equals(classId)) {
			if (fragmentManager.findFragmentByTag(StudyExeciseFragment.TAG) != null) {
				fragmentTransaction.remove(studyExeciseFragment);
			}
			fragmentTransaction.replace(R.id.my_exeicise,
					 studyExeciseFragment,StudyExeciseFragment.TAG);
		} else {
			my_exeicise.setVisibility(View.GONE);
		}

		// All replacements go in one commit, and commitAllowingStateLoss lets it proceed even if
		// the state has already been saved.
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * 分享微课
	 */
	private void share(String path, String contect) {
		// 分享
		Intent successPublish = new Intent("com.cytalix.emp.share_action");
		// Sharing is handed off through a broadcast with a custom action, so only receivers
		// registered for that action perform it; the title and message are built from the app_name
		// string resource.
		successPublish.putExtra("shareTitle",
				getResources().getString(R.string.app_name) + "分享");
		successPublish.putExtra("shareTitleUrl", "share.example");
		successPublish.putExtra("shareContent", "小伙伴们，快来下载"
				+ getResources().getString(R.string.app_name) + "吧，精品学习资源任你拿~");
		successPublish.putExtra("shareImagePath", "");
		successPublish.putExtra("shareUrl", "share.example");
		successPublish.putExtra("shareComment", "小伙伴们，快来下载"
				+ getResources().getString(R.string.app_name) + "吧，精品学习资源任你拿~");
		sendBroadcast(successPublish);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on only when the exercise fragment was added, which happens only when
		// a class id was present at creation.
		if (fragmentManager.findFragmentByTag(StudyExeciseFragment.TAG) != null) {
			studyExeciseFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
