/*
 * Shows an upgrade dialog that, once confirmed, downloads the client package from the URL in the
 * newClientUrl extra, shows progress, and hands the finished file to the system installer. onClick
 * starts doUpgrade. doUpgrade checks space and storage, then starts a worker thread that runs
 * download. download streams the body to a file and posts numbered messages through sendMsg to
 * handler, which updates the bar on the main thread. fileSize and downloadSize are written by the
 * worker and read by the handler. Cancel, back and a completed install all end in
 * EmpApplication.exit.
 */
package com.bribetor.emp.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.AndroidHelper;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFocusVersion extends Activity implements View.OnClickListener{

	private Button btn_ok;
	private Button btn_cancel;
	private ProgressBar progress;
	private TextView download_url_tv;

	/**
	 * Taken from getContentLength, which returns -1 when the server sends no length. The handler
	 * uses it as the progress bar's maximum.
	 */
	private int fileSize;
	//当前已经下载大小
	private int downloadSize;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// Registers this activity so EmpApplication.exit finishes it together with every other
		// registered activity.
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉显示标题feature
		setContentView(R.layout.ww_download_focus_version);
		//4.X法呢本后点击区域外及后退键不会消失对话框
		 String sdkVersion = Build.VERSION.SDK;
		 if (!StringHelper.isNotNullOrEmpty(sdkVersion) && (Integer.parseInt(sdkVersion) > 11)) {
			 this.setFinishOnTouchOutside(false);
		 }
		 if(getIntent() != null) {
			 // Without this extra, download_url stays null, and download rejects it because
			 // URLUtil.isNetworkUrl is false for null.
			 download_url = getIntent().getStringExtra("newClientUrl");
		 }
		 initView();
    }

	//弹出对话框，内容
	private void initView() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		download_url_tv = (TextView) findViewById(R.id.download_url_tv);
		download_url_tv.setOnClickListener(this);
		progress = (ProgressBar) findViewById(R.id.pb_download);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				//升级
				progress.setProgress(0);
				// The button is disabled so a second tap cannot start another thread writing the
				// same file. The failure branch of handler makes it clickable again after five
				// seconds.
				btn_ok.setClickable(false);
				doUpgrade();
				break;
			case R.id.btn_cancel:
				//退出
				EmpApplication.getInstance().exit();
				break;
			case R.id.download_url_tv:
				//跳转到主页
				Uri uri = Uri.parse("http://www.school-portal.example"); 
				Intent intentTourl = new Intent(Intent.ACTION_VIEW,uri); 
				startActivity(intentTourl);
				break;
			default:
			break;
		}
	}

	/**
	 * Checks free space first, then storage, and only then downloads on a new thread so network
	 * and file I/O stay off the main thread. Any exception from download or install is caught
	 * there and posted as code -1.
	 */
	private void doUpgrade() {
		//判断SDcare时候还有30M可用空间
		if(FileHelper.getSDFreeSize() < 30) {
			Toast.makeText(this, "您的手机空间不足20M，请清理您的手机空间！", Toast.LENGTH_LONG).show();
		} else {
			upgradeFileName = FileUtils.getSaveFile("/emp/upd/", "yxt.apk");
			if(FileUtils.checkSDcard()) {
				new Thread() {
					public void run() {
						try {
							download(upgradeFileName);
						} catch (Exception e) {
							e.printStackTrace();
							sendMsg(-1, e.getMessage());
						}
					}
				}.start();
			} else {
				Toast.makeText(this, "未检测到SD卡,无法下载升级文件!", Toast.LENGTH_SHORT).show();
				// Without storage only this activity closes; the rest of the application keeps
				// running.
				this.finish();
			}
		}
		
	}

	File upgradeFileName;

	private String download_url;
	
	/**
	 * Runs on the worker thread. It posts 0 once the length is known, then 1 after every chunk
	 * read. With the 128-byte buffer, a 1,048,576-byte package produces at least 8,192 progress
	 * messages. FileOutputStream opens without append, so a retry overwrites the earlier partial
	 * file.
	 */
	private void download(File myTempFile) throws Exception {
		if (!URLUtil.isNetworkUrl(download_url)) {
			throw new Exception("客户端安装包地址错误!");
		} else {
			URL url = new URL(download_url);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(8000);
			InputStream is = conn.getInputStream();
			if (is == null)
				throw new RuntimeException("文件流为空!");
			fileSize = conn.getContentLength();
			downloadSize = 0;
			sendMsg(0, "");
			FileOutputStream fos = new FileOutputStream(myTempFile);
			byte buf[] = new byte[128];
			do {
				int numread = is.read(buf);
				if (numread == -1)
					break;
				fos.write(buf, 0, numread);
				downloadSize = downloadSize + numread;
				sendMsg(1, "");
				fos.flush();
			} while (true);
			fos.close();
			is.close();
			// Called only after both streams are closed, so the installer receives the complete
			// file. It still runs on the worker thread.
			install(myTempFile);
		}
	}

	/**
	 * Codes are -1 for failure, 0 for started and 1 for progress. The info text travels in obj,
	 * but handleMessage never reads it.
	 */
	private void sendMsg(int flag, String info) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = info;
		handler.sendMessage(msg);
	}

	/**
	 * Built while the activity is constructed on the main thread, so this no-argument Handler is
	 * bound to the main looper and the views are only touched there. Case 0 falls through into
	 * case 1, so the start message sets the maximum, shows the bar and applies the current count
	 * of 0.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(DownloadFocusVersion.this, "亲~您的网络不稳定，客户端下载失败！", Toast.LENGTH_LONG).show();
				// After 5000 ms the OK button turns into a retry button. Its click path resets the
				// bar to 0 and starts a fresh download.
				new Handler().postDelayed(new Runnable(){    
				    public void run() {  
				    	btn_ok.setText("请重试");
				    	btn_ok.setClickable(true);
				    }    
				 }, 5000);  
			case 0:
				progress.setMax(fileSize);
				progress.setVisibility(View.VISIBLE);
			case 1:
				progress.setProgress(downloadSize);
			default:
			break;
			}
			super.handleMessage(msg);
		}

	};
	
	@Override
	public void onBackPressed() {
		EmpApplication.getInstance().exit();
	}

	/**
	 * Checks free space again. If space is short, the downloaded file stays on disk and the app
	 * keeps running. Otherwise the file is opened with the MIME type derived from its name, and
	 * every registered activity is finished.
	 */
	private void install(File f) {
		if(FileHelper.getSDFreeSize() < 30) {
			Toast.makeText(this, "亲~您的手机空间不足，请清理您的手机空间！", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);                 
			String type = AndroidHelper.getMIMEType(f.getName());
			intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(intent);
			// 关闭所有的Activity
			EmpApplication.getInstance().exit();
		}
	}

}
