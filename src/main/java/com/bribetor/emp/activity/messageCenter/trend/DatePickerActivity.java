/*
 * Lets the user pick a start and end date and hands them back to the caller. onCreate wires the
 * clicks, then initDate fills six year/month/day fields, either from the launching intent or with
 * a default of ten days ago through today. initDateDialog then builds two date dialogs seeded from
 * those fields. Each dialog's "完成" button copies the picker's values into its fields and relabels
 * the matching text view. confirm checks that the end is not before the start, then returns both
 * dates as strings and as separate ints under result code 9999; two nested adapters render
 * map-backed rows with a selected marker.
 */
package com.bribetor.emp.activity.messageCenter.trend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class DatePickerActivity extends Activity implements View.OnClickListener{
	private Activity activity;
	private FrameLayout startDateFl;
	private FrameLayout endDateFl;
	private TextView startTitleTv;
	private TextView endTitleTv;
	private TextView startDateTv;
	private TextView endDateTv;
	private ImageView returnBtn;
	private Button confirmBtn;
	private DatePickerDialog dpd1;
	private DatePickerDialog dpd2;
	private Calendar calendar1;
	private Calendar calendar2;
	/**
	 * Month fields hold Calendar's zero-based month (0 for January), and so do the intent extras;
	 * getDate adds one only when formatting.
	 */
	private int year1 = 0,month1,day1,year2 = 0,month2,day2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_datepicker);
		activity = this;
		calendar1 = Calendar.getInstance();
		calendar2 = Calendar.getInstance();
		// Order matters: initView must run first because initDate writes into startDateTv and
		// endDateTv, and initDate must come before initDateDialog because the dialogs are created
		// with the year/month/day values it sets.
		initView();
		initDate();
		initDateDialog();
	}

	private void initView() {
		startDateFl = (FrameLayout) findViewById(R.id.start_date_fl);
		endDateFl = (FrameLayout) findViewById(R.id.end_date_fl);
		startTitleTv = (TextView) findViewById(R.id.start_date_title_tv);
		endTitleTv = (TextView) findViewById(R.id.end_date_title_tv);
		startDateTv = (TextView) findViewById(R.id.start_date_tv);
		endDateTv = (TextView) findViewById(R.id.end_date_tv);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		
		startDateFl.setOnClickListener(this);
		endDateFl.setOnClickListener(this);
		startTitleTv.setOnClickListener(this);
		endTitleTv.setOnClickListener(this);
		startDateTv.setOnClickListener(this);
		endDateTv.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
	}
	/**
	 * 初始化日期
	 */
	private void initDate(){
		// The presence of "year1" alone selects this branch; any of the other five extras that is
		// missing defaults to 0.
		if(getIntent().hasExtra("year1")){
			year1 = getIntent().getIntExtra("year1", 0);
			month1 = getIntent().getIntExtra("month1", 0);
			day1 = getIntent().getIntExtra("day1", 0);
			year2 = getIntent().getIntExtra("year2", 0);
			month2 = getIntent().getIntExtra("month2", 0);
			day2 = getIntent().getIntExtra("day2", 0);
		}else{
			// Without extras the start is ten days before today, with Calendar rolling the month
			// and year back as needed, and the end is today, read from calendar2, which is left
			// untouched.
			calendar1.add(Calendar.DAY_OF_YEAR, -10);
			year1 = calendar1.get(Calendar.YEAR);
			month1 = calendar1.get(Calendar.MONTH);
			day1 = calendar1.get(Calendar.DAY_OF_MONTH);
			
			year2 = calendar2.get(Calendar.YEAR);
			month2 = calendar2.get(Calendar.MONTH);
			day2 = calendar2.get(Calendar.DAY_OF_MONTH);
		}
		startDateTv.setText(getDate(year1, month1, day1));
		endDateTv.setText(getDate(year2, month2, day2));
	}
	/**
	 * 初始化日历控件
	 */
	private void initDateDialog(){
		// The dialogs are built with no date-set callback, so the date is read only in the
		// positive button handler; cancelling or dismissing leaves the fields and labels as they
		// were.
		dpd1 = new DatePickerDialog(activity,
				null, year1, month1,day1);
		dpd1.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener(){

					@Override
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int which) {
						DatePicker dp = dpd1.getDatePicker();
						// Overwrites the start fields, so confirm later uses the last date
						// accepted here.
						year1 = dp.getYear();
						month1 = dp.getMonth();
						day1 = dp.getDayOfMonth();
						startDateTv.setText(getDate(year1, month1, day1));
					}

		});
		// The negative button gets an empty handler, so "取消" only closes the dialog.
		dpd1.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dpd1.setTitle("请选择开始日期");
		
		// Mirrors dpd1 for the end date, writing year2, month2, day2 and endDateTv.
		dpd2 = new DatePickerDialog(activity,
				null, year2, month2, day2);
		dpd2.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener(){

					@Override
					@SuppressLint("NewApi")
					public void onClick(DialogInterface dialog, int which) {
						DatePicker dp = dpd2.getDatePicker();
						year2 = dp.getYear();
						month2 = dp.getMonth();
						day2 = dp.getDayOfMonth();
						endDateTv.setText(getDate(year2, month2, day2));
					}

		});
		dpd2.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dpd2.setTitle("请选择结束日期");
	}
	/**
	 * 日期
	 * @param yearT 年
	 * @param monthT 月
	 * @param dayT 日
	 * @return String（yyyy-MM-dd）
	 */
	private String getDate(int yearT,int monthT,int dayT){
		// Pads month and day to two digits: month index 2 with day 7 gives "-03-07", and month
		// index 10 with day 15 gives "-11-15". The year is printed as is, with no padding.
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

	@Override
	protected void onDestroy() {
		setContentView(R.layout.ww_view_null);
		activity = null;
		startDateFl = null;
		endDateFl = null;
		startTitleTv = null;
		endTitleTv = null;
		startDateTv = null;
		endDateTv = null;
		returnBtn = null;
		confirmBtn = null;
		dpd1 = null;
		dpd2 = null;
		calendar1 = null;
		calendar2 = null;
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Each row has three views (frame, title, value) that all open the same dialog, so a tap
		// anywhere on the start or end row shows the matching picker; the return button finishes
		// without setting a result.
		switch(v.getId()){
		case R.id.returnBtn:
			finish();
			break;
		case R.id.confirmBtn:
			confirm();
			break;
		case R.id.start_date_fl:
			dpd1.show();
			break;
		case R.id.start_date_title_tv:
			dpd1.show();
			break;
		case R.id.start_date_tv:
			dpd1.show();
			break;
		case R.id.end_date_fl:
			dpd2.show();
			break;
		case R.id.end_date_title_tv:
			dpd2.show();
			break;
		case R.id.end_date_tv:
			dpd2.show();
			break;
		}
	}
	
	private void confirm(){
		String startDate = getDate(year1, month1, day1);
		String endDate = getDate(year2, month2, day2);
		// Removing the dashes turns "yyyy-MM-dd" into an eight-digit yyyyMMdd number, with year,
		// month and day in fixed positions from most to least significant, so comparing the
		// numbers orders the dates. For example, day 5 of month index 2 ends in 0305, which is
		// larger than 0228 for day 28 of month index 1.
		int startNum = Integer.parseInt(startDate.replaceAll("-", ""));
		int endNum = Integer.parseInt(endDate.replaceAll("-", ""));
		// Equal dates pass; only an end strictly before the start shows the toast and keeps the
		// screen open.
		if(endNum < startNum){
			Toast.makeText(activity, "时间不合法，请重新选择！", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent();
			intent.putExtra("startDate", startDate);
			intent.putExtra("endDate", endDate);
			// The raw fields go back too, so the caller can reopen this screen on the same range
			// through initDate's intent branch.
			intent.putExtra("year1", year1);
			intent.putExtra("month1", month1);
			intent.putExtra("day1", day1);
			intent.putExtra("year2", year2);
			intent.putExtra("month2", month2);
			intent.putExtra("day2", day2);
			// 9999 is the result code that HomeWorkActivity.onActivityResult checks before reading
			// these extras.
			setResult(9999,intent);
			finish();
		}
	}

	public class ClassAdapter extends BaseAdapter {

		Context context;
		private LayoutInflater inflater;
		/**
		 * Holds the holder of the row bound most recently; getView reassigns it on every call,
		 * either to a new holder or to the recycled view's tag.
		 */
		private ViewHolder viewHolder = null;
		private List<Map<String, Object>> data;
	    public ClassAdapter(Context context, List<Map<String, Object>> data) {
	        this.context = context;
	        this.data = data;
	        // With a null context no inflater is created and the data list is set to null as well.
	        if(context != null){
	        	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }else{
	        	this.data = null;
	        }
	     }
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView already carries its ViewHolder as its tag, so inflation and
			// findViewById run only for new rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.lz_activity_datepicker_class_item, null);
				viewHolder.class_name = (TextView) convertView
				        .findViewById(R.id.class_name);
				viewHolder.class_img = (ImageView) convertView.findViewById(R.id.class_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> roleInfo = data.get(position);
			// Each map needs non-null "className" and "isSelected" values, since toString is
			// called on both; "isSelected" equal to "1" shows the checked box and anything else
			// the unchecked one.
			viewHolder.class_name.setText(roleInfo.get("className").toString());
			if("1".equals(roleInfo.get("isSelected").toString())){
				viewHolder.class_img.setBackgroundResource(R.drawable.ww_common_checkbox_check_c);
			}else{
				viewHolder.class_img.setBackgroundResource(R.drawable.ww_common_checkbox_check_n);
			}
			return convertView;
		}

		class ViewHolder {
			TextView class_name;
			ImageView class_img;
		}
		
	}
	
	/**
	 * Same structure as ClassAdapter, but it reads "gradeName" and shows radio-button drawables.
	 */
	public class GradeAdapter extends BaseAdapter {
		
		Context context;
		private LayoutInflater inflater;
		private ViewHolder viewHolder = null;
		private List<Map<String, Object>> data;
		public GradeAdapter(Context context, List<Map<String, Object>> data) {
			this.context = context;
			this.data = data;
			if(context != null){
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}else{
				this.data = null;
			}
		}
		
		@Override
		public int getCount() {
			return data.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.lz_activity_datepicker_grade_item, null);
				viewHolder.grade_name = (TextView) convertView
				        .findViewById(R.id.grade_name);
				viewHolder.grade_img = (ImageView) convertView.findViewById(R.id.grade_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Map<String, Object> roleInfo = data.get(position);
			viewHolder.grade_name.setText(roleInfo.get("gradeName").toString());
			if("1".equals(roleInfo.get("isSelected").toString())){
				viewHolder.grade_img.setBackgroundResource(R.drawable.ww_common_radio_btn_selected);
			}else{
				viewHolder.grade_img.setBackgroundResource(R.drawable.ww_common_radio_btn_normal);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView grade_name;
			ImageView grade_img;
		}
		
	}
	 
	/**
	 * 计算GridView显示格子的高度
	 * @param gridView 需要计算的GridView
	 */  
	@SuppressWarnings("unused")
	private void setListViewHeightBasedOnChildren(GridView gridView) {  
	    // Returns early on a null grid or adapter, leaving the layout params unchanged.
	    if (gridView == null) {
	        return;
	    }
	    // 获取GridView的adapter   
	    ListAdapter listAdapter = gridView.getAdapter();  
	    if (listAdapter == null) {  
	        return;  
	    }  
	    // 每行两格，计算行数   
	    int numColumn = listAdapter.getCount()/2; 
	    if((listAdapter.getCount()%2) != 0){
	    	numColumn += 1;
	    }
	    int totalHeight = 0;  
	    // 计算每行高度之和   
	    for (int i = 0; i < numColumn; i++) {  
	        // 获取GridView的每一个item   
	        View listItem = listAdapter.getView(i, null, gridView);  
	        // measure(0, 0) passes unspecified specs so the item reports its natural height; item
	        // i stands in for row i, so every row is taken to be as tall as that item.
	        listItem.measure(0, 0);  
	        // 获取item的高度和    
	        totalHeight += listItem.getMeasuredHeight();  
	    }  
	    
	    // 获取GridView的布局参数   
	    ViewGroup.LayoutParams params = gridView.getLayoutParams();  
	    // 设置高度   
	    params.height = totalHeight;  
	    // 设置参数   
	    gridView.setLayoutParams(params);  
	}
	
}
