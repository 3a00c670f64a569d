/*
 * Keeps one shared SharedPreferences file named "GoGoService" and uses it to decide whether a
 * request to start or bind a service goes ahead. getMContext must run before the static
 * startService and bindService can use sp. Each call to it wipes the file whenever DownloadService
 * is not running. Each request carries its int key as the "type_value" extra.
 */
package com.telbevio.emp.download;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;

import com.telbevio.emp.utils.L;

import java.util.List;

public class MContext {
	private static final String TAG = "MContext";
	private static MContext mContext = null;
	private static SharedPreferences sp = null;
	
	private MContext(Context context) {
		sp = context.getSharedPreferences("GoGoService", Context.MODE_PRIVATE);
	}

	public static MContext getMContext(Context context) {
		if (mContext == null) {
			mContext = new MContext(context);
		}

		if (!isServiceStarted(context)) {
			// commit writes synchronously, so the cleared values are gone before a following
			// bindService reads them.
			sp.edit().clear().commit();
		}
		return mContext;
	}

	public void startService(Intent intent, Context context, Class<?> cls, int sto) {
		int value = sp.getInt(String.valueOf(sto), -1);
		// Only a stored value equal to sto blocks the request: with sto 3, a missing key yields -1
		// and the call proceeds, while a stored 3 skips it.
		if (value == -1 || value != sto) {
			L.v(TAG, "startService", "run only one");
			intent.setClass(context, cls);
			intent.putExtra("type_value", sto);
			context.startService(intent);
		}
	}

	public static void bindService(Intent intent, Context context, Class<?> cls, int sto, ServiceConnection sc) {
		int value = sp.getInt(String.valueOf(sto), -1);
		if (value == -1 || value != sto) {
			L.v(TAG, "bindService", "run only one");
			intent.setClass(context, cls);
			intent.putExtra("type_value", sto);
			// Flags 0 do not create the service, so the connection fires only once the service is
			// running.
			context.bindService(intent, sc, 0);
		}
	}
	
	public static boolean isServiceStarted(Context context) {
		L.v(TAG, "isStarted", "Check Download Service");
		String serviceName = DownloadService.class.getName();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);

		boolean isRunning = false;

		for (int i = 0; (!isRunning) && (i < serviceList.size()); i++) {
			ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
			ComponentName name = serviceInfo.service;
			if (name.getClassName().equals(serviceName))
				isRunning = true;
		}
		L.v(TAG, "isStarted Service is running ", String.valueOf(isRunning));
		return isRunning;
	}
}
