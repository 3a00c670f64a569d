package com.bribetor.emp.activity.wenta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constant.ThirdPartAppConstant;
import com.bribetor.emp.util.AppHelper;
import com.bribetor.emp.util.CommonReadProperties;

import org.json.JSONObject;

/**
 * 问作业：取得当前用户的问作业令牌（CommonURL.getwentatoken），带令牌和账号打开已安装的问作业应用
 */
public class wentaReceiverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token = null;
				try {
					String json = CommonReadProperties.ReadProperties(CommonURL.getwentatoken + "?userId="
							+ GlobalVariables.USER_ID + "&provinceCode=" + GlobalVariables.PROVINCE_CODE);
					JSONObject obj = new JSONObject(json);
					if ("200".equals(obj.getString("code"))) {
						token = obj.getJSONObject("result").getString("token");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(0, token));
			}
		}).start();
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null) {
				Toast.makeText(wentaReceiverActivity.this, "问作业启动失败，请稍候再试哦！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("token", (String) msg.obj);
				intent.putExtra("userAccount", GlobalVariables.USER_ACCOUNT);
				AppHelper.openAppWithIntent(wentaReceiverActivity.this, intent, ThirdPartAppConstant.WENTA_PACKAGE_NAME,
						ThirdPartAppConstant.WENTA_ACTIVITY);
			}
			finish();
		}
	};
}
