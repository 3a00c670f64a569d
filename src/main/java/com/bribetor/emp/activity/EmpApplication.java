/*
 * Keeps process-wide state: a static application Context set in onCreate and a device token field;
 * onCreate also sets up CrashHandler.
 */
package com.bribetor.emp.activity;

import android.app.Application;
import android.content.Context;

/**
 * @ClassName: EmpApplication
 * @Description: 全局对象
 */
public class EmpApplication extends Application {
	
	private static Context mContext;
	private String deviceToken;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		CrashHandler.getInstance(getApplicationContext());
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getContext() {
		return mContext;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	
}
