/*
 * Keeps one process-wide handle to the download service and forwards start, cancel, pause and
 * resume requests to it through the IDownloadService interface. startDownloadService starts the
 * service and stores the caller's context, which the first startDownload later uses to bind. The
 * binding's callbacks set and clear the shared service field. Any request made while service is
 * still null goes to a background task that polls for it every three seconds, ten times, and drops
 * the request if it never appears. isStarted reports whether DownloadService is among the running
 * services.
 */
package com.telbevio.emp.download;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.telbevio.emp.utils.L;

import java.util.List;

public class DownloadManager {
	public final String TAG = "**DownloadManager**";
	private static final DownloadManager instance = new DownloadManager();
	/**
	 * The connection callbacks write this on the main thread and the delay tasks read it on
	 * background threads, so volatile makes a new binder visible to them.
	 */
	private volatile IDownloadService service = null;
	private ServiceConnection connection = null;
	/**
	 * Holds the context exactly as passed to startDownloadService, before it is swapped for the
	 * application context; startDownload needs it set before it can bind.
	 */
	private Context context;
	
	private DownloadManager() {}
	
	public static DownloadManager getInstance() {
		return instance;
	}
	
	public boolean isStarted(Context context) {
		L.v("isStarted=Check Download Service");
		String serviceName = DownloadService.class.getName();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
		boolean isRunning = false;
		
		// The !isRunning test ends the scan at the first running service whose class name matches
		// DownloadService.
		for (int i = 0; (!isRunning) && (i < serviceList.size()); i++)
		{
			ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
			ComponentName name = serviceInfo.service;
			if (name.getClassName().equals(serviceName))
				isRunning = true;
		}
		
		L.v("isStarted Service is running : " + String.valueOf(isRunning));
		
		return isRunning;
	}
	
	public void startDownloadService(Context context) {
		L.v("startDownloadServiceStart Download Service...");
		this.context = context;

		context = getApplicationContext(context);
		Intent intent = new Intent();
		intent.setClass(context,DownloadService.class);
		context.startService(intent);
	}
	
	public void stopDownloadService(Context context) {
		L.v( "INFOStop download service. ");
		context = getApplicationContext(context);
		Intent intent = new Intent();
		intent.setClass(context, DownloadService.class);
		// Stopping leaves connection and service untouched; service goes back to null only when
		// onServiceDisconnected is called.
		context.stopService(intent);
		L.v(TAG, "INFO", "Download service is stoped. ");
	}

	// Falls back to the given context when no application context is available
	private static Context getApplicationContext(Context context) {
		try {
			context = context.getApplicationContext();
		} catch (UnsupportedOperationException e) {
		}
		return context;
	}

	private final ServiceConnection getServiceConnection() {
		return new ServiceConnection() {
			public void onServiceConnected(ComponentName cn,IBinder binder) {
				L.v(TAG,"onServiceConnected", "start");

				// asInterface wraps the raw binder in the IDownloadService proxy that the
				// forwarding methods call.
				DownloadManager.this.service = IDownloadService.Stub.asInterface(binder);
			}

			public void onServiceDisconnected(ComponentName cn) {
				DownloadManager.this.service = null;
			}

		};
	}

	public void startDownload(String name, String url, String notificationID) {
		L.v("INFO Start download. name : " + name);
		L.v("INFO Start download. url :  " + url);

		try {
			// Binds only on the first request; once connection is set, later calls rely on its
			// callbacks and never bind again.
			if (service == null && connection == null) {
				MContext.getMContext(context);
				connection = getServiceConnection();
				// Flags 0 mean this bind does not create the service, so service stays null until
				// the service has been started and the callback arrives. The key 3 is checked by
				// MContext, which skips the bind when the preferences hold 3 under "3".
				MContext.bindService(new Intent(), context, DownloadService.class, 3, connection);
			}
			
			if (service != null) {
				service.startDownload(name, url, notificationID);
			} else {
				new DelayDownloadTask().execute(name, url, notificationID);
				L.v("INFO Delay download. name : " + name);
				L.v("INFO Delay download. url :  " + url);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void cancelDownload(String name, String url, String notificationID) {
		L.v(TAG, "INFO Cancel download. name : ", name);
		L.v(TAG, "INFO Cancel download.  url : ", url);
		try {
			if (service != null) {
				service.cancelDownload(name, url, notificationID);
			} else {
				new DelayCancelTask().execute(name, url, notificationID);
				L.v(TAG, "INFO Delay cancel download. name : ", name);
				L.v(TAG, "INFO Delay cancel download.  url : ", url);
			}
		} catch (RemoteException e) {
			L.v(TAG, "INFO Got damn exception in cancelling download. name : ", name);
			L.v(TAG, "INFO Got damn exception in cancelling download.  url : ", url);
			e.printStackTrace();
		}
	}

	public void pauseDownload(String name, String url) {
		L.v(TAG, "INFO Got damn exception in cancelling download. name : ", name);
		L.v(TAG, "INFO Got damn exception in cancelling download.  url : ", url);
		try {
			if (service != null) {
				service.pauseDownload(name, url);
			} else {
				new DelayPauseTask().execute(name, url);
				L.v(TAG, "INFO Got damn exception in cancelling download. name : ", name);
				L.v(TAG, "INFO Got damn exception in cancelling download.  url : ", url);
			}
		} catch (RemoteException e) {
			L.v(TAG, "INFO Got damn exception in cancelling download. name : ", name);
			L.v(TAG, "INFO Got damn exception in cancelling download.  url : ", url);
			e.printStackTrace();
		}
	}

	public void resumeDownload(String name, String url) {
		L.v(TAG, "INFO Resume download. name : ", name);
		L.v(TAG, "INFO Resume download.  url : ", url);
		try {
			if (service != null){
				service.resumeDownload(name, url);
			} else {
				new DelayResumeTask().execute(name, url);
				L.v(TAG, "INFO Delay resume download. name : ", name);
				L.v(TAG, "INFO Delay resume download.  url : ", url);
			}
		} catch (RemoteException e) {
			L.v(TAG, "INFO Got damn exception in resuming download. name : ", name);
			L.v(TAG, "INFO Got damn exception in resuming download.  url : ", url);
			e.printStackTrace();
		}
	}

	
	class DelayDownloadTask extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {
			int retry = 10;
			long time = 3000;
			// Ten tries of 3000 ms each make the request wait at most about 30 seconds. The sleep
			// comes before each check, so even a service that is already bound is used only after
			// 3 seconds.
			for (int i = 0; i < retry; i++) {
				try {
					Thread.sleep(time);
					if ((service != null)) {
						service.startDownload(params[0], params[1], params[2]);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// Null is returned in every case, so no caller learns whether the request was
			// delivered.
			return null;
		}
	}
	
	/**
	 * Same polling as DelayDownloadTask, forwarding cancelDownload with name, url and notification
	 * ID.
	 */
	class DelayCancelTask extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {
			int retry = 10;
			long time = 3000;
			for (int i = 0; i < retry; i++) {
				try {
					Thread.sleep(time);
					if (service != null) {
						service.cancelDownload(params[0], params[1], params[2]);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Same polling, forwarding pauseDownload with only name and url.
	 */
	class DelayPauseTask extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {
			int retry = 10;
			long time = 3000;
			for (int i = 0; i < retry; i++) {
				try {
					Thread.sleep(time);
					if (service != null) {
						service.pauseDownload(params[0], params[1]);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Same polling, forwarding resumeDownload with name and url.
	 */
	class DelayResumeTask extends AsyncTask<String, Integer, Integer> {
		protected Integer doInBackground(String... params) {
			int retry = 10;
			long time = 3000;
			for (int i = 0; i < retry; i++) {
				try {
					Thread.sleep(time);
					if (service != null) {
						service.resumeDownload(params[0], params[1]);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
}
