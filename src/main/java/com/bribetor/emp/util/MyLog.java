package com.bribetor.emp.util;

import android.util.Log;

import com.bribetor.emp.constants.AppConfig;

/**
 * 日志输出，AppConfig.IS_SHOW_LOG 为 false 时不输出
 */
public class MyLog {

	private static final String TAG = "emp";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (AppConfig.IS_SHOW_LOG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (AppConfig.IS_SHOW_LOG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
