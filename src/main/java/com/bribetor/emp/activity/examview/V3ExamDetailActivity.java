/*
 * Shows one course's score curve in landscape, drawn by a local HTML chart page inside a WebView.
 * initview reads the course and student ids from the launching intent and builds parallel course
 * name/code arrays from GlobalVariables.exameseconeinfo. It also presets the date range from one
 * month ago to today. initexameinfo sends a Volley GET and hands the reply to initExamInfo, which
 * builds line and label JSON and calls the page's javascript shows function. initexameinfo runs
 * only when the confirm button is pressed or the page calls WebDisplay.getContacts, so nothing
 * loads until one of those happens. The course dialog, the date dialog and the query all share
 * activity fields (arr, isSelected, txtTV, courseid, timeflag, mYear/mMonth/mDay) instead of
 * passing values.
 */
package com.bribetor.emp.activity.examview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ExameSecondInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.DisplayUtil;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class V3ExamDetailActivity extends BaseActivity{
	
	private Button top_btn_publish;
	/**
	 * Starts as the intent extra "courseid" and is replaced by forClick when a course row is
	 * tapped; every query sends it as courseID.
	 */
	private String courseid;//科目ID
	ArrayList<ExameSecondInfo> examedata;
	private WebView webView;
	/**
	 * Sent as userID only when the global role is not the parent role; parents send
	 * GlobalVariables.STUDENT_CODE instead.
	 */
	private String stuid;
	
	private Thread thread;
	private LinearLayout choice_course,start_time_content,end_time_content;
	private TextView coloum_name,confrim_btg;
	private String cls;
	private ExamClient client;
	private Dialog dialog;
	private TextView start_timeview;
	private TextView endtime_textview;
	private TextView fuzuxue_textview;
	
	private StringBuilder stringBuilder;
	private  String allpeople;
	private String json;
	/**
	 * className and classCode are filled in the same order from the same list, so index i of one
	 * matches index i of the other; forClick relies on that pairing to turn a tapped name into a
	 * code.
	 */
	private String[] className;
	private String[] classCode;
	private boolean[] classChecked;
	private String choicedClassCode="";
	/**
	 * Comma-joined names of the chosen courses as shown in coloum_name; it starts as the first
	 * course's name and the dialog's Cancel rebuilds the selection from it.
	 */
	private String txtTV="";
	/**
	 * Working list of names picked in the course dialog: choiceClass fills it with every name, and
	 * forClick cuts it down to the tapped one.
	 */
	private ArrayList<String> arr=null;
	private Map personMap = new HashMap();
	private ArrayAdapter adapter;
	private String strtime;
	private LinearLayout checkbox_bottom_bg;
	private CheckBox allChoiceBox;//全选框
	/**
	 * Checked state per list position read by Myclassadapter.getView; every position needs an
	 * entry before the list draws, because unboxing a missing value would throw.
	 */
	HashMap<Integer, Boolean> isSelected;
	private Myclassadapter myclassadapter;
	/**
	 * Tells the shared date dialog which field to fill: true writes the start date, false the end
	 * date.
	 */
	private Boolean timeflag = false;
	private final static int DATE_DIALOG=1;
	/**
	 * mYear, mMonth and mDay hold the date the picker opens on and the date it writes back; mMonth
	 * is zero-based as in Calendar, so January is 0.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private String splitTimeStr;
	private int mDensity;
	
	private int widthdisplay;//屏幕宽度
	private int highdisplay;//屏幕高度
	
	private String examTitle;
	private String examId;
	/**
	 * Stays true until the first successful response; while true, the query sends empty start and
	 * end times instead of the dates on screen.
	 */
	private Boolean firstintent =true;
	private String SearchTime;//查询时间
	private Boolean exitflag=false;
	/**
	 * Created on the first query and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_v2examdetail);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		initview();
		
		widthdisplay = DisplayUtil.getScreenWidth(V3ExamDetailActivity.this);
		highdisplay = DisplayUtil.getScreenHeight(V3ExamDetailActivity.this);
		
		
		client = new ExamClient();
		setMyTitle("成绩曲线");
		// The loading dialog shown here is dismissed only by the query's success or error
		// callback, or by the handler.
		LoadDialogView.createLoadingDialog(this, "亲，正在玩儿命加载中，请稍候…");

		webView = (WebView) findViewById(R.id.wv_classtable);
		// JavaScript is enabled and JSObject is exposed as WebDisplay, so the page can call
		// getContacts to start a query; the page must define shows(lines, labels) for results to
		// appear.
		webView.loadUrl("file:///android_asset/html/examdetail_icharts.html");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSObject(), "WebDisplay");
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				Log.d("翼校通成绩信息",
						message + " -- From line " + lineNumber + " of "
								+ sourceID);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// The picker starts on today's date; setDateTime repeats the same three reads.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		setDateTime();

	}
	
	
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePicker dig = new DatePicker(this);
		dig.init(mYear, mMonth, mDay, mylistener);
		return new AlertDialog.Builder(this)
		.setTitle("请设置查询时间")
		.setView(dig)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
					// Month and day are zero-padded to two digits; for example mMonth 2 and mDay 7
					// give "-03-07" after the year, matching the yyyy-MM-dd form of the defaults.
					strtime = new StringBuilder().append(mYear).append("-")
							.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
							.append("-")
							.append(mDay < 10 ? "0" + mDay : mDay)
							.toString();
				if (timeflag == true) {
					start_timeview.setText(strtime);
				} else {
					endtime_textview.setText(strtime);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		}).create();
	}
	

	/**
	 * Copies every change into the shared fields, so the OK button writes the last date shown; if
	 * the user changes nothing, the previous values stay.
	 */
	private OnDateChangedListener mylistener = new OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
	};
	
	
	/**
	 * Reads the intent extras, wires the header views, sets the default date range and builds the
	 * course arrays used by the dialog and forClick.
	 */
	private void initview(){
		Intent it=getIntent();
		courseid=it.getStringExtra("courseid");
		stuid=it.getStringExtra("stuid");
		
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		top_btn_publish=(Button) findViewById(R.id.top_btn_publish);
		top_btn_publish.setVisibility(View.GONE);
		choice_course=(LinearLayout) findViewById(R.id.choice_course);
		start_time_content=(LinearLayout) findViewById(R.id.start_time_content);
		start_timeview=(TextView) findViewById(R.id.start_timeview);
		end_time_content=(LinearLayout) findViewById(R.id.end_time_content);
		endtime_textview=(TextView) findViewById(R.id.endtime_textview);
		confrim_btg=(TextView) findViewById(R.id.confrim_btg);
		coloum_name=(TextView) findViewById(R.id.coloum_name);
		fuzuxue_textview=(TextView) findViewById(R.id.fuzuxue_textview);
		
		// Start defaults to one month before today and end to today, both as yyyy-MM-dd, the form
		// sent as starttime/endtime once firstintent is false.
		start_timeview.setText(getBeforeMonth());//默认从一个月前开始
		endtime_textview.setText(date);
		
		// Reruns the query with the current courseid and the dates on screen.
		confrim_btg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initexameinfo();
			}
		});
		
		
		fuzuxue_textview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes to MainActivity with exametabposition 2 and closes this screen.
				Intent it = new Intent(V3ExamDetailActivity.this, MainActivity.class);
				it.putExtra("exametabposition", 2);
				startActivity(it);
				finish();
				exitflag=true;
			}
		});
		
		
		
		/*开始时间选择*/
		start_time_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					timeflag = true;
				// Both date fields call showDialog(10), so they share one dialog; timeflag must be
				// set before the call, because it decides which field the OK button fills.
				showDialog(10);
			}
		});
		
		/*结束时间选择*/
		end_time_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeflag = false;
				showDialog(10);
			}
		});
		
		//科目选择
			examedata = GlobalVariables.exameseconeinfo;
			className = new String[examedata.size()];
			classCode = new String[examedata.size()];
			classChecked = new boolean[examedata.size()];
			int i = 0;
			txtTV = "";
			arr = new ArrayList<String>();
			for (ExameSecondInfo examInfoObject : examedata) {
				className[i] = examInfoObject.getCourseName();
				classCode[i] = examInfoObject.getCourseID();
				classChecked[i] = false;
				arr.add(className[i]);
				coloum_name.setText("");
				personMap.put(examInfoObject.getCourseName(),
						examInfoObject.getCourseID());
				// Only the first course's name becomes the title, while courseid keeps the intent
				// value until a row is tapped.
				if(i==0){
					txtTV=examInfoObject.getCourseName().toString();
				}
	
				i++;
			}
			coloum_name.setText(txtTV);
			
			

			choice_course.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					choiceClass();
				}
			});
		
		
		}

	
	/**
	 * Opens a non-cancelable dialog listing every course through Myclassadapter. A row tap reaches
	 * forClick, which picks one course and closes the dialog. Cancel restores the last saved
	 * choice, and OK saves arr into txtTV.
	 */
	protected void choiceClass() {		
		dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.ww_dialog_class_choice);
		Window window = dialog.getWindow();
		TextView title = (TextView) window.findViewById(R.id.class_title);
		Button yesBtn = (Button) window.findViewById(R.id.class_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.class_cancel);
		 checkbox_bottom_bg=(LinearLayout) window.findViewById(R.id.checkbox_bottom_bg);
		allChoiceBox = (CheckBox)window.findViewById(R.id.allChoiceBox);
		allChoiceBox.setVisibility(View.GONE);
		ListView classlist = (ListView) window.findViewById(R.id.class_choice_background);
		title.setText("选择科目");
		// Index of the course matching the current title; it is only logged.
		int Current = 0;
		String[] myclassNAMES =className;
		for (int i = 0; i < myclassNAMES.length; i++) {
			if (coloum_name.getText().toString()
					.equals(myclassNAMES[i])) {
				Current = i;
				break;
			}
		}
		MyLog.i("Current=" + Current);
		// arr is refilled with every name, so its size always equals className.length here and the
		// hidden all-box is set checked.
		arr = new ArrayList<String>();
		int k=0;
	
		for (ExameSecondInfo examInfoObject : examedata) {
			className[k] = examInfoObject.getCourseName();
			classCode[k] = examInfoObject.getCourseID();
			arr.add(className[k]);
			k++;
		}
				
		
		// Every position starts unchecked, so the rows draw unchecked whatever the title shows.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < className.length; i++) {
			String classCodeTxt = className[i];
			isSelected.put(i, false);
		}
		if(arr.size()==className.length){//防止每次点进来全选都不选中的问题
			allChoiceBox.setChecked(true);
		}else{
			allChoiceBox.setChecked(false);
		}

		myclassadapter = new Myclassadapter(myclassNAMES, V3ExamDetailActivity.this);
		classlist.setAdapter(myclassadapter);
		classlist.setVisibility(View.VISIBLE);

	
	
		//当点击取消
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds arr and isSelected from txtTV; for example txtTV "A,B" splits to
				// ["A","B"], because Java drops the trailing empty string, and only courses named
				// A or B become checked.
				if(!txtTV.equals("")){
				arr = null;
				arr = new ArrayList<String>(); 
				for(int p=0;p<(txtTV+",").split(",").length;p++){		
					arr.add((txtTV+",").split(",")[p]);
				}
				for (int i = 0; i < className.length; i++) {
					boolean isIn = false;
					String classcodefortv = className[i];
					// A match writes true and breaks; a miss writes false and keeps looking, so
					// the last value written is true only when some saved name matches.
					for(int j=0;j<(txtTV+",").split(",").length;j++){
						if((txtTV+",").split(",")[j].equals(classcodefortv)){
		
							isIn = true;
							isSelected.put(i, isIn);
							break;
						}else {
						
							isIn = false;
							isSelected.put(i, isIn);
						}
					}
				}
				}
				myclassadapter.notifyDataSetChanged();
				dialog.dismiss();
		
			}
		});
	
		//点击确定按钮
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				(V3ExamDetailActivity.this).txtTV = "";
				coloum_name.setText("");
				for (String codeTxt : arr) {
					(V3ExamDetailActivity.this).txtTV += codeTxt + ",";
				}
				if ((V3ExamDetailActivity.this).txtTV.equals("")) {
					for (int i = 0; i < classChecked.length; i++) {
						classChecked[i] = false;
					}
					Toast.makeText((V3ExamDetailActivity.this), "请选择科目", Toast.LENGTH_SHORT).show();
					return;
				}
				(V3ExamDetailActivity.this).txtTV = (V3ExamDetailActivity.this).txtTV.substring(0, (V3ExamDetailActivity.this).txtTV.length() - 1);
				coloum_name.setText((V3ExamDetailActivity.this).txtTV);				
				dialog.dismiss();
			}
		});

		dialog.show();

		// Checking adds every missing name to arr and marks all rows; unchecking removes them all.
		// The box is hidden at creation, so this runs only once the box is made visible.
		allChoiceBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allChoiceBox.isChecked()) {
					for (int i = 0; i < myclassNAMES.length; i++) {
						isSelected.put(i, true);
						if (!arr.contains(myclassNAMES[i])) {
							arr.add(myclassNAMES[i]);
						}
					}
				} else {
					for (int i = 0; i < myclassNAMES.length; i++) {
						isSelected.put(i, false);
						if (arr.contains(myclassNAMES[i])) {
							arr.remove(myclassNAMES[i]);
						}
					}
				}
				myclassadapter.notifyDataSetChanged();
			}
		});

	}

	//按科目名称查找对应位置的科目编码
	private String getClassCodeByClass(String classNameStr) {
		String returnStr = "";
		String[] classNameArr = classNameStr.split(",");
		String returnList = "";
		for (int i = 0; i < classNameArr.length; i++) {
			for (int j = 0; j < className.length; j++) {
				if (classNameArr[i].equals(className[j])) {
					returnStr = returnStr + j + ",";
				}
			}
		}
		if (returnStr != null && !"".equals(returnStr)) {
			String[] classPosition = returnStr.split(",");
			for (String position : classPosition) {
				String code = returnList + classCode[Integer.parseInt(position)] + ",";
				returnList = txtTV.substring(0, txtTV.length() - 1);
			}
			return returnList;
		}
		return returnList;
	}


	/**
	 * One checkbox row per name; each row's checked state comes from isSelected by position.
	 */
	public class Myclassadapter extends BaseAdapter {
		private LayoutInflater flater;
		private Context context;
		private String[] strs;

		public Myclassadapter(String[] strs, Context context) {
			this.strs = strs;
			this.context = context;
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 刷新
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so the views
			// hold no state and isSelected is the only record of the checks.
			View view = flater.inflate(R.layout.ww_choiceclass_item, null);
			CheckBox checkbox = (CheckBox) view
					.findViewById(R.id.role_item_check);
			String name = strs[position];
			checkbox.setText(name);
			checkbox.setChecked((isSelected.get(position)));
			return view;
		}
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String type = (String) adapter.getItem(position);
			cls = (String) personMap.get(type);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	// 提示消息
		public class WebAppInterface {
			Context mContext;

			/** Instantiate the interface and set the context */
			WebAppInterface(Context c) {
				mContext = c;
			}

			/** Show a toast from the web page */
			public void showToast(String toast) {
				Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
			}

		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (thread != null)
			thread = null;
		handler = null;
		client = null;
		if (requestQueue != null)
			requestQueue.stop();
	}
	
	
	public void back(View view) {
			finish();
			exitflag=false;
	}
	@Override
	public void onBackPressed() {
		finish();
		exitflag=false;
	}
	private final class JSObject {
		@JavascriptInterface
		public void getContacts() {// 供网页调用，重新加载成绩
			initexameinfo();
		}
	}
	
	//科目列表条目的点击
	public void forClick(View view) {
				/* 根据不同的项目标识区分点击项目 */
				if (view.getId() == R.id.role_item_check) {
					MyLog.i("beidianji");
					CheckBox checkbox = (CheckBox) view;
					String content = checkbox.getText().toString();
					arr.clear();
					arr.add(content);
					// arr holds exactly one name here, so the all-box is checked only when there
					// is a single course.
					if (arr.size() == className.length) {
						allChoiceBox.setChecked(true);
					} else {
						allChoiceBox.setChecked(false);
					}
				
					for (int i = 0; i < className.length; i++) {
						if (arr.contains(className[i])) {
							isSelected.put(i, true);
							courseid=classCode[i];
						} else {
							isSelected.put(i, false);
						}
					}
					coloum_name.setText(content);
					dialog.dismiss();
				}
			}

		
	
	/**
	 * Needs a code ending in "200" and a non-empty result holding a lists array. It builds one
	 * series named after the title, with a leading 0 that pairs with the "开始时间" label. For
	 * example, scores "80" and "" give values [0, 80.0, 0], and each examDate becomes an MM-dd
	 * label.
	 */
	private void initExamInfo(String exameJson){//初始化考试信息
		try {
			if(exameJson!=null){
				JSONObject obj=new JSONObject(exameJson);
				// endsWith, not equals, so any code ending in 200 passes.
				if(obj.getString("code").endsWith("200")){
					JSONObject response=obj.getJSONObject("result");
					// length() counts the keys of result, not list entries, so an empty lists
					// array still draws a chart with only the leading point.
					if(response.length()>0){
						JSONArray arr=response.getJSONArray("lists");
						JSONArray lines = new JSONArray();
						JSONObject scoreLine=new JSONObject();
						scoreLine.put("name",coloum_name.getText().toString());
						scoreLine.put("line_width", "2");
						scoreLine.put("color", "#0d8ecf");
						JSONArray values = new JSONArray();
						values.put(0); //首位的0对应X轴的“开始时间”标签
						for(int i=0;i<arr.length();i++){
							JSONObject subobj=arr.getJSONObject(i);
							// Null or empty scores are plotted as 0 so the values stay aligned
							// with the labels.
							if(subobj.isNull("score")||"".equals(subobj.get("score").toString())){//防止数据留空或者为空
								values.put(0);
							}else{
								values.put(Float.parseFloat(subobj.get("score").toString()));
							}
							
						}
						scoreLine.put("value", values);
						lines.put(scoreLine);
						JSONArray labels = new JSONArray();
						labels.put("开始时间");
						for(int i=0;i<arr.length();i++){
							
							labels.put(changeDateForm(arr.getJSONObject(i).get("examDate").toString()));
						}
						// Both arrays are passed as JavaScript literals in one call, so shows
						// receives real arrays, not strings.
						webView.loadUrl("javascript:shows("+lines.toString()+","+labels.toString()+")");
						
					}else{
						Toast.makeText(this, "亲，您的成绩曲线暂时没有数据哦，如有疑问请联系客服~", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "亲，您的成绩曲线暂时没有数据哦，如有疑问请联系客服~", Toast.LENGTH_SHORT)
					.show();
				}
				
			}
		} catch (Exception e) {
			
			// Any parse failure, such as a missing key or a non-numeric score, shows this
			// time-range toast; a null response does nothing.
			Toast.makeText(this, "亲，此时间段没有考试结果哦~请重新选择时间~", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/**
	 * Turns yyyy-MM-dd into MM-dd; DateFormat.parse reads only the leading date, so trailing text
	 * such as a time is ignored, and unparseable input returns "".
	 */
	private String changeDateForm(String date){
		
		DateFormat format =   new   SimpleDateFormat( "yyyy-MM-dd" );  
		Date dDate;
		String reTime = "";
		try {
			dDate = format.parse(date);
			DateFormat monthDayFormat =   new   SimpleDateFormat( "MM-dd" );
			reTime = monthDayFormat.format(dDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return reTime;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			if (msg.what == 100) {
				webView.loadUrl("javascript:shows('" + json + "')");
			}
		}
	};


	/**  获取学生成绩曲线
	 */
	private void initexameinfo(){
		
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(V3ExamDetailActivity.this);

		Map<String, String> req = new HashMap<String, String>();
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
			req.put("userID", GlobalVariables.STUDENT_CODE);
		}else{
			req.put("userID", stuid);
		}
	
		req.put("courseID", courseid);
		req.put("isReadCourse", "0");
		req.put("areaCode", GlobalVariables.PROVINCE_CODE);
		if(firstintent){
		req.put("starttime", "");//进来默认为空
		req.put("endtime", "");
		}else{
			req.put("starttime",start_timeview.getText().toString());
			req.put("endtime", endtime_textview.getText().toString());
		}
	
		String loginUrl =  "http://203.0.113.10:7009/yxt_mobile/score/getScoreListCurve" + CommonUrlHelper.getUrlByMap(req);
		StringRequest jsonObjectRequest = new StringRequest(Method.GET,loginUrl, new Listener<String>(){

			@Override
			public void onResponse(String response) {
				// Cleared only on success, so after an error the next query still sends empty
				// times.
				firstintent=false;
				MyLog.i(response);
				initExamInfo(response);
				LoadDialogView.disLoadingDialog();
			}
		},
		new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError error) {
					// An error is only logged and the loading dialog closed; the chart keeps
					// whatever it showed before.
					MyLog.i(error.toString());
						LoadDialogView.disLoadingDialog();
				}
			}){};
		requestQueue.add(jsonObjectRequest);

	}
	
	/**
	 * @return 获取向前一个月时间
	 */
	private String getBeforeMonth() {
		Calendar   c   =   Calendar.getInstance();   
		c.add(Calendar.MONTH, -1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(c.getTime());

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("V3ExamDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V3ExamDetailActivity");
		MobclickAgent.onPause(this);
	}


}
