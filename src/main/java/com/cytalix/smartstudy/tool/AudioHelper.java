/*
 * Records microphone audio to 3GP/AAC files in fileDir and plays files through two independent
 * MediaPlayer slots. A Timer-driven animation cycles three frames on an ImageView while playback
 * is active. recordAudio and stopAudio or stopAudio2 must be called as a pair; the biz flag blocks
 * a second start in between. The flag field is shared: playback methods set it, completion and
 * stop clear it, and the timer task reads it to pick the next frame or the idle frame. The
 * playAudio variants also start a helper thread that sleeps for the clip's duration and then stops
 * the player.
 */
package com.cytalix.smartstudy.tool;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioHelper {
	
	/**
	 * Non-null only between a successful recordAudio and the next stopAudio or stopAudio2.
	 */
	private MediaRecorder mediaRecorder;
	/**
	 * Set to the new path on every recordAudio start, even if prepare or start then fails. It is
	 * returned by both stop methods, and stays null if recording never started.
	 */
	private File audiofile;
	/**
	 * Null when the no-argument constructor is used; new File(null, name) then yields a path
	 * relative to the working directory.
	 */
	private File fileDir;
	private MediaPlayer mediaPlayer;
	/**
	 * Second player slot, used only by the three-argument playAudio. stopAudioPlay, getMediaPlayer
	 * and playAudiostate act on mediaPlayer only.
	 */
	private MediaPlayer mediaPlayer1;
	 Timer mTimer= null; 
	  TimerTask mTimerTask = null;
	  private int position;		//文件播放的位置
	  /**
	   * Frame index from 0 to 2, advanced by the timer task. Starting at 1, the first active tick
	   * shows frame (1+1)%3 = 2.
	   */
	  int index = 1;			//语音播放图片的下标
	  //防止重复开始录音，录音开始和停止时切换
	  private boolean biz = true;
	  /**
	   * Static, so every AudioHelper shares it, and the latest playAudioAnimation call replaces it
	   * for all of them.
	   */
	  private static AudioAnimationHandler audioAnimationHandler = null;
	public AudioHelper(){}
	/**
	 * True while playback counts as active. The animation task animates while it is true and shows
	 * the idle frame once it is false.
	 */
	private boolean flag = true;
	public AudioHelper(File fileDir){
		this.fileDir = fileDir;
	}
	/**
	 * 录音并且生成文件
	 * @throws Exception
	 */
	public void recordAudio() throws Exception{
		// A call made while a recording is running does nothing.
		if(biz){
			biz= false;
			if(mediaRecorder != null){
				mediaRecorder = null;
			}
			// The name comes from the current time in milliseconds, e.g. 123456 gives "123456.3gp"
			// inside fileDir.
			audiofile = new File(fileDir,System.currentTimeMillis() +".3gp");
			mediaRecorder = new MediaRecorder();
			// MediaRecorder requires the source, then the output format, then the encoder and
			// output file, all before prepare.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(audiofile.getAbsolutePath());
			try{
				mediaRecorder.prepare();
				mediaRecorder.start();  // 开始录音  
			}catch(Exception e){
				mediaRecorder.release();
				mediaRecorder = null;
				biz= true;
				throw e;
			}
		}
	}
	
	/**
	 * 停止录音，先stop之后再release
	 * @return 录音文件
	 * @throws Exception
	 */
	public File stopAudio() throws Exception{
		// With no recording in progress, returns the previous file (or null) unchanged.
		if(mediaRecorder != null){
			// stop() throws a RuntimeException if no data was recorded yet. The exception
			// propagates after release and the biz reset.
			try{
				mediaRecorder.stop();
			}finally{
				mediaRecorder.release();
				mediaRecorder = null;
				biz= true;
			}
		}
		return audiofile;
	}

	/**
	 * Releases the recorder without calling stop, so the RuntimeException that stop can throw
	 * never arises here.
	 */
	public File stopAudio2() throws Exception{
		if(mediaRecorder != null){
			mediaRecorder.release();
			mediaRecorder = null;
			biz= true;
		}
		return audiofile;
	}
	/**
	 * 同一屏外播放音频
	 * @param file 
	 */
	public void playAudioOut(File file){
		try{
			if(mediaPlayer != null){
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());//这里也可能是一个url网址
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PrepareListener(position)); //一旦prepare方法执行这个监听方法就触发
		// 设置播放结束事件触发监听器
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.reset(); // 停止播放重置多媒体资源
				mediaPlayer.release();
				mediaPlayer = null;
				flag = false;
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	}
	public void stopAudioPlay(){
		if(mediaPlayer != null){	
			// Cleared before stopping, so the animation task shows the idle frame on its next tick
			// and then cancels its timer.
			flag = false;
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		}
	public MediaPlayer getMediaPlayer(){
		return  mediaPlayer;
	}
	
	/**
	 * 播放音频并显示播放动画
	 * @param file
	 * @param view 显示动画的ImageView
	 */
	public void playAudio(File file,View view){
		try{
			if(mediaPlayer != null){
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			flag = true;
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file.getAbsolutePath());//这里也可能是一个url网址
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new PrepareListener(position)); //一旦prepare方法执行这个监听方法就触发
		
//			播放动画
			playAudioAnimation((ImageView)view);
		// 设置播放结束事件触发监听器
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.reset(); // 停止播放重置多媒体资源
					mediaPlayer.release();
					mediaPlayer = null;
					flag = false;
				}
			});
			
//			线程睡眠，用以保证语音播放完后结束播放动画
			new Thread(new Runnable() {
				
					@Override
					public void run() {
						try{
							// Sleeps for the clip length in milliseconds, read from the player
							// when this thread starts.
							Thread.sleep(mediaPlayer.getDuration());
						}catch(InterruptedException e){
							e.printStackTrace();
						}
						try{
							// Cleans up only a player that still exists and is no longer playing.
							// Errors from a player already released by the completion listener are
							// swallowed.
							if(mediaPlayer != null && mediaPlayer.isPlaying() == false){
								mediaPlayer.stop(); 
								mediaPlayer.reset(); // 停止播放重置多媒体资源
								mediaPlayer.release();
								flag = false;
							}
						}catch (Exception e) {

						}			
					}
				}).start();
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * Returns false when there is no primary player or when isPlaying throws on a player in the
	 * wrong state.
	 */
	public boolean playAudiostate(){
		boolean playstate = false;
		if(mediaPlayer != null){
			try{
				playstate = mediaPlayer.isPlaying(); 
			}catch(Exception e){
				
			}
		}
		return playstate;
	}
	/**
	 * 播放音频文件使用播放器2
	 * @param file
	 * @param view 显示动画的ImageView
	 * @param flag1
	 */
	public void playAudio(File file,View view,String flag1){
		try{
		mediaPlayer1 = new MediaPlayer();
		mediaPlayer1.reset();
		mediaPlayer1.setDataSource(file.getAbsolutePath());//这里也可能是一个url网址
		mediaPlayer1.prepare();
		mediaPlayer1.setOnPreparedListener(new PrepareListener1(position)); //一旦prepare方法执行这个监听方法就触发
		flag = true;
		
		//播放动画
		playAudioAnimation((ImageView) view);
		
		// 设置播放结束事件触发监听器
		mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releases the player but keeps the field reference, which the sleeping thread
				// below still uses.
				mediaPlayer1.release();
				flag = false;
			}
		});
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					Thread.sleep(mediaPlayer1.getDuration());
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				try{
					// The completion listener may already have released this player.
					mediaPlayer1.stop();
				}catch (Exception e) {

				}
				
			}
		}).start();
	} catch (Exception e) {
		e.printStackTrace();
	}
				
	}
	/**
	 * 获取录音时的音量
	 * @return 录音时音量大小
	 */
	public double getAmplitude() {		
		// getMaxAmplitude reports the peak since the previous call, so each poll gives the peak
		// since the last poll. The result is 0 when no recording is running.
		return (mediaRecorder != null) ? (mediaRecorder.getMaxAmplitude()) : 0;
	}
	/**
	 * 获取录音时的音量
	 * @return 录音时音量大小
	 */

	public double getAmplitude1(){
		
		return (mediaRecorder != null) ? (mediaRecorder.getMaxAmplitude()) : 0;
	}

	/**
	 * 实现播放语音动画
	 * @param imageView
	 */
	public void playAudioAnimation(ImageView imageView) {
		// Cancels any earlier timer so only one task drives the frames.
		stopTimer();
		mTimer  = new Timer(); 
		// Built on the calling thread, so frame updates are posted to that thread's looper.
		// Message 3 hits the default branch and shows the idle frame right away.
		audioAnimationHandler = new AudioAnimationHandler(imageView);
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		
		// Every tick posts the next frame while flag is true. Once flag is false it posts the idle
		// frame and cancels the timer, but only after at least one active tick. If flag is false
		// from the start, it keeps posting the idle frame until flag turns true or stopTimer is
		// called.
		mTimerTask = new TimerTask() {
			public boolean hasPlayed = false;				//记录是否播放了语音
			public boolean hasStop = true;					//记录是否已经停止播放
			@Override
			public void run() {

				if(flag){
					hasPlayed = true;
					// Cycles 2 → 0 → 1 → 2, one step per 500 ms tick.
					index = (index+1) % 3;
			        Message msg = new Message();
			        msg.what =index; 
			        audioAnimationHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
			        msg.what = 3; 
			        audioAnimationHandler.sendMessage(msg);
			        if(hasPlayed){
			        	stopTimer();
			        }
				}
				
			}
		};
		// The first run is immediate, then one run every 500 ms.
		mTimer.schedule(mTimerTask,0,500);  	
	}
	
	/**
	 * Safe to call repeatedly; both references are cleared so playAudioAnimation starts from
	 * nothing.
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
	
	 /** 
     * 类描述：语音动画Handler，修改语音播放时动画视图显示内容 
     *  
     *  **/  
    class AudioAnimationHandler extends Handler{   
        ImageView imageView;  
        public AudioAnimationHandler(ImageView imageView){  
            super();  
            
            this.imageView = imageView;  
        }  
      
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            // Values 0, 1 and 2 select the three frames, and any other value (3 is used for idle)
            // shows the third frame.
            switch (msg.what) {  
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
                	 break;
            }  
        }  
    }  

	/**
	 * 播放器mediaPlayer的准备完成监听
	 *
	 */
	
	private final class PrepareListener implements MediaPlayer.OnPreparedListener {
		/**
		 * Starts the primary player through the field mediaPlayer, not the mp argument, and seeks
		 * only for a positive position.
		 */
		private int position;//播放起始位置

		public PrepareListener(int position) {
			this.position = position;
		}

		// 当prepare完成后，该方法触发，在这里我们播放音频
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start(); //开始播放
			if (position > 0) { //如果音乐不是从头播放
				mediaPlayer.seekTo(position);
			}
		}
	}
	
	
	
	/**
	 * 播放器mediaPlayer1的准备完成监听
	 *
	 */
	
	private final class PrepareListener1 implements MediaPlayer.OnPreparedListener {
		private int position;//播放起始位置

		public PrepareListener1(int position) {
			this.position = position;
		}

		// 当prepare完成后，该方法触发，在这里我们播放音频
		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer1.start(); //开始播放
			if (position > 0) { //如果音乐不是从头播放
				mediaPlayer1.seekTo(position);
				
			}
		}
	}
	
}
