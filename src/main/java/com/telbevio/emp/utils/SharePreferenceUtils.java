/*
 * Writes the first-entry flag to the "login" preferences file and holds the preference key name
 * used for a stored version code.
 */
package com.telbevio.emp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 说明: SharedPreferences工具类
 */
public class SharePreferenceUtils {

	public static final String LOGIN_PREFERENCE="login";
	
	public static void setIsFirstEnter(Context context,boolean isFirst){
		SharedPreferences sp = context.getSharedPreferences(LOGIN_PREFERENCE, Context.MODE_PRIVATE);
		sp.edit().putBoolean("isFirstEnter", isFirst).commit();
	}
	
	public static class VersionPrefKeys {  
	    public static String KEY_VERSION_CODE = "version_code";  
	} 
	
	
}
