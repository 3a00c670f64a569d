/*
 * Shows a line chart of daily recommendation counts for the user's school over a date range, which
 * defaults to the ten days up to today. onCreate sets up the views, initDate sets the range, and
 * initData sends a GET request. generateDataLine turns the JSON result array into chart points and
 * x-axis labels, and the labels are kept in bottomMonth. Tapping a point opens
 * RecommendListActivity for that point's date, with isShow limiting this to one list screen until
 * the activity resumes. The calendar button passes the current range to DatePickerActivity, and a
 * 9999 result replaces the range and reloads.
 */
package com.bribetor.emp.activity.wisdomcampus.trend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.bribetor.emp.activity.R;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends Activity implements View.OnClickListener{

	private LinearLayout noDataLayout;
	private int year1 = 0, year2 = 0;
	private Calendar calendar1, calendar2;
	private HttpUtils http = new HttpUtils();
	/**
	 * X-axis labels holding one sendDate per chart point at the same index; the selection listener
	 * reads this list by the tapped entry's x index.
	 */
	ArrayList<String> bottomMonth = new ArrayList<String>();
	private ImageView returnBtn, calendarBtn;
	/**
	 * Months are zero-based as returned by Calendar.MONTH; getDate adds one only when formatting
	 * the request parameters.
	 */
	private int month1, day1, month2, day2;
	/**
	 * Set when a chart tap starts the day list and cleared in onResume, so further taps before
	 * returning here do not open more list screens.
	 */
	private boolean isShow = false;
	private Context context;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.init(this);
		context = this;
		// The loading dialog stays up until one of the request callbacks dismisses it.
		ProgressDialog.showDialog(context, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_campus_recommend_trend_chart);
		lv = (ListView) findViewById(R.id.listView1);
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
		// The no-data layout shows until a response with a non-empty result array swaps it for the
		// list.
		lv.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		initDate();
		initData();
	}

	@Override
	protected void onResume() {
		isShow = false;
		super.onResume();
	}

	private void initDate() {
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		// The start date is ten days before the end date, and both come from the device clock at
		// creation time.
		calendar1.add(Calendar.DAY_OF_YEAR, -10);
		year1 = calendar1.get(Calendar.YEAR);
		month1 = calendar1.get(Calendar.MONTH);
		day1 = calendar1.get(Calendar.DATE);
		year2 = calendar2.get(Calendar.YEAR);
		month2 = calendar2.get(Calendar.MONTH);
		day2 = calendar2.get(Calendar.DATE);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(context));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addQueryStringParameter("starttime", getDate(year1, month1, day1));
		params.addQueryStringParameter("endtime", getDate(year2, month2, day2));
		// The HTTP cache size is set to zero before every send, including reloads after a date
		// change.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_TEACHER_RECOMMEND_SEND_TREND_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialog.disLoadingDialog();
				// onDestroy nulls context, so a response that arrives after the activity is gone
				// returns here without touching views or showing a toast.
				if (context == null) {
					return;
				}
				String t = responseInfo.result;
				try {
					// A body that lacks either word skips parsing and gets the same no-data toast.
					if(t.contains("code") && t.contains("result"))
					{
						JSONObject obj = new JSONObject(t);
						// Only code "200" can show the chart, and an empty result array under it
						// falls back to the no-data layout.
						if(obj!=null && obj.has("code") && "200".equals(obj.getString("code"))) {
							JSONArray resultArr = obj.getJSONArray("result");
							if (resultArr.length() > 0) {
								lv.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								// Each load replaces the list with a single line chart item, so
								// the adapter never holds more than one row.
								list = new ArrayList<ChartItem>();
								list.add(new LineChartItem(generateDataLine(resultArr),context,new MyOnChartValueSelectedListener(),"教师推荐趋势"));
								ChartDataAdapter cda = new ChartDataAdapter(context,list);
								lv.setAdapter(cda);
							} else {
								lv.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
							}
						}else if("218".equals(obj.getString("code"))){
							Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(context);
							UserLogoutUtil.forwardLogin(context);
						} else if("219".equals(obj.getString("code"))){
							Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(context);
							UserLogoutUtil.forwardLogin(context);
						}
						else {
							Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				ProgressDialog.disLoadingDialog();
				if (context == null) {
					return;
				}
				Toast.makeText(context, "暂无数据",Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Zero-pads month and day to two digits, for example month 2 with day 5 becomes 03 and 05, and
	 * month 11 with day 25 becomes 12 and 25.
	 */
	private String getDate(int yearT, int monthT, int dayT) {
		String string = yearT + "-";
		if ((monthT + 1) >= 10) {
			string = string + (monthT + 1) + "-";
		} else {
			string = string + "0" + (monthT + 1) + "-";
		}
		if (dayT >= 10) {
			string = string + dayT;
		} else {
			string = string + "0" + dayT;
		}
		return string;
	}

	private LineData generateDataLine(JSONArray result) {
		// Cleared first so the labels from an earlier load do not shift against the new entries.
		bottomMonth.clear();
		// 参数分别表示：Y点的值，X轴点的位置
		ArrayList<Entry> entries = new ArrayList<Entry>();
		try {
			for (int i = 0; i < result.length(); i++) {
				JSONObject item = result.getJSONObject(i);
				// Y is the day's sendNum and x is the item's position, which is also the index of
				// its label in bottomMonth.
				entries.add(new Entry(item.getInt("sendNum"), i));
				bottomMonth.add(item.getString("sendDate"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LineDataSet d1 = new LineDataSet(entries, "全校教师课件推荐量");
		d1.setLineWidth(2.5f);
		d1.setCircleSize(4.5f);
		d1.setHighLightColor(Color.rgb(244, 117, 117));
		d1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d1.setDrawValues(false);
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		// Labels and the single data set are tied together by index, so the x-axis shows one
		// sendDate per point.
		return new LineData(bottomMonth, sets);
	}

	ArrayList<ChartItem> list;

	/**
	 * adapter that supports 3 different item types
	 */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			// Resource id 0 is passed because each ChartItem inflates its own view in getView.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// return chart depending on the type
			return (getItem(position)).getView(position, convertView,getContext());
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			// getItemViewType returns each item's own type, and ListView needs that value to be
			// below this count.
			return 3; // we have 3 different item-types
		}
	};

	/**
	 * listener that opens the recommend list for the day selected on the chart
	 */
	class MyOnChartValueSelectedListener implements OnChartValueSelectedListener {
		@Override
		public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			System.out.println("onValueSelected=" + dataSetIndex+","+e.getVal()+","+e.getXIndex());
			if (!isShow) {
				isShow = true;
				Intent it = new Intent(RecommendActivity.this, RecommendListActivity.class);
				// The tapped point's x index maps back to its sendDate, which the list screen
				// receives as currentDay.
				it.putExtra("currentDay", bottomMonth.get(e.getXIndex()));
				startActivity(it);
			}
		}

		@Override
		public void onNothingSelected() {

		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnBtn:
			this.finish();
			break;
		case R.id.calendarBtn:
			Intent mIntent = new Intent(this, DatePickerActivity.class);
			mIntent.putExtra("year1", year1);
			mIntent.putExtra("month1", month1);
			mIntent.putExtra("day1", day1);
			mIntent.putExtra("year2", year2);
			mIntent.putExtra("month2", month2);
			mIntent.putExtra("day2", day2);
			// Request code 1000 is the only one onActivityResult acts on.
			startActivityForResult(mIntent, 1000);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 9999 result that carries year1 replaces the range; any other missing extra falls
		// back to 0.
		if(requestCode == 1000 && resultCode == 9999 && data.hasExtra("year1"))
		{
			year1 = data.getIntExtra("year1", 0);
			month1 = data.getIntExtra("month1", 0);
			day1 = data.getIntExtra("day1", 0);
			year2 = data.getIntExtra("year2", 0);
			month2 = data.getIntExtra("month2", 0);
			day2 = data.getIntExtra("day2", 0);
			// The dialog is shown again because initData's callbacks dismiss it on every response.
			ProgressDialog.showDialog(context, "正在加载中，请稍等...");
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		// Swapping in an empty layout and nulling references lets pending callbacks see a null
		// context and stop early.
		setContentView(R.layout.ww_view_null);
		lv = null;list = null;returnBtn = null;calendarBtn = null;context = null;
		http = null;
		calendar1 = null;calendar2 = null;
		noDataLayout = null;
		bottomMonth = null;
		isShow = false;
		super.onDestroy();
	}

}
