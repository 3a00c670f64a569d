/*
 * Full-screen live stream player built on the player base activity. onCreate hides the title and
 * status bar, creates a screen wake lock, looks up the views and reads the "LiveURL" extra. It
 * then adds the player view to the layout, shows the loading overlay and starts VideoPlayer with
 * that address. The base class's playback callbacks update the overlay and show toasts. The wake
 * lock is held between onResume and onPause, and analytics page tracking follows the same pair.
 */
package com.bribetor.emp.activity.saftyManager.openClass;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.umeng.analytics.MobclickAgent;
import com.fennenia.mcu.player.PlayerActivity;

public class CstarPlayActivity extends PlayerActivity  {
	private static final String TAG = PlayerActivity.class.getSimpleName();
	/**
	 * Static, so the address read by initMainView is shared by all instances, and each new
	 * onCreate overwrites it.
	 */
	private static String rtspAddr = "";
	private RelativeLayout frameLayout;
	private View loadingVideo;
	private ProgressBar loadingProgressbar;
    private TextView loadingTitle;
    private PowerManager mPowerManager = null;
	/**
	 * Screen-dim lock that keeps the screen on during playback; it is acquired in onResume and
	 * released in onPause so it is never held in the background.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	protected void initMainView() {
		frameLayout = (RelativeLayout) findViewById(R.id.player_video);
		loadingVideo = findViewById(R.id.loading_video);
		loadingProgressbar = (ProgressBar)findViewById(R.id.loading_progressbar);
		loadingTitle = (TextView)findViewById(R.id.loading_title);
		rtspAddr = getIntent().getStringExtra("LiveURL");
	}
	/**
	 * Shows the loading panel and raises it above the player view added just before it.
	 */
	private void initLoading(){
		loadingVideo.setVisibility(View.VISIBLE);
		loadingVideo.bringToFront();
	}

	public void onBackPressed() {
		
		// Stops the player view, when it exists, before the screen closes.
		if(playerView!=null){
			playerView.destroyDrawingCache();
			playerView.stop();
			
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏Activity标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将Activity加入application管理器
		EmpApplication.getInstance().addActivity(this);
		// 去掉状态栏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ww_cstarplay_activity_main);

		// 播放时保持屏幕亮起
		mPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Only created here; holding it is left to onResume.
		mWakeLock = this.mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "FenneniaPlayer" );

		init();
		// Must run before the layout and loading steps below, which use frameLayout, loadingVideo
		// and rtspAddr set here.
		initMainView();
		// Sizes the player view to fill its parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// RelativeLayout.TRUE pins the view to both sides.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		playerView.setLayoutParams(params);
		frameLayout.addView(playerView, params);
		initLoading();
		// Starts playback of the stream address on the player's background task.
		new VideoPlayer().execute(new String[] { rtspAddr });
		
	}
	@Override
	public void onPlayStart() {
		// Playback has begun, so the loading overlay is hidden.
		loadingVideo.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "火速加载中！",
				Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onPlayStop() {
		loadingTitle.setText("视频停止中...");
		Toast.makeText(getApplicationContext(),
				"正在关闭中", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onPlayFinish() {
		
		Toast.makeText(getApplicationContext(),
				"亲，欢迎再次观看哦~", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onPlayFailed() {
		// On failure the overlay stays visible, but its spinner is replaced by a failure message
		// at text size 30.
		loadingProgressbar.setVisibility(View.GONE);
		loadingTitle.setText(R.string.playfailed);
		loadingTitle.setTextSize(30);
		Toast.makeText(getApplicationContext(),
				"您的播放地址有误哦~请联系客服人员进行技术指导~", Toast.LENGTH_SHORT).show();
	}
	@Override
		public void onResume() {
		// 获取唤醒锁
		if(mWakeLock != null){
			// Paired with the release in onPause, so the lock is taken once per visible period.
			mWakeLock.acquire();
		}
		super.onResume();
		MobclickAgent.onPageStart("CstarPlayActivity");
		MobclickAgent.onResume(this);
		}
		
	@Override
	public void onPause() {
		// 释放唤醒锁
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		super.onPause();
		MobclickAgent.onPageEnd("CstarPlayActivity");
		MobclickAgent.onPause(this);
	}
}
