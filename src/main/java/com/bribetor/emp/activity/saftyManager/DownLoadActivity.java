/*
 * Shows a download confirmation screen titled with the app name from the launching intent, and on
 * confirm downloads the file at the intent's URL. The download runs on a background thread into a
 * temporary file under the external storage folder emp/upd, then opens that file with a view
 * intent for installing. fileSize and downloadSize are written by the download thread and read by
 * the handler: message 0 sets the bar's maximum once, and message 1 after each chunk sets its
 * progress. The download starts only from the OK button.
 */
package com.bribetor.emp.activity.saftyManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.AndroidHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 版本升级下载组件
 */
public class DownLoadActivity extends Activity implements View.OnClickListener {

	private ProgressBar arrowProgressBar;
	private TextView cancalbtn;
	private TextView okbtn;
	private TextView title;
	private TextView confirm_tag;
	/**
	 * Filled from the "downloadUrl" extra; its last path segment becomes fileName in downloadApk,
	 * which must run before download reads it.
	 */
	private String url = "";
	String appName = "";
	
	private String fileDir;

	private String fileEx = "";
	private String fileNa = "";
	private String fileName = "";
	
	/**
	 * Content length reported by the connection; it becomes the progress bar maximum.
	 */
	private int fileSize;
	
	/**
	 * Running byte count, reset to 0 before the copy loop and increased by each chunk read.
	 */
	private int downloadSize;
	
	/**
	 * The handler only reads the shared fields when a message is processed. The null checks drop
	 * progress messages that arrive after onDestroy has cleared the bar.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 第一次发送
				if (arrowProgressBar == null)
					break;
				arrowProgressBar.setMax(fileSize);
				arrowProgressBar.setVisibility(View.VISIBLE);
				break;
			case 1:// 发送下载进度
				if (arrowProgressBar == null)
					break;
				arrowProgressBar.setProgress(downloadSize);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_safe_download_progress_layout);
		if (getIntent() != null) {
			url = getIntent().getStringExtra("downloadUrl");
			appName = getIntent().getStringExtra("appName");
		}
		initView();
		
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		arrowProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		cancalbtn = (TextView) findViewById(R.id.cancalbtn);
		okbtn = (TextView) findViewById(R.id.okbtn);
		title = (TextView) findViewById(R.id.title);
		confirm_tag = (TextView) findViewById(R.id.confirm_tag);
		title.setText(appName);

		okbtn.setOnClickListener(this);
		cancalbtn.setOnClickListener(this);
	}
	
	private void downloadApk() {

		// getAvailaleSize returns whole MiB, so anything under 20 MiB stops here with a toast and
		// leaves the screen open.
		if (getAvailaleSize() < 20) {
			Toast.makeText(DownLoadActivity.this, "您的手机空间不足，请清理您的手机空间", Toast.LENGTH_LONG).show();
			return;
		}

		String sdcardDirectory = Environment.getExternalStorageDirectory().toString();
		fileDir = sdcardDirectory + "/emp/upd";
		// Example: a URL ending in "/files/app-1.2.apk" yields "app-1.2.apk"; a URL with no slash
		// gives lastIndexOf -1 + 1 = 0, so the whole URL is used.
		fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// Exceptions from the network or file work are only printed, so a failed download
			// leaves the progress bar where it stopped.
			new Thread() {
				public void run() {
					try {
						download();
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		} else {
			Toast.makeText(DownLoadActivity.this, "未检测到SD卡,无法下载文件", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Integer division truncates; for example, 5000 blocks × 4096 bytes = 20,480,000 bytes,
		// which gives 19 MiB and fails the 20 MiB check.
		return (availableBlocks * blockSize) / 1024 / 1024; // MIB单位
	}

	private void download() throws Exception {
		URL myURL = new URL(url);
		URLConnection conn = myURL.openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(8000);

		InputStream is = conn.getInputStream();
		if (is == null) {
			throw new RuntimeException("文件流为空!");
		}
		// Splits at the last dot, so "app-1.2.apk" gives base "app-1.2" and extension "apk". A
		// name without a dot gets "apk", and ".apk" is appended so the MIME lookup in install sees
		// that extension.
		if (fileName.lastIndexOf(".") >= 0) {
			fileNa = fileName.substring(0, fileName.lastIndexOf("."));
			fileEx = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		} else {
			fileNa = fileName;
			fileEx = "apk";
			fileName = fileNa + "." + fileEx;
		}

		File files = new File(fileDir);
		files.mkdirs();

		// createTempFile inserts a generated number between the base and the suffix, so repeated
		// downloads get distinct files. It throws IllegalArgumentException if the base is shorter
		// than three characters.
		File myTempFile = File.createTempFile(fileNa, "." + fileEx, files);
		fileSize = conn.getContentLength();
		downloadSize = 0;
		sendMsg(0, "");
		FileOutputStream fos = new FileOutputStream(myTempFile);
		// Copies 128 bytes at a time and posts one progress message per chunk.
		byte buf[] = new byte[128];
		while (true) {
			int numread = is.read(buf);
			if (numread == -1) {
				break;
			}
			fos.write(buf, 0, numread);
			downloadSize += numread;
			sendMsg(1, "");
			fos.flush();
		}
		fos.close();
		is.close();
		install(myTempFile);
		finish();
	}

	/**
	 * 发送消息
	 */
	private void sendMsg(int flag, String info) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = info;
		handler.sendMessage(msg);
	}
	
	/**
	 * 安装文件
	 */
	private void install(File file) {

		// The install step needs 40 MiB free, a higher limit than the download step. Below that
		// limit the downloaded file stays on disk and no installer is opened.
		if (getAvailaleSize() < 40) {
			Toast.makeText(DownLoadActivity.this, "您的手机空间不足，请清理您的手机空间", Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setAction(Intent.ACTION_VIEW);

		String type = AndroidHelper.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancalbtn:
			finish();
			break;
		case R.id.okbtn:
			// Disabling OK keeps a second tap from starting a second download thread.
			confirm_tag.setVisibility(View.GONE);
			arrowProgressBar.setVisibility(View.VISIBLE);
			okbtn.setClickable(false);
			arrowProgressBar.setIndeterminate(false);
			downloadApk();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the bar makes the handler ignore progress messages that are still queued.
		arrowProgressBar = null;
		cancalbtn = null;
		okbtn = null;
		title = null;
		confirm_tag = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

}
