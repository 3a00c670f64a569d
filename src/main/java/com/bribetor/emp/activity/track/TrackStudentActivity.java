/*
 * Shows one student's movement for a chosen day on a map drawn by a local HTML page in a WebView.
 * getData sends an HTTP GET for the selected date, and dealGPSData stores the returned school
 * geofence and GPS points in fields. The Handler then reloads the page, and onPageFinished pushes
 * the map center, school circle, track and student marker into it through javascript: calls.
 * Message 1 also draws a timeline bar of the points, while message -1 only reloads the page. The
 * date picker updates selectedDate and clears the old data; comparing each response's captured
 * date with selectedDate drops replies for a date the user has already left.
 */
package com.bribetor.emp.activity.track;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.TrackUtils;
import com.bribetor.emp.util.UserIdToHeadImageBgUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生活动轨迹界面
 *
 */
public class TrackStudentActivity extends Activity {
	
	private WebView webView;
	private Activity activity;
	
	private HttpUtils http;
	private CurrentUserInfo userInfo;
	
	/**
	 * Points with lng, lat and a "yyyy-MM-dd HH:mm:ss" dateTime; index 0 is read as the start and
	 * the last index as the latest position. Null or empty means no track or timeline is drawn.
	 */
	private JSONArray gpslist = null;
	/**
	 * Built only by dealGPSData, with radius, longitude, latitude and schoolName keys. While it is
	 * null, onPageFinished centers the map on the stored device location instead of the school.
	 */
	private JSONObject schoolInfo = null;
	 
	private TextView title;
	private float density;
	
	private FrameLayout current_day_attendance_layout;
	private ProgressBar attendance_progress;
	private FrameLayout attendance_progress_point_layout;
	
	private ImageView calendarBtn;
	private ImageView returnBtn;
	private DatePickerDialog dpd;
	//用于创建临时日期对象 
	private Calendar calendar;
	/**
	 * Zero means the date fields have not been read from the calendar yet, which is what
	 * initDateDialog checks; month is 0-based as Calendar returns it.
	 */
	private int year = 0;
    private int month;
    private int day ;
    
    /**
     * "0" means no toast after the page loads; a failed request sets "-1", and a parsed code-200
     * reply copies the server's result.state here.
     */
    String state = "0";
    String desc = "";

    /**
     * All three use the yyyy-MM-dd form from getAttendanceDate. requestedDate is the last date
     * sent, or empty after a failure, and it lets getData skip a repeat request.
     */
    String selectedDate = "";
    String requestedDate = "";
    String currentDay = "";
    
    private String studentId;
    private String schoolId;
	private String provinceId;
	
	String studentHeadUrl = "";
	String studentName  = "";
    
    private int screenWidth ;

	/**
	 * Progress bar maximum in whatever unit TrackUtils.getTrackSize returns; setViewText also uses
	 * it to scale dot positions.
	 */
	private int maxSize = 0;
    
	/**
	 * onJsAlert only defers to the default handling, so page alerts behave as in a plain
	 * WebChromeClient.
	 */
	WebChromeClient wcc = new WebChromeClient(){
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		http = new HttpUtils();
		// 用于创建临时日期对象 
		calendar = Calendar.getInstance(); 
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_track_student_info);
		
		// Dismissed by the Handler or by onPageFinished, whichever runs first; both call
		// disLoadingDialog.
		ProgressDialog.showDialog(this, "正在加载中，请稍候...");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		screenWidth = dm.widthPixels;
		webView = (WebView) findViewById(R.id.map);
		
		userInfo = CurrentUserInfo.getInstance();
		
		// A studentId extra means the screen was opened from a list that also passes the head
		// image and name. Otherwise the current user's class role id is used and studentHeadUrl
		// stays empty, so the marker falls back to a colored initial.
		if(getIntent().hasExtra("studentId")){//经过列表跳转过来的
			studentId = getIntent().getStringExtra("studentId");
			studentHeadUrl = getIntent().getStringExtra("studentHeadUrl");
			studentName = getIntent().getStringExtra("studentName");
		}else{
			studentId = ClassInfoEntity.getInstance().getClassRoleId(this);
			studentName =InformationDeal.getInstance()
					.getCurrentUserInformation(this,"STUDENT_NAME");
		}
		
		schoolId = ClassInfoEntity.getInstance().getSchoolId(this);
		year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
		// Both start as today; only selectedDate changes after a pick, while currentDay keeps
		// marking the opening day for setViewText.
		currentDay = getAttendanceDate();
		selectedDate = getAttendanceDate();

		provinceId = userInfo.getProvinceCode(this);
		
		// initMapView installs the WebViewClient before any page is loaded. initView binds the
		// views that setViewText and the picker callback use. Both must come before getData's
		// response reaches the Handler.
		initMapView();
		initView();
		
		initDateDialog();

		getData();
		
	}

	/**
	 * 初始化日期选择控件
	 */
	private void initDateDialog() {
		// Fills the date fields from the calendar only when they are still unset, so the picker
		// opens on the current selection.
		if(year == 0 ){
			// 用于创建临时日期对象 
			year = calendar.get(Calendar.YEAR);
	        month = calendar.get(Calendar.MONTH);
	        day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		
		// No OnDateSetListener is passed; the positive button below reads the date straight from
		// the picker instead.
		dpd = new DatePickerDialog(activity,
				   null,
				   year,
				   month,
				   day);
		dpd.setButton(DialogInterface.BUTTON_POSITIVE,"完成",new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			 public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = dpd.getDatePicker()  ;
				year = datePicker.getYear();
				month = datePicker.getMonth();
	            day = datePicker.getDayOfMonth();
	            // Only selectedDate follows the picked date. currentDay stays the day the screen
	            // opened, for the 22:59:59 rule.
	            selectedDate = getAttendanceDate();

               title.setText(selectedDate+"日活动范围");
                // Clearing both fields means a reload before the new reply arrives centers on the
                // stored location and draws no old track.
                gpslist = null;
                schoolInfo = null;
                
                getData();
                
			}
		});
		// Does nothing beyond the dialog's own dismissal, so the previous selection and data stay
		// in place.
		dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dpd.setTitle("请选择日期");
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initMapView() {
		// Every map update is sent as a javascript: URL, so none of them would run with JavaScript
		// off.
		webView.getSettings().setJavaScriptEnabled(true);// 启用javascript
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("GBK");
        webView.setWebChromeClient(wcc);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Opens followed links inside this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressDialog.disLoadingDialog();
                //加载完成后 
                if(schoolInfo == null){
                	String  latitude= PreferenceUtil.readString(getApplicationContext(), "locationInformation", "latitude");
        			String  longitude= PreferenceUtil.readString(getApplicationContext(), "locationInformation", "longitude");
	        		if(StringUtils.isEmpty(longitude)){
 						longitude = "116.367185";
 					}
 					if(StringUtils.isEmpty(latitude)){
 						latitude = "39.909709";
 					}
 					if(!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)){
 						webView.loadUrl("javascript:setMapCenter("+jsString(longitude)+","+jsString(latitude)+")");
 	        		}
                }else{
                	try {
                		if(schoolInfo != null){
                			webView.loadUrl("javascript:setMapCenter("
                				+jsString(schoolInfo.getString("longitude"))+","
                				+jsString(schoolInfo.getString("latitude"))+")");
                		}
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
                }
                
                // Draws the school circle; a missing radius was stored as "0" and missing
                // coordinates or name as empty strings by dealGPSData.
                try {
                	if(schoolInfo != null){
	                	webView.loadUrl("javascript:setSchoolCenter("
	        					+jsString(schoolInfo.getString("longitude"))+","
	        					+jsString(schoolInfo.getString("latitude"))+","
	        					+jsString(schoolInfo.getString("radius"))+","
	        					+jsString(schoolInfo.getString("schoolName"))+")");
                	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
                if(gpslist != null && gpslist.length() > 0){
                	//设置轨迹
                	webView.loadUrl("javascript:getGpsData(" + jsString(gpslist.toString()) + ")");
                	try {
						// The student's head marker goes on the last point, taken as the latest
						// position.
						JSONObject lastGps = gpslist.getJSONObject(gpslist.length() - 1);
						String headStyle = "";
        				if(!StringUtils.isEmpty(studentHeadUrl)){
        					// htmlEncode escapes quotes and angle brackets in the URL, so they
        					// stay inside the style attribute.
        					headStyle = "<div class=\"userHead\" style=\"background-image: url("+TextUtils.htmlEncode(studentHeadUrl)+");\"></div>";
        				}else{
        					// Without a head URL, getColor_2 picks the background from
        					// UserIdToIndex(studentId) + 1, and the shortened name is shown as
        					// text; an index outside 1 to 7 gives no color.
        					headStyle = "<div class=\"userHead\" style=\""+
        							getColor_2((UserIdToHeadImageBgUtils.UserIdToIndex(studentId) + 1)) +";\">"
        							+TextUtils.htmlEncode(String.valueOf(StringUtils.subStrFormat(studentName)))
        							+"</div>";
        				}
                		webView.loadUrl("javascript:setUserHeader("
        						+jsString(lastGps.getString("lng"))+","
        						+jsString(lastGps.getString("lat"))+","+jsString(headStyle)+")");
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
                
				// state starts as "0" and changes when a code-200 response is parsed or a request
				// fails. State "5" still shows data but also
				// shows this toast.
				if(!"0".equals(state)){
					Toast.makeText(activity, "数据加载失败！", Toast.LENGTH_LONG).show();
				}
            }
        });

	}
	
	private static String jsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.top_name);
		// At this point the date fields hold today, so the title shows the opening day.
		title.setText(getAttendanceDate()+"日活动范围");
		
		current_day_attendance_layout = (FrameLayout) findViewById(R.id.current_day_attendance_layout);
		
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		calendarBtn.setOnClickListener(new myOnClickListener());
		returnBtn.setOnClickListener(new myOnClickListener());
	
		attendance_progress = (ProgressBar) findViewById(R.id.attendance_progress);
		attendance_progress_point_layout  = (FrameLayout) findViewById(R.id.attendance_progress_point_layout);
		
	}
	
	/**
	 * When the first point falls on currentDay, the bar spans from it to 22:59:59 of that day,
	 * leaving room for the rest of the day; otherwise it spans first to last point. Progress is
	 * always first to last. Each point gets a 10dp dot whose left margin is 200dp times its
	 * elapsed share: with maxSize 100, a point 25 units after the start sits at 50dp.
	 */
	private void setViewText(){
		if(gpslist != null && gpslist.length() > 0){
			try {
				JSONObject startGps = gpslist.getJSONObject(0);
				JSONObject lastGps = gpslist.getJSONObject(gpslist.length() - 1);
				if(startGps.getString("dateTime").contains(currentDay)){
					maxSize =TrackUtils.getTrackSize(startGps.getString("dateTime"),
							startGps.getString("dateTime").split(" ")[0]+" "+"22:59:59");
				}else{
					maxSize =TrackUtils.getTrackSize(startGps.getString("dateTime"),
							lastGps.getString("dateTime"));
				}
				
				current_day_attendance_layout.setVisibility(View.VISIBLE);
				// Removes the previous date's dots before the new ones are added.
				attendance_progress_point_layout.removeAllViews();
				attendance_progress.setMax(maxSize);
				attendance_progress.setProgress((TrackUtils.getTrackSize(startGps.getString("dateTime"),
						lastGps.getString("dateTime"))));

				for (int i = 0; i < gpslist.length(); i++) {
					JSONObject gpsInfo = gpslist.getJSONObject(i);
					FrameLayout.LayoutParams lp;
					lp = new FrameLayout.LayoutParams((int)(10*density),(int)(10*density));
					lp.setMargins(((int) ((200f*density)*((float)TrackUtils.getTrackSize(startGps.getString("dateTime"),gpsInfo.getString("dateTime")) / maxSize))), (int)(10f*density), 0, 0);
					TextView view = new TextView(this);
					view.setBackgroundResource(R.drawable.lz_attendance_student_info_white_point_bg);
					attendance_progress_point_layout.addView(view, lp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Hides the timeline when there are no points to place.
			current_day_attendance_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Always drops the old points; a request goes out only when the selected date differs from the
	 * last one requested, and the map is shown either way.
	 */
	private void getData(){
		gpslist = null;
		if(!selectedDate.equals(requestedDate)){
			// Set before the request goes out. A failed request clears it, so picking that date
			// again retries.
			requestedDate = selectedDate;
			getGPSList();
		}
		webView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fills gpslist with seven fixed sample points and posts message 1 exactly as a successful
	 * response would.
	 */
	private void getGpsTmp(){
		try{
			gpslist = new JSONArray();
			JSONObject point0 = new JSONObject();
			point0.put("lng", "103.875159");
			point0.put("lat", "36.069684");
			point0.put("type", "1");
			point0.put("dateTime", "2016-06-30 05:55:20");
			point0.put("subLocation", "");
			gpslist.put(point0);
			
			JSONObject point1 = new JSONObject();
			point1.put("lng", "103.871865");point1.put("type", "0");
			point1.put("lat", "36.064745");
			point1.put("dateTime", "2016-06-30 07:55:20");
			point1.put("subLocation", "");
			gpslist.put(point1);
			
			JSONObject point2 = new JSONObject();
			point2.put("lng", "103.871049");
			point2.put("lat", "36.062534");
			point2.put("type", "0");
			point2.put("dateTime", "2016-06-30 08:55:20");
			point2.put("subLocation", "");
			gpslist.put(point2);
			
			JSONObject point3 = new JSONObject();
			point3.put("lng", "103.870626");point3.put("type", "0");
			point3.put("lat", "36.05808");
			point3.put("dateTime", "2016-06-30 10:55:20");
			point3.put("subLocation", "");
			gpslist.put(point3);
			
			JSONObject point4 = new JSONObject();
			point4.put("lng", "103.881473");point4.put("type", "0");
			point4.put("lat", "36.055552");
			point4.put("dateTime", "2016-06-30 12:55:20");
			point4.put("subLocation", "");
			gpslist.put(point4);
			
			JSONObject point5 = new JSONObject();
			point5.put("lng", "103.883077");point5.put("type", "0");
			point5.put("lat", "36.054467");
			point5.put("subLocation", "");
			point5.put("dateTime", "2016-06-30 15:55:20");
			gpslist.put(point5);
			
			JSONObject point6 = new JSONObject();
			point6.put("lng", "103.885887");
			point6.put("lat", "36.057776");
			point6.put("type", "0");
			point6.put("dateTime", "2016-06-30 20:55:20");
			point6.put("subLocation", "");
			gpslist.put(point6);
		}catch(JSONException e){
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
    /**
     * 获取学生位置数据
     */
	private void getGPSList() {
		RequestParams params = new RequestParams();
		// The access token goes in a request header; the date, student, area and school ids go in
		// the query string.
		params.addHeader("Access-Token", AppConstants.access_token);
		StringBuffer sb = new StringBuffer();
		sb.append(CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.GET_STUDENT_LOCATION_URL + "?").append("time="+selectedDate)
				.append("&studentId="+studentId)
				.append("&areaCode="+provinceId)
				.append("&schoolId="+schoolId);
		String url = sb.toString();
		// Cache size 0 keeps no GET response in the HttpUtils cache, so each date is fetched
		// fresh; the socket timeout is 20 seconds.
		http.configHttpCacheSize(0);
		http.configSoTimeout(20000);
		// Captured so each callback can tell whether the user has picked another date since this
		// request was sent.
		final String requestTime = selectedDate;
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// activity is nulled in onDestroy, so replies arriving after teardown are
						// dropped here.
						if(activity == null || !requestTime.equals(selectedDate)){
							return;
						}
						// Clearing requestedDate lets the same date be requested again; state "-1"
						// makes the reloaded page show the failure toast.
						requestedDate = "";
						state = "-1";
						Message msg = new Message();
						msg.what = -1;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Codes 218 and 219 log the user out and open login, 200 is parsed, and
						// any other code is ignored. Message 1 is sent in every case for the
						// current date, even after logout or a parse error.
						if(activity == null || !requestTime.equals(selectedDate)){
							return;
						}
						// Matches requestTime here, because the check above returned for any other
						// date.
						requestedDate = selectedDate;
						String t = responseInfo.result;
						// 接收到后去获取Code查看 是否成功
						if(!StringUtils.isEmpty(t)){
							try{
								JSONObject obj = new JSONObject(t);
								if (obj.has("code")) {
									if("218".equals(obj.getString("code"))){
										Toast.makeText(activity, obj.getString("msg"), Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(activity);
										UserLogoutUtil.forwardLogin(activity);
									}else if("219".equals(obj.getString("code"))){
										Toast.makeText(activity, obj.getString("msg"), Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(activity);
										UserLogoutUtil.forwardLogin(activity);
									}else if("200".equals(obj.getString("code"))){
										dealGPSData(t);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 处理数据
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the null check, so the dialog also closes for messages that arrive
			// after teardown.
			ProgressDialog.disLoadingDialog();
			// webView is nulled in onDestroy, so late messages stop here.
			if(webView == null){
				return;
			}
			switch (msg.what) {
			case 1:
				loadUrl();
				setViewText();
				break;
			case -1:
				loadUrl();
				break;
			}
		}
	};

	private void loadUrl() {
		// Clearing the cache and history before reloading the same asset page forces a fresh load,
		// so onPageFinished runs again with the current fields.
		webView.clearCache(true);
		webView.clearHistory();
		webView.loadUrl("file:///android_asset/attendance/index.html");
	}
	
	@SuppressLint("NewApi")
	private class myOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Both image buttons share one listener class and are told apart by view id; any other
			// id is ignored.
			switch (v.getId()) {
				case R.id.returnBtn:
						finish();

					break;
				case R.id.calendarBtn:
                    dpd.show();
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * 处理轨迹数据
	 */
	private void dealGPSData(String t) {
		// state and desc are always overwritten from result; school data and points are copied
		// only for state "0" or "5". A JSONException partway keeps whatever fields were already
		// set.
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(t);
			if(jsonObject != null && jsonObject.has("result")){
				JSONObject resultObj = jsonObject.getJSONObject("result");
				state = resultObj
					.getString("state");
				desc = resultObj.getString("desc");
				if("0".equals(state) || "5".equals(state)){
					if(resultObj != null && resultObj.has("schoolLocationMap")){
						JSONObject schoolObj = resultObj.getJSONObject("schoolLocationMap");
						if(schoolObj != null){
							schoolInfo = new JSONObject();
							if(schoolObj.has("RadiusLong")){
								schoolInfo.put("radius", schoolObj.getString("RadiusLong"));
							}else{
								schoolInfo.put("radius", "0");
							}
							
							if(schoolObj.has("Longitude")){
								schoolInfo.put("longitude", schoolObj.getString("Longitude"));
							}else{
								schoolInfo.put("longitude", "");
							}
							if(schoolObj.has("Latitude")){
								schoolInfo.put("latitude", schoolObj.getString("Latitude"));
							}else{
								schoolInfo.put("latitude","");
							}
							if(schoolObj.has("Name")){
								schoolInfo.put("schoolName", schoolObj.getString("Name"));
							}else{
								schoolInfo.put("schoolName", "");
							}
						}
					}
					
					if(resultObj != null && resultObj.has("studentLocationListMap")){
						gpslist = resultObj.getJSONArray("studentLocationListMap");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds yyyy-MM-dd from the 0-based month: month 2 and day 5 give "-03-05" after the year,
	 * with single digits padded by a leading zero.
	 */
	private String getAttendanceDate(){
		String result = year+"-";
		if(month+1 >=10){
			result+= (month + 1)+"-";
		}else{
			result+= "0"+(month + 1)+"-";
		}
		if(day >=10){
			result+= day;
		}else{
			result+= "0"+day;
		}
		return result;
	}
	
	 @Override
	 protected void onDestroy() {
		 // Destroys the WebView first, then nulls it and the other fields; the Handler and
		 // callbacks check these nulls and skip late work.
		 webView.destroy();
		 webView = null;
		 activity = null;
		 userInfo = null;
		 http = null;
		 gpslist = null;
		 schoolInfo = null;
		 calendarBtn = null;
		 returnBtn = null;
		 dpd = null;
		 studentId = null;
		 provinceId  = null; 
		 calendar = null;
		 title = null;
		 setContentView(R.layout.ww_view_null);
		 super.onDestroy();
	 }
	 
	 /**
	  * Its empty onStop replaces DatePickerDialog's own stop handling.
	  */
	 class MyDatePickerDialog extends DatePickerDialog{
		public MyDatePickerDialog(Context context,OnDateSetListener callBack, int year, int monthOfYear,int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
		protected void onStop() {};
	 }
	 
	 
	 /**
	  * 根据序号返回头像背景颜色
	  * @param index
	  * @return
	  */
	 public String getColor_2(int index){
		String colorT = "";
		if(index == 1){
			colorT = "background-color: #f5d683";
		}else if(index == 2){
			colorT = "background-color: #ffca5b;";
		}else if(index == 3){
			colorT = "background-color: #fa8db9;";
		}else if(index == 4){
			colorT = "background-color: #fb9a77;";
		}else if(index == 5){
			colorT = "background-color: #8bcef8;";
		}else if(index == 6){
			colorT = "background-color: #83dfb6;";
		}else if(index == 7){
			colorT = "background-color: #4dd0c8";
		}
		return colorT;
	}
	 
}
