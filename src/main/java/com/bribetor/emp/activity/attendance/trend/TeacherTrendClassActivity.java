/*
 * Shows a teacher's class attendance trend as a single line chart inside a list, switched by three
 * tabs. onCreate reads today's date, binds the views, then selects tab 1. Each tab click goes
 * through setTabStyle, which recolors the tabs, clears trendList and calls initData to rebuild the
 * chart item and list adapter. generateDataLine builds four series with one point per x index over
 * lastDays days, and getChartBottom supplies the matching date labels ending at the stored date.
 */
package com.bribetor.emp.activity.attendance.trend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.adapter.ChartDataAdapter;
import com.xxmassdeveloper.mpchartexample.listviewitems.ChartItem;
import com.xxmassdeveloper.mpchartexample.listviewitems.LineChartItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 教师端班级考勤趋势图
 */
public class TeacherTrendClassActivity extends Activity implements View.OnClickListener,
		OnChartValueSelectedListener{
	private Context context;
	private Activity activity;
	private TextView morningTextView,afternoonTextView,nightTextView;
	private RelativeLayout morningRelativeLayout,afternoonRelativeLayout,nightRelativeLayout;
	/**
	 * Which of the three tabs is selected, 1, 2 or 3; it is set only through setTabStyle.
	 */
	private int currentIndex = 1;//菜单选中项索引

	private ImageView returnBtn,calendarBtn;//返回按钮,日历按钮
	private LinearLayout no_data_ll;//无数据展示元素
	
	private ListView listview;
	private List<Map<String,Object>> trendList = new ArrayList<Map<String,Object>>();
	/**
	 * Chart rows handed to the ChartDataAdapter; initData replaces this list with a new one on
	 * each call.
	 */
	ArrayList<ChartItem> list;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_attendance_trend_teacher_class_list);
		context = this;
		activity=this;
		// initDate and initView must run before setTabStyle, because setTabStyle touches the tab
		// views and the chart rebuild reads year, month and day for the axis labels.
		initDate();
		initView();
		setTabStyle(1);
	}
	private int year;
	private int month;
	private int day;
	/**
	 * Number of days shown; both the point count of every series and the label count in
	 * getChartBottom come from it, so the two stay equal.
	 */
	private int lastDays =7;
	/**
	 * 初始化当前系统时间
	 */
	@SuppressWarnings("static-access")
	private void initDate() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so month is 0 for January; getChartBottom adds 1 only when
		// printing.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(calendar.DATE);
	}
	/**
	 * 初始化页面元素
	 */
	private void initView() {
		returnBtn = (ImageView)findViewById(R.id.returnBtn);
		calendarBtn = (ImageView)findViewById(R.id.calendarBtn);
		returnBtn.setOnClickListener(this);
		calendarBtn.setOnClickListener(this);
		listview = (ListView)findViewById(R.id.listView);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		morningRelativeLayout = (RelativeLayout) findViewById(R.id.morning_rl);
		afternoonRelativeLayout = (RelativeLayout) findViewById(R.id.afternoon_rl);
		nightRelativeLayout = (RelativeLayout) findViewById(R.id.night_rl);
		morningRelativeLayout.setOnClickListener(this);
		afternoonRelativeLayout.setOnClickListener(this);
		nightRelativeLayout.setOnClickListener(this);
		morningTextView = (TextView)findViewById(R.id.morning_tv);
		afternoonTextView = (TextView)findViewById(R.id.afternoon_tv);
		nightTextView = (TextView)findViewById(R.id.night_tv);
		
	}
	/**
	 * Index 1 highlights the morning tab, 2 the afternoon tab and 3 the night tab, giving the
	 * chosen one white text on the selector drawable and the others black text on white. Any other
	 * index leaves the tab colors as they were but still reloads the chart.
	 */
	private void setTabStyle(int index){
		no_data_ll.setVisibility(LinearLayout.GONE);
		currentIndex = index;
		switch(currentIndex){
			case 1:
				morningTextView.setTextColor(getResources().getColor(R.color.white));
				afternoonTextView.setTextColor(getResources().getColor(R.color.black));
				nightTextView.setTextColor(getResources().getColor(R.color.black));
				morningTextView.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				afternoonTextView.setBackgroundResource(R.color.white);
				nightTextView.setBackgroundResource(R.color.white);
				break;
			case 2:
				morningTextView.setTextColor(getResources().getColor(R.color.black));
				afternoonTextView.setTextColor(getResources().getColor(R.color.white));
				nightTextView.setTextColor(getResources().getColor(R.color.black));
				morningTextView.setBackgroundResource(R.color.white);
				afternoonTextView.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				nightTextView.setBackgroundResource(R.color.white);
				break;
			case 3:
				morningTextView.setTextColor(getResources().getColor(R.color.black));
				afternoonTextView.setTextColor(getResources().getColor(R.color.black));
				nightTextView.setTextColor(getResources().getColor(R.color.white));
				morningTextView.setBackgroundResource(R.color.white);
				afternoonTextView.setBackgroundResource(R.color.white);
				nightTextView.setBackgroundResource(R.drawable.lz_message_center_tabview_selector);
				break;
		}
		// trendList is emptied before initData so that its empty check decides whether no_data_ll,
		// hidden at the top of this method, is shown again.
		trendList.clear();
		initData();
		
	}
	private void initData(){
		if(trendList.isEmpty()){
			no_data_ll.setVisibility(LinearLayout.VISIBLE);
		}
		// A fresh single-item list and adapter are built on every call, so switching tabs replaces
		// the whole chart rather than updating it.
		list = new ArrayList<ChartItem>();
		list.add(new LineChartItem(generateDataLine(), getApplicationContext(),this,"班级考勤"));
		ChartDataAdapter cda = new ChartDataAdapter(getApplicationContext(), list, 4);
		listview.setAdapter(cda);
	}
	
	/** 线型图 **/
	private LineData generateDataLine() {
		
		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		
		ArrayList<Entry> e1 = new ArrayList<Entry>();

		for (int i = 0; i < lastDays; i++) {
			// Each y value is an int from 40 to 104, since Math.random() stays below 1 and 0.999 ×
			// 65 truncates to 64. x is the day index 0 to lastDays-1, matching the label
			// positions.
			e1.add(new Entry((int) (Math.random() * 65) + 40, i));
		}

		LineDataSet d = new LineDataSet(e1, "应到");
		d.setLineWidth(2.5f);
		d.setCircleSize(4.5f);
		d.setHighLightColor(Color.rgb(244, 117, 117));
		// The four series take VORDIPLOM_COLORS entries 0 to 3 in order, so each line gets its own
		// color.
		d.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d.setDrawValues(false);
		sets.add(d);

		ArrayList<Entry> e2 = new ArrayList<Entry>();

		for (int i = 0; i < lastDays; i++) {
			// Same formula with offset 10, giving 10 to 74; the later series use offsets 20 and
			// 30.
			int val = (int) (Math.random() * 65) + 10;
			e2.add(new Entry(val, i));
		}

		LineDataSet d2 = new LineDataSet(e2, "迟到");
		d2.setLineWidth(2.5f);
		d2.setCircleSize(4.5f);
		d2.setHighLightColor(Color.rgb(244, 117, 117));
		 d2.setColor(ColorTemplate.VORDIPLOM_COLORS[1]);
		 d2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[1]);
		d2.setDrawValues(false); // 是否显示点旁边的文字
		sets.add(d2);

		ArrayList<Entry> e3 = new ArrayList<Entry>();
		for (int i = 0; i < lastDays; i++) {
			int val = (int) (Math.random() * 65) + 20;
			e3.add(new Entry(val, i));
		}

		LineDataSet d3 = new LineDataSet(e3, "早退");
		d3.setLineWidth(2.5f);
		d3.setCircleSize(4.5f);
		d3.setHighLightColor(Color.rgb(244, 117, 117));
		d3.setColor(ColorTemplate.VORDIPLOM_COLORS[2]);
		d3.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[2]);
		d3.setDrawValues(false);
		sets.add(d3);
		
		ArrayList<Entry> e4 = new ArrayList<Entry>();
		for (int i = 0; i < lastDays; i++) {
			int val = (int) (Math.random() * 65) + 30;
			e4.add(new Entry(val, i));
		}

		LineDataSet d4 = new LineDataSet(e4, "未打卡");
		d4.setLineWidth(2.5f);
		d4.setCircleSize(4.5f);
		d4.setHighLightColor(Color.rgb(244, 117, 117));

		d4.setColor(ColorTemplate.VORDIPLOM_COLORS[3]);
		d4.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[3]);
		
		d4.setDrawValues(false);
		sets.add(d4);

		// getChartBottom returns exactly lastDays labels, one for each x index used above.
		return new LineData(getChartBottom(), sets);
	}
	/**
	 * 获取线形图X坐标
	 */
	@SuppressWarnings("static-access")
	private ArrayList<String> getChartBottom() {
		ArrayList<String> xVals = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.YEAR, year);
		calendar.set(calendar.MONTH, month);
		calendar.set(calendar.DATE, day);
		// The first label is the stored date itself. Each loop pass steps back one day and inserts
		// at index 0, so the list ends up oldest first. With lastDays 7 that is the stored day
		// plus six earlier days, and Calendar.add carries across month and year boundaries.
		xVals.add(0, calendar.get(calendar.YEAR) + "-"
				+ (calendar.get(calendar.MONTH) + 1) + "-"
				+ calendar.get(calendar.DATE));
		for (int i = 0; i < lastDays - 1; i++) {
			calendar.add(calendar.DATE, -1);
			xVals.add(0, calendar.get(calendar.YEAR) + "-"
					+ (calendar.get(calendar.MONTH) + 1) + "-"
					+ calendar.get(calendar.DATE));
		}
		return xVals;
	}
	@Override
	public void onClick(View v) {
		// Only the back button and the three tabs are handled here; each tab maps to its
		// setTabStyle index.
		switch(v.getId()){
			case R.id.returnBtn:
				activity.finish();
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
		}
	}
	@Override
	protected void onDestroy() {
		returnBtn = null;
		calendarBtn = null;
		listview = null;
		morningRelativeLayout = null;
		afternoonRelativeLayout = null;
		nightRelativeLayout = null;
		morningTextView = null;
		afternoonTextView = null;
		nightTextView = null;
		no_data_ll = null;
		context = null;
		activity=null;
		// Before super.onDestroy the view fields are cleared and the content view is replaced with
		// ww_view_null, so neither the fields nor the window point at the views inflated in
		// onCreate.
		super.setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
	}
	@Override
	public void onNothingSelected() {
		
	}
}
