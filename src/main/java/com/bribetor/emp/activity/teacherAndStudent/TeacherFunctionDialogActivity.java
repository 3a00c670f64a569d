/*
 * Shows a dialog for one attachment, taken from the launching intent, with buttons to open,
 * download or share it. Opening uses a copy already on external storage, or else starts a
 * download. The download runs on a worker thread and reports progress to the UI thread through the
 * handler. The worker thread writes fileSize, downloadSize and openFlag, and the handler reads
 * them. When openFlag is true, a finished download opens the file.
 */
package com.bribetor.emp.activity.teacherAndStudent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonReadProperties;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.VideoClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TeacherFunctionDialogActivity extends Activity {
	String appName = "";
	private ImageView openfile;
	private ImageView downloadfile;
	private ImageView share;

	private TextView title;
	private ProgressBar progressbar;
	private Context context;
	private VideoClient operClient;

	private String fileid;
	private String filepath;
	private String titleName;
	private String fileEx = "";// 文件后缀
	private String fileNa = "";
	private String fileName = "";// 文件名
	private Boolean openFlag = false;// 打开文件标志

	private int fileSize;// 文件大小
	private int downloadSize;// 已下载文件大小

	private String fileDir;// 加载文件所在路径
	private String fileAttachName;// 文件的名称

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initIntentValue must run before initView, because initView shows titleName and gives
		// fileid to each click listener.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ww_teacher_download_dialog);
		context = this;

		operClient = new VideoClient();

		initIntentValue();

		initView();
	}

	/**
	 * 获得控件
	 */
	private void initView() {

		title = (TextView) findViewById(R.id.title);
		openfile = (ImageView) findViewById(R.id.openfile);
		downloadfile = (ImageView) findViewById(R.id.downloadfile);
		share = (ImageView) findViewById(R.id.share);

		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		title.setText(titleName);

		openfile.setOnClickListener(new btnOnclick(context, fileid));
		downloadfile.setOnClickListener(new btnOnclick(context, fileid));
		share.setOnClickListener(new btnOnclick(context, fileid));
	}

	/**
	 * 获取传入值
	 */
	private void initIntentValue() {
		// 获取intent
		Intent intent = this.getIntent();

		// 获取fileid、filepath、title、fileEx和fileAttachName
		fileid = intent.getStringExtra("fileid");
		filepath = intent.getStringExtra("filepath");
		titleName = intent.getStringExtra("title");
		fileEx = intent.getStringExtra("fileEx");
		fileAttachName = intent.getStringExtra("fileName");
		fileAttachName = StringUtils.StringTrimBlank(fileAttachName);

	}

	/**
	 * 分享
	 */
	private void share(String path, String contect) {
		// Sends the share request as a broadcast with this action, not as an activity start.
		Intent successPublish = new Intent("com.cytalix.emp.share_action");
		successPublish.putExtra(
				"shareTitle",
				getResources().getString(R.string.app_name) + "分享");
		successPublish.putExtra("shareTitleUrl", "http://www.portal.example");
		// If the properties read throws, the exception is only printed, and the comment, type and
		// SMS extras are still added and broadcast.
		try {
			successPublish
					.putExtra(
							"shareContent", AppConstants.APP_SHARE_CONTENT
									+ CommonReadProperties
											.readLocalAssetsProperties(this,
													"app_config.properties",
													"short_url"));
			successPublish.putExtra("shareImagePath", "");
			successPublish.putExtra("shareUrl", CommonReadProperties
					.readLocalAssetsProperties(this, "app_config.properties",
							"short_url"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		successPublish.putExtra("shareComment", "小伙伴们，快来下载"
				+ getResources().getString(R.string.app_name) + "吧，精品学习资源任你拿~");
		successPublish.putExtra("shareType", "1");
		successPublish.putExtra("isShowSms", "0");
		sendBroadcast(successPublish);

		return;
	}

	/**
	 * 下载附件
	 */
	private void downloadfile() {
		// 校验可用空间是否小于20M
		if (getAvailaleSize() < 20) {
			Toast.makeText(context, "亲~您的手机空间不足，请清理您的手机空间！",
					Toast.LENGTH_SHORT).show();
			downloadfile.setClickable(true);
			progressbar.setVisibility(View.GONE);
			return;
		}
		// fileDir is relative here, and download prepends the external storage path. No separator
		// goes before fileid, so fileid "42" gives "/emp/attachments42". This also replaces the
		// absolute fileDir set by openFile.
		fileDir = "/emp/attachments" + fileid;
		fileName = fileAttachName;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			new Thread() {
				public void run() {
					try {
						download();
					} catch (Exception e) {
						// Sets openFlag, then sends message 3, and the handler clears openFlag
						// again.
						openFlag = true;
						e.printStackTrace();
						final String message = e.getMessage();
						// Toast 只能在主线程显示
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(TeacherFunctionDialogActivity.this,
										message, Toast.LENGTH_LONG).show();
							}
						});
						sendMsg(3, "");
					}
				}
			}.start();
		} else {
			Toast.makeText(context, "未检测到SD卡,无法下载文件!", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	/**
	 * 打开文件
	 */
	public void openFile() {
		// 判断SD卡中是否有下载的文件
		String sdcardDirectory = Environment.getExternalStorageDirectory()
				.toString();
		// Must build the same path as download's target file, or a downloaded file would never be
		// found here.
		fileDir = sdcardDirectory + "/emp/attachments" + fileid;
		fileName = fileAttachName;
		File localFile = new File(fileDir + "/" + fileName + "." + fileEx);

		if (localFile.exists()) {
			try {
				FileOpenHelper fo = FileOpenHelper.getInstance();
				Intent openIntent = fo.open(fileEx,
						localFile.getAbsolutePath());
				
				if (null == openIntent){
					Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
				}else{
					context.startActivity(openIntent);					
				}
			} catch (Exception e) {
				Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
			} 
		} else {
			// Missing locally: the caller has already set openFlag, so message 2 opens the file
			// once this download finishes.
			downloadfile.setClickable(false);
			progressbar.setVisibility(View.VISIBLE);
			progressbar.setIndeterminate(false);
			downloadfile();
		}
	}

	/**
	 * 下载文件
	 * 
	 * @throws Exception
	 */
	private void download() throws Exception {

		File baseDir = new File(Environment.getExternalStorageDirectory(),
				"emp");
		File targetFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + fileDir + "/" + fileName + "." + fileEx);
		// Refuses a target that resolves outside the "emp" folder. For example, a fileid
		// "/../../x" gives "emp/attachments/../../x/..." which resolves to a sibling of "emp", so
		// an IOException is thrown before any network access.
		if (!isInsideDirectory(baseDir, targetFile)) {
			throw new IOException("文件路径无效!");
		}

		URL url = new URL(filepath);

		URLConnection connection = url.openConnection();
		// 设置连接时间为6s
		connection.setConnectTimeout(6000);
		// 设置读取数据时间为8s
		connection.setReadTimeout(8000);
		InputStream inputStream = connection.getInputStream();
		if (inputStream == null) {
			throw new RuntimeException("文件流为空!");
		}
		try {
		fileNa = fileName;
		// The content length goes to the handler as the progress bar maximum, so the bar is only
		// as accurate as the server's reported length.
		fileSize = connection.getContentLength();// 获取文件大小
		downloadSize = 0;// 已下载文件大小
		sendMsg(0, "");

		FileOutputStream fileOutputStream = new FileOutputStream(FileUtils
				.getSaveFile(fileDir, fileNa + "." + fileEx));
		try {
			// Each 128-byte read sends its own progress message, so the UI thread gets one message
			// per chunk.
			byte[] buffer = new byte[128];
			int numread = 0;
			while ((numread = inputStream.read(buffer)) != -1) {
				// 写入文件
				fileOutputStream.write(buffer, 0, numread);

				downloadSize += numread;// 已下载文件大小
				sendMsg(1, "");
				fileOutputStream.flush();
			}
		} finally {
			fileOutputStream.close();
		}
		} finally {
			inputStream.close();
		}
		// Sent only after both streams are closed, so a file opened by the handler is complete.
		sendMsg(2, "");
	}

	/**
	 * 判断目标文件是否位于指定目录之内
	 */
	private static boolean isInsideDirectory(File baseDir, File target)
			throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Appending the separator stops a sibling such as "emp2" from matching "emp" by prefix. It
		// also rejects the base directory itself.
		return targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * 处理下载进度消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// onDestroy nulls the views, so progress messages that arrive after the activity is
			// destroyed are dropped here.
			if (downloadfile == null) {
				return;
			}
			switch (msg.what) {
			// There is no break, so the start message also sets the progress to downloadSize,
			// which is 0 at that point.
			case 0:
				progressbar.setMax(fileSize);// 设置进度条最大值
				progressbar.setVisibility(View.VISIBLE);
			case 1:
				progressbar.setProgress(downloadSize);// 设置进度条当前值
				break;
			case 2:
				Toast.makeText(context, "文件下载完毕了哦~", Toast.LENGTH_SHORT)
						.show();
				// 设置下载按钮状态
				downloadfile.setClickable(true);
				// Only an open click leaves openFlag true, so a plain download finishes without
				// opening the file.
				if (openFlag) {
					openfileFun();
				}
				openFlag = false;
				break;
			case 3:
				Toast.makeText(context, "亲，此文件不存在，请联系客服处理~",
						Toast.LENGTH_SHORT).show();
				downloadfile.setClickable(true);
				progressbar.setVisibility(View.GONE);
				openFlag = false;
				break;
			}
		}
	};

	/**
	 * 发送消息到消息处理对象
	 */
	private void sendMsg(int flag, String info) {
		// The handler switches on what alone: 0 is start, 1 is progress, 2 is done and 3 is
		// failure.
		Message msg = new Message();
		msg.what = flag;
		msg.obj = info;
		handler.sendMessage(msg);
	}

	/**
	 * 获得当前可用空间大小
	 * 
	 * @return
	 */
	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Integer division truncates to whole MB. For example, 10,000 blocks of 4096 bytes is
		// 40,960,000 bytes, which gives 39.
		return (availableBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * 打开文件
	 */
	protected void openfileFun() {
		// 判断SD卡中是否有下载的文件
		String sdcardDirectory = Environment.getExternalStorageDirectory()
				.toString();
		fileDir = sdcardDirectory + "/emp/attachments" + fileid;
		fileName = fileAttachName;

		File localFile = new File(fileDir + "/" + fileName + "." + fileEx);

		if (localFile.exists()) {

			FileOpenHelper fo = FileOpenHelper.getInstance();

			try {
				Intent openIntent = fo.open(fileEx, localFile.getAbsolutePath());
				if (null == openIntent){
					Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
				}else{
					context.startActivity(openIntent);
				}
			} catch (Exception e) {
				Toast.makeText(context, "亲~你尚未安装任何查看文档查看软件！", Toast.LENGTH_LONG).show();
				
			}
		}
	}

	/**
	 * A single listener class serves all three buttons, and it picks the action by the clicked
	 * view's id.
	 */
	class btnOnclick implements View.OnClickListener {
		String fileid;

		Context mContext;

		public btnOnclick(Context mContext, String fileid) {
			this.mContext = mContext;
			this.fileid = fileid;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.openfile:
				if (!FileUtils.checkSDcard()) {
					Toast.makeText(context, "请安装SD卡", Toast.LENGTH_LONG).show();
					return;
				}
				// Set before openFile, so that if a download is needed, message 2 opens the
				// result.
				openFlag = true;
				// 写入日志
				operClient.insertServiceLog(CurrentUserInfo.getInstance()
						.getName(context), CurrentUserInfo.getInstance()
						.getAccount(context), CurrentUserInfo.getInstance()
						.getProvinceCode(context), fileAttachName, fileid, "1",
						"");
				openFile();
				break;
			case R.id.downloadfile:
				if (!FileUtils.checkSDcard()) {
					Toast.makeText(context, "请安装SD卡", Toast.LENGTH_LONG).show();
					return;
				}
				// Disabled until message 2 or 3, or until downloadfile rejects the request for low
				// space.
				downloadfile.setClickable(false);
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setIndeterminate(false);
				// A download click clears openFlag, so the completed file is not opened
				// automatically.
				openFlag = false;
				// 写入日志
				operClient.insertServiceLog(CurrentUserInfo.getInstance()
						.getName(context), CurrentUserInfo.getInstance()
						.getAccount(context), CurrentUserInfo.getInstance()
						.getProvinceCode(context), fileAttachName, fileid, "2",
						"");
				downloadfile();
				break;
			case R.id.share:
				openFlag = false;
				share("", "");
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing downloadfile here is what makes the handler ignore later messages from a
		// download still running.
		title = null;
		openfile = null;
		downloadfile = null;
		share = null;

		setContentView(R.layout.ww_view_null);
		
		super.onDestroy();
	}
}
