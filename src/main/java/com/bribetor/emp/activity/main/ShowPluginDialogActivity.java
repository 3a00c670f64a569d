/*
 * Non-cancellable dialog screen that lists plugin description items and, once confirmed, counts
 * down on its button and then closes. onCreate reads the extras pluginUrl_1, pluginUrl_3,
 * pluginTotalSize and pluginDesc, splits the description on '@' into numbered lines and appends
 * the total size. Pressing yes disables the button, starts MyCount for 5 or 10 seconds depending
 * on size, and clears the plugin_temp folder. onDestroy cancels the timer, and back presses are
 * ignored.
 */
package com.bribetor.emp.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.StringHelper;

public class ShowPluginDialogActivity extends Activity implements
		View.OnClickListener {
	private Button btn_yes;
	private String pluginUrl_1;
	private String pluginUrl_3;
	private String pluginDesc;
	private double pluginTotalSize;
	private TextView tv_content;
	private MyCount mc;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 只有api大于11，才有setFinishOnTouchOutside()属性
		String sdkVersion = Build.VERSION.SDK;
		// Build.VERSION.SDK is the API level as a string; outside taps are blocked from closing
		// the screen only above level 11.
		if (StringHelper.isNotNullOrEmpty(sdkVersion)
				&& Integer.parseInt(sdkVersion) > 11) {
			setFinishOnTouchOutside(false);
		}
		setContentView(R.layout.ww_plugin_install);

		Intent mIntent = getIntent();
		if (getIntent() != null) {
			pluginUrl_1 = mIntent.getStringExtra("pluginUrl_1");
			pluginUrl_3 = mIntent.getStringExtra("pluginUrl_3");
			pluginTotalSize = mIntent.getDoubleExtra("pluginTotalSize", 0.0);
			pluginDesc = mIntent.getStringExtra("pluginDesc");
		} else {
			finish();
		}

		btn_yes = (Button) findViewById(R.id.btn_yes);
		tv_content = (TextView) findViewById(R.id.tv_content);

		// For example, "a@b" becomes "1.a" and "2.b" on separate lines, followed by the line
		// giving the plugin size in M.
		String[] updateDescArr = pluginDesc.split("@");
		StringBuffer updateDescSb = new StringBuffer();
		if (updateDescArr.length > 0) {
			for (int i = 0; i < updateDescArr.length; i++) {
				updateDescSb.append(i + 1).append(".").append(updateDescArr[i])
						.append("\n");
			}
			updateDescSb.append("\n插件包共" + pluginTotalSize + "M");
			tv_content.setText(updateDescSb.toString());
		} else {
			tv_content.setText(pluginDesc);
		}

		btn_yes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_yes:
			// The button is made unclickable first, so repeated taps cannot start a second timer.
			btn_yes.setClickable(false);
			// Under 5 the countdown runs 5 seconds, otherwise 10 seconds, ticking once per second.
			if (pluginTotalSize < 5) {
				mc = new MyCount(1000 * 5, 1000);
			} else {
				mc = new MyCount(1000 * 10, 1000);
			}
			mc.start();
			// 清空临时文件夹
			FileHelper.delTempFile(FileUtils.getSaveFolder("/plugin_temp/")
					.getAbsolutePath());
			break;
		default:
			break;
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time; for example, 4980 ms shows as 4.
			btn_yes.setText("正在安装插件(" + millisUntilFinished / 1000 + ")...");
		}

		@Override
		public void onFinish() {
			btn_yes.setText("已完成安装！");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消定时器
		if (mc != null) {
			mc.cancel();
		}
	}

	/**
	 * This empty override ignores back, so the screen stays open until the countdown finishes.
	 */
	@Override
	public void onBackPressed() {
	}
}
