package com.bribetor.emp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The same store as CrossSharePreferenceHelper.putData/getShp (private SharedPreferences file,
 * one key), for callers that do not handle its checked exception.
 */
public class V2SharedPreferences {

	public static SharedPreferences getShp(Context context, String fileName) {
		return CrossSharePreferenceHelper.getShp(context, fileName);
	}

	public static void putData(Context context, String fileName, String key, String value) {
		getShp(context, fileName).edit().putString(key, value).commit();
	}

	public static void putData(Context context, String fileName, String key, boolean value) {
		getShp(context, fileName).edit().putBoolean(key, value).commit();
	}
}
