/*
 * Downloads an APK on a background thread while a horizontal progress dialog tracks it, then
 * starts the package installer. The constructor shows the dialog and starts the worker. The worker
 * saves to external storage when it is mounted, otherwise to an app data path. The worker reports
 * to handler with codes 0 (set max and first progress), 1 (progress), 2 (done, then install) and
 * -1 (failure). The fields filesize, downLoadFileSize, filename and savepath are written by the
 * worker and read on the handler's thread. install rebuilds savepath by the same rule as
 * downloadfile.
 */
package com.bribetor.emp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bribetor.emp.constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateManager{
	String apkurl = "";//文件下载url
	String savepath = "";//文件保存的路径
	private String sdcardDirectory = "";
	private String fileDir = "";

	int filesize;//文件大小
	int downLoadFileSize;//已下载数量
	String filename;
	Context context;
	ProgressDialog download;
	/**
	 * Must be constructed on a thread that has a Looper. The handler field is initialised before
	 * this body runs and binds to the constructing thread's Looper, and all dialog updates then
	 * run on that thread.
	 */
	public UpdateManager(Context context,String strApkUrl){
		try{
			this.context = context;
			apkurl = strApkUrl;
			showdownload();
			new Thread(){
				public void run(){
					downloadfile();
				}
			}.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void showdownload(){//显示下载对话框
		download = new ProgressDialog(context);
		download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		download.setTitle("正在下载");
		download.setMessage("请稍候");
		download.show();
	}
	

	public void sendmsg(int flag){
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	public void downloadfile(){
		try{
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 如果有SD卡
				sdcardDirectory = Environment.getExternalStorageDirectory().toString();
				fileDir = sdcardDirectory + "/emp/upd/";
				savepath = fileDir;
			} else {
				savepath = Environment.getDataDirectory()+
					"/data/com.bribetor.emp.activity/" + "empchild/";
			}

			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			// The name is a fixed prefix plus a millisecond timestamp, so repeated downloads write
			// to separate files.
			String apkname = String.format("crash-%s", df.format(new Date(System.currentTimeMillis())));
			this.filename = apkname+".apk";

			URL url = new URL(apkurl);
			URLConnection conn = url.openConnection();
			conn.connect();

			int count = 0;
			InputStream is = conn.getInputStream();
			this.filesize = conn.getContentLength(); //获取文件大小
			// A missing or zero Content-Length aborts the download, because the dialog's maximum
			// comes from it. The outer catch turns this into message -1.
			if(filesize<=0){
				throw new RuntimeException("无法获知文件大小 ");
			}

			if(is == null){
				throw new RuntimeException("stream is null");
			}

			new File(savepath).mkdirs();
			FileOutputStream fos = new FileOutputStream(savepath+filename);
			byte buf[] = new byte[1024];
			// Starts at 1 rather than 0, so the reported progress runs one byte ahead of the bytes
			// actually written.
			downLoadFileSize = 1;
			sendmsg(0);
			try{
			do{
				int numread = is.read(buf); //读取文件缓存
				// count climbs from 0 to 101, and the next read sends a progress message and
				// resets it. The dialog is therefore updated once every 102 reads, about 102 KB
				// when each buffer is full.
				if(count<=100){
					count++;
				}else{
					sendmsg(1);//更新进度条
					count = 0;
				}
				if(numread == -1){
					break;
				}
				fos.write(buf,0,numread);
				downLoadFileSize+=numread;
			} while(true);
			} finally{
				try{
					fos.close();
				} finally{
					is.close();
				}
			}

			sendmsg(2);//下载完成
			try{
				fos.close();
				is.close();
			} catch (Exception ex){
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		} catch(Exception e){
			e.printStackTrace();
			sendmsg(-1);
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Messages are ignored while the handler's thread is marked interrupted.
			if (!Thread.currentThread().isInterrupted()){
				switch(msg.what){
				case 0:
					download.setMax(filesize);
					download.setProgress(downLoadFileSize);
					break;
				case 1:
					download.setProgress(downLoadFileSize);
					break;
				case 2:
					Toast.makeText(context, "文件下载完成", Toast.LENGTH_LONG).show();
					download.dismiss(); //取消下载对话框显示
					install();          //安装文件
					// Success and failure both reset this shared AppConstants flag.
					AppConstants.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
					break;
				case -1:
					Toast.makeText(context, "error", Toast.LENGTH_LONG).show();
					download.dismiss();
					AppConstants.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	public void install(){//安装应用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 如果有SD卡
			sdcardDirectory = Environment.getExternalStorageDirectory().toString();
			fileDir = sdcardDirectory + "/emp/upd/";
			savepath = fileDir;
		} else {
			savepath = Environment.getDataDirectory()+
				"/data/com.bribetor.emp.activity/" + "empchild/";
		}

    	File file = new File(savepath+filename);
    	Intent intent = new Intent();
    	// NEW_TASK lets the start work when context is not an Activity. The file URI is typed as
    	// an Android package so that the installer handles it.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.setAction(Intent.ACTION_VIEW);
    	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    	context.startActivity(intent);
    }

}
