/*
 * Toggles whether a video is stored in the local collection table when the bound button is
 * clicked. onClick looks up the video's id through the SQLite service on the calling thread. It
 * then hands the insert or delete to a new background thread through the two inner Runnables,
 * which read the same videoInfo and resFunctionType fields. The button background and toast change
 * right away, without waiting for that thread.
 */
package com.bribetor.emp.activity.backClassroom;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.db.BackClassCollectionAttachSQLiteService;
import com.bribetor.emp.entity.VideoInfo;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 收藏专用
 * @Description 视频点击监听事件
 * 
 */
public class BcakClassCollectionVideoClickListener implements View.OnClickListener {
	
	private Context context;
	private VideoInfo videoInfo;
	private BackClassCollectionAttachSQLiteService collectionService;
	/**
	 * Passed to insertVideo so the stored row is filed under this category.
	 */
	private String resFunctionType;//收藏资源类别
	private Button collection_btn; //收藏按钮
	
	public BcakClassCollectionVideoClickListener(Context context,VideoInfo videoInfo,String resFunctionType,Button collection_btn){
		super();
		this.context = context;
		this.videoInfo = videoInfo;
		this.resFunctionType = resFunctionType;
		this.collectionService = new BackClassCollectionAttachSQLiteService(context);
		//按钮
		this.collection_btn = collection_btn;
	}
	
	
	@Override
	public void onClick(View arg0) {
		if(videoInfo!=null){
			// An empty or null result means the id is not stored yet, so the insert branch runs;
			// any non-empty result takes the delete branch.
			String resId = collectionService.getDataByResId(videoInfo.getVideoId());
			if(StringUtils.isEmpty(resId)){
				//如果没有收藏则 收藏
				Thread thread = new Thread(new InsertCollection());
				thread.start();
				collection_btn.setBackgroundResource(R.drawable.lz_collection_btn_click);
				Toast.makeText(context, "亲~视频资源收藏成功！", Toast.LENGTH_LONG).show();
			}else{
				//如果不是，把收藏的资源从数据库删除，并改变按钮的显示
				Thread thread = new Thread(new DeleteCollection());
				thread.start();
				collection_btn.setBackgroundResource(R.drawable.lz_collection_btn);
				Toast.makeText(context, "亲~视频资源取消收藏成功！", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(context, "亲~视频资源收藏失败！", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Each Runnable runs on its own thread, so the database write happens outside the click
	 * handler.
	 */
	private class InsertCollection implements Runnable{
	    @Override
	    public void run(){
	    	collectionService.insertVideo(videoInfo,resFunctionType);
	    }	
	}
	private class DeleteCollection implements Runnable{
	    @Override
	    public void run(){
	    	collectionService.deleteResByResId(videoInfo.getVideoId());
	    }
	}
}
