package com.bribetor.emp.activity.weivideo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放一段视频（本地路径或网络地址）的 SurfaceView：setVideoPath 打开并异步准备，准备好后由
 * OnPreparedListener 开始播放；播放/暂停的变化报给 OnPlayStateListener；release 之后可用 reOpen 重新打开。
 */
public class SurfaceVideoView extends SurfaceView implements SurfaceHolder.Callback {

	/** 播放状态变化（开始播放 true，暂停或停止 false） */
	public interface OnPlayStateListener {
		void onStateChanged(boolean isPlaying);
	}

	private MediaPlayer mediaPlayer;
	private String path;
	private boolean surfaceReady;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private OnPlayStateListener onPlayStateListener;

	public SurfaceVideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setVideoPath(String path) {
		this.path = path;
		open();
	}

	private void open() {
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(onPreparedListener);
		mediaPlayer.setOnErrorListener(onErrorListener);
		mediaPlayer.setOnInfoListener(onInfoListener);
		mediaPlayer.setOnCompletionListener(onCompletionListener);
		try {
			mediaPlayer.setDataSource(path);
			if (surfaceReady) {
				mediaPlayer.setDisplay(getHolder());
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			if (onErrorListener != null) {
				onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void reOpen() {
		open();
	}

	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			stateChanged(true);
		}
	}

	public void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
			stateChanged(false);
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			stateChanged(false);
		}
	}

	public boolean isRelease() {
		return mediaPlayer == null;
	}

	public void setVolume(float volume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
	}

	/** 媒体音量占最大音量的比例（0～1） */
	public static float getSystemVolumn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return max == 0 ? 0 : (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
	}

	/** 音量键：播放音量跟随系统媒体音量 */
	public void dispatchKeyEvent(Activity activity, KeyEvent event) {
		setVolume(getSystemVolumn(activity));
	}

	private void stateChanged(boolean isPlaying) {
		if (onPlayStateListener != null) {
			onPlayStateListener.onStateChanged(isPlaying);
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfoListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnPlayStateListener(OnPlayStateListener l) {
		onPlayStateListener = l;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
