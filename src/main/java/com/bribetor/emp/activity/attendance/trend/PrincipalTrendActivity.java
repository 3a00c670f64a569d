/*
 * Shows a school-wide attendance trend as a line chart in a ListView, with morning, afternoon and
 * night tabs. onCreate sets a default range from 10 days ago to today (initDate), binds views
 * (initView), then initData sends a GET whose response fills amList, pmList and ntList and renders
 * tab 1 through setTabStyle. Tab clicks call setTabStyle(1..3), which turns the first object of
 * the matching array into four line sets via generateDataLine. The calendar button opens a date
 * picker; a 9999 result overwrites the six date fields and reruns initData. Tapping a chart point
 * opens a class-level trend screen with the same range, guarded by isShow, which onResume resets.
 */
package com.bribetor.emp.activity.attendance.trend;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.ChartDataAdapter;
import com.bribetor.emp.activity.messageCenter.trend.DatePickerActivity;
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
 * 本类描述：校长首页考勤趋势页面
 */
public class PrincipalTrendActivity extends Activity implements View.OnClickListener{
	// 显示的列表
	private ListView listview;
	/**
	 * returnBtn finishes the screen; calendarBtn opens the date range picker with request code
	 * 1000.
	 */
	private ImageView returnBtn, calendarBtn;
	/**
	 * Tab containers; their clicks reach onClick, which maps them to setTabStyle indexes 1, 2 and
	 * 3.
	 */
	private RelativeLayout morningRelativeLayout, afternoonRelativeLayout, nightRelativeLayout;
	/**
	 * The three tab labels are recolored by setTabStyle to mark the selected tab; top_name gets a
	 * fixed title in initView.
	 */
	private TextView morningTextView, afternoonTextView, nightTextView, top_name;
	/**
	 * Placeholder shown in place of listview whenever the chart list is empty.
	 */
	private LinearLayout no_data_ll;
	/**
	 * year1/month1/day1 hold the range start and year2/month2/day2 the end; months are zero-based
	 * as in Calendar, and getDate adds 1 when formatting.
	 */
	private int year1 = 0, year2 = 0;
	/**
	 * Only used in initDate to derive the default range; afterwards the int fields carry the
	 * range.
	 */
	private Calendar calendar1, calendar2;
	private int day1, month1, day2, month2;
	/**
	 * Its cache size is set to 0 before every send in initData.
	 */
	private HttpUtils http = new HttpUtils();
	// 上午、下午、晚上的考勤趋势数据
	private JSONArray amList, pmList, ntList;
	/**
	 * Shared with the adapter cda, so setTabStyle clears and refills this same list instead of
	 * replacing it; it holds at most one chart item.
	 */
	ArrayList<ChartItem> list = new ArrayList<ChartItem>();
	/**
	 * Reused label buffer: getChartBottom clears and refills it on each call and returns this
	 * field itself.
	 */
	ArrayList<String> bottomMonth = new ArrayList<String>();
	/**
	 * Created lazily on the first setTabStyle call; later calls only notify it of list changes.
	 */
	ChartDataAdapter cda;
	/*开关*/
	private boolean isShow = false;//防重复点击
	/**
	 * Order matters: initView must run before initData because the response callbacks touch the
	 * views, and initDate must run first because the query dates are read from its fields. The
	 * dialog shown here is dismissed in initData's callbacks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.init(this);
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		// requestWindowFeature has to precede setContentView, or the framework throws.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_attendance_trend_principal);
		initDate();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Clears the tap guard so that after returning from the class screen a new chart tap can
		// navigate again.
		isShow = false;
		super.onResume();
	}

	/**
	 * 初始化设置默认时间
	 */
	private void initDate() {
		// DAY_OF_YEAR arithmetic rolls across month and year boundaries, so a day-of-month of 5
		// minus 10 lands in the previous month.
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		// 默认初始是显示10天的趋势，先获取10天之前的时间
		calendar1.add(Calendar.DAY_OF_YEAR, -10);
		// 把开始时间分割到三个变量中
		year1 = calendar1.get(Calendar.YEAR);
		month1 = calendar1.get(Calendar.MONTH);
		day1 = calendar1.get(Calendar.DAY_OF_MONTH);

		// 把当前时间分割到三个变量中
		year2 = calendar2.get(Calendar.YEAR);
		month2 = calendar2.get(Calendar.MONTH);
		day2 = calendar2.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The list starts hidden with the placeholder visible until the first response arrives.
	 */
	private void initView(){
		top_name = (TextView) findViewById(R.id.top_name);
		top_name.setText("全校考勤趋势");
		listview = (ListView) findViewById(R.id.listView);
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);

		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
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
	 * Index 1, 2 or 3 recolors the tabs and charts that period's data; any other index recolors
	 * nothing and leaves the list empty, so the placeholder shows. Only the first object of each
	 * period array is charted. A JSONException from getJSONObject(0) is logged and the rest of the
	 * method is skipped.
	 */
	private void setTabStyle(int index){
		try {
			// Clearing first keeps only the selected period's chart, since the adapter reads this
			// same list.
			list.clear();
			no_data_ll.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			switch (index) {
			case 1:
				// 左侧
				morningTextView.setTextColor(getResources().getColor(R.color.white));
				afternoonTextView.setTextColor(getResources().getColor(R.color.black));
				nightTextView.setTextColor(getResources().getColor(R.color.black));
				morningTextView.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				afternoonTextView.setBackgroundResource(R.color.white);
				nightTextView.setBackgroundResource(R.color.white);
				// The array is null after a failed or empty load; an empty array also adds
				// nothing, which leads to the placeholder below.
				if(amList != null && amList.length() > 0){
					list.add(new LineChartItem(generateDataLine(amList.getJSONObject(0)), getApplicationContext(),
							new MyOnChartValueSelectedListener(1), "全校上午考勤"));
				}
				break;
			case 2:
				// 中间
				morningTextView.setTextColor(getResources().getColor(R.color.black));
				afternoonTextView.setTextColor(getResources().getColor(R.color.white));
				nightTextView.setTextColor(getResources().getColor(R.color.black));
				morningTextView.setBackgroundResource(R.color.white);
				afternoonTextView.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				nightTextView.setBackgroundResource(R.color.white);
				if(pmList != null && pmList.length() > 0){
					list.add(new LineChartItem(generateDataLine(pmList.getJSONObject(0)), getApplicationContext(),
							new MyOnChartValueSelectedListener(2), "全校下午考勤"));
				}
				break;
			case 3:
				// 右侧
				morningTextView.setTextColor(getResources().getColor(R.color.black));
				afternoonTextView.setTextColor(getResources().getColor(R.color.black));
				nightTextView.setTextColor(getResources().getColor(R.color.white));
				morningTextView.setBackgroundResource(R.color.white);
				afternoonTextView.setBackgroundResource(R.color.white);
				nightTextView.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				if(ntList != null && ntList.length() > 0){
					list.add(new LineChartItem(generateDataLine(ntList.getJSONObject(0)), getApplicationContext(),
							new MyOnChartValueSelectedListener(3), "全校晚上考勤"));
				}
				break;
			default:
				break;
			}
			// The 4 passed to the adapter constructor is kept as is.
			if(cda != null){
				cda.notifyDataSetChanged();
			}else {
				cda = new ChartDataAdapter(getApplicationContext(), list,4);
				listview.setAdapter(cda);
			}
			// This visibility check runs after the adapter update and overrides the unconditional
			// settings at the top of the method.
			if (list == null || list.isEmpty()) {
				no_data_ll.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}else {
				no_data_ll.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects keys planLine, lateLine, leaveLine and noAttendanceLine, each with a "title" and a
	 * "points" array of objects holding "x" and "y". Each line gets VORDIPLOM_COLORS entries 0 to
	 * 3 in that order. Any missing key throws JSONException, which is logged, and the method
	 * returns null.
	 */
	private LineData generateDataLine(JSONObject resultObj) {//全校考勤趋势折线数据
		LineData cd = null;
		try {
			ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
			//应到数据
			JSONObject planLine = resultObj.getJSONObject("planLine");
			JSONArray planLinePoints = planLine.getJSONArray("points");
			ArrayList<Entry> e1 = new ArrayList<>();
			for (int i = 0; i < planLinePoints.length(); i++) {
				// Entry(value, xIndex, data): for points [{"y":120},{"y":118}] this adds
				// Entry(120,0,0) and Entry(118,1,1); org.json getInt truncates a fractional y.
				e1.add(new Entry(planLinePoints.getJSONObject(i).getInt("y"), i, i));
			}
			LineDataSet d1 = new LineDataSet(e1, planLine.getString("title"));
			d1.setLineWidth(2.5f);
			d1.setCircleSize(4.5f);
			d1.setHighLightColor(Color.rgb(244, 117, 117));
			d1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			d1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
			d1.setDrawValues(false);
			sets.add(d1);
			//迟到
			JSONObject lateLine = resultObj.getJSONObject("lateLine");
			JSONArray lateLinePoints = lateLine.getJSONArray("points");
			ArrayList<Entry> e2 = new ArrayList<>();
			for (int i = 0; i < lateLinePoints.length(); i++) {
				e2.add(new Entry(lateLinePoints.getJSONObject(i).getInt("y"), i, i));
			}
			LineDataSet d2 = new LineDataSet(e2, lateLine.getString("title"));
			d2.setLineWidth(2.5f);
			d2.setCircleSize(4.5f);
			d2.setHighLightColor(Color.rgb(244, 117, 117));
			d2.setColor(ColorTemplate.VORDIPLOM_COLORS[1]);
			d2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[1]);
			d2.setDrawValues(false);
			sets.add(d2);
			//请假
			JSONObject leaveLine = resultObj.getJSONObject("leaveLine");
			JSONArray leaveLinePoints = leaveLine.getJSONArray("points");
			ArrayList<Entry> e3 = new ArrayList<>();
			for (int i = 0; i < leaveLinePoints.length(); i++) {
				e3.add(new Entry(leaveLinePoints.getJSONObject(i).getInt("y"), i, i));
			}
			LineDataSet d3 = new LineDataSet(e3, leaveLine.getString("title"));
			d3.setLineWidth(2.5f);
			d3.setCircleSize(4.5f);
			d3.setHighLightColor(Color.rgb(244, 117, 117));
			d3.setColor(ColorTemplate.VORDIPLOM_COLORS[2]);
			d3.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[2]);
			d3.setDrawValues(false);
			sets.add(d3);
			//未考勤
			JSONObject noAttendanceLine = resultObj.getJSONObject("noAttendanceLine");
			JSONArray noAttendanceLinePoints = noAttendanceLine.getJSONArray("points");
			ArrayList<Entry> e4 = new ArrayList<>();
			for (int i = 0; i < noAttendanceLinePoints.length(); i++) {
				e4.add(new Entry(noAttendanceLinePoints.getJSONObject(i).getInt("y"), i, i));
			}
			LineDataSet d4 = new LineDataSet(e4, noAttendanceLine.getString("title"));
			d4.setLineWidth(2.5f);
			d4.setCircleSize(4.5f);
			d4.setHighLightColor(Color.rgb(244, 117, 117));
			d4.setColor(ColorTemplate.VORDIPLOM_COLORS[3]);
			d4.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[3]);
			d4.setDrawValues(false);
			sets.add(d4);
			//底部日期取应到数据的x值
			cd = new LineData(getChartBottom(planLine.getJSONArray("points")), sets);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cd;
	}
	/**
	 * A point without "x" is logged and skipped, so the label list can end up shorter than the
	 * points array.
	 */
	private ArrayList<String> getChartBottom(JSONArray monthList){
		bottomMonth.clear();
		for (int i = 0; i < monthList.length(); i++) {
			try {
				bottomMonth.add(monthList.getJSONObject(i).getString("x"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bottomMonth;
	}
	/**
	 * Sends the access token as a header plus schoolId, areaCode and the range as yyyy-MM-dd
	 * strings from getDate. Called from onCreate and again after a picker result.
	 */
	private void initData() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(this));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("starttime", getDate(year1, month1, day1));
		params.addQueryStringParameter("endtime", getDate(year2, month2, day2));
		// A zero-size cache makes each range query go to the server instead of reusing an earlier
		// response.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.GET_SCHOOL_ATTENDANCE_TREND_URL, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialog.disLoadingDialog();
				// onDestroy nulls list and listview, so a response arriving after the screen is
				// gone returns here without touching views.
				if (list == null || listview == null) {
					return;
				}
				String t = responseInfo.result;
				try {
					// A plain substring check runs before parsing; a body without both words is
					// handled as no data.
					if(t.contains("code") && t.contains("result")){//服务器返回值解析
						JSONObject obj = new JSONObject(t);
						// On code "200", all three arrays amList, pmList and ntList must be
						// present or getJSONArray throws into the catch below.
						if(obj != null && obj.has("code") && "200".equals(obj.getString("code"))){
							JSONObject resultObj = obj.getJSONObject("result");
							if(resultObj != null){
								listview.setVisibility(View.VISIBLE);
								no_data_ll.setVisibility(View.GONE);
								amList = resultObj.getJSONArray("amList");
								pmList = resultObj.getJSONArray("pmList");
								ntList = resultObj.getJSONArray("ntList");
							}else{
								amList = null;
								pmList = null;
								ntList = null;
							}
						}else if("218".equals(obj.getString("code"))){
							Toast.makeText(PrincipalTrendActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(PrincipalTrendActivity.this);
							UserLogoutUtil.forwardLogin(PrincipalTrendActivity.this);
						}else if ("219".equals(obj.getString("code"))) {
							Toast.makeText(PrincipalTrendActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(PrincipalTrendActivity.this);
							UserLogoutUtil.forwardLogin(PrincipalTrendActivity.this);
						}else{//暂无数据
							amList = null;
							pmList = null;
							ntList = null;
							Toast.makeText(PrincipalTrendActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
						}
					}else{//暂无数据
						amList = null;
						pmList = null;
						ntList = null;
						Toast.makeText(PrincipalTrendActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs on every path, including the logout codes and parse errors, so tab 1 is
				// reselected after each load.
				setTabStyle(1);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				if (list == null || listview == null) {
					return;
				}
				amList = null;
				pmList = null;
				ntList = null;
				Toast.makeText(PrincipalTrendActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				// Failure clears all three arrays, so tab 1 ends up showing the placeholder.
				setTabStyle(1);
			}
		});
	}

	/**
	 * A tap on any point in any tab opens the same class screen with only the current date range;
	 * the selected entry itself is just printed.
	 */
	class MyOnChartValueSelectedListener implements OnChartValueSelectedListener{
		public int index = 0;//标识上午、下午、晚上
		   MyOnChartValueSelectedListener(int index) {
		      this.index = index;
		   }
		@Override
		public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			System.out.println("onValueSelected="+e.getData()+"'"+e.toString());
			// isShow stays true until onResume, so repeated taps before the new screen appears
			// start only one activity.
			if(!isShow){//防多次点击
				isShow= true;
				Intent it = new Intent(PrincipalTrendActivity.this,PrincipalTrendClassActivity.class);
				it.putExtra("year1", year1);
				it.putExtra("month1", month1);
				it.putExtra("day1", day1);
				it.putExtra("year2", year2);
				it.putExtra("month2", month2);
				it.putExtra("day2", day2);
				PrincipalTrendActivity.this.startActivity(it);//跳转到新界面
			}
		}

		@Override
		public void onNothingSelected() {
		}	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.calendarBtn://日历按钮
			//跳转到日历界面选择日期范围
			Intent mIntent = new Intent(PrincipalTrendActivity.this, DatePickerActivity.class);
			// 把当前选定的时间传递给另一个界面
			mIntent.putExtra("year1", year1);
			mIntent.putExtra("month1", month1);
			mIntent.putExtra("day1", day1);
			mIntent.putExtra("year2", year2);
			mIntent.putExtra("month2", month2);
			mIntent.putExtra("day2", day2);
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
	 * Converts the zero-based month and pads month and day to two digits: month 2, day 7 gives
	 * "-03-07" after the year; the year is not padded.
	 */
	private String getDate(int year, int month, int day){
		String result = year + "-";
		if (month + 1 >= 10) {
			result += (month + 1) + "-";
		} else {
			result += "0" + (month + 1) + "-";
		}
		if (day >= 10) {
			result += day;
		} else {
			result += "0" + day;
		}
		return result;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 matches the picker launch in onClick and 9999 is the result code checked from the
		// picker; only "year1" is tested, so other missing extras fall back to 0.
		if (requestCode == 1000 && resultCode == 9999) {
			if (data.hasExtra("year1")) {
				year1 = data.getIntExtra("year1", 0);
				month1 = data.getIntExtra("month1", 0);
				day1 = data.getIntExtra("day1", 0);
				year2 = data.getIntExtra("year2", 0);
				month2 = data.getIntExtra("month2", 0);
				day2 = data.getIntExtra("day2", 0);
				// 根据返回参数，重新调用方法
				ProgressDialog.showDialog(this, "正在加载中，请稍等...");
				initData();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Swaps in an empty layout and nulls the fields; the nulled list and listview are what the
		// HTTP callbacks check to bail out.
		setContentView(R.layout.ww_view_null);
		returnBtn = null;
		calendarBtn = null;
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
		http = null;
		amList = null;
		pmList = null;
		ntList = null;
		list = null;
		bottomMonth = null;
		cda = null;
		isShow = false;
		super.onDestroy();
	}
}
