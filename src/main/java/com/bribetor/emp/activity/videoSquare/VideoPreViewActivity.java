/*
 * Shows a thumbnail of a recorded video with a description box and two targets, personal and video
 * square, and uploads the file to the selected targets. saveandfx checks the description and
 * starts a background MyAsy upload; each worker posts its outcome to the Handler on the UI thread.
 * When both targets are selected, the personal upload (category "1", num 2) returns message 100 on
 * success, and the handler then starts the square upload (category "2", num 3); only after that
 * does it report success and finish with result 100. Codes 218 and 219 show the server message,
 * log out and open the login screen. Tapping the thumbnail plays the file in BBVideoPlayer.
 */
package com.bribetor.emp.activity.videoSquare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.UploadFileByHttpClientUtil;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoPreViewActivity extends Activity implements
		View.OnClickListener {
	private Activity activity;
	private EditText et_content;
	private String path;
	private LinearLayout classmanagerLayout;
	private TextView closescaleWindow;
	private RelativeLayout checkpersonal, checkclasses;
	private ImageView iv_arrow_qhhz_checkpersonal, iv_arrow_qhhz_checkclasses;
	private ArrayList<CheckBox> cbs = new ArrayList<CheckBox>();
	/**
	 * Both targets start out selected; a "type" of "5" turns off the personal one and hides the
	 * selector.
	 */
	private Boolean personcheck = true;
	private Boolean classcheck = true;
	UploadFileByHttpClientUtil byHttpClientUtil;
	/**
	 * These codes are what the workers post to the handler; the literal 100 additionally means
	 * that the second upload should start.
	 */
	private static final int uploadFile = 0x1;
	private static final int uploadFileFail = 0x50;
	private static final int success = 0x6e;
	File file2;
	private String title;
	private String type;
	private CurrentUserInfo userInfo;
	private String classId = "";
	private boolean isTrue = false;
	private int isTwoVideo =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		userInfo = CurrentUserInfo.getInstance();
		setContentView(R.layout.ww_v2videopreview);
		EmpApplication.getInstance().addActivity(this);
		ImageView palyVideo = (ImageView) findViewById(R.id.palyVideo);
		classmanagerLayout = (LinearLayout) findViewById(R.id.classmanager);
		closescaleWindow = (TextView) findViewById(R.id.closescaleWindow);
		closescaleWindow.setVisibility(View.VISIBLE);
		checkpersonal = (RelativeLayout) findViewById(R.id.checkpersonal);
		checkclasses = (RelativeLayout) findViewById(R.id.checkclasses);
		checkpersonal.setOnClickListener(this);
		checkclasses.setOnClickListener(this);
		iv_arrow_qhhz_checkpersonal = (ImageView) findViewById(R.id.iv_arrow_qhhz_checkpersonal);
		iv_arrow_qhhz_checkclasses = (ImageView) findViewById(R.id.iv_arrow_qhhz_checkclasses);
		// A missing extra or a null "type" throws inside this block, and the exception is only
		// logged.
		try {
			type = getIntent().getStringExtra("type");
			et_content = (EditText) findViewById(R.id.et_content);
			path = getIntent().getExtras().getString("path");
			classId = getIntent().getExtras().getString("classId");
			setMyTitle("视频预览");
			if (type.equals("5")) {
				personcheck = false;
				classcheck = true;
				classmanagerLayout.setVisibility(View.GONE);
			}
			activity = this;
			// Thumbnail kind 1 requests the mini size; this call decodes the video on the UI
			// thread.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
			palyVideo.setImageBitmap(bitmap);
		} catch (Exception e) {
			MyLog.e("视频预览异常：" + e.getMessage());
			e.printStackTrace();
		}
		closescaleWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveandfx();

			}
		});
		// All upload threads share this one instance, and each run sets its headers before
		// posting.
		this.byHttpClientUtil = new UploadFileByHttpClientUtil();
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage can touch
	 * views and dialogs.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case uploadFileFail:
				ProgressDialog.disLoadingDialog();
				Toast.makeText(VideoPreViewActivity.this, "文件上传失败,请稍候再试！",
						Toast.LENGTH_LONG).show();
				break;
			case success:
				ProgressDialog.disLoadingDialog();
				Toast.makeText(VideoPreViewActivity.this, "文件上传成功！",
						Toast.LENGTH_LONG).show();
				// Result code 100 tells the calling screen that the upload succeeded.
				setResult(100);
				finish();
				break;
			// The loading dialog stays visible across the chained second upload, because only the
			// success or failure cases dismiss it.
			case 100:
				new Thread(new MyAsy(uploadFile, "2",3)).start();
				break;
			}
		}
	};

	/**
	 * Runs one upload off the UI thread; biz selects the work (only uploadFile is handled),
	 * category picks the target, and num picks the follow-up message: 1 or 3 finishes, 2 chains
	 * the square upload.
	 */
	public final class MyAsy implements Runnable {
		int biz = 0;
		String category;// 1表示个人，2表示视频广场
		int num;
		public MyAsy(int biz, String category,int num) {
			super();
			this.biz = biz;
			this.category = category;
			this.num = num;
		}

		@Override
		public void run() {
			try {
				if (biz == uploadFile) {
					Map<java.lang.String, java.lang.String> params = new HashMap<java.lang.String, java.lang.String>();
					// title was read from the edit box by saveandfx before this thread started.
					params.put("title", title);
					params.put("areaCode",
							userInfo.getProvinceCode(VideoPreViewActivity.this));
					params.put("category", category);
					params.put("videoType", type);
					params.put("personCategory", "0");
					// A parent uploads under the class role id instead of the own user id,
					// following the same rule as isCompetence.
					if (userInfo.getRoleId(VideoPreViewActivity.this).equals(
							AppConstants.USER_ROLE_PARENT)) {
						params.put("roleId",
								userInfo.getRoleId(VideoPreViewActivity.this));
						params.put("classId", classId);
						params.put(
								"userId",
								ClassInfoEntity.getInstance().getClassRoleId(
										VideoPreViewActivity.this));
					} else {
						params.put("roleId",
								userInfo.getRoleId(VideoPreViewActivity.this));
						params.put("classId", classId);
						params.put("userId",
								userInfo.getUserId(VideoPreViewActivity.this));
					}

					Map<java.lang.String, java.lang.String> files = new HashMap<java.lang.String, java.lang.String>();

					files.put("file", new File(path).toString());
					Map<String, String> headers = new HashMap<String, String>();
					// The token is sent as an HTTP header on each upload request.
					headers.put("Access-Token", AppConstants.access_token);
					byHttpClientUtil.setHeaders(headers);
					String result = byHttpClientUtil.post(
							CommonURL.JAVA_INTERFACE_COMMON + "video/sendVideoV5",
							params, files);
					System.out.println(result);
					// A reply that is not JSON or has no "code" throws here and ends in the
					// failure message below.
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if (code.equals("200")) {
						if(num==1){
							handler.sendMessage(handler.obtainMessage(success));
						}else if(num==2){
							handler.sendMessage(handler.obtainMessage(100));
						}else if(num==3){
							handler.sendMessage(handler.obtainMessage(success));
						}
						
					} else if ("218".equals(code)) {
						final String tip = jsonObject.getString("msg");
						// This runs on a worker thread, so the toast is posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(VideoPreViewActivity.this, tip, Toast.LENGTH_LONG).show();
							}
						});
						UserLogoutUtil.logout(VideoPreViewActivity.this);
						UserLogoutUtil.forwardLogin(VideoPreViewActivity.this);
					} else if ("219".equals(jsonObject.getString("code"))) {
						final String tip = jsonObject.getString("msg");
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(VideoPreViewActivity.this, tip, Toast.LENGTH_LONG).show();
							}
						});
						UserLogoutUtil.logout(VideoPreViewActivity.this);
						UserLogoutUtil.forwardLogin(VideoPreViewActivity.this);
					} else {
						handler.sendMessage(handler
								.obtainMessage(uploadFileFail));
					}
				}
			} catch (Exception e) {
				// Any exception, whether network, parsing or a missing value, is reported to the
				// user as a failed upload.
				handler.sendMessage(handler.obtainMessage(uploadFileFail));
				e.printStackTrace();
			}
		}
	}

	public void saveandfx() {
		// Only an exactly empty description is rejected; spaces alone pass.
		title = et_content.getText().toString();
		if (title.equals("")) {
			Toast.makeText(this, "描述不能为空！", Toast.LENGTH_LONG).show();
		} else {
			// The four checks exclude each other, so at most one upload chain starts per tap.
			if (personcheck && classcheck) {
				ProgressDialog.showDialog(activity, "亲~视频正在上传，请稍候...");
				isTwoVideo=2;
				new Thread(new MyAsy(uploadFile, "1",2)).start();
				
				
			}
			
			if(personcheck && !classcheck){
				isTwoVideo=1;
				ProgressDialog.showDialog(activity, "亲~视频正在上传，请稍候...");
				new Thread(new MyAsy(uploadFile, "1", 1)).start();
			}
			if(!personcheck && classcheck){
				isTwoVideo=1;
				ProgressDialog.showDialog(activity, "亲~视频正在上传，请稍候...");
				new Thread(new MyAsy(uploadFile, "2",1)).start();
			}
			if(!personcheck&&!classcheck){
				Toast.makeText(this, "请选择个人视频或视频广场！", Toast.LENGTH_LONG).show();
			}
			
			
			
		}
	}

	public void forClick(View view) {
		if (view.getId() == R.id.palyVideo || view.getId() == R.id.iv_v2play ) {
			// The name is the part after the last '/', e.g. "/sdcard/v/a.mp4" gives "a.mp4"; a
			// path without '/' gives lastIndexOf -1, so the whole path is used.
			String name = path.substring(path.lastIndexOf("/") + 1);
			Intent it = new Intent(this,
							BBVideoPlayer.class);
			it.putExtra("path", path);
			it.putExtra("name", name);
			startActivity(it);
		}
	}

	public void back(View view) {
		finish();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoPreViewActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoPreViewActivity");
        MobclickAgent.onPause(this);
    }

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.checkpersonal:

			// The arrow's visibility decides the toggle, and the flag is set to match it.
			if (iv_arrow_qhhz_checkpersonal.getVisibility() == View.VISIBLE) {
				iv_arrow_qhhz_checkpersonal.setVisibility(View.GONE);
				personcheck = false;
			} else {
				iv_arrow_qhhz_checkpersonal.setVisibility(View.VISIBLE);
				personcheck = true;
			}
			break;
		case R.id.checkclasses:
			if (iv_arrow_qhhz_checkclasses.getVisibility() == View.VISIBLE) {
				iv_arrow_qhhz_checkclasses.setVisibility(View.GONE);
				classcheck = false;
			} else {
				iv_arrow_qhhz_checkclasses.setVisibility(View.VISIBLE);
				classcheck = true;
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		et_content = null;
		classmanagerLayout = null;
		closescaleWindow = null;
		checkpersonal = null;
		checkclasses = null;
		iv_arrow_qhhz_checkpersonal = null;
		iv_arrow_qhhz_checkclasses = null;
		// Swapping in an empty layout before super.onDestroy drops the references to the preview's
		// view tree.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	public void setMyTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.v2title);
		// Layouts without a v2title view are skipped without error.
		if (tv != null) {
			tv.setText(title);
		}
	}
}
