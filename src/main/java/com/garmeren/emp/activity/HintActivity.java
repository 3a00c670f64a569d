/*
 * Shows the text from the "hintData" extra in a single TextView and registers the screen with
 * EmpApplication.
 */
package com.garmeren.emp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.util.StringHelper;

public class HintActivity extends Activity{

	private TextView hint_tv;
	private String hintData;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lh_activity_hint);
		String sdkVersion = Build.VERSION.SDK;
		if(!StringHelper.isNotNullOrEmpty(sdkVersion) && Integer.parseInt(sdkVersion)>11){
			setFinishOnTouchOutside(true);
		}
		hint_tv = (TextView)findViewById(R.id.hintPos_tv);
		// getStringExtra returns null when the launcher sets no "hintData" extra.
		hintData = getIntent().getStringExtra("hintData");
		hint_tv.setText(hintData);
		super.onCreate(savedInstanceState);
	}
}
