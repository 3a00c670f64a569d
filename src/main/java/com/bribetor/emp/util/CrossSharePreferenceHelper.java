/*
 * Reads string values from preference files owned by another installed package, opened through
 * createPackageContext, and writes string, boolean and int values to this app's own private
 * preference files. Each read method builds the foreign context on every call and returns an empty
 * string when that package cannot be found or the key is absent. getUserInfoByKey works in two
 * steps: it first reads a file name from the "roleNumber" file through getInfomationByKey, then
 * reads the key from that file. The shared instance is created on the first getInstance call and
 * holds no state.
 */
package com.bribetor.emp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * 跨越共享　CrossSharePreferenceHelper
 */
public class CrossSharePreferenceHelper {
	
	/**
	 * The single instance handed out by getInstance, created lazily on the first call.
	 */
	private static CrossSharePreferenceHelper crossSharePreferenceHelper = null;
	
	private CrossSharePreferenceHelper(){
	}
	
	public static  CrossSharePreferenceHelper getInstance(){
		if(crossSharePreferenceHelper == null){
			crossSharePreferenceHelper  =  new CrossSharePreferenceHelper();
		}
		return crossSharePreferenceHelper;
	}
	
	/**
	 * 根据角色值，获取 UserInfo表的对应的值
	 * 
	 * @param mContext
	 * @param roleNumber
	 * @param shareKey
	 * @return
	 */
	public String getUserInfoByKey(Context mContext, int roleNumber, String shareKey) {
		// Starts empty so that a missing package or key returns an empty string.
		String retInfo = "";
		try {
			// 跨应用取值
			Context c = mContext.createPackageContext("com.bribetor.emp.activity", Context.CONTEXT_IGNORE_SECURITY);
			// The role number, as text, is the key in the roleNumber file whose value names the
			// preference file for that role; e.g. role 2 reads key "2". If it is absent, the file
			// name is empty.
			String currentInfoFileName = getInfomationByKey(mContext, "roleNumber", roleNumber+"");
			SharedPreferences shp = c.getSharedPreferences(currentInfoFileName, Context.MODE_MULTI_PROCESS);
			retInfo = shp.getString(shareKey, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return retInfo;
	}
	
	
	/**
	 * 获取当前登录用户对应的登录信息
	 * 
	 * @param mContext
	 * @param shareKey
	 * @return
	 */
	public String getCurrentUserInfoByKey(Context mContext, String shareKey) {
		String retInfo = "";
		try {
			// 应用包名   com.bribetor.emp.activity
			Context c = mContext.createPackageContext("com.bribetor.emp.activity", Context.CONTEXT_IGNORE_SECURITY);
			// 跨应用取值
			SharedPreferences shp = c.getSharedPreferences("currentUser", Context.MODE_MULTI_PROCESS);
			retInfo = shp.getString(shareKey, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return retInfo;
	}
	
	
	/**
	 * 获取当前登录用户对应的班级信息
	 * 
	 * @param mContext
	 * @param shareKey
	 * @return
	 */
	public String getClassInfoByKey(Context mContext, String shareKey) {
		String retInfo = "";
		try {
			// 应用包名   com.bribetor.emp.activity
			Context c = mContext.createPackageContext("com.bribetor.emp.activity", Context.CONTEXT_IGNORE_SECURITY);
			// 跨应用取值
			SharedPreferences shp = c.getSharedPreferences("currentClassInformation", Context.MODE_MULTI_PROCESS);
			retInfo = shp.getString(shareKey, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return retInfo;
	}
	
	
	/**
	 * 获取当前登录用户对应的ITS信息
	 * 
	 * @param mContext
	 * @param fileName
	 * @param informationInfoKey
	 * @return
	 */
	public String getInfomationByKey(Context mContext, String fileName, String informationInfoKey) {
		// General form of the readers above, with the file name chosen by the caller.
		String retInfo = "";
		try {
			// 应用包名   com.bribetor.emp.activity
			Context c = mContext.createPackageContext("com.bribetor.emp.activity", Context.CONTEXT_IGNORE_SECURITY);
			// 跨应用取值
			SharedPreferences shp = c.getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS);
			retInfo = shp.getString(informationInfoKey, "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return retInfo;
	}
	
	/**
	 * 存数据
	 * @param context
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public static void putData(Context context , String fileName, String key, String value) throws Exception{
		// commit writes synchronously, so the value is stored when the method returns. All put
		// overloads write to the given context's own private file, not to the other package.
		SharedPreferences share  = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * 存数据
	 * @param context
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public static void putData(Context context , String fileName, String key, boolean value) throws Exception{
		SharedPreferences share  = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	/**
	 * 存数据
	 * @param context
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public static void putData(Context context , String fileName, String key, Integer value) throws Exception{
		SharedPreferences share  = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// putInt unboxes the Integer, so a null value throws here.
		edit.putInt(key, value);
		edit.commit();
	}
	
	/**
	 * 获取共享参数实例
	 * 
	 * @param context
	 *            上下文
	 * @return 共享参数实例
	 */
	public static SharedPreferences getShp(Context context, String fileName) {
		// Returns this app's own private file, unlike the get methods, which read through the
		// other package's context.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
	
}
