/*
 * Shows a chosen local photo full-screen, lets the user add a description and pick personal and/or
 * class album targets, then uploads it as a multipart form on a background thread. onCreate
 * decodes the image named by the "path" extra and starts a MyAsy worker, which either queries
 * class-manager status (non-parents) or briefly waits (parents), then messages the handler.
 * Tapping upload starts another MyAsy that may downsample and re-encode the image, builds form
 * fields from global session values and the checkbox flags, uploads, and reports to the handler.
 * The handler dismisses the loading dialog and shows a toast, closing the screen on success.
 */
package com.bribetor.emp.activity.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.UpLoadFile;
import com.bribetor.emp.service.EqualactivitiesClient;
import com.bribetor.emp.service.UserClient;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.view.ProgressDialogView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2PhotoViewActivity extends BaseActivity {
	 
	/**
	 * These codes both select the MyAsy task and serve as handler message codes; UPLOAD_SUCCESS is
	 * the upload task code as well as its success message.
	 */
	private final static int CLASS_MANAGER = 100;
	private final static int UPLOAD_SUCCESS = 110;
	private final static int STUDENT_LOAD = 120;
	private final static int UPLOAD_FAILED = 80;
	private final static int SELECT_ALBUM_TYPE = 90;
	private UserClient uclient;
	private EqualactivitiesClient client;
	private ImageView iv;
	private String usname;
	private EditText descriptionTxt;// 描述信息编辑框
	private String strDescription;// 描述信息
	private Bitmap mBitQQ2;
	private LinearLayout layout;

	File photoFile;// 这是图片文件
	private String path;// 这是图片的本地地址
	Matrix mMatrix;
	int rotate = 0;
	int Bitwidth1 = 0;
	int Bitheight1 = 0;
	List<Map<String, Object>> temp;
	private Bitmap bitmap;// 在内存中解析的图片
	/**
	 * Holds the personal and class album checkboxes; the listener tells them apart by their label
	 * text, not by position here.
	 */
	private ArrayList<CheckBox> cbs = new ArrayList<CheckBox>();
	private Boolean isClassManage = false;
	/**
	 * Both flags start true, so with no toggling getphotoType returns "3".
	 */
	private Boolean personcheck = true;//个人相册勾选状态
	private Boolean classcheck = true;//班级相册勾选状态
	private String photobiz  = "1";

	/**
	 * Set by the upload-config checkbox; when true the original file is sent unchanged, otherwise
	 * the worker uploads a downsampled JPEG copy.
	 */
	private boolean isFullUpLoad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.ww_v2photoview);
		CompleteQuit.getInstance().addActivity(this);
		
		setMyTitle("照片上传");
		activity = this;
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) { 
			usname = GlobalVariables.USER_ACCOUNT; 
		} else {
			usname = GlobalVariables.USER_ACCOUNT;
		}
		descriptionTxt = (EditText) findViewById(R.id.descriptionTxt);// 描述信息编辑框
		iv = (ImageView) findViewById(R.id.photoView);// 图片显示区
		layout = (LinearLayout) findViewById(R.id.classmanager);
		
		// The starting intent must carry extras with a "path" string, since getString is called on
		// the bundle directly.
		Bundle bundle = getIntent().getExtras();
		path = bundle.getString("path");
		// A decode failure is only logged and leaves the view empty; the upload still works from
		// path.
		try { 
			bitmap = ImageHelper.getMyCropImage2(this, path);
			iv.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mMatrix = new Matrix();
		uclient = new UserClient();
		client = new EqualactivitiesClient();
		cbs.add((CheckBox)findViewById(R.id.checkpersonal));
		cbs.add((CheckBox)findViewById(R.id.checkclasses));
		for(CheckBox cb : cbs){
			cb.setOnCheckedChangeListener(listener);
		}
		CheckBox cb_upload_config = (CheckBox)findViewById(R.id.cb_upload_config);
		cb_upload_config.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isFullUpLoad = isChecked;
			}
		});
		
		// Only a CLASS_MANAGER reply makes the classmanager layout visible; the STUDENT_LOAD reply
		// just closes the loading dialog.
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			ProgressDialogView.createLoadingDialog(this, "页面加载中！");
			new Thread(new MyAsy(STUDENT_LOAD)).start();
		} else {
			ProgressDialogView.createLoadingDialog(this, "页面加载中！");
			new Thread(new MyAsy(CLASS_MANAGER)).start();
		}
	}

	// 勾选监听器
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			CheckBox cb = (CheckBox) buttonView;
			// Flags change only for checkboxes whose trimmed text matches one of the two labels
			// exactly, so renaming a label in the layout stops its flag from updating.
			if(cb.getText().toString().trim().equals("个人相册")
					&& isChecked){
				personcheck = true;
			}else if(cb.getText().toString().trim().equals("个人相册")
					&& !isChecked){
				personcheck = false;
			}else if(cb.getText().toString().trim().equals("班级相册")
					&& isChecked){
				classcheck = true;
			}else if(cb.getText().toString().trim().equals("班级相册")
					&& !isChecked){
				classcheck = false;
			}
		}
	};

	/**
	 * Maps the two flags to a code: both checked gives "3", personal only "1", class only "2",
	 * neither "0".
	 */
	public String getphotoType(){
		String photoType = "0";
		if(personcheck && classcheck){
			photoType = "3";
		}else if(personcheck && !classcheck){
			photoType = "1";
		}else if(!personcheck && classcheck){
			photoType = "2";
		}else if(!personcheck && !classcheck){
			photoType = "0";
		}
		return photoType;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed before the switch, so every message, including codes with no
			// case, closes it.
			ProgressDialogView.disLoadingDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case CLASS_MANAGER:
				layout.setVisibility(View.VISIBLE);
				break;

			case SELECT_ALBUM_TYPE:
				showToast("亲，请选择相册类型(个人相册或班级相册)...", Toast.LENGTH_LONG);
				break;

			case UPLOAD_SUCCESS:
				showToast("上传成功!", Toast.LENGTH_LONG);
				// Only success finishes the screen, leaving it open for another try after a
				// failure.
				V2PhotoViewActivity.this.finish();
				break;

			case UPLOAD_FAILED:
				Toast.makeText(V2PhotoViewActivity.this, "上传失败,请检查您的网络！", Toast.LENGTH_LONG).show();
				break;
			}

		};

	};

	// 回收图片所占的内存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory, and nulling the field keeps anything later from
		// touching the recycled bitmap.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		try {
			cbs = null;
			client = null;
			CompleteQuit.getInstance().removeActivity(this);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Decodes bounds only first, then decodes pixels with inSampleSize set to the longer side
	 * divided by 500. For example, 3000x2000 gives 6; the decoder may round this down to a power
	 * of two (4), giving 750x500. Returns null if decoding throws.
	 */
	private Bitmap getCompressedBitmap(String path) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inJustDecodeBounds = true;// 设置为true,先加载图片的边框
			BitmapFactory.decodeFile(path, options);// 执行上面代码，加载边框，获取图片的高度和宽度
			int mHeight = options.outHeight;
			int mWidth = options.outWidth;
			// 设置缩放比例,就是控制缩放比例至500*500
			int scale = 1;
			if (mHeight >= mWidth) {
				scale = mHeight / 500;
			} else {
				scale = mWidth / 500;
			}

			// Images under 500 px on their longer side give 0, which is raised to 1 so they decode
			// at full size.
			if (scale == 0) {
				scale = 1;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}
	/**
	 * Writes the bitmap as a quality-20 JPEG; returns false for a null bitmap, a path that cannot
	 * be opened, a failed compress, or a failed close.
	 */
	private boolean saveBitmap2file(Bitmap bmp, String newPath){
		if(bmp == null)return false;
		boolean saved = true;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;  
		int quality = 20;
		OutputStream stream = null;  
		try {
			stream = new FileOutputStream(newPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}   
		try {
			// Closing in finally releases the file even if compress throws; that exception then
			// goes to the caller's catch.
			saved = bmp.compress(format, quality, stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				saved = false;
			}
		}
		return saved;
	}
	
	// 上传图片按钮触发的事件
	public void saveandfx(View view) {
		// The handler dismisses this dialog when the worker reports a result.
		ProgressDialogView.createLoadingDialog(this, "文件上传中。");
		// The description is read here on the UI thread because the worker builds the form from
		// strDescription.
		strDescription = descriptionTxt.getText().toString();// 获取图片描述信息
		try { 
			// Errors during the upload itself reach the handler as UPLOAD_FAILED from inside the
			// worker, not this catch.
			new Thread(new MyAsy(UPLOAD_SUCCESS,path)).start();

		} catch (Exception e) {
			showToast("图片上传失败，请稍候再试", Toast.LENGTH_LONG);
			e.printStackTrace();
			Log.e("PhotoResultActivity", e.toString());
		}
	}

	/**
	 * 取消
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * Runs one task chosen by biz; path is set only by the upload constructor.
	 */
	public final class MyAsy implements Runnable {
		int biz = 0;
		String path;
		public MyAsy(int biz) {
			this.biz = biz;
		}
		public MyAsy(int biz,String path) {
			this.biz = biz;
			this.path = path;
		}
		@Override
		public void run() {
			try {
				if (biz == CLASS_MANAGER) {
					// Keeps the returned rows in temp, then tells the handler to reveal the album
					// chooser.
					resInfo = uclient.getIsClassManager();
					temp = resInfo.getResListMap();
					handler.sendMessage(handler.obtainMessage(CLASS_MANAGER));
				} else if (biz == STUDENT_LOAD) {
					Thread.currentThread();
					// Parents skip the server query; the short pause comes before a message that
					// only closes the loading dialog.
					Thread.sleep(500);
					handler.sendMessage(handler.obtainMessage(STUDENT_LOAD));
				} else if (biz == UPLOAD_SUCCESS) {
					String localPath = this.path;
					File fimg = new File(localPath);
					if(!fimg.exists()){
						MyLog.i("相册上传的文件不存在." + localPath);
						handler.sendMessage(handler.obtainMessage(UPLOAD_FAILED));
						return;
					}
					if(!isFullUpLoad){//不是高清上传,需要压缩
						// The name keeps its leading slash, e.g. "/a/b/p.jpg" gives "/p.jpg", so
						// the copy lands in the image directory with the same file name.
						String name = localPath.substring(localPath.lastIndexOf("/"));
						String newPath = FileHelper.getImageDir().getAbsolutePath() + "/" + name;
						Bitmap bmp = getCompressedBitmap(localPath);//获取压缩后的图片
						boolean isSucess = saveBitmap2file(bmp, newPath);//输出到本地
						if(!isSucess){
							handler.sendMessage(handler.obtainMessage(UPLOAD_FAILED));
							return ;
						}
						localPath = newPath;
					}
					// The flags are read at send time, so the checkbox state at that moment
					// decides the album code.
					photobiz = getphotoType();
					photoFile = new File(localPath);
					Map<String, String> text = new HashMap<String, String>();
					text.put("areaCode", GlobalVariables.PROVINCE_CODE);
					text.put("title", strDescription);
					text.put("roleId", GlobalVariables.userInfo.getRoleId());
					text.put("isPublic", "1");
					text.put("photoType", photobiz);
					text.put("type", "1");
					// Parents attach the photo to the student code and others to the class code;
					// userId is the same in both branches.
					if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
						text.put("bizId", GlobalVariables.STUDENT_CODE);
						text.put("userId", GlobalVariables.USER_ID);
					} else {
						text.put("bizId", GlobalVariables.CLASS_CODE);
						text.put("userId", GlobalVariables.USER_ID);
					}
					String requestURL = "http://203.0.113.10:7009/yxt_mobile/photo/sendPhoto";
					// The remote file name is the current time in milliseconds plus ".jpg",
					// independent of the local name.
					UpLoadFile.uploadForm(text, "uploadFile", photoFile, System.currentTimeMillis()+".jpg", requestURL, "image/jpeg");

					// Success is signalled once uploadForm returns without throwing; any exception
					// goes to the catch below.
					handler.sendMessage(handler.obtainMessage(UPLOAD_SUCCESS));
				}
			} catch (Exception e) {
				// Besides dismissing the dialog here on the worker thread, the UPLOAD_FAILED
				// message dismisses it again in the handler.
				ProgressDialogView.disLoadingDialog();
				handler.sendMessage(handler.obtainMessage(UPLOAD_FAILED));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pairs an album id with a display name; toString returns only the name, so that is what shows
	 * wherever the object is rendered as text.
	 */
	private class PhotoAlbum {
		public String id;
		public String name;

		public PhotoAlbum(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String toString() {
			return this.name;
		}
	}
	/**
	 * 友盟统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with onResume and onPause so each visible stretch of this
		// screen is recorded.
		MobclickAgent.onPageStart("V2PhotoViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2PhotoViewActivity");
		MobclickAgent.onPause(this);
	}

}
