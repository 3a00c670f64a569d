/*
 * Records a short video from the camera preview under a 30-second countdown, then passes the file
 * path to a preview screen. onCreate keeps the screen awake, sets up a fixed-size preview surface
 * and picks a time-stamped .mp4 path. The surface callback opens the camera and starts the preview
 * while the surface exists, and releases the camera when the surface is destroyed. Pressing start
 * releases the preview camera, hands the path and surface to VideoHelper and starts a one-second
 * timer. Pressing stop, or the countdown reaching zero, stops recording and opens
 * VideoPreViewActivity with path, type and classId.
 */
package com.bribetor.emp.activity.videoSquare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoRecorderActivity extends Activity {
	//当前页面的发布类型
	private String type;
	/**
	 * Starts empty but onCreate overwrites it with the intent extra, which is null if the caller
	 * sent none.
	 */
	private String classId = "";
	private SurfaceView surfaceView;
	private Camera camera;
	private Button start;
	private Button stop;

	private ImageView ivtip;
	private TextView tvtig;
	private TextView mRecorderTime;
	
	private VideoHelper vh;
	private File videoFile;
	PowerManager.WakeLock wakeLock;
	
	private Surface sf;
	SurfaceHolder sh;
	/**
	 * Seconds left to record; each timer tick subtracts one, so 30 ticks a second apart give the
	 * 30-second limit.
	 */
	private int recLen=30;
	
	/**
	 * One Timer is shared by the start click, the countdown task and onDestroy; a Timer cannot be
	 * scheduled again once cancelled.
	 */
	Timer timer=new Timer();
	/**
	 * Recording indicator animation; it stays null until start is pressed, which is why the stop
	 * paths check it.
	 */
	AnimationDrawable drawable = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PowerManager pManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on a while after release. The lock is released on
        // stop, back, any key press, startActivityForResult and onDestroy.
        wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ATAAW");
		wakeLock.acquire();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ww_v2recordervideo);
		EmpApplication.getInstance().addActivity(this);
		//得到传入的参数
		type = this.getIntent().getStringExtra("type");
		classId = this.getIntent().getStringExtra("classId");
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		this.setMyTitle("视频拍摄");
		tvtig=(TextView) findViewById(R.id.tip);
		start = (Button)this.findViewById(R.id.start);
		stop = (Button)this.findViewById(R.id.stop);
		ivtip=(ImageView)this.findViewById(R.id.ivtip);
		mRecorderTime=(TextView) findViewById(R.id.recorderTime);
		start.setOnClickListener(myClick);
		stop.setOnClickListener(myClick);

		sh = surfaceView.getHolder();
		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The preview surface is fixed at 176x144 pixels whatever the view's size.
		sh.setFixedSize(176, 144);
		sh.setKeepScreenOn(true);
		// This same Surface object is later given to VideoHelper, so recording targets the preview
		// view.
		sf = sh.getSurface();
		
		// The file is named after the current time in milliseconds, so each opening of the screen
		// gets a new name in the video directory.
		videoFile = new File(FileHelper.getVideoDir(), System.currentTimeMillis() + ".mp4");
		
		
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback(){  
        	//当SurfaceView中的Surface被创建的时候被调用，在这里我们指定摄像头的显示屏
            @Override
            public void surfaceCreated(SurfaceHolder holder) {  
                try {  
                	// A camera is opened only if none is held, since surfaceCreated runs again
                	// whenever the surface is recreated.
                	if(camera==null){
                		camera = Camera.open();
                	}
                	// Turns the preview 90 degrees for portrait display.
                	camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(sh);
                    camera.startPreview();  
                } catch (Exception e) {  
                	// On any failure the camera is released and cleared, so surfaceDestroyed and
                	// the start click never use a half-configured camera.
                	if(camera!=null){
                		camera.release();
                		camera=null;
                	}
                    e.printStackTrace();  
                }  
             }  
             //当Surface的状态（大小和格式）发生变化的时候会调用该函数，在surfaceCreated调用后该函数至少会被调用一次，暂时不用
			@Override  
            public void surfaceChanged(SurfaceHolder holder, int format, int width,  int height) {  
            }  
             //当Surface被摧毁前会调用该函数，该函数被调用后就不能继续使用Surface了，一般在该函数中来清理使用的资源。
			@Override  
            public void surfaceDestroyed(SurfaceHolder holder) {
                //释放照相机
            	if (camera != null) {
					camera.release();
					camera = null;
				}
            }  
        }); 
	}
	View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.start) { // 开始
				tvtig.setText("按下停止按钮停止拍摄");
				ivtip.setBackgroundResource(R.drawable.ww_v2videorecording);
				drawable = (AnimationDrawable)ivtip.getBackground();                 
				drawable.start();
				start.setVisibility(View.GONE);
				stop.setVisibility(View.VISIBLE);
				try {
					// The preview camera is released and cleared before recording starts, so a
					// later surfaceDestroyed has nothing left to release.
					if (camera != null) {
						camera.release();
						camera = null;
					}
					vh = new VideoHelper(videoFile.getAbsolutePath(), sf);
					vh.start();
					// First tick comes after one second, then one every second; each tick changes
					// recLen on the UI thread.
					timer.schedule(task, 1000, 1000);
					
				} catch (Exception e) {
					MyLog.e("开始录制视频异常:"+e.getMessage());
					e.printStackTrace();
					// drawable was set before the try, so it is non-null here; the buttons are
					// switched back so start can be pressed again.
					drawable.stop();
					start.setVisibility(View.VISIBLE);
					stop.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.stop) { // 停止
				try {
					if(drawable!=null){
						drawable.stop();
					}
					vh.stop();
					// Cancelling the timer here keeps the countdown task from also stopping the
					// recording and opening the preview.
					timer.cancel();
					Intent it=new Intent(VideoRecorderActivity.this,VideoPreViewActivity.class);
					it.putExtra("path", videoFile.getAbsolutePath());
					it.putExtra("type", type);
					it.putExtra("classId", classId);
					startActivity(it);
					VideoRecorderActivity.this.finish();
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
				} catch (Exception e) {
					MyLog.e("点击摄像停止异常:"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
	};
    
	
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        event.getAction();
        return super.onTouchEvent(event);  
    }
  
   @Override
   protected void onDestroy() {
		super.onDestroy();
		// vh is null when recording was never started, so there is nothing to stop.
		if (vh != null) {
			try { 
				vh.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Timer.cancel has no further effect if the timer was already cancelled by stop or the
		// countdown.
		timer.cancel();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		MyLog.i("视频录制销毁中");
		sf = null;
		vh = null;
		videoFile = null;
		myClick=null;
		System.gc();
	}
  
   /**
    * Runs on the Timer's background thread and posts its work to the UI thread, because it changes
    * views.
    */
   TimerTask task = new TimerTask(){
	 public void run() {
		   runOnUiThread(new Runnable() {
			   public void run() {
				   recLen--;
				   // Values from 10 up are shown as they are; below 10 a leading zero is added,
				   // e.g. recLen 7 shows "07".
				   if(recLen>9)
					   mRecorderTime.setText("剩余时间："+recLen+"秒");
				   else
					   mRecorderTime.setText("剩余时间：0"+recLen+"秒");
				   // Reached after 30 ticks; recording is stopped and the preview screen opened
				   // with the same extras as the stop button.
				   if(recLen<1){
					   timer.cancel();
					   try {
							if(drawable!=null){
								drawable.stop();
							}
							vh.stop();
							Toast.makeText(VideoRecorderActivity.this,"已经到达最大录制时间！", Toast.LENGTH_SHORT).show();
							Intent it=new Intent(VideoRecorderActivity.this,VideoPreViewActivity.class);
							it.putExtra("path", videoFile.getAbsolutePath());
							it.putExtra("classId", classId);
							it.putExtra("type", type);
							startActivity(it);
						} catch (Exception e) {
							MyLog.e("点击摄像停止异常:"+e.getMessage());
							e.printStackTrace();
						}
				   }
			  }
		   });
	 }
	  
   };   
		
   /**
    * Every startActivityForResult call also releases the wake lock and closes this screen.
    */
   @Override
   public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		finish();
   }
	
   public void back(View v) {
	   // The isHeld check avoids releasing a lock that is no longer held, which would throw.
	   if (wakeLock.isHeld()) {
		   wakeLock.release();
	   }
	   finish();
   } 
    
   @Override
	public void onResume() {
		super.onResume();
		// Umeng page timing; onPageStart here is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("VideoRecorderActivity");
		MobclickAgent.onResume(this);
   }
  
   @Override
   public void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd("VideoRecorderActivity");
       MobclickAgent.onPause(this);
   }
   
   public void setMyTitle(String title){
	   TextView tv =(TextView) this.findViewById(R.id.v2title);
	   // The title view may be absent from the layout, so the text is set only when it is found.
	   if(tv!=null){
		   tv.setText(title);
	   }
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Any key press releases the wake lock, including keys that do not leave the screen; the
	   // event still goes on to the superclass.
	   if (wakeLock.isHeld()) {
		   wakeLock.release();
	   }
	   return super.onKeyDown(keyCode, event);
   }
}
