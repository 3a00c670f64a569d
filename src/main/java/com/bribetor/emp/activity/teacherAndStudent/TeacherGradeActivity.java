/*
 * Shows a grid of grades and, below it, a grid of courses for the chosen grade, and returns the
 * picked grade and course codes to the activity that started it. The grade list comes from a fixed
 * JSON string parsed on the device. Courses are fetched over HTTP for the current gradeCode. Each
 * handled course reply rebuilds the course list with a "全部" entry first. Choices are written to
 * the "TRCourseDataFile" preferences as they are made, and the saved grade seeds gradeCode on the
 * next launch. Each course request remembers its grade, so replies that arrive after another grade
 * tap, or after onDestroy, are dropped.
 */
package com.bribetor.emp.activity.teacherAndStudent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.teacherAndStudent.adapter.TeacherCourseAdapter;
import com.bribetor.emp.activity.teacherAndStudent.adapter.TeacherGradeAdapter;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.GradeBean;
import com.bribetor.emp.smartStudy.entity.StudyCourseInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.SystemTool;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressWheel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐设置——年级课程选择页
 */
public class TeacherGradeActivity extends Activity {
	/**
	 * 发起跳转
	 */
	public static final int REQUEST_CHOICE_GRADE = 0x000385;

	/**
	 * 接收跳转
	 */
	public static final int RESULT_CHOICE_GRADE = 0x000386;

	private ImageView top_btn_return;// 返回键
	private Button search_btn_refresh;// 刷新按钮
	private Button search_btn_require;// 查询按钮
	private GridView course_version_grade_GV;// 年级GridView
	private GridView course_version_course;// 课程GridView
	private List<GradeBean> gList = new ArrayList<GradeBean>();// 年级
	private GradeBean grade = null; // 年级
	private LinearLayout loading_ll;
	private ProgressWheel wheel;
	private StudyCourseInfo course = null; // 课程
	/**
	 * Grade currently shown. initView fills it from preferences or falls back to "G040", a grade
	 * tap replaces it, and both course requests and the returned result read it.
	 */
	private String gradeCode;// 年级代码
	private Context context;
	/**
	 * One HttpUtils instance is shared by every course request this screen sends.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * The same list object is kept for the activity's whole life and is cleared and refilled in
	 * place, which is why initGridView can simply notify an existing adapter.
	 */
	private List<StudyCourseInfo> courseList = new ArrayList<StudyCourseInfo>();
	private TeacherGradeAdapter teacherGradeAdapter;// 年级
	private TeacherCourseAdapter teacherCourseAdapter;// 课程
	private StudyCourseInfo studyCourseInfo;
	private String refreshType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_teacher_recommend_grade_choice);

		context = this;
		initIntentValue();
		initView();
		// initView must run first: it binds the views that getGradeData touches and sets
		// gradeCode, which the course request needs.
		getGradeData();
	}

	private void getGradeData() {
		loading_ll.setVisibility(View.VISIBLE);

		// Twelve fixed grade entries in the same code/msg/result shape as a server reply, so
		// dataDeal parses them like one.
		String datastr = "{\"code\":200,\"msg\":\"交易成功\",\"result\":[{\"Name\":\"小学一年级\",\"PKID\":\"G040\"},{\"Name\":\"小学二年级\",\"PKID\":\"G050\"},"
				+ "{\"Name\":\"小学三年级\",\"PKID\":\"G060\"},{\"Name\":\"小学四年级\",\"PKID\":\"G070\"},{\"Name\":\"小学五年级\",\"PKID\":\"G080\"},"
				+ "{\"Name\":\"小学六年级\",\"PKID\":\"G090\"},{\"Name\":\"初中一年级\",\"PKID\":\"G100\"},{\"Name\":\"初中二年级\",\"PKID\":\"G110\"},"
				+ "{\"Name\":\"初中三年级\",\"PKID\":\"G120\"},{\"Name\":\"高中一年级\",\"PKID\":\"G130\"},{\"Name\":\"高中二年级\",\"PKID\":\"G140\"},"
				+ "{\"Name\":\"高中三年级\",\"PKID\":\"G150\"}]}";
		dataDeal(datastr);
		if (gList.size() > 0) {
			// After initView, gradeCode is never null, so the confirm button shows whenever grades
			// load.
			if (gradeCode != null) {
				search_btn_require.setVisibility(View.VISIBLE);
			}
			// dataDeal replaced gList with a new list, so a new adapter is built over it instead
			// of notifying the old one.
			teacherGradeAdapter = new TeacherGradeAdapter(context, gList);
			course_version_grade_GV.setAdapter(teacherGradeAdapter);
		} else {

			Toast.makeText(context, "亲，暂无数据哦~", Toast.LENGTH_SHORT).show();
		}
		// This only starts the request; the course grid is filled later in its callbacks.
		getCourseData();
		loading_ll.setVisibility(View.GONE);

	}

	private void dataDeal(String json) {
		// A fresh list on each call keeps refreshes from doubling the grades. If the code isn't
		// "200", gList stays empty. A JSON error partway through keeps the entries parsed so far.
		// An empty result toasts here, and getGradeData then shows its own toast as well.
		gList = new ArrayList<GradeBean>();
		try {
			JSONObject obj = new JSONObject(json);
			if (("200").equals(obj.getString("code"))) {
				JSONArray data = obj.getJSONArray("result");
				if (0 != data.length()) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject gradeitem = data.getJSONObject(i);
						GradeBean gradeBea = new GradeBean();
						gradeBea.setId(gradeitem.getString("PKID"));
						gradeBea.setName(gradeitem.getString("Name"));
						gList.add(gradeBea);
					}
				} else {
					Toast.makeText(context, "亲，暂时没有数据哦~", Toast.LENGTH_LONG)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initIntentValue() {
		
	}

	private void initView() {
		top_btn_return = (ImageView) this.findViewById(R.id.top_btn_return);
		search_btn_require = (Button) this
				.findViewById(R.id.search_btn_require);
		search_btn_refresh = (Button) this
				.findViewById(R.id.search_btn_refresh);
		course_version_grade_GV = (GridView) this.findViewById(R.id.course_version_grade_GV);
		course_version_course = (GridView) this.findViewById(R.id.course_version_course);

		loading_ll = (LinearLayout) findViewById(R.id.loading_ll);
		wheel = (ProgressWheel) findViewById(R.id.pw_spinner);
		wheel.setProgress(360);
		wheel.spin();
		loading_ll.setVisibility(View.VISIBLE);
		
		// A grade saved by an earlier grade tap is restored here, so the screen reopens on it.
		gradeCode = PreferenceUtil.readString(context, "TRCourseDataFile", "gradeCode");
		if (gradeCode == null || "".equals(gradeCode)) {
			gradeCode = "G040";
		}

		top_btn_return.setOnClickListener(onClickListener);
		course_version_grade_GV.setOnItemClickListener(new gradeOnItemClickListener());
		course_version_course.setOnItemClickListener(new courseOnItemClickListener());
		search_btn_require.setOnClickListener(onClickListener);
		search_btn_refresh.setOnClickListener(onClickListener);
	}

	// 设置监听对象
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_btn_return:
				finish();
				break;
			case R.id.search_btn_require:
				Intent it = new Intent();
				// The grade is the one shown; the course is read from preferences, which a grade
				// click resets to "全部", so an unchanged course from an earlier visit is returned too.
				it.putExtra("gradeCode", gradeCode);
				it.putExtra("courseCode", PreferenceUtil.readString(context, "TRCourseDataFile", "courseCode"));
				setResult(RESULT_CHOICE_GRADE, it);
				finish();
				break;
			case R.id.search_btn_refresh:
				// Refresh re-parses the fixed grades and asks again for courses of the current
				// gradeCode.
				getGradeData();
			default:
				break;
			}

		}
	};

	private void getCourseData() {

		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("gradeId", gradeCode);
		// Captured grade for this request. If the user taps G050 and then G060 before the G050
		// reply arrives, that reply sees "G050" ≠ "G060" and is ignored.
		final String requestGradeCode = gradeCode;
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.studyCourseInterface, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// loading_ll is nulled in onDestroy, so this also stops the callback from
						// touching views after the screen is gone.
						if (loading_ll == null || !requestGradeCode.equals(gradeCode)) {
							return;
						}
						String t = responseInfo.result;
						if (!StringUtils.isEmpty(t)) {
							try {
								JSONObject obj = new JSONObject(t);
								if (obj.has("code")) {
									// Codes 218 and 219 are handled alike: the server's msg is
									// shown, the user is logged out and sent to the login screen.
									// The course list is left untouched.
									if (("218").equals(obj.getString("code"))) {
										Toast.makeText(
												TeacherGradeActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil
												.logout(TeacherGradeActivity.this);
										UserLogoutUtil
												.forwardLogin(TeacherGradeActivity.this);
									} else if (("219").equals(obj
											.getString("code"))) {
										Toast.makeText(
												TeacherGradeActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil
												.logout(TeacherGradeActivity.this);
										UserLogoutUtil
												.forwardLogin(TeacherGradeActivity.this);
									} else if (("200").equals(obj
											.getString("code"))) {
										// The order matters. Clear first, then add the "全部" entry
										// so it sits at index 0, then append the server's courses
										// after it.
										courseList.clear();
										initDefaultCourse();
										getCourseDeal(t);
										initGridView();
										loading_ll.setVisibility(View.GONE);
									} else {
										// Any other code, a reply without "code", a parse error or
										// an empty body all leave just the single "全部" entry.
										loading_ll.setVisibility(View.GONE);
										courseList.clear();
										initDefaultCourse();
										initGridView();
										loading_ll.setVisibility(View.GONE);
									}
								} else {
									loading_ll.setVisibility(View.GONE);
									courseList.clear();
									initDefaultCourse();
									initGridView();
									loading_ll.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								courseList.clear();
								initDefaultCourse();
								initGridView();
								loading_ll.setVisibility(View.GONE);
							}
						} else {
							loading_ll.setVisibility(View.GONE);
							courseList.clear();
							initDefaultCourse();
							initGridView();
							loading_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						if (loading_ll == null || !requestGradeCode.equals(gradeCode)) {
							return;
						}
						// A failed request falls back to the same single "全部" list as an unusable
						// reply.
						loading_ll.setVisibility(View.GONE);
						courseList.clear();
						initDefaultCourse();
						initGridView();
						loading_ll.setVisibility(View.GONE);
					}
				});
	}

	private void initDefaultCourse() {
		studyCourseInfo = new StudyCourseInfo();
		studyCourseInfo.setCourseId("");
		studyCourseInfo.setCourseName("全部");
		courseList.add(studyCourseInfo);
	}

	private void initGridView() {
		// The first call creates the adapter over courseList. Later calls only notify, since the
		// default entry keeps the list non-empty.
		if (teacherCourseAdapter != null && courseList.size() > 0) {
			teacherCourseAdapter.notifyDataSetChanged();
		} else {
			teacherCourseAdapter = new TeacherCourseAdapter(context, courseList);
			course_version_course.setAdapter(teacherCourseAdapter);
		}
	}

	/**
	 * 查询完成，得到结果
	 * 
	 * @param result
	 *            Json格式:服务器返回数据
	 */
	public void getCourseDeal(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String resultCode = obj.getString("code");
			// Appends to courseList without clearing it, so the caller must clear it and add the
			// default entry first. Any exception is swallowed, keeping the courses parsed before
			// it.
			if (("200").equals(resultCode)) {
				JSONArray reusltArray = obj.getJSONArray("result");
				for (int j = 0; j < reusltArray.length(); j++) {
					JSONObject courseObj = reusltArray.getJSONObject(j);
					studyCourseInfo = new StudyCourseInfo();
					studyCourseInfo.setCourseId(courseObj.getString("courseId"));
					studyCourseInfo.setCourseName(courseObj.getString("courseName"));
					courseList.add(studyCourseInfo);
				}
			}
		} catch (Exception e) {

		}
	}

	class gradeOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps do nothing without a network. Tapping the grade that is already checked also
			// does nothing, so no duplicate request is sent.
			if (SystemTool.checkNet(context)) {
				// 判断是否选中
				if (!gList.get(position).isChecked()) {
					// 移除所有选中状态
					removeAllGradeChecked();
					gList.get(position).setChecked(true);
					grade = gList.get(position);
					PreferenceUtil.write(context, "TRCourseDataFile", "gradeCode", grade.getId());
					PreferenceUtil.write(context, "TRCourseDataFile", "gradeName", grade.getName());
					// The saved course is reset to "全部" with an empty code, because the previous
					// course belonged to the old grade's list.
					PreferenceUtil.write(context, "TRCourseDataFile", "courseCode", "");
					PreferenceUtil.write(context, "TRCourseDataFile", "courseName", "全部");
					teacherGradeAdapter.notifyDataSetChanged();
					search_btn_require.setVisibility(View.VISIBLE);
					loading_ll.setVisibility(View.VISIBLE);
					// gradeCode must change before getCourseData. The new request then uses it,
					// and replies for the old grade fail the stale check.
					gradeCode = grade.getId();
					getCourseData();
				}
			} else {
				Toast.makeText(TeacherGradeActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
			}
		}
	}

	class courseOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (SystemTool.checkNet(context)) {
				if (!courseList.get(position).isChecked()) {
					// 移除所有选中状态
					removeAllCourseChecked();
					courseList.get(position).setChecked(true);
					course = courseList.get(position);

					// Choosing "全部" stores an empty courseCode, which is what the confirm button
					// later returns.
					PreferenceUtil.write(context, "TRCourseDataFile", "courseCode", course.getCourseId());
					PreferenceUtil.write(context, "TRCourseDataFile", "courseName", course.getCourseName());

					teacherCourseAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(TeacherGradeActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
			}
		}

	}

	// 移除所有选中状态
	private void removeAllGradeChecked() {
		// Keeps at most one grade checked: every flag is cleared before the tapped one is set.
		for (GradeBean bean : gList) {
			bean.setChecked(false);
		}
	}
	
	// 移除所有选中状态
	private void removeAllCourseChecked() {
		// Keeps at most one course checked, the same way as removeAllGradeChecked does for grades.
		for (StudyCourseInfo info : courseList) {
			info.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Nulling loading_ll is what tells pending HTTP callbacks to return without updating the
		// UI.
		top_btn_return = null;
		search_btn_require = null;
		search_btn_refresh = null;
		course_version_grade_GV = null;
		course_version_course = null;
		loading_ll = null;
		wheel = null;
		// Swaps in an empty layout before the activity is torn down.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
