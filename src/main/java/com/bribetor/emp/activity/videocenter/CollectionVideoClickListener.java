/*
 * Handles clicks on a video's collect button by toggling whether that video is saved through
 * CollectionAttachSQLiteService. The first click decides from a store lookup by video id. After
 * that, the Boolean collected field holds the state and each click flips it. Inserts and deletes
 * are queued on one static single-thread executor, while the toast and button background change at
 * once. Logged-in users also have a service log sent through VideoClient when collecting.
 */
package com.bribetor.emp.activity.videocenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.VideoClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频收藏
 */
public class CollectionVideoClickListener implements View.OnClickListener{

	private Context context;
	private VideoInfo videoInfo;
	private String resFunctionType;
	private CollectionAttachSQLiteService collectionService;
	private Button collection_btn;
	private VideoClient videoClient;
	/**
	 * Null until the first click; keeping the state here means a quick second click is not decided
	 * by a lookup that may run before the queued write.
	 */
	private Boolean collected;
	/**
	 * Shared by all instances: writes run off the UI thread one at a time in submission order, so
	 * a collect followed by an uncollect cannot be applied in reverse.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	public CollectionVideoClickListener(Context context,VideoInfo videoInfo,String resFunctionType,Button collection_btn,VideoClient videoClient){
		this.context = context;
		this.videoInfo = videoInfo;
		this.resFunctionType = resFunctionType;
		collectionService = new CollectionAttachSQLiteService(context);
		this.collection_btn=collection_btn;
		this.videoClient=videoClient;
	}

	@Override
	public void onClick(View view) {
		if(videoInfo!=null){
			// An existing record for this video id means it is already collected. The click
			// toggles: on the first click an empty lookup inserts, otherwise the record is deleted;
			// later clicks toggle the state set by the previous click.
			String resId = collectionService.getDataByResId(videoInfo.getVideoId());
			if(collected == null ? StringUtils.isEmpty(resId) : !collected){
				// The service log is sent only for a logged-in user; the collection record is
				// queued either way.
				if (AppConstants.IS_LOGIN){
				videoClient.insertServiceLog(CurrentUserInfo.getInstance().getName(context), 
						CurrentUserInfo.getInstance().getAccount(context), CurrentUserInfo.getInstance().getProvinceCode(context), 
						videoInfo.getVideoName(), videoInfo.getVideoId(), "3", CurrentUserInfo.getInstance().getUserId(context));}
				// State flips before the write is queued, and the success toast does not wait for
				// the write to finish.
				collected = true;
				DB_EXECUTOR.execute(new InsertCollection());
			Toast.makeText(context, "亲~视频资源收藏成功！", Toast.LENGTH_LONG).show();
			collection_btn.setBackgroundResource(R.drawable.ww_collection_btn_click);
			}else{
				collected = false;
				DB_EXECUTOR.execute(new DeleteCollection());
				Toast.makeText(context, "亲~视频资源成功取消收藏！", Toast.LENGTH_LONG).show();
				collection_btn.setBackgroundResource(R.drawable.ww_collection_btn);
			}

		}else{
			// A null video only reports failure; neither the state nor the store changes.
			Toast.makeText(context, "亲~视频资源收藏失败！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 插入新的收藏
	 */
	private class InsertCollection implements Runnable{
		@Override
		public void run() {
			// Runs on DB_EXECUTOR, storing the video together with the function type given to the
			// constructor.
			collectionService.insertVideo(videoInfo,resFunctionType);
		}
	}
	
	/**
	 * 取消收藏
	 */
	private class DeleteCollection implements Runnable{
		@Override
		public void run() {
			collectionService.deleteResByResId(videoInfo.getVideoId());
		}
	}
}
