package com.bribetor.emp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.PackAndWriteDownFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频下载服务。Intent 参数：huancunName 视频名称、videoResId 资源ID、remoteUrl 下载地址、
 * extendType 扩展名（如 mp4）、videoType "1" 微课视频 / "2" 回看课堂视频。
 * 视频存为 视频目录/[帐号/]资源ID/1.扩展名，旁边的 info 文件记下资源信息（见 PackAndWriteDownFile）。
 * 结束时清除 GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD。
 */
public class VideodownloadService extends Service {

	private Handler mainHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		mainHandler = new Handler(Looper.getMainLooper());
		if (intent == null) {
			GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String name = intent.getStringExtra("huancunName");
		final String resId = intent.getStringExtra("videoResId");
		final String url = intent.getStringExtra("remoteUrl");
		final String extendType = intent.getStringExtra("extendType");
		final String videoType = intent.getStringExtra("videoType");
		new Thread() {
			@Override
			public void run() {
				boolean success = download(name, resId, url, extendType, videoType);
				finish(success ? "《" + name + "》下载完成" : "《" + name + "》下载失败，请重试...", startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private boolean download(String name, String resId, String url, String extendType, String videoType) {
		File base = "2".equals(videoType) ? FileHelper.getBackclassVideoFilesDir() : FileHelper.getVideoFilesDir();
		String account = GlobalVariables.IS_LOGIN ? GlobalVariables.userInfo.getAccount() + "/" : "";
		File folder = new File(base, account + resId);
		folder.mkdirs();
		File videoFile = new File(folder, "1." + extendType);
		File infoFile = new File(folder, "info");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(videoFile);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				conn.disconnect();
			}
			infoFile.createNewFile();
			PackAndWriteDownFile.packAndWriteFile(infoFile, videoFile.getAbsolutePath(), resId, name, url, extendType);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			PackAndWriteDownFile.deleteFile(folder);
			return false;
		}
	}

	private void finish(final String message, final int startId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				stopSelf(startId);
			}
		});
	}
}
