/*
 * Turns each video row map into a list item that shows the name, the icon, the praise count and
 * the day part of CreateTime, and tags the play button with a VideoInfo built from the map. For
 * each row, two worker threads ask the local SQLite services whether the video is collected or
 * praised. Each runnable owns a Handler that applies the answer to that row's buttons. The play
 * listener opens VlcVideoActivity with a local .flv path when the name is in
 * VIDEO_DOWNLOAD_ATTACH, and with the remote FileUrl otherwise. The adapter keeps the activity's
 * own list, so rows the activity appends show up after notifyDataSetChanged.
 */
package com.bribetor.emp.activity.backClassroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.vlcPlayer.VlcVideoActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.db.BackClassCollectionAttachSQLiteService;
import com.bribetor.emp.db.BackClassPraiseHistorySQLiteService;
import com.bribetor.emp.entity.VideoInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;

/**
 * 模型名称： 同步课堂 适配器
 */
public class BackVideoSquareAdapter2 extends BaseAdapter {

	/**
	 * Used to inflate rows, start the player and build the collection and praise listeners.
	 */
	Activity context;
	// 同步课堂列表数据
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater lf;
	/**
	 * HAVE and NOT_HAVE are the praise-check results; COLLECTION and NOT_COLLECTION are the
	 * collection-check results, each handled only by its own runnable's handler.
	 */
	private final int HAVE = 100;
	private final int NOT_HAVE = 200;
	private final int COLLECTION = 300;
	private final int NOT_COLLECTION = 400;

	// 收藏数据访问服务类
	private BackClassCollectionAttachSQLiteService collectionService;
	// 点赞数据数据库服务类
	private BackClassPraiseHistorySQLiteService praiseHistoryService;

	public BackVideoSquareAdapter2(Activity context,
			ArrayList<HashMap<String, String>> data, File cache) {
		this.context = context;
		this.data = data;
		this.lf = LayoutInflater.from(context);
		// 数据库实例化
		collectionService = new BackClassCollectionAttachSQLiteService(context);
		praiseHistoryService = new BackClassPraiseHistorySQLiteService(context);
	}

	public int getCount() {
		// Reads the activity's list directly, so its size changes as soon as the activity adds
		// pages.
		return data.size();
	}

	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * arg1 is never reused, so each call inflates a new row and starts two more database threads,
	 * also when a row scrolls back into view.
	 */
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// 实例化视图
		View view = lf.inflate(R.layout.lz_video_item, null);
		ImageView video_iv;
		Button video_play, collection_btn;
		TextView nameView, duration_iv;
		Button share_btn, praise_btn;
		TextView praise_tv;

		// 控件实例化
		video_iv = (ImageView) view.findViewById(R.id.video_iv);
		nameView = (TextView) view.findViewById(R.id.bookName);
		duration_iv = (TextView) view.findViewById(R.id.duration_iv);
		// 播放、收藏、分享、点赞
		video_play = (Button) view.findViewById(R.id.video_play);
		collection_btn = (Button) view.findViewById(R.id.video_collection);
		share_btn = (Button) view.findViewById(R.id.video_share);
		praise_btn = (Button) view.findViewById(R.id.praise_btn);
		// 点赞数
		praise_tv = (TextView) view.findViewById(R.id.praise_tv);
		// 分享按钮隐藏
		share_btn.setVisibility(View.GONE);
		// 获取点的数据
		HashMap<String, String> map = data.get(arg0);
		// The same VideoInfo goes to both threads, the play button tag and the listeners, so all
		// of them refer to the same video.
		VideoInfo videoInfo = initdata(map);
		// 开启线程处理 视频是否被收藏
		new Thread(new GetCollection(videoInfo, "3", collection_btn)).start();
		// 开启线程处理 视频是否被点赞
		new Thread(new GetPraiseHistory(videoInfo, praise_btn, praise_tv))
				.start();
		// 播放按钮事件的执行
		video_play.setTag(videoInfo);
		nameView.setText(map.get("ResName"));
				CommonImageLoader.getInstance(context)
						.loaderAnimationImage(map.get("IconUrl"), video_iv);
		// First shows the server's Praises value; the praise thread may replace it with the count
		// stored locally.
		praise_tv.setText(videoInfo.getPraiseCount());
		// Only the day is shown; an empty string appears if CreateTime does not match the pattern.
		duration_iv.setText(changeDateForm(map.get("CreateTime")));
		video_play.setOnClickListener(new VideoClickListener());
		return view;
	}

	/**
	 * @Title: initdata
	 * @Description: 初始化视频实体数据
	 * @param: @param map
	 * @param: @return
	 * @return: VideoInfo
	 */
	private VideoInfo initdata(HashMap<String, String> map) {
		VideoInfo videoinfo = new VideoInfo();
		videoinfo.setVideoPath(map.get("FileUrl"));
		videoinfo.setVideoId(map.get("ResId"));
		videoinfo.setVideoName(map.get("ResName"));
		videoinfo.setVideoLength(map.get("ResSize"));
		// The counts and ids stay strings, exactly as they came from the response.
		videoinfo.setPraiseCount(map.get("Praises"));
		return videoinfo;
	}

	/**
	 * @Title: changeDateForm
	 * @Description: 转换日期格式
	 * @param: @param date
	 * @param: @return
	 * @return: String
	 */
	private String changeDateForm(String date) {
		// A "yyyy-MM-dd HH:mm:ss" value keeps only its "yyyy-MM-dd" part; a ParseException is
		// logged and the empty reTime is returned.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dDate;
		String reTime = "";
		try {
			dDate = format.parse(date);
			DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
			reTime = dayFormat.format(dDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return reTime;
	}

	/**
	 * 视频是否已被收藏
	 */
	private class GetCollection implements Runnable {
		// 视频实体
		private VideoInfo videoInfo;
		// 功能标识
		private String functionType;
		// 收藏按钮
		private Button collection_btn;

		public GetCollection(VideoInfo videoInfo, String functionType,
				Button collection_btn) {
			this.videoInfo = videoInfo;
			this.functionType = functionType;
			this.collection_btn = collection_btn;
		}

		public void run() {
			// 判断当前视频是否被收藏
			String resId = collectionService.getDataByResId(videoInfo
					.getVideoId());
			// Any non-empty ResId found in the collection table counts as collected.
			if (!StringUtils.isEmpty(resId)) {
				Message msg = this.myHandler.obtainMessage(COLLECTION);
				msg.sendToTarget();
			} else {
				Message msg = this.myHandler.obtainMessage(NOT_COLLECTION);
				msg.sendToTarget();
			}
		}

		/***
		 **************************** 线程处理关联 ********************************
		 ***/
		Handler myHandler = new Handler() {
			// The handler is created when the runnable is built in getView on the UI thread, so
			// the button changes run there even though run works on a worker thread.
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case COLLECTION:
						// 已收藏
						collection_btn
								.setBackgroundResource(R.drawable.lz_collection_btn_click);
						// Both outcomes attach the same click listener; only a collected video
						// first gets the highlighted background.
						collection_btn
								.setOnClickListener(new BcakClassCollectionVideoClickListener(
										context, videoInfo, functionType,
										collection_btn));
						break;
					case NOT_COLLECTION:
						// 未收藏
						collection_btn
								.setOnClickListener(new BcakClassCollectionVideoClickListener(
										context, videoInfo, functionType,
										collection_btn));
						break;
					}
				} catch (Exception e) {

				}
			}
		};
	}

	/**
	 * 视频是否已被点赞
	 */
	private class GetPraiseHistory implements Runnable {
		// 视频实体
		private VideoInfo videoInfo;
		private Button praise_btn;
		private TextView praise_tv;
		// 点赞数
		private String praiseNum;

		public GetPraiseHistory(VideoInfo videoInfo, Button praise_btn,
				TextView praise_tv) {
			this.videoInfo = videoInfo;
			this.praise_btn = praise_btn;
			this.praise_tv = praise_tv;
		}

		public void run() {
			// 判断当前视频是否被点赞
			String resPraiseId = praiseHistoryService.getDataByResId(videoInfo
					.getVideoId());
			// 获取到当前视频的点赞数
			praiseNum = praiseHistoryService.getDataByPraiseId(videoInfo
					.getVideoId());
			// A stored ResId means this video has already been praised on this device.
			if (!StringUtils.isEmpty(resPraiseId)) {
				Message msg = this.myHandler.obtainMessage(HAVE);
				msg.sendToTarget();
			} else {
				Message msg = this.myHandler.obtainMessage(NOT_HAVE);
				msg.sendToTarget();
			}
		}

		/***
		 **************************** 线程处理关联 ********************************
		 ***/
		Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case HAVE:
						// 已点赞
						praise_btn
								.setBackgroundResource(R.drawable.lz_praise_btn_click);
						// An already praised video gets no listener and cannot be clicked, and it
						// shows the locally stored count rather than the server value.
						praise_btn.setClickable(false);
						// 获取当前点赞数
						praise_tv.setText(praiseNum);
						break;
					case NOT_HAVE:
						// 未点赞
						praise_btn
								.setOnClickListener(new BackClassPraiseVideoClickListener(
										context, videoInfo, praise_btn,
										praise_tv));
						// 获取当前点赞数
						praise_tv.setText(videoInfo.getPraiseCount());
						break;
					}
				} catch (Exception e) {

				}
			}
		};
	}

	/***********************************************************************
	 * 菜单事件
	 **************************************************************************/

	/**
	 * 播放 事件
	 */
	class VideoClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// 获取标签中的实体
			VideoInfo videoInfo = (VideoInfo) v.getTag();
			// Playback needs both a path and a name, because the name can also build the local
			// file path.
			if (videoInfo != null
					&& !StringUtils.isEmpty(videoInfo.getVideoPath())
					&& !StringUtils.isEmpty(videoInfo.getVideoName())) {
				try {
					// Names listed in VIDEO_DOWNLOAD_ATTACH play from the video files directory as
					// name plus ".flv", and only while the network check passes; any other video
					// streams from its FileUrl.
					if (AppConstants.VIDEO_DOWNLOAD_ATTACH
							.contains(videoInfo.getVideoName())) {
						// 判断网络是否连接
						if (SystemTool.checkNet(context)) {
							Intent it = new Intent(context,
									VlcVideoActivity.class);
							it.putExtra("videoUrl", FileHelper
									.getVideoFilesDir()
									+ "/"
									+ videoInfo.getVideoName() + ".flv");
							it.putExtra("videoTitle", videoInfo.getVideoName());
							it.putExtra("videoId", videoInfo.getVideoId());
							context.startActivity(it);
						} else {
							Toast.makeText(context, "网络未连接，请稍后重试~",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Intent it = new Intent(context, VlcVideoActivity.class);
						it.putExtra("videoUrl", videoInfo.getVideoPath());
						it.putExtra("videoTitle", videoInfo.getVideoName());
						it.putExtra("videoId", videoInfo.getVideoId());
						context.startActivity(it);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while starting the player falls through to this toast.
					Toast.makeText(context, "未找到播放器路径~", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "所播放视频路径为空~", Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * 判断视频播放器是否存在
		 */
		private boolean PkgExist(String packNamespace, Context context) {
			boolean isPkgExist = false;
			try {
				// Compares every installed package name for an exact match; it returns false when
				// none matches or when the package lookup throws.
				List<PackageInfo> packs = context.getPackageManager()
						.getInstalledPackages(0);
				for (int i = 0; i < packs.size(); i++) {
					PackageInfo p = packs.get(i);
					if (p.packageName.equals(packNamespace)) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isPkgExist;
		}
	}
}
