/*
 * Toggles a video's saved record in the local collection store when its collect button is clicked,
 * doing the database write on a background thread while the toast and button background change at
 * once on the click thread. The click reads the store once by video id to choose insert or delete,
 * then sets the volatile writing flag. The chosen runnable clears that flag in a finally block
 * once its write ends, so the flag returns to false even when the write throws.
 */
package com.bribetor.emp.activity.teachSpeak;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.entity.VideoInfo;

import im.yixin.sdk.util.StringUtil;

public class CollectionVideoClickListener implements android.view.View.OnClickListener {
	private Context context ;
	private VideoInfo videoInfo;
	private String resFunctionType;
	private CollectionAttachSQLiteService collectionService;
	private Button collection_btn;
	/**
	 * Set on the click thread and cleared on a worker thread; volatile so the next click sees the
	 * cleared value.
	 */
	private volatile boolean writing;
	
	public CollectionVideoClickListener(Context context,VideoInfo videoInfo,String resFunctionType,Button collection_btn) {
		super();
		this.context = context;
		this.videoInfo = videoInfo;
		this.resFunctionType = resFunctionType;
		collectionService = new CollectionAttachSQLiteService(context);
		this.collection_btn = collection_btn;
	}
 
	@Override
	public void onClick(View arg0) {
		if(videoInfo != null){
			// A non-blank id means the video is already collected, so each click toggles it: a
			// blank id inserts the record and any other value deletes it.
			// Clicks made while an earlier write is still running are ignored.
			if(writing){
				return;
			}
			String resId = collectionService.getDataByResId(videoInfo.getVideoId());
			writing = true;
			if(StringUtil.isBlank(resId)){
				new Thread(new InsertCollection()).start();
				Toast.makeText(context, "亲~视频资源收藏成功！", Toast.LENGTH_LONG).show();
				// The background is switched to the collected look as soon as the insert thread
				// starts, not when the insert ends.
				collection_btn.setBackgroundResource(R.drawable.ww_collection_btn_click);
			}else{
				 new Thread(new DeleteCollection()).start();
				 Toast.makeText(context, "亲~视频资源取消收藏成功！", Toast.LENGTH_LONG).show();
				 collection_btn.setBackgroundResource(R.drawable.ww_collection_btn);
			}
		}else{
			// With a null video, each click only shows the failure toast and touches neither the
			// store nor the button.
			Toast.makeText(context, "亲~视频资源收藏失败！", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Function:插入数据线程类
	 */
	private class InsertCollection implements Runnable{
		@Override
		public void run() {
			try{
				collectionService.insertVideo(videoInfo,resFunctionType);
			}finally{
				writing = false;
			}
		}
	}
	
	
	/**
	 * Function:删除数据线程类
	 */
	private class DeleteCollection implements Runnable{
		@Override
		public void run() {
			try{
				collectionService.deleteResByResId(videoInfo.getVideoId());
			}finally{
				writing = false;
			}
		}
	}

}
