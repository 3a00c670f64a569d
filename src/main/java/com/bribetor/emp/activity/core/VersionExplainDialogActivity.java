/*
 * Shows a two-button version notice that registers itself with EmpApplication when created. OK
 * starts AppStartActivity by its explicit component and then calls the application's exit, while
 * cancel calls exit alone.
 */
package com.bribetor.emp.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.StringHelper;

public class VersionExplainDialogActivity extends Activity implements OnClickListener{
	private Button btn_ok;
	private Button btn_cancel;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.ww_version_explain);
		
		//判断Android版本是否大于3.0
		String sdkVersion = Build.VERSION.SDK;
		// Build.VERSION.SDK is a string, so it is checked for content and then parsed; only levels
		// above 11 turn off finishing on an outside touch, which keeps the dialog open until a
		// button is pressed.
		boolean isAfterApi11 = StringHelper.isNotNullOrEmpty(sdkVersion) && Integer.parseInt(sdkVersion) > 11;
		if(isAfterApi11){
			setFinishOnTouchOutside(false);
		}
		
		initView();
	}

	
	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_ok:
				// Disabled first so that a second tap cannot start the next screen twice.
				btn_ok.setClickable(false);
				Intent it = new Intent();
				ComponentName component = new ComponentName("com.bribetor.emp.activity", "com.bribetor.emp.activity.core.AppStartActivity");
				it.setComponent(component);
				startActivity(it);
				EmpApplication.getInstance().exit();
				break;
				
			case R.id.btn_cancel:
				EmpApplication.getInstance().exit();
				break;
		}
		
	}

	
	/**
	 * Button内存回收
	 */
	protected void onDestroy() {
		btn_ok = null;
		btn_cancel = null;
		super.onDestroy();
	}

	
}
