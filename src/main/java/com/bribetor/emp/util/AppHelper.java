/*
 * Helpers for launching, locating and downloading the third-party apps offered on the home screen.
 * getSpceialAppInfo turns an app name into a map of package name, launch activity and download URL
 * under the three key constants. isAppInStalled and isAppRunning check that package against the
 * installed package list and the running process list. openAppWithBundle and openAppWithIntent
 * start the explicit component. showDownloadThirdPartAppDailog starts AppdownloadService only
 * while the shared GlobalVariables.IS_APK_DOWNLOADING flag is false, so at most one download is
 * begun from here at a time.
 */
package com.bribetor.emp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constant.ThirdPartAppConstant;
import com.bribetor.emp.service.AppdownloadService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppHelper {
	/**
	 * Keys of the map built by getSpceialAppInfo; callers read the package name, launch activity
	 * and URL back with these same constants before calling the open or download methods.
	 */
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
		// Linear scan of every installed package; flag 0 asks for no extra package details. An
		// empty or null list is logged and reported as not installed.
		boolean result = false;
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		if (packageInfos != null && packageInfos.size() > 0) {
			for (PackageInfo packageInfo : packageInfos) {
				// Exact, case-sensitive match; a null packagename never matches, so the result
				// stays false.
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
        // Matches process names, so only a process whose name equals the package name counts as
        // running. A SecurityException from the system service leaves the result false.
        boolean isAppRunning = false;
        
        try {
        // 获得ActivityManager服务的对象
        ActivityManager mActivityManager = 
               (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获得RunningAppProcessInfo 列表
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mActivityManager
           .getRunningAppProcesses();
       
        for (ActivityManager.RunningAppProcessInfo pro : appProcessInfos) {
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
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. If the
	 * component is not installed, startActivity throws ActivityNotFoundException, so callers can
	 * check isAppInStalled first.
	 */
	public static void openAppWithBundle(Context context,Bundle bundle,String packageName, String mainActivity) throws Resources.NotFoundException {
		ComponentName componet = new ComponentName(packageName, mainActivity);
		Intent intent = new Intent();
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		intent.setComponent(componet);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Unlike the Bundle version, the caller's Intent is changed in place: its component is
	 * replaced.
	 */
	public static void openAppWithIntent(Context context,Intent intent,String packageName, String mainActivity) throws Resources.NotFoundException {
		ComponentName componet = new ComponentName(packageName, mainActivity);
		if(intent==null){
			intent = new Intent();
		}
		intent.setComponent(componet);
		// setFlags overwrites any flags the caller already put on the Intent, leaving only
		// NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 首页第三方应用的包名、启动界面和下载地址（键 PACKAGE_NAME、MAIN_ACTIVITY、DOWNLOAD_URL），
	 * 取自 ThirdPartAppConstant；不认识的名称得到空 Map。陕西（61000000）的开放课堂用其陕西版。
	 */
	public static Map<String, Object> getSpceialAppInfo(String name) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The province check must stay before the plain OPEN_CLASS_NAME branch, since that branch
		// also matches the name and would win otherwise. Calling equals on the constants means a
		// null name matches nothing and yields an empty map.
		if (ThirdPartAppConstant.OPEN_CLASS_NAME.equals(name) && "61000000".equals(UserHelper.getProvinceCode())) {
			putAppInfo(map, ThirdPartAppConstant.SHANXI_OPEN_CLASS_PACKAGE_NAME, ThirdPartAppConstant.SHANXI_OPEN_CLASS_ACTIVITY,
					ThirdPartAppConstant.SHANXI_OPEN_CLASS_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.OPEN_CLASS_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.OPEN_CLASS_PACKAGE_NAME, ThirdPartAppConstant.OPEN_CLASS_ACTIVITY,
					ThirdPartAppConstant.OPEN_CLASS_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.OPEN_KAOQIN_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.OPEN_KAOQIN_PACKAGE_NAME, ThirdPartAppConstant.OPEN_KAOQIN_ACTIVITY,
					ThirdPartAppConstant.OPEN_KAOQIN_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.LEFUTONG_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.LEFUTONG_PACKAGE_NAME, ThirdPartAppConstant.LEFUTONG_ACTIVITY,
					ThirdPartAppConstant.LEFUTONG_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.BABY_ONLINE_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.BABY_ONLINE_PACKAGE_NAME, ThirdPartAppConstant.BABY_ONLINE_ACTIVITY,
					ThirdPartAppConstant.BABY_ONLINE_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.YIZHIXING_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.YIZHIXING_PACKAGE_NAME, ThirdPartAppConstant.YIZHIXING_ACTIVITY,
					ThirdPartAppConstant.YIZHIXING_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.WEIBO_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.WEIBO_PACKAGE_NAME, ThirdPartAppConstant.WEIBO_ACTIVITY,
					ThirdPartAppConstant.WEIBO_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.APPCENTER_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.APPCENTER_PACKAGE_NAME, ThirdPartAppConstant.APPCENTER_ACTIVITY,
					ThirdPartAppConstant.APPCENTER_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.YIXIN_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.YIXIN_PACKAGE_NAME, ThirdPartAppConstant.YIXIN_ACTIVITY,
					ThirdPartAppConstant.YIXIN_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.GREENNET_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.GREENNET_PACKAGE_NAME, ThirdPartAppConstant.GREENNET_ACTIVITY,
					ThirdPartAppConstant.GREENNET_DOWNLOAD_URL);
		} else if (ThirdPartAppConstant.WENTA_NAME.equals(name)) {
			putAppInfo(map, ThirdPartAppConstant.WENTA_PACKAGE_NAME, ThirdPartAppConstant.WENTA_ACTIVITY,
					ThirdPartAppConstant.WENTA_DOWNLOAD_URL);
		}
		return map;
	}

	/**
	 * Each branch fills all three keys together, so a non-empty map always has package, activity
	 * and URL.
	 */
	private static void putAppInfo(Map<String, Object> map, String packageName, String mainActivity, String downloadUrl) {
		map.put(PACKAGE_NAME, packageName);
		map.put(MAIN_ACTIVITY, mainActivity);
		map.put(DOWNLOAD_URL, downloadUrl);
	}

	/**
	 * 提示下载第三方应用；确定后由 AppdownloadService 下载安装包（同一时间只下载一个）
	 */
	public static void showDownloadThirdPartAppDailog(final Activity activity, String title, String msg,
			final String name, final String downloadUrl) {
		// The negative button has no listener and just dismisses. Only the positive button can
		// start a download.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Shared app-wide flag; this method only sets it, and while it stays true
						// every further confirm shows the toast instead of starting another
						// download.
						if (GlobalVariables.IS_APK_DOWNLOADING) {
							Toast.makeText(activity, "亲~存在正在下载的应用，请稍候...", Toast.LENGTH_LONG).show();
						} else {
							GlobalVariables.IS_APK_DOWNLOADING = true;
							Intent it = new Intent(activity, AppdownloadService.class);
							// The cache name and URL reach AppdownloadService under the extra keys
							// huancunName and remoteUrl. Renaming a key here changes what the
							// service receives.
							it.putExtra("huancunName", name);
							it.putExtra("remoteUrl", downloadUrl);
							activity.startService(it);
						}
						// Dismissed in both branches, so a refused download still closes the
						// dialog.
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}
}
