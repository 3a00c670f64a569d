/*
 * Forced-upgrade dialog that shows the version and release notes from the starting intent, and on
 * confirmation downloads the package from newClientUrl and passes it to the system installer.
 * onCreate calls initData, which reads the extras and wires the home-page link. initData then
 * calls initLayOutNow, which fills in the texts and wires the buttons. The OK button's doUpgrade
 * starts a worker thread whose download posts progress codes to handler on the main thread, with
 * fileSize and downloadSize shared between the two. Cancel, back and a completed install call
 * EmpApplication.exit, while a failed download closes this dialog after five seconds.
 */
package com.bribetor.emp.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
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

@SuppressLint("NewApi")
public class ForcedUpgradeActivity extends Activity {

	private TextView tvTitle, tvContent;
	private Button btnOk, btnCancel;
	private ProgressBar progress;
	private TextView download_url_tv;
	private LinearLayout btn_ll;
	/**
	 * Set from getContentLength, which is -1 when the server sends no length. The handler uses it
	 * as the progress bar's maximum.
	 */
	private int fileSize;
	// 当前已经下载大小
	private int downloadSize;
	private String newClientVersion;
	private String newClientUrl;
	private String newClientDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉显示标题feature
		setContentView(R.layout.ww_sys_upgrade);
		// 4.X法呢本后点击区域外及后退键不会消失对话框
		String sdkVersion = Build.VERSION.SDK;
		if (!StringHelper.isNotNullOrEmpty(sdkVersion) && (Integer.parseInt(sdkVersion) > 11)) {
			this.setFinishOnTouchOutside(false);
		}
		initData();
	}

	public void initData() {
		// Without an intent all three fields stay null. initLayOutNow then calls replace on
		// newClientDesc, so that extra has to be present.
		if (getIntent() != null) {
			newClientVersion = getIntent().getStringExtra("newClientVersion");
			newClientUrl = getIntent().getStringExtra("newClientUrl");
			newClientDesc = getIntent().getStringExtra("newClientDesc");
		}
		download_url_tv = (TextView) ForcedUpgradeActivity.this.findViewById(R.id.download_url_tv);
		// 设置字体下划线效果：
		download_url_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		download_url_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.school-portal.example");
				Intent intentTourl = new Intent(Intent.ACTION_VIEW, uri);
				ForcedUpgradeActivity.this.startActivity(intentTourl);
			}
		});
		initLayOutNow();
	}

	private void initLayOutNow() {
		tvTitle = (TextView) ForcedUpgradeActivity.this.findViewById(R.id.iv_title);
		tvContent = (TextView) ForcedUpgradeActivity.this.findViewById(R.id.iv_content);
		progress = (ProgressBar) ForcedUpgradeActivity.this.findViewById(R.id.pb_download);
		btnOk = (Button) ForcedUpgradeActivity.this.findViewById(R.id.btn_ok);
		btnCancel = (Button) ForcedUpgradeActivity.this.findViewById(R.id.btn_cancel);

		tvTitle.setText("发现新版本" + "[V" + newClientVersion + "]");
		// Each "#" in the description becomes a line break, so "Fix A#Fix B" is shown as two
		// lines. The notice text is appended after a further line break.
		String content = newClientDesc.replace("#", "\n");
		tvContent.setText(content + "\n" + "  尊敬的用户:感谢您对本产品的支持！");
		// 滚动
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.btn_ll = (LinearLayout) ForcedUpgradeActivity.this.findViewById(R.id.btn_ll);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按钮隐藏
				btn_ll.setVisibility(View.INVISIBLE);
				// The whole button row is hidden but keeps its space, so neither button can be
				// pressed during the download. On failure the dialog closes rather than offering a
				// retry.
				doUpgrade();
			}

		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭所有的Activity
				EmpApplication.getInstance().exit();
			}
		});
	}

	/**
	 * Checks free space first, then storage, and only then downloads on a separate thread so
	 * network and file I/O stay off the main thread. Any exception from download or install
	 * becomes message -1.
	 */
	private void doUpgrade() {
		// 判断SDcare时候还有30M可用空间
		if (FileHelper.getSDFreeSize() < 30) {
			Toast.makeText(ForcedUpgradeActivity.this, "您的手机空间不足20M，请清理您的手机空间！", Toast.LENGTH_LONG).show();
		} else {
			upgradeFileName = FileUtils.getSaveFile("/emp/upd/", "yxt.apk");
			if (FileUtils.checkSDcard()) {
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
				Toast.makeText(ForcedUpgradeActivity.this, "未检测到SD卡,无法下载升级文件!", Toast.LENGTH_SHORT)
						.show();
				// Without storage only this activity finishes; the rest of the application keeps
				// running.
				ForcedUpgradeActivity.this.finish();
			}
		}

	}

	File upgradeFileName;

	/**
	 * Runs on the worker thread. Connecting may wait 6000 ms, and each read may block for up to
	 * 8000 ms. It posts 0 once the length is known, then 1 per chunk, so a 1,048,576-byte package
	 * in 128-byte reads produces at least 8,192 progress messages. The file is opened without
	 * append, so each attempt overwrites the last.
	 */
	private void download(File myTempFile) throws Exception {
		if (!URLUtil.isNetworkUrl(newClientUrl)) {
			throw new Exception("客户端升级包地址错误!");
		} else {
			URL url = new URL(newClientUrl);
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
			// Runs only after both streams are closed, so the installer receives the complete
			// file.
			install(myTempFile);
		}
	}

	/**
	 * Codes are -1 for failure, 0 for started and 1 for progress. The info text rides in obj but
	 * is never read by the handler.
	 */
	private void sendMsg(int flag, String info) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = info;
		handler.sendMessage(msg);
	}

	/**
	 * Created on the main thread with the activity, so it runs on the main looper. Case 0 falls
	 * through into case 1, so the start message sets the maximum, shows the bar and applies the
	 * count of 0.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				Toast.makeText(ForcedUpgradeActivity.this, "亲~您的网络不稳定，客户端升级失败！", Toast.LENGTH_LONG).show();
				// A fresh Handler created on the main thread posts the close, so the failure toast
				// stays visible for five seconds first.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// 失败时有个关闭
						ForcedUpgradeActivity.this.finish();
					}
				}, 5000);
			case 0:
				// onDestroy sets progress to null, so messages still queued from the worker are
				// skipped instead of touching released views.
				if (progress == null)
					break;
				progress.setMax(fileSize);
				progress.setVisibility(View.VISIBLE);
			case 1:
				if (progress == null)
					break;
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
	 * Checks free space again. If it is short, the file stays on disk and the app keeps running.
	 * Otherwise the file is opened with the MIME type from its name in a new task, and every
	 * registered activity is finished.
	 */
	private void install(File f) {
		if (FileHelper.getSDFreeSize() < 30) {
			Toast.makeText(ForcedUpgradeActivity.this, "亲~您的手机空间不足，请清理您的手机空间！", Toast.LENGTH_LONG).show();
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
	@Override
	protected void onDestroy() {
		tvTitle = null;
		tvContent = null;
		btnOk = null;
		btnCancel = null;
		progress = null;
		download_url_tv = null;
		btn_ll = null;
		this.setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
