/*
 * Plays one video full screen in landscape, using the path and start position passed in the
 * launching Intent, with the standard media controls. onCreate sets up the window first, then
 * calls findViews, init and playvideo in that order: init reads the extras and installs the player
 * listeners, and playvideo gives the path to the VideoView and starts it. When the player is
 * prepared it hides the buffering layout and seeks to the saved position; when playback completes
 * that position is reset to 0; on an error the buffering layout is shown again and the failure is
 * counted. A back press pauses and clears the view reference before finishing, so the listeners
 * check for null.
 */
package com.bribetor.emp.activity.videoSquare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.happyMoment.subActivity.GlobalVariablesInfo;
import com.umeng.analytics.MobclickAgent;

public class BBVideoPlayer extends Activity {
	private String remoteUrl;// 远程视频地址
	private String localUrl;// 本地视频地址
	private VideoView mVideoView;
	LinearLayout pb;// 自建缓冲图片
	private TextView tvcache;
	private String name;// 视频名称
	private int jindu = 0;// 观看进度
	private boolean isready = false;// 是否已开始播放，默认为no
	private boolean iserror = false;// 播放的过程中是否出错，默认否
	private int errorCnt = 0;// 记录失败的次数

	private long mediaLength = 0;
	private long readSize = 0;// 已下载的缓存长度
	private static final int CACHE_BUFF = 1024 * 500;// 0.5M
	private static final int READY_BUFF = 1024 * 1000;// 1M

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, otherwise the framework throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_bbvideoplayer);
		pb = (LinearLayout) findViewById(R.id.pblayout);
		EmpApplication.getInstance().addActivity(this);
		GlobalVariablesInfo.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
		// findViews has to come before init, because init attaches the listeners to mVideoView.
		findViews();
		init();
		playvideo();// 直接播在线视频
	}

	private void findViews() {
		mVideoView = (VideoView) findViewById(R.id.bbvideoview);
		tvcache = (TextView) findViewById(R.id.tvcache);
	}

	private void init() {
		Intent intent = getIntent();
		remoteUrl = intent.getStringExtra("path");// 远程视频地址
		name = intent.getStringExtra("name");// 视频名称
		// The start position is in milliseconds and defaults to 0, so a launch without "jindu"
		// plays from the beginning.
		jindu = intent.getIntExtra("jindu", 0);
		if (remoteUrl == null) {
			// finish() does not end onCreate, so playvideo still runs afterwards; its own null
			// check on remoteUrl keeps it from playing anything.
			finish();
		} else {
			mVideoView.setMediaController(new MediaController(this));
			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaplayer) {
							pb.setVisibility(View.GONE);
							if (mVideoView == null)
								return;
							// The seek happens here and not in playvideo because seeking is only
							// reliable once the player is prepared.
							mVideoView.seekTo(jindu);
							mediaplayer.start();
						}
					});

			mVideoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaplayer) {
							jindu = 0;
							if (mVideoView != null)
								mVideoView.pause();
						}
					});

			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
					pb.setVisibility(View.VISIBLE);
					iserror = true;
					errorCnt++;
					if (mVideoView != null)
						mVideoView.pause();
					// Returning true marks the error as handled, so VideoView neither shows its
					// own error dialog nor calls the completion listener.
					return true;
				}
			});
		}
	}

	/** 播放视频 **/
	private void playvideo() {
		if (remoteUrl != null) {
			mVideoView.setVideoPath(remoteUrl);
			mVideoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		mVideoView.pause();
		// Clearing the reference makes any listener callback that arrives after this return early.
		mVideoView = null;
		finish();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The page-start and resume calls pair with the page-end and pause calls in onPause, so
        // analytics can time this screen.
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
