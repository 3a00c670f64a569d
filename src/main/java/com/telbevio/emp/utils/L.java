package com.telbevio.emp.utils;

import android.util.Log;

import com.telbevio.emp.AppConstant;

/**
 * The module's log: verbose and error lines under the tag "iwrong" (or the given tag), written only while
 * AppConstant.DEBUG is on.
 */
public class L {

	private static final String TAG = "iwrong";

	public static void v(Object msg) {
		if (AppConstant.DEBUG) {
			Log.v(TAG, String.valueOf(msg));
		}
	}

	public static void v(String tag, String name, String value) {
		if (AppConstant.DEBUG) {
			Log.v(tag, name + value);
		}
	}

	public static void v(String tag, String name, int value) {
		v(tag, name, String.valueOf(value));
	}

	public static void e(String tag, String name, String value) {
		if (AppConstant.DEBUG) {
			Log.e(tag, name + value);
		}
	}
}
