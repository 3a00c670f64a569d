/*
 * Shows a WebView that loads a fixed portal page with JavaScript on, covering it with a loading
 * dialog until the page finishes loading. It also reports page visits and time on screen to the
 * Umeng analytics agent on resume and pause.
 */
package com.bribetor.emp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

public class EmergencyRedirectActivity extends BaseActivity {

	private WebView emergencyWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_emergency_redirect);
		
		// This dialog stays up until onPageFinished dismisses it.
		LoadDialogView.createLoadingDialog(this,"亲~数据加载中，请稍候...");
		
		emergencyWv = (WebView) findViewById(R.id.ww_content);
		// Passing false clears only the in-memory cache and leaves cached files on disk.
		emergencyWv.clearCache(false);
		emergencyWv.getSettings().setJavaScriptEnabled(true);
		emergencyWv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		emergencyWv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				LoadDialogView.disLoadingDialog();
				super.onPageFinished(view, url);
			}
		});
		emergencyWv.loadUrl("http://portal.example/templogin.html");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void back(View v) {
		// Only the return button closes the screen; clicks from any other view are ignored.
		if (v.getId() == R.id.top_btn_return) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the visit is paired.
		MobclickAgent.onPageStart("EmergencyRedirectActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EmergencyRedirectActivity");
		MobclickAgent.onPause(this);
	}
}
