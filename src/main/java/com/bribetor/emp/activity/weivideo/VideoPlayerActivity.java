/*
 * Plays a local video in a looping square preview and lets the user upload it to one or both
 * destinations chosen by two toggles. onCreate reads the path, type and class id from the intent
 * and wires the video view's callbacks to this activity. The lifecycle methods pause, resume or
 * release the player. Pressing save starts MyAsy on a worker thread, which posts the file with
 * form fields and reports back through handler messages, so all dialog, toast and finish work
 * happens on the main thread. When both toggles are on, a second upload is chained only after the
 * first returns code 200.
 */
package com.bribetor.emp.activity.weivideo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.UploadFileByHttpClientUtil;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoPlayerActivity extends WeiVideoBaseActivity implements SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

	private SurfaceVideoView mVideoView;
	/**
	 * Set only when onPause stopped a video that was playing, so onResume restarts playback only
	 * in that case and never starts a video the user had paused.
	 */
	private boolean mNeedResume;
	private String mPath;//视频在本地的路径，录制或者导入

	private RelativeLayout checkpersonal;  
	private RelativeLayout checkclasses; //校手圈
	private ImageView iv_arrow_qhhz_checkpersonal;
	private ImageView iv_arrow_qhhz_checkclasses;
	private LinearLayout classmanagerLayout;
	private TextView txt_right;  //保存发布
	private Context context;
	private CurrentUserInfo userInfo;
	private String classId = "";
	/**
	 * Message codes shared by MyAsy and handler; the literal 100 is also used, as the signal to
	 * start the chained second upload.
	 */
	private static final int uploadFile = 1; //上传视频
	private static final int uploadFileFail = 80; //上传失败
	private static final int success = 110; //上传成功
	
	
	UploadFileByHttpClientUtil byHttpClientUtil;
	File file2;
	private String type;
	/**
	 * Destination toggles read by saveandfx; each combination of the two values selects exactly
	 * one of its four branches.
	 */
	private Boolean personcheck = true;
	private Boolean classcheck = true;
	private Activity activity;
	
	private View mPlayerStatus;
	private View mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		userInfo = CurrentUserInfo.getInstance();
		mPath = getIntent().getStringExtra("path");
		// 如果路径为空
		if (StringUtils.isEmpty(mPath)) {
			// Returning before setContentView leaves every view field null; the null checks on
			// mVideoView in onPause, onResume and onDestroy keep teardown from failing in this
			// case.
			finish();
			return;
		}
		type = getIntent().getStringExtra("type");
		classId = getIntent().getExtras().getString("classId");
		
		setContentView(R.layout.activity_video_player);
		mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);
		mPlayerStatus = (View) findViewById(R.id.play_status);
		mLoading = (View) findViewById(R.id.loading);
		
		classmanagerLayout = (LinearLayout) findViewById(R.id.classmanager);
		checkpersonal = (RelativeLayout) findViewById(R.id.checkpersonal);
		checkclasses = (RelativeLayout) findViewById(R.id.checkclasses);
		txt_right = (TextView) findViewById(R.id.txt_right);  //保存发布
		checkpersonal.setOnClickListener(this);
		checkclasses.setOnClickListener(this);
		txt_right.setOnClickListener(this);
		iv_arrow_qhhz_checkpersonal = (ImageView) findViewById(R.id.iv_arrow_qhhz_checkpersonal);
		iv_arrow_qhhz_checkclasses = (ImageView) findViewById(R.id.iv_arrow_qhhz_checkclasses);
		
		//校手圈进入，个人圈不显示,不管选不选择都发布
		if(type.equals("5")){
			// With type "5" the toggles are hidden and fixed at personal off and class on, so
			// saveandfx takes its class-only branch.
			personcheck = false;
			classcheck = true;
			classmanagerLayout.setVisibility(View.GONE);
		}
		
		activity = this;
		// 初始化视频
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnPlayStateListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnClickListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnCompletionListener(this);
		// 让surfaceview可自己填充后，再设置高度为屏幕宽
		mVideoView.getLayoutParams().height = DeviceUtils.getScreenWidth(this);
		findViewById(R.id.root).setOnClickListener(this);
		
		mVideoView.setVideoPath(mPath);
		//设置文件上传对象
		byHttpClientUtil = new UploadFileByHttpClientUtil();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mVideoView != null && mNeedResume) {
			mNeedResume = false;
			// 释放后要重新打开视频
			if (mVideoView.isRelease()) {
				mVideoView.reOpen();
			} else {
				mVideoView.start();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mNeedResume = true;
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			// Released before super.onDestroy and then nulled, so any later callback that checks
			// mVideoView skips the player.
			mVideoView.release();
			mVideoView = null;
		}
		super.onDestroy();
	}

	/**
	 * 当视频初始化完毕，可以播放时
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Volume follows the system volume at prepare time, and the loading indicator is hidden
		// only once playback can start.
		mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
		mVideoView.start();
		mLoading.setVisibility(View.GONE);
	}

	/**
	 * 音量调整
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys are forwarded to the video view and still passed to super, so the system
			// handles them as well.
			mVideoView.dispatchKeyEvent(this, event);
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onStateChanged(boolean isPlaying) {
		// The status overlay shows whenever playback is paused, whether by a tap, the lifecycle or
		// buffering.
		mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 视频不能播放直接退出页面
		finish();
		// Because finish runs first and false is returned, MediaPlayer then calls onCompletion,
		// whose isFinishing check skips the reopen.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_right://保存发布
			saveandfx();
			break;
		case R.id.videoview:
			// Tapping the video toggles between pause and play.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				mVideoView.start();
			}
			break;
		
		case R.id.checkpersonal://个人广场
			// The arrow's visibility is the toggle state and stays in step with the flag.
			if(iv_arrow_qhhz_checkpersonal.getVisibility() == View.VISIBLE){
				iv_arrow_qhhz_checkpersonal.setVisibility(View.GONE);
				personcheck=false;
			}else{
				iv_arrow_qhhz_checkpersonal.setVisibility(View.VISIBLE);
				personcheck=true;
			}
			break;
		case R.id.checkclasses://校手圈
			if(iv_arrow_qhhz_checkclasses.getVisibility() == View.VISIBLE){
				iv_arrow_qhhz_checkclasses.setVisibility(View.GONE);
				classcheck=false;
			}else{
				iv_arrow_qhhz_checkclasses.setVisibility(View.VISIBLE);
				classcheck=true;
			}
			break;
			
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// 播放完毕重新开始播放
		if (!isFinishing()) {
			// Reopening plays the file again from the start, which gives a continuous loop.
			mVideoView.reOpen();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Playback pauses while the player buffers and starts again when buffering ends; the
			// isFinishing checks keep a closing activity from restarting playback.
			if (!isFinishing()) {
				mVideoView.pause();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (!isFinishing()) {
				mVideoView.start();
			}
			break;
		}
		return false;
	}
	
	
	/*
	 * 保存发布
	 */
    public void saveandfx(){
    	//判断是否已经选取至少一个分享位置
    	if(personcheck && classcheck){//校手圈全选
    		ProgressDialog.showDialog(activity, "亲~视频正在上传，请稍候...");
    		new Thread(new MyAsy(uploadFile,"1",2)).start();
    	}
    	if(personcheck && !classcheck){
    		ProgressDialog.showDialog(activity, "亲~视频正在上传，请稍候...");
    		new Thread(new MyAsy(uploadFile,"1",1)).start();
    	}
    	if(!personcheck && classcheck){
    		ProgressDialog.showDialog(activity, "亲~视频正在上传，请稍候...");
    		new Thread(new MyAsy(uploadFile,"2",1)).start();
    	}
    	if(!personcheck && !classcheck){
    		Toast.makeText(this, "请选择个人视频或视频广场！", Toast.LENGTH_LONG).show();
    	}
    }  
    
    // 在主线程中关闭对话框并退出登录
    private void logoutOnUiThread() {
    	// Called from the worker thread, so the dialog dismissal and the logout run on the main
    	// thread.
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			ProgressDialog.disLoadingDialog();
    			UserLogoutUtil.logout(VideoPlayerActivity.this);
    			UserLogoutUtil.forwardLogin(VideoPlayerActivity.this);
    		}
    	});
    }
    
    // 在主线程中显示提示，后台线程不能直接创建Toast
    private void showToastOnUiThread(final String text) {
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Toast.makeText(VideoPlayerActivity.this, text, Toast.LENGTH_LONG).show();
    		}
    	});
    }
    
    /**
     * Runs one upload off the main thread. biz selects the job, and only uploadFile is handled;
     * category is sent to the server; num (1, 2 or 3) decides what a code-200 response triggers.
     */
    public final class MyAsy implements Runnable {
		int biz = 0;
		String category;
		int num;

		public MyAsy(int biz,String category,int num) {
			this.biz = biz;
			this.category = category;
			this.num = num;
		}
		@Override
		public void run() {
			try {
				if (biz == uploadFile) {  //上传视频
					Map<String, String> param = new HashMap<String, String>();
					Date date = new Date();
					// The title joins the app name with the upload time, so an upload at 14:05:09
					// gets a title ending in -14:05:09.
					param.put("title", "微视频-"+getResources().getString(R.string.app_name)+"-"+new SimpleDateFormat("HH:mm:ss").format(date));  
					param.put("areaCode", userInfo.getProvinceCode(context));
					param.put("category", category);
					param.put("videoType", type);
					param.put("personCategory", "0");
					// Parents send the class role id as userId, and every other role sends its own
					// user id; roleId and classId are the same in both branches.
					if(userInfo.getRoleId(context).equals(AppConstants.USER_ROLE_PARENT)){
						param.put("roleId", userInfo.getRoleId(context));
						param.put("classId", classId);
						param.put("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
					}else{
						param.put("roleId", userInfo.getRoleId(context));
						param.put("classId", classId);
						param.put("userId", userInfo.getUserId(context));
					}
					
					Map<String,String> files = new HashMap<String,String>();
					files.put("file", new File(mPath).toString());
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Access-Token", AppConstants.access_token);
					byHttpClientUtil.setHeaders(headers);	
					String result = byHttpClientUtil.post(CommonURL.JAVA_INTERFACE_COMMON + "video/sendVideoV5",param,files);
					System.out.println(result);
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					showToastOnUiThread(code);
					if(code.equals("200")){
						// num 1 ends with success. num 2 sends 100, so the handler starts the
						// second upload with category "2" and num 3.
						if(num==1){
							handler.sendMessage(handler.obtainMessage(success)); //成功
						}else if(num==2){
							handler.sendMessage(handler.obtainMessage(100));
						}else if(num==3){
							// The chained second upload ends the same way as a single upload: the
							// dialog is dismissed and the activity finishes with result 100.
							handler.sendMessage(handler.obtainMessage(success));//成功
						}
					}else{
						// Codes 218 and 219 both show the server's msg and log the user out, and
						// logoutOnUiThread closes the dialog. Any other non-200 code becomes
						// uploadFileFail.
						if("218".equals(jsonObject.getString("code"))){//登陆过期
							showToastOnUiThread(jsonObject.getString("msg"));
							logoutOnUiThread();
						}else if("219".equals(jsonObject.getString("code"))){
							showToastOnUiThread(jsonObject.getString("msg"));
							logoutOnUiThread();
						}else{
							handler.sendMessage(handler.obtainMessage(uploadFileFail));
						}
					}
				}
			} catch (Exception e) {
				// Any exception, including a response that is not valid JSON, ends as
				// uploadFileFail so that the dialog is dismissed.
				handler.sendMessage(handler.obtainMessage(uploadFileFail));
				e.printStackTrace();
			}
		}
    }	
    
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and can touch views and dialogs and call finish.
     */
    Handler handler = new Handler(){    	
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case uploadFileFail:
				ProgressDialog.disLoadingDialog();
				Toast.makeText(VideoPlayerActivity.this, "文件上传失败,请稍候再试！", Toast.LENGTH_LONG).show();
				break;
			case success:
				ProgressDialog.disLoadingDialog();
				Toast.makeText(VideoPlayerActivity.this, "文件上传成功！", Toast.LENGTH_LONG).show();
				// Result 100 is set only on this success path.
				setResult(100);
				finish();
				break;
			case 100:
				// The second upload of a save to both destinations starts here, and the dialog
				// stays open until that upload ends.
				new Thread(new MyAsy(uploadFile,"2",3)).start();
				break;
			}
		}
    };
    
}
