package com.bribetor.emp.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import com.bribetor.emp.activity.R;

/**
 * 网络未连接提示：去系统设置打开网络，或返回重试（AppStartActivity 在返回后重新检查网络）
 */
public class NetWorkActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.ww_network);
		findViewById(R.id.network_settings_btn).setOnClickListener(this);
		findViewById(R.id.network_retry_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_settings_btn:
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case R.id.network_retry_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
