/*
 * Checks whether an external live-player app is installed and current, then either launches it
 * with a video URL and title or offers to download it. The three-argument constructor starts a
 * MyAsy worker thread that fetches an update descriptor into the shared updatehandler field and
 * posts SUCCESS_UPDATEVIDEO or ERROR to handler on the constructing thread. handler calls the
 * three-argument PkgExist, which may open showDownloadDialog; that dialog checks network, storage
 * state and free space before creating an UpdateManager. GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD
 * is cleared when the player is launched, the user cancels, or the download cannot start.
 */
package com.bribetor.emp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.handler.UpdateHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPlayer {
	/**
	 * Written by the worker thread in MyAsy.run and read later on the main thread; its Update,
	 * curVersion, dateTime, address and isUpdate fields drive the install and upgrade decision.
	 */
	private UpdateHandler updatehandler;
	private String VideoName;
	private String VideoPath;
	/**
	 * VIDEO_PLAYER selects the MyAsy task; the other codes are Message.what values switched on in
	 * handler.
	 */
	private static final int VIDEO_PLAYER = 1003; // 视频播放器
	private static final int SUCCESS_UPDATEVIDEO = 200;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private String downlaodurl;
	private Activity activity;
	/**
	 * sdcardDirectory and fileDir stay empty until the user confirms a download and external
	 * storage is mounted.
	 */
	private String sdcardDirectory = ""; // 根目录
	private String fileDir = "";
	
	/**
	 * Only shows the toast; no package check runs here, and the stored link is used later by the
	 * two-argument PkgExist.
	 */
	public DownloadPlayer(Activity activity, String downlaodurl) {
		this.activity = activity;
		this.downlaodurl = downlaodurl;
		initThirdApp();
	}

	/**
	 * The check is asynchronous, so the activity must still be alive when handler receives the
	 * result and starts the player.
	 */
	public DownloadPlayer(Activity activity, String VideoPath, String VideoName) {
		this.activity = activity;
		this.VideoName = VideoName;
		this.VideoPath = VideoPath;
		initVideoPlayer();
	}
	/**
	 * 提示未安装播放插件
	 */
	private void initThirdApp() {
		Toast.makeText(activity, "您还没有安装该软件，请下载播放插件哦~",
				Toast.LENGTH_LONG).show();
	}
	/**
	 * 检查视频插件版本
	 */
	public boolean PkgExist(String packNamespace, String downloadurl,
			Context context) {
		boolean isPkgExist = false;
		try {
			List<PackageInfo> packs = context.getPackageManager()
					.getInstalledPackages(0);
			// Linear scan of every installed package, stopping at the first exact name match.
			for (int i = 0; i < packs.size(); i++) {
				if (packs.get(i).packageName.equals(packNamespace)) {
					isPkgExist = true;
					break;
				}
			}
			// Update "0" accepts any installed copy, "1" triggers a version comparison; any other
			// value, or a missing package, shows the download dialog, and an installed package
			// with such a value still returns true.
			if (isPkgExist && updatehandler.Update.equals("0")) {
				// 已安装且无需升级
				GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
				return true;
			} else if (isPkgExist && updatehandler.Update.equals("1")) {
				// 当需要升级时，判断是否需要升级
				PackageManager pm = context.getPackageManager();
				PackageInfo pkginfo = pm.getPackageInfo(packNamespace, 0);
				// The comparison result is also stored back into updatehandler.isUpdate.
				updatehandler.isUpdate = UpdateHandler.compareVersion(
						pkginfo.versionName, 1, updatehandler.curVersion,
						updatehandler.dateTime);
				if (updatehandler.isUpdate) {
					// 其服务器上有比本软件新的版本，则提示升级
					showDownloadDialog(downloadurl, context);
					// Returns false although installed, so the caller does not launch the outdated
					// player.
					return false;
				} else {
					return isPkgExist;
				}
			} else {
				showDownloadDialog(downloadurl, context);
				return isPkgExist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPkgExist;
	}
	/**
	 * 播放视频插件检查
	 */
	public boolean PkgExist(String packNamespace, Context context) {
		boolean isPkgExist = false;
		try {
			List<PackageInfo> packs = context.getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				if (packs.get(i).packageName.equals(packNamespace)) {
					isPkgExist = true;
					break;
				}
			}
			if (!isPkgExist) {
				showDownloadDialog(downlaodurl, context);
			}
			return isPkgExist;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPkgExist;
	}
	/**
	 * 提示下载播放控件
	 * @param downloadUrl
	 */
	public void showDownloadDialog(final String downloadUrl,
			final Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(null);
		dialog.setMessage("您还没有安装该软件，现在开始下载吗？");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("开始下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Connectivity is checked with the activity field, not the context passed
						// in.
						if (!isNetworkConnected(activity)) {
							Toast.makeText(activity, "网络未连接...", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							sdcardDirectory = Environment
									.getExternalStorageDirectory().toString();
							fileDir = sdcardDirectory + "/emp/upd";
							// Needs more than 30 MB free; with exactly 30 MB the storage toast is
							// shown instead.
							if (getAvailaleSize() > 30) {
								File saveDir = new File(fileDir);
								saveDir.mkdirs();
								new UpdateManager(context, downloadUrl);
							} else {
								GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
								Toast.makeText(context,
										"安装失败，您的手机存储空间不足，请清理！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
							Toast.makeText(context,
									"安装失败，无法读取SD卡,请插入SD卡后再试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		dialog.show();
	}

	/**
	 * 获取SD卡可用存储空间（MB）
	 */
	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Multiplies in long before dividing, truncating each step; for example 25600 blocks of
		// 4096 bytes is 104857600 bytes, giving 100 MB.
		return availableBlocks * blockSize / 1024 / 1024;
	}

	/**
	 * 初始化视频播放器
	 */
	private void initVideoPlayer() {
		// The module argument is ignored by MyAsy; only the task type is kept.
		Thread video_thread = new Thread(new MyAsy(null, VIDEO_PLAYER));
		video_thread.start();
	}

	/**
	 * 检查网络是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network both yield false.
		if (context != null) {

			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected();
			}
		}
		return false;
	}
	private final class MyAsy implements Runnable {
		int taskType;

		public MyAsy(String module, int taskType) {
			this.taskType = taskType;
		}

		public void run() {
			try {

				switch (taskType) {
				case VIDEO_PLAYER:
					String UPdateUrl = "http://update.example/Config/UPSetForPlay.xml";
					try {
						// A parse failure is only printed here; if updatehandler is left null,
						// reading address throws and the outer catch posts ERROR.
						updatehandler = UpdateHandler.parseUpdateXML(UPdateUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only a non-empty address posts SUCCESS_UPDATEVIDEO; otherwise no message is
					// sent and nothing is shown.
					if (StringHelper.isNotNullOrEmpty(updatehandler.address)) {
						// 当地址为空，表示无需下载及版本升级
						handler.sendMessage(handler
								.obtainMessage(SUCCESS_UPDATEVIDEO));
					}
					break;
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(ERROR));
				Log.i("error", "视频-->子线程:" + e.toString());
			}
		}
	}

	/**
	 * 更新handler
	 */
	Handler handler = new Handler() {
		Map<String, ArrayList<HashMap<String, String>>> tempMap;
		ArrayList<VideoInfo> tmpVideoList;

		public void handleMessage(Message msg) {
			try {

				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS_UPDATEVIDEO:
					// The server address from the parsed descriptor becomes the download link if
					// the player is missing or outdated.
					if (PkgExist("com.ftsd.liveplayer",
							updatehandler.address, activity)) {
						GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
						Intent intent = new Intent();
						// An explicit component plus the VIEW action starts the player activity
						// directly, passing the video path and title as extras.
						ComponentName comp = new ComponentName(
								"com.ftsd.liveplayer",
								"com.ftsd.liveplayer.LivePlayActivity");
						intent.setComponent(comp);
						intent.putExtra("LiveURL", VideoPath);
						intent.putExtra("VideoTitle", VideoName);
						intent.setAction("android.intent.action.VIEW");
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "您还没有安装该软件，请下载播放插件哦~",
								Toast.LENGTH_LONG).show();
					}
					break;
				case ERROR:
					Toast.makeText(activity, "亲~您的网络出现异常，请退出重试！", Toast.LENGTH_SHORT)
							.show();
					break;
				case EMPTY:
					Toast.makeText(activity, "亲~已加载所有老师推荐资源！", Toast.LENGTH_LONG)
							.show();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
