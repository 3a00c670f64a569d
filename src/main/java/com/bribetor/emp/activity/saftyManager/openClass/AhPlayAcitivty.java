/*
 * Full-screen player for a single video URL taken from the "videoUrl" intent extra, with standard
 * media controls. Playback starts in onCreate, and a back press only exits if it comes within two
 * seconds of the previous one.
 */
package com.bribetor.emp.activity.saftyManager.openClass;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;

public class AhPlayAcitivty extends Activity {
    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * shows the hint.
     */
    private  long exitTime = 0;
    private String videoUrl;
	private  FullScreenVideoView videoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏Activity标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);	
        // Registers this screen with the application-wide activity list.
        EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.ww_ah_video_play);
		if(getIntent() != null){//获取参数
			this.videoUrl = getIntent().getStringExtra("videoUrl");
		}
		// videoUrl stays null when the extra is absent, and it is parsed as is.
		Uri uri=Uri.parse(videoUrl);  
		videoView= (FullScreenVideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));  
        videoView.setVideoURI(uri);  
        videoView.requestFocus();  
        // start is called right after setting the URI; the view begins playback once the media is
        // prepared.
        videoView.start(); 
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer arg0) {
			}
		});
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        videoView = null;
    }
    @Override
	public void onBackPressed() { 
        // Example: a press at time t shows the hint and records t; a second press at t+1500
        // finishes the screen, while one at t+2500 only shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) { 
            Toast.makeText(this, "再按一次退出播放器", Toast.LENGTH_SHORT).show(); 
            exitTime = System.currentTimeMillis(); 
        } else { 
            finish(); 
        } 
	}
}
