/*
 * Shows a web page inside the app. onCreate registers the activity, shows a loading dialog, logs a
 * click, reads a title and URL from the launching intent, then sets up and loads a WebView. The
 * dialog closes when the page finishes loading. The back key walks the WebView history before
 * closing the screen, and onDestroy detaches the WebView and then destroys it.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.view.ProgressDialog;

public class OnLineActivitiesActivity extends Activity implements OnClickListener {
	
	private TextView  titleTextView;
	private ImageView returnImageView;
	
	private WebView webView ;
	private String startActivity;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_webview);
		ProgressDialog.showDialog(this,"正在加载中，请稍等...");
		CommonClickRecord.getInstance().recordFunClick(this, "f_015", "我的积分");
		// bindView and initData must run first, because setText and initWebView read the fields
		// they fill.
		bindView();
		initData();
		titleTextView.setText(title);
		initWebView();
	}
	
	
	private void bindView() {
		titleTextView = (TextView) findViewById(R.id.webview_heade_title_TV);
		returnImageView = (ImageView) findViewById(R.id.webview_header_return_IV);
		returnImageView.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
	}
	
	public void initData(){
		if(getIntent() != null){
			// Either extra is null when the intent lacks it; TextView shows a null title as empty
			// text.
			this.title = getIntent().getStringExtra("appName");
			this.startActivity = getIntent().getStringExtra("startActivity");
		}
	}
	
	/**初始化WebView
	 * 
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("GBK");// 设置字符集，在加载部分中英混杂页面时，有助于解决乱码问题；
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Passing false clears only the in-memory cache and keeps cached files on disk.
		webView.clearCache(false);
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog shown in onCreate is closed only here, so it stays up until a page
				// load completes.
				ProgressDialog.disLoadingDialog();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(startActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_header_return_IV:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the WebView has history, back moves one page back and consumes the key.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();// 结束退出程序
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Reached only for the back key with no history, after finish().
		return false;
	}
	
	@Override
	protected void onDestroy() {
		this.titleTextView = null;
		this.returnImageView = null;
		WebView oldWebView = this.webView;
		this.webView = null;
		// Swapping the layout detaches the WebView from the window before destroy() is called on
		// it.
		setContentView(R.layout.ww_view_null);
		if (oldWebView != null) {
			oldWebView.destroy();
		}
		super.onDestroy();
	}

}
