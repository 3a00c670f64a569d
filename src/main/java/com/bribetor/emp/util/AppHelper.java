package com.bribetor.emp.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Helpers for checking, and launching, other installed apps by package name and activity class
 * name.
 */
public class AppHelper {
	public static final String PACKAGE_NAME = "package_name";
	public static final String MAIN_ACTIVITY = "main_activity";
	public static final String DOWNLOAD_URL = "download_url";
	

	/**
	 * 判断某个应用程序是否已安装
	 * 
	 * @param context
	 * @param packagename
	 * @return true已安装，false没有安装
	 */
	public static boolean isAppInStalled(Context context, String packagename) {
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		// A null or empty package list is only logged, so the result stays false.
		if (packageInfos != null && packageInfos.size() > 0) {
			for (PackageInfo packageInfo : packageInfos) {
				// Exact, case-sensitive match. A null packagename never matches.
				if (packageInfo.packageName.equals(packagename)) {
					result = true;
					break;
				}
			}
		} else {
			Log.i("AppHelper", "can not get app InstalledPackages.");
		}
		return result;
	}
	
	/**
     * 判断某个应用是否正在运行
     * @param context  上下文
     * @param PackageName  应用的包名
     * @return true 表示正在运行，false 表示没有运行
     */
    public static boolean isAppRunning(Context context,String PackageName) {
        // Stays false if the running-process query throws SecurityException.
        boolean isAppRunning = false;
        
        try {
        // 获得ActivityManager服务的对象
        ActivityManager mActivityManager = 
               (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获得RunningAppProcessInfo 列表
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mActivityManager
           .getRunningAppProcesses();
       
        for (ActivityManager.RunningAppProcessInfo pro : appProcessInfos) {
            // Compares process names, so a process named with a suffix such as "pkg:remote" does
            // not count as the package running.
            if(pro.processName.equals(PackageName)){
                isAppRunning = true;
                break;
            }
        }
        } catch (SecurityException e) {
			e.printStackTrace();
		}
        return isAppRunning;
    }
	
	public static void openAppWithBundle(Context context,Bundle bundle,String packageName, String mainActivity) throws Resources.NotFoundException {
		ComponentName componet = new ComponentName(packageName, mainActivity);
		Intent intent = new Intent();
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		intent.setComponent(componet);
		// Needed because context may not be an Activity; starting an activity from another context
		// without a new task throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void openAppWithIntent(Context context,Intent intent,String packageName, String mainActivity) throws Resources.NotFoundException {
		// The caller's intent is modified in place: its component is replaced.
		ComponentName componet = new ComponentName(packageName, mainActivity);
		if(intent==null){
			intent = new Intent();
		}
		intent.setComponent(componet);
		// setFlags overwrites any flags the caller already put on the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
