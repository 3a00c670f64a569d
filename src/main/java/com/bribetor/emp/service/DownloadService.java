/*
 * Downloads the file named by the "remoteUrl" extra on a background thread and shows its progress
 * in a notification. onStartCommand empties the emp/upd directory on external storage, builds the
 * notification and a MyHandler on the calling thread's looper, and then starts downFile. The
 * worker writes to emp/upd/<name>.apk when AppConstants.isxiaoyituijian is set, and to
 * VideoCache/<name>.mp4 otherwise. It reports to MyHandler by what-code: 3 for each 5-point
 * progress step, 2 when done, and 4 on any exception. Code 2 resets the shared AppConstants flags
 * and, for the apk case, launches the installer before stopping the service.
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
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.util.AndroidHelper;
import com.bribetor.emp.util.StringHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * service 下载服务
 */
public class DownloadService extends Service {

	private static final Random random = new Random(System.currentTimeMillis());
	private String download_url;
	private String fileName = "";
	private String localUrl;
	private File tempFile = null;
	private NotificationManager nm;
	private Notification notification;
	private RemoteViews views;

	private MyHandler myHandler;
	private int fileSize;
	private int downloadSize;

	/**
	 * Read on every iteration of the copy loop; when true, the loop stops and no completion
	 * message is sent.
	 */
	private boolean cancelUpdate = false;// 用户是否取消下载
	private boolean flagAuto;// 是否自动安装
	/**
	 * The last reported percentage is written by the worker thread and read by the handler when it
	 * draws code 3.
	 */
	private int download_precent = 0;// 已下载的百分比进度
	/**
	 * With a fixed id, every start of the service updates and cancels the same notification.
	 */
	private int notificationId = 1234;
	private boolean isExitSd = true;

	private String fileDir;
	private boolean bGEIsExist = false;

	private String fileEx = "";
	private String fileNa = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String path=Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/emp/upd/";
		// Deletes every file under emp/upd, recursing into subdirectories but leaving the
		// directories, before each download.
		deleteempfile(path);
		views = new RemoteViews(getPackageName(),
				R.layout.lz_downloadservice);
							if (intent != null) {
								download_url = intent.getExtras().getString("remoteUrl");
								// huancunName becomes the base name of the local file and the
								// prefix of the ticker text; localUrl is reset so that downFile
								// derives the path again.
								fileName = intent.getExtras().getString("huancunName");
								localUrl = null;
							}

							// 初始化一些参数信息
							nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							notification = new Notification();
							notification.icon = android.R.drawable.stat_sys_download;
							notification.tickerText = fileName+"更新";
							notification.when = System.currentTimeMillis();
							notification.defaults = Notification.DEFAULT_LIGHTS;
								// A non-null file name switches the notification to the
								// lz_downloadservices_yixin layout; otherwise the views created
								// above stay.
								if(fileName!=null){
									views = new RemoteViews(getPackageName(),
								R.layout.lz_downloadservices_yixin);
								}
							notification.contentView = views;
							//设置通知点击意图
							PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
							notification.contentIntent = contentIntent;
							
							nm.notify(notificationId, notification);
							// onStartCommand runs on the main thread, so the handler's
							// notification and toast work runs there while downFile copies bytes
							// on its own thread.
							myHandler = new MyHandler(Looper.myLooper(), this);
							// The handler ignores msg.obj for code 3 and draws from
							// download_precent, so this first message shows the bar at its current
							// value.
							Message message = myHandler.obtainMessage(3, 0);
							myHandler.sendMessage(message);
							downFile(download_url);
						

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	private void downFile(final String url) {
		new Thread() {
			public void run() {
				HttpClient client = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					if (StringHelper.isNotNullOrEmpty(url)) {
						client = new DefaultHttpClient();
						// 系统代理设置（http.proxyHost/http.proxyPort），DefaultHttpClient 自己不读
						if (System.getProperty("http.proxyHost") != null) {
							client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
									new HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
						}
						HttpGet get = new HttpGet(url);
						HttpResponse response = client.execute(get);
						HttpEntity entity = response.getEntity();
						// A negative length means the size is unknown; the percentage then stays
						// at download_precent, and no progress messages are sent.
						long length = entity.getContentLength();
						is = entity.getContent();
						if (is != null) {

							BufferedInputStream bis = new BufferedInputStream(
									is);
							fos = null;

							/**
							 * 创建文件
							 */
							isExitSd = Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED);
							if (isExitSd) {
								if (localUrl == null) {
									String baseDir;
									if (AppConstants.isxiaoyituijian) {
										baseDir = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/emp/upd/";
										localUrl = baseDir
												+ fileName + ".apk";
									}else{
										baseDir = Environment
												.getExternalStorageDirectory()
												.getAbsolutePath()
												+ "/VideoCache/";
										localUrl = baseDir
												+ fileName + ".mp4";
									}
									// Canonical paths reject a file name such as "../x" whose
									// resolved path falls outside baseDir; the IOException takes
									// the failure path, code 4.
									if (!isInsideDir(new File(baseDir), new File(localUrl))) {
										localUrl = null;
										throw new IOException("文件路径无效");
									}
								}
								File cacheFile = new File(localUrl);
								if (!cacheFile.exists()) {
									cacheFile.getParentFile().mkdirs();
									cacheFile.createNewFile();
								}
								// Passing false truncates any existing file, so a repeated
								// download overwrites it.
								fos = new FileOutputStream(cacheFile, false);
							}
							BufferedOutputStream bos = new BufferedOutputStream(
									fos);
							byte[] buf = new byte[1024];
							int len = -1;
							long count = 0;
							while ((len = bis.read(buf)) != -1
									&& !cancelUpdate) {
								bos.write(buf, 0, len);
								count += len;
								// For example, 512000 of 1024000 bytes gives 50; a message is sent
								// only when the value is at least 5 above the last one sent, so a
								// full download sends about twenty updates.
								int precent = length > 0 ? (int) (((double) count / (double) length) * 100) : download_precent;
								if ((precent - download_precent) >= 5) {
									download_precent = precent;
									Message message = myHandler
											.obtainMessage(3, precent);
									myHandler.sendMessage(message);
								}
							}
							bos.flush();
							bos.close();
							fos.flush();
							fos.close();
							is.close();
							bis.close();
						}
						if (!cancelUpdate) {
							Message message = myHandler.obtainMessage(2,
									tempFile);
							myHandler.sendMessage(message);
						} else {
							tempFile.delete();
						}
					} else {
						// An empty URL cancels the notification and stops the service without
						// posting any message.
						nm.cancel(notificationId);
						stopSelf();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = myHandler.obtainMessage(4,
							"下载更新文件失败");
					myHandler.sendMessage(message);
				} finally {
					// Closes the streams again in case an exception skipped the closes above, and
					// shuts down the client's connections.
					closeQuietly(is);
					closeQuietly(fos);
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		}.start();
	}

	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	/**
	 * 直接进行安装
	 * @param f
	 */
	private void Instanll(File f) {
        	Intent intent = new Intent();
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setAction(Intent.ACTION_VIEW);
        	// The MIME type comes from fileName, which code 2 has just set to the last segment of
        	// localUrl, such as "<name>.apk".
        	String type = AndroidHelper.getMIMEType(fileName);
        	intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(intent);
	}
 
	/**
	 * 判断文件是否位于指定目录内
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		// The trailing separator stops a sibling directory from matching, for example
		// "/emp/updx/a" against the base "/emp/upd".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除文件夹下的所有文件
	 */
   private void deleteempfile(String path){
	   File cachePathFile = new File(path);
	   // A path that is not a directory, including one that does not exist, is left untouched.
	   if(cachePathFile.isDirectory()){
		   File[] tempFiles =  cachePathFile.listFiles();
		   File tempFile;
		   for(int i=0;i<tempFiles.length;i++){
			   tempFile = tempFiles[i];
			   if(tempFile.isFile()){
				   tempFile.delete();
			   }else if(tempFile.isDirectory()){
				   deleteempfile(tempFile.getAbsolutePath());
			   }
		   }
	   }
   }
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0: // 提示信息
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // 下载完毕
					File apkFile = (File) msg.obj;
					if (!isExitSd)
						apkFile = new File(localUrl, fileName+".mp4");
					download_precent = 0;
					nm.cancel(notificationId);
					//下载完毕后重置状态
					AppConstants.isready = false;
					AppConstants.isYXinstalling = false;
					
					if (AppConstants.isxiaoyituijian) {
						Environment
								.getExternalStorageDirectory().toString();
						// fileName becomes the last path segment of localUrl, which Instanll then
						// uses to choose the MIME type.
						fileName = localUrl.substring(
								localUrl.lastIndexOf("/") + 1,
								localUrl.length());
						File file = new File(localUrl);
						//安装
						Instanll(file);
					}
					
					DownloadService.this.stopSelf();
					break;
				case 3: // 正在下载更新
					views.setTextViewText(R.id.tvProcess, "已下载"
							+ download_precent + "%");
					views.setProgressBar(R.id.pbDownload, 100,
							download_precent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				case 4:
					Toast.makeText(context, "您的存储空间不足。亲，该清理下了~",
							Toast.LENGTH_SHORT).show();
					AppConstants.isready = false;
					nm.cancel(notificationId);
					break;
				default:
					break;
				}
			}
		}
	}
}
