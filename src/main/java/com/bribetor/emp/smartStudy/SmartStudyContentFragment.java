package com.bribetor.emp.smartStudy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.smartStudy.adapter.StudyCourseItemAdapter;
import com.bribetor.emp.smartStudy.entity.StudyCourseInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.cytalix.smartstudy.StudyMethodPoint;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The course part of 智慧学习: the age or grade chosen (StudyGradeActivity, kept in
 * ZHXXGradeDataFile) and the courses of that grade; a course opens its knowledge points
 * (StudyMethodPoint).
 */
public class SmartStudyContentFragment extends Fragment {

	public static final String TAG = SmartStudyContentFragment.class.getName();

	private TextView grade_tv;
	private StudyCourseItemAdapter courseAdapter;
	private final List<StudyCourseInfo> courseList = new ArrayList<StudyCourseInfo>();
	private String gradeCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ww_smart_study_content, container, false);
		grade_tv = (TextView) view.findViewById(R.id.grade_tv);
		grade_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), StudyGradeActivity.class),
						StudyGradeActivity.REQUEST_CHOICE_GRADE);
			}
		});
		GridView course_gv = (GridView) view.findViewById(R.id.course_gv);
		courseAdapter = new StudyCourseItemAdapter(getActivity(), courseList);
		course_gv.setAdapter(courseAdapter);
		course_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				StudyCourseInfo course = courseList.get(position);
				Intent intent = new Intent(getActivity(), StudyMethodPoint.class);
				intent.putExtra("gradeCode", gradeCode);
				intent.putExtra("courseCode", course.getCourseId());
				intent.putExtra("courseName", course.getCourseName());
				startActivity(intent);
			}
		});
		showGrade();
		return view;
	}

	private void showGrade() {
		gradeCode = PreferenceUtil.readString(getActivity(), "ZHXXGradeDataFile", "gradeCode");
		courseList.clear();
		courseAdapter.notifyDataSetChanged();
		if (StringUtils.isEmpty(gradeCode)) {
			grade_tv.setText("请选择年级");
		} else {
			grade_tv.setText(PreferenceUtil.readString(getActivity(), "ZHXXGradeDataFile", "gradeName"));
			getCourses();
		}
	}

	/** The courses of the grade: {"code":"200","result":[{"courseId","courseName","courseState"}]}. */
	private void getCourses() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addBodyParameter("gradeId", gradeCode);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.studyCourseInterface, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							if ("200".equals(obj.getString("code"))) {
								JSONArray array = obj.getJSONArray("result");
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									StudyCourseInfo course = new StudyCourseInfo();
									course.setCourseId(item.getString("courseId"));
									course.setCourseName(item.getString("courseName"));
									course.setCourseState(item.optString("courseState", "0"));
									courseList.add(course);
								}
								courseAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == StudyGradeActivity.REQUEST_CHOICE_GRADE && grade_tv != null) {
			showGrade();
		}
	}
}
