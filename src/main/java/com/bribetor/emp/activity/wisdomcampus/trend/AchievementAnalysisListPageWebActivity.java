/*
 * Shows achievement analysis charts in a WebView that loads one bundled HTML page and feeds it
 * data fetched from the server. Once the page finishes loading, getData posts the school, segment,
 * area code and grade ids, and dealData reshapes the reply into named series of [Date, y] points.
 * The first result goes to the page's initJSONData function, and results after a grade choice go
 * to refreshJSONData. The segment and gradeIds filters start from preferences keyed by the role
 * id, and they are replaced by the result of AchievementClassOptionActivity. onCreate must run
 * initData, then initPreference, then initView, because each step uses state that the one before
 * it sets.
 */
package com.bribetor.emp.activity.wisdomcampus.trend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AchievementAnalysisListPageWebActivity extends Activity {
	/**
	 * Both fields point at this activity and are set in initData; the callbacks use them as their
	 * context.
	 */
	Activity activity;
	Context mContext;

	private WebView webView;

	private ImageView calendarBtn;
	private ImageView returnBtn;
	private LinearLayout bg_layout;

	private HttpUtils http;

	private CurrentUserInfo userInfo;

	/**
	 * Holds the final chart data as one inner array per scoreList entry, or null when the reply
	 * has no usable scores; the four fields below are scratch holders that dealData overwrites.
	 */
	private JSONArray dataArrayList;
	private JSONArray dataArray;
	private JSONArray dataArrayXYFather;
	private JSONArray dataArrayXYChild;
	private JSONObject map;
	private String segment = "0";
	private String gradeIds="";
	/**
	 * This stays false until a grade choice comes back, and it picks which JavaScript function
	 * receives the data.
	 */
	private Boolean refresh = false;
	
	public static final int REQUEST_CHOICE_GRADE = 800;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lz_activity_track_achievement_list);
		// initData must come first because it sets mContext, which initPreference reads; initView
		// comes last because loading the page leads to getData, which needs the filters and http.
		initData();
		initPreference();
		initView();
	}

	private void initPreference() {
		// The preference file name is "classArray" plus the role id, so each role keeps its own
		// saved segment and grade ids.
		segment = PreferenceUtil.readString(mContext,"classArray"+CurrentUserInfo.getInstance().getRoleId(mContext), "segment", "0");
		gradeIds = PreferenceUtil.readString(mContext,"classArray"+CurrentUserInfo.getInstance().getRoleId(mContext), "gradeIds", "");
	}
	
	private void initData() {
		mContext = this; 
		activity = this;
		http = new HttpUtils();
		userInfo = CurrentUserInfo.getInstance(); 
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initView() {
		calendarBtn = (ImageView) findViewById(R.id.calendarBtn);
		returnBtn = (ImageView) findViewById(R.id.returnBtn);
		webView = (WebView) findViewById(R.id.webview);
		bg_layout = (LinearLayout) findViewById(R.id.bg_layout);
		
		// 设置Web视图
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(new MyWebViewClient());
		// The page can reach the interface object under the JavaScript name
		// AchievementAnalysisListPage.
		webView.addJavascriptInterface(new AchievementAnalysisListPageWebInterface(this), "AchievementAnalysisListPage");
			
		webView.clearCache(true); 
		webView.clearHistory();
		// When this load finishes, onPageFinished calls getData, so data is requested only after
		// the page's functions exist.
		webView.loadUrl("file:///android_asset/achievement/wisdom_Achievements_Analysis.html");
 
		calendarBtn.setOnClickListener(new myOnClickListener());
		returnBtn.setOnClickListener(new myOnClickListener());
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// The access token travels as a request header, while the filters go in the query string.
		params.addHeader("Access-Token", AppConstants.access_token);
		String JSONDataUrl = CommonURL.JAVA_INTERFACE_COMMON + CommonURL.getClassScoreOfSchool;
		params.addQueryStringParameter("schoolId", ClassInfoEntity.getInstance().getSchoolId(this)); // 学校ID;
		params.addQueryStringParameter("segment", segment);
		params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(mContext));
		params.addQueryStringParameter("gradeIds", gradeIds);
		// The class filter is always sent empty, so results are narrowed by school, segment, area
		// and grades only.
		params.addQueryStringParameter("classIds", "");

		http.configHttpCacheSize(0);
		// Both callbacks dismiss this dialog; a failure leaves the visible view as it was.
		ProgressDialog.showDialog(activity, "数据正在加载中，请稍候...");
		http.send(HttpRequest.HttpMethod.POST, JSONDataUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ProgressDialog.disLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialog.disLoadingDialog();
				String t = responseInfo.result;
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject jObj = JSON.parseObject(t);
						if (jObj.containsKey("code")) {
							// Codes 218 and 219 are handled the same way: the server message is
							// shown, the user is logged out and sent to login.
							if ("218".equals(jObj.getString("code"))) {
								Toast.makeText(activity, jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(activity);
								UserLogoutUtil.forwardLogin(activity);
							} else if ("219".equals(jObj.getString("code"))) {
								Toast.makeText(activity, jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(activity);
								UserLogoutUtil.forwardLogin(activity);
							} else if ("200".equals(jObj.getString("code"))) {// 请求成功
								dealData(t);
								// For the first load and for a refresh, an empty or null result
								// hides the WebView and shows bg_layout as a placeholder.
								if (!refresh) {
									if (dataArrayList != null && dataArrayList.size() > 0) {
										// The array is serialised to JSON text and placed directly
										// into the javascript: URL as the function argument.
										webView.loadUrl("javascript:initJSONData(" + dataArrayList.toString() + ")");
										webView.setVisibility(View.VISIBLE);
										bg_layout.setVisibility(View.GONE);
									} else {
										webView.setVisibility(View.GONE);
										bg_layout.setVisibility(View.VISIBLE);
									}
								} else {
									if (dataArrayList != null && dataArrayList.size() > 0) {
										webView.setVisibility(View.VISIBLE);
										bg_layout.setVisibility(View.GONE);
										webView.loadUrl("javascript:refreshJSONData(" + dataArrayList.toString() + ")");
									} else {
										webView.setVisibility(View.GONE);
										bg_layout.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					} catch (Exception e) {
						// A parse or shape error is only printed, so the previous chart or
						// placeholder stays visible.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(activity, "暂无数据", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * The reply is parsed again here and walked through result, lists, scoreList; if any level is
	 * missing or scoreList is empty, dataArrayList becomes null. For example, an entry titled
	 * "Math" with a line titled "Avg" and two points yields [[{name:"MathAvg", data:[[Date, y],
	 * [Date, y]]}]].
	 */
	private void dealData(String t) {
		JSONObject jObj = JSON.parseObject(t);
		if (jObj != null && jObj.containsKey("result")) {
			JSONObject jObresult = jObj.getJSONObject("result"); // result
			if (jObresult.containsKey("lists")) {
				JSONObject jOblists = jObresult.getJSONObject("lists");// lists
				if (jOblists.containsKey("scoreList")) {
					JSONArray jArr = jOblists.getJSONArray("scoreList");// scoreList
					if (jArr.size() > 0) {
						// A fresh array replaces the old one, so a refresh discards earlier series
						// instead of adding to them.
						dataArrayList = new JSONArray();
						for (int j = 0; j < jArr.size(); j++) {
							JSONObject jObjscoreLines = jArr.getJSONObject(j);
							String title = jObjscoreLines.getString("title");
							JSONArray jscoreLines = jObjscoreLines.getJSONArray("scoreLines");
							dataArray = new JSONArray();
							for (int k = 0; k < jscoreLines.size(); k++) {
								JSONObject jObjscoreLinesChild = jscoreLines.getJSONObject(k);
								JSONArray jspoints = jObjscoreLinesChild.getJSONArray("points");
								String titleChild = jObjscoreLinesChild.getString("title");
								dataArrayXYFather = new JSONArray();
								map = new JSONObject();
								// The series name joins the entry title and the line title with no
								// separator.
								map.put("name", title + titleChild);
								for (int i = 0; i < jspoints.size(); i++) {
									JSONObject jObjpoints = jspoints.getJSONObject(i); // 每个点的x、y值
									dataArrayXYChild = new JSONArray();
									// x is a date without a time, so " 08:00:00" is appended to
									// match the pattern, and every point lands at 08:00 local
									// time.
									Date date = StrToDate(jObjpoints.getString("x") + " 08:00:00");
									Calendar cal = Calendar.getInstance();
									// The Date passes through the Calendar and comes back with the
									// same instant.
									cal.setTime(date);
									dataArrayXYChild.add(cal.getTime());
									// fastjson's getDoubleValue gives 0 when y is missing, so such
									// a point plots at zero.
									dataArrayXYChild.add(jObjpoints.getDoubleValue("y"));
									dataArrayXYFather.add(dataArrayXYChild);
								}
								map.put("data", dataArrayXYFather);
								dataArray.add(map);
							}
							dataArrayList.add(dataArray);
						}
					} else {
						dataArrayList = null;
					}
				} else {
					dataArrayList = null;
				}
			} else {
				dataArrayList = null;
			}
		} else {
			dataArrayList = null;
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 只允许加载本地成绩分析页面，其他链接一律拦截
			if (!url.equals("file:///android_asset/achievement/wisdom_Achievements_Analysis.html")) {
				Toast.makeText(activity, "您正在使用外部链接，此链接可能存在安全隐患，系统自动禁止您此次访问请求~", Toast.LENGTH_LONG).show();
				return true;
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 在页面加载时，这个方法是每次加载页面都会调用的
			super.onPageStarted(view, url, favicon);
			// This is shown at each page start and is dismissed in onPageFinished or
			// onReceivedError.
			ProgressDialog.showDialog(activity, "正在加载中，请稍候...");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			ProgressDialog.disLoadingDialog();
			Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			ProgressDialog.disLoadingDialog();
			// 加载页面结束后，动态js调用获取成绩分析列表数据
			getData();
		}
	}

	/** 继承后就可以使用拦截三方对JS网页调用弹框的方式了 自定义的WebChromeClient */
	WebChromeClient webChromeClient = new WebChromeClient() {

		/** 当WebView调用Javasript的alert（）方法时调用的回调函数 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The default handling of alert dialogs is kept.
			return super.onJsAlert(view, url, message, result);
		}

	};

	/** 监听Back键按下事件，网页可后退时先后退 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and finishes the activity only when no
		// earlier page remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// 后退
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.returnBtn:
				finish();
				break;
			case R.id.calendarBtn:
				Intent it = new Intent(activity, AchievementClassOptionActivity.class);
				// The chosen filters return through onActivityResult with this request code.
				startActivityForResult(it, REQUEST_CHOICE_GRADE);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * String转换成DATE
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date StrToDate(String str) {

		// A parse failure is printed and null is returned, so the caller receives no Date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result applies the new extras; the new segment and gradeIds are kept in the
		// fields but are not saved to preferences here, and refresh is set so the page gets
		// refreshJSONData.
		if (requestCode == REQUEST_CHOICE_GRADE && resultCode == Activity.RESULT_OK) {
			segment = data.getStringExtra("segment");
			gradeIds = data.getStringExtra("gradeIds");
			refresh = true;
			getData();
		}
	}

}
