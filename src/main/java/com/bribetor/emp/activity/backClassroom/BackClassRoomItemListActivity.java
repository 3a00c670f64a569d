/*
 * Plays one remote video from the intent's "path" extra on a SurfaceView, with a seek bar, elapsed
 * and total time labels, a play/pause button and a portrait/landscape toggle. setRootView reads
 * the screen size, then runs initData, initView and initMediaplayer in that order. Playback starts
 * only when the surface is created, through play and PrepareListener. When the surface is
 * destroyed the player is released and its position kept, so the next surface resumes there.
 * Progress reaches the seek bar both from a 100 ms handler loop started on prepare and from a 500
 * ms timer cancelled in onDestroy.
 */
package com.bribetor.emp.activity.backClassroom;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.util.MyLog;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJActivity;

/**
 * 视频播放页面
 *
 */
public class BackClassRoomItemListActivity extends KJActivity {
	/**
	 * Screen size, read in setRootView and again when the screen turns to landscape, which sizes
	 * the surface buffer to it.
	 */
	private int Width_params;
	private int High_params;
	private LinearLayout appraise1;
	private String remoteUrl;
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SeekBar sb;
	private LinearLayout mp;
	/**
	 * Playback position in milliseconds, saved when the surface is destroyed and passed to play
	 * when the next one is created; starts at 0.
	 */
	private int position;
	private static final int PROGRESS_CHANGED = 0;
	private TextView playedTextView;
	private TextView duration;
	private ImageView retirnIV;
	private Button fullscreen;
	private Button playorpause;
	private String PKID = "";
	private boolean isShow = false;
	/**
	 * Play/pause state for the button: true while the video is taken to be playing, so the first
	 * press pauses.
	 */
	private Boolean flag = true;
	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.lz_activity_backclass_square_item);
		EmpApplication.getInstance().addActivity(this);
		// 获取屏幕的高和宽
		WindowManager wm = this.getWindowManager();
		Display mDisplay=wm.getDefaultDisplay();
		Width_params =	mDisplay.getWidth();
		High_params =	mDisplay.getHeight();
		
		// initData runs before the player setup so remoteUrl is already set when the surface
		// callback calls play.
		initData();
		initView();
		initMediaplayer();
	}

	@Override
	public void initData() {
		remoteUrl = this.getIntent().getStringExtra("path");
	}

	private void initView() {
		// 设置横竖屏控制按钮
		fullscreen = (Button) findViewById(R.id.fullscreen);
		fullscreen.setOnClickListener(new mOnClickListener());
		playorpause = (Button) findViewById(R.id.playorpause);
		playorpause.setOnClickListener(new mOnClickListener());
		
		playedTextView = (TextView) findViewById(R.id.has_played);
		duration = (TextView) findViewById(R.id.duration);
		appraise1 = (LinearLayout) findViewById(R.id.appraise1);
		retirnIV = (ImageView) findViewById(R.id.return_IV);
		retirnIV.setOnClickListener(new mOnClickListener());
	}

	@SuppressWarnings("deprecation")
	private void initMediaplayer() {
		// 创建MediaPlayer的实例
		mediaPlayer = new MediaPlayer();
		mp = (LinearLayout) this.findViewById(R.id.mp);
		
		sb = (SeekBar) this.findViewById(R.id.sb);
		sb.setOnSeekBarChangeListener(new SeekBarChangeListener());
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		// The portrait video area is four fifteenths of the screen height.
		surfaceView.getLayoutParams().height = getHeightSize(this);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送给用户
		// SurfaceVive的简单分辨率
		surfaceView.getHolder().setFixedSize(176, 144);
		surfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		surfaceView.setOnClickListener(new SurfaceViewClickListener());
		Timer mytime = new Timer();
		// Starts at once and repeats every 500 ms on the Timer's own thread until onDestroy
		// cancels the task.
		mytime.schedule(mTimerTask,0,500);
	}
	
	/**
	 * 获取当前的屏幕尺寸
	 * @param context
	 * @return
	 */
	private int getHeightSize(Context context){
		WindowManager wm = (WindowManager)context .getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// Multiplying before dividing keeps integer precision: a 1920-pixel-high screen gives
		// 1920*4/15 = 512.
		return  height * 4/15;
	}

	/**
	 * Resets the player and prepares it in the background; playback starts in PrepareListener,
	 * which seeks to position. A null remoteUrl leaves the player reset and idle.
	 */
	private void play(final int position) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			// Resetting first lets the same player be reused for a seek or a restart, since a data
			// source can only be set on a player in its idle state.
			mediaPlayer.reset();// 重置为初始状态
			if(remoteUrl!=null){
				mediaPlayer.setDataSource(remoteUrl);// 设置数据源
				mediaPlayer.setDisplay(surfaceView.getHolder());// 设置显示视频显示在SurfaceView上
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//设置视频播放完
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						sb.setProgress(0);
					}
				});
				mediaPlayer.setOnPreparedListener(new PrepareListener(position));
				mediaPlayer.prepareAsync();// 后台准备，准备完成后由 PrepareListener 开始播放
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// The loop ends once the player is null, that is after surfaceDestroyed has
				// released it; the next PrepareListener starts it again.
				if (mediaPlayer != null && !"".equals(mediaPlayer)) {
					int i = mediaPlayer.getCurrentPosition();
					if (i > 0) {
						sb.setProgress(i);
					}
					// Example: 3725000 ms gives 3725 s, then minute 62, hour 1, second 5, and
					// minute 62 % 60 = 2, shown as 01:02:05.
					i = i / 1000;
					int minute = i / 60;
					int hour = minute / 60;
					int second = i % 60;
					minute %= 60;
					playedTextView.setText(String.format("%02d:%02d:%02d", hour,
							minute, second));
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				}
				break;
			}
		}
	};

	/**
	 * 设置是否全屏观看模式
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//横屏全屏观看时先设定隐藏状态栏
		// 如果当前是横屏
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			isShow = true;
			appraise1.setVisibility(View.GONE);
			this.surfaceView.getHolder().setKeepScreenOn(true);//屏幕常亮
			//切换到全屏播放大小，按转屏后的屏幕尺寸
			Width_params = getWindowManager().getDefaultDisplay().getWidth();
			High_params = getWindowManager().getDefaultDisplay().getHeight();
			surfaceView.getHolder().setFixedSize(Width_params,High_params);//设置Surface的分辨率（改分辨率可以调整视频的大小）
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			this.surfaceView.setLayoutParams(layoutParams);

		} else {
			final WindowManager.LayoutParams attrs = getWindow().getAttributes();       
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);       
            getWindow().setAttributes(attrs);       
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
			isShow = false;
			appraise1.setVisibility(View.VISIBLE);
			this.surfaceView.getHolder().setKeepScreenOn(true);//屏幕常亮
			//切换到竖屏播放大小
			surfaceView.getHolder().setFixedSize(176,144);//设置Surface的分辨率（改分辨率可以调整视频的大小）
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, getHeightSize(this)); 
			this.surfaceView.setLayoutParams(layoutParams);
		}
	}

	protected final class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fullscreen:
				if (isShow) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
			case R.id.return_IV:
				aty.finish();
				break;
			case R.id.playorpause:
				// If the player was released by surfaceDestroyed, either press restarts from 0
				// through play instead of pausing or resuming.
				if(flag){
					flag=false;
					if (mediaPlayer != null ){
						mediaPlayer.pause();
						playorpause.setBackgroundResource(R.drawable.lz_detail_play_btn_play);
						MyLog.i("视频暂停"+String.valueOf(flag));
					} else {
						play(0);
						MyLog.i("重新播放"+String.valueOf(flag));
					}
				}else{
					flag=true;
					if (mediaPlayer != null) {
						mediaPlayer.start();
						playorpause.setBackgroundResource(R.drawable.lz_detail_play_btn_pause);
						MyLog.i("视频播放"+String.valueOf(flag));
					} else {
						play(0);
						MyLog.i("重新播放"+String.valueOf(flag));
					}
				}
				break;
			}
		}
	}

	

	private final class PrepareListener implements
			MediaPlayer.OnPreparedListener {
		private int position;

		public PrepareListener(int position) {
			this.position = position;
		}

		public void onPrepared(MediaPlayer mp) {
			// Duration and progress are both in milliseconds, so seek bar progress can be passed
			// straight to play as a position.
			sb.setMax(mediaPlayer.getDuration());

			int i = mediaPlayer.getDuration();
			i = i / 1000;
			int minute = i / 60;
			int hour = minute / 60;
			int second = i % 60;
			minute %= 60;
			duration.setText(String.format("%02d:%02d:%02d", hour, minute,
					second));
			// Seeking comes after start, and only when a positive position was saved or chosen on
			// the seek bar.
			mediaPlayer.start();
			if (position > 0) {
				mediaPlayer.seekTo(position);
			}
			Message msg = handler.obtainMessage(PROGRESS_CHANGED);
			handler.sendMessage(msg);
		}
	}

	class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek; progress set by the code itself would otherwise restart the
			// player on every update. Each user change re-prepares the whole stream at the new
			// position.
			if (fromUser) {
				play(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			sb.setProgress(0);
			// The 500 ms updates keep running (they skip while there is no player) and are
			// cancelled in onDestroy, so they track playback again when the surface comes back.
			if (mediaPlayer != null) {
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;// 要置空，否则下次就无法在播放了
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A new surface goes on from where the last one was destroyed (the first from 0).
			play(position);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task ends the 500 ms updates started in initMediaplayer.
		mTimerTask.cancel();
		super.onDestroy();
	}

	TimerTask mTimerTask = new TimerTask() {
		public void run() {
			// Runs on the Timer thread; only a playing player with a positive position updates the
			// seek bar.
			if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > 0) {
				sb.setProgress(mediaPlayer.getCurrentPosition());
				handler.sendEmptyMessage(1000);
			}
		}
	};

	class SurfaceViewClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.surfaceView) {
				// Tapping the video toggles the control bar held in mp.
				if (mp.getVisibility() == View.VISIBLE) {
					mp.setVisibility(View.GONE);
				} else {
					mp.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
