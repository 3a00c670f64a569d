/*
 * Shows one student's score curve for a chosen course over a date range in a landscape WebView
 * chart. initview fills the course list from AppConstants.exameseconeinfo, sets the default range
 * from one month ago to today, and loads a local HTML chart page that can call getContacts through
 * the WebDisplay bridge. That call and the confirm button both run initexameinfo, which sends a
 * GET request. Its success callback passes the body to initExamInfo, which turns the score list
 * into a series array and a label array and hands them to the page's shows function. Choosing a
 * course or a date only updates courseid and the shown fields; it does not send a request by
 * itself.
 */
package com.cytalix.empactivity.exame;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.cytalix.empactivity.bean.ExameSecondInfo;
import com.cytalix.empactivity.tool.DisplayUtil;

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

/**
 * 功能：翼校通-教育-学生群体-学情：更多-曲线-详情
 */
@SuppressLint({"JavascriptInterface", "JavascriptInterface"})
public class V3ExamDetailActivity extends Activity {
	
	private Context context;
	private WebView webView;
	private String examId;
	// Sent as courseID; it starts as the intent extra and is replaced in forClick by the code of
	// the course picked in the dialog.
	private String courseid;
	// Student id from the intent, sent as userID unless the current user has the parent role.
	private String stuid;

	private String SearchTime;  //查询时间

	private ImageView top_btn_return;
	private LinearLayout start_time_content,end_time_content;
	private Button top_btn_publish;
	private String examTitle;
	private TextView v2title,endtime_textview,confrim_btg,start_timeview,coloum_name;
	private int widthdisplay,highdisplay;
	private int mDensity;
	// Date held by the picker and written by its change listener; mMonth is zero-based as in
	// Calendar, so it is formatted as mMonth + 1.
	private int mYear,mMonth,mDay;
	// Last date confirmed in the picker, formatted as yyyy-MM-dd.
	private String strtime,allpeople;
	private LinearLayout choice_course;
	private Dialog dialog;
    private HttpUtils http;  
    // Parallel arrays in exameseconeinfo order: className[i] is listed in the course dialog and
    // classCode[i] is the id that goes with it.
    private String[] classCode,className;
    private final int DATE_DIALOG =1;
    // True until the first successful response; while it is true the request sends empty start and
    // end times instead of the shown range.
    private Boolean firstintent = true;
    private Boolean exitflag = false;
    private String subjectId;
    private boolean[] classChecked;
    private String choicedClassCode = "";
	private String txtTV = "";//在Activity创建的时候初始化，显示在TextView中
	private ArrayList<String> arr=null;
	private String cls;
	private Myclassadapter myclassadapter;
    private StringBuilder stringBuilder;
	private String splitTimeStr;
	// Checked state for each course-dialog position; it is created all false the first time the
	// dialog opens and kept afterwards, so the last choice stays ticked.
	HashMap<Integer, Boolean> isSelected;
    ArrayList<ExameSecondInfo> examedata;
    
    private ArrayAdapter adapter;
	// Maps course name to course id; if two entries share a name, the later entry's id wins.
	private Map personMap = new HashMap();
	// Text that the handler passes to the page's shows function as a single quoted string when it
	// receives what 100.
	private String json;
	// Chooses the field the date dialog writes: true means the start-time view, false means the
	// end-time view.
	private Boolean timeflag = false;
	private CheckBox allChoiceBox;
	private TextView fuzuxue_textview;
	
	// Any message closes the loading dialog; only what 100 also pushes the json field into the
	// chart page.
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialog.disLoadingDialog();
			if(msg.what==100){
				webView.loadUrl("javascript:shows('"+json+"')");
			}
		};
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, and initview looks up views, so
        // it has to run after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ww_v2examdetail);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        context = V3ExamDetailActivity.this;
        //完成httputils初始化
        createKjhttp();
        initview();
    }
    
    // Resets the picker fields to today's date.
    private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(c.YEAR);
		mMonth = c.get(c.MONTH);
		mDay = c.get(c.DAY_OF_MONTH);
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
		DatePicker datePicker = new DatePicker(this);
		datePicker.init(mYear, mMonth, mDay, mylistener);
		AlertDialog ad = new AlertDialog.Builder(this)
				.setTitle("请设置查询时间").setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Zero-pads month and day, so month index 8 with day 7 gives "-09-07"
						// after the year.
						strtime = new StringBuilder().append(mYear).append("-")
								.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
								.append((mDay < 10) ? "0" + mDay : mDay).toString();
						// Writes to the field whose click set timeflag; nothing is re-queried
						// until confirm is pressed.
						if(timeflag){
							start_timeview.setText(strtime);
						}else{
							endtime_textview.setText(strtime);
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		return ad;
	}
    
	// Keeps the shared date fields in step with the picker, so the positive button reads the date
	// the user last scrolled to.
	private DatePicker.OnDateChangedListener mylistener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}

	};

    private void initview() {
    	// The caller supplies courseid, stuid and examTitle as intent extras.
    	Intent  it = getIntent();
    	courseid = it.getStringExtra("courseid");
    	stuid = it.getStringExtra("stuid");
    	examTitle = it.getStringExtra("examTitle");
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");  
    	String date = sDateFormat.format(new Date());
    	choice_course =(LinearLayout) findViewById(R.id.choice_course);
    	v2title = (TextView) findViewById(R.id.v2title);
    	start_time_content = (LinearLayout) findViewById(R.id.start_time_content);
    	start_timeview = (TextView) findViewById(R.id.start_timeview);
    	top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
    	end_time_content = (LinearLayout) findViewById(R.id.end_time_content);
    	endtime_textview = (TextView) findViewById(R.id.endtime_textview);
    	confrim_btg = (TextView) findViewById(R.id.confrim_btg);
    	coloum_name =(TextView) findViewById(R.id.coloum_name);
    	fuzuxue_textview =(TextView) findViewById(R.id.fuzuxue_textview);
    	// Default range shown before any choice: one month back to today, both as yyyy-MM-dd.
    	start_timeview.setText(getBeforeMonth());
    	endtime_textview.setText(date);
    	v2title.setText(examTitle);
    	top_btn_return.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			V3ExamDetailActivity.this.finish();
    		}
    	});
    	confrim_btg.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			initexameinfo();
    		}
    	});
    	start_time_content.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			timeflag = true;
    			V3ExamDetailActivity.this.showDialog(10);
    			
    		}
    	});
    	end_time_content.setOnClickListener(new OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			timeflag = false;
    			V3ExamDetailActivity.this.showDialog(10);
    		}
    	});
    	
    	// Builds the parallel name and code arrays plus personMap from the shared exam list; an
    	// empty list leaves txtTV empty and the course label blank.
    	examedata = AppConstants.exameseconeinfo;
    	className = new String[examedata.size()];
    	classCode = new String[examedata.size()];
    	classChecked = new boolean[examedata.size()];
    	int i = 0;
    	txtTV = "";
    	//默认要显示的选择框的内容
    	arr=new ArrayList();
    	for (ExameSecondInfo examInfoObject : examedata) {
    		className[i] = examInfoObject.getCourseName();
    		classCode[i] = examInfoObject.getCourseID();
    		classChecked[i] = false;
    		arr.add(className[i]);
    		coloum_name.setText("");
    		personMap.put(examInfoObject.getCourseName(), examInfoObject.getCourseID());
    		// The first course's name becomes the initial label in coloum_name.
    		if(i==0)
    		{
    			txtTV = examInfoObject.getCourseName().toString();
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
		
    	widthdisplay = DisplayUtil.getScreenWidth(this);
    	highdisplay = DisplayUtil.getScreenHeight(this);
		// The loading dialog stays up until a request callback or the handler dismisses it.
		ProgressDialog.showDialogCancelable(context, "亲，正在加载数据哦~");
    	webView = (WebView) findViewById(R.id.wv_classtable);
    	webView.loadUrl("file:///android_asset/html/examdetail_icharts.html");
    	webView.getSettings().setJavaScriptEnabled(true);  
        // Registered as WebDisplay so page script can call getContacts, which starts the data
        // request.
        webView.addJavascriptInterface(new JSObject(), "WebDisplay");
        // Forwards the page's console output to the log with its line and source.
        webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
				@Override
				public void onConsoleMessage(String message, int lineNumber,
						String sourceID) {
					Log.d("翼校通成绩信息", message + " -- From line "
							+ lineNumber + " of "
							+ sourceID);
				
				}
				
        	});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
        // The picker opens at today even though the start field shows a date a month earlier.
        final Calendar c = Calendar.getInstance();
		mYear = c.get(c.YEAR);
		mMonth = c.get(c.MONTH);
		mDay = c.get(c.DAY_OF_MONTH);
		setDateTime();
    }
    
	// Opens the course list dialog; back and outside taps do not close it, so it closes only when
	// forClick dismisses it after a course is picked.
	protected void choiceClass() { 
		dialog = new Dialog(this, R.style.loading_dialog_exam);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.ww_dialog_exam_class_choice);
		Window window = dialog.getWindow();
		TextView title = (TextView) window.findViewById(R.id.class_title);
		ListView classlist = (ListView) window.findViewById(R.id.class_choice_background);
		title.setText("选择科目");
		String[] myclassNAMES = this.className;
		//找到默认选择的班级
		int i = 0;
		for (; i < myclassNAMES.length; i++) {
			if(coloum_name.getText().toString().equals(myclassNAMES[i])){
				break;
			}
		}
		// Refills the name and code arrays from the exam list in the same order as initview, so
		// list positions keep matching classCode.
		arr = new ArrayList();
        int j = 0;
		for (ExameSecondInfo examInfoObject : examedata) {
                className[j] = examInfoObject.getCourseName();
                classCode[j] = examInfoObject.getCourseID();
                arr.add(className[j]);
                j++;
         }
		// Created once with every position unchecked; later openings reuse the map left by
		// forClick.
		if(isSelected==null){
			isSelected = new HashMap<Integer, Boolean>(); 
		    for (i = 0; i < className.length; i++) {
		        String s = className[i];
		        isSelected.put(i, false);
		    }
		}

		// myclassNAMES is the same array as className, so row positions index classCode directly.
		myclassadapter = new Myclassadapter(myclassNAMES, this);
		classlist.setAdapter(myclassadapter);
		classlist.setVisibility(View.VISIBLE);
		dialog.show(); 
	}
	
	// List adapter for the course dialog; each row is a checkbox labelled with the course name.
	public class Myclassadapter extends BaseAdapter { 
		private String[] strs;
		private LayoutInflater flater;
		private Context context;
		   

		public Myclassadapter(String[] strs, Context context) {
			super();
			this.strs = strs;
			this.context = context;
			this.flater = LayoutInflater.from(context); 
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
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = flater.inflate(R.layout.ww_choiceclass_item, null);
			
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.role_item_check);
			String name = strs[position];
			checkbox.setText(name);
			// isSelected must hold an entry for every position, because unboxing a missing entry
			// would fail; choiceClass fills it before creating this adapter.
			checkbox.setChecked(isSelected.get(position));
			
			return view;
		}
		
	}
	   
    // Turns the selected item's name into its course id through personMap and stores it in cls.
    class SpinnerSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String type = (String) adapter.getItem(position);
			cls = (String) personMap.get(type);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	      
	
	// Splits a comma-separated list of course names and collects, as a comma-joined string, the
	// index of every className entry that equals one of them; with no match it returns an empty
	// string.
	private String getClassCodeByClass(String classNameStr)
		{
		String[] classNameArr;
		classNameArr = classNameStr.split(",");
		
		String reutrnStr = "";
		String returnList = "";
		for (int i = 0; i < classNameArr.length; i++)
		{
			for (int j = 0; j < className.length; j++)
			{
				if(classNameArr[i].equals(className[j]))
				{
					reutrnStr += j + ",";
				}
			}
		}
		if(reutrnStr == null || "".equals(reutrnStr))
		{
			return returnList;	
		}
		else
		{
			String[] classPosition = reutrnStr.split(",");
			for(String position : classPosition)
			{
				returnList += classCode[Integer.parseInt(position)] + ",";
				returnList = txtTV.substring(0, txtTV.length() - 1); 
			}
		}	
		return returnList;
	}

    @Override
    protected void onDestroy() {
        	// Drops the view, handler and thread references when the activity is destroyed.
        	webView = null;
	        v2title = null;
	        top_btn_return = null;
	        if(thread!=null){
	        	thread = null;
	        }
			handler = null;
			super.onDestroy();
    }


    // Closes the screen; exitflag is cleared on this path and on the back key.
    public void back(View view){
    	finish();
    	exitflag = false;
    }

	@Override
	public void onBackPressed() {
		finish();
		exitflag = false;
	}
	
	// Acts only for views with the id role_item_check. arr is reduced to the tapped name, so only
	// matching positions become checked, and courseid takes the code of the last match if names
	// repeat.
	public void forClick(View view){
		if(view.getId()==R.id.role_item_check){
			CheckBox checkbox = (CheckBox)view;
			String content = checkbox.getText().toString();
			arr.clear();
			arr.add(content);
			for (int i = 0; i < className.length; i++) { 
			    if (arr.contains(className[i])) {
			        isSelected.put(i, true);
				    this.courseid = classCode[i];
			    }else{
			    	    isSelected.put(i, false);
			    } 
		    } 
			// Shows the chosen course as the label, which is also used as the series name in the
			// next chart.
			coloum_name.setText(content);
			myclassadapter.notifyDataSetChanged();
			// Dismissing here is the only way the non-cancelable dialog closes.
			dialog.dismiss();
		}
	}
	
		 /**
		  * 解析成绩数据并在网页中绘制成绩曲线
		  */
		private void initExamInfo(String exameJson){
		
			// Parse and key errors, including a score that is not a number, go to the catch below
			// and show the no-results toast; null input does nothing.
			try {
			if(exameJson!=null){
				JSONObject obj = new JSONObject(exameJson);
				// Any code ending in "200" counts as success.
				if(obj.getString("code").endsWith("200")){
						JSONObject response = obj.getJSONObject("result");
						// An empty result object means there is no data for the range.
						if(response.length()>0){
							JSONArray exams = response.getJSONArray("lists");
							JSONArray series = new JSONArray();
							JSONObject line = new JSONObject();
							line.put("name", coloum_name.getText().toString());
							line.put("line_width", "2");
							line.put("color","#0d8ecf");
							JSONArray values = new JSONArray();
							// A leading 0 point pairs with the start-time label below, so both
							// arrays have exams.length() + 1 entries.
							values.put(0);
							for(int i = 0;i<exams.length();i++){
								JSONObject subobj = exams.getJSONObject(i);
								// An empty or null score becomes 0, so every exam keeps one point and the
								// value array stays aligned with the label array.
								if(!subobj.isNull("score")&&!"".equals(subobj.get("score").toString())){
									values.put(Float.parseFloat(subobj.get("score").toString()));
								}else{
									values.put(0);
								}
							}
							line.put("value", values);
							series.put(line);
							JSONArray labels = new JSONArray();
							labels.put("开始时间");
							for(int i = 0;i<exams.length();i++){
								 labels.put(changeDateForm(exams.getJSONObject(i).get("examDate").toString()));
							}
							// For scores "85" and "" this sends values [0,85.0,0] with labels
							// ["开始时间", two MM-dd dates].
							webView.loadUrl("javascript:shows("+series.toString()+","+labels.toString()+")");
						}else{
							Toast.makeText(this, "亲，您的成绩曲线暂时没有数据哦，如有疑问请联系客服~", Toast.LENGTH_SHORT).show();
						}
					}else if("218".equals(obj.getString("code"))){//请重新登入
							Toast.makeText(V3ExamDetailActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(this);
							UserLogoutUtil.forwardLogin(this);
					}else if("219".equals(obj.getString("code"))){//请退出重新登入
							Toast.makeText(V3ExamDetailActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
							UserLogoutUtil.logout(this);
							UserLogoutUtil.forwardLogin(this);
					}else{
							Toast.makeText(this, "亲，您的成绩曲线暂时没有数据哦，如有疑问请联系客服~", Toast.LENGTH_SHORT).show();
					}
			}
				} catch (Exception e) {
					Toast.makeText(this, "亲，此时间段没有考试结果哦~请重新选择时间~", Toast.LENGTH_SHORT).show();
		}
          
	}
		
	// Turns a yyyy-MM-dd value into MM-dd; parse reads from the start, so text after the date is
	// ignored, and an unparsable value yields an empty string.
	private String changeDateForm(String date){
		/* 格式化时间 */
		  String reTime="";
		  DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		  try {
			Date dDate = format.parse(date);
			 DateFormat monthDayFormat = new SimpleDateFormat("MM-dd"); 
			 reTime=monthDayFormat.format(dDate);
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		  return reTime;
	}
		
		
		 /**
		  * 根据班级ID 学生ID  start end times 科目
		  *
		  *
		  */
		 private void initexameinfo() {
			
	        // The client is created again if it has not been set yet.
	        if (http ==null) {
	        	createKjhttp();
	        }
	        RequestParams params = new RequestParams();
			params.addHeader("Access-Token", AppConstants.access_token);
			// Parents are queried by their class role id; other roles use the student id from the
			// intent.
			if(CurrentUserInfo.getInstance().getRoleId(context).equals(AppConstants.USER_ROLE_PARENT)){
				params.addQueryStringParameter("userID",ClassInfoEntity.getInstance().getClassRoleId(context));
			}else{
				params.addQueryStringParameter("userID",stuid);
			}
			params.addQueryStringParameter("courseID",courseid);
			params.addQueryStringParameter("isReadCourse","0");
			params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
			// The first request asks with empty times, so the server chooses the range; later
			// requests send the two shown fields.
			if(firstintent){
				params.addQueryStringParameter("starttime","");
				params.addQueryStringParameter("endtime","");	
			}else{
				params.addQueryStringParameter("starttime",start_timeview.getText().toString());
				params.addQueryStringParameter("endtime",endtime_textview.getText().toString());
			}
	        http.send(HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.getExampaimingDeatil,params,new RequestCallBack<String>(){

				@Override
				public void onFailure(HttpException error, String arg1) {
					ProgressDialog.disLoadingDialog();	
					Toast.makeText(getApplicationContext(), "亲，网络出现延迟，请稍候再试哦！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
      				// firstintent is cleared only on success, so after a failed first request the
      				// next one still sends empty times.
      				firstintent = false;
      				initExamInfo(result);
      				ProgressDialog.disLoadingDialog();	
				}
	        	
	        }); 
		}

	 // A cache expiry of 0 means each GET goes to the server rather than being answered from the
	 // HttpUtils cache.
	 private void createKjhttp() {
			http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(0);
	}
	// Calendar.add clamps the day, so the 31st of a month that follows a 30-day month becomes the
	// 30th.
	private String getBeforeMonth() { 
		 Calendar c = Calendar.getInstance();
		 c.add(Calendar.MONTH,-1);
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
		 return dateFormat.format(c.getTime()); 
		}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	  // Bridge object exposed to the chart page; getContacts is its only method, and it starts a
	  // data request.
	  private final class JSObject {
	       
	        @JavascriptInterface
			public void getContacts() {
	        	initexameinfo();
					}
	  }

		 // Holds a context and shows a long toast with the given text.
		 public class WebAppInterface {
		        Context mContext;

		        WebAppInterface(Context c) {
		            mContext = c;
		        }

		        /** 打印Toast消息 */
		        public void showToast(String toast) {
		            Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
		        }
		    }

		    Thread thread;
}
