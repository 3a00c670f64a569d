/*
 * Downloads an APK in the background, shows its progress in a notification, then opens the system
 * installer on it. onStartCommand clears old files, reads the URL and name from the intent extras,
 * posts the notification and starts downFile on a new thread. That thread writes the body to a
 * file and reports back only through MyHandler messages. Message 3 redraws progress; 2 cancels the
 * notification, clears GlobalVariables.IS_APK_DOWNLOADING and installs; 4 reports failure. Both 2
 * and 4 stop the service.
 */
package com.bribetor.emp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.AndroidHelper;
import com.bribetor.emp.util.StringHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本升级服务类
 * @ClassName: AppdownloadService 
 */
public class AppdownloadService extends Service {
	/**
	 * Created in onStartCommand before downFile runs, because the download thread posts every
	 * message through it.
	 */
	private MyHandler myHandler;
	// 创建RemoteViews对象
	private RemoteViews views;
	// 声明notification对象
	private Notification notification;
	// 创建通知栏管理工具
	private NotificationManager nm;			// 通知栏
	private File tempFile = null;			// 下载 临时缓存文件
	private boolean cancelUpdate = false;	// 是否取消下载
	/**
	 * The last percentage reported. Case 3 draws this field, not the message value, so it is
	 * updated before each message is sent.
	 */
	private int download_precent=0;			// 下载进度
	private int notificationId=1234;		// 通知ID
	private boolean isExitSd=true;
	private String fileName;				//文件名
	private String download_url;			//下载地址
	/**
	 * Set by the download thread before it sends message 2. Read by the handler to locate the file
	 * to install.
	 */
	String savepath="";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Earlier downloads in this folder are deleted on every start so they do not pile up.
		String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/emp/upd/";
		deleteempfile(path);
		// With a null intent the URL stays null, and downFile then only removes the notification
		// and stops the service.
		if(intent!=null){
			download_url = intent.getExtras().getString("remoteUrl");  
			fileName=intent.getExtras().getString("huancunName");
		}
		nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		// 指定通知栏图标
		notification.icon = android.R.drawable.stat_sys_download;
		// 缩小的时候显示，用于警告
		if(StringHelper.isNotNullOrEmpty(fileName)){
			notification.tickerText = fileName + "正在下载";  
		}else{
			notification.tickerText = "正在取消下载...";  
		}
		notification.when = System.currentTimeMillis();
		// FLAG_NO_CLEAR 使notification不会在用户点击清除时被删除掉
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags = Notification.FLAG_NO_CLEAR;
		// 通知栏内容
		if(StringHelper.isNotNullOrEmpty(fileName)){
			views = new RemoteViews(getPackageName(), R.layout.ww_app_downloadservice);
			// Two app names get their own logo; any other name keeps the layout's image.
			if("问作业".equals(fileName)){
				views.setImageViewResource(R.id.ivLogo, R.drawable.ww_icon_wenta);
			}else if("绿色上网".equals(fileName)){
				views.setImageViewResource(R.id.ivLogo, R.drawable.ww_icon_lssw);
			}
		}
		notification.contentView = views;
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0, new Intent(), 0);  
		notification.contentIntent = pendingintent;   
		nm.notify(notificationId, notification); 
		// 负责更新UI的Handler对象，接收消息更新视图
		myHandler = new MyHandler(Looper.myLooper(), this);
		// Posts a first progress message so the bar shows 0% before any bytes arrive.
		Message message = myHandler.obtainMessage(3, 0);
		myHandler.sendMessage(message);
		// 开始下载文件
		downFile(download_url);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/*** 开始下载文件*/
	private void downFile(final String url) {
		new Thread() {@Override
		public void run() {
			try {
				// 检查下载地址
				if (StringHelper.isNotNullOrEmpty(url)) {
					HttpClient client = new DefaultHttpClient();
					// 系统代理设置（http.proxyHost/http.proxyPort），DefaultHttpClient 自己不读
					if (System.getProperty("http.proxyHost") != null) {
						client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
								new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
					}
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					// A non-200 status becomes an IOException, so it takes the same failure path
					// as a network error: message 4 and a toast.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					HttpEntity entity = response.getEntity();
					// The length is negative when the server sends none. Progress messages are
					// then skipped, but the file still downloads.
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null) {
						BufferedInputStream bis =new BufferedInputStream(is);
						// Without mounted external storage the file goes under the app's data
						// directory instead. Both paths end in fileName plus .apk.
						isExitSd=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);    //判断SD卡是否挂载
						if(isExitSd){
							savepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/emp/upd/"+fileName+".apk";
						}else{
							savepath = Environment.getDataDirectory()+"/data/com.bribetor.emp.activity/upd/"+fileName+".apk"; 
						}
						File cacheFile = new File(savepath);
						// Parent folders may not exist yet on first use, so they are created
						// before the file.
						if (!cacheFile.exists()) {
							cacheFile.getParentFile().mkdirs();  
							cacheFile.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(cacheFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						try {
						int b = -1;
						long count=0;
						byte[] tmp = new byte[1024];
						while ((b = bis.read(tmp)) != -1) {
							// 判断用户是否已经点击取消下载了
							if (cancelUpdate) {
								break;
							}
							bos.write(tmp, 0, b);
							count+=b;
							// For example, 307200 of 1024000 bytes gives 30. A message is sent
							// only when the value is at least one point above the last report,
							// which limits updates to about one per percent.
							int precent = (int) ((double)count / length * 100);
							if (length > 0 && precent - download_precent >= 1) {
								download_precent=precent;
								Message message =myHandler.obtainMessage(3, precent);
								myHandler.sendMessage(message);
							}
						}
						bos.flush();
						} finally {
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
						}
					}
					// 判断当前下载线程是否被取消
					if (!cancelUpdate) {
						Message message = myHandler.obtainMessage(2, tempFile);
						myHandler.sendMessage(message);
					} else {
						tempFile.delete();
					}
				} else {
					nm.cancel(notificationId);
					stopSelf();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message message = myHandler.obtainMessage(4, "下载更新文件失败");
				myHandler.sendMessage(message);
			}
		}}.start();
	}
	/*** 安装apk*/
	private void Instanll(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		//文件名定义
		String type=AndroidHelper.getMIMEType(fileName);
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}
	/**
	 * Deletes files recursively but leaves every directory in place. A path that is not a
	 * directory is left alone.
	 */
	private void deleteempfile(String path) {
		File cachePathFile = new File(path);
		if (cachePathFile.isDirectory()) {
			File[] tempFiles = cachePathFile.listFiles();
			for (int i = 0; i < tempFiles.length; i++) {
				if (tempFiles[i].isFile()) {
					tempFiles[i].delete();
				} else if (tempFiles[i].isDirectory()) { 
					deleteempfile(tempFiles[i].getAbsolutePath());
				}
			}
		} 
	}
	/**
	 * Runs on the looper it was built with, so notification and toast work happens there rather
	 * than on the download thread.
	 */
	class MyHandler extends Handler{ 
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					Toast.makeText(this.context, msg.obj.toString(),Toast.LENGTH_SHORT).show();
					break;
				case 2:
					download_precent=0;
					nm.cancel(notificationId);
					GlobalVariables.IS_APK_DOWNLOADING=false;
					// fileName becomes the last path segment, so ".../emp/upd/app.apk" gives
					// "app.apk". This must run before Instanll, which derives the MIME type from
					// the extension.
					fileName=savepath.substring(savepath.lastIndexOf("/")+1, savepath.length());
					File file = new File(savepath);  
					Instanll(file);
					stopSelf();
					break;
				case 3:
					// Uses the download_precent field, so any percentage carried in msg.obj is
					// ignored.
					views.setTextViewText(R.id.tvProcess, "已下载" + download_precent + "%");
					views.setProgressBar(R.id.pbDownload, 100, download_precent, false);
					notification.contentView = views;   //更改信息
					nm.notify(notificationId, notification); 
					break;
				case 4:
					// fileName still holds the plain name here, because only case 2 replaces it
					// with the file name.
					Toast.makeText(this.context, "亲~"+fileName+"应用下载失败，请重试...",Toast.LENGTH_SHORT).show();
					GlobalVariables.IS_APK_DOWNLOADING=false;
					nm.cancel(notificationId);
					stopSelf();
					break;
				}
			}
		}
		
	}
}
