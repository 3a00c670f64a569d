/*
 * Shows a customer-service page in a WebView, with a back button and a "one-key service" area that
 * offers to phone a fixed number. onCreate shows a loading dialog, binds the views, then sets up
 * and loads the WebView, and the dialog is dismissed when the page finishes loading. Page script
 * can call content.showContent(), which reads a bundled JSON asset, keeps its "data" array as a
 * string in the shared content field, and posts a JavaScript show(...) call back to the page on
 * the main thread. The back key first steps back through the WebView history and only finishes the
 * activity when there is none.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.view.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服中心
 */
@SuppressLint("JavascriptInterface")
public class CustomerServiceActivity extends Activity implements View.OnClickListener{
	private ImageView returnImageView ;				//返回键
	private LinearLayout customerServiceLinearLayout ;		//一键客服
	private WebView webView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_customer_service);
		// The only dismissal of this dialog is in onPageFinished below, so the dialog stays up
		// until the page has loaded.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		bindView();
		initWebView();
	}

	/**
	 * 绑定控件
	 */
	private void bindView() {
		returnImageView = (ImageView) findViewById(R.id.customer_service_header_return_IV);
		returnImageView.setOnClickListener(this);
		customerServiceLinearLayout = (LinearLayout) findViewById(R.id.customer_service_main_LL);
		customerServiceLinearLayout.setOnClickListener(this);
		webView = (WebView)findViewById(R.id.customer_servicr_WV);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		// 设置WebView属性，能够执行Javascript脚本
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// GBK is used only for pages that do not declare their own charset.
		ws.setDefaultTextEncodingName("GBK"); 
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Passing false clears the in-memory cache only and leaves cached files on disk.
		webView.clearCache(false);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				ProgressDialog.disLoadingDialog();
				super.onPageFinished(view, url);
			}
		});
		// Registers KefuInfo under the JavaScript name "content", so the page reaches showContent
		// as content.showContent().
		webView.addJavascriptInterface(new KefuInfo(),"content");
		webView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Falls back to the default alert handling, so page alerts behave as without a
				// custom client.
				return super.onJsAlert(view, url, message, result);
			}
		});
		// 打开网页  
		webView.loadUrl("http://web.example/oem/yxt/yxt_android.html");
	}
	
	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_service_header_return_IV: 
			finish();
			break;
		case R.id.customer_service_main_LL: 
			showOneKeyServiceDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示一键客服的dialog
	 */
	private void showOneKeyServiceDialog() {
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout on show(); findViewById on the window only finds the buttons after
		// setContentView.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.setInverseBackgroundForced(true);
		dlg.show();
		dlg.getWindow().setContentView(R.layout.lz_onekey_service_dialog);
		Button ok = (Button) dlg.getWindow().findViewById(R.id.yes_Btn);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_CALL dials right away with no dialer confirmation and needs the
				// CALL_PHONE permission.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4000000000"));  
                startActivity(intent); 
				dlg.dismiss();
			}
		});
		Button cancel = (Button) dlg.getWindow().findViewById(R.id.cancel_Btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back goes one page back and consumes the event; with no
		// history, back finishes the activity; other keys return false and are not consumed.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {  
			webView.goBack();
            return true;  
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
        return false;  
	}
	/**
	 * Opens the kefu/test.json asset, reads it into a buffer sized by available(), and decodes it
	 * as UTF-8; any failure is printed and the method returns the empty string.
	 */
	private String getFromAsset(String fileName){  
        String result="";  
        InputStream in = null;
        try {  
		    in= getResources().getAssets().open("kefu/test.json");  
		    //获取文件的字节数  
		    int lenght = in.available();  
		    //创建byte数组  
		    byte[]  buffer = new byte[lenght];  
		    //将文件中的数据读到byte数组中  
		    in.read(buffer);  
		    result = EncodingUtils.getString(buffer, HTTP.UTF_8);  
		}catch (Exception e) {  
		    e.printStackTrace();  
		}finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        return result;  
    } 
	
	/**
	 * Written by the JavaScript bridge and read when script is injected into the page.
	 */
	String content;
	/**
	 * Created on the main thread when the activity is constructed, so runnables posted to it run
	 * on the UI thread where WebView calls must happen.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Injects content only when it is non-null and non-empty.
			if (content!=null&&!content.equals("")) {
				webView.loadUrl("javascript:show('"+content+"')");
			}
		}
	};
	
	private final class KefuInfo{
		@JavascriptInterface
		public void showContent(){
			// JavascriptInterface methods run on a WebView background thread, so loadUrl is not
			// called here directly but posted through handler.
			try {
				String json = getFromAsset("");
		        // An empty or malformed asset makes JSONObject throw, the exception is printed,
		        // and nothing is sent to the page.
		        JSONObject object = new JSONObject(json);  
		        JSONArray data = object.getJSONArray("data");  
		        content = data.toString();
		        Log.i("msg",content);
		        handler.post(new Runnable() {
					@Override
					public void run() {
						// The array text is placed inside single quotes in the script, so the
						// page's show function receives it as one string argument.
						webView.loadUrl("javascript:show('"+content+"')");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
		
	}
	
	protected void onDestroy() {
		returnImageView = null;
		customerServiceLinearLayout = null;
		// The WebView is detached from its parent before destroy(), then the content view is
		// swapped for an empty layout so the old views are released.
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (parent != null) {
			parent.removeView(webView);
		}
		webView.destroy();
		webView = null;
		this.setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
