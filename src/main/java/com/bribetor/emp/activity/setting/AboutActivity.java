/*
 * Shows an about screen whose centered label reports the client version read from the installed
 * package. The activity registers itself in the CompleteQuit singleton in onCreate and removes
 * itself in onDestroy. onResume and onPause bracket the page for MobclickAgent analytics, and
 * callClientDialog offers to place a call to the service line.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CompleteQuit;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity {

	private TextView tvAbout, tvSystem;

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate so the registry entry lasts only as long as
		// this activity.
		CompleteQuit.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because requesting a window feature after content is set
		// throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);
		
		setContentView(R.layout.ww_sys_about);
		
		tvAbout = (TextView) findViewById(R.id.version_bb_id);
		tvAbout.setGravity(Gravity.CENTER);
		
		// 读版本号
		String s = "";
		try {
			// Looks up a fixed package name rather than getPackageName(); if it is not found, s
			// stays empty and the label ends at "V".
			PackageInfo pi = this.getPackageManager().getPackageInfo("com.bribetor.emp.activity", 0);
			s = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Underscores in the version name are shown as dots, e.g. "3_2_1" becomes "3.2.1".
		s = s.replaceAll("_", ".");
		s = "：客户端 V" + s;
		
		tvAbout.setText("版本" + s);

	}
	
	/**
	 * 显示拨打客服电话对话框
	 */
	protected void callClientDialog() {
		// The negative button has a null listener, so 取消 only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("翼校通")
				.setIcon(R.drawable.ww_emp1).setMessage("确定呼叫：客服中心\n电话号码：400-000-0000")
				.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 点击“确定”后的操作
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:400-000-0000"));
						// ACTION_CALL dials at once without the dialer screen and needs the
						// CALL_PHONE permission.
						startActivity(intent);
						
					}
				}).setNegativeButton("取消", null).show();
		
	}



	@Override

	public void onResume() {
		super.onResume();
		// Page start and end calls use the same page name here and in onPause, wrapping the
		// session calls.
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}

}
