/*
 * Opens the video described by a clicked view in VlcVideoActivity and then records a service log
 * entry for it. The view's tag must hold a map with FileUrl, ResName and ResId; a missing tag only
 * shows a toast.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.bribetor.emp.activity.vlcPlayer.VlcVideoActivity;
import com.bribetor.emp.util.VideoClient;

import java.util.Map;

/**
 * 回看课堂上一级资源点击监听
 * 
 *
 */
public class FirstVideoItemListener implements View.OnClickListener {
	
	private Activity context;
	private VideoClient videoClient;

	/**
	 * 观看微课点击监听
	 */
	public FirstVideoItemListener(Activity context,VideoClient videoClient){
		super();
		this.context = context;
		this.videoClient = videoClient;
	}

	@Override
	public void onClick(View v) {
		// Unchecked cast; a tag of another type throws ClassCastException here, outside the try.
		Map<String,String> flvFirstMap = (Map<String,String>)v.getTag();
		if(flvFirstMap!=null){
			try{
				//进行预览显示
				Intent it = new Intent(context, VlcVideoActivity.class);
				it.putExtra("videoUrl", flvFirstMap.get("FileUrl"));
				it.putExtra("videoTitle", flvFirstMap.get("ResName"));
				it.putExtra("videoId", flvFirstMap.get("ResId"));
                context.startActivity(it);
                // The log is written only after startActivity returns without throwing; an
                // exception from either call goes to the catch and shows a toast.
                videoClient.insertServiceLog(flvFirstMap.get("ResId"),"1","");
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(context, "未找到播放器路径~", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(context, "所播放视频路径为空~", Toast.LENGTH_LONG).show();
		}
	}
	
}
