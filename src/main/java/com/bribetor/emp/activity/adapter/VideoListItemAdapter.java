/*
 * Backs a list of videos where each row shows a thumbnail, title, duration, optional description
 * lines, and collection and praise buttons for one VideoInfo. getView builds the row, then starts
 * two worker threads that check local SQLite records and post the results to handlers, which
 * restyle that row's buttons on the handlers' thread. Clicks on the thumbnail, title or play
 * button read the VideoInfo from the view tag and open the player, which also rewrites play
 * history and sends a service log. A subscription check posts to the adapter handler either to
 * open the player or to show a dialog leading to PayActivity with a package type.
 */
package com.bribetor.emp.activity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.activity.videocenter.CollectionVideoClickListener;
import com.bribetor.emp.activity.videocenter.PayActivity;
import com.bribetor.emp.activity.videocenter.PraiseVideoClickListener;
import com.bribetor.emp.db.AttachHistorySQLiteService;
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.db.PraiseHistorySQLiteService;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.VideoClient;
import com.cytalix.empactivity.tool.ImageHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class VideoListItemAdapter extends BaseAdapter {
	/**
	 * Backing data, which getCount and getItem read directly, so a null list fails on first use.
	 */
	List<VideoInfo> list = null;
	private LayoutInflater inflater;
	/**
	 * Directory that MyTask passes to ImageHelper.getPath to resolve a local image path.
	 */
	private File cache;
	/**
	 * Optional texts: getView shows first_tv and second_tv only when these are non-null and
	 * non-empty.
	 */
	private String firstDesc;
	private String secondeDesc;
	/**
	 * Message codes. HAVE and NOT_HAVE are used only by GetPraiseHistory, and COLLECTION and
	 * NOT_COLLECTION only by GetCollection, so the values only need to differ within each handler.
	 */
	private final int HAVE = 100;
	private final int NOT_HAVE = 200;
	private final int COLLECTION = 300;
	private final int NOT_COLLECTION = 400;
	Activity context;

	private CollectionAttachSQLiteService collectionService;
	private PraiseHistorySQLiteService praiseHistoryService;
	private AttachHistorySQLiteService playHistoryService;
	private VideoClient videoClient;
	/**
	 * Made with the no-arg constructor, so handleMessage runs on the looper of the thread that
	 * constructs the adapter, while ValidatePackage posts to it from a worker thread. Message 1
	 * carries the VideoInfo to play, and 2 and 3 choose which package type the pay dialog passes
	 * on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1 :
				openVLCPlayer((VideoInfo)msg.obj);
				break;
			case 2 :
				showPayDialog("20150722155106");
				break;
			case 3 :
				showPayDialog("20150731095221");
				break;
			default :
				break;
			}
		}
		
	};

	public VideoListItemAdapter(Activity context, List<VideoInfo> list,
			File cache, String firstDesc, String secondeDesc) {
		this.list = list;
		this.context = context;
		this.cache = cache;
		this.firstDesc = firstDesc;
		this.secondeDesc = secondeDesc;
		inflater = context.getLayoutInflater();
		//数据库
		this.collectionService = new CollectionAttachSQLiteService(context);
		this.praiseHistoryService = new PraiseHistorySQLiteService(context);
		this.playHistoryService = new AttachHistorySQLiteService(context);
		this.videoClient = new VideoClient();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a video only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the tags and
		// listeners set below belong to this row alone.
		View view = inflater.inflate(R.layout.lz_video_item, null);
		ImageView video_iv = (ImageView) view.findViewById(R.id.video_iv);
		TextView nameView = (TextView) view.findViewById(R.id.bookName);
		TextView duration_iv = (TextView) view.findViewById(R.id.duration_iv);
		TextView first_tv = (TextView) view.findViewById(R.id.first_tv);
		TextView second_tv = (TextView) view.findViewById(R.id.second_tv);
		// 视频播放和收藏按钮
		Button video_play = ((Button) view.findViewById(R.id.video_play));
		Button video_collection = ((Button) view.findViewById(R.id.video_collection));
		// 点赞按钮
		Button praise_btn = ((Button) view.findViewById(R.id.praise_btn));
		TextView praise_tv = (TextView)view.findViewById(R.id.praise_tv);										
		if (firstDesc != null && !"".equals(firstDesc)) {
			first_tv.setVisibility(View.VISIBLE);
			first_tv.setText(firstDesc);
		}
		if (secondeDesc != null && !"".equals(secondeDesc)) {
			second_tv.setVisibility(View.VISIBLE);
			second_tv.setText(secondeDesc);
		}
		VideoInfo videoInfo = list.get(position);

		// 本地查询是否已经收藏、点过赞
		new Thread(new GetCollection(videoInfo, "3", video_collection)).start();
		new Thread(new GetPraiseHistory(videoInfo, praise_btn,praise_tv)).start();
		
		String imagepath = videoInfo.getVideoPicPath();
		duration_iv.setText(videoInfo.getVideoLength());
		// All three clickable views carry the same VideoInfo, so one listener type can find which
		// video was tapped.
		video_play.setTag(videoInfo);
		nameView.setTag(videoInfo);
		video_iv.setTag(videoInfo);

		if (imagepath != null && imagepath.startsWith("http://")) {
			CommonImageLoader.getInstance(context).loaderAnimationImage(
					imagepath, video_iv);
		} else {
			Bitmap bit = ImageHelper.getBitmapFromResources(context,
					R.drawable.a_4_ww_imageloader_default);
			video_iv.setImageBitmap(bit);
		}
		video_play.setOnClickListener(new VideoClickListener());
		nameView.setOnClickListener(new VideoClickListener());
		video_iv.setOnClickListener(new VideoClickListener());
		nameView.setText(videoInfo.getVideoName());
		// Shows the stored praise count, or 0 when it is empty.
		if(!StringUtils.isEmpty(videoInfo.getPraiseCount())){
			praise_tv.setText(videoInfo.getPraiseCount());
		}else{
			praise_tv.setText("0");
		}
		return view;
	}

	class VideoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// This is the tag set in getView. A view without one yields null, which openVLCPlayer
			// reports with a toast.
			VideoInfo videoInfo = (VideoInfo) v.getTag();
			openVLCPlayer(videoInfo);
		}

	}

	/***
	 * 打开VLC播放器
	 */
	private void openVLCPlayer(VideoInfo videoInfo)  {
		// Requires a non-empty path and name. The video id is passed to the player as given.
		if (videoInfo != null && ! StringUtils.isEmpty(videoInfo.getVideoPath()) && ! StringUtils.isEmpty(videoInfo.getVideoName())) {
			try{
				Intent it = new Intent(context, VideoFilePlayer.class);
				it.putExtra("videoUrl", videoInfo.getVideoPath());
				it.putExtra("videoTitle", videoInfo.getVideoName());
				it.putExtra("videoId", videoInfo.getVideoId());
				context.startActivity(it);
				// Any play-history record found for this video id is deleted before inserting, so
				// repeated plays replace the earlier record rather than adding beside it.
				String resId = playHistoryService.getVideoObjectByTypeId(videoInfo.getVideoId());
				if(!StringUtils.isEmpty(resId)){
					playHistoryService.deleteVideoHistoryByResId(resId);
				}
				playHistoryService.insertVideo(videoInfo);
				// Sends the user's name, account and province code with the video name and id. Any
				// exception from starting the player, the history calls or this log lands in the
				// catch below.
				videoClient.insertServiceLog(CurrentUserInfo.getInstance().getName(context), CurrentUserInfo.getInstance().getAccount(context), 
						CurrentUserInfo.getInstance().getProvinceCode(context), videoInfo.getVideoName(), videoInfo.getVideoId(),"1", "");
				
			}catch (Exception e) {
				e.printStackTrace() ;
				Toast.makeText(context, "未找到播放器路径~", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, "所播放视频路径为空~", Toast.LENGTH_LONG).show();
		}
	}
	
    /**
     * Resolves an image URL to a file path under cache on a background thread. It then decodes
     * that file into the ImageView only if the view still shows the LoadedDrawable bound to this
     * task.
     */
    private final class MyTask extends AsyncTask<String, Integer, String> {
    	private ImageView iv;
    	private String url = null;
    	/**
    	 * Held weakly so a pending task does not keep a discarded ImageView alive, which means
    	 * get() may return null.
    	 */
    	private final WeakReference<ImageView> imageViewReference;
		public MyTask(ImageView iv) {
			this.iv = iv;
        	this.imageViewReference = new WeakReference<ImageView>(iv);
		}
		
		@Override
		protected String doInBackground(String... params) {
    		String path = null;
			try {
				url = params[0];
				path = ImageHelper.getPath(url, cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null if resolving threw. The outer try in onPostExecute absorbs any failure from
			// decoding it.
			return path;
		}
		@Override
    	protected void onPostExecute(String bit) {
    		try{
        		if(isCancelled()) {
            		bit = null;
        		}		
        		if(imageViewReference != null) {
        			ImageView imageview = imageViewReference.get();					
            		MyTask loadImageTask = getAsyncLoadImageTask(imageview);
            		// Identity check: if the view now belongs to another task or its drawable was
            		// replaced, this result is stale and ignored. A null view also fails here,
            		// because getAsyncLoadImageTask returns null for it.
            		if(this == loadImageTask) {
            			BitmapFactory.Options opts = new BitmapFactory.Options();
            			// A sample size of 1 decodes at full resolution.
            			opts.inSampleSize = 1;
            			Bitmap b = BitmapFactory.decodeFile(bit, opts);
            			imageview.setImageBitmap(b);
            		}
        		}	
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		super.onPostExecute(bit);
    	}	
    }

    /**
     * Transparent placeholder marking an ImageView as waiting for a given MyTask. The weak
     * reference lets the task be collected, after which getLoadImageTask returns null.
     */
    public static class LoadedDrawable extends ColorDrawable {
        private final WeakReference<MyTask> loadImageTaskReference;
    	
		public LoadedDrawable(MyTask loadImageTask) {
			super(0x00000000);
			loadImageTaskReference = new WeakReference<MyTask>(loadImageTask);
		}
		
		public MyTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}
    }
    
    /**
     * Returns the task bound to the view's current drawable, or null if the view is null or shows
     * anything other than a LoadedDrawable.
     */
    private MyTask getAsyncLoadImageTask(ImageView imageview) {
    	if(imageview != null) {
    		Drawable drawable = imageview.getDrawable();
    		if(drawable instanceof LoadedDrawable) {
    			final LoadedDrawable loadedDrawable = (LoadedDrawable)drawable;
    			return loadedDrawable.getLoadImageTask();
    		}
    	}
    	return null;
    }
    
    
    /**
     * On a worker thread, checks whether the video id has a collection record and posts COLLECTION
     * or NOT_COLLECTION to myHandler.
     */
    private class GetCollection implements Runnable {
    	private VideoInfo videoInfo;
    	private String functionType;
    	private Button collection_btn;
    	public GetCollection(VideoInfo videoInfo,String functionType, Button collection_btn){
    		this.videoInfo = videoInfo;
    		this.functionType = functionType;
    		this.collection_btn = collection_btn;
    	}
		@Override
		public void run() {
			Looper.prepare();
			String resId = collectionService.getDataByResId(videoInfo.getVideoId());
			if(!StringUtils.isEmpty(resId)){
				Message msg = myHandler.obtainMessage(COLLECTION);
				msg.sendToTarget();
			}else{
				Message msg = myHandler.obtainMessage(NOT_COLLECTION);
				msg.sendToTarget();
			}
		}
		/**
		 * Initialised when GetCollection is constructed in getView, so it is bound to that
		 * thread's looper, not to the worker that sends to it. Both cases attach the same click
		 * listener, and only the button background differs.
		 */
		Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				try{
					super.handleMessage(msg);
					switch(msg.what){
					case COLLECTION:
						collection_btn.setBackgroundResource(R.drawable.ww_collection_btn_click);
						collection_btn.setOnClickListener(new CollectionVideoClickListener(context, videoInfo,functionType, collection_btn,videoClient));
						break;
					case NOT_COLLECTION :
						collection_btn.setBackgroundResource(R.drawable.ww_collection_btn);
						collection_btn.setOnClickListener(new CollectionVideoClickListener(context, videoInfo,functionType, collection_btn,videoClient));
						break;
					}
				}catch(Exception e){
					
				}
				
			}
		};
    	
    }
    /**
     * Same pattern as GetCollection, but for praise records. A record marks the button as praised
     * and turns off clicks; otherwise a PraiseVideoClickListener is attached and given praise_tv.
     */
    private class GetPraiseHistory implements Runnable {
    	private VideoInfo videoInfo;
    	private Button praise_btn;
    	private TextView praise_tv;
    	public GetPraiseHistory(VideoInfo videoInfo, Button praise_btn,TextView praise_tv){
    		this.videoInfo = videoInfo;
    		this.praise_btn = praise_btn;
    		this.praise_tv = praise_tv;
    	}
		@Override
		public void run() {
			Looper.prepare();
			String resPraiseId = praiseHistoryService.getDataByResId(videoInfo.getVideoId());
			if(!StringUtils.isEmpty(resPraiseId)){
				Message msg = myHandler.obtainMessage(HAVE);
				msg.sendToTarget();
			}else{
				Message msg = myHandler.obtainMessage(NOT_HAVE);
				msg.sendToTarget();
			}
		}
		Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				try{
					super.handleMessage(msg);
					switch(msg.what){
					case HAVE:
						praise_btn.setBackgroundResource(R.drawable.ww_praise_btn_click);
						// A video already praised cannot be praised again from this row.
						praise_btn.setClickable(false);
						break;
					case NOT_HAVE:
						praise_btn.setOnClickListener(new PraiseVideoClickListener(context,videoInfo,praise_btn,praise_tv));
						break;
					}
				}catch(Exception e){
					
				}
				
			}
		};
    	
    }
    
    /***
	 * 显示订购提示对话框
	 */
	private void showPayDialog(final String type){
		// Built anew on each call. The title, message and button labels are set in code over the
		// shared alert layout.
		final Dialog dialogS = new Dialog(context,
				R.style.dialog);
		dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();
		TextView tvTitle = (TextView) window
				.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView) window
				.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button) window
				.findViewById(R.id.dialog_cancle_Btn);
		
		tvTitle.setText("温馨提示");
		tvContent.setText("亲~该视频资源需要订购才可以观看，请前往订购！");
		btnYes.setText("前往订购");
		btnCancel.setText("放弃观看");

		btnYes.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				Intent intent = new Intent(context, PayActivity.class);
				// type is the package string chosen by the handler message, forwarded unchanged to
				// PayActivity.
				intent.putExtra("type", type);
				context.startActivity(intent);
			}
		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogS.dismiss();
			}
		});
		dialogS.show();
	}
	
	/****
	 * 验证是否已经订购
     */
	
    private final class ValidatePackage implements Runnable {
		private String packageId;
		private VideoInfo videoInfo;
		public ValidatePackage(String packageId, VideoInfo videoInfo){
			this.packageId = packageId;
			this.videoInfo = videoInfo;
		}
		@Override
		public void run() {
			Looper.prepare();
			// Defaults to "1", so a failed request counts as not ordered. Only "0" opens the
			// player, via handler message 1 carrying the VideoInfo.
			String result = "1";
			try{
				result = videoClient.getOrderedRelationship(CurrentUserInfo.getInstance().getUserId(context),packageId);
			}catch(Exception e){
				e.printStackTrace();
			}
			if("0".equals(result)){
				handler.sendMessage(handler.obtainMessage(1,videoInfo));
			}else{
				// Other results map one of two fixed package ids to message 2 or 3, each showing
				// the pay dialog with that same id. Any other id posts nothing.
				if(packageId.equals("20150722155106")){
					handler.sendMessage(handler.obtainMessage(2));
				}else if(packageId.equals("20150731095221")){
					handler.sendMessage(handler.obtainMessage(3));
				}
				
			}
		}
    }	
    
}
