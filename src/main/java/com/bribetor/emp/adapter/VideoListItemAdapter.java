/*
 * Binds a list of VideoInfo records to list rows that show a thumbnail, name, duration, up to two
 * description lines and buttons to play, collect, praise, download and share. Each row started by
 * getView launches two background threads that query the local collection and praise records and
 * post the result to a Handler on the UI thread, which then styles the collect and praise buttons
 * and attaches their listeners. Download clicks check a shared global busy flag and free external
 * storage before starting a download service. Play clicks pick a local or remote source and then
 * write the video into the play history. An AsyncTask with a weak-reference placeholder drawable
 * is also defined for loading a cached image into an ImageView only while that view still points
 * to the same task.
 */
package com.bribetor.emp.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.shareFriend.ShareFriendActivity;
import com.bribetor.emp.activity.shareFriend.shareEntity.ShareObject;
import com.bribetor.emp.activity.teachSpeak.CollectionVideoClickListener;
import com.bribetor.emp.activity.teachSpeak.PraiseVideoClickListener;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.db.AttachHistorySQLiteService;
import com.bribetor.emp.db.CollectionAttachSQLiteService;
import com.bribetor.emp.db.PraiseHistorySQLiteService;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.service.VideodownloadService;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.DownloadPlayer;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.PackAndWriteDownFile;

import im.yixin.sdk.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class VideoListItemAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount, getItem and getView all read it directly, so the
	 * caller's later changes to the list show up on the next refresh.
	 */
	List<VideoInfo> list = null;
	private LayoutInflater inflater;
	Activity context;
	/**
	 * Cache directory passed to ImageHelper.getPath inside MyTask when resolving an image's local
	 * path.
	 */
	private File cache;
	/**
	 * Message codes posted from the background lookups; HAVE/NOT_HAVE go to the praise handler and
	 * COLLECTION/NOT_COLLECTION to the collection handler.
	 */
	private final int HAVE= 100;
	private final int NOT_HAVE= 200;
	private final int COLLECTION = 300;
	private final int NOT_COLLECTION = 400;
	/**
	 * Shown on every row, not per item, whenever non-empty.
	 */
	private String firstDesc;
	private String secondeDesc;
	private CollectionAttachSQLiteService collectionService;
	private PraiseHistorySQLiteService praiseHistoryService;
	private AttachHistorySQLiteService playHistoryService;

	/**
	 * The three database service objects are created once here and shared by every row, background
	 * lookup and click listener.
	 */
	public VideoListItemAdapter(Activity context, List<VideoInfo> list,
			File cache, String firstDesc, String secondeDesc) {
		super();
		this.list = list;
		this.context = context;
		this.cache = cache;
		this.firstDesc = firstDesc;
		this.secondeDesc = secondeDesc;
		
		this.inflater = (LayoutInflater) context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		collectionService = new CollectionAttachSQLiteService(context);
		praiseHistoryService = new PraiseHistorySQLiteService(context);
		playHistoryService = new AttachHistorySQLiteService(context);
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
		// The position doubles as the id, so an id refers to a different item after the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row gets
		// fresh views, fresh listeners and fresh lookup threads.
		View view = inflater.inflate(R.layout.ww_video_item, null);
		ImageView video_iv = (ImageView) view.findViewById(R.id.video_iv);
		TextView nameView = (TextView) view.findViewById(R.id.bookName);
		TextView duration_iv = (TextView) view.findViewById(R.id.duration_iv);
		TextView first_tv = (TextView) view.findViewById(R.id.first_tv);
		TextView second_tv = (TextView) view.findViewById(R.id.second_tv);
		Button video_play = (Button) view.findViewById(R.id.video_play);
		Button video_collection = (Button) view.findViewById(R.id.video_collection);
		Button video_download = (Button) view.findViewById(R.id.video_download);
		Button video_share = (Button) view.findViewById(R.id.video_share);
		Button praise_btn = (Button) view.findViewById(R.id.praise_btn);
		TextView praise_tv = (TextView) view.findViewById(R.id.praise_tv);
		
		// When null or empty, first_tv keeps the visibility the layout gives it.
		if (null != firstDesc && !"".equals(firstDesc)) {
			first_tv.setVisibility(View.VISIBLE);
			first_tv.setText(firstDesc);
		}
		
		if (null != secondeDesc && !"".equals(secondeDesc)) {
			second_tv.setVisibility(View.VISIBLE);
			second_tv.setText(secondeDesc);
		}
		
		VideoInfo videoInfo = list.get(position);
		// Two new threads start for every bound row; "3" is the function type handed on to
		// CollectionVideoClickListener.
		new Thread(new GetCollection(videoInfo, "3", video_collection)).start();
		new Thread(new GetPraiseHistory(videoInfo, praise_btn, praise_tv)).start();
		
		
		//视频下载
		if(PackAndWriteDownFile.judgeFileFolderExist(1,videoInfo.getVideoId())){
			video_download.setClickable(false);
			video_download.setBackgroundResource(R.drawable.ww_v2_download_btn_click);
		}else{
			video_download.setOnClickListener(new DownloadVideoClickListener(video_download,videoInfo.getVideoId(),videoInfo.getVideoMp4Path(),videoInfo.getVideoName(),videoInfo.getVideoSize()));
		}
		//分享
		video_share.setOnClickListener(new ShareFileClickLisener(context,videoInfo));
		
		String imagepath = videoInfo.getVideoPicPath();
		duration_iv.setText(videoInfo.getVideoLength());
		video_play.setTag(videoInfo);
		if (imagepath != null && imagepath.startsWith("http://")) {
			CommonImageLoader.getInstance(context).loaderAnimationImage(imagepath, video_iv);
		} else {
			Bitmap bit = ImageHelper.getBitmapFromResources(context,
					R.drawable.ww_videoplaydefaultview);
			video_iv.setImageBitmap(bit);
		}
		// 视频播放的点击事件
		video_play.setOnClickListener(new VideoClickListener());
		nameView.setText(videoInfo.getVideoName());
		// A blank praise count is shown as "0".
		if(StringUtil.isNotBlank(videoInfo.getPraiseCount())){
			praise_tv.setText(videoInfo.getPraiseCount());
		}else{
			praise_tv.setText("0");
		}
		return view;
	}

	/**
	 * 设置视频的下载
	 */
	class DownloadVideoClickListener implements View.OnClickListener{
		private String videoResId;
		private String videoUrl;
		private String videoName;
		private Button video_download;
		private String videoSize;
		
		
		public DownloadVideoClickListener(Button video_download,String videoResId,String videoUrl,String videoName, String videoSize){
			this.videoResId = videoResId;
			this.videoUrl = videoUrl;
			this.videoName = videoName;
			this.video_download = video_download;
			this.videoSize = videoSize;
		}

		@Override
		public void onClick(View v) {
			// The flag is a process-wide global, so only one download can be started at a time
			// across all rows.
			if(GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD){
				Toast.makeText(context, "亲~存在正在下载的视频，请稍候...", Toast.LENGTH_LONG).show();
			}else{
				// The button is disabled and the flag set before the storage checks; both failure
				// branches below undo all three changes.
				video_download.setClickable(false);
				video_download.setBackgroundResource(R.drawable.ww_v2_download_btn_click);
				GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = true;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					long freeSize = getAvailaleSize();
					long videoLength = 0;
					if(StringUtil.isNotBlank(videoSize)){
						// A decimal size such as "1024.7" is cut to "1024" before parseLong; a
						// blank size leaves videoLength at 0, so any positive free space passes.
						if(videoSize.contains(".")){
							videoSize = videoSize.split("\\.")[0];
						}
						videoLength = Long.parseLong(videoSize);
					}
					// Both sides are compared as plain numbers, so videoSize must be in the same
					// unit as getAvailaleSize for the check to mean anything.
					if (freeSize > videoLength) {
						// The extras carry the cache name, resource id, remote URL, file extension
						// "mp4" and video type "1" to the download service.
						Intent it = new Intent(context, VideodownloadService.class);
						it.putExtra("huancunName", videoName);
						it.putExtra("videoResId", videoResId);
						it.putExtra("remoteUrl", videoUrl);
						it.putExtra("extendType", "mp4");
						it.putExtra("videoType", "1");
						context.startService(it);
					} else {
						GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
						video_download.setClickable(true);
						video_download.setBackgroundResource(R.drawable.ww_v2_download_btn);
						Toast.makeText(context, "亲~您的手机存储空间不足，请清理！", Toast.LENGTH_SHORT).show();
					}
				} else {
					GlobalVariables.IS_VIDEO_SHOW_OR_DOWNLOAD = false;
					video_download.setClickable(true);
					video_download.setBackgroundResource(R.drawable.ww_v2_download_btn);
					Toast.makeText(context, "亲~无法读取SD卡,请插入SD卡后再试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Uses the root of external storage; stat.getBlockSize() is widened to long before
	 * multiplying, so the product does not overflow int.
	 */
	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); 
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space in KiB: 1000 free blocks of 4096 bytes gives 4096000 / 1024 = 4000, so the
        // download check compares that figure against videoSize as given.
        return availableBlocks * blockSize/1024;
    }
	
	private class GetCollection implements Runnable{
		private VideoInfo videoInfo;
		private String functionType;
		private Button collection_btn;
		
		public GetCollection(VideoInfo videoInfo, String functionType, Button collection_btn){
			this.videoInfo = videoInfo;
			this.functionType = functionType;
			this.collection_btn = collection_btn;
		}

		@Override
		public void run() {
			// A non-blank id from the collection table means this video is already collected.
			String resId = collectionService.getDataByResId(videoInfo.getVideoId());
			if(StringUtil.isNotBlank(resId)){
				Message msg = myHandler.obtainMessage(COLLECTION);
				msg.sendToTarget();
			}else{
				Message msg = myHandler.obtainMessage(NOT_COLLECTION);
				msg.sendToTarget();
			}
		}
		/**
		 * Built in a field initializer, so the Handler binds to the looper of the thread that
		 * constructs this object, which is getView's UI thread; handleMessage can therefore touch
		 * the button safely after run posts from the worker thread.
		 */
		Handler myHandler = new Handler() {

		    public void handleMessage(Message msg) {
		    	try{
			        super.handleMessage(msg);
			        switch (msg.what) {
			        case COLLECTION:
			        	// Collected rows get the clicked background; both cases attach the same
			        	// collection listener so the user can toggle either way.
			        	collection_btn.setBackgroundResource(R.drawable.ww_collection_btn_click);
			        	collection_btn.setOnClickListener(new CollectionVideoClickListener(context,videoInfo,functionType,collection_btn));
		    			break;
		    		case NOT_COLLECTION:
		    			collection_btn.setOnClickListener(new CollectionVideoClickListener(context,videoInfo,functionType,collection_btn));
			        	break;
			        }
		    	}catch(Exception e){
		    		
		    	}
		    }
		 };
	}
	
	private class GetPraiseHistory implements Runnable{
		private VideoInfo videoInfo;
		private Button praise_btn;
		private TextView praise_tv;
		
		public GetPraiseHistory(VideoInfo videoInfo, Button praise_btn, TextView praise_tv){
			this.videoInfo = videoInfo;
			this.praise_btn = praise_btn;
			this.praise_tv = praise_tv;
		}

		@Override
		public void run() {
			// A non-blank id from the praise history means the user has already praised this
			// video.
			String resPraiseId = praiseHistoryService.getDataByResId(videoInfo.getVideoId());
			if(StringUtil.isNotBlank(resPraiseId)){
				Message msg = myHandler.obtainMessage(HAVE);
				msg.sendToTarget();
			}else{
				Message msg = myHandler.obtainMessage(NOT_HAVE);
				msg.sendToTarget();
			}
		}
		/**
		 * Like the collection handler, this is bound to the UI thread that created the object.
		 */
		Handler myHandler = new Handler() {

		    public void handleMessage(Message msg) {
		    	try{
			        super.handleMessage(msg);
			        switch (msg.what) {
			        case HAVE:
		    			// Already praised: the button is shown pressed and made unclickable, with
		    			// no listener attached.
		    			praise_btn.setBackgroundResource(R.drawable.ww_praise_btn_click);
		    			praise_btn.setClickable(false);
		    			break;
		    		case NOT_HAVE:
		    			// The listener also gets praise_tv so it can update the displayed count
		    			// after a praise.
		    			praise_btn.setOnClickListener(new PraiseVideoClickListener(context, videoInfo, praise_btn, praise_tv));
		    			
			        	break;
			        }
		    	}catch(Exception e){
		    		
		    	}
		    }
		 };
	}
	/**
	 * Resolves an image URL to a local file path off the UI thread, then decodes it into the
	 * ImageView only if that view's drawable still refers to this task.
	 */
	private final class MyTask extends AsyncTask<String, Integer, String> {
		private String url = null;
		private ImageView iv;
		/**
		 * Weak so that a pending task does not keep a discarded row view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public MyTask(ImageView iv) {
			imageViewReference = new WeakReference<ImageView>(iv);
		}

		protected String doInBackground(String... params) {
			// 在后台获取图片的本地路径

			String path = null;
			try {
				url = params[0];
				// Any exception leaves path null, and decodeFile then yields no bitmap.
				path = ImageHelper.getPath(url, cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return path;
		}

		protected void onPostExecute(String path) {
			// 图片
			try {
				// A cancelled task has its path cleared, so it never decodes an image.
				if (isCancelled()) { // 判断线程是否被取消 如果取消了bitmap = null;
					path = null;
				}
				if (imageViewReference != null) {
					ImageView imageview = imageViewReference.get();
					MyTask loadImageTask = getAsyncLoadImageTask(imageview);
					// Only the task linked from the view's current LoadedDrawable may set the
					// bitmap; a view that has since started another task ignores this result.
					if (this == loadImageTask) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// A sample size of 1 decodes at full resolution.
						opts.inSampleSize = 1;

						Bitmap b = BitmapFactory.decodeFile(path, opts);
						imageview.setImageBitmap(b);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(path);
		}

	}

	/**
	 * Returns the task linked from the view's placeholder drawable, or null when the view is null,
	 * shows any other drawable, or the task was already collected.
	 */
	private MyTask getAsyncLoadImageTask(ImageView imageview) {
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			if (drawable instanceof LoadedDrawable) {
				LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
				return loadedDrawable.getLoadImageTask();
			}
		}
		return null;
	}

	private class ShareFileClickLisener implements View.OnClickListener{
		private Context context;
		private VideoInfo videoInfo;
		public ShareFileClickLisener(Context context, VideoInfo videoInfo){
			this.context = context;
			this.videoInfo = videoInfo;
		}
		@Override
		public void onClick(View v) {
			// Shares a fixed text message of type "txt"; the row's videoInfo is not used in the
			// payload.
			ShareObject mShareObject = new ShareObject();
			mShareObject.setType("txt");
			mShareObject.setWords("亲，我正在使用中国电信翼校通，没想到还真能提高我孩子的学习成绩，强烈推荐你也试试，安卓手机下载地址：http://download.example/app。");
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("SHARE_FLAG", mShareObject);
			Intent intent = new Intent(context, ShareFriendActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
	
	class VideoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is the VideoInfo set on the play button in getView.
			VideoInfo videoInfo = (VideoInfo) v.getTag();
			if (videoInfo != null 
					&& StringUtil.isNotBlank(videoInfo.getVideoPath())
					&& StringUtil.isNotBlank(videoInfo.getVideoName())) {
				try{
					// A name in the global list sends playback to the local copy under the video
					// files directory instead of the remote path.
					if (GlobalVariables.videoDownloadAttach
							.contains(videoInfo.getVideoName())) {
						
						// Online, the local file is played through DownloadPlayer; offline, an
						// external player app is launched with the file path and title as extras.
						if(NetWorkUtil.isNetworkConnected(context)){
							new DownloadPlayer(context, FileHelper
									.getVideoFilesDir()
									+ "/"
									+ videoInfo.getVideoName()
									+ ".mp4", videoInfo.getVideoName());
						}else{
							if(PkgExist("com.ftsd.liveplayer", context)){
								Intent intent = new Intent();   
								ComponentName comp = new ComponentName("com.ftsd.liveplayer","com.ftsd.liveplayer.LivePlayActivity");   
								intent.setComponent(comp);
								intent.putExtra("LiveURL", FileHelper
										.getVideoFilesDir()
										+ "/"
										+ videoInfo.getVideoName()
										+ ".mp4");
								intent.putExtra("VideoTitle", videoInfo.getVideoName());
								intent.setAction("android.intent.action.VIEW");
								context.startActivity(intent);  
							}else{
								Toast.makeText(context, "您还没有安装该软件，请下载播放插件哦~", Toast.LENGTH_LONG).show();
							}
						}
					} else {
						new DownloadPlayer(context, videoInfo.getVideoPath(),
								videoInfo.getVideoName());
					}
					// Any existing history record for this video id is deleted before the insert,
					// so replaying leaves a single newly inserted record.
					String resId = playHistoryService.getVideoObjectByTypeId(videoInfo.getVideoId());
					if(StringUtil.isNotBlank(resId)){
						playHistoryService.deleteVideoHistoryByResId(resId);	
					}
					playHistoryService.insertVideo(videoInfo);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(context, "未找到播放器路径~",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "所播放视频路径为空~",
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * 检测安卓本地是否安装了直播app
		 */
		private boolean PkgExist(String namepace, Context context) {
			// Scans every installed package and returns true on the first exact name match; false
			// if none match or the query throws.
			boolean isPkgExist = false;
			try {
				List<PackageInfo> packs = context.getPackageManager()
						.getInstalledPackages(0);
				for (int i = 0; i < packs.size(); i++) {
					if (packs.get(i).packageName.equals(namepace)) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isPkgExist;
		}

	}

	/**
	 * Transparent placeholder that links an ImageView to its loading task through a weak
	 * reference, letting onPostExecute check that the view still belongs to that task.
	 */
	public static class LoadedDrawable extends ColorDrawable {
		private final WeakReference<MyTask> loadImageTaskReference;

		public LoadedDrawable(MyTask loadImageTask) {
			super(Color.TRANSPARENT);
			loadImageTaskReference = new WeakReference<MyTask>(loadImageTask);
		}

		public MyTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}

	}
}
