/*
 * Shows a web page named by the intent in a WebView; for two app codes on API 21 or later it opens
 * the URL in an external browser instead and closes. onCreate reads the intent extras and fills
 * paramMap with the user and class fields whose names appear in the parameter extra. connectionUrl
 * then joins those fields, the token and a fixed from=yxt pair onto the start URL. The chrome
 * client's file chooser hooks store the page's callback in mUploadMessage or
 * mUploadMessageForAndroid5 and start a picker. onActivityResult turns the picked Uri into a file
 * path, then answers and clears the matching callback.
 */
package com.bribetor.emp.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.CommonWebFileUtils;
import com.bribetor.emp.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommonWebActivity extends Activity implements View.OnClickListener {
	private String appName;
	/**
	 * Holds the URL to load, not an activity; query pairs are appended to it.
	 */
	private String startActivity;
	/**
	 * Searched by substring, so any separator works, e.g. "userId,userName" adds both keys.
	 */
	private String parameter;
	private WebView webView;
	private String token;
	/**
	 * Filled only in onCreate; when it is non-empty, the branch that appends all entries plus the
	 * token is chosen.
	 */
	Map<String,String> paramMap = new HashMap<String,String>();
	
	private String appCode;
	/**
	 * Pending single-Uri callback from the older openFileChooser hooks. Only one is held at a
	 * time.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_KITKAT = 2;
    /**
     * Pending callback from onShowFileChooser; it is answered with an array of Uris.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 3;
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_common_web);
		
		Intent it = getIntent();
		if (it != null) {
			appName = it.getStringExtra("appName");// 应用名称
			startActivity = it.getStringExtra("startActivity");// 启动activity
			parameter = it.getStringExtra("parameter");// 参数
			token = it.getStringExtra("token");// 参数
			appCode = it.getStringExtra("appCode");// 参数
		}
		
		final TextView model_title_tv = (TextView)findViewById(R.id.model_title_tv);
		ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		model_title_tv.setText(appName);
		
		// Each recognised name found in parameter adds the matching user or class value under that
		// same key; other names are ignored.
		if(!StringUtils.isEmpty(parameter)){
			if(parameter.contains("userPhone")){
				paramMap.put("userPhone", CurrentUserInfo.getInstance().getAccount(CommonWebActivity.this));
			}
			if(parameter.contains("userId")){
				paramMap.put("userId", CurrentUserInfo.getInstance().getUserId(CommonWebActivity.this));
			}
			if(parameter.contains("userName")){
				paramMap.put("userName", CurrentUserInfo.getInstance().getName(CommonWebActivity.this));
			}
			if(parameter.contains("userProvinceCode")){
				paramMap.put("userProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(CommonWebActivity.this));
			}
			if(parameter.contains("userRoleId")){
				paramMap.put("userRoleId", CurrentUserInfo.getInstance().getRoleId(CommonWebActivity.this));
			}
			if(parameter.contains("userHeadUrl")){
				paramMap.put("userHeadUrl", CurrentUserInfo.getInstance().getHeadUrl(CommonWebActivity.this));
			}
			if(parameter.contains("userClassId")){
				paramMap.put("userClassId", ClassInfoEntity.getInstance().getClassId(CommonWebActivity.this));
			}
			if(parameter.contains("userClassName")){
				paramMap.put("userClassName", ClassInfoEntity.getInstance().getClassName(CommonWebActivity.this));
			}
			if(parameter.contains("userSchoolId")){
				paramMap.put("userSchoolId", ClassInfoEntity.getInstance().getSchoolId(CommonWebActivity.this));
			}
			if(parameter.contains("userSchoolName")){
				paramMap.put("userSchoolName", ClassInfoEntity.getInstance().getSchoolName(CommonWebActivity.this));
			}
		}
		
		webView = (WebView) findViewById(R.id.wv_event_share);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置不使用缓存模式
		webView.getSettings().setSupportZoom(true);
		// Downloads are handed to whatever app handles ACTION_VIEW for the URL rather than saved
		// by the WebView.
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		
		// Page script can call local_obj.showSource(title) to replace the header text.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(),
				"local_obj");
		//WebView加载web资源
		webView.setWebViewClient(new WebViewClient() {
			
			@Override            
			public boolean shouldOverrideUrlLoading(WebView view, String url) {                
				// Keeps every navigation inside this WebView; returning true tells WebView the
				// load is already handled.
				view.loadUrl(url);                
				return true;            
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
            //隐藏的(hide)文件选择方法
          	public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
          	    // A callback still pending is answered with null first so its page is not left
          	    // waiting; the new one waits for onActivityResult under FILECHOOSER_RESULTCODE.
          	    Log.i("UPFILE","in openFile Uri Callback");
          		if (mUploadMessage != null) {
          			mUploadMessage.onReceiveValue(null);
             	}
          		mUploadMessage = uploadMsg;  
          		Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);  
          		chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);  
          		// With no accept type given, any MIME type can be picked.
          		chooserIntent.setType("*/*");
          		startActivityForResult(Intent.createChooser(chooserIntent, "File Chooser"),  
          		           FILECHOOSER_RESULTCODE);
          	}
          	
          	// 带接受类型的隐藏的(hide)文件选择方法
          	public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {  
          	    Log.i("UPFILE","in openFile Uri Callback has accept Type"+acceptType);
          		if (mUploadMessage != null) {
          			mUploadMessage.onReceiveValue(null);
             	}
          		mUploadMessage = uploadMsg;  
          		Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);  
          		chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);  
          		chooserIntent.setType(StringUtils.isEmpty(acceptType)?"*/*":acceptType);
          		startActivityForResult(Intent.createChooser(chooserIntent, "File Chooser"),  
          		FILECHOOSER_RESULTCODE); 
          	}
          	
          	// 带接受类型和capture的隐藏的(hide)文件选择方法
          	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {   
          	    // The capture argument is only logged; the picker is the same GET_CONTENT chooser.
          	    Log.i("UPFILE","in openFile Uri Callback has accept Type"+acceptType+"has capture"+capture);
          		if (mUploadMessage != null) {
          			mUploadMessage.onReceiveValue(null);
             	}
          		mUploadMessage = uploadMsg;  
          		Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);  
          		chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);  
          		chooserIntent.setType(StringUtils.isEmpty(acceptType)?"*/*":acceptType);
          		startActivityForResult(Intent.createChooser(chooserIntent, "File Chooser"),  
          		FILECHOOSER_RESULTCODE); 
          	}
          	    
          	 // js input 标签触发该函数
          	@SuppressLint("NewApi")
			@Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams){
                // Same replacement rule as the older hooks, but for the array callback.
                if(mUploadMessageForAndroid5 != null){
                    mUploadMessageForAndroid5.onReceiveValue(null);
                }
                Log.i("UPFILE","file chooser params："+fileChooserParams.toString());
                mUploadMessageForAndroid5 = filePathCallback;
                Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                		&& fileChooserParams.getAcceptTypes().length > 0){
                	chooserIntent.setType(fileChooserParams.getAcceptTypes()[0]);
                } else {
                	chooserIntent.setType("*/*");
                }
               
                startActivityForResult(Intent.createChooser(chooserIntent, "File Chooser"),
                		FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                // Returning true means this activity will answer filePathCallback, so WebView
                // shows no picker of its own.
                return true;
            }
        });
		
		// For the app codes isJinZhou accepts, on API 21 or later, the page leaves the app;
		// otherwise it loads in the WebView below.
		if (isJinZhou() && Build.VERSION.SDK_INT >= 21) {
			Toast.makeText(getBaseContext(), "建议UC浏览器打开，使用更便捷！", 2000)
					.show();
			String default_browser = Intent.CATEGORY_DEFAULT;
			String browsable = Intent.CATEGORY_BROWSABLE;
			String view = Intent.ACTION_VIEW;
			Intent intent = new Intent(view);
			intent.addCategory(default_browser);
			intent.addCategory(browsable);
			Uri uri = null;
			// The first character of getUrlByMap's result is dropped before the token and from=yxt
			// are added, and a null token gives an empty token= value.
			if (paramMap.size() > 0) {
				uri = Uri.parse(connectionUrl(startActivity, CommonUrlHelper
						.getUrlByMap(paramMap).substring(1) + "&token=" + (token == null ? "" : token) + "&from=yxt"));
			} else if (StringUtils.isEmpty(token)) {
				// With no params and no token, the start URL is opened unchanged.
				uri = Uri.parse(startActivity);
			} else {
				uri = Uri.parse(connectionUrl(startActivity, "token=" + token
						+ "&from=yxt"));
			}
			intent.setDataAndType(uri, null);
			startActivity(intent);
			// Finished so that Back does not return to an empty screen.
			finish();
		} else {
			// Same three URL cases as the external branch above.
			if (paramMap.size() > 0) {
				webView.loadUrl(connectionUrl(startActivity, CommonUrlHelper
						.getUrlByMap(paramMap).substring(1) + "&token=" + (token == null ? "" : token) + "&from=yxt"));
			} else if (StringUtils.isEmpty(token)) {
				webView.loadUrl(startActivity);
			} else {
				webView.loadUrl(connectionUrl(startActivity, "token=" + token
						+ "&from=yxt"));
			}
		}
	}
	
	private boolean isJinZhou(){
		// Only "56" and "64" match; a null appCode gives false because equals is called on the
		// literal.
		if("56".equals(appCode) || "64".equals(appCode)){
			return true;
		}
		return false;
	}
	
	private String connectionUrl(String url,String param){
		if(!StringUtils.isEmpty(param)){
			// A "?" after index 0 means a query exists: "p?x=1" with "t=2" gives "p?x=1&t=2", and
			// "p" gives "p?t=2". A "?" at index 0 counts as absent. An empty param leaves url
			// unchanged.
			if(url.lastIndexOf("?") > 0){
				url += "&" + param;
			} else {
				url += "?" + param;
			}
		}
		return url;
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data){  
       super.onActivityResult(requestCode, resultCode, data);  
       // Only the two request codes used by the chooser hooks are handled here.
       if (requestCode == FILECHOOSER_RESULTCODE)  
       {  
         if (null == mUploadMessage) return;  
         // A cancelled pick or missing data gives null, and the callback is answered with null and
         // cleared so the page can pick again.
         Uri result = data == null || resultCode != RESULT_OK ? null : data.getData(); 
         if(result == null){
        	 mUploadMessage.onReceiveValue(null);
        	 mUploadMessage = null;
        	 return;
         }
         Log.i("UPFILE","onActivityResult"+result.toString());
         // The page gets a file Uri built from this resolved path, not the picker's Uri; if the
         // path cannot be resolved, it gets null.
         String path = CommonWebFileUtils.getPath(this, result);
         if(StringUtils.isEmpty(path)){ 
        	 mUploadMessage.onReceiveValue(null);
        	 mUploadMessage = null;
        	 return;
         }
         Uri reUri = Uri.fromFile(new File(path));
         Log.i("UPFILE","onActivityResult after parser uri:"+reUri.toString());
         mUploadMessage.onReceiveValue(reUri);  
         mUploadMessage = null;  	        
       } else if(requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5 && mUploadMessageForAndroid5 != null){
    	   Uri result = data == null || resultCode != RESULT_OK ? null : data.getData(); 
    	   if(result == null){
           	 mUploadMessageForAndroid5.onReceiveValue(null);
           	 mUploadMessageForAndroid5 = null;
           	 return;
            }
    	   Log.i("UPFILE","onActivityResult"+result.toString());
           String path = CommonWebFileUtils.getPath(this, result);
           if(StringUtils.isEmpty(path)){ 
        	 mUploadMessageForAndroid5.onReceiveValue(null);
        	 mUploadMessageForAndroid5 = null;
        	 return;
           }
           Uri pathUri = Uri.fromFile(new File(path));
           Log.i("UPFILE","onActivityResult after parser uri:"+pathUri.toString());
           // Wrapped in a one-element array, as the onShowFileChooser callback expects.
           mUploadMessageForAndroid5.onReceiveValue(new Uri[]{pathUri});  
           mUploadMessageForAndroid5 = null;
       }
     }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((webView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			// Also requires a current index above zero, so the first page never triggers goBack.
			WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            if(mWebBackForwardList.getCurrentIndex() > 0) {
		    webView.goBack();
		    return true;
            }
		}
		// If it wasn't the Back key or there's no web page history, bubble up to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	// 监听
	class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Replacing the content view removes the WebView from the screen's view tree before the
		// activity is torn down.
		webView = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(final String title) {
			// JavascriptInterface calls arrive off the main thread, so the title view is updated
			// through runOnUiThread.
			CommonWebActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					((TextView) CommonWebActivity.this.findViewById(R.id.model_title_tv)).setText(title);
				}

			});
		}
	}

	public void back(View view) {
		// Closes the screen without stepping back through web history.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Closes at once; stepping back through web history happens earlier, in onKeyDown.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The WebView is resumed and paused with the activity, and the analytics page start and
		// end calls are paired the same way.
		webView.onResume();
		MobclickAgent.onPageStart("CommonWebActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		MobclickAgent.onPageEnd("CommonWebActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is handled; other views do nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
