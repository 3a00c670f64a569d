/*
 * Shows a page named by the launching intent inside a WebView. On API 21 and later, for the two
 * app codes matched by isJinZhou, it hands the page to an outside browser instead. onCreate reads
 * the extras and fills paramMap with the current user's and class's values for each key named in
 * the parameter extra. It then builds the start URL with connectionUrl. The chrome client's file
 * chooser hooks store the page's callback in mUploadMessage or mUploadMessageForAndroid5 and
 * launch a picker, and onActivityResult later completes and clears that same field. The back key
 * walks the WebView history before the activity is left.
 */
package com.bribetor.emp.activity.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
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
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.WebViewFileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 常用应用需求：有从通用应用列表里点进来的应用全部需要嵌入一个页面使用，常用应用可 以直接访问文件地址或者URL地址 
 */
public class CommonWebActivitybak extends Activity implements View.OnClickListener{
    private String appName;
    /**
     * Start URL or file address of the page, whatever its name suggests; it is the base that
     * connectionUrl appends query parameters to.
     */
    private String startActivity;
    /**
     * List of wanted user fields. It is only searched for substrings, so any separator works:
     * "userId,userName" yields both keys.
     */
    private String parameter;
    private String token ;
    private String appCode;
    private WebView webView;
    /**
     * Query values chosen by parameter. When it is not empty, URL building switches to the map
     * form, which also always appends token and from.
     */
    Map<String,String> paramMap= new HashMap<String,String>(); 
    
    /**
     * Callback for the older single-Uri chooser path. Non-null means a picker launched under
     * FILECHOOSER_RESULTCODE is still waiting for its result.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request codes that tell onActivityResult which of the two callback fields to complete.
     */
    public final static int FILECHOOSER_RESULTCODE = 1; 
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    // Android +5.0使用
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EmpApplication.getInstance().addActivity(this);
        setContentView(R.layout.lz_common_web);
        
        // Any extra that is absent stays null.
        Intent it = getIntent();
        if (it != null) {
            appName = it.getStringExtra("appName");
            startActivity = it.getStringExtra("startActivity");
            parameter = it.getStringExtra("parameter");
            token = it.getStringExtra("token");
            appCode = it.getStringExtra("appCode");
        }
        TextView model_title_tv = (TextView) findViewById(R.id.model_title_tv);
        
        //返回键
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        
        model_title_tv.setText(appName);
 
        // Each check is a substring test on parameter, so keys may appear in any order. A name
        // absent from parameter adds nothing, and an empty parameter leaves paramMap empty.
        if (!StringUtils.isEmpty(parameter)) {
            if (parameter.contains("userPhone")) {
                paramMap.put("userPhone",CurrentUserInfo.getInstance().getAccount(CommonWebActivitybak.this));
            }
            if (parameter.contains("userId")) {
                paramMap.put("userId",CurrentUserInfo.getInstance().getUserId(CommonWebActivitybak.this));
            }
            if (parameter.contains("userName")) {
                paramMap.put("userName",CurrentUserInfo.getInstance().getName(CommonWebActivitybak.this));
            }
            if (parameter.contains("userProvinceCode")) {
                paramMap.put("userProvinceCode",CurrentUserInfo.getInstance().getProvinceCode(CommonWebActivitybak.this));
            }
            if (parameter.contains("userRoleId")) {
                paramMap.put("userRoleId",CurrentUserInfo.getInstance().getRoleId(CommonWebActivitybak.this));
            }
            if (parameter.contains("userHeadUrl")) {
                paramMap.put("userHeadUrl",CurrentUserInfo.getInstance().getHeadUrl(CommonWebActivitybak.this));
            }
            // Class and school values come from ClassInfoEntity; the user values above come from
            // CurrentUserInfo.
            if (parameter.contains("userClassId")) {
                paramMap.put("userClassId",ClassInfoEntity.getInstance().getClassId(CommonWebActivitybak.this));
            }
            if (parameter.contains("userClassName")) {
                paramMap.put("userClassName",ClassInfoEntity.getInstance().getClassName(CommonWebActivitybak.this));
            }
            if (parameter.contains("userSchoolId")) {
                paramMap.put("userSchoolId",ClassInfoEntity.getInstance().getSchoolId(CommonWebActivitybak.this));
            }
            if (parameter.contains("userSchoolName")) {
                paramMap.put("userSchoolName",ClassInfoEntity.getInstance().getSchoolName(CommonWebActivitybak.this));
            }
        }


        webView = (WebView) findViewById(R.id.wv_event_share);
        //WebView加载web资源
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true); 
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        //加这句话的时候，链接的内容都可以跳转
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded back into this same WebView rather than offered to other
                // apps. Returning true tells WebView that the load was handled here.
                view.loadUrl(url);

                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // These overloads carry no @Override and serve the older callback form. Each stores
            // the callback and starts an ACTION_GET_CONTENT chooser under FILECHOOSER_RESULTCODE.
            // This one ignores the request while an earlier callback is pending, and it limits the
            // picker to images.
            public void openFileChooser( ValueCallback<Uri> uploadMsg) {
                       if (mUploadMessage != null) {
                            return;
                        }
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        CommonWebActivitybak.this.startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);

                    }
                    // Replaces any pending callback without checking it and allows every file
                    // type.
                    public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");//否则手机端选择文件时，只有图片可以选择。
                        CommonWebActivitybak.this.startActivityForResult(Intent.createChooser(i,"File Browser"),   FILECHOOSER_RESULTCODE);
                    }

                    // Also replaces any pending callback. acceptType and capture are not
                    // consulted, and the picker is limited to images.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        CommonWebActivitybak.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

                    }
 
                
                    /**
                     * Android 5.0+
                     */
                    @Override
                    @SuppressLint("NewApi")
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                            FileChooserParams fileChooserParams) {
                        // A callback that is still pending is completed with null before it is
                        // replaced, so the page's earlier request is not left waiting.
                        if (mUploadMessageForAndroid5 != null) {
                            mUploadMessageForAndroid5.onReceiveValue(null);
                        }
                        mUploadMessageForAndroid5 = filePathCallback;  
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                            i.addCategory(Intent.CATEGORY_OPENABLE);  
                            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null    
                                && fileChooserParams.getAcceptTypes().length > 0) {  
                                i.setType(fileChooserParams.getAcceptTypes()[0]);  
                            } else {
                                i.setType("*/*");//否则手机端选择文件时，只有图片可以选择。
                            }
                            CommonWebActivitybak.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);     
                            // Returning true tells WebView this activity owns the request and will
                            // call filePathCallback later, from onActivityResult.
                            return true;
                                         
                    }
                
            }

        );
        

        // 金州地区改用外部浏览器打开
        if(isJinZhou() && Build.VERSION.SDK_INT >= 21){
            // This branch opens the URL outside the app and then finishes, so the WebView
            // configured above never loads anything.
            Toast.makeText(getBaseContext(),"建议UC浏览器打开，使用更便捷！", 2000)
            .show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 添加category调起手机第三方浏览器
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = null;
            // With map values the query is getUrlByMap(paramMap) + "&token=" + token +
            // "&from=yxt", where a null token becomes an empty string. Without map values, an
            // empty token leaves startActivity unchanged; otherwise only token and from are
            // appended.
            if (paramMap.size() > 0) {
                uri = Uri.parse(connectionUrl(startActivity, CommonUrlHelper.getUrlByMap(paramMap) + "&token=" + (token == null ? "" : token) + "&from=yxt"));
            } else {
                if(StringUtils.isEmpty(token)){
                    uri = Uri.parse(startActivity);
                }else{
                    uri = Uri.parse(connectionUrl(startActivity,"token="+token+"&from=yxt"));
                }
            }
            // No MIME type is given, so the URI alone decides which app handles the view intent.
            intent.setDataAndType(uri,null);

            startActivity(intent);
            finish();
        }else {
            if (paramMap.size() > 0) {
                // The same rules apply in-app. For example, start "page", a map giving "userId=7"
                // and token "t" load "page?userId=7&token=t&from=yxt".
                webView.loadUrl(connectionUrl(startActivity,CommonUrlHelper.getUrlByMap(paramMap) + "&token=" + (token == null ? "" : token) + "&from=yxt"));
            } else {
                if(StringUtils.isEmpty(token)){
                    webView.loadUrl(startActivity);
                }else{
                    webView.loadUrl(connectionUrl(startActivity,"token="+token+"&from=yxt"));
                }
            }  
        }
    }
    
    private boolean isJinZhou(){
        // Compares the appCode extra as a string, so a null appCode yields false.
        return  "56".equals(appCode) || "64".equals(appCode);
    }
    
    private String connectionUrl(String url, String param){
        // An empty param returns url unchanged. Otherwise "?" or "&" is chosen by whether url
        // already has a query: "page" + "a=1" gives "page?a=1", and "page?x=2" + "a=1" gives
        // "page?x=2&a=1". The test is > 0, so a "?" at index 0 does not count, and "?x" gives
        // "?x?a=1".
        if(StringUtils.isEmpty(param)) return url;
        if(url.lastIndexOf("?")>0){
            url = url + "&" + param;
        }else{
            url = url + "?" + param;
        }
        return url;
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent intent) {  
            // On the older path, a cancelled pick or a missing intent delivers null. Clearing the
            // field afterwards lets the first openFileChooser overload accept the next request.
            if(requestCode==FILECHOOSER_RESULTCODE){  
                 Uri uri = null;  
                 if (intent != null && resultCode == RESULT_OK) {  
                     uri = intent.getData();  
                 }  
                 if (mUploadMessage != null) {  
                     mUploadMessage.onReceiveValue(uri);  
                     mUploadMessage = null;  
                 } 
             } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {  
                 // On the newer path, the result is delegated only while a callback is pending;
                 // otherwise it is dropped.
                 if (mUploadMessageForAndroid5 != null) {  
                     onActivityResultAboveL(requestCode, resultCode, intent);  
                 }
             } else {
                 super.onActivityResult(requestCode, resultCode, intent);
            }  
   }
   
 
   
   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   private boolean onActivityResultAboveL(int requestCode, int resultCode,Intent data) {  
       if (requestCode != FILECHOOSER_RESULTCODE_FOR_ANDROID_5 || mUploadMessageForAndroid5 == null)  
                    return false;  
        
       Uri uri = null;  
       if (data != null && resultCode == RESULT_OK) {  
           uri = data.getData(); 
       }  
       // The picked content Uri is not passed on directly. WebViewFileUtils.getPath turns it into
       // a file path, which then becomes a file Uri. A step that yields nothing completes the
       // callback with null, so the page is not left waiting.
       if(uri ==null){
            mUploadMessageForAndroid5.onReceiveValue(null);  
            mUploadMessageForAndroid5 = null;  
            return false;
       }else{
            String path =   WebViewFileUtils.getPath(CommonWebActivitybak.this, uri); 
            if(StringUtils.isEmpty(path)){
                mUploadMessageForAndroid5.onReceiveValue(null);  
                mUploadMessageForAndroid5 = null;  
                return false;
            }else{
                File file = new File(path);
                Uri afterParseUri = Uri.fromFile(file);
                
                Log.i("UPFILE","onActivityResult after parser uri:" + afterParseUri.toString());  
      
                // The page receives a one-element array, so at most one file is returned per pick.
                Uri[] results = new Uri[] { afterParseUri };  
                if (mUploadMessageForAndroid5 != null) {  
                    mUploadMessageForAndroid5.onReceiveValue(results);  
                    mUploadMessageForAndroid5 = null;  
                }
            }
       }
       
       return true;  
               
   }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history while an earlier entry exists. At index 0, or
        // when the WebView cannot go back, the key falls through to the default handling.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();  
            if (mWebBackForwardList.getCurrentIndex() > 0) {  
                webView.goBack();
                return true;  
            }  
            
        } 
        return super.onKeyDown(keyCode, event);  
    }

    @Override
    protected void onDestroy() {
        // The field is cleared and the layout is replaced by an empty one before super.onDestroy,
        // which detaches the WebView from the window.
        webView = null;
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }


    /**
     * Description: 返回按钮
     * @param view
     */
    public void back(View view) {
        finish();
    }

    
    //返回键
    @Override
    public void onBackPressed() {
        // Finishes directly. Page history has already been handled in onKeyDown, because that
        // method consumes the back key while there is history.
        finish();
    }
    @Override
	public void onResume() {
    	super.onResume();
        // The WebView is paused and resumed together with the activity. The analytics page is
        // recorded under the name CommonWebActivity, not this class's name.
        webView.onResume();
    	MobclickAgent.onPageStart("CommonWebActivity");
    	MobclickAgent.onResume(this);
	}
    @Override
	public void onPause() {
    	super.onPause();
        webView.onPause();
    	MobclickAgent.onPageEnd("CommonWebActivity");
    	MobclickAgent.onPause(this);
	}
    //返回键
	public void onClick(View v) {
		// Only the back icon is registered with this listener; tapping it finishes the activity.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
    /**
     * Downloads are not performed here: the URL is handed to whichever app handles ACTION_VIEW for
     * it.
     */
    class MyWebViewDownLoadListener implements DownloadListener {  
        @Override  
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {  
            Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(intent);      
        }  
    }  
}
