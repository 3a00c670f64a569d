/*
 * Shows after-class course resources for one chosen day. The screen has a strip of the days in the
 * chosen month, a month picker, course and school filters, and a list of courses with their
 * resources. Each fetch builds a JSON request in getBackRoomByNet, runs it on a new thread, and
 * passes parsed course maps back to the main thread through handler, which replaces courseList and
 * the list adapter. The fields year, month, day, kjDate, gradeId, courseId and schoolType hold the
 * current selection and are read when a request is built, so they must be set before its thread
 * starts. Taps can filter the held data locally, start a video through DownloadPlayer, or open the
 * list, search or collection screens.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.gradeAndPressChoice.entity.Nj;
import com.bribetor.emp.adapter.EmpDaysAdapter;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.DoucumentResHttpCliet;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.ConvertUtil;
import com.bribetor.emp.util.DateUtil;
import com.bribetor.emp.util.DownloadPlayer;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.garmeren.emp.adapter.SubjectAdapter;
import com.garmeren.emp.entity.Day;
import com.garmeren.emp.view.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课后回向教室首页
 * 
 */
public class BackClassRoomActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView month_tv;
	private HorizontalListView days_hlv;
	private AlertDialog mDialog;
	private TextView course_btn_tv, school_btn_tv;
	private ListView back_class_lv; // 视频列表
	private BackClassListItemAdapter adapter;
	private LinearLayout course_btn_ll, school_btn_ll;
	private RelativeLayout search;
	private TextView backhome;
	private EmpDaysAdapter daysAdapter;


	/**
	 * day is the selected day of the month. setMonthAndDay clamps it to the month's length and
	 * uses it to mark the selected entry in list.
	 */
	private int year, month, day, subject;
	/**
	 * These are the request filters. gradeId comes from saved preferences, courseId is reset to
	 * empty when a day is tapped, schoolType is "0" or "1" and is sent as IsCustId, and kjDate is
	 * zero-padded year-month-day text such as year + "-03-05".
	 */
	private String gradeId = "", courseId = "", schoolType = "0", kjDate;
	/**
	 * jsonResult keeps the last raw response written by the worker thread, so
	 * getSubCourseByCourseId can parse it again without a new request. keyword is only ever
	 * cleared, in searchVideo.
	 */
	private String jsonResult = "", keyword;
	/**
	 * Only handler replaces this, on the main thread. showCourseChooseDialog reads it to build its
	 * choices and opens nothing while it is empty.
	 */
	private ArrayList<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>(); // 课程列表
	/**
	 * Both choice dialogs share this list. Each clears and refills it when it opens, and their
	 * item clicks index it by the tapped position.
	 */
	private ArrayList<Map<String, Object>> tempMapList = new ArrayList<Map<String, Object>>();
	/**
	 * Day entries for the shown month, shared by reference with daysAdapter and passed to
	 * BackClassRoomListActivity. setMonthAndDay clears and refills this same object, so the
	 * adapter keeps seeing current data.
	 */
	private ArrayList<Day> list = new ArrayList<Day>();
	private String[] subjects;
	/**
	 * Labels for the month picker. Index position stands for month position + 1.
	 */
	private String[] months = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月",
			"9月", "10月", "11月", "12月" };
	private TextView et_search;

	private ConvertUtil convertUtil;
	private MyLittleTools myLittleTools;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_back_classroom);
		CompleteQuit.getInstance().addActivity(this);
		inflater = LayoutInflater.from(this);
		// initView runs first because it may set schoolType to "1", and the first request reads
		// that field. initData then fills year, month, day and list before initAdapter binds list
		// and scrolls to day.
		initView();
		initData();
		initAdapter();
		// handler dismisses this dialog on whatever message the request sends back.
		LoadDialogView.createLoadingDialog(this, "亲~正在获取数据，请稍候...");
		new Thread(new getBackRoomByNet(gradeId, courseId, kjDate, schoolType))
				.start();
	}

	/**
	 * Builds the request body in the constructor, on the calling thread, from the values passed
	 * in. Its arguments are therefore fixed at creation, and later field changes don't affect a
	 * request already started. run() then posts to the server and reports SUCCESS, EMPTY or ERROR
	 * to handler.
	 */
	private class getBackRoomByNet implements Runnable {
		JSONObject cipherTextObj;

		public getBackRoomByNet(String gradeId, String courseId,
				String sendTime, String schoolType) {
			// Overwrites the shared myLittleTools field with a new instance on every request.
			myLittleTools = new MyLittleTools();
			cipherTextObj = new JSONObject();
			try {
				// A 32-character value from getCharAndNumr(32) plus a timestamp are sent with each
				// request.
				cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
				cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
				cipherTextObj.put("GradeId", gradeId);
				cipherTextObj.put("CourseId", courseId);
				cipherTextObj.put("ResourceType", "9");
				// Only logged-in users with system role "1" send CustId: empty when schoolType is
				// "1", otherwise the stored school id. Other users send no CustId key at all.
				if (GlobalVariables.IS_LOGIN
						&& "1".equals(GlobalVariables.userInfo
								.getSystemUserRole())) {
					if ("1".equals(schoolType)) {
						cipherTextObj.put("CustId", "");
					} else {
						cipherTextObj.put("CustId",
								GlobalVariables.JIAOXUEYUN_SCHOOL_ID);
					}

				}
				cipherTextObj.put("IsCustId", schoolType);
				cipherTextObj.put("Time", sendTime);
				cipherTextObj.put("IsPublic", "1");
				cipherTextObj.put("StatisticWords", "Praises");
				cipherTextObj.put("OrderByWords", "Praises");
				cipherTextObj.put("Num", "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			ArrayList<Map<String, Object>> courseList = new ArrayList<Map<String, Object>>();
			// A new list per request so results from an earlier day, month or school don't
			// pile up in the list shown on screen.
			jsonResult = DoucumentResHttpCliet
					.getPostMethod("/ecp/clientCourseWareService", cipherTextObj
							.toString(), "utf-8");
			// A null or empty response is reported as EMPTY, not ERROR.
			if (StringHelper.isNotNullOrEmpty(jsonResult)) {
				try {
					JSONObject jObject = new JSONObject(jsonResult);
					// If the response has no "Result" key, EMPTY is sent.
					if (jObject.has("Result")) {
						JSONArray jArray = jObject.getJSONArray("Result");
						if (jArray.length() > 0) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject courseJObj = jArray.getJSONObject(i);
								// Entries without CourseList are skipped and send no message.
								if (courseJObj.has("CourseList")) {
									JSONObject courseListObj = courseJObj
											.getJSONObject("CourseList");
									Map<String, Object> courseMap = new HashMap<String, Object>();
									String courseId = courseListObj
											.getString("CourseId");
									String courseName = courseListObj
											.getString("CourseName");
									courseMap.put("courseId", courseId);
									courseMap.put("courseName", courseName);
									// A course without ResList, or with an empty one, gets no
									// "detailList" key in its map.
									if (courseJObj.has("ResList")) {
										JSONArray jArr = courseJObj
												.getJSONArray("ResList");
										if (jArr.length() > 0) {
											List<Map<String, String>> detailList = new ArrayList<Map<String, String>>();
											for (int j = 0; j < jArr.length(); j++) {
												JSONObject detailJObj = jArr
														.getJSONObject(j);
												Map<String, String> detailMap = new HashMap<String, String>();
												// getString throws JSONException if any of these
												// keys is missing. That ends the whole parse and
												// posts ERROR, which clears the list even if earlier
												// courses were already posted.
												detailMap
														.put("ResId",
																detailJObj
																		.getString("ResId"));
												detailMap
														.put("ResName",
																detailJObj
																		.getString("ResName"));
												detailMap
														.put("CreateTime",
																detailJObj
																		.getString("CreateTime"));
												detailMap
														.put("IconUrl",
																detailJObj
																		.getString("IconUrl"));
												detailMap
														.put("FileUrl",
																detailJObj
																		.getString("FileUrl"));
												detailMap
														.put("ExtName",
																detailJObj
																		.getString("ExtName"));
												detailMap
														.put("ResSize",
																detailJObj
																		.getString("ResSize"));
												detailMap
														.put("ResourceType",
																detailJObj
																		.getString("ResourceType"));
												detailMap
														.put("Praises",
																detailJObj
																		.getString("Praises"));
												detailList.add(detailMap);
											}
											courseMap.put("detailList",
													detailList);
										}
									}
									courseList.add(courseMap);
									// Posted once per course added, each time with a copy of the
									// list, so the list view is rebuilt after every course.
									handler.sendMessage(handler.obtainMessage(
											SUCCESS, new ArrayList<Map<String, Object>>(courseList)));
								}
							}
							// Example: three entries, none with CourseList, post no SUCCESS and
							// exactly one EMPTY.
							if (courseList.isEmpty()) {
								handler.sendMessage(handler.obtainMessage(EMPTY));
							}
						} else {
							handler.sendMessage(handler
									.obtainMessage(EMPTY));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(EMPTY));
					}
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(ERROR));
				}
			} else {
				handler.sendMessage(handler.obtainMessage(EMPTY));
			}
		}
	}

	// 初始化控件
	private void initView() {
		month_tv = (TextView) findViewById(R.id.month_tv);
		days_hlv = (HorizontalListView) findViewById(R.id.days_hlv);
		DisplayMetrics dm = new DisplayMetrics(); 
		days_hlv.setDm(dm);
		month_tv.setOnClickListener(this);
		course_btn_tv = (TextView) findViewById(R.id.course_btn_tv);
		school_btn_tv = (TextView) findViewById(R.id.school_btn_tv);
		back_class_lv = (ListView) findViewById(R.id.back_class_lv);
		course_btn_ll = (LinearLayout) findViewById(R.id.course_btn_ll);
		course_btn_ll.setOnClickListener(this);
		school_btn_ll = (LinearLayout) findViewById(R.id.school_btn_ll);
		school_btn_ll.setOnClickListener(this);
		search = (RelativeLayout) findViewById(R.id.search);
		search.setOnClickListener(this);
		backhome = (TextView) findViewById(R.id.backhome);
		backhome.setOnClickListener(this);
		ImageButton top_btn_collection = (ImageButton) findViewById(R.id.top_btn_collection);
		top_btn_collection.setOnClickListener(this);
		ImageButton top_btn_search = (ImageButton) findViewById(R.id.top_btn_search);
		top_btn_search.setOnClickListener(this);
		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		et_search = (TextView) findViewById(R.id.et_search);
		// A logged-in role "1" user starts on the own-school filter, labelled "本校", with
		// schoolType "1", so the first request already has that filter.
		if (GlobalVariables.IS_LOGIN
				&& "1".equals(GlobalVariables.userInfo.getSystemUserRole())) {
			school_btn_tv.setText("本校");
			schoolType = "1";
		}
	}

	// 初始化当前年、月、日
	private void initData() {
		// Splits the current date on a space and then on "-", and takes the first three parts as
		// year, month and day. This relies on DateUtil giving a year-month-day form before any
		// time part.
		String[] times = DateUtil.getCurrentDate().split(" ")[0].split("-");
		year = Integer.parseInt(times[0]);
		month = Integer.parseInt(times[1]);
		day = Integer.parseInt(times[2]);
		month_tv.setText(month + "月");
		String monthString = "", dayString = "";
		// Zero-pads to two digits: month 3 becomes "03", month 11 stays "11".
		if (month > 9) {
			monthString = String.valueOf(month);
		} else {
			monthString = "0" + month;
		}
		if (day > 9) {
			dayString = String.valueOf(day);
		} else {
			dayString = "0" + day;
		}
		kjDate = year + "-" + monthString + "-" + dayString;
		Gson gson = new Gson();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"UserGradeDataFile", Context.MODE_PRIVATE);
		// The key is getPrefix() + "_UserGradeData", so each user type reads its own saved grade.
		// When logged out the prefix is empty and the key is "_UserGradeData".
		String jsonStr = sharedPreferences.getString(getPrefix() + "_"
				+ "UserGradeData", null);
		// Without a saved grade, gradeId stays "" and the request is sent with an empty GradeId.
		if (StringHelper.isNotNullOrEmpty(jsonStr)) {
			Nj defaultNj = gson.fromJson(jsonStr, Nj.class);
			gradeId = defaultNj.getId();
		}
		setMonthAndDay();
	}

	/**
	 * Chooses the per-user part of the preferences key. Role "1" teachers use the class code and
	 * role "1" parents the student code. Role "2" uses the user id, and any other case returns "".
	 */
	private String getPrefix() {
		String prefix = "";
		if (UserHelper.isLogin()) {
			if (UserHelper.getSystemUserRole().equals("1")) {
				if (UserHelper.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)) {
					prefix = GlobalVariables.CLASS_CODE;
				} else if (UserHelper.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) {
					prefix = GlobalVariables.STUDENT_CODE;
				}
			} else if (UserHelper.getSystemUserRole().equals("2")) {
				prefix = GlobalVariables.USER_ID;
			}
		}
		return prefix;
	}

	private void initAdapter() {
		daysAdapter = new EmpDaysAdapter(this, list);
		days_hlv.setAdapter(daysAdapter);
		// A tapped day becomes the only selected entry. The course filter resets, kjDate is
		// rebuilt from that Day, and a new request starts without a loading dialog.
		days_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 for (int i = 0; i < list.size(); i++) {
					if(i == arg2){
						list.get(i).setIsSelect(1);
					}else{
						list.get(i).setIsSelect(0);
					}
				 }
				courseId = "";
				 daysAdapter.notifyDataSetChanged();
				Day dayEntity = list.get(arg2);
				String month = "";
				if (dayEntity.getMonth() > 9) {
					month = String.valueOf(dayEntity.getMonth());
				} else {
					month = "0" + dayEntity.getMonth();
				}
				// The field day must be updated here, before the local String named day on the
				// next line hides it. After that line the name refers to the string.
				day = dayEntity.getDay();
				String day = "";
				if (dayEntity.getDay() > 9) {
					day = String.valueOf(dayEntity.getDay());
				} else {
					day = "0" + dayEntity.getDay();
				}
				kjDate = dayEntity.getYear() + "-" + month + "-" + day;
				new Thread(new getBackRoomByNet(gradeId, courseId,kjDate,schoolType)).start();
			}
		});
		// Positions are zero-based, so day 15 is at position 14.
		days_hlv.setSelection(day-1);
	}

	// 添加点击事件
	public void goToVideoList(View v) {
		// Acts only on course item views whose tag is a non-empty course id String. The bundle
		// carries the day list, course, date, current month and school filter.
		int id = v.getId();
		if (id == R.id.course_item_ll) {
			String courseId = (String) v.getTag();
			if (StringHelper.isNotNullOrEmpty(courseId)) {
				Intent intent = new Intent(this, BackClassRoomListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				bundle.putSerializable("courseId", courseId);
				bundle.putSerializable("kjDate", kjDate);
				bundle.putSerializable("currentMonth", month);
				bundle.putSerializable("schoolType", schoolType);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	public void playVideo(View v) {
		// The first and second video rows carry a map tag whose FileUrl and ResName are passed to
		// DownloadPlayer. A null tag only shows a toast.
		int id = v.getId();
		if (id == R.id.first_video_rl) {
			@SuppressWarnings("unchecked")
			Map<String, String> flvFirstMap = (Map<String, String>) v.getTag();
			if (flvFirstMap != null) {
				try {
					// This global flag blocks a second player or download while one is in
					// progress. This class clears it only when starting the player fails.
					if (!GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD) {
						GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = true;
						new DownloadPlayer(this,
								flvFirstMap.get("FileUrl"),
								flvFirstMap.get("ResName"));
					} else {
						Toast.makeText(this,
								"视频播放器正在后台下载中，请稍候...", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
					Toast.makeText(this, "未找到播放器路径~",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "所播放视频路径为空~",
						Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.second_video_rl) {
			@SuppressWarnings("unchecked")
			Map<String, String> flvSecondMap = (Map<String, String>) v.getTag();
			if (flvSecondMap != null) {
				try {
					if (!GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD) {
						GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = true;
						new DownloadPlayer(this,
								flvSecondMap.get("FileUrl"),
								flvSecondMap.get("ResName"));
					} else {
						Toast.makeText(this,
								"视频播放器正在后台下载中，请稍候...", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
					Toast.makeText(this, "未找到播放器路径~",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "所播放视频路径为空~",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.backhome:
			finish();
			break;
		case R.id.top_btn_search:
			searchVideo();
			break;
		case R.id.month_tv:
			startAlertDialog(1);
			break;
		case R.id.course_btn_ll:
			showCourseChooseDialog();
			break;
		// Needs a login and a role other than "2". showSchoolChooseDialog also requires role "1",
		// so users with any other role see no dialog.
		case R.id.school_btn_ll:
			if (GlobalVariables.IS_LOGIN
					&& !"2".equals(GlobalVariables.userInfo.getSystemUserRole())) {
				showSchoolChooseDialog();
			}
			break;
		// Unlike goToVideoList, this path sends no currentMonth or schoolType to the list screen.
		case R.id.course_item_ll:
			String courseId = (String) v.getTag();
			if (StringHelper.isNotNullOrEmpty(courseId)) {
				intent = new Intent(this, BackClassRoomListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				bundle.putSerializable("courseId", courseId);
				bundle.putSerializable("kjDate", kjDate);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		// Same play logic and shared flag as playVideo, reached through the click listener
		// instead.
		case R.id.first_video_rl:
			Map<String, String> flvFirstMap = (Map<String, String>) v.getTag();
			if (flvFirstMap != null) {
				try {
					if (!GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD) {
						GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = true;
						new DownloadPlayer(this,
								flvFirstMap.get("FileUrl"),
								flvFirstMap.get("ResName"));
					} else {
						Toast.makeText(this,
								"视频播放器正在后台下载中，请稍候...", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
					Toast.makeText(this, "未找到播放器路径~",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "所播放视频路径为空~",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.second_video_rl:
			Map<String, String> flvSecondMap = (Map<String, String>) v.getTag();
			if (flvSecondMap != null) {
				try {
					if (!GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD) {
						GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = true;
						new DownloadPlayer(this,
								flvSecondMap.get("FileUrl"),
								flvSecondMap.get("ResName"));
					} else {
						Toast.makeText(this,
								"视频播放器正在后台下载中，请稍候...", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
					Toast.makeText(this, "未找到播放器路径~",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "所播放视频路径为空~",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_search:
			String keyWord = et_search.getText().toString();
			if (StringHelper.isNotNullOrEmpty(keyWord)) {
				showToast("亲~请输入关键字进行查询！", Toast.LENGTH_SHORT);
			} else {
				intent = new Intent(this,
						BackClassRoomListActivity.class);
				// Opens the list screen with an empty courseId, so it is not tied to one course.
				// It also passes the day list, date, month, school filter and the typed text as
				// keyword.
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				bundle.putSerializable("courseId", "");
				bundle.putSerializable("kjDate", kjDate);
				bundle.putSerializable("currentMonth", month);
				bundle.putSerializable("schoolType", schoolType);
				bundle.putSerializable("keyword", keyWord);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.top_btn_collection:
			intent = new Intent(this,
					CollectionAndDownloadActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the search bar. Hiding it clears keyword and showing it clears the text box. A bar
	 * that is INVISIBLE matches neither branch and is left unchanged.
	 */
	private void searchVideo() {
		if (search.getVisibility() == View.VISIBLE) {
			search.setVisibility(View.GONE);
			keyword = null;
		} else if (search.getVisibility() == View.GONE) {
			search.setVisibility(View.VISIBLE);
			et_search.setText(null);
		}

	}

	/**
	 * Parses the last jsonResult again and keeps only courses whose CourseId equals courseTempId,
	 * rebuilding the list adapter on each match. With no match, or on a JSON error, the list view
	 * is left as it was. courseTempId must not be null because equals is called on it.
	 */
	private void getSubCourseByCourseId(String courseTempId) {
		ArrayList<Map<String, Object>> subCourseList = new ArrayList<Map<String, Object>>();
		if (StringHelper.isNotNullOrEmpty(jsonResult)) {
			try {
				JSONObject jObject = new JSONObject(jsonResult);
				if (jObject.has("Result")) {
					JSONArray jArray = jObject.getJSONArray("Result");
					if (jArray.length() > 0) {
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject courseJObj = jArray.getJSONObject(i);
							if (courseJObj.has("CourseList")) {
								JSONObject courseListObj = courseJObj
										.getJSONObject("CourseList");
								Map<String, Object> courseMap = new HashMap<String, Object>();
								String courseId = courseListObj
										.getString("CourseId");
								String courseName = courseListObj
										.getString("CourseName");
								if (courseTempId.equals(courseId)) {
									courseMap.put("courseId", courseId);
									courseMap.put("courseName", courseName);
									if (courseJObj.has("ResList")) {
										JSONArray jArr = courseJObj
												.getJSONArray("ResList");
										if (jArr.length() > 0) {
											List<Map<String, String>> detailList = new ArrayList<Map<String, String>>();
											for (int j = 0; j < jArr.length(); j++) {
												JSONObject detailJObj = jArr
														.getJSONObject(j);
												Map<String, String> detailMap = new HashMap<String, String>();
												detailMap
														.put("ResId",
																detailJObj
																		.getString("ResId"));
												detailMap
														.put("ResName",
																detailJObj
																		.getString("ResName"));
												detailMap
														.put("CreateTime",
																detailJObj
																		.getString("CreateTime"));
												detailMap
														.put("IconUrl",
																detailJObj
																		.getString("IconUrl"));
												detailMap
														.put("FileUrl",
																detailJObj
																		.getString("FileUrl"));
												detailMap
														.put("ExtName",
																detailJObj
																		.getString("ExtName"));
												detailMap
														.put("ResSize",
																detailJObj
																		.getString("ResSize"));
												detailMap
														.put("ResourceType",
																detailJObj
																		.getString("ResourceType"));
												detailMap
														.put("Praises",
																detailJObj
																		.getString("Praises"));
												detailList.add(detailMap);
											}
											courseMap.put("detailList",
													detailList);
										}
									}
									subCourseList.add(courseMap);
									adapter = new BackClassListItemAdapter(this,
											subCourseList);
									back_class_lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	private void showSchoolChooseDialog() {
		// tempMapList is rebuilt with exactly two rows, "1" own school and "0" other school, so a
		// row's position maps straight to its schoolId.
		if (tempMapList != null && tempMapList.size() > 0) {
			tempMapList.clear();
		}
		if (GlobalVariables.IS_LOGIN
				&& "1".equals(GlobalVariables.userInfo.getSystemUserRole())) {
			Map<String, Object> ownSchool = new HashMap<String, Object>();
			ownSchool.put("schoolId", "1");
			ownSchool.put("schoolName", "本校");
			tempMapList.add(ownSchool);
			
			Map<String, Object> otherSchool = new HashMap<String, Object>();
			otherSchool.put("schoolId", "0");
			otherSchool.put("schoolName", "他校");
			tempMapList.add(otherSchool);
			
			View view = inflater.inflate(R.layout.lh_subject_select, null);
			mDialog = new AlertDialog.Builder(this).create();
			mDialog.show();
			mDialog.setCancelable(true);
			Window window = mDialog.getWindow();
			window.setContentView(view);
			ListView listView = (ListView) view
					.findViewById(R.id.subject_listview);
			SchoolChooseAdapter chooseAdapter = new SchoolChooseAdapter(this,
					tempMapList);
			listView.setAdapter(chooseAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes tempMapList, which was just filled in the same order the
					// adapter shows.
					String schoolId = tempMapList.get(position)
							.get("schoolId").toString();

					school_btn_tv.setText(tempMapList.get(position)
							.get("schoolName").toString());

					LoadDialogView.createLoadingDialog(BackClassRoomActivity.this,
							"亲~正在获取数据，请稍候...");
					// The chosen id goes into this request and is stored in the schoolType
					// field for later requests.
					schoolType = schoolId;
					new Thread(new getBackRoomByNet(gradeId, courseId, kjDate,schoolId)).start();
					mDialog.dismiss();
				}
			});
		}
	}
	
	private void showCourseChooseDialog() {
		// Returns without a dialog when there are no courses. courseList is never null here,
		// because it starts as an empty list and every handler case sets a list.
		if(courseList != null && courseList.size() == 0){
			return;
		}
		View view = inflater.inflate(R.layout.lh_subject_select, null);
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setCancelable(true);
		Window window = mDialog.getWindow();
		window.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.subject_listview);
		if (tempMapList != null && tempMapList.size() > 0) {
			tempMapList.clear();
		}
		// Row 0 is a header with an empty courseId labelled "科目", so position n > 0 is courseList
		// entry n - 1.
		Map<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("courseId", "");
		tempMap.put("courseName", "科目");
		tempMapList.add(tempMap);
		tempMapList.addAll(courseList);
		CourseChooseAdapter chooseAdapter = new CourseChooseAdapter(this,
				tempMapList);
		listView.setAdapter(chooseAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tempCourseId = tempMapList.get(position).get("courseId")
						.toString();
				// The branch depends only on whether the tapped row's courseId is empty, and only
				// the header row has an empty id.
				if (StringHelper.isNotNullOrEmpty(tempCourseId)) {
					adapter = new BackClassListItemAdapter(
							BackClassRoomActivity.this, courseList);
					back_class_lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					course_btn_tv.setText("科目");
				} else {
					course_btn_tv.setText(tempMapList.get(position)
							.get("courseName").toString());
					getSubCourseByCourseId(tempCourseId);
				}
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 选择月份弹出框
	 */
	private void startAlertDialog(int flag) {
		View view = inflater.inflate(R.layout.lh_subject_select, null);
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(true);
		Window window = mDialog.getWindow();
		window.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.subject_listview);
		SubjectAdapter subjectAdapter = new SubjectAdapter(this, months);
		listView.setAdapter(subjectAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String monthString = months[position];
				month_tv.setText(monthString);
				// Example: position 2 gives month 3 and the padded text "03". The year is left
				// unchanged.
				if (position + 1 >= 10) {
					monthString = String.valueOf(position + 1);
				} else {
					monthString = "0" + (position + 1);
				}
				month = position + 1;
				// Rebuilds list for the new month and clamps day before kjDate is built. For
				// example, day 31 becomes 30 when April is chosen.
				setMonthAndDay();
				// setList is given the same list object that setMonthAndDay just refilled.
				daysAdapter.setList(list);
				daysAdapter.notifyDataSetChanged();
				String dayString = "";
				if (day >= 10) {
					dayString = String.valueOf(day);
				} else {
					dayString = "0" + day;
				}
				kjDate = String.valueOf(year) + "-" + monthString + "-"
						+ String.valueOf(dayString);
				LoadDialogView.createLoadingDialog(BackClassRoomActivity.this,
						"亲~正在获取数据，请稍候...");
				new Thread(new getBackRoomByNet(gradeId, courseId, kjDate,
						schoolType)).start();

				mDialog.dismiss();
			}
		});
	}

	/**
	 * 设置该月份有多少天
	 */
	private void setMonthAndDay() {
		// Clears in place rather than assigning a new list, because daysAdapter and the item click
		// listener hold this same object.
		list.clear();
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		List<String> list_big = Arrays.asList(months_big);
		List<String> list_little = Arrays.asList(months_little);
		int days = 0;
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month))) {
			days = 31;
		} else if (list_little.contains(String.valueOf(month))) {
			days = 30;
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
				days = 29;
			else
				days = 28;
		}
		// Keeps the selected day inside the month, for example 30 becomes 28 or 29 in February.
		if (day > days) {
			day = days;
		}
		// 将一个月中的每一天添加入list中，选中当前的日
		for (int i = 1; i <= days; i++) {
			Day dayEntity = new Day();
			dayEntity.setYear(year);
			dayEntity.setMonth(month);
			dayEntity.setDay(i);
			if (i == day) {
				dayEntity.setIsSelect(1);
			} else {
				dayEntity.setIsSelect(0);
			}
			list.add(dayEntity);
		}
	}
	/**
	 * Message codes sent from the worker thread to handler.
	 */
	private final int SUCCESS = 100, ERROR = 200, EMPTY = 300;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * touch views. It dismisses the loading dialog on every message, including each per-course
	 * SUCCESS.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case SUCCESS:
				// A copy of the worker's list; it becomes courseList here on the main thread.
				ArrayList<Map<String, Object>> tempList = (ArrayList<Map<String, Object>>) msg.obj;
				courseList = tempList;
				adapter = new BackClassListItemAdapter(BackClassRoomActivity.this, tempList);
				back_class_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case ERROR: // 服务器异常或返回数据异常
				// ERROR and EMPTY both remove the list adapter and reset courseList to empty,
				// which also stops the course dialog from opening.
				adapter = null;
				courseList = new ArrayList<Map<String, Object>>();
				back_class_lv.setAdapter(adapter);
				Toast.makeText(BackClassRoomActivity.this,"亲~数据获取异常，请退出重试！", Toast.LENGTH_SHORT).show();
				break;
			case EMPTY: // 返回的为空
				adapter = null;
				courseList = new ArrayList<Map<String, Object>>();
				back_class_lv.setAdapter(adapter);
				Toast.makeText(BackClassRoomActivity.this,"亲~暂无数据！", Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking for this screen. onPause ends it with the same page name, so the
		// two calls stay paired.
		MobclickAgent.onPageStart("BackClassRoomActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BackClassRoomActivity");
		MobclickAgent.onPause(this);
	}
}
