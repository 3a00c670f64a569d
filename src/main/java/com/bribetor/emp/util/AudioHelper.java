/*
 * Records microphone audio to timestamped .3gp files in fileDir and plays audio files back,
 * animating an ImageView speaker icon while playback lasts. recordAudio must come before stopAudio
 * or stopAudio2; the notRecording flag blocks a second start. The playback fields are touched by
 * the calling thread, MediaPlayer completion callbacks and a watchdog thread per playback. These
 * all release players while holding the AudioHelper monitor, and they clear a field only if it
 * still holds their own player. A Timer task reads animating every 500 ms and posts frame numbers
 * to a Handler, which swaps the icon image.
 */
package com.bribetor.emp.util;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps one recorder and two players. mediaPlayer serves playAudio(File, View) and playAudioOut,
 * and mediaPlayer1 serves the three-argument playAudio. animating drives the speaker animation.
 */
public class AudioHelper {

	/**
	 * Folder for new recordings. With the no-argument constructor it stays null, and new
	 * File(null, name) then gives a path relative to the working directory.
	 */
	private File fileDir;
		
	private File audiofile;
	
	private MediaRecorder mediaRecorder;
	
	private MediaPlayer mediaPlayer;
	
	private MediaPlayer mediaPlayer1;
	
	/**
	 * Start offset in milliseconds passed to the prepare listeners, which seek only when it is
	 * above 0.
	 */
	private int position;
	
	public AudioHelper() {
		
	}
		
	public AudioHelper(File fileDir) {
		this.fileDir = fileDir;
	}

	/**
	 * True from construction and after either stop method; recordAudio sets it false before
	 * creating the recorder.
	 */
	private boolean notRecording = true;
	
	/**
	 * Read by the timer task: true makes it cycle frames, false makes it show the resting frame
	 * and end the timer.
	 */
	private boolean animating = true;
	
	public void recordAudio() throws Exception{
		
		// A second call while recording does nothing, so the file from the first call remains the
		// current one.
		if (notRecording) {
			notRecording = false;
			if (mediaRecorder != null) {
				mediaRecorder = null;
			}
			// 根据时间戳确定音频文件名
			audiofile = new File(fileDir, System.currentTimeMillis() + ".3gp");

			mediaRecorder = new MediaRecorder();
			// MediaRecorder needs source, output format, encoder and output file set in this order
			// before prepare and start; another order throws IllegalStateException.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(audiofile.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
		}
	}

	/**
	 * stop() finalizes the file. The return is the last recorded file, or null if nothing was ever
	 * recorded on this instance.
	 */
	public File stopAudio() throws Exception{
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
			notRecording = true;
		}
		return audiofile;
	}
	
	/**
	 * Same cleanup as stopAudio but without stop(), so the recorder is released directly; it still
	 * returns the current audiofile.
	 */
	public File stopAudio2() throws Exception{
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
			notRecording = true;
		}
		return audiofile;

	}
	
	/**
	 * Uses mediaPlayer like the two-argument playAudio but with no animation and no watchdog
	 * thread, so only the completion callback clears the field.
	 */
	public void playAudioOut(File file) {
		
		try {
			mediaPlayer = new MediaPlayer();;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PrepareListener(position));
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (AudioHelper.this) {
						mp.reset();
						mp.release();
						// Identity check keeps a late completion of an older player from nulling a
						// newer player started since.
						if (mediaPlayer == mp) {
							mediaPlayer = null;
						}
						animating = false;
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 停止放音
	 */
	public void stopAudioPlay() {
		// Locks the same monitor as the callbacks and watchdog threads, so a player is not stopped
		// here while another thread releases it. Clearing animating lets the timer show the
		// resting frame and stop.
		synchronized (this) {
			if (mediaPlayer != null) {
				animating = false;
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	
	public void playAudio(File file, View view) {
		
		try {
			mediaPlayer = new MediaPlayer();
			animating = true;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PrepareListener(position));
			// view must be an ImageView; any other view throws ClassCastException, which the catch
			// below swallows after the player is already prepared.
			playAudioAnimation((ImageView)view);
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (AudioHelper.this) {
						mp.reset();
						mp.release();
						if (mediaPlayer == mp) {
							mediaPlayer = null;
						}
						animating = false;
					}
				}
			});
			
			final MediaPlayer player = mediaPlayer;
			// Duration in milliseconds of the prepared file: for a 3000 ms clip the watchdog wakes
			// after 3 s and checks whether playback ended.
			final int duration = player.getDuration();
			Thread myThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(duration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					synchronized (AudioHelper.this) {
						// Cleans up only if the field still holds this player and it has stopped.
						// If the completion callback already ran, the field is null and nothing
						// happens. If it is still playing, the completion callback is left to
						// finish.
						if (mediaPlayer == player && (!player.isPlaying())) {
							player.stop();
							player.reset();
							player.release();
							mediaPlayer = null;
							animating = false;
						}
					}
				}
			});
			myThread.start();
		} 
		catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Reports only mediaPlayer, never mediaPlayer1. isPlaying can throw on a player in a bad
	 * state, and that case counts as not playing.
	 */
	public boolean playAudiostate() {
		boolean playing; 
		if(mediaPlayer != null ) {
			playing=false;
			try {
				playing=mediaPlayer.isPlaying();
			} catch (Exception e) {
				playing=false;
			}
		}
		else {
			playing=false;
		}
		return playing;
	}
	
	/**
	 * Same flow as the two-argument playAudio but on mediaPlayer1 with PrepareListener1. Its
	 * cleanup releases without reset, so it can overlap a playback on mediaPlayer.
	 */
	public void playAudio(File file, View view, String flag1) {
		
		try {
			mediaPlayer1 = new MediaPlayer();
			animating = true;
			mediaPlayer1.reset();
			mediaPlayer1.setDataSource(file.getAbsolutePath());
			mediaPlayer1.prepare();
			mediaPlayer1.setOnPreparedListener(new PrepareListener1(position));
			
			playAudioAnimation((ImageView)view);
			mediaPlayer1.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					synchronized (AudioHelper.this) {
						mp.release();
						if (mediaPlayer1 == mp) {
							mediaPlayer1 = null;
						}
						animating = false;
					}
				}
			});
			
			final MediaPlayer player1 = mediaPlayer1;
			final int duration1 = player1.getDuration();
			Thread myThread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(duration1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized (AudioHelper.this) {
						if (mediaPlayer1 == player1 && !player1.isPlaying()) {
							player1.stop();
							player1.release();
							mediaPlayer1 = null;
							animating = false;
						}
					}
				}
			});
			myThread.start();
		} 
		catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * getMaxAmplitude returns the peak since its previous call and resets it. Both amplitude
	 * methods share that reset, so polling both splits the readings, and no recorder gives 0.
	 */
	public double getAmplitude() {

		return (mediaRecorder != null) ? (mediaRecorder.getMaxAmplitude()) : 0;
	}
	
	public double getAmplitude1() {

		return (mediaRecorder != null) ? (mediaRecorder.getMaxAmplitude()) : 0;
	}
	
	
	
	
	/**
	 * Starts the field mediaPlayer, not the callback argument, then seeks when the stored position
	 * is positive.
	 */
	private final class PrepareListener implements OnPreparedListener{
		private int position;
		 public PrepareListener(int position){
		  this.position = position;
		 }

		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start();
			if (position > 0){
			    mediaPlayer.seekTo(position);
			}
		}
	}
	
	private final class PrepareListener1 implements OnPreparedListener{
		private int position;
		public PrepareListener1(int position){
			this.position = position;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer1.start();
			if (position > 0){
				mediaPlayer1.seekTo(position);
			}
		}
	}
	
	
	
	//音频播放动画
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	int index = 1;
	/**
	 * Static, so it is shared by all instances and replaced by every playAudioAnimation call;
	 * timer tasks read it when they run and post to the most recently given view.
	 */
	private static AudioAnimationHandler audioAnimationHandler=null;
	public void playAudioAnimation(final ImageView imageView){
		// Cancels this instance's previous animation first, so one instance keeps one timer.
		stopTimer();
		mTimer = new Timer();
		// A no-argument Handler binds to the calling thread's Looper, so this must be called on a
		// thread with a Looper, normally the UI thread.
		audioAnimationHandler = new AudioAnimationHandler(imageView);
		if(audioAnimationHandler != null){
			// what 3 falls to the default case and shows the resting frame at once, before the
			// first tick.
			Message msg=new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		mTimerTask =  new TimerTask() {
			// The timer ends only after at least one animated frame; if animating is false from
			// the start, it keeps posting the resting frame until animating turns true.
			public boolean hasPlayed = false;
			 public boolean hasStop = true;
			 @Override
			 public void run() {
			  if(animating){
			   hasPlayed = true;
			   // index keeps its value across playbacks. Starting from 1, the ticks post 2, 0, 1,
			   // 2 and so on, cycling the three frames.
			   index=(index+1)%3;
			   Message msg=new Message();
			   msg.what = index;
			   audioAnimationHandler.sendMessage(msg);
			  }else{
			   Message msg=new Message();
			   msg.what = 3;
			   audioAnimationHandler.sendMessage(msg);
			   if(hasPlayed){
			    stopTimer();
			   }
			  }
			 }

		};
		// First run at once, then every 500 ms on the Timer's own thread, which is why frames go
		// through the Handler to reach the view.
		mTimer.schedule(mTimerTask, 0, 500);
	}
	
	@SuppressLint("HandlerLeak")
	class AudioAnimationHandler extends Handler {
		ImageView imageView;
		public AudioAnimationHandler(ImageView imageView){
			this.imageView = imageView;
			
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Frames 0 to 2 animate; 3, the stop signal, and any other value show the third image.
			switch(msg.what){
			case 0:
				imageView.setImageResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
				break;
			case 1:
				imageView.setImageResource(R.drawable.rqvip_emoji_sound_new_emo_voice2);
				break;
			case 2:
				imageView.setImageResource(R.drawable.rqvip_emoji_sound_new_emo_voice3);
				break;
			default:
				imageView.setImageResource(R.drawable.rqvip_emoji_sound_new_emo_voice3);
				
			}
		}

	}
	
	/**
	 * Nulls both after cancelling, so repeated calls do nothing; the timer task itself calls this
	 * to end its own timer.
	 */
	public void stopTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
}
