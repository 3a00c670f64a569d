/*
 * Shows one exam's per-student scores, in landscape, inside a WebView that loads a page bundled
 * with the app, and links that page to native code. The page calls the "ShowTitles" bridge, which
 * sends a GET request carrying the access token, the exam id and the province code. The response
 * parser builds a header array and passes the scores, a column count, the score type and the
 * headers to the page's show function. The "Android" bridge either opens a curve screen for one
 * student or keeps a list of marked students by id. courseId stays null until a successful parse,
 * so the curve screen only gets a course id after data has loaded.
 */
package com.cytalix.empactivity.exame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.bean.ExamPersonInfo;
import com.cytalix.empactivity.bean.ExameSecondInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class V2ExamDetailActivity extends Activity{
	
	private WebView webView;
	
	private TextView v2title;
	
	private ImageView top_btn_return;
	
	private HttpUtils http;
	
	private Context context;
	
	/**
	 * Read from the launching Intent's "examId" extra and sent as the query parameter of each
	 * detail request; it is null if the extra is absent.
	 */
	private String examId;
	
	private String examTitle;
	
	
	/**
	 * Request kinds passed to initexameinfo: first sends the response to initExamInfo, second
	 * sends it to initExamTableInfo.
	 */
	private final static int first = 0x0a;
	
	private final static int second = 0x14;
	
	/**
	 * Students marked by the page, at most one entry per id through addListMenbers; it is created
	 * in onCreate before the page loads.
	 */
	ArrayList<ExamPersonInfo> examedata;
	
	private void initIntentValue(){
		Intent intent = getIntent();
		examId = intent.getStringExtra("examId");
		examTitle = intent.getStringExtra("examTitle");
	}
	
	
	@SuppressLint("JavascriptInterface")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ww_v2examdetail); 
        //固定为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Must run before the title is set and before any request, since both read the values it
        // fills in.
        initIntentValue();   
        this.context=this;
        createKjhttp();
        RelativeLayout line_date_layout = (RelativeLayout)this.findViewById(R.id.line_date_layout);
        RelativeLayout line_view_content = (RelativeLayout)this.findViewById(R.id.line_view_content);
        //去掉查看曲线图
        line_view_content.setVisibility(View.GONE);
        line_date_layout.setVisibility(View.GONE);
        
        v2title = (TextView)this.findViewById(R.id.v2title);
        v2title.setText(examTitle);
    	top_btn_return = (ImageView)this.findViewById(R.id.top_btn_return);
        // Dismissed in the request's failure or success callback, or by the handler; if the page
        // never calls showtitle, it stays until cancelled.
        ProgressDialog.showDialogCancelable(this.context, "亲，正在加载数据哦~");
        webView = (WebView)this.findViewById(R.id.wv_classtable);        
        webView.getSettings().setJavaScriptEnabled(true);
        // Three bridge names become globals in the page's JavaScript: "contact", "Android" and
        // "ShowTitles".
        webView.addJavascriptInterface(new JSObject(), "contact");
        webView.addJavascriptInterface(new WebAppInterface(this), "Android"); 
        webView.addJavascriptInterface(new ShowTitle(),"ShowTitles");
        
        webView.setWebChromeClient(new WebChromeClient() {
        	 @Override
             public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
             {
                 return super.onJsAlert(view, url, message, result);
             }
        	 @Override
             public void onConsoleMessage(String message, int lineNumber, String sourceID) {
               Log.d("翼校通成绩信息", message + " -- From line "
                                         + lineNumber + " of "
                                         + sourceID);
             }
        	 
        });
        webView.setWebViewClient(new WebViewClient(){
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        	}
        });
        examedata = new ArrayList<ExamPersonInfo>();
        // Only the page is loaded here; data is fetched when the page calls
        // ShowTitles.showtitle(), not from onCreate.
        webView.loadUrl("file:///android_asset/html/examdetail_teacher.html");
        top_btn_return.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				V2ExamDetailActivity.this.finish();
			}
        });        
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialog.disLoadingDialog();
			if(msg.what==100){
				// json is spliced into a single-quoted JavaScript string literal, so the page's
				// show receives it as one string argument.
				webView.loadUrl("javascript:show('"+json+"')");
			}
		}
	};
	private String json;
	
	private String courseId;
	
	private Thread thread;
	
	private String coloumName;
	
	private void  createKjhttp(){
		http = new HttpUtils();
		// A cache expiry of zero makes each GET go to the server instead of reusing a cached
		// response for the same URL.
		http.configCurrentHttpCacheExpiry(0L);
	}
	
	
	@Override
    protected void onDestroy() {
        webView = null;
        v2title = null;
        top_btn_return = null;
        if(thread != null){
        	 thread = null;
        }
        handler = null;
		super.onDestroy();
	}
	
	public void back(View view){
		finish();
	}
	
	
	@Override
	public void onBackPressed(){
		finish();
	}
	
	
	/**
	 * Builds the request afresh on each call; the client is recreated if it is null. biz selects
	 * which parser handles the body; on failure only the dialog is closed and a toast is shown.
	 */
	private void initexameinfo(final int biz){
		if(http == null){
			createKjhttp();
		}
		RequestParams params = new RequestParams();	
		params.addHeader("Access-Token",AppConstants.access_token);
		params.addQueryStringParameter("examId", examId);
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.getExamDetail,params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(V2ExamDetailActivity.this.getApplicationContext(), "亲，网络出现延迟，请稍候再试哦！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String resultString = arg0.result;
				//考试科目信息
				if(first==biz){
					initExamInfo(resultString);
				}else if(second == biz){
					//考试成绩信息
					initExamTableInfo(resultString);
				}
				ProgressDialog.disLoadingDialog();
			}
		});
	}

	
	//解析考试科目与成绩信息并交给页面显示
	private void initExamInfo(final String exameJson){
		if(exameJson != null){
			try {
				JSONObject obj = new JSONObject(exameJson);				
				String resultcode = obj.getString("code");
				// Example: courses [Math, English] gives columns [姓名, Math, English, 总分, 曲线图] and
				// length 2+5=7, so the page runs show(scores,7,scoreType,columns).
				if(resultcode.endsWith("200")){
					//考试成绩查看功能实现
					JSONObject response = obj.getJSONObject("result");
					String scoreType = response.get("scoreType").toString();
					//课程信息
					JSONArray courses = response.getJSONArray("courses");
					//成绩信息
					JSONArray scores = response.getJSONArray("scores");
					JSONObject nameColumn = null;
					JSONArray columns = new JSONArray();
					nameColumn = new JSONObject();
					nameColumn.put("courseName", "姓名");
					columns.put(nameColumn);
					 ArrayList<ExameSecondInfo> exameseconeinfo = new ArrayList<ExameSecondInfo>();
					 ExameSecondInfo courseInfo;
						for (int i = 0; i < courses.length(); i++) {
							courseInfo= new ExameSecondInfo();	
	        				JSONObject subobj = courses.getJSONObject(i);
	        				// obj is reused as the holder for each header entry; the parsed
	        				// response is no longer needed past this point.
	        				obj = new JSONObject();
	        				obj.put("courseName", subobj.get("courseName"));
	        				courseInfo.setCourseID(subobj.get("courseID").toString());
	        				courseInfo.setCourseName(subobj.get("courseName").toString());
	        				//获取第一门课程课程ID,用于查询所有的曲线图
	        				if(i==0){
	        					// Only the first course's id is kept; showToast passes it to the
	        					// curve screen whichever student is chosen.
	        					courseId = subobj.get("courseID").toString();
	        				}
	        				//JSONObject加入JSONArray
	        				columns.put(obj);
	        				exameseconeinfo.add(courseInfo);
	        			}
						// Replaces whatever list was previously held in the static AppConstants
						// field.
						AppConstants.exameseconeinfo = exameseconeinfo;
						obj = new JSONObject();
						obj.put("courseName", "总分");
						columns.put(obj);
						obj = new JSONObject();
						obj.put("courseName", "曲线图");
						columns.put(obj);
						coloumName = columns.toString();
        				int length = courses.length()+5;
						// scores, scoreType and the column array are inserted as raw JavaScript
						// source, not quoted, so they reach the page as literal values.
						webView.loadUrl("javascript:show("+scores.toString()+","+length+","+scoreType+","+coloumName+")");
				}else{
					// Codes "218" and "219" are handled the same way: show the server's msg, log
					// out, then open the login screen. Any other non-success code changes nothing
					// on screen.
					if("218".equals(obj.getString("code"))){
						Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(this);
						UserLogoutUtil.forwardLogin(this);
					}else if("219".equals(obj.getString("code"))){
						Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(this);
						UserLogoutUtil.forwardLogin(this);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//显示考试成绩表格
	private void initExamTableInfo(final String exameJson){
		if(exameJson != null){
			try {
				JSONObject obj = new JSONObject(exameJson);				
				String resultcode = obj.getString("code");
				if(resultcode.endsWith("200")){
					//考试成绩查看功能实现
					JSONObject response = obj.getJSONObject("result");
					String scoreType = response.get("scoreType").toString();
					//课程信息
					JSONArray courses = response.getJSONArray("courses");
					//成绩信息
					JSONArray scores = response.getJSONArray("scores");
					int length = courses.length()+5;
					webView.loadUrl("javascript:show("+scores.toString()+","+length+","+scoreType+")");
    				
				}else{
					if("218".equals(obj.getString("code"))){
						Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(this);
						UserLogoutUtil.forwardLogin(this);
					}else if("219".equals(obj.getString("code"))){
						Toast.makeText(this, obj.getString("msg"), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(this);
						UserLogoutUtil.forwardLogin(this);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * Objects exposed to the page's JavaScript through addJavascriptInterface.
	 */	
	
	private final class JSObject{
		@JavascriptInterface
		public void showView(){
			
		}
	}
	
	/**
	 * Page-side entry point that starts the first request; it is called from the WebView's
	 * JavaScript bridge, not from the Activity's own code.
	 */
	private final class ShowTitle{
		@JavascriptInterface
		public void showtitle(){
			initexameinfo(first);
		}
		
	}
	
	public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast for graded scores, otherwise open the score curve page */
        @JavascriptInterface
        public void showToast(String scoreType,String stuid) {
        	// "2" and "3" mark graded score types that have no curve. Any other value opens the
        	// curve page for the first course's id. A null scoreType throws before any check.
        	if(scoreType.equals("2")){
                Toast.makeText(mContext, "亲，您的成绩为ABCD等级制度，不可以查看分数曲线图哦~！", Toast.LENGTH_LONG).show();
          	}else if(scoreType.equals("3")){
                Toast.makeText(mContext, "亲，您的成绩为“优良中差”等级制度，不可以查看分数曲线图哦~！", Toast.LENGTH_LONG).show();
          	}else{
        	Intent it  = new Intent(V2ExamDetailActivity.this,V3ExamDetailActivity.class);
            it.putExtra("courseid", courseId);
            it.putExtra("stuid", stuid);
            it.putExtra("examTitle", examTitle);
            startActivity(it);
          	}
        }
        
        /**
         * Page hook that marks a student; it delegates to addListMenbers, which ignores an id that
         * is already present.
         */
        @JavascriptInterface
        public void intentToAddExamWordActivity(String name,String id){
        	addListMenbers(name,id);
        }
        
        /**
         * Page hook that unmarks a student by id; the name argument is passed on but never used
         * for matching.
         */
        @JavascriptInterface
        public void intentToRemoveExamWordActivity(String name,String id){
        	removeListMenbers(name, id);
        }

    }
	
	
	/**
	 * Adds the student only if no stored entry has an equal id; an empty list skips the scan.
	 * Example: ids [a,b] with b added stays [a,b], and with c added becomes [a,b,c].
	 */
	public void addListMenbers(String name,String id ){
		//判断是否有数据
		if(examedata != null && examedata.size() > 0){
			//判断是否已存在该成员
			boolean exists = false;
			ExamPersonInfo examper = null;
			Iterator<ExamPersonInfo> i = examedata.iterator();
			while(i.hasNext()){
				examper = i.next();
				if(examper.getPersionId().equals(id)){
					exists = true;
					break;
				}
			}
			if(!exists){
				ExamPersonInfo exampers = new ExamPersonInfo();
				exampers.setPersionId(id);
				exampers.setPersionName(name);
				examedata.add(exampers);
			}
		}else{
			ExamPersonInfo exampers = new ExamPersonInfo();
			exampers.setPersionId(id);
			exampers.setPersionName(name);
			examedata.add(exampers);
		}		
	}
	
	/**
	 * Removes every entry whose id equals the given one, matching by id only. Iterator.remove is
	 * used so the list can change during the loop without throwing
	 * ConcurrentModificationException.
	 */
	public void removeListMenbers(String name,String id){
		ExamPersonInfo examper = null;
		Iterator<ExamPersonInfo> i = examedata.iterator();
		while(i.hasNext()){
			examper = i.next();
			if(examper.getPersionId().equals(id)){
				i.remove();
			}
		}
	}
	
	public void onResume() {
		super.onResume();
	}
	public void onPause() {
		super.onPause();
	}
	
	
}
