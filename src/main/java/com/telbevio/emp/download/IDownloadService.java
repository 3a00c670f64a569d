package com.telbevio.emp.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What DownloadService offers the screens bound to it: start, cancel, pause and resume a download (by its
 * url, the file it goes to and its notification). The service runs in the app's own process, so the binder
 * it hands out is the service's Stub itself.
 */
public interface IDownloadService extends IInterface {

	void startDownload(String url, String savePath, String notificationID) throws RemoteException;

	void cancelDownload(String url, String savePath, String notificationID) throws RemoteException;

	void pauseDownload(String url, String savePath) throws RemoteException;

	void resumeDownload(String url, String savePath) throws RemoteException;

	abstract class Stub extends Binder implements IDownloadService {
		private static final String DESCRIPTOR = "com.telbevio.emp.download.IDownloadService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadService asInterface(IBinder binder) {
			return binder == null ? null : (IDownloadService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
