/*
 * Plain stand-in for AMap's location client (com.amap.api.location), a location service and
 * device that is not rebuilt. startLocation() reports one location to the listener on the main
 * thread: the one the system property "amap.location" gives, as
 * "latitude,longitude,province,city,district", or, when it is not set, a failed fix with no
 * place in it. stopLocation() drops a report that has not been made yet.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private final Runnable report = () -> {
		if (listener != null) {
			listener.onLocationChanged(AMapLocation.fromSetting(System.getProperty("amap.location")));
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		main.removeCallbacks(report);
		main.post(report);
	}

	public void stopLocation() {
		main.removeCallbacks(report);
	}
}
