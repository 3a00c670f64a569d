/*
 * Shows a line chart of the homework sent per day across a date range, fetched from the server.
 * onCreate shows a progress dialog and the no-data layout, initDate sets the range from ten days
 * ago through today, and initData requests the counts. A successful, non-empty result replaces the
 * list's adapter with one chart item built by generateDataLine. The calendar button opens
 * DatePickerActivity with the current range, and a confirmed result updates the six date fields
 * and reloads. Tapping a chart point opens HomeWorkListActivity for that point's date, with isShow
 * limiting this to one launch until the screen resumes.
 */
package com.bribetor.emp.activity.messageCenter.trend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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

public class HomeWorkActivity extends Activity implements View.OnClickListener {
	
	ListView lv;
	private ImageView returnBtn;
	private ImageView calendarBtn;
	private Context context;
	private HttpUtils http = new HttpUtils();
	private Calendar calendar1;
	private Calendar calendar2;
	/**
	 * Months are zero-based as in Calendar; these six fields go to and come back from
	 * DatePickerActivity under the same extra names.
	 */
	private int year1 = 0,month1,day1,year2 = 0,month2,day2;
	private LinearLayout noDataLayout;
	/**
	 * X-axis labels in chart order: index i holds the sendDate of result item i, which is how a
	 * selected entry's x index maps back to a day.
	 */
	ArrayList<String> bottomMonth = new ArrayList<String>();
	/**
	 * Set when a point opens the list screen and cleared in onResume, so repeated selections
	 * before leaving this screen start at most one list activity.
	 */
	private boolean isShow = false;
    ArrayList<ChartItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the chart library's Utils with this context before any chart item is
		// created.
		Utils.init(this);
		context = this;
		ProgressDialog.showDialog(context, "正在加载中，请稍等...");
		setContentView(R.layout.lz_activity_message_center_homework_trend_chart);
		lv = (ListView) findViewById(R.id.listView1);
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
		
		// Starts in the empty state; only a 200 response with a non-empty result array shows the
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
	
	/**
	 * 加载时间
	 */
	private void initDate(){
		
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		calendar1.add(Calendar.DAY_OF_YEAR, -10);
		
		year1 = calendar1.get(Calendar.YEAR);
		month1 = calendar1.get(Calendar.MONTH);
		day1 = calendar1.get(Calendar.DAY_OF_MONTH);
		
		year2 = calendar2.get(Calendar.YEAR);
		month2 = calendar2.get(Calendar.MONTH);
		day2 = calendar2.get(Calendar.DAY_OF_MONTH);
		
	}
	/**
	 * 加载数据
	 */
	private void initData() {
		RequestParams params = new RequestParams();  
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(context));
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		// Dates are sent as "yyyy-MM-dd" strings built by getDate.
		params.addQueryStringParameter("starttime", getDate(year1, month1, day1));
		params.addQueryStringParameter("endtime", getDate(year2, month2, day2));
		
		// A cache size of zero stops earlier responses from being reused, so each reload reaches
		// the server.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON 
				+ CommonURL.GET_TEACHER_HOMEWORK_SEND_TREND_URL,
				params, new RequestCallBack<String>() {
			@Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed before the null check, so it closes even when the
				// response arrives after onDestroy has set context to null; the check then skips
				// all view work.
				ProgressDialog.disLoadingDialog();
				if(context == null){
					return;
				}
				String t = responseInfo.result;
				JSONObject obj;
				try {
					// A substring test before parsing; a body lacking either word goes straight to
					// the "暂无数据" toast.
					if(t.contains("code") && t.contains("result")){
						obj = new JSONObject(t);
						// Code "200" is success. Codes "218" and "219" log the user out and open
						// the login screen, and any other code or a JSONException shows "暂无数据".
						if(obj != null && obj.has("code") && "200".equals(obj.getString("code"))){
							JSONArray resultArr = obj.getJSONArray("result");
							if(resultArr.length() > 0){
								lv.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								
								// Each successful load builds a new single-item list and a new
								// adapter, replacing the previous chart.
								list = new ArrayList<ChartItem>();
						        list.add(new LineChartItem(generateDataLine(resultArr), context,new MyOnChartValueSelectedListener(), "家庭作业发送趋势"));
								ChartDataAdapter cda = new ChartDataAdapter(context, list, 3);
								lv.setAdapter(cda);
							}else{
								lv.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
							}
						}else if("218".equals(obj.getString("code"))){
							Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(context);
							UserLogoutUtil.forwardLogin(context);
						}else if("219".equals(obj.getString("code"))){
							Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(context);
							UserLogoutUtil.forwardLogin(context);
						}else{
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
	        public void onFailure(HttpException arg0, String arg1) {
				// Same dismiss-then-check order as onSuccess, followed by a failure toast; the
				// views keep their previous state.
				ProgressDialog.disLoadingDialog();
				if(context == null){
					return;
				}
				Toast.makeText(context, "数据加载失败", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	private String getDate(int yearT,int monthT,int dayT){
		// Same formatting as DatePickerActivity.getDate: month index 0 with day 3 gives "-01-03"
		// after the year.
		String result = yearT + "-";
		if((monthT+1) >= 10){
			result += (monthT+1) + "-";
		}else{
			result += ("0" + (monthT+1) + "-");
		}
		if(dayT >= 10){
			result += dayT;
		}else{
			result += ("0" + dayT);
		}
		return result;
	}
	
	/** builds the line chart data (one DataSet) from the result array */
    private LineData generateDataLine(JSONArray result) {
    	// Cleared first so that labels from a previous load don't linger past the new entries.
    	bottomMonth.clear();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        try {
        	for (int i = 0; i < result.length(); i++) {
				JSONObject item = result.getJSONObject(i);
				// sendNum becomes the y value at x index i, and sendDate becomes the label at the
				// same index. A JSONException stops the loop at the first malformed item, and the
				// chart is built from whatever was added before it.
				entries.add(new Entry(item.getInt("sendNum"), i));
				bottomMonth.add(item.getString("sendDate"));
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // A single data set, drawn without per-point value labels, in the first VORDIPLOM colour.
        LineDataSet dataSet = new LineDataSet(entries, "全校教师作业发送量");
        dataSet.setLineWidth(2.5f);
        dataSet.setCircleSize(4.5f);
        dataSet.setHighLightColor(Color.rgb(244, 117, 117));
        dataSet.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        dataSet.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        dataSet.setDrawValues(false);
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(dataSet);

        return new LineData(bottomMonth, sets);
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnBtn:
			finish();
			break;
		case R.id.calendarBtn:
			// Passing the current range makes DatePickerActivity take its intent branch and open
			// its dialogs on these dates instead of its default.
			Intent mIntent = new Intent(this,DatePickerActivity.class);
			mIntent.putExtra("year1", year1);
			mIntent.putExtra("month1", month1);
			mIntent.putExtra("day1", day1);
			mIntent.putExtra("year2", year2);
			mIntent.putExtra("month2", month2);
			mIntent.putExtra("day2", day2);
			this.startActivityForResult(mIntent, 1000);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the picker sets no result, so nothing reloads. Only a confirmed range
		// (request 1000, result 9999, date extras present) updates the fields and refetches,
		// showing the progress dialog again.
		if(requestCode == 1000 && resultCode == 9999 && data.hasExtra("year1")){
			year1 = data.getIntExtra("year1", 0);
			month1 = data.getIntExtra("month1", 0);
			day1 = data.getIntExtra("day1", 0);
			year2 = data.getIntExtra("year2", 0);
			month2 = data.getIntExtra("month2", 0);
			day2 = data.getIntExtra("day2", 0);
			ProgressDialog.showDialog(context, "正在加载中，请稍等...");
			initData();
		}
	}
	
	@Override
	protected void onDestroy() {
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
	
	class MyOnChartValueSelectedListener implements OnChartValueSelectedListener
	{

		@Override
		public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
			System.out.println("onValueSelected=" + dataSetIndex + "," +
							e.getVal() + "," + e.getXIndex());
			// e.getXIndex() indexes bottomMonth, so the list screen receives the tapped day's
			// sendDate as "currentDay".
			if(!isShow){
				isShow = true;
				Intent it = new Intent(HomeWorkActivity.this, HomeWorkListActivity.class);
				it.putExtra("currentDay", bottomMonth.get(e.getXIndex()));
				startActivity(it);
			}
		}

		@Override
		public void onNothingSelected() {
		}
		
	}

}
