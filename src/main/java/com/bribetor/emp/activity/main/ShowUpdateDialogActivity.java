/*
 * Shows an update dialog for the version, description and download URL passed as intent extras,
 * and lets the user ignore that version, cancel, or download it. A download first needs 40 MB free
 * on external storage and clears the download folder. It then streams the URL into a temp APK on a
 * worker thread. The worker and a main-thread Handler share the fileSize and downloadSize fields,
 * and the handler copies them into the progress bar. When the stream ends, the APK goes to the
 * system installer through an ACTION_VIEW intent and the dialog closes.
 */
package com.bribetor.emp.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.util.AndroidHelper;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ShowUpdateDialogActivity extends Activity
  implements View.OnClickListener
{
  private TextView tv_content;
  private ProgressBar progressbar;
  private Button btn_yes;
  private Button btn_cancel;
  private RadioButton ignore_uppdate_radio;
  /**
   * Byte length the server reports, set by the worker thread before message 0 and used as the
   * progress bar maximum; URLConnection gives -1 when no length is sent.
   */
  private int fileSize;
  private String newUpdateVersion;
  private String newUpdateDesc;
  private String newUpdateUrl;
  /**
   * Running count of bytes written, raised by the worker thread and read by the handler on the
   * main thread for each progress message.
   */
  private int downloadSize;
  private String fileDir;
  private TextView update_title_tv;
  String appName = "";

  /**
   * Last path segment of the download URL, used only to choose the MIME type at install time; the
   * bytes go to a temp file with a generated name.
   */
  private String fileName = "";

  @SuppressLint("NewApi")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EmpApplication.getInstance().addActivity(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    String sdkVersion = Build.VERSION.SDK;
    // The SDK string is parsed as an API level, and touches outside the dialog stop closing it
    // only above level 11.
    if ((StringHelper.isNotNullOrEmpty(sdkVersion)) && (Integer.parseInt(sdkVersion) > 11))
    {
      setFinishOnTouchOutside(false);
    }

    setContentView(R.layout.ww_update_dialog);
    Intent mIntent = getIntent();
    if (getIntent() != null){
      newUpdateVersion = mIntent.getStringExtra("newUpdateVersion");
      newUpdateDesc = mIntent.getStringExtra("newUpdateDesc");
      // The description marks line breaks with '#', so "a#b" shows as two lines.
      newUpdateDesc = newUpdateDesc.replace("#", "\n");

      newUpdateUrl = mIntent.getStringExtra("newUpdateUrl");
    } else {
      finish();
    }
    progressbar = ((ProgressBar)findViewById(R.id.progressbar));
    update_title_tv = ((TextView)findViewById(R.id.update_title_tv));
    update_title_tv.setText(getResources().getString(R.string.app_name) + "V" + 
      newUpdateVersion + "版本新特性");
    btn_yes = ((Button)findViewById(R.id.btn_yes));
    btn_cancel = ((Button)findViewById(R.id.btn_cancel));
    tv_content = ((TextView)findViewById(R.id.tv_content));
    tv_content.setText(newUpdateDesc + "\n" + 
      "  尊敬的用户:感谢您对本产品的支持！");

    ignore_uppdate_radio = ((RadioButton)findViewById(R.id.ignore_uppdate_radio));
    ignore_uppdate_radio.setOnClickListener(this);
    btn_yes.setOnClickListener(this);
    btn_cancel.setOnClickListener(this);
  }

  public void onClick(View v)
  {
    int id = v.getId();
    switch (id) {
    case R.id.ignore_uppdate_radio:
      // Stores this version under is_ignore_update_key in the is_ignore_update preferences, then
      // closes the dialog.
      PreferenceUtil.write(this, "is_ignore_update", 
        "is_ignore_update_key", this.newUpdateVersion);
      finish();
      break;
    case R.id.btn_yes:
      // Disabling the button stops a second tap from starting a parallel download; the failure
      // message makes it clickable again.
      btn_yes.setClickable(false);
      progressbar.setVisibility(View.VISIBLE);
      progressbar.setIndeterminate(false);

      downloadApk();
      break;
    case R.id.btn_cancel:
      finish();
      break;
    }
  }

  private void downloadApk()
  {
    // getAvailaleSize reports whole megabytes, so this needs at least 40 MB free on external
    // storage.
    if (getAvailaleSize() < 40L) {
      Toast.makeText(this, "您的手机空间不足，请清理您的手机空间", Toast.LENGTH_LONG).show();
    } else {
      FileUtils.getSaveFolder("/emp/emp_download/");

      // Empties the download folder so files from earlier attempts do not pile up.
      FileUtils.deletaAllFile(FileUtils.getSaveFolder("/emp/emp_download/"));
      String sdcardDirectory = Environment.getExternalStorageDirectory().toString();
      fileDir = (sdcardDirectory + "/emp/emp_download");

      // Takes everything after the last slash, so a URL ending in /files/app.apk gives app.apk.
      fileName = newUpdateUrl.substring(newUpdateUrl.lastIndexOf("/") + 1, 
        newUpdateUrl.length());
      boolean sdCardExist = Environment.getExternalStorageState()
        .equals(Environment.MEDIA_MOUNTED);
      if (sdCardExist) {
        // Network I/O runs on this worker thread; any exception there, including a timeout,
        // reaches the UI as message 2.
        new Thread()
        {
          public void run() {
            try {
              ShowUpdateDialogActivity.this.download();
            } catch (Exception e) {
              ShowUpdateDialogActivity.this.sendMsg(2, "");
              e.printStackTrace();
            }
          }
        }
        .start();
      } else {
        Toast.makeText(this, "未检测到SD卡,无法下载文件", Toast.LENGTH_LONG).show();
        finish();
      }
    }
  }

  public long getAvailaleSize() {
    File path = Environment.getExternalStorageDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = stat.getBlockSize();
    long availableBlocks = stat.getAvailableBlocks();
    // Free blocks times block size gives bytes, then the result is cut down to whole megabytes;
    // 25600 blocks of 4096 bytes is 104857600 bytes, which gives 100.
    return availableBlocks * blockSize / 1024L / 1024L;
  }

  private void download() throws Exception {
    URL url = new URL(newUpdateUrl);
    URLConnection connection = url.openConnection();
    // Gives up after 6 seconds without a connection or 8 seconds without data, and either case
    // throws to the worker's catch.
    connection.setConnectTimeout(6000);
    connection.setReadTimeout(8000);

    InputStream input = connection.getInputStream();
    if (input == null) {
      throw new RuntimeException("文件流为空!");
    }

    File filesDir = new File(fileDir);
    filesDir.mkdirs();

    File myTempFile = File.createTempFile("yxt", ".apk", filesDir);
    int numread = 0;
    fileSize = connection.getContentLength();
    downloadSize = 0;
    // This message must follow the fileSize assignment so the handler sizes the progress bar
    // before any progress arrives.
    sendMsg(0, "");

    FileOutputStream fos = new FileOutputStream(myTempFile);
    // Each 128-byte chunk posts one progress message, so downloadSize reaches the handler in small
    // steps.
    byte[] buf = new byte[128];
    while ((numread = input.read(buf)) != -1) {
      fos.write(buf, 0, numread);
      downloadSize += numread;

      sendMsg(1, "");
      fos.flush();
    }
    fos.close();
    input.close();

    // The installer starts only after both streams are closed, so it reads the complete file.
    install(myTempFile);
    finish();
  }

  private void sendMsg(int flag, String info)
  {
    Message msg = new Message();
    msg.what = flag;
    msg.obj = info;
    handler.sendMessage(msg);
  }

  // 0: download started, 1: progress update, 2: download failed
  private Handler handler = new Handler()
  {
    // The handler was created with the activity, so it runs on the main thread, and the worker's
    // counters reach the views only through here.
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what) {
      case 1:
        progressbar.setProgress(downloadSize);

        break;
      case 0:
        progressbar.setMax(fileSize);

        progressbar.setVisibility(View.VISIBLE);

        break;
      case 2:
        // Reverses the tap handling in onClick so the user can try again.
        btn_yes.setClickable(true);
        progressbar.setVisibility(View.GONE);
        Toast.makeText(ShowUpdateDialogActivity.this, 
          "文件下载失败，请重试", Toast.LENGTH_LONG).show();
      }
    }
  };

  private void install(File apkFile)
  {
    // Checks the 40 MB limit again after the download; if space has run out, only the toast shows
    // and no installer starts.
    if (getAvailaleSize() < 40L) {
      Toast.makeText(this, "您的手机空间不足，请清理您的手机空间", Toast.LENGTH_LONG).show();
    } else {
      Intent intent = new Intent();

      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      intent.setAction(Intent.ACTION_VIEW);

      String type = AndroidHelper.getMIMEType(fileName);

      // The MIME type comes from the URL's file name, while the Uri points at the temp file.
      intent.setDataAndType(Uri.fromFile(apkFile), type);

      startActivity(intent);
    }
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * The empty body ignores the back key, so the dialog closes only through its buttons or after a
   * download.
   */
  public void onBackPressed()
  {
  }
}
