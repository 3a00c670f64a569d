/*
 * Shows a list of courseware grouped by subject for one date, fetched from a server on a
 * background thread. When the view is created it reads today's date and a stored grade. A
 * getBackRoomByNet worker then posts the JSON request, parses the Result array into one map per
 * subject, and sends SUCCESS, EMPTY or ERROR messages to the handler, which updates the list on
 * the main thread. The raw response is kept in jsonResult, so a subject filter can re-parse it
 * without another request. The subject and school pickers share one dialog layout and the
 * tempMapList rows; picking a school or calling refresh starts a new fetch.
 */
package com.bribetor.emp.activity.syncStudy;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.backClassroom.BackClassListItemAdapter;
import com.bribetor.emp.activity.backClassroom.BackClassRoomListActivity;
import com.bribetor.emp.activity.backClassroom.CollectionAndDownloadActivity;
import com.bribetor.emp.activity.backClassroom.CourseChooseAdapter;
import com.bribetor.emp.activity.backClassroom.SchoolChooseAdapter;
import com.bribetor.emp.activity.gradeAndPressChoice.entity.Nj;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.DoucumentResHttpCliet;
import com.bribetor.emp.util.DateUtil;
import com.bribetor.emp.util.MyLittleTools;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.garmeren.emp.entity.Day;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackClassRoomFragment extends Fragment implements
		View.OnClickListener {

	private LinearLayout course_btn_ll;		//科目选择
	private LinearLayout school_btn_ll;		//学校选择
	private TextView course_btn_tv;
	private TextView school_btn_tv;
	private ListView back_class_lv;
	private MyLittleTools myLittleTools;
	/**
	 * Stays empty unless a grade was saved in preferences under the current user prefix; it is
	 * sent as GradeId.
	 */
	private String gradeId = "";
	/**
	 * Never reassigned in this class, since the courseId names in onClick and the parsers are
	 * locals, so every request sends an empty CourseId.
	 */
	private String courseId = "";
	private String schoolType = "0";		//取值0:他校课程。取值1:本校课程

	private int year,month,day;
	/**
	 * Date sent as Time, in year-month-day form with a zero-padded month and day; refresh replaces
	 * it with the caller's string.
	 */
	private String kjDate;
	private LayoutInflater inflater;
	private AlertDialog mDialog;
	/**
	 * Raw response body, written by the worker thread and read later by getSubCourseByCourseId on
	 * the main thread; it stays empty until the first request returns.
	 */
	private String jsonResult = "";

	/**
	 * Latest full parse result; showCourseChooseDialog treats an empty list as no videos for the
	 * day.
	 */
	private ArrayList<Map<String,Object>> courseList = new ArrayList<Map<String,Object>>();
	/**
	 * Row data for whichever picker dialog is open; both dialogs clear and refill it, and their
	 * click handlers index it by list position.
	 */
	private ArrayList<Map<String,Object>> tempMapList = new ArrayList<Map<String,Object>>();
	/**
	 * Days of the current month built by setMonthAndDay and passed to BackClassRoomListActivity
	 * under "list".
	 */
	private ArrayList<Day> list = new ArrayList<Day>();
	/**
	 * Message codes the worker sends to handler; a message with any other what is ignored.
	 */
	private final int SUCCESS = 100;
	private final int ERROR = 200;
	private final int EMPTY = 300;
	/**
	 * Backing list of the adapter created in onCreateView; it is refilled in place rather than
	 * replaced, so notifyDataSetChanged sees the new rows.
	 */
	private ArrayList<Map<String,Object>> tempDataList = new ArrayList<Map<String,Object>>();
	private BackClassListItemAdapter adapter;

	public static final String TAG = BackClassRoomFragment.class.getName();
	View rootView;
	FragmentManager fragmentManager;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; the worker posts here so that views are only touched there. Every message
	 * first dismisses the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case SUCCESS:
				// msg.obj is a copy of the worker's list; it becomes courseList here. Its contents
				// are copied into tempDataList, the list the adapter was built over, so
				// notifyDataSetChanged can show the new rows.
				tempDataList.clear();
				ArrayList<Map<String, Object>> tempList = (ArrayList<Map<String, Object>>)msg.obj;
				courseList = tempList;
				tempDataList.addAll(tempList);
				back_class_lv.setAdapter(adapter);
				if (adapter == null) {
					adapter = new BackClassListItemAdapter(getActivity(), tempDataList);
					back_class_lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case ERROR:
				// ERROR and EMPTY both clear the rows, reset courseList to empty and null the
				// adapter, so the next SUCCESS builds a fresh adapter over tempDataList.
				tempDataList.clear();
				courseList = new ArrayList<Map<String, Object>>();
				adapter = null;
				back_class_lv.setAdapter(adapter);
				Toast.makeText(getActivity(), "亲~数据获取异常，请退出重试！", Toast.LENGTH_SHORT).show();
				break;
			case EMPTY:
				tempDataList.clear();
				courseList = new ArrayList<Map<String, Object>>();
				adapter = null;
				back_class_lv.setAdapter(adapter);
				Toast.makeText(getActivity(), "亲~暂无数据！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ww_back_classroom_fragment,container, false);
		fragmentManager = getFragmentManager(); // support-v4 r7 has no child fragment manager; the field is not read

		// Kept for the picker dialogs, which inflate their layout with it.
		this.inflater = LayoutInflater.from(getActivity());
		// initView runs first because it may switch schoolType to "1" for role "1" users, and
		// initData sets kjDate and gradeId; the request built below reads all three.
		initView();
		initData();
		LoadDialogView.createLoadingDialog(getActivity(),
				"亲~正在获取数据，请稍候...");
		// Created before the fetch starts, so the first SUCCESS message takes the
		// notifyDataSetChanged branch.
		adapter = new BackClassListItemAdapter(getActivity(), tempDataList);
		try {
			// The worker constructor declares JSONException while building its request, hence the
			// try.
			new Thread(new getBackRoomByNet(gradeId, courseId, kjDate, schoolType)).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void initView() {
		course_btn_tv = (TextView)rootView.findViewById(R.id.course_btn_tv);
		school_btn_tv = (TextView)rootView.findViewById(R.id.school_btn_tv);
		back_class_lv = (ListView)rootView.findViewById(R.id.back_class_lv);
		course_btn_ll = (LinearLayout)rootView.findViewById(R.id.course_btn_ll);
		course_btn_ll.setOnClickListener(this);
		school_btn_ll = (LinearLayout)rootView.findViewById(R.id.school_btn_ll);
		school_btn_ll.setOnClickListener(this);

		// Role "1" users start on own-school videos, and the global copy records that choice.
		if (GlobalVariables.IS_LOGIN && GlobalVariables.userInfo != null 
				&& "1".equals(GlobalVariables.userInfo.getSystemUserRole())) {
			school_btn_tv.setText("本校视频");
			schoolType = "1";
			GlobalVariables.backClassSchoolType = "1";
		}
	}

	private void initData() {
		// Takes the part before the first space and splits it on '-', expecting year, month and
		// day in that order; for example, month 3 and day 12 give a kjDate ending in "-03-12".
		String[] times = DateUtil.getCurrentDate().split(" ")[0].split("-");
		year = Integer.parseInt(times[0]);
		month = Integer.parseInt(times[1]);
		day = Integer.parseInt(times[2]);
		String monthString = "";
		String dayString = "";
		if (month>9) {
			monthString = String.valueOf(month);
		} else {
			monthString = "0" + month;
		}
		if (day>9) {
			dayString = String.valueOf(day);
		} else {
			dayString = "0" + day;
		}
		kjDate = year + "-" + monthString + "-" + dayString; 

		Gson gson = new Gson();
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserGradeDataFile",
				getActivity().MODE_PRIVATE);
		// The key is the user prefix plus "_UserGradeData", so with an empty prefix it is just
		// "_UserGradeData"; a missing entry leaves gradeId empty.
		String jsonStr = sharedPreferences.getString(getPrefix() + "_"
				+ "UserGradeData", null);
		if (StringHelper.isNotNullOrEmpty(jsonStr)) {
			Nj defaultGrade = gson.fromJson(jsonStr, Nj.class);
			gradeId = defaultGrade.getId();
		}
		// Needs year, month and day to be set first.
		setMonthAndDay();
	}

	/**
	 * 前缀
	 */
	private  String getPrefix(){
		// Picks the key prefix by role: system role "1" uses the class code for teachers and the
		// student code for parents, and role "2" uses the user id; every other case, including not
		// logged in, returns empty.
		String prefix = "";
		if(UserHelper.isLogin()){
			if(UserHelper.getSystemUserRole().equals("1")){
				if(UserHelper.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)){
					prefix = GlobalVariables.CLASS_CODE;
				}else if(UserHelper.getRoleId().equals(AppConstants.USER_ROLE_PARENT)){
					prefix = GlobalVariables.STUDENT_CODE;
				}
			}else if(UserHelper.getSystemUserRole().equals("2")){
				prefix = GlobalVariables.USER_ID;
			}
		}
		return prefix;
	}

	/**
	 * In this file only the two picker buttons are given this listener.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_btn_collection :
			Intent it = new Intent(getActivity(), CollectionAndDownloadActivity.class);
			startActivity(it);
			break;
		case R.id.course_btn_ll :		//点击课程选择按钮弹出课程科目框
			showCourseChooseDialog();
			break;
		case R.id.school_btn_ll:		//点击学校选择按钮弹出学校选择框
			//如果未登录则什么都不做
			if (GlobalVariables.IS_LOGIN) {
				// Role "2" users get no picker, and showSchoolChooseDialog itself only fills rows
				// for role "1".
				if (!"2".equals(GlobalVariables.userInfo.getSystemUserRole())) {
					showSchoolChooseDialog();				
				}
			}
			break;
		case R.id.course_item_ll:
			// The clicked row's tag carries the course id; an empty or missing tag opens nothing.
			String courseId = (String)v.getTag();
			if (StringHelper.isNotNullOrEmpty(courseId)) {
				Intent intent = new Intent(getActivity(), BackClassRoomListActivity.class);
				Bundle bundle = new Bundle();
				// The list activity receives the month's Day list, the course id and kjDate.
				bundle.putSerializable("list",list);
				bundle.putSerializable("courseId",courseId);
				bundle.putSerializable("kjDate",kjDate);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default :
			break;
		}
	}

	/**
	 * 通过课程Id获取资源
	 * @param courseTempId	课程Id
	 */
	private void getSubCourseByCourseId(String courseTempId) {
		// Re-parses the cached jsonResult instead of fetching again, keeping only Result items
		// whose CourseList.CourseId equals courseTempId. Each match is parsed as in the worker,
		// and the list is rebound to a new adapter over the matches so far. With no cached
		// response or no match, the list view is left unchanged; a JSON error is printed and
		// parsing stops at that point.
		ArrayList<Map<String,Object>> subCourseList = new ArrayList<Map<String,Object>>();
		if (StringHelper.isNotNullOrEmpty(jsonResult)) {
			JSONObject jObject;
			try {
				jObject = new JSONObject(jsonResult);
				if (jObject.has("Result")) {
					JSONArray jArray = jObject.getJSONArray("Result");
					//解析课程科目及资源列表
					if (jArray.length()>0) {
						for (int i=0;i<jArray.length();i++) {
							JSONObject courseJObj = jArray.getJSONObject(i);
							if (courseJObj.has("CourseList")) {
								JSONObject courseListObj = courseJObj.getJSONObject("CourseList");
								Map<String,Object> courseMap = new HashMap<String,Object>();				//放一个课程科目
								String courseId = courseListObj.getString("CourseId");
								String courseName = courseListObj.getString("CourseName");
								if (courseTempId.equals(courseId)) {
									courseMap.put("courseId", courseId);
									courseMap.put("courseName", courseName);
									//解析资源列表
									if (courseJObj.has("ResList")) {
										JSONArray jArr = courseJObj.getJSONArray("ResList");
										if (jArr.length()>0) {
											// Built only when ResList is non-empty; otherwise the
											// course map has no detailList key.
											List<Map<String,String>> detailList = new ArrayList<Map<String,String>>();
											for (int j=0;j<jArr.length();j++) {
												JSONObject detailJObj = jArr.getJSONObject(j);
												Map<String,String> detailMap = new HashMap<String,String>();
												detailMap.put("ResId", detailJObj.getString("ResId"));
												detailMap.put("ResName", detailJObj.getString("ResName"));
												detailMap.put("CreateTime", detailJObj.getString("CreateTime"));
												detailMap.put("IconUrl", detailJObj.getString("IconUrl"));
												detailMap.put("FileUrl", detailJObj.getString("FileUrl"));
												detailMap.put("ExtName", detailJObj.getString("ExtName"));
												detailMap.put("ResSize", detailJObj.getString("ResSize"));
												detailMap.put("ResourceType", detailJObj.getString("ResourceType"));
												detailMap.put("Praises", detailJObj.getString("Praises"));
												detailList.add(detailMap);
											}
											courseMap.put("detailList", detailList);
										}
									}
									subCourseList.add(courseMap);

									//将资源list传到adpter里面
									adapter = new BackClassListItemAdapter(getActivity(), subCourseList);
									back_class_lv.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 选择学校
	 */
	private void showSchoolChooseDialog() {
		// Cleared before refilling so that rows left by the subject picker don't mix in.
		if (tempMapList != null && tempMapList.size() >0 ) {
			tempMapList.clear();
		}
		if (GlobalVariables.IS_LOGIN && "1".equals(GlobalVariables.userInfo.getSystemUserRole())) {
			Map<String,Object> tempMap1 = new HashMap<String,Object>();
			// "1" and "0" are the schoolType values sent as IsCustId.
			tempMap1.put("schoolId", "1");
			tempMap1.put("schoolName", "本校视频");
			tempMapList.add(tempMap1);
			Map<String,Object> tempMap2 = new HashMap<String,Object>();
			tempMap2.put("schoolId", "0");
			tempMap2.put("schoolName", "他校视频");
			tempMapList.add(tempMap2);

			View view = inflater.inflate(R.layout.lh_subject_select, null);
			mDialog = new AlertDialog.Builder(getActivity()).create();
			mDialog.show();
			mDialog.setCancelable(true);

			Window window = mDialog.getWindow();
			window.setContentView(view);

			ListView listView = (ListView) view
					.findViewById(R.id.subject_listview);
			SchoolChooseAdapter chooseAdapter = new SchoolChooseAdapter(getActivity(), tempMapList);
			listView.setAdapter(chooseAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes tempMapList, which this dialog filled with the two rows
					// above.
					String chosenSchoolType = tempMapList.get(position).get("schoolId").toString();
					school_btn_tv.setText(tempMapList.get(position).get("schoolName").toString());
					GlobalVariables.backClassSchoolType = chosenSchoolType;
					schoolType = chosenSchoolType;
					LoadDialogView.createLoadingDialog(getActivity(), "亲~正在获取数据，请稍候...");
					try {
						// Refetches with the current grade, course and date; the new school type
						// is passed directly and also stored in schoolType for later refreshes.
						new Thread(new getBackRoomByNet(gradeId, courseId, kjDate, chosenSchoolType)).start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mDialog.dismiss();
				}
			});
		} 
	}

	/**
	 * 科目选择
	 */
	private void showCourseChooseDialog() {
		// courseList is empty after an EMPTY or ERROR message or before the first reply, so there
		// are no subjects to choose.
		if (courseList != null && courseList.size() ==0) {
			Toast.makeText(getActivity(), "亲，今天没视频信息哦！", Toast.LENGTH_LONG).show();
		} else {
			View view = inflater.inflate(R.layout.lh_subject_select, null);
			mDialog = new AlertDialog.Builder(getActivity()).create();
			mDialog.show();
			mDialog.setCancelable(true);

			Window window = mDialog.getWindow();
			window.setContentView(view);

			ListView listView = (ListView) view
					.findViewById(R.id.subject_listview);

			if (tempMapList != null && tempMapList.size() > 0) {
				tempMapList.clear();
			}
			// Row 0 is a placeholder with an empty courseId, so list positions run one ahead of
			// courseList indexes.
			Map<String,Object> tempMap = new HashMap<String,Object>();
			tempMap.put("courseId", "");
			tempMap.put("courseName", "科目");
			tempMapList.add(tempMap);
			tempMapList.addAll(courseList);
			CourseChooseAdapter chooseAdapter = new CourseChooseAdapter(getActivity(), tempMapList);
			listView.setAdapter(chooseAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String tempCourseId = tempMapList.get(position).get("courseId").toString();
					if (StringHelper.isNotNullOrEmpty(tempCourseId)) {
						adapter = new BackClassListItemAdapter(getActivity(), courseList);
						back_class_lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						course_btn_tv.setText("选择科目");
					} else {
						course_btn_tv.setText(tempMapList.get(position).get("courseName").toString());
						getSubCourseByCourseId(tempCourseId);
					}
					mDialog.dismiss();
				}
			});
		} 
	}

	/**
	 * 将当前应用显示的月份天数存入list
	 */
	private void setMonthAndDay() {
		list.clear();
		int days = 0;
		// Month numbers are compared as strings against these lists, and a month in neither list
		// is treated as February.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		List<String> list_big = Arrays.asList(months_big);
		List<String> list_little = Arrays.asList(months_little);

		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month))) {
			days = 31;
		} else if (list_little.contains(String.valueOf(month))) {
			days = 30;
		} else {
			// 闰年
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
		}
		// Clamps day to the month length so that one Day is still marked selected.
		if (day > days) {
			day = days;
		}

		// One Day for each date from 1 to days, all in the current year and month.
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

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Public entry point for a new date string, which is stored in kjDate before fetching with the
	 * current grade, course and school type; any exception is printed and no thread is started.
	 */
	public void refresh(String date) {
		try {
			kjDate = date;
			LoadDialogView.createLoadingDialog(getActivity(),
					"亲~正在获取数据，请稍候...");
			new Thread(new getBackRoomByNet(gradeId, courseId, kjDate, schoolType)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据网络获取精品课资源
	 */
	private class getBackRoomByNet implements Runnable {
		/**
		 * Request body built once in the constructor and posted as a string in run.
		 */
		JSONObject cipherTextObj;
		
		public getBackRoomByNet(String gradeId,String courseId,String time,String isCustId) throws JSONException{
			// Also replaces the outer myLittleTools field.
			myLittleTools = new MyLittleTools();
			cipherTextObj = new JSONObject();
			// A 32-character value from getCharAndNumr plus a timestamp.
			cipherTextObj.put("StreamingNo", myLittleTools.getCharAndNumr(32));
			cipherTextObj.put("TimeStamp", myLittleTools.getTimeStamp());
			cipherTextObj.put("GradeId", gradeId);
			cipherTextObj.put("CourseId", courseId);					
			cipherTextObj.put("ResourceType", "9");
			//判断用户是否登录
			if (GlobalVariables.IS_LOGIN) {
				//系统角色为1时传用户账号
				if ("1".equals(GlobalVariables.userInfo.getSystemUserRole())) {
					cipherTextObj.put("UserAccount", GlobalVariables.userInfo.getAccount());
				}
			}
			// isCustId carries the school type, "0" or "1".
			cipherTextObj.put("IsCustId", isCustId);
			cipherTextObj.put("Time", time);
			cipherTextObj.put("IsPublic", "1");
			cipherTextObj.put("StatisticWords", "Praises");
			cipherTextObj.put("OrderByWords", "Praises");
			cipherTextObj.put("Num", "2");
		}
		
		@Override
		public void run() {
			// A new list per request; the handler is handed a copy of it, which becomes courseList
			// on the main thread.
			ArrayList<Map<String,Object>> courseList = new ArrayList<Map<String,Object>>();
			// Runs on the worker thread; the blocking POST result is stored in the shared
			// jsonResult field.
			jsonResult = DoucumentResHttpCliet
					.getPostMethod("/ecp/clientCourseWareService", cipherTextObj.toString(), "utf-8");
			if (StringHelper.isNotNullOrEmpty(jsonResult)) {
				try {
					JSONObject jObject = new JSONObject(jsonResult);
					if (jObject.has("Result")) {
						JSONArray jArray = jObject.getJSONArray("Result");
						//解析课程科目及资源列表
						if (jArray.length()>0) {
							for (int i=0;i<jArray.length();i++) {
								JSONObject courseJObj = jArray.getJSONObject(i);
								if (courseJObj.has("CourseList")) {
									JSONObject courseListObj = courseJObj.getJSONObject("CourseList");
									Map<String,Object> courseMap = new HashMap<String,Object>();				//放一个课程科目
									String courseId = courseListObj.getString("CourseId");
									String courseName = courseListObj.getString("CourseName");
									courseMap.put("courseId", courseId);
									courseMap.put("courseName", courseName);
									//解析资源列表
									if (courseJObj.has("ResList")) {
										JSONArray jArr = courseJObj.getJSONArray("ResList");
										if (jArr.length()>0) {
											List<Map<String,String>> detailList = new ArrayList<Map<String,String>>();
											for (int j=0;j<jArr.length();j++) {
												JSONObject detailJObj = jArr.getJSONObject(j);
												Map<String,String> detailMap = new HashMap<String,String>();
												detailMap.put("ResId", detailJObj.getString("ResId"));
												detailMap.put("ResName", detailJObj.getString("ResName"));
												detailMap.put("CreateTime", detailJObj.getString("CreateTime"));
												detailMap.put("IconUrl", detailJObj.getString("IconUrl"));
												detailMap.put("FileUrl", detailJObj.getString("FileUrl"));
												detailMap.put("ExtName", detailJObj.getString("ExtName"));
												detailMap.put("ResSize", detailJObj.getString("ResSize"));
												detailMap.put("ResourceType", detailJObj.getString("ResourceType"));
												detailMap.put("Praises", detailJObj.getString("Praises"));
												detailList.add(detailMap);
											}
											courseMap.put("detailList", detailList);
										}
									}
									courseList.add(courseMap);
									//将资源list传到adpter里面
									handler.sendMessage(handler.obtainMessage(SUCCESS, new ArrayList<Map<String,Object>>(courseList)));
								}
							}
							// Reached when Result was non-empty but no item had a CourseList.
							if (courseList.isEmpty()) {
								handler.sendMessage(handler.obtainMessage(EMPTY));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(EMPTY));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(EMPTY));
					}
				} catch (Exception e) {
					// Any exception, such as getString meeting a missing key, sends ERROR; rows
					// already delivered by earlier SUCCESS messages are then cleared by the ERROR
					// case.
					handler.sendMessage(handler.obtainMessage(ERROR));
				}
			} else {
				// When isNotNullOrEmpty rejects the response, EMPTY is sent rather than ERROR.
				handler.sendMessage(handler.obtainMessage(EMPTY));
			}
		}
	}

}
