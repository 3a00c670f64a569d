package com.bribetor.emp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具：每个 file 是一个私有的 SharedPreferences 文件，key 是其中的键。
 * 未存过的 String 读作 ""（或调用者给的默认值）。
 */
public class PreferenceUtil {

	private static SharedPreferences getShp(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String fileName, String key, String value) {
		getShp(context, fileName).edit().putString(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, int value) {
		getShp(context, fileName).edit().putInt(key, value).commit();
	}

	public static void write(Context context, String fileName, String key, boolean value) {
		getShp(context, fileName).edit().putBoolean(key, value).commit();
	}

	public static String readString(Context context, String fileName, String key) {
		return readString(context, fileName, key, "");
	}

	public static String readString(Context context, String fileName, String key, String defValue) {
		return getShp(context, fileName).getString(key, defValue);
	}

	public static int readInt(Context context, String fileName, String key, int defValue) {
		return getShp(context, fileName).getInt(key, defValue);
	}

	public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
		return getShp(context, fileName).getBoolean(key, defValue);
	}

	public static void remove(Context context, String fileName, String key) {
		getShp(context, fileName).edit().remove(key).commit();
	}

	/**
	 * 清空整个文件
	 */
	public static void clean(Context context, String fileName) {
		getShp(context, fileName).edit().clear().commit();
	}
}
