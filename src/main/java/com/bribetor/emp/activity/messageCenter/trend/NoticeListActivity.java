/*
 * Shows a paged list of per-teacher notice send counts for one day, taking the day from the
 * "currentDay" intent extra. onCreate parses that day, binds the views, builds a date dialog and
 * calls initData. initData sends a GET carrying the pageStr cursor, and its callback appends rows
 * to the shared list and posts a message to the handler. The handler calls initView, which
 * attaches the adapter once and switches between the list and the empty-data layout. Pull-down
 * clears the list and cursor before reloading, and pull-up requests the next page only while
 * hasMore is set.
 */
package com.bribetor.emp.activity.messageCenter.trend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.NoticeTrendAdapter;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView listView;
	/**
	 * Rows shared with the adapter; each map holds userName, count, className, userHeader and
	 * userId copied from one server item.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private NoticeTrendAdapter adapter;
	private TextView topTitle;
	private ImageView returnBtn;
	private ImageView calendarBtn;
	private DatePickerDialog dpd;
	private Context context;
	/**
	 * Paging cursor sent back to the server; the empty string asks for the first page, and each
	 * successful response replaces it.
	 */
	private String pageStr = "";
	private String currentDay = "";

	private int year = 0;
	private int month;
	private int day;
	private HttpUtils http = new HttpUtils();
	/**
	 * Set only from the last response: true if it had at least one row, so only an empty page
	 * stops further pull-up requests.
	 */
	private boolean hasMore = false;
	private LinearLayout noDataLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Dismissed by the request callbacks and again by the handler, so it stays up until the
		// first response arrives.
		ProgressDialog.showDialog(context, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_message_center_notice_trend_list);

		if (getIntent().hasExtra("currentDay")) {
			currentDay = getIntent().getStringExtra("currentDay");
			if (!StringUtils.isEmpty(currentDay)) {
				// currentDay must be "yyyy-MM-dd". The month is made zero-based for
				// DatePickerDialog, so "03" becomes 2. Without the extra, year stays 0.
				year = Integer.parseInt(currentDay.substring(0, 4));
				month = Integer.parseInt(currentDay.substring(5, 7)) - 1;
				day = Integer.parseInt(currentDay.substring(8, 10));
			}
		}

		initBindView();
		initDateDialog();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initBindView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down (reload) and pull-up (next page) on the same list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上啦下拉刷新
		topTitle = (TextView) findViewById(R.id.top_name);
		// With no currentDay extra the title shows only the suffix, and the request sends an empty
		// sendTime.
		topTitle.setText(currentDay + "发送统计");
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);
		calendarBtn.setVisibility(View.GONE);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);
		noDataLinearLayout = (LinearLayout) findViewById(R.id.no_data_ll);
		// Only registers the pull listeners; it loads nothing itself.
		onRefresh();
	}

	private void onRefresh(){
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Rows are cleared and the cursor reset before reloading, so the first page is not
				// appended after old rows.
				list.clear();
				adapter.notifyDataSetChanged();
				pageStr = "";
				ProgressDialog.showDialog(context, "正在加载中，请稍等...");
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// hasMore reflects only the previous page, so a non-empty page always allows one
				// more request.
				if (hasMore) {
					ProgressDialog.showDialog(context, "正在加载中，请稍等...");
					initData();
				} else {
					Toast.makeText(context, "暂无更多数据", Toast.LENGTH_LONG)
							.show();
					// No request is made here, so the pull indicator must be stopped directly or
					// it keeps spinning.
					listView.onRefreshComplete();
				}
			}
		});

	}
	private void initDateDialog() {
		// No date-set listener is passed; the positive button below reads the picker itself.
		// Without the intent date, year is 0.
		dpd = new DatePickerDialog(this, null, year, month, day);
		// The calendar button is hidden in initBindView, so this handler runs only if that button
		// is made visible.
		dpd.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = dpd.getDatePicker();
						year = datePicker.getYear();
						month = datePicker.getMonth();
						day = datePicker.getDayOfMonth();
						// Rebuilds currentDay in the same yyyy-MM-dd form that onCreate parses,
						// then reloads from the first page.
						currentDay = getDate(year, month, day);
						topTitle.setText(currentDay + "发送统计");
						list.clear();
						adapter.notifyDataSetChanged();
						pageStr = "";
						ProgressDialog.showDialog(context, "正在加载中，请稍等...");
						initData();
					}
				});

		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dpd.setTitle("请选择日期");
	}

	/**
	 * Builds "year-MM-dd" from a zero-based month, padding month and day to two digits; monthT 2
	 * and dayT 5 give the year followed by "-03-05".
	 */
	private String getDate(int yearT, int monthT, int dayT) {
		String result = yearT + "-";
		if ((monthT + 1) >= 10) {
			result = result + (monthT + 1) + "-";
		} else {
			result = result + "0" + (monthT + 1) + "-";
		}
		if (dayT >= 10) {
			result = result + dayT;
		} else {
			result = result + "0" + dayT;
		}
		return result;
	}

	/**
	 * Creates the adapter on the first call only, then shows the list when it has rows and the
	 * empty layout otherwise.
	 */
	private void initView() {
		if (null == adapter) {
			adapter = new NoticeTrendAdapter(this, list);
			listView.setAdapter(adapter);
		}
		if(null!=list&&!list.isEmpty()){
			listView.setVisibility(View.VISIBLE);
			noDataLinearLayout.setVisibility(View.GONE);
		}else{
			listView.setVisibility(View.GONE);
			noDataLinearLayout.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests one page of send counts for currentDay, passing the school id, province code and
	 * current cursor; the response is handled on the callbacks below.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// 请求json串所需参数

		params.addQueryStringParameter("schoolId", ClassInfoEntity
				.getInstance().getSchoolId(context));
		params.addQueryStringParameter("areaCode", CurrentUserInfo
				.getInstance().getProvinceCode(context));
		params.addQueryStringParameter("sendTime", currentDay);
		params.addQueryStringParameter("pageStr", pageStr); // 上一次回传的页数，初始时传空字符串
		// Sets the HttpUtils response cache size to zero, so a repeated request with the same
		// cursor goes to the server.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.GET_TEACHER_NOTICE_SEND_LIST_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						// onDestroy nulls context, so a response that arrives after the activity
						// is gone is ignored here.
						if (context == null) {
							return;
						}
						try {
							// Wrapped in try/catch so a failure stopping the pull indicator does
							// not prevent the response from being parsed.
							listView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String t = responseInfo.result;
						JSONObject obj = null;
						try {
							// A body lacking either key text is treated as no data without being
							// parsed.
							if (!t.contains("code") || !t.contains("result")) {
								Toast.makeText(context, "暂无数据",
								Toast.LENGTH_LONG).show();
								
							} else {
								obj = new JSONObject(t);
								if (obj != null && obj.has("code")
										&& "200".equals(obj.getString("code"))) {
									Map<String, Object> map = new HashMap<String, Object>();
									JSONObject result = obj
											.getJSONObject("result");
									// Stored before the rows are read, so the next pull-up asks
									// for the page after this one.
									pageStr = result.getString("pageStr");
									JSONArray listArr = result
											.getJSONArray("lists");
									JSONObject objItem = null;
									if (listArr.length() > 0) {
										hasMore = true;
									} else {
										hasMore = false;
									}
									for (int i = 0, len = listArr.length(); i < len; i++) {
										objItem = listArr.getJSONObject(i);
										map = new HashMap<String, Object>();
										map.put("userName",
												objItem.getString("teacherName"));
										
										map.put("count",
												objItem.getString("sendNum"));
										map.put("className", objItem.getString("gradeClassName"));
										map.put("userHeader", objItem.getString("headUrl"));
										map.put("userId", objItem.getString("teacherID"));
										// New rows are appended; only pull-down or a new date
										// clears earlier pages.
										list.add(map);
									}
								}else if ("218".equals(obj
										.getString("code"))) {
									Toast.makeText(context,
											obj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil
											.logout(context);
									UserLogoutUtil
											.forwardLogin(context);
								} else if("219".equals(obj
										.getString("code"))){
									Toast.makeText(context,
											obj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil
											.logout(context);
									UserLogoutUtil
											.forwardLogin(context);
								}
								else {
									Toast.makeText(context, "暂无数据",
											Toast.LENGTH_LONG).show();
								}
							} 
						} catch (JSONException e) {

							e.printStackTrace();
						}
						// Posted after every parsed response, including error codes and JSON
						// failures, so initView always refreshes the empty-data state.
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						if (context == null) {
							return;
						}
						try {
							listView.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG)
								.show();
						// The failure path also calls initView through the handler, showing the
						// empty layout if no rows were loaded.
						Message errorMsg = new Message();
						errorMsg.what = -1;
						handler.sendMessage(errorMsg);
					}
				});
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is dismissed again here, in case a callback did not reach its own
			// dismiss.
			if(msg.what != 100){
				ProgressDialog.disLoadingDialog();
			}
			switch (msg.what) {
			case 1:

				initView();
				break;

			case -100:
				initView();
				if (null != list && list.size() > 0) {
					Toast.makeText(NoticeListActivity.this, "亲~没有更多信息了！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case -1:
				initView();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.returnBtn:
			finish();
			break;
		case R.id.calendarBtn: // 日期选择
			dpd.show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Pending messages are dropped first, so initView cannot run against the views nulled
		// below.
		handler.removeCallbacksAndMessages(null);
		setContentView(R.layout.ww_view_null);
		list = null;
		listView = null;
		adapter = null;
		topTitle = null;
		returnBtn = null;
		calendarBtn = null;
		dpd = null;
		context = null;
		http = null;
		noDataLinearLayout = null;
		hasMore = false;
		super.onDestroy();
	}

}
