/*
 * Shows one class's daily student attendance records for a chosen date, as a paged list with
 * pull-down refresh and pull-up loading. Intent extras supply the date, class, type and time type,
 * and the date is kept as year, month and day fields that getAttendanceDate turns into a padded
 * yyyy-MM-dd string for the title and every request. initData sends a GET for the current page,
 * dataDeal appends the parsed rows to the list shared with the adapter and advances the page, and
 * the adapter is then redrawn. Pull-down and picking a new date clear the list and restart at page
 * one, while a request counter discards responses from superseded requests. Tapping a row opens
 * the detail screen for that student.
 */
package com.bribetor.emp.activity.saftyManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.SafePointStudentAdapter;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.main.handmark.pulltorefresh.library.PullToRefreshBase;
import com.main.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafePointStudentListActivity extends Activity {
	private PullToRefreshListView listView;
	private SafePointStudentAdapter adapter;
	/**
	 * Next page to request: reset to 1 on pull-down and on date change, and advanced only by
	 * dataDeal when a non-empty page arrives.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Rows shared by reference with the adapter; each map holds string values keyed by the
	 * response field names, so clearing or appending here plus notifyDataSetChanged is how the
	 * screen updates.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	Handler handler = new Handler();
	private CurrentUserInfo userInfo = CurrentUserInfo.getInstance();
	private String currTime = "";
	private String classId = "";
	private String type = "";
	private String timeType = "";
	private ImageView returnBtn;
	private ImageView calendarBtn;
	private DatePickerDialog dpd;
	private TextView title;
	private Calendar calendar;
	private Activity activity;
	private LinearLayout no_data_ll;

	private HttpUtils http;
	/**
	 * Blocks a second pull-up load while one is pending; it is cleared by whichever callback
	 * matches the latest request.
	 */
	private boolean isLoading = false;
	/**
	 * Incremented per request; each callback compares the value it captured, so if a pull-up sends
	 * request 3 and a pull-down then sends 4, the late reply to 3 is ignored.
	 */
	private int requestSeq = 0;
	/**
	 * Zero means no date has been set yet (checked in initDateDialog); month is 0-based as in
	 * Calendar.
	 */
	private int year = 0;
	private int month;
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_attendance_teacher_student_list);
		activity = this;
		ProgressDialog.showDialog(activity, "正在加载中，请稍候...");
		http = new HttpUtils();
		// A cache size of zero stops xUtils from answering repeated GETs from its cache, so each
		// load reaches the server.
		http.configHttpCacheSize(0); // 设置缓存
		calendar = Calendar.getInstance();
		// initExtra must run first: initView puts currTime in the title and initDateDialog opens
		// on year, month and day.
		initExtra();
		initView(); // 初始化view
		initDateDialog();
		initData(); // 初始化数据

	}

	/**
	 * 读取传入参数并初始化日期
	 */
	private void initExtra() {
		currTime = this.getIntent().getStringExtra("currTime");
		type = this.getIntent().getStringExtra("type");
		classId = this.getIntent().getStringExtra("classId");
		timeType = this.getIntent().getStringExtra("timeType");

		// The text date is split on '-' into three numbers; its month is 1-based, so text month 03
		// becomes Calendar month 2 after the subtraction below, and a string with fewer than three
		// parts throws here.
		if (!StringUtils.isEmpty(currTime)) {
			String yearT = currTime.split("-")[0];
			String monthT = currTime.split("-")[1];
			String dayT = currTime.split("-")[2];
			year = Integer.parseInt(yearT);
			month = Integer.parseInt(monthT);
			day = Integer.parseInt(dayT);
			month = month - 1;
		} else {

			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			// With no date passed, today is used and currTime is rebuilt in padded form for the
			// title.
			currTime = getAttendanceDate();

		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {

		title = (TextView) this.findViewById(R.id.top_name);
		title.setText(currTime + "平安点到");
		calendarBtn = (ImageView) this.findViewById(R.id.calendarBtn);
		calendarBtn.setOnClickListener(new myOnClickListener());
		returnBtn = (ImageView) this.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new myOnClickListener());
		no_data_ll = (LinearLayout) this.findViewById(R.id.no_data_ll);
		listView = (PullToRefreshListView) this.findViewById(R.id.listview);
		// BOTH turns on pull-down refresh and pull-up paging, handled in onRefresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		onRefresh();
	}

	private void initDateDialog() {

		if (year == 0) {

			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);

		}
		// No date-set listener is given; the chosen date is read from the picker in the positive
		// button handler instead.
		dpd = new DatePickerDialog(activity, null, year, month, day);
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				// getDatePicker needs API 11, hence the NewApi suppression.
				DatePicker datePicker = dpd.getDatePicker();
				year = datePicker.getYear();
				month = datePicker.getMonth();
				day = datePicker.getDayOfMonth();
				// The list is emptied and the page reset before reloading, so the new date's rows
				// replace the old ones instead of being appended.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				title.setText(getAttendanceDate() + "日平安点到");
				ProgressDialog.showDialog(activity, "正在加载中，请稍候...");
				pageNum = 1;
				initData();

			}
		});
		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dpd.setTitle("请选择考勤日期");

	}

	/**
	 * 刷新
	 */
	private void onRefresh() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				list.clear();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				initData(); // 初始化数据

			}

			// 上拉加载数据
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down has no such guard; an overlapping pull-down relies on the request
				// counter to drop the older reply.
				if (isLoading) {

				} else {
					isLoading = true;
					initData(); // 初始化数据
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()

		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The pull-to-refresh list puts a header at position 0 of the inner ListView, so
				// data rows start at position 1.
				Map<String, Object> attendanceInfo = list.get(position - 1);

				Intent it = new Intent(SafePointStudentListActivity.this, SafePointStudentActivity.class);
				it.putExtra("studentId", attendanceInfo.get("studentID").toString());
				it.putExtra("studentName", attendanceInfo.get("name").toString());
				startActivity(it);

			}
		});

	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		StringBuffer sb = new StringBuffer();
		// The query carries pageNum and getAttendanceDate, so the picked date and the current page
		// decide what is fetched.
		String url = sb.append(CommonURL.JAVA_INTERFACE_COMMON + "attendances/getDetailClassAttendanceV5?")
				.append("usersId=" + userInfo.getUserId(this))// 当前用户ID
				.append("&roleId=" + userInfo.getRoleId(this))// 用户角色
				.append("&pageSize=" + pageSize)// 每页条数
				.append("&pageNum=" + pageNum)// 当前目标页码
				.append("&areaCode=" + userInfo.getProvinceCode(this))// 用户所属省份编码
				.append("&currTime=" + getAttendanceDate())// 查询日期 格式：yyyy-mm-dd
				.append("&classId=" + this.classId)// 班级ID
				.append("&type=" + type)
				.append("&timeType=" + this.timeType).toString();

		http.configHttpCacheSize(0); // 设置缓存
		final int seq = ++requestSeq;
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Stale replies are dropped, and so are replies after onDestroy, which nulls
				// listView.
				if (seq != requestSeq || listView == null) {
					return;
				}
				ProgressDialog.disLoadingDialog();
				isLoading = false;
				listView.onRefreshComplete();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (seq != requestSeq || listView == null) {
					return;
				}
				ProgressDialog.disLoadingDialog();
				isLoading = false;
				listView.onRefreshComplete();
				String t = responseInfo.result;
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject obj = new JSONObject(t);
						if (obj.has("code")) {
							// Codes 218 and 219 both show the server message, log out and go to
							// login; 200 loads data; any other code leaves the list unchanged.
							if ("218".equals(obj.getString("code"))) {
								Toast.makeText(SafePointStudentListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG)
										.show();
								UserLogoutUtil.logout(SafePointStudentListActivity.this);
								UserLogoutUtil.forwardLogin(SafePointStudentListActivity.this);
							} else if ("219".equals(obj.getString("code"))) {
								Toast.makeText(SafePointStudentListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG)
										.show();
								UserLogoutUtil.logout(SafePointStudentListActivity.this);
								UserLogoutUtil.forwardLogin(SafePointStudentListActivity.this);
							} else if ("200".equals(obj.getString("code"))) {
								dataDeal(t);
								// The adapter is made on the first successful page; later it holds
								// the same list, so notifying it is enough.
								if (adapter == null) {
									adapter = new SafePointStudentAdapter(SafePointStudentListActivity.this, list);
									listView.setAdapter(adapter);

								} else {
									adapter.notifyDataSetChanged();
								}

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The empty view follows the list after every reply, including non-200 codes and
				// parse errors.
				if (list.isEmpty() || list.size() == 0) {
					no_data_ll.setVisibility(View.VISIBLE);

				} else {
					no_data_ll.setVisibility(View.GONE);
				}

			}

		});

	}

	/**
	 * json解析
	 * 
	 * @param t
	 */
	private void dataDeal(String t) {

		try {

			// A missing "result" array or any missing field makes getString or getJSONArray throw;
			// rows added before that stay, and pageNum is not advanced.
			JSONObject nobj = new JSONObject(t);
			JSONArray jsonArray = nobj.getJSONArray("result");

			int arrayLengh = jsonArray.length();
			if (arrayLengh != 0) {
				no_data_ll.setVisibility(View.INVISIBLE);
				for (int i = 0; i < arrayLengh; i++) {
					Map<String, Object> tempMap = new HashMap<String, Object>();
					JSONObject childOject = jsonArray.getJSONObject(i);

					tempMap.put("studentID", childOject.getString("studentID"));
					tempMap.put("headUrl", childOject.getString("headUrl"));
					tempMap.put("currDate", childOject.getString("currDate"));
					tempMap.put("attendanceDate", childOject.getString("attendanceDate"));
					tempMap.put("aMTimeInState", childOject.getString("aMTimeInState"));
					tempMap.put("aMTimeIn", childOject.getString("aMTimeIn"));
					tempMap.put("aMTimeOutState", childOject.getString("aMTimeOutState"));
					tempMap.put("aMTimeOut", childOject.getString("aMTimeOut"));
					tempMap.put("pMTimeInState", childOject.getString("pMTimeInState"));
					tempMap.put("pMTimeIn", childOject.getString("pMTimeIn"));
					tempMap.put("pMTimeOutState", childOject.getString("pMTimeOutState"));
					tempMap.put("pMTimeOut", childOject.getString("pMTimeOut"));
					tempMap.put("nightTimeInState", childOject.getString("nightTimeInState"));
					tempMap.put("nightTimeIn", childOject.getString("nightTimeIn"));
					tempMap.put("nightTimeOutState", childOject.getString("nightTimeOutState"));
					tempMap.put("nightTimeOut", childOject.getString("nightTimeOut"));
					tempMap.put("name", childOject.getString("name"));

					list.add(tempMap);
				}

			} else {
				no_data_ll.setVisibility(View.VISIBLE);
			}
			// On an empty page pageNum stays put, so the next pull-up asks for the same page
			// again.
			if (arrayLengh == 0) {

				Toast.makeText(SafePointStudentListActivity.this, "没有更多数据...", Toast.LENGTH_LONG).show();
			} else {
				pageNum++;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds yyyy-MM-dd from the fields, turning month back to 1-based and zero-padding: month 2
	 * and day 5 give "-03-05".
	 */
	private String getAttendanceDate() {
		String result = year + "-";
		if ((month + 1) >= 10) {
			result += (month + 1) + "-";
		} else {
			result += "0" + (month + 1) + "-";
		}
		if ((day) >= 10) {
			result += (day);
		} else {
			result += "0" + (day);
		}

		return result;
	}

	/**
	 * 返回按钮与日历按钮点击事件
	 */
	private class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.returnBtn:
				finish();
				break;

			case R.id.calendarBtn:
				dpd.show();
				break;

			default:

				break;
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Nulling listView makes pending callbacks return early; the content view is swapped to an
		// empty layout before super.onDestroy.
		adapter = null;
		handler = null;
		no_data_ll = null;
		listView = null;
		http = null;
		returnBtn = null;
		calendarBtn = null;
		title = null;
		dpd = null;
		calendar = null;
		activity = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
