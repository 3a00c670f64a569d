/*
 * Downloads one file in the background from an HTTP URL into AppConstant.MP3_SAVE, keeping the
 * URL's last path segment as the file name. startDownload launches a new Download task on each
 * call. The task's doInBackground checks the response and skips the transfer when a file of the
 * same length already exists. Otherwise it rewrites the file from offset zero and returns 0 on
 * success or 2 on failure. When the task ends, onPostExecute fires the "parse_answer" event with
 * argument 0 whatever the status was.
 */
package com.telbevio.emp.download;

import android.content.Context;
import android.os.AsyncTask;

import com.telbevio.emp.AppConstant;
import com.telbevio.emp.utils.ApnUtils;
import com.telbevio.emp.utils.L;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;

import org.zaltefen.event.TEvent;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFile {
	private final static int DOWNLOAD_STATUS_FINISHED = 0x0;
	private final static int DOWNLOAD_STATUS_FAILED = 0x2;
	private Context mContext;
	public DownloadFile(Context context){
		mContext = context;
	}
	
	public void startDownload(String url){
		new Download().execute(url);
	}
	
	private class Download extends AsyncTask<String, Void, Integer>{
		private String url = null;
		
		@Override
		protected Integer doInBackground(String... params) {
			url = params[0];
			int status = DOWNLOAD_STATUS_FINISHED;
			DefaultHttpClient httpClient = null;
			RandomAccessFile raf = null;
			BufferedInputStream bis = null;
			
			String fileSavePath = AppConstant.MP3_SAVE + url.substring(url.lastIndexOf("/"),url.length());
			
			L.v("file>>" + fileSavePath);
			
			File saveDir = new File(fileSavePath).getParentFile();
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			
			File destinationFile = new File(fileSavePath);
			try {
				// GET方法请求
				// get url
				HttpGet httpGet = new HttpGet(url);
				// get client
				httpClient = ApnUtils.createHttpClient(mContext.getApplicationContext());
				//发送请求/接收反馈
				HttpResponse response = httpClient
						.execute(httpGet);
				//返回状态码 200=ok 404=not found
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					// get ContentType,if text/html ,that means fault.
					Header firstHeader = response.getFirstHeader("Content-Type");
					if (firstHeader != null
							&& firstHeader.getValue().contains("text/html")) {
						// Returning here still runs the finally block, which shuts down the
						// client's connection manager.
						return DOWNLOAD_STATUS_FAILED;
					}
				} else {
					// Any code other than 200 becomes an exception, so the catch below sets the
					// failed status.
					throw new Exception("faied in request code : "+ statusCode);
				}
				//数据实体
				HttpEntity entity = response.getEntity();
				//数据长度
				long totalSize = entity.getContentLength();

				//判断是否需要重新下载文件
				if (!destinationFile.exists()) {
					if (!destinationFile.createNewFile()) {
						return DOWNLOAD_STATUS_FAILED;
					}
				} else {
					// getContentLength returns -1 when the length is unknown, so an existing file
					// never matches then and is deleted and fetched again.
					if (destinationFile.length() == totalSize) {
						return DOWNLOAD_STATUS_FINISHED;
					}else{
						//处理下载失败问题 由此位置 删 除 文 件
						destinationFile.delete();
						destinationFile.createNewFile();
					}
				}
				// Mode "rwd" writes each change to the file's content synchronously to the storage
				// device.
				raf = new RandomAccessFile(fileSavePath, "rwd");
				long alreadyDownloadSize = 0;
				//设定下载位置
				raf.seek(alreadyDownloadSize);
				byte[] buffer = new byte[4096];
				//获取文件输入流
				bis = new BufferedInputStream(entity.getContent());
				bis.mark(0);
				
				int readLength = 0;
				// Copies the body in chunks of up to 4096 bytes until read returns -1 at end of
				// stream.
				while ((readLength = bis.read(buffer)) != -1) {
					raf.write(buffer, 0, readLength);
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = DOWNLOAD_STATUS_FAILED;
			} finally {
				try {
					if (bis != null)
						bis.close();
					if (raf != null)
						raf.close();
					if (httpClient != null)
						httpClient.getConnectionManager().shutdown();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}

			return status;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			//发送广播
			TEvent.trigger("parse_answer", new Object[] {0});
		}
	}
}
