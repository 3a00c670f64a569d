/*
 * Application subclass that keeps a static context, a registry of open activities and a one-shot
 * location lookup. onCreate stores the context, installs the crash handler, and starts a
 * battery-saving location client. That client's listener writes the first successful fix to
 * preferences and then stops updates. Activities register through addActivity and are finished
 * together by exit, which then ends the process. getAppContext and getAppResources read the
 * context saved in onCreate and yield null before it runs.
 */
package com.bribetor.emp.activity.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bribetor.emp.constants.EmpCrashHandler;
import com.bribetor.emp.util.PreferenceUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * EMP framework 扩展AndroidApplication 常驻内存 全局使用
 * 
 */
public class EmpApplication extends Application{
	
	//persistence obj
	private String deviceToken;
	private static Context mContext;
	private static EmpApplication instance;
	/* [START] 位置信息 */
	public MyLocationListener mMyLocationListener;
	/**
	 * Name of the preferences file into which the listener writes the latitude, longitude, city,
	 * province and district keys.
	 */
	public static final String LOCAL_FILE_NAME = "locationInformation";
	public AMapLocationClientOption mLocationOption = null;
	public AMapLocationClient mlocationClient = null;
	/* [END] */

	public static final String SLEEP_INTENT = "org.videolan.libvlc.SleepIntent";

	/*[START] Activity*/
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// 注册异常处理器
		EmpCrashHandler crashHandler = EmpCrashHandler.getInstance(getApplicationContext());
		crashHandler.init(mContext);
		
		/*[START] 获取地址信息 */
		// 声明定位回调监听器
		mMyLocationListener = new MyLocationListener();
		// The listener and options are attached before startLocation, so the first result already
		// uses Battery_Saving mode and reaches the listener.
		mlocationClient = new AMapLocationClient(this);
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为低功耗模式，Battery_Saving
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// 设置定位回调监听
		mlocationClient.setLocationListener(mMyLocationListener);
		//给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//启动定位
		mlocationClient.startLocation();
		/*[END] 获取地址信息 */
	}

	public static EmpApplication getInstance() {
		if (instance == null) {
			instance = new EmpApplication();
		}
		return instance;
	}

	public static Context getAppContext() {
		return mContext;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public static Resources getAppResources() {
		return mContext == null ? null : mContext.getResources();
	}

	/**
	 * Appends in call order without checking for duplicates.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	/*[START] 关闭方案一:杀进程 */
	public void exit() {
		// Finishes each registered activity in the order it was added, then System.exit(0)
		// terminates the virtual machine.
		for (Activity activity : activityList) {
			activity.finish();
		}
		// 程序摧毁
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
		ActivityManager activityManager = (ActivityManager) EmpApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		// 程序摧毁执行
		activityManager.killBackgroundProcesses("com.bribetor.emp.activity");
	}
	/*[END] */
	
	/* [START] 获取当前位置 */
	// 定位结果回调
	public class MyLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Only a result with error code 0 is stored. Failed results leave earlier values
			// untouched and keep the client running.
			if (location != null && location.getErrorCode() == 0) {
				try {
					// Coordinates are stored as strings by concatenation, so a latitude of 31.2 is
					// written as "31.2".
					PreferenceUtil.write(getApplicationContext(), LOCAL_FILE_NAME, "latitude", location.getLatitude()+"");
					PreferenceUtil.write(getApplicationContext(), LOCAL_FILE_NAME, "longitude", location.getLongitude()+"");
					PreferenceUtil.write(getApplicationContext(), LOCAL_FILE_NAME, "city", location.getCity());
					PreferenceUtil.write(getApplicationContext(), LOCAL_FILE_NAME, "province", location.getProvince());
					PreferenceUtil.write(getApplicationContext(), LOCAL_FILE_NAME, "district", location.getDistrict());
					//停止定位
					mlocationClient.stopLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/* [END] */
}
