/*
 * Shows one exam's results. The launching intent supplies the exam id and title, and a loading
 * dialog stays up while the exam detail is fetched over GET. The JSON reply is parsed into an
 * ExamDetailInfo, and only then are the score sections shown and the course grid filled. The
 * class-wide high, low and average scores, and the button that opens the course detail screen,
 * work only when scoreType is "1". The destroyed flag keeps a late reply from touching views that
 * onDestroy has released.
 */
package com.cytalix.empactivity.exame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.bean.ExamDetailInfo;
import com.cytalix.empactivity.bean.ExameSecondInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExameParentViewActivity extends Activity {
	private ImageView top_btn_return;
	private Context context;
	private TextView v2title;
	private TextView high_score_title;
	private TextView low_score_title;
	private TextView normal_score_title;
	private GridView score_gridview;
	private RelativeLayout zhihuixuexi_layout;
	private RelativeLayout relativeLayout1;
	private RelativeLayout my_child_score_line;
	private RelativeLayout my_child_score_layout;
	private RelativeLayout my_child_name_layout;

	private LinearLayout all_class_score_layout_line;
	private LinearLayout all_class_score_layout;
	private RelativeLayout all_class_name_layout;
	private Button check_btn;
	private String examId;
	private String examTitle;
	private HttpUtils http;
	/**
	 * Set in onDestroy and checked in onSuccess, so a reply that arrives after teardown does no
	 * view setup.
	 */
	private boolean destroyed;
	/**
	 * Stays null until a reply with code "200" is parsed; initdidView and the check button both
	 * read it.
	 */
	ExamDetailInfo examDetailInfo;
	private ExamScoreGridViewAdapter examScoreGridViewAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_exam_parent_item_layout);
		// Set before the init calls because the dialog, the requests and the toasts all use it.
		context = this;
		// Runs first, so examTitle is ready for the title bar in initwillView and examId is ready
		// for the query in getData.
		initIntentValue();
		createKjhttp();
		initwillView();
		getData();
	}

	/**
	 * One listener serves the return icon, zhihuixuexi_layout and the check button; clicks on
	 * zhihuixuexi_layout reach the default branch and do nothing.
	 */
	private View.OnClickListener examViewOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.top_btn_return:
				finish();
				break;
			case R.id.check_btn:

				// Only scoreType "1" opens the detail screen; any other value shows the toast
				// instead.
				if (examDetailInfo.getScoreType().equals("1")) {
					tointentV3ExamDetailActivity();
				} else {
					showtoastview();
				}

				break;
			default:
				break;
			}
		}

	};

	private void initIntentValue() {
		Intent intent = getIntent();
		examId = intent.getStringExtra("examId");
		examTitle = intent.getStringExtra("examTitle");

	}

	/**
	 * Sets up only the title bar before the request; the dialog shown here is closed in both
	 * network callbacks.
	 */
	private void initwillView() {
		v2title = (TextView) findViewById(R.id.v2title);
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
		v2title.setText(examTitle);
		top_btn_return.setOnClickListener(examViewOnClick);

	}
	/**
	 * Runs only after examDetailInfo is parsed, which is why the check button gets its listener
	 * here. Before data arrives, a click on that button never reaches the handler that reads
	 * examDetailInfo.
	 */
	private void initdidView() {
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		high_score_title = (TextView) findViewById(R.id.high_score_title);
		low_score_title = (TextView) findViewById(R.id.low_score_title);
		normal_score_title = (TextView) findViewById(R.id.normal_score_title);
		score_gridview = (GridView) findViewById(R.id.score_gridview);
		zhihuixuexi_layout = (RelativeLayout) findViewById(R.id.zhihuixuexi_layout);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		my_child_score_line = (RelativeLayout) findViewById(R.id.my_child_score_line);
		my_child_score_layout = (RelativeLayout) findViewById(R.id.my_child_score_layout);
		my_child_name_layout = (RelativeLayout) findViewById(R.id.my_child_name_layout);

		all_class_score_layout_line = (LinearLayout) findViewById(R.id.all_class_score_layout_line);
		all_class_score_layout = (LinearLayout) findViewById(R.id.all_class_score_layout);
		all_class_name_layout = (RelativeLayout) findViewById(R.id.all_class_name_layout);
		relativeLayout1.setVisibility(View.VISIBLE);
		my_child_score_line.setVisibility(View.VISIBLE);
		my_child_score_layout.setVisibility(View.VISIBLE);
		my_child_name_layout.setVisibility(View.VISIBLE);
		// Calling equals on the literal keeps a null scoreType from throwing and simply leaves the
		// class-wide rows hidden.
		if ("1".equals(examDetailInfo.getScoreType())) {
			all_class_name_layout.setVisibility(View.VISIBLE);
			all_class_score_layout.setVisibility(View.VISIBLE);
			all_class_score_layout_line.setVisibility(View.VISIBLE);
			high_score_title.setText(examDetailInfo.getHighScore());
			low_score_title.setText(examDetailInfo.getLowScore());
			normal_score_title.setText(examDetailInfo.getAvgScore());
		}
		check_btn = (Button) findViewById(R.id.check_btn);

		zhihuixuexi_layout.setOnClickListener(examViewOnClick);
		check_btn.setOnClickListener(examViewOnClick);
	}

	private void showtoastview() {
		Toast.makeText(ExameParentViewActivity.this, "亲，您的成绩为ABCD等级制度，不可以查看分数曲线哦~！",
				Toast.LENGTH_LONG).show();

	}

	private void tointentV3ExamDetailActivity() {
		Intent its = new Intent(this, V3ExamDetailActivity.class);
		// Opens the detail for the first course of this exam's score list, if it has one.
		// The student id is passed as an empty string.
		if (examDetailInfo.getExamScoreInfo() == null
				|| examDetailInfo.getExamScoreInfo().isEmpty()) {
			return;
		}
		its.putExtra("courseid", examDetailInfo.getExamScoreInfo().get(0)
				.getCourseID());
		its.putExtra("stuid", "");
		its.putExtra("examTitle", examTitle);
		startActivity(its);

	}

	/**
	 * Sends areaCode, examId and studentId as query parameters with the access token as a header.
	 * A missing HttpUtils is recreated first.
	 */
	private void getData() {
		if (http == null) {
			createKjhttp();
		}
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance()
				.getProvinceCode(context));
		params.addQueryStringParameter("examId", examId);

		params.addQueryStringParameter("studentId", ClassInfoEntity
				.getInstance().getClassRoleId(context));
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.getExamListParentDeatilInterface, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String resultString = arg0.result;
						// The dialog closes before parsing, so it goes away whatever result code
						// comes back.
						ProgressDialog.disLoadingDialog();
					
						dataDeal(resultString);
						// Reached with examDetailInfo still null when the code is not "200", or
						// when the JSON fails before the object is created; in those cases no
						// views are built.
						if (examDetailInfo!=null && !destroyed) {
							initdidView();
							examScoreGridViewAdapter = new ExamScoreGridViewAdapter(
									context, examDetailInfo.getExamScoreInfo());
							score_gridview.setAdapter(examScoreGridViewAdapter);
						}
						
					}
				});
	}

	/**
	 * Fills examDetailInfo from the reply. Codes "218" and "219" both show the server message, log
	 * the user out and go to login, and any other code is ignored. The object is assigned before
	 * the nested reads, so a JSONException thrown later leaves it non-null with only the fields
	 * read so far.
	 */
	protected void dataDeal(String result) {

		JSONArray data;

		try {
			JSONObject obj = new JSONObject(result);
			if ("200".equals(obj.getString("code"))) {
				JSONObject jsonObj = obj.getJSONObject("result");

				 examDetailInfo = new ExamDetailInfo();
				if (jsonObj.has("examID")) {
					examDetailInfo.setExamID(jsonObj.getString("examID"));
				}
				if (jsonObj.has("examTitle")) {
					examDetailInfo.setExamTitle(jsonObj.getString("examTitle"));
				}
				if (jsonObj.has("examTime")) {
					examDetailInfo.setExamTime(jsonObj.getString("examTime"));
				}
				if (jsonObj.has("scoreType")) {
					examDetailInfo.setScoreType(jsonObj.getString("scoreType"));
				}
				if (jsonObj.has("creator")) {
					examDetailInfo.setCreator(jsonObj.getString("creator"));
				}
				if (jsonObj.has("isremark")) {
					examDetailInfo.setIsremark(jsonObj.getString("isremark"));
				}

				// scorecount is read only for type "1"; getJSONObject throws if that key is
				// missing, which ends parsing in the catch.
				if ("1".equals(examDetailInfo.getScoreType())) {
					JSONObject jsonObjChild = jsonObj
							.getJSONObject("scorecount");
					if (jsonObjChild.has("highScore")) {
						examDetailInfo.setHighScore(jsonObjChild
								.getString("highScore"));
					}
					if (jsonObjChild.has("lowScore")) {
						examDetailInfo.setLowScore(jsonObjChild
								.getString("lowScore"));
					}
					if (jsonObjChild.has("avgScore")) {
						examDetailInfo.setAvgScore(jsonObjChild
								.getString("avgScore"));
					}
				}

				// scores must be present, because getJSONArray throws otherwise. The score list is
				// set only when this array has at least one entry.
				data = jsonObj.getJSONArray("scores");
				if (data.length() != 0) {
					ArrayList<ExameSecondInfo> examScoreInfolist = new ArrayList<ExameSecondInfo>();
					for (int i = 0; i < data.length(); i++) {
						ExameSecondInfo examScoreInfo = new ExameSecondInfo();
						JSONObject serchlistitem = data.getJSONObject(i);
						// Each entry needs courseID, courseName and score. getString converts
						// numbers to text, so a score of 95 is stored as "95".
						examScoreInfo.setCourseID(serchlistitem
								.getString("courseID"));
						examScoreInfo.setCourseName(serchlistitem
								.getString("courseName"));
						examScoreInfo.setScore(serchlistitem.getString("score"));
						examScoreInfolist.add(examScoreInfo);
					}
					// The same list instance goes into the shared static field and into
					// examDetailInfo, so later changes to one show in the other.
					AppConstants.exameseconeinfo = examScoreInfolist;
					examDetailInfo.setExamScoreInfo(examScoreInfolist);
				}

			} else if ("218".equals(obj.getString("code"))) {
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG)
						.show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			} else if ("219".equals(obj.getString("code"))) {
				Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG)
						.show();
				UserLogoutUtil.logout(this);
				UserLogoutUtil.forwardLogin(this);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 创建Xutils_Http，不使用缓存
	private void createKjhttp() {
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
	}

	@Override
	protected void onDestroy() {
		// Set first, so a callback that fires during or after teardown sees it and skips
		// initdidView.
		destroyed = true;
		top_btn_return = null;
		v2title = null;
		high_score_title = null;
		low_score_title = null;
		normal_score_title = null;
		score_gridview = null;
		zhihuixuexi_layout = null;
		check_btn = null;
		relativeLayout1 = null;
		my_child_score_line = null;
		my_child_score_layout = null;
		my_child_name_layout = null;
		all_class_score_layout_line = null;
		all_class_score_layout = null;
		all_class_name_layout = null;
		// Swaps in an empty layout before calling super, so the old view tree is no longer the
		// content view.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

}
