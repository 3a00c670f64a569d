/*
 * Downloads APK files over HTTP in a bound Android service, shows their progress in notifications
 * and opens the package installer once a file is complete. Clients call startDownload or
 * cancelDownload through the IDownloadService binder. startDownload only posts a message to a
 * Handler, which checks any record already kept for that URL: an in-progress duplicate gets a
 * toast, a finished one is installed, a failed or other one is restarted, and a new URL gets a
 * record and a DownloadTask. Each task streams the body to a folder on external storage and
 * publishes its progress every two seconds. When a task ends, its result code picks a handler that
 * updates the notification and the record map. All reads and writes of that map go through three
 * helpers that lock one shared object, because binder calls and handler or task callbacks can run
 * on different threads.
 */
package com.telbevio.emp.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telbevio.emp.R;
import com.telbevio.emp.activity.NavigationActivity;
import com.telbevio.emp.utils.ApnUtils;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.WrongUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {

    /**
     * Zero-length array used only as the monitor that the record helpers lock before touching
     * mDownloadTasks.
     */
    private static final byte[] _taskLock = new byte[0];

    private Context mContext = null;

    public static final String TAG = "DownloadService";

    /**
     * A new DownloadInfo starts in NOT_START, and the handler moves it to NOMAL when its task is
     * launched; DownloadTask returns FINISHED, FAILED or CANCELED as its result.
     */
    public static final int DOWNLOAD_STATUS_NOT_START = -1;

    public static final int DOWNLOAD_STATUS_NOMAL = 0;

    public static final int DOWNLOAD_STATUS_FINISHED = 1;

    public static final int DOWNLOAD_STATUS_PAUSEED = 2;

    public static final int DOWNLOAD_STATUS_FAILED = 3;

    public static final int DOWNLOAD_STATUS_CANCELED = 4;

    public static final String TASK_TYPE_RESUME = "resume";

    /**
     * Added to the caller's name when the handler rebuilds the path of a finished download, e.g.
     * name "game" gives TARGET_FOLDER/game.apk.
     */
    public static final String FILE_SUBFIX = ".apk";

    public static final String SLASH = "/";

    /**
     * Records keyed by the exact URL string passed to startDownload; tasks look their own record
     * up again through mKey, so the key must not change while a task runs.
     */
    HashMap<String, DownloadInfo> mDownloadTasks = new HashMap<String, DownloadInfo>();

    /**
     * Holds the id most recently posted by either notification method; the handler's local String
     * of the same name is a different value supplied by callers.
     */
    private int notificationID = 0;

    /**
     * Built once per service instance from the external storage root; all downloaded APKs are
     * written here.
     */
    private final String TARGET_FOLDER = Environment
            .getExternalStorageDirectory() + "/iwrong_download";

    public static final int MAX_DOWNLOAD_TASK_COUNT = 200;

    private NotificationManager mNotificationManager;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        // Both fields must be set before any binder call arrives, because the handler and every
        // task use this context and this manager.
        mContext = DownloadService.this;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        L.v(TAG, "OnDestroy", "aaaa");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Every bind returns the same stub, so all clients share one record map.
        return serviceStub;
    }

    private IBinder serviceStub = new IDownloadService.Stub() {

        // Created while the stub is built, so handleMessage runs on the thread that built the
        // service rather than on a binder thread; that is where toasts are shown, activities
        // started and tasks executed.
        private Handler mHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();

                String url;
                String name;
                DownloadInfo downloadinfo;

                url = bundle.getString("url");
                name = bundle.getString("name");

                // Optional id of a notification the caller wants cleared before a new download
                // starts; a value that does not parse as an int is logged and ignored below.
                String notificationID = bundle.getString("notificationID");

                downloadinfo = getDownloadRecord(url);

                if (null != downloadinfo) {
                    switch (downloadinfo.status) {
                    // The URL already has a live task, so only a toast is shown and no second task
                    // is started.
                    case DOWNLOAD_STATUS_NOT_START:
                    case DOWNLOAD_STATUS_NOMAL: {
                        L.v(TAG, "ACTION", "Start a in process task. ");
                        Toast.makeText(
                                mContext,
                                mContext.getString(R.string.download_reminder_prefix)
                                        + name
                                        + mContext
                                                .getString(R.string.duplicated_task),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    case DOWNLOAD_STATUS_FINISHED: {
                        L.v(TAG, "ACTION",
                                "Start a in process task. Install it.");

                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The path comes from the caller's name plus .apk, not from the URL
                        // segment that DownloadTask writes to.
                        String filePath = TARGET_FOLDER + SLASH + name
                                + FILE_SUBFIX;
                        install.setDataAndType(
                                Uri.parse("file://" + filePath),
                                "application/vnd.android.package-archive");

                        // Dropping the record first means the next request for this URL takes the
                        // new-record branch.
                        removeDownloadRecord(url);

                        mContext.startActivity(install);

                        break;
                    }
                    case DOWNLOAD_STATUS_FAILED: {
                        L.v(TAG, "ACTION", "Start a Failed task. Restart it.");
                        // The failure notification is cleared and the record removed before
                        // startDownload posts a fresh message; on that second pass no record
                        // exists, so a new task is created.
                        mNotificationManager.cancel(downloadinfo.notificationID);
                        removeDownloadRecord(url);
                        try {
                            startDownload(name, url, null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        // Any other stored status, such as PAUSEED or CANCELED, is handled the
                        // same way as a failure.
                        L.v(TAG, "ACTION",
                                "Unknow status when start. Restart it.");
                        mNotificationManager.cancel(downloadinfo.notificationID);
                        removeDownloadRecord(url);
                        try {
                            startDownload(name, url, null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                } else {
                    if (null != notificationID) {
                        try {
                            mNotificationManager.cancel(Integer
                                    .parseInt(notificationID));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    DownloadInfo info = new DownloadInfo();
                    // The record enters the map before task is set; a cancelDownload arriving in
                    // between finds task null and does not call stop().
                    insertDownloadRecord(url, info);

                    info.title = name;
                    info.url = url;
                    DownloadTask task = new DownloadTask();
                    info.task = task;
                    info.status = DOWNLOAD_STATUS_NOMAL;
                    // The URL must be the second argument, because doInBackground reads it from
                    // params[1]; the name at index 0 is not read by the task.
                    task.execute(name, url);
                    Toast.makeText(
                            mContext,
                            mContext.getString(R.string.download_reminder_prefix)
                                    + mContext
                                            .getString(R.string.start_download)
                                    + name, Toast.LENGTH_LONG).show();

                }
            }
        };

        // Returns straight away after posting; the real decision is made later in handleMessage. A
        // null notificationID means there is no notification to clear.
        @Override
        public void startDownload(String name, String url,
                String notificationID) throws RemoteException {

            L.v(TAG, "startDownload name : ", name);
            L.v(TAG, "startDownload url  : ", url);

            L.v(TAG, "TASK_MONITOR startDownload!!!.  task_size = ",
                    mDownloadTasks.size());

            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("url", url);
            bundle.putString("notificationID", notificationID);

            Message msg = mHanlder.obtainMessage();
            msg.setData(bundle);
            mHanlder.sendMessage(msg);
        }

        // Only logs; no task, flag or record is changed.
        @Override
        public void pauseDownload(String title, String url)
                throws RemoteException {

            L.v(TAG, "pauseDownload name : ", title);
            L.v(TAG, "pauseDownload url  : ", url);
        }

        // Only logs; no task, flag or record is changed.
        @Override
        public void resumeDownload(String title, String url)
                throws RemoteException {

            L.v(TAG, "resumeDownload name : ", title);
            L.v(TAG, "resumeDownload url  : ", url);
        }

        // Runs on a binder thread. A failed record is removed together with its notification. A
        // running task only gets its cancel flag set, and its own result handling removes the
        // record later.
        @Override
        public void cancelDownload(String name, String url,
                String notificationID) throws RemoteException {
            L.v(TAG, "TASK_MONITOR cancelDownload!!!.  task_size = ",
                    mDownloadTasks.size());

            DownloadInfo downloadInfo;

            downloadInfo = getDownloadRecord(url);

            L.v(TAG, "cancelDownload name : ", name);
            L.v(TAG, "cancelDownload url  : ", url);

            if (null != downloadInfo) {
                if (DOWNLOAD_STATUS_FAILED == downloadInfo.status) {
                    mNotificationManager.cancel(downloadInfo.notificationID);
                    removeDownloadRecord(url);
                }
                if (null != downloadInfo.task) {
                    downloadInfo.task.stop();
                }
            } else {
                // With no record for the URL, the only action is clearing the caller-supplied
                // notification id.
                L.v(TAG, "cancelDownload cancel task ", notificationID);
                if (null != notificationID) {
                    try {
                        L.v(TAG, "cancelDownload cancel task ", notificationID);
                        mNotificationManager.cancel(Integer
                                .parseInt(notificationID));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * One instance per download. Progress values are pairs: kind 0 carries a percentage and kind 1
     * reports that storage was lost. The Integer result is one of the DownloadService status
     * codes.
     */
    public class DownloadTask extends AsyncTask<String, Long, Integer> {

        /**
         * Volatile because stop() writes it from a binder thread while the worker thread reads it
         * after every chunk.
         */
        private volatile boolean canceled = false;

        /**
         * The download URL; it is the key used for every record lookup in the UI-thread callbacks.
         */
        private String mKey = null;
        private String mTargetFilePath = "";

        /**
         * Percentage written by the worker loop and read by the timer thread, which publishes it.
         */
        private int mProgress = 0;
        /**
         * Each task owns one timer; doInBackground cancels it before returning so no further
         * progress is posted.
         */
        private Timer mTimer = new Timer();

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Kind 0 refreshes the progress notification with values[1]; kind 1 only shows a
            // toast.
            if (0 == values[0]) {
                updateActiveNotification(Long.valueOf(values[1]).intValue());
            } else if (1 == values[0]) {
                Toast.makeText(mContext,
                        mContext.getString(R.string.retime_download),
                        Toast.LENGTH_SHORT).show();
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {

            L.v(TAG, "DOWNLOAD_RESULT Result code = ", String.valueOf(result));

            // Each result code goes to one handler that updates the record, notification and file.
            if (DOWNLOAD_STATUS_FINISHED == result) {
                processResultFinished(result);
            } else if (DOWNLOAD_STATUS_FAILED == result) {
                processResultFailed(result);
            } else if (DOWNLOAD_STATUS_CANCELED == result) {
                processResultCanceled(result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected Integer doInBackground(String... params) {

            int ret = DOWNLOAD_STATUS_NOT_START;

            // params[1] is the URL; it becomes the record key for the whole task.
            mKey = params[1];

            // The name keeps its leading slash, e.g. ".../p/app.apk" gives "/app.apk", which is
            // then joined to TARGET_FOLDER with another slash.
            String download_file_name = mKey.substring(
                    mKey.lastIndexOf(DownloadService.SLASH), mKey.length());

            mTargetFilePath = TARGET_FOLDER + DownloadService.SLASH + download_file_name;

            // Missing storage fails before any network work, and the folder is created only when
            // storage is mounted.
            if (!avaiableMedia()) {
                L.v(TAG, "DOWNLOAD_ERROR", "sdcard can not be mounted.");
                mTimer.cancel();
                return DOWNLOAD_STATUS_FAILED;
            } else {
                File downloadfolder = new File(TARGET_FOLDER);
                if (!downloadfolder.exists()) {
                    downloadfolder.mkdirs();
                }
            }

            if (params.length < 2) {
                mTimer.cancel();
                L.v(TAG, "DOWNLOAD_PARAM_ERROR",
                        "download process need at least 2 parameters.");
                ret = DOWNLOAD_STATUS_FAILED;
                return ret;
            }
            // Set by any caught error, or when a known length was not fully received without a
            // cancel; it makes the result FAILED.
            boolean exception = false;
            RandomAccessFile tmpFile = null;
            DefaultHttpClient http = null;
            String downloadUrl = null;
            L.v(TAG, "file mTargetFilePath", mTargetFilePath);
            File targetFile = new File(mTargetFilePath);
            BufferedInputStream bis = null;
            // These flags let the finally block close only the streams that were actually opened.
            boolean isRafOpen = false;
            boolean isBisOpen = false;
            try {
                downloadUrl = params[1];
                L.v(TAG, "doInBackground url", downloadUrl);
                // Escapes each path segment so that characters such as spaces become legal in the
                // request line.
                downloadUrl = encodeUrl(downloadUrl, "utf-8");
                L.v(TAG, "doInBackground encode URL:", downloadUrl);
                HttpGet request = new HttpGet(downloadUrl);

                http = ApnUtils.createHttpClient(mContext
                        .getApplicationContext());
                HttpResponse resp = http.execute(request);
                int httpStatusCode = resp.getStatusLine().getStatusCode();
                // A non-200 status is thrown here, caught below and turned into FAILED.
                if (httpStatusCode != HttpStatus.SC_OK) {
                    throw new Exception("faied in request code : "
                            + String.valueOf(httpStatusCode));
                }

                // A response typed as HTML is not taken as an APK; returning here still runs the
                // finally block, which shuts the client down.
                if (resp.getFirstHeader("Content-Type") != null
                        && resp.getFirstHeader("Content-Type").getValue()
                                .contains("text/html")) {
                    // response is no apk file
                    ret = DOWNLOAD_STATUS_FAILED;
                    return ret;
                }

                HttpEntity entity = resp.getEntity();
                // HttpEntity reports -1 when the length is unknown.
                long downloadLength = entity.getContentLength();
                long completeLength = 0;

                if (!targetFile.exists()) {
                    if (!targetFile.createNewFile()) {
                        L.v(TAG, "DOWNLOAD_FILE_ERROR",
                                "Failed to create file.");
                        ret = DOWNLOAD_STATUS_FAILED;
                        return ret;
                    }
                } else {
                    // An existing file whose size equals the content length counts as already
                    // downloaded and returns FINISHED without reading the body. Any other existing
                    // file is replaced, so a download always starts again from byte 0.
                    if (targetFile.length() == downloadLength) {
                        ret = DOWNLOAD_STATUS_FINISHED;
                        return ret;
                    } else {
                        targetFile.delete();
                        targetFile.createNewFile();
                    }
                }

                // "rwd" mode writes file content through to the storage device on each write.
                tmpFile = new RandomAccessFile(mTargetFilePath, "rwd");
                isRafOpen = true;
                completeLength = 0;
                tmpFile.seek(completeLength);

                // Fires at once and then every 2000 ms, posting kind 0 with the current mProgress;
                // it stops when mTimer is cancelled in finally.
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        DownloadTask.this.publishProgress(Integer.valueOf(0)
                                .longValue(), Integer.valueOf(mProgress)
                                .longValue());
                    }
                }, 0, 2000);

                int bytereaded = 0;
                byte[] buffer = new byte[4096];

                bis = new BufferedInputStream(entity.getContent());
                isBisOpen = true;
                bis.mark(0);
                while ((bytereaded = bis.read(buffer)) != -1) {
                    tmpFile.write(buffer, 0, bytereaded);
                    completeLength += bytereaded;
                    if (downloadLength > 0) {
                        // Long arithmetic avoids int overflow; e.g. 1,500,000 of 3,000,000 bytes
                        // gives 50, and integer division reaches 100 only once every byte has
                        // arrived. With an unknown length mProgress stays 0.
                        mProgress = (int) (completeLength * 100 / downloadLength);
                    }

                    // Losing storage mid-stream is treated as a cancel: the partial file is
                    // deleted in finally, the result is CANCELED, and kind 1 shows a toast.
                    if (!avaiableMedia()) {
                        L.v(TAG, "DOWNLOAD_Interupt Reason :",
                                " Sdcard is not mounted.");
                        canceled = true;
                        publishProgress(1L, 0L);
                        break;
                    }

                    // The flag set by stop() is seen only after the current chunk has been
                    // written.
                    if (canceled) {
                        L.v(TAG, "DOWNLOAD_Interupt Reason :", " CANCELED.");
                        break;
                    }
                }
                // A short body with a known length and no cancel is a failure; with length -1 this
                // check is skipped.
                if (downloadLength >= 0 && (completeLength != downloadLength) && (!canceled)) {
                    exception = true;
                }

            } catch (Exception e) {
                exception = true;
                L.e(TAG, "DOWNLOAD_UNKNOW_ERROR", e.getMessage());
                e.printStackTrace();
            } finally {
                // Cleanup errors are only logged, so they never change the result computed below.
                try {
                    if (isBisOpen) {
                        bis.close();
                    }
                    if (isRafOpen) {
                        tmpFile.close();
                    }

                    if (null != http) {
                        http.getConnectionManager().shutdown();
                    }
                    if (canceled) {
                        removeFile(mTargetFilePath);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    L.e(TAG, "finally close", e2.getMessage());
                }
                mTimer.cancel();
            }

            // Precedence: failure first, then 100% progress counts as finished, then cancel; the
            // last branch covers an unknown length, where mProgress stays 0 but the stream ended
            // normally.
            if (exception) {
                L.v(TAG, "DOWNLOAD_UNKNOW_ERROR",
                        "Exception catched.");
                ret = DOWNLOAD_STATUS_FAILED;
            } else if (100 == mProgress) {
                L.v(TAG, "DOWNLOAD_TASK",
                        "return ---> DOWNLOAD_STATUS_FINISHED(p100)");
                ret = DOWNLOAD_STATUS_FINISHED;
            } else if (canceled) {
                L.v(TAG, "DOWNLOAD_TASK",
                        "return ---> DOWNLOAD_STATUS_CANCELED");
                ret = DOWNLOAD_STATUS_CANCELED;
            } else {
                L.v(TAG, "DOWNLOAD_TASK",
                        "return ---> DOWNLOAD_STATUS_FINISHED");
                ret = DOWNLOAD_STATUS_FINISHED;
            }
            return ret;
        }

        // Encodes each segment between '/' and ':' separately, keeping the separators.
        public String encodeUrl(String str, String enc) {

            try {
                StringBuilder sb = new StringBuilder();
                int oldindex = 0;
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) == '/' || str.charAt(i) == ':') {
                        sb.append(URLEncoder.encode(
                                str.substring(oldindex, i), enc));
                        sb.append(str.charAt(i));
                        oldindex = i + 1;
                    }
                }

                if (oldindex < str.length()) {

                    sb.append(URLEncoder.encode(
                            str.substring(oldindex), enc));
                }
                // URLEncoder writes spaces as '+'; a literal '+' in the input has already become
                // %2B, so only encoded spaces are turned into %20.
                String targetUrl = sb.toString().replace("+", "%20");

                return targetUrl;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }

        private boolean avaiableMedia() {
            // Only the MEDIA_MOUNTED state counts as usable; read-only or removed storage returns
            // false.
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        }

        private void updateActiveNotification(int progress) {
            L.v(TAG, "TASK_MONITOR updateActiveNotification!!!.  task_size = ",
                    mDownloadTasks.size());
            // Expects the record to still be in the map; it is removed only when the task's result
            // is handled, or by cancelDownload for a failed record.
            DownloadInfo downloadInfo = getDownloadRecord(mKey);
            Notification notifyDetails = downloadInfo.notification;
            RemoteViews rv;
            // The first call builds the notification and custom view and stores them in the
            // record; later calls reuse them and only update the text and bar.
            if (null == notifyDetails) {
                notifyDetails = new Notification();
                downloadInfo.notification = notifyDetails;

                int icon = android.R.drawable.stat_sys_download;

                notifyDetails.icon = icon;
                notifyDetails.ledARGB = Color.RED;
                notifyDetails.ledOnMS = 3000;
                notifyDetails.ledOffMS = Color.RED;
                rv = new RemoteViews(mContext.getPackageName(),
                        R.layout.ctb_notification_download);
                notifyDetails.contentView = rv;
                rv.setImageViewResource(R.id.image,
                        android.R.drawable.stat_sys_download_done);
                // The id is derived from the clock and kept in the record so that the cancel paths
                // can clear it, e.g. 1,700,000,123,456 ms gives 123,456.
                int id = (int) (System.currentTimeMillis() % 100000000L);
                downloadInfo.notificationID = id;
            } else {
                rv = notifyDetails.contentView;
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes all download notifications share one
            // PendingIntent that opens NavigationActivity.
            notifyDetails.contentIntent = PendingIntent.getActivity(mContext,
                    0, new Intent(mContext, NavigationActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setTextViewText(R.id.title, downloadInfo.title);
            rv.setProgressBar(R.id.progressBar, 100, progress, false);
            rv.setTextViewText(R.id.tip, String.valueOf(progress) + "%");

            notificationID = downloadInfo.notificationID;
            // Re-posting with the same id replaces the existing entry instead of adding a new one.
            mNotificationManager.notify(notificationID, notifyDetails);
        }

        /**
         * If a progress notification exists, it is reused with its id, so the failure replaces it
         * in place. Otherwise a new auto-cancel notification and id are created. The content view
         * is always swapped for the finished layout.
         */
        private void updateFailedNotification(int status) {

            L.v(TAG,
                    "TASK_MONITOR before updateFailedNotification!!!.  task_size = ",
                    mDownloadTasks.size());

            DownloadInfo downloadInfo = getDownloadRecord(mKey);
            Notification notifyDetails = downloadInfo.notification;

            if (null == notifyDetails) {
                notifyDetails = new Notification();
                downloadInfo.notification = notifyDetails;
                int id = (int) (System.currentTimeMillis() % 100000000L);
                downloadInfo.notificationID = id;
                notifyDetails.flags = Notification.FLAG_AUTO_CANCEL;
            }

            notifyDetails.icon = android.R.drawable.stat_sys_download_done;

            notifyDetails.contentIntent = PendingIntent.getActivity(mContext,
                    0, new Intent(mContext, NavigationActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.ctb_notification_download_finished);

            rv.setTextViewText(R.id.title, downloadInfo.title);
            rv.setTextViewText(R.id.tip,
                    mContext.getString(R.string.download_failed_notification));
            notifyDetails.contentView = rv;

            rv.setImageViewResource(R.id.image,
                    android.R.drawable.stat_sys_download_done);

            notificationID = downloadInfo.notificationID;
            mNotificationManager.notify(notificationID, notifyDetails);

            L.v(TAG,
                    "TASK_MONITOR after updateFailedNotification!!!.  task_size = ",
                    mDownloadTasks.size());
        }

        /**
         * Returns File.delete's result, which callers ignore.
         */
        private boolean removeFile(String filePath) {
            File file = new File(filePath);
            return file.delete();
        }

        /**
         * Only raises the flag; doInBackground acts on it after its next chunk, and the partial
         * file is then deleted.
         */
        public void stop() {
            canceled = true;
        }

        void processResultFinished(int result) {
            L.v(TAG, "DOWNLOAD_RESULT", "DOWNLOAD_STATUS_FINISHED!!!.");

            // An APK with the installed version code is not offered for installation
            String archiveFilePath = mTargetFilePath;
            // If either PackageInfo is null, the comparison is skipped and the installer is
            // opened.
            PackageInfo installedInfo = WrongUtility.getPackgeInfo(mContext);
            PackageInfo apkInfo = WrongUtility.getPackgeInfoByApk(mContext,
                    archiveFilePath);
            if (installedInfo != null && apkInfo != null && installedInfo.versionCode == apkInfo.versionCode) {
                Toast.makeText(mContext, R.string.download_file_not_exists,
                        Toast.LENGTH_SHORT).show();
                L.v(TAG, "processResultFinished",
                        "The file not yet exists");
                DownloadInfo downloadInfo = getDownloadRecord(mKey);
                mNotificationManager.cancel(downloadInfo.notificationID);
                removeDownloadRecord(mKey);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.parse("file://" + mTargetFilePath),
                        "application/vnd.android.package-archive");
                L.v(TAG,
                        "TASK_MONITOR before DOWNLOAD_STATUS_FINISHED!!!.  task_size = ",
                        mDownloadTasks.size());
                // The record is removed before the installer starts; the local reference still
                // provides the title for the toast.
                DownloadInfo downloadInfo = getDownloadRecord(mKey);
                mNotificationManager.cancel(downloadInfo.notificationID);
                removeDownloadRecord(mKey);

                L.v(TAG,
                        "TASK_MONITOR after DOWNLOAD_STATUS_FINISHED!!!.  task_size = ",
                        mDownloadTasks.size());

                mContext.startActivity(install);
                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.download_reminder_prefix)
                                + mContext
                                        .getString(R.string.download_finished)
                                + downloadInfo.title, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The record stays in the map with status FAILED, so a later startDownload restarts it and
         * cancelDownload can clear it. The partial file is deleted here.
         */
        void processResultFailed(int result) {
            L.v(TAG, "DOWNLOAD_RESULT", "DOWNLOAD_STATUS_FAILED!!!.");
            L.v(TAG,
                    "TASK_MONITOR DOWNLOAD_STATUS_FAILED!!!.  task_size = ",
                    mDownloadTasks.size());
            DownloadInfo downloadInfo = getDownloadRecord(mKey);
            L.v(TAG,
                    "DOWNLOAD_RESULT downloadInfo == null : ",
                    downloadInfo == null ? 1 : 0);
            // Relies on the record still being present; the log line above reports whether it was
            // found.
            downloadInfo.status = result;

            updateFailedNotification(result);

            Toast.makeText(
                    mContext,
                    mContext.getString(R.string.download_reminder_prefix)
                            + mContext.getString(R.string.download_failed)
                            + downloadInfo.title, Toast.LENGTH_LONG).show();

            removeFile(mTargetFilePath);
        }

        /**
         * Clears the progress notification and drops the record; the partial file was already
         * deleted in doInBackground's finally block.
         */
        void processResultCanceled(int result) {
            L.v(TAG, "DOWNLOAD_RESULT", "DOWNLOAD_STATUS_CANCELED!!!.");
            L.v(TAG,
                    "DOWNLOAD_RESULT DOWNLOAD_STATUS_CANCELED!!!.  mKey = ",
                    mKey);
            L.v(TAG,
                    "TASK_MONITOR before DOWNLOAD_STATUS_CANCELED!!!.  task_size = ",
                    mDownloadTasks.size());

            DownloadInfo downloadInfo = getDownloadRecord(mKey);

            mNotificationManager.cancel(downloadInfo.notificationID);

            removeDownloadRecord(mKey);
            L.v(TAG,
                    "TASK_MONITOR after DOWNLOAD_STATUS_CANCELED!!!.  task_size = ",
                    mDownloadTasks.size());

            Toast.makeText(
                    mContext,
                    mContext.getString(R.string.download_reminder_prefix)
                            + mContext.getString(R.string.download_canelled)
                            + downloadInfo.title, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Per-URL record shared by the handler, binder calls and task callbacks. notification and
     * notificationID stay unset (null and -1) until the first progress or failure update.
     */
    public static class DownloadInfo {
        public String title = null;
        public String url = null;
        public Notification notification = null;
        public DownloadTask task = null;
        public int status = DOWNLOAD_STATUS_NOT_START;
        public int notificationID = -1;
        public long fileSize = -1;
    }

    /**
     * Returns null when the URL has no record.
     */
    private DownloadInfo getDownloadRecord(String url) {

        synchronized (_taskLock) {

            return mDownloadTasks.get(url);
        }
    }

    /**
     * Returns the record that was replaced, or null if the URL was new.
     */
    private DownloadInfo insertDownloadRecord(String url, DownloadInfo info) {

        synchronized (_taskLock) {

            return mDownloadTasks.put(url, info);
        }
    }

    /**
     * Returns the removed record, or null if the URL had none.
     */
    private DownloadInfo removeDownloadRecord(String url) {

        synchronized (_taskLock) {

            return mDownloadTasks.remove(url);
        }
    }

}
