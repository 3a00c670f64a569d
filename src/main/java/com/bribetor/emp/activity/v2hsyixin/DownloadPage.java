/*
 * Lets the user confirm downloading the Yixin app. The screen loads user terms from a bundled HTML
 * asset and shows two checkboxes, with the Yixin one pre-checked. One inner listener class handles
 * the back arrow, yes and cancel by view id. Yes starts DownloadService with a display name and
 * the download URL and sets shared flags in AppConstants. While AppConstants.isready is true,
 * further taps only show a wait message. onResume and onPause report page start and end to Umeng
 * analytics.
 */
package com.bribetor.emp.activity.v2hsyixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用中心界面---选择下载易信还是emp套装包
 */
public class DownloadPage extends Activity {
	ImageView imageView1;
	 WebView UserTerms;
	 Button yes, cancel;
	 CheckBox CbempTzb, Cbyixin;
	 TextView yixinInfo;
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_yixindownload_page);
		initView();
	}

	private void initView() {
		imageView1 =  (ImageView) findViewById(R.id.imageView1);
		UserTerms = (WebView) findViewById(R.id.terms);
		yixinInfo = (TextView) findViewById(R.id.yixin_shuoming);
		yes = (Button) findViewById(R.id.yes);
		cancel = (Button) findViewById(R.id.cancel);
		yes.setOnClickListener(new mOnClickListener());
		cancel.setOnClickListener(new mOnClickListener());
		imageView1.setOnClickListener(new mOnClickListener());

		CbempTzb = (CheckBox) findViewById(R.id.emp_tzb);
		Cbyixin = (CheckBox) findViewById(R.id.yixin);
		// Yixin starts checked, so yes starts the download unless the user unticks it; yes does
		// not read the CbempTzb box.
		Cbyixin.setChecked(true);
		UserTerms.loadUrl("file:///android_asset/html/UserTerms.html");
	}
	/**
	 * yes按钮的点击事件的逻辑
	 */
	private void yes() {
		if(Cbyixin.isChecked()){
			// isready is a static flag in AppConstants shared across screens; once set here, it
			// stops this page from starting a second download, and nothing in this file resets it.
			if (!AppConstants.isready){
				AppConstants.huancunName="家校易信";
				// The service receives the label and the remote URL as extras; the activity
				// finishes right after, while the download runs in the service.
				Intent it = new Intent(this, DownloadService.class);
				it.putExtra("huancunName", "易信");
				it.putExtra("remoteUrl", AppConstants.YIXIN_DOWNLOAD_URL);
				startService(it);
				AppConstants.isxiaoyituijian=true;
				AppConstants.isready = true;
				AppConstants.isYXinstalling=true;
				Toast.makeText(this,"易信正在飞速下载中，安装后马上体验...", Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				Toast.makeText(this,"请稍候，易信正在飞速下载中，安装后马上体验...", Toast.LENGTH_SHORT).show();
			}
			
		}else{
			Toast.makeText(this, "亲，未勾选易信哦~", Toast.LENGTH_SHORT).show();
	
		}
	}

	// 判断网络连接情况
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise returns
		// whether the active network is connected.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected();
			}
		}
		return false;
	}


	/**
	 * cancel按钮的点击事件的逻辑
	 */
	private void cancel() {
		this.finish();
	}

	/* 返回 */
	public void back(View view) {
		this.finish();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Each call pair (onPageStart with onResume, onPageEnd with onPause) brackets this page
		// for Umeng's page and session timing.
		MobclickAgent.onPageStart("DownloadPage");
		MobclickAgent.onResume(this);  //统计app使用时间
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownloadPage");
		MobclickAgent.onPause(this);
	}
	/**
	 * A new instance is attached to each of the three views; onClick dispatches on the view id,
	 * and unknown ids do nothing.
	 */
	protected final class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView1:// 返回
				DownloadPage.this.finish();
				break;
			case R.id.yes:// 确认
				DownloadPage.this.yes();
				break;
			case R.id.cancel:// 取消
				DownloadPage.this.cancel();
				break;
			default:
				break;
			}
		}

	}
}
