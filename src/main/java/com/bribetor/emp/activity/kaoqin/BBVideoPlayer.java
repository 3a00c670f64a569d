/*
 * Plays one remote video full screen in landscape, taking its URL from the "path" extra and its
 * start offset in milliseconds from "jindu". onCreate sets up the window, then runs findViews,
 * init and playvideo in that order: init needs the views, and it installs the listeners before
 * playvideo hands the path to the VideoView. The prepared, completion and error callbacks share
 * jindu and the loading layout pb. Each of them checks mVideoView for null, because a back press
 * clears it.
 */
package com.bribetor.emp.activity.kaoqin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.CompleteQuit;
import com.umeng.analytics.MobclickAgent;

public class BBVideoPlayer extends Activity {
	private String remoteUrl;
	private String localUrl;
	private VideoView mVideoView;
	private TextView tvcache;
	private String name;
	LinearLayout pb;
	private static final int READY_BUFF = 1024 * 1000; 
	private static final int CACHE_BUFF = 500 * 1024; 
	private int jindu = 0;
	private boolean isready = false;
	private boolean iserror = false;
	private int errorCnt = 0;

	private long mediaLength = 0;
	private long readSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// Window features must be requested before setContentView below, or Android throws because
		// content has already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_bbvideoplayer);
		pb = (LinearLayout) findViewById(R.id.pblayout);
		CompleteQuit.getInstance().addActivity(this);
		GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
		findViews();
		init();
		playvideo();
	}

	private void findViews() {
		mVideoView = (VideoView) findViewById(R.id.bbvideoview);
		tvcache = (TextView) findViewById(R.id.tvcache);
	}  

	private void init() { 
		Intent intent = getIntent();
		remoteUrl = intent.getStringExtra("path");
		name = intent.getStringExtra("name");
		jindu = intent.getIntExtra("jindu", 0);
		// With no "path" the activity finishes, but onCreate still goes on to call playvideo,
		// which is why that method checks remoteUrl again.
		if (remoteUrl == null) {
			finish();
			return; 
		} else {
			MediaController mc = new MediaController(this);
			mVideoView.setMediaController(mc);
			mVideoView.setOnPreparedListener(new OnPreparedListener() { 
				@Override
				public void onPrepared(MediaPlayer mediaplayer) {
					pb.setVisibility(View.GONE);
					if(mVideoView==null)
						return;
					// seekTo takes milliseconds; jindu defaults to 0, so playback starts at the
					// beginning when no offset was passed.
					mVideoView.seekTo(jindu);
					mediaplayer.start();
				}
			});
			mVideoView.setOnCompletionListener(new OnCompletionListener(){
				public void onCompletion(MediaPlayer mediaplayer) {
					// After a finished run any later prepare seeks to 0 instead of the passed
					// offset.
					jindu = 0;
					if(mVideoView!=null)
						mVideoView.pause();
				}
				
			});
			mVideoView.setOnErrorListener(new OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					pb.setVisibility(View.VISIBLE);
					iserror = true;
					errorCnt++;
					if(mVideoView!=null)
						mVideoView.pause();
					// Returning true marks the error as handled, so VideoView shows no error
					// dialog and does not call the completion listener; the loading layout stays
					// visible instead.
					return true;
				}}); 
		}
	}

	private void playvideo() {
		
		if(remoteUrl != null){
			mVideoView.setVideoPath(remoteUrl);
			mVideoView.start();
		}
	 
	}

	/* 销毁Activity */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

	@Override
	public void onBackPressed() {
		mVideoView.pause();
        // Clearing the field makes the listeners above skip their work if the player calls back
        // after this point; finish does the closing without calling super.
        mVideoView = null;
		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BBVideoPlayer");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BBVideoPlayer");
		MobclickAgent.onPause(this);
	}
}
