/*
 * Shows a line chart of how many micro lessons the school's teachers uploaded per day over a date
 * range, which starts as the last ten days up to today. initData sends a GET request with the
 * school id, area code and range. Its callback either builds one chart item in the list view, or
 * shows the no-data layout or a toast; codes 218 and 219 log the user out and send them to the
 * login screen. The calendar button opens a date picker, and a returned range re-runs the request.
 * Tapping a chart point opens a list screen for that point's date, looked up through bottomMonth.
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

public class MicroLessonActivity extends Activity implements View.OnClickListener {

	ListView lv;
	ArrayList<ChartItem> list;
	private ImageView returnBtn, calendarBtn;
	private Context context;
	/**
	 * Range start and end; month1 and month2 are zero-based as in Calendar, and getDate adds one
	 * when formatting.
	 */
	private int year1 = 0, year2 = 0, month1, month2, day1, day2;
	private HttpUtils http = new HttpUtils();
	private Calendar calendar1, calendar2;
	private LinearLayout noDataLayout;
	/**
	 * X-axis labels, one sendDate per result item in order, so an entry's x index maps back to its
	 * date label.
	 */
	ArrayList<String> bottomMonth = new ArrayList<String>();
	/**
	 * Set when a chart point opens the list screen, so further taps are ignored until this
	 * activity resumes.
	 */
	private boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the chart library's Utils with this context before any chart is built.
		Utils.init(this);
		context = this;
		ProgressDialog.showDialog(context, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_campus_microlesson_trend_chart);
		lv = (ListView) findViewById(R.id.listView1);

		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);

		noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
		// The no-data layout stays shown until a non-empty result arrives.
		lv.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);

		initDate();
		initData();

	}

	@Override
	protected void onResume() {
		// Cleared when the user comes back, so a chart tap can open the list screen again.
		isShow = false;
		super.onResume();
	}

	private void initDate() {
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		// The start date is ten days before today; Calendar.add rolls the month and year over as
		// needed.
		calendar1.add(Calendar.DAY_OF_YEAR, -10);
		year1 = calendar1.get(Calendar.YEAR);
		month1 = calendar1.get(Calendar.MONTH);// 月份0-11
		day1 = calendar1.get(Calendar.DATE);
		year2 = calendar2.get(Calendar.YEAR);
		month2 = calendar2.get(Calendar.MONTH);
		day2 = calendar2.get(Calendar.DATE);
	}

	private void initData() {
		// 查询参数
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(context));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addQueryStringParameter("starttime", getDate(year1, month1, day1));
		params.addQueryStringParameter("endtime", getDate(year2, month2, day2));
		// A cache size of zero keeps xUtils from holding responses in its HTTP cache, so each
		// query reaches the server.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_TEACHER_MICROLESSON_SEND_TREND_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						// onDestroy sets context to null, so a response that arrives after the
						// screen has closed returns here without touching views.
						if (context == null) {
							return;
						}
						String text = responseInfo.result;
						try {
							// Text without both words is treated as no data without being parsed.
							// Parse errors show the no-data toast, and the no-data view stays as it was.
							if (text.contains("code") && text.contains("result")) {
								JSONObject json = new JSONObject(text);
								// JSON without "code" falls to the else-if, where
								// getString("code") throws a JSONException that the catch turns
								// into the no-data toast.
								if (json != null && json.has("code") && "200".equals(json.getString("code"))) {
									JSONArray resultArr = json.getJSONArray("result");

									// Each success builds a new one-item list and adapter, so a
									// new date range replaces the chart instead of adding a second
									// one.
									if (resultArr.length() > 0) {
										lv.setVisibility(View.VISIBLE);
										noDataLayout.setVisibility(View.GONE);
										list = new ArrayList<ChartItem>();
										list.add(new LineChartItem(generateDataLine(resultArr), context,
												new MyOnChartValueSelectedListener(), "校本微课上传趋势"));
										ChartDataAdapter cda = new ChartDataAdapter(context, list);
										lv.setAdapter(cda);
									} else {
										lv.setVisibility(View.GONE);
										noDataLayout.setVisibility(View.VISIBLE);
									}

								} else if ("218".equals(json.getString("code"))) {
									// Codes 218 and 219 are handled alike: the server's message is
									// shown, then the user is logged out and sent to the login
									// screen.
									Toast.makeText(context, json.getString("msg"), Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								} else if ("219".equals(json.getString("code"))) {
									Toast.makeText(context, json.getString("msg"), Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								} else {
									Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						if (context == null) {
							return;
						}
						Toast.makeText(context, "暂无数据", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Builds yyyy-MM-dd from a zero-based month: monthT 2 and dayT 5 give "-03-05" after the year,
	 * while monthT 9 gives "10" with no padding.
	 */
	private String getDate(int yearT, int monthT, int dayT) {
		String result = yearT + "-";
		if ((monthT + 1) >= 10) {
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

	private LineData generateDataLine(JSONArray result) {
		// Cleared first because the tap listener shares this field, and labels from an earlier
		// range must not remain.
		bottomMonth.clear();
		ArrayList<Entry> list = new ArrayList<Entry>();
		JSONObject item;
		try {
			for (int i = 0; i < result.length(); i++) {
				item = result.getJSONObject(i);
				// sendNum becomes the y value and the array position becomes the x index; a parse
				// error stops the loop but keeps the entries already added.
				list.add(new Entry(item.getInt("sendNum"), i));
				bottomMonth.add(item.getString("sendDate"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		LineDataSet d1 = new LineDataSet(list, "全校教师校本微课上传量");
		d1.setLineWidth(2.5f);
		d1.setCircleSize(4.5f);
		d1.setHighLightColor(Color.rgb(244, 117, 117));
		d1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d1.setDrawValues(false);

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		// Labels and entries are filled in the same loop, so label i pairs with the entry at x
		// index i.
		return new LineData(bottomMonth, sets);
	}

	class MyOnChartValueSelectedListener implements OnChartValueSelectedListener {

		@Override
		public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			if (!isShow) {
				isShow = true;
				Intent intent = new Intent(MicroLessonActivity.this, MicroLessonListActivity.class);

				// e.getXIndex() is the position the entry got in generateDataLine, so it picks
				// that day's sendDate from bottomMonth.
				intent.putExtra("currentDay", bottomMonth.get(e.getXIndex()));
				startActivity(intent);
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
		case R.id.calendarBtn:
			// Passes the current range so the picker opens on it; request code 1000 is matched
			// again in onActivityResult.
			Intent mIntent = new Intent(MicroLessonActivity.this, DatePickerActivity.class);
			mIntent.putExtra("year1", year1);
			mIntent.putExtra("month1", month1);
			mIntent.putExtra("day1", day1);
			mIntent.putExtra("year2", year2);
			mIntent.putExtra("month2", month2);
			mIntent.putExtra("day2", day2);
			startActivityForResult(mIntent, 1000);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 9999 carrying the dates replaces the range; any other result leaves the
		// chart as it is.
		if (requestCode == 1000 && resultCode == 9999 && data.hasExtra("year1")) {
			year1 = data.getIntExtra("year1", 0);
			month1 = data.getIntExtra("month1", 0);
			day1 = data.getIntExtra("day1", 0);
			year2 = data.getIntExtra("year2", 0);
			month2 = data.getIntExtra("month2", 0);
			day2 = data.getIntExtra("day2", 0);
			// The dialog is shown again because initData's callbacks dismiss it.
			ProgressDialog.showDialog(context, "正在加载中，请稍等...");
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		// An empty layout replaces the views and the fields are nulled; the null context is what
		// the HTTP callbacks check before updating the screen.
		setContentView(R.layout.ww_view_null);
		lv = null;
		list = null;
		returnBtn = null;
		calendarBtn = null;
		context = null;
		http = null;
		calendar1 = null;
		calendar2 = null;
		noDataLayout = null;
		bottomMonth = null;
		isShow = false;
		super.onDestroy();
	}

	/**
	 * adapter that supports 3 different item types
	 */
	private class ChartDataAdapter extends ArrayAdapter<ChartItem> {

		/**
		 * Resource id 0 is passed because each ChartItem builds its own view in getView.
		 */
		public ChartDataAdapter(Context context, List<ChartItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Delegates view creation and reuse of convertView to the item at that position.
			return getItem(position).getView(position, convertView, getContext());
		}

		/**
		 * The returned type must stay below getViewTypeCount; this screen only ever adds a
		 * LineChartItem.
		 */
		@Override
		public int getItemViewType(int position) {
			// return the views type
			return getItem(position).getItemType();
		}

		@Override
		public int getViewTypeCount() {
			return 3; // we have 3 different item-types
		}
	}
}
