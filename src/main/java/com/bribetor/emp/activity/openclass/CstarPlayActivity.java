/*
 * Full-screen live video screen built on PlayerActivity. onCreate sets up a title-less full-screen
 * window, a dim-screen wake lock and the views, then adds the inherited playerView to fill the
 * player_video layout, shows the loading overlay and starts a VideoPlayer task with the URL from
 * the "LiveURL" extra. The inherited playback callbacks update that overlay and show toasts, while
 * onResume and onPause pair the acquire and release of the wake lock.
 */
package com.bribetor.emp.activity.openclass;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.umeng.analytics.MobclickAgent;
import com.fennenia.mcu.player.PlayerActivity;

public class CstarPlayActivity extends PlayerActivity {
	private static final String TAG = PlayerActivity.class.getSimpleName();
	/**
	 * Static, so it holds the URL last read by initMainView; getStringExtra gives null when the
	 * intent carries no "LiveURL" extra.
	 */
	private static String rtspAddr="";
	private RelativeLayout frameLayout;
	private View loadingVideo;
	private ProgressBar loadingProgressbar;
	private TextView loadingTitle;
	private PowerManager mPowerManager=null;
	private WakeLock mWakeLock=null;

	protected void initMainView() {
		frameLayout = (RelativeLayout) findViewById(R.id.player_video);
		loadingVideo = findViewById(R.id.loading_video);
		loadingProgressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
		loadingTitle = (TextView) findViewById(R.id.loading_title);
		rtspAddr =this.getIntent().getStringExtra("LiveURL");
	}
	
	private void initLoading(){
		// Shown and raised above its siblings so it stays visible over the video area until
		// onPlayStart sets it GONE.
		loadingVideo.setVisibility(View.VISIBLE);
		loadingVideo.bringToFront();
	}
	
	
	@Override
	public void onBackPressed() {
		if (playerView != null) {
	       // 释放掉资源
	       playerView.destroyDrawingCache();
	       playerView.stop();
	   }
	  this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "enter onCreate");
		// requestWindowFeature has to run before setContentView below, since Android rejects
		// window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//隐藏顶部状态栏
		getWindow()
		.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ww_cstarplay_activity_main);
		
		mPowerManager=(PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// Created here but held only between onResume and onPause; the tag string only labels the
		// lock.
		mWakeLock=mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "FenneniaPlayer");
		
		
		// initMainView must come before the layout steps below because it looks up frameLayout and
		// the loading views they use.
		init();
		initMainView();
		
		// Both dimensions fill the parent, so the player covers the whole player_video area.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		playerView.setLayoutParams(params);
		frameLayout.addView(playerView,params);
		initLoading();
		// rtspAddr was filled by initMainView above, so this call has to stay after it.
		new VideoPlayer().execute(rtspAddr);	

		Log.i(TAG, "exit onCreate");
	}

	@Override
	public void onPlayStart() {
		// Playback has begun, so the loading overlay is removed entirely rather than just hidden.
		loadingVideo.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "火速加载中！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPlayStop() {
		loadingTitle.setText("视频停止中...");
		Toast.makeText(getApplicationContext(), "正在关闭中", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPlayFinish() {
		Toast.makeText(getApplicationContext(), "亲，欢迎再次观看哦~", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPlayFailed() {
		// On failure the spinner goes away but the overlay stays, now showing the playfailed text
		// enlarged to 30sp.
		loadingProgressbar.setVisibility(View.GONE);
		loadingTitle.setText(R.string.playfailed);
		loadingTitle.setTextSize(30f);
		Toast.makeText(getApplicationContext(), "您的播放地址有误哦~请联系客服人员进行技术指导~", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onResume() {
		// Acquired on each resume and released on each pause, so the screen is kept on only while
		// this screen is in the foreground.
		if(mWakeLock!=null){
			mWakeLock.acquire();
		}
		super.onResume();
		MobclickAgent.onPageStart(CstarPlayActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		if(mWakeLock!=null){
			mWakeLock.release();
		}
		super.onPause();
		MobclickAgent.onPageEnd(CstarPlayActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}
}
