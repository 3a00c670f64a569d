/*
 * Shows attendance line charts for a date range and an optional grade/class filter, grouped under
 * three tabs. onCreate fixes the range, binds the views, then initData sends a GET request. Its
 * callback stores amList, pmList and ntList and calls setTabStyle(1). setTabStyle rebuilds the
 * shared chart-item list from the chosen tab's array, one LineChartItem per element built by
 * generateDataLine, and refreshes the single adapter. Choosing filters in GradeClassPickerActivity
 * comes back through onActivityResult, which stores the new IDs and repeats the request.
 */
package com.bribetor.emp.activity.attendance.trend;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.ChartDataAdapter;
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
import com.xxmassdeveloper.mpchartexample.listviewitems.ChartItem;
import com.xxmassdeveloper.mpchartexample.listviewitems.LineChartItem;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校长-各班级考勤趋势
 */
public class PrincipalTrendClassActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Also works as a liveness flag: onDestroy nulls it, and both HTTP callbacks return early when
	 * it is null, so a late response does not touch views.
	 */
	private ListView listview;

	private ImageView returnBtn;// 返回
	private ImageView calendarBtn;// 日历

	private RelativeLayout morningRelativeLayout, afternoonRelativeLayout,
			nightRelativeLayout;
	private TextView morningTextView, afternoonTextView, nightTextView;

	private TextView top_name;
	private LinearLayout no_data_ll;

	/**
	 * Months are zero-based as in Calendar (0 = January), and getDate adds one when formatting.
	 * The fields ending in 1 are the range start and those ending in 2 the range end.
	 */
	private int year1 = 0, month1, day1, year2 = 0, month2, day2;

	/**
	 * Set only when the intent carries no date extras.
	 */
	private Calendar calendar1, calendar2;

	// 数据
	private JSONArray amList, pmList, ntList;

	/**
	 * initData sets its cache size to zero before every request.
	 */
	private HttpUtils http = new HttpUtils();

	/**
	 * The one list handed to the adapter. setTabStyle clears and refills it in place, so
	 * notifyDataSetChanged sees the new items on the same instance.
	 */
	ArrayList<ChartItem> list = new ArrayList<ChartItem>();

	ArrayList<String> bottomMonth = new ArrayList<String>();// 底部月份

	/**
	 * Created lazily on the first setTabStyle call and reused after that.
	 */
	ChartDataAdapter cda;

	/**
	 * Empty until the picker returns a selection. Sent as-is as query parameters.
	 */
	private String classIds = "";// 班级IDs
	private String gradeIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dismissed by whichever HTTP callback runs.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");

		// Initialises the chart library's utilities with this context before any chart item is
		// created.
		Utils.init(this);
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_attendance_trend_principal);

		// Order matters: the request reads the date fields, and its callback uses the views that
		// initView binds.
		initDate();

		initView();

		initData();
	}

	private void initDate() {
		// Only "year1" is checked; any of the other five extras that is missing defaults to 0.
		if (getIntent().hasExtra("year1")) {
			year1 = getIntent().getIntExtra("year1", 0);
			month1 = getIntent().getIntExtra("month1", 0);
			day1 = getIntent().getIntExtra("day1", 0);

			year2 = getIntent().getIntExtra("year2", 0);
			month2 = getIntent().getIntExtra("month2", 0);
			day2 = getIntent().getIntExtra("day2", 0);
		} else {
			calendar1 = Calendar.getInstance();
			calendar2 = Calendar.getInstance();

			// Calendar.add rolls over month and year boundaries. For example, on day 5 of a month
			// after a 31-day month, the start becomes day 26 of the previous month.
			calendar1.add(Calendar.DAY_OF_YEAR, -10);

			year1 = calendar1.get(Calendar.YEAR);
			month1 = calendar1.get(Calendar.MONTH);
			day1 = calendar1.get(Calendar.DAY_OF_MONTH);

			year2 = calendar2.get(Calendar.YEAR);
			month2 = calendar2.get(Calendar.MONTH);
			day2 = calendar2.get(Calendar.DAY_OF_MONTH);
		}
	}

	private void initView() {
		top_name = (TextView) findViewById(R.id.top_name);
		top_name.setText("各班级考勤趋势");

		listview = (ListView) findViewById(R.id.listView);

		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);

		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);

		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		// Starts on the empty-state panel until a response arrives.
		listview.setVisibility(View.GONE);
		no_data_ll.setVisibility(View.VISIBLE);

		morningRelativeLayout = (RelativeLayout) findViewById(R.id.morning_rl);
		afternoonRelativeLayout = (RelativeLayout) findViewById(R.id.afternoon_rl);
		nightRelativeLayout = (RelativeLayout) findViewById(R.id.night_rl);

		morningRelativeLayout.setOnClickListener(this);
		afternoonRelativeLayout.setOnClickListener(this);
		nightRelativeLayout.setOnClickListener(this);

		morningTextView = (TextView) findViewById(R.id.morning_tv);
		afternoonTextView = (TextView) findViewById(R.id.afternoon_tv);
		nightTextView = (TextView) findViewById(R.id.night_tv);
	}

	/**
	 * tab切换
	 * 
	 * @param i
	 */
	private void setTabStyle(int i) {
		// i = 1, 2 or 3 chooses amList, pmList or ntList. The chosen tab gets white text on the
		// selector background and the others get black on white. Any other value leaves the list
		// empty, so the empty panel shows.
		try {
			// Cleared before refilling because the existing adapter holds this same list.
			list.clear();
			no_data_ll.setVisibility(View.GONE);

			switch (i) {
			case 1:
				morningTextView.setTextColor(getResources().getColor(
						R.color.white));
				afternoonTextView.setTextColor(getResources().getColor(
						R.color.black));
				nightTextView.setTextColor(getResources()
						.getColor(R.color.black));

				morningTextView
						.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				afternoonTextView.setBackgroundResource(R.color.white);
				nightTextView.setBackgroundResource(R.color.white);

				// After a failed or empty response the arrays are null, so the list stays empty.
				if (amList != null) {
					for (int j = 0; j < amList.length(); j++) {
						// The chart title is the element's "title" with a fixed suffix appended. A
						// JSONException from any element jumps to the catch, which skips the
						// adapter refresh and visibility update below.
						list.add(new LineChartItem(
								generateDataLine(amList.getJSONObject(j)),
								getApplicationContext(), null, amList
										.getJSONObject(j).getString("title")
										+ "考勤"));
					}
				}
				break;
			case 2:
				morningTextView.setTextColor(getResources().getColor(
						R.color.black));
				afternoonTextView.setTextColor(getResources().getColor(
						R.color.white));
				nightTextView.setTextColor(getResources()
						.getColor(R.color.black));

				morningTextView.setBackgroundResource(R.color.white);
				afternoonTextView
						.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				nightTextView.setBackgroundResource(R.color.white);

				if (pmList != null) {
					for (int j = 0; j < pmList.length(); j++) {
						list.add(new LineChartItem(
								generateDataLine(pmList.getJSONObject(j)),
								getApplicationContext(), null, pmList
										.getJSONObject(j).getString("title")
										+ "考勤"));
					}
				}
				break;
			case 3:
				morningTextView.setTextColor(getResources().getColor(
						R.color.black));
				afternoonTextView.setTextColor(getResources().getColor(
						R.color.black));
				nightTextView.setTextColor(getResources().getColor(R.color.white));

				morningTextView.setBackgroundResource(R.color.white);
				afternoonTextView.setBackgroundResource(R.color.white);
				nightTextView
						.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);

				if (ntList != null) {
					for (int j = 0; j < ntList.length(); j++) {
						list.add(new LineChartItem(
								generateDataLine(ntList.getJSONObject(j)),
								getApplicationContext(), null, ntList
										.getJSONObject(j).getString("title")
										+ "考勤"));
					}
				}
				break;
			}

			// The adapter keeps a reference to list, so a notify is enough after the first build.
			if (cda != null) {
				cda.notifyDataSetChanged();
			} else {
				cda = new ChartDataAdapter(getApplicationContext(), list, 4);
				listview.setAdapter(cda);
			}

			// list is never null here, so visibility depends only on whether any chart was added.
			if (list != null && !list.isEmpty()) {
				no_data_ll.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			} else {
				no_data_ll.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成图表数据
	 * 
	 * @return LineData 类型
	 */
	private LineData generateDataLine(JSONObject resultObj) {

		// Stays null if any required key is missing, because the catch then returns it unchanged.
		LineData cd = null;

		try {
			// Holds four sets in a fixed order: plan, late, leave, no-attendance. Each takes
			// VORDIPLOM_COLORS index 0 to 3 in that order, so the order decides each line's
			// colour.
			ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();

			// planLine--------------------------------------------
			JSONObject planLine = resultObj.getJSONObject("planLine");
			JSONArray planLinePoints = planLine.getJSONArray("points");

			ArrayList<Entry> e1 = new ArrayList<Entry>();

			// The x index is the point's position j and the value is its integer "y". For example,
			// points [{x:"a",y:3},{x:"b",y:5}] become entries (3, 0) and (5, 1). The point's "x"
			// is used only as an axis label.
			for (int j = 0; j < planLinePoints.length(); j++) {
				e1.add(new Entry(
						planLinePoints.getJSONObject(j).getInt("y"),
						j));
			}

			LineDataSet d1 = new LineDataSet(e1, planLine.getString("title"));
			d1.setLineWidth(2.5f);
			d1.setCircleSize(4.5f);
			d1.setHighLightColor(Color.rgb(244, 117, 117));
			d1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			d1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			// Only lines and circles are drawn; numeric labels on points are hidden.
			d1.setDrawValues(false);

			sets.add(d1);

			// lateLine--------------------------------------------
			JSONObject lateLine = resultObj.getJSONObject("lateLine");
			JSONArray lateLinePoints = lateLine.getJSONArray("points");

			ArrayList<Entry> e2 = new ArrayList<Entry>();

			for (int j = 0; j < lateLinePoints.length(); j++) {
				e2.add(new Entry(
						lateLinePoints.getJSONObject(j).getInt("y"),
						j));
			}

			LineDataSet d2 = new LineDataSet(e2, lateLine.getString("title"));
			d2.setLineWidth(2.5f);
			d2.setCircleSize(4.5f);
			d2.setHighLightColor(Color.rgb(244, 117, 117));
			d2.setColor(ColorTemplate.VORDIPLOM_COLORS[1]);
			d2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[1]);
			d2.setDrawValues(false);

			sets.add(d2);

			// leaveLine--------------------------------------------
			JSONObject leaveLine = resultObj.getJSONObject("leaveLine");
			JSONArray leaveLinePoints = leaveLine.getJSONArray("points");

			ArrayList<Entry> e3 = new ArrayList<Entry>();

			for (int j = 0; j < leaveLinePoints.length(); j++) {
				e3.add(new Entry(
						leaveLinePoints.getJSONObject(j).getInt("y"),
						j));
			}

			LineDataSet d3 = new LineDataSet(e3, leaveLine.getString("title"));
			d3.setLineWidth(2.5f);
			d3.setCircleSize(4.5f);
			d3.setHighLightColor(Color.rgb(244, 117, 117));
			d3.setColor(ColorTemplate.VORDIPLOM_COLORS[2]);
			d3.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[2]);
			d3.setDrawValues(false);

			sets.add(d3);
			// noAttendanceLine--------------------------------------------
			JSONObject noAttendanceLine = resultObj
					.getJSONObject("noAttendanceLine");
			JSONArray noAttendanceLinePoints = noAttendanceLine
					.getJSONArray("points");

			ArrayList<Entry> e4 = new ArrayList<Entry>();

			for (int j = 0; j < noAttendanceLinePoints.length(); j++) {
				e4.add(new Entry(
						noAttendanceLinePoints.getJSONObject(j)
								.getInt("y"), j));
			}

			LineDataSet d4 = new LineDataSet(e4, noAttendanceLine
					.getString("title"));
			d4.setLineWidth(2.5f);
			d4.setCircleSize(4.5f);
			d4.setHighLightColor(Color.rgb(244, 117, 117));
			d4.setColor(ColorTemplate.VORDIPLOM_COLORS[3]);
			d4.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[3]);
			d4.setDrawValues(false);

			sets.add(d4);

			// Axis labels come from planLine's points alone. Entry j of every line sits above
			// label j.
			cd = new LineData(getChartBottom(planLine.getJSONArray("points")),
					sets);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cd;

	}

	/**
	 * 获取图表底部月份
	 * 
	 * @param monthList
	 * @return
	 */
	private ArrayList<String> getChartBottom(JSONArray monthList) {

		// A local list that shadows the field of the same name, so each chart gets its own labels.
		ArrayList<String> bottomMonth = new ArrayList<String>();

		for (int i = 0; i < monthList.length(); i++) {
			try {
				// A failing element is logged and skipped, so the result can be shorter than the
				// array.
				bottomMonth.add(monthList.getJSONObject(i).getString("x"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return bottomMonth;
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// The token goes in a header, while the filters and range go in the query string.
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId", ClassInfoEntity
				.getInstance().getSchoolId(PrincipalTrendClassActivity.this));
		params.addQueryStringParameter("areaCode", CurrentUserInfo
				.getInstance().getProvinceCode(PrincipalTrendClassActivity.this));
		// getDate formats both dates as year-month-day with zero-padded month and day.
		params.addQueryStringParameter("starttime", (getDate(year1, month1,
				day1)));
		params.addQueryStringParameter("endtime", getDate(year2, month2, day2));
		params.addQueryStringParameter("gradeIds", gradeIds);
		params.addQueryStringParameter("classIds", classIds);
		// Zero cache size means repeated GETs with identical parameters reach the server instead
		// of returning a cached response.
		http.configHttpCacheSize(0);

		http.send(HttpRequest.HttpMethod.GET,
				CommonURL.JAVA_INTERFACE_COMMON
						+ CommonURL.GET_SCHOOL_CLASS_ATTENDANCE_TREND_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed before anything else, so the dialog closes even on the early
						// return.
						ProgressDialog.disLoadingDialog();
						if (listview == null) {
							return;
						}
						String t = responseInfo.result;
						try {
							// A cheap substring check before parsing. A body without both words
							// takes the no-data branch.
							if (t.contains("code") && t.contains("result")) {
								JSONObject obj = new JSONObject(t);
								// Only code "200" reads the three arrays. getJSONObject and
								// getJSONArray throw when a key is absent, so a missing "result",
								// "lists" or array goes to the catch. The fields then keep their
								// earlier values, and control still reaches setTabStyle(1).
								if (obj != null && obj.has("code")
										&& "200".equals(obj.getString("code"))) {
									JSONObject resultObj = obj
											.getJSONObject("result");
									if (resultObj != null) {
										resultObj = resultObj
												.getJSONObject("lists");
										if (resultObj != null) {
											listview.setVisibility(View.VISIBLE);
											no_data_ll.setVisibility(View.GONE);
											amList = resultObj.getJSONArray("amList");
											pmList = resultObj.getJSONArray("pmList");
											ntList = resultObj.getJSONArray("ntList");
										} else {
											amList = null;
											pmList = null;
											ntList = null;
										}
									} else {
										amList = null;
										pmList = null;
										ntList = null;
									}
								} else if ("218".equals(obj.getString("code"))) {
									Toast.makeText(
											PrincipalTrendClassActivity.this,
											obj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil
											.logout(PrincipalTrendClassActivity.this);
									UserLogoutUtil
											.forwardLogin(PrincipalTrendClassActivity.this);
								} else if ("219".equals(obj.getString("code"))) {
									Toast.makeText(
											PrincipalTrendClassActivity.this,
											obj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil
											.logout(PrincipalTrendClassActivity.this);
									UserLogoutUtil
											.forwardLogin(PrincipalTrendClassActivity.this);
								} else {
									amList = null;
									pmList = null;
									ntList = null;
									Toast.makeText(
											PrincipalTrendClassActivity.this,
											"暂无数据", Toast.LENGTH_LONG).show();
								}
							} else {
								amList = null;
								pmList = null;
								ntList = null;
								Toast.makeText(
										PrincipalTrendClassActivity.this,
										"暂无数据", Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after every parsed or failed response, so the first tab is
						// reselected each time data reloads.
						setTabStyle(1);
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialog.disLoadingDialog();
						if (listview == null) {
							return;
						}
						Toast.makeText(PrincipalTrendClassActivity.this, "暂无数据",
								Toast.LENGTH_LONG).show();
						amList = null;
						pmList = null;
						ntList = null;
						// The arrays were just nulled, so this shows the empty panel.
						setTabStyle(1);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		// Opens the grade/class picker with the current IDs. Request code 1000 is matched in
		// onActivityResult.
		case R.id.calendarBtn:
			Intent mIntent = new Intent(PrincipalTrendClassActivity.this,
					GradeClassPickerActivity.class);
			mIntent.putExtra("gradeIds", gradeIds);
			mIntent.putExtra("classIds", classIds);
			startActivityForResult(mIntent, 1000);
			break;
		case R.id.morning_rl:
			setTabStyle(1);
			break;
		case R.id.afternoon_rl:
			setTabStyle(2);
			break;
		case R.id.night_rl:
			setTabStyle(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 日期格式化
	 * 
	 * @param yearT
	 * @param monthT
	 * @param dayT
	 * @return
	 */
	private String getDate(int yearT, int monthT, int dayT) {
		// The month gets +1 and the day is used as given; both are zero-padded to two digits. For
		// example, (y, 2, 7) gives "y-03-07" and (y, 11, 25) gives "y-12-25".
		String result = yearT + "-";
		if (monthT + 1 >= 10) {
			result += (monthT + 1) + "-";
		} else {
			result += "0" + (monthT + 1) + "-";
		}

		if (dayT >= 10) {
			result += dayT;
		} else {
			result += "0" + dayT;
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Needs request code 1000, result code 9999 and a "classIds" extra. "gradeIds" is read
		// without a presence check, so getStringExtra returns null when it is absent.
		if (requestCode == 1000 && resultCode == 9999
				&& data.hasExtra("classIds")) {
			classIds = data.getStringExtra("classIds");
			gradeIds = data.getStringExtra("gradeIds");

			// Shown again because the request callbacks dismiss it.
			ProgressDialog.showDialog(this, "正在加载中，请稍等...");
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		// Swaps to an empty layout before dropping the view references.
		setContentView(R.layout.ww_view_null);

		returnBtn = null;
		calendarBtn = null;

		// Nulling this makes any pending HTTP callback return without touching views.
		listview = null;

		morningRelativeLayout = null;
		afternoonRelativeLayout = null;
		nightRelativeLayout = null;
		morningTextView = null;
		afternoonTextView = null;
		nightTextView = null;

		top_name = null;
		no_data_ll = null;

		calendar1 = null;
		calendar2 = null;

		amList = null;
		pmList = null;
		ntList = null;

		// The adapter's list is emptied before the adapter reference is released.
		list.clear();
		bottomMonth.clear();
		cda = null;

		classIds = "";
		gradeIds = "";
		super.onDestroy();
	}
}
