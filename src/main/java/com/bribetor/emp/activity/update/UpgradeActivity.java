/*
 * Presents a client upgrade prompt built from the version, description, download address and
 * upgrade type held in GlobalVariables. onCreate clears the app's default preferences, reads two
 * intent flags and picks a layout. initLayOut lets the user decline or hand the download to
 * V2UpdateService, while initLayOutNow hides both ways out and downloads here. On that path
 * doUpgrade checks free space, may request removal of one other installed package, and runs
 * download on a new thread. download streams the file to external storage, reports progress
 * through handler and calls install to open the system installer.
 */
package com.bribetor.emp.activity.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.AndroidHelper;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.V2SharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * @name UpgradeActivity
 * 
 * @description 客户端升级 
 */
public class UpgradeActivity extends BaseActivity {
	private TextView tvClose;//关闭
	private TextView tvTitle;//标题
	private TextView tvContent;//说明
	private ProgressBar progress;//进度条
	private Button btnOk;//确定
	private Button btnCannel;//取消
	private String download_url;
	private String fileDir;
	private String fileEx="";
	private String fileNa="";
	private String fileName = "";
	/**
	 * Set from the response's content length and grown per chunk on the download thread, then read
	 * by handler on the main thread to draw the progress bar.
	 */
	private int fileSize;
	private int downloadSize;
	/**
	 * True once an upgrade button is pressed; cleared on cancel or on a failed download.
	 */
	private boolean result;
	private boolean flagAuto;
	private boolean bGEIsExist = false;
	
	//提示更新的view是否显示的（系统更新设置）
	private CheckBox mShowViewBox; 
	private LinearLayout checkboxLiLayout;//checkbox布局
	private boolean checkboxShowFlag = false;//默认为隐藏
    @Override
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ww_sys_upgrade);
        CompleteQuit.getInstance().addActivity(this);
    	//点击其他空白区域不关闭窗口，API 10及以下没有此方法
    	String sdkVersion=Build.VERSION.SDK; 
		if(!StringHelper.isNotNullOrEmpty(sdkVersion)){
		    if(Integer.parseInt(sdkVersion)>10){
		    	 UpgradeActivity.this.setFinishOnTouchOutside(false);
		    }
		}
		tvClose = (TextView) findViewById(R.id.tvClose);
		mShowViewBox = (CheckBox)findViewById(R.id.dialog_cb);
		checkboxLiLayout = (LinearLayout)findViewById(R.id.checkbox_linear_id);
    	this.activity = this;
    	this.clearSharedpreference();
    	//读取启动参数
    	Intent intent = this.getIntent();
    	Bundle bundle = intent.getExtras();
    	// The intent must carry flagAuto as a Boolean; unboxing a missing extra throws.
    	this.flagAuto = (Boolean) bundle.getSerializable("flagAuto");
    	checkboxShowFlag = bundle.getBoolean("checkboxShowFlag"); 
    	/*
   	     * 关闭按钮
   	     */
   	    this.tvClose.setOnClickListener(new View.OnClickListener()
   	    {
   			@Override
   			public void onClick(View v)
   			{
   				finish();
   			}
   		});
   	    /*
		 * 是否显示checkbox按钮
		 */
		mShowViewBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking writes true under IS_SHOW in IS_SHOW_UPDATE_VIEW and closes the dialog
				// at once. Unchecking writes false and keeps it open.
				if(isChecked)//checkBox被点击，而且是已经选中的情况
				{
					try
					{
						V2SharedPreferences.putData(UpgradeActivity.this,"IS_SHOW_UPDATE_VIEW", "IS_SHOW", true);
						finish();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}else//checkbox取消选中
				{
					try
					{
						V2SharedPreferences.putData(UpgradeActivity.this,"IS_SHOW_UPDATE_VIEW", "IS_SHOW", false);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
			}
		});
    	
    	
		// With no address nothing can be downloaded, so the dialog closes. With one, an automatic
		// check always gets the optional layout. Otherwise type "1" gets the optional layout and
		// type "3" the forced one, and any other type leaves the buttons without listeners.
		if(null!=GlobalVariables.CLIENT_UPD_URL) {
			if(flagAuto) {
				initLayOut();
			} else {
				if(GlobalVariables.CLIENT_UPD_LX.equals("1")) {
					initLayOut();
				} else if(GlobalVariables.CLIENT_UPD_LX.equals("3")) {
					initLayOutNow();
				}
			}
		}else {
			MyLog.e("无效的升级地址!");
			finish();
		}
    }
    /**
	 * 清空系统组件保存的缓存数据
	 */
	private void clearSharedpreference(){
		// Clears every key in the app's default preferences, not only upgrade settings; commit
		// writes the change before returning.
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor edit = pre.edit();
		edit.clear();
		edit.commit();
	}
    
    /**
     * 强制更新
     */
    private void initLayOutNow(){
    	tvTitle = (TextView) findViewById(R.id.iv_title); 
		tvContent = (TextView) findViewById(R.id.iv_content); 
		progress = (ProgressBar) findViewById(R.id.pb_download);
		/*
		 * 去掉叉号
	     */
		this.tvClose.setVisibility(View.GONE);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCannel = (Button) findViewById(R.id.btn_cannel);
		// With the close text and cancel button hidden, Ok is the only control. Because
		// onBackPressed does not close the screen, the forced path only ends through the download
		// or by quitting the app.
		btnCannel.setVisibility(View.GONE);
		tvTitle.setText("发现新版本[V" + GlobalVariables.CLIENT_UPD_VER +"]"); 
		// Each "#" in the server description becomes a line break, so "Fix A#Fix B" shows on two
		// lines.
		String content = GlobalVariables.CLIENT_UPD_DESC.replace("#","\n");
		tvContent.setText(content+"\n"+"  尊敬的用户:感谢您对本产品的支持！");
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		checkboxLiLayout.setVisibility(View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				result = true;
				// Disabled after the first tap so a second tap cannot start another download
				// thread.
				btnOk.setClickable(false);
				doUpgrade();	
			}
		});
		btnCannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result = false;
				Intent intent = new Intent();
				intent.putExtra("resultTag", "true");
				setResult(RESULT_OK, intent);
				activity.finish();
			}
		});
    }
    
    private void initLayOut() {
        tvTitle = (TextView) findViewById(R.id.iv_title);
        tvContent = (TextView) findViewById(R.id.iv_content);
        progress = (ProgressBar) findViewById(R.id.pb_download);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnCannel = (Button) findViewById(R.id.btn_cannel);
        tvTitle.setText("发现新版本[V" + GlobalVariables.CLIENT_UPD_VER + "]");
        String content = GlobalVariables.CLIENT_UPD_DESC.replace("#", "\n");
        tvContent.setText(content + "\n" + "  尊敬的用户:感谢您对本产品的支持！");
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        if(!checkboxShowFlag){
            checkboxLiLayout.setVisibility(View.GONE);
        }  
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = true;
                btnOk.setClickable(false);
                // The optional path only starts V2UpdateService and closes. The in-activity
                // download and progress bar are used by the forced path alone.
                Intent it = new Intent(UpgradeActivity.this, V2UpdateService.class);
                startService(it);
                finish();
            }
        });
        btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = false;
                // Declining still reports RESULT_OK to the caller, with resultTag "true".
                Intent intent = new Intent();
                intent.putExtra("resultTag", "true");
                setResult(RESULT_OK, intent);
                activity.finish();
            }
        });
    }
    
    @Override
	public void onBackPressed() {
    	// super is never called, so back never closes this screen. For forced upgrades it quits
    	// every activity registered with CompleteQuit.
    	if(GlobalVariables.CLIENT_UPD_LX.equals("3")) {
    		CompleteQuit.getInstance().exit();
    	}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(result)
        	this.setResult(Activity.RESULT_OK);
        else
        	this.setResult(Activity.RESULT_CANCELED);
        CompleteQuit.getInstance().removeActivity(this);
    }
    

    /**
	 * 卸载操作
	 * @param packageName
	 */
	public void uninstallAPK(String packageName) {
		// ACTION_DELETE with a package: URI asks the system to show its uninstall prompt. The user
		// still has to confirm, and this call returns at once.
		Uri uri = Uri.parse("package:"+packageName); 
		Intent intent = new Intent(Intent.ACTION_DELETE,uri); 
		activity.startActivity(intent);	
		
	}
    /**
     * 执行升级操作
     */
    private void doUpgrade() {
    	
       	// The 20 MB floor is checked before anything else. Below it only a toast is shown and the
       	// dialog stays open.
       	List<PackageInfo> packs = getPackageManager().getInstalledPackages(0); 
    	if(getAvailaleSize()>=20) {
    		for(int i=0; i<packs.size(); i++) { 		
    			if(packs.get(i).packageName.equals("com.bribetor.empchild.activity")) {
    		    	bGEIsExist = true;
    			    break;
    			}
    	     }
    		// The uninstall prompt is only requested; the download below starts without waiting
    		// for it.
    		if(bGEIsExist) {
    			uninstallAPK("com.bribetor.empchild.activity");
    		};	
            String sdcardDirectory = Environment.getExternalStorageDirectory()
                    .toString();
            this.fileDir = sdcardDirectory + "/emp" + "/upd";
            this.download_url = GlobalVariables.CLIENT_UPD_URL;
            // The file name is the text after the last slash, so an address ending in
            // "/dl/app.apk" gives "app.apk".
            this.fileName = this.download_url.substring(
                    this.download_url.lastIndexOf("/") + 1, this.download_url.length());
            // 判断sdcard是否存在
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                // Network and file work run off the main thread. Any exception becomes a -1
                // message, so handler can show it and close the screen.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            download();
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendMsg(-1, e.getMessage());
                        }
                    }
                }.start();
            } else {
                Toast.makeText(this, "未测到SD卡,无法下载升级文件!", Toast.LENGTH_SHORT).show();
                this.finish();
            }
    	} else {
			showToast("亲~您的手机空间不足，请清理您的手机空间！", Toast.LENGTH_LONG);
    	}
        
    }
    
    /**
     * 获取SD卡剩余空间(M)
     */
    @Override
	public long getAvailaleSize() {
		//取得sdcard文件路径     
		File path = Environment.getExternalStorageDirectory();     
		// Free megabytes are available blocks times block size, reduced with integer division. For
		// example, 5000 blocks of 4096 bytes are 20,480,000 bytes, or 19 MB after truncation,
		// which is below the 20 MB floor used by doUpgrade and install.
		StatFs stat = new StatFs(path.getPath());
		//获取block的SIZE     
		long blockSize = stat.getBlockSize();   
		//获取BLOCK数量    
		long availableBlocks = stat.getAvailableBlocks();  
		//空闲容量.单位M      
		return (availableBlocks * blockSize)/1024/1024; 
	}
    /**
     * Created on the main thread, so progress and failure messages from the download thread update
     * views there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                Toast.makeText(activity,
                        "客户端更新失败:" + msg.obj.toString(), Toast.LENGTH_SHORT)
                        .show();
                // 下载失败
                result = false;
                activity.finish();
                break;
            // Code 0 has no break: after setting the maximum and showing the bar, it falls into
            // case 1 and sets the current progress too.
            case 0:
                progress.setMax(fileSize);
                progress.setVisibility(View.VISIBLE);
            case 1:
                progress.setProgress(downloadSize);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    private void download() throws Exception {
        URL url = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        // isNetworkUrl accepts only http and https addresses, so anything else fails before a
        // connection is opened.
        if (URLUtil.isNetworkUrl(GlobalVariables.CLIENT_UPD_URL) == false) {
            throw new Exception("客户端升级包地址错误!");
        } else {
            url = new URL(GlobalVariables.CLIENT_UPD_URL);
        }

		URLConnection  connection;  
		
		// Connect and read waits are limited to 6 and 8 seconds; a timeout throws and ends as a -1
		// message.
		connection = url.openConnection();
		 // 设置连接 Time out
        connection.setConnectTimeout(6*1000);
        // 设置  Time out
        connection.setReadTimeout(8*1000);
		try {
		inputStream = connection.getInputStream();
	     
	     if (inputStream == null) {
                throw new RuntimeException("文件流为空!");
            }
	     
	     // Splits the name at its last dot, so "app.apk" becomes "app" and "apk". A name with no
	     // dot makes substring throw, which the thread reports as a failure.
	     fileNa = fileName.substring(0, fileName.lastIndexOf("."));
	     fileEx = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
	     File file;  
	     
	     File dirFile = new File(fileDir);  
	     dirFile.mkdirs();
	     // createTempFile adds generated characters between prefix and suffix, so each download
	     // gets a new file and earlier files stay. A prefix shorter than three characters makes it
	     // throw.
	     file = File.createTempFile(fileNa, "."+fileEx, dirFile);  

	     fileSize = connection.getContentLength();  
	     
	     downloadSize = 0; 
    	 sendMsg(0, "");
	      fileOutputStream = new FileOutputStream(file);  
	      byte[] buf = new byte[128]; // 缓冲液  
	      while (true) {  
	                // Reads up to 128 bytes at a time and posts one progress message per chunk; -1
	                // marks the end of the stream.
	                int numread = inputStream.read(buf);  
	                if (numread == -1) {
	                    break;
	                }
	                   fileOutputStream.write(buf, 0, numread);
	                   downloadSize += numread;
	                   sendMsg(1, "");
	                   fileOutputStream.flush();
                }  
		  // Streams are closed before install hands the file to the installer, and the finally
		  // block closes them again on every path, including failures.
		  fileOutputStream.close();
		  inputStream.close();
		  install(file);
		} finally {
		  if (fileOutputStream != null) {
		      fileOutputStream.close();
		  }
		  if (inputStream != null) {
		      inputStream.close();
		  }
		}
    }
    
    private void install(File file) {
    	
       if(getAvailaleSize()<20) {
			showToast("亲~您的手机空间不足，请清理您的手机空间！", Toast.LENGTH_LONG);	
        } else {
            Intent intent = new Intent();
            // NEW_TASK lets the installer start in its own task. The MIME type comes from the file
            // name, so the extension decides which app opens it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = AndroidHelper.getMIMEType(this.fileName);
            intent.setDataAndType(Uri.fromFile(file), type);
            this.startActivity(intent);
        }
    }
    
	private void sendMsg(int flag, String info) {
        // Each call posts a new Message: flag becomes what and info becomes obj, which case -1
        // shows to the user.
        Message msg = new Message();
        msg.what = flag;
        msg.obj = info;
        this.handler.sendMessage(msg);
    }
	
	/*
	 * 统计页面
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpgradeActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}
	
   public void onPause() {
	   super.onPause();
       MobclickAgent.onPageEnd("UpgradeActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
       MobclickAgent.onPause(this);
    }
}
