/*
 * Reads a video path and title from the launching intent and hands them to an external player
 * activity instead of playing them in its own VideoView. When no path was given, init finishes the
 * activity. Otherwise it starts a background thread whose only job is to post a message to
 * mHandler, so the launch runs on the main thread. The handler builds an explicit VIEW intent for
 * the player component and finishes this activity afterwards.
 */
package com.bribetor.emp.activity.openclass;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课视频播放
 *
 */
public class KaoqinBBVideoPlayer extends BaseActivity {
	private VideoView mVideoView;
	private String remoteUrl;
	private String name;
	private String returnTypeflag;
	private String appNameSpace = "com.ftsd.liveplayer";
	private String appStartActivity = "com.ftsd.liveplayer.LivePlayActivity";
	private String appCStartActivity = "com.ftsd.liveplayer.CstarPlayActivity";

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and full-screen flags are set before setContentView, because Android
		// requires window features to be requested before content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_bbvideoplayer);
		// Registered here and removed in onDestroy, so CompleteQuit only tracks live instances.
		CompleteQuit.getInstance().addActivity(this);
		findViews();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			CompleteQuit.getInstance().removeActivity(this);
		} catch (Exception e) {
			MyLog.i("视频返回异常：" + e.toString());
		}
	}


	private void findViews()
	{
		mVideoView = (VideoView) findViewById(R.id.bbvideoview);
	}
	
	
	private List initMembers(String s) {
		String[] memStr = s.split(",");
		List ls = new ArrayList();
		for (String string : memStr) {
			ls.add(string);
		}
		return ls;
	}
	
	private void init() {
		Intent intent = getIntent();
		remoteUrl = intent.getStringExtra("path");
		name = intent.getStringExtra("name");
		returnTypeflag = intent.getStringExtra("returnType");
		// With a null path nothing is scheduled; the else branch keeps the listeners and the
		// thread from being set up.
		if (remoteUrl== null) {
			finish();
		}else {
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mediaPlayer) {
					progressDialog.dismiss();
				}
			});
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
			// 在后台线程中通知 Handler 启动外部播放器
			new Thread(new PlayThread()).start();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KaoqinBBVideoPlayer"); //统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KaoqinBBVideoPlayer");
		MobclickAgent.onPause(this);

	}
	/**
	 * Built in a field initializer during construction on the main thread, so the no-argument
	 * Handler is bound to the main looper.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An empty path posts the message but launches nothing and leaves this activity open.
			if (remoteUrl != null && !"".equals(remoteUrl)) {
				Intent router=new Intent();
				ComponentName comp = new ComponentName(appNameSpace,appStartActivity);
				router.setComponent(comp);
				router.putExtra("LiveURL", remoteUrl);
				router.putExtra("VideoTitle", name);
				router.setAction("android.intent.action.VIEW");
				try {
					startActivity(router);
				} catch (ActivityNotFoundException e) {
					MyLog.i("视频播放器未安装：" + e.toString());
					Toast.makeText(KaoqinBBVideoPlayer.this, "未安装视频播放器", Toast.LENGTH_SHORT).show();
				}
				// Runs whether or not the player started, so a missing player still closes this
				// screen after the toast.
				finish();
			}
			super.handleMessage(msg);
		}

	};

	class PlayThread implements Runnable {
		public void run() {
			// The message's what value of 0 is never read; only its arrival matters.
			mHandler.sendEmptyMessage(0);
		}
	}



}
