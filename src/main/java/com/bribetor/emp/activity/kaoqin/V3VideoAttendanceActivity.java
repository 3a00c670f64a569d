/*
 * Shows a screen of six sample attendance videos, each an image button that opens BBVideoPlayer on
 * a fixed remote file. onCreate registers the activity with CompleteQuit and records the page for
 * analytics. It warns with a toast when there is no network but still loads the screen, then binds
 * the buttons and sets their pictures. forClick dispatches on the clicked view's id to ToBBplayer,
 * which fills the "path" and "name" extras the player reads. The back method simply closes this
 * screen, while the hardware back key goes through backToMainActivity.
 */
package com.bribetor.emp.activity.kaoqin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.UmengStatics;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频考勤页面
 * 
 */
public class V3VideoAttendanceActivity extends BaseActivity {

	private Button backhome;
	private ImageButton video1,video2,video3,video4,video5,video6,video7,video8;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
        UmengStatics.getInstance().setUmengStaticParmas(this, "视频考勤",
                "attendance_video");
		// The check only warns; the screen is still built, and a failed playback is left to the
		// player's error listener.
		if (!super.isNetworkConnected(this)) {
			Toast.makeText(this, "亲，网络未连接,请稍候再试哦~", Toast.LENGTH_SHORT).show();
		}
		setContentView(R.layout.ww_item_videoattendance);
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal runs inside try, so an exception here is logged rather than thrown out of
		// onDestroy; System.gc only requests a collection.
		try {
			CompleteQuit.getInstance().removeActivity(this);
			// 释放资源
			System.gc();
		} catch (Exception e) {
			MyLog.i("返回异常：" + e.toString());
			e.printStackTrace();
		}
	}
	
	private void initView() {
		setMyTitle("学生安全，眼见为实");
		video1 = (ImageButton) findViewById(R.id.video1);
		video2 = (ImageButton) findViewById(R.id.video2);
		video3 = (ImageButton) findViewById(R.id.video3);
		video4 = (ImageButton) findViewById(R.id.video4);
		video5 = (ImageButton) findViewById(R.id.video5);
		video6 = (ImageButton) findViewById(R.id.video6);
		
		video1.setImageDrawable(getResources().getDrawable(R.drawable.ww_j1));
		video2.setImageDrawable(getResources().getDrawable(R.drawable.ww_c1));
		video3.setImageDrawable(getResources().getDrawable(R.drawable.ww_j2));
		video4.setImageDrawable(getResources().getDrawable(R.drawable.ww_c2));
		video5.setImageDrawable(getResources().getDrawable(R.drawable.ww_j3));
		video6.setImageDrawable(getResources().getDrawable(R.drawable.ww_c3));
		
	}

	public void back(View view) {
		finish();
	}
	
	public void forClick(View v){
		// Ids other than the six buttons fall through to default and do nothing.
		switch(v.getId()){
		case R.id.video1:
			MyLog.i("1");
			ToBBplayer(R.id.video1);break;
		case R.id.video2:
			MyLog.i("2");
			ToBBplayer(R.id.video2);break;
		case R.id.video3:
			MyLog.i("3");
			ToBBplayer(R.id.video3);break;
		case R.id.video4:
			MyLog.i("4");
			ToBBplayer(R.id.video4);break;
		case R.id.video5:
			MyLog.i("5");
			ToBBplayer(R.id.video5);break;
		case R.id.video6:
			MyLog.i("6");
			ToBBplayer(R.id.video6);break;	
		default:
			break;
		}
	}

	private void ToBBplayer(int id) {   
		Intent it = new Intent(V3VideoAttendanceActivity.this,
				BBVideoPlayer.class);
		// Each id matches at most one branch. An id that matches none starts the player with no
		// "path", and BBVideoPlayer then finishes at once because its remoteUrl is null.
		if(id==R.id.video1){
			it.putExtra("path",
					"http://video.example/NewFileToUpload/14000000/201305/spkq_j1.mp4");
			it.putExtra("name", "spkq_j1.mp4");
		}
		if(id==R.id.video2){
			it.putExtra("path",
					"http://video.example/NewFileToUpload/14000000/201305/spkq_c1.mp4");
			it.putExtra("name", "spkq_c1.mp4");
		}
		if(id==R.id.video3){
			it.putExtra("path",
					"http://video.example/NewFileToUpload/14000000/201305/spkq_j3.mp4");
			it.putExtra("name", "spkq_j3.mp4");
		}
		if(id==R.id.video4){
			it.putExtra("path",
					"http://video.example/NewFileToUpload/14000000/201305/spkq_c3.mp4");
			it.putExtra("name", "spkq_c3.mp4");
		}
		if(id==R.id.video5){
			it.putExtra("path",
					"http://video.example/NewFileToUpload/14000000/201305/spkq_j5.mp4"); 
			it.putExtra("name", "spkq_j5.mp4");
		}
		if(id==R.id.video6){
			it.putExtra("path",
					"http://video.example/NewFileToUpload/14000000/201305/spkq_c5.mp4");
			it.putExtra("name", "spkq_c5.mp4");
		} 
		startActivity(it);
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so the key does not simply finish this activity.
		backToMainActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here is paired with onPageEnd in onPause under the same page name, so each
		// visit is counted from resume to pause.
		MobclickAgent.onPageStart("V3VideoAttendanceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V3VideoAttendanceActivity");
		MobclickAgent.onPause(this);
	}
}
