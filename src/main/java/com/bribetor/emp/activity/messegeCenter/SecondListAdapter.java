/*
 * Binds message-center entries to list rows. Each row shows sender, time and a read-state badge,
 * plus text, an image or a voice clip depending on the entry's message type. For voice rows,
 * getView starts a MyTask that resolves the clip to a local file through getLocalpath and stores
 * that path in the play view's tag. The row's click handler later reads the tag and plays the file
 * with an AudioHelper. A timer thread then posts back to a Handler once the clip's duration has
 * passed. The voicebiz flag, shared by all rows, lets only one clip start until that callback or a
 * failure resets it.
 */
package com.bribetor.emp.activity.messegeCenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.schoolsms.AudioHelper;
import com.bribetor.emp.entity.MessegeFunctionEntity;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.view.LoadDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SecondListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MessegeFunctionEntity> list;
	private Context pContext;
	/**
	 * Replaced by a new helper on each accepted voice click; the completion handler stops
	 * whichever helper is current, which is the playing one because voicebiz blocks new starts
	 * until then.
	 */
	private AudioHelper audioHelper;
	// 是否播放录音完毕
	private boolean voicebiz = true;
	/**
	 * Timer thread of the latest playback; it only sleeps for the clip length and then signals the
	 * handler.
	 */
	private Thread thread;
	
	public SecondListAdapter(Context context, List<MessegeFunctionEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list=list;
		this.pContext=context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no entries there is no row to build, so null is returned before any holder is
		// looked up.
		if (getCount() == 0) {
			return null;
		} else {
			// Views are inflated once per row view and cached in a ViewHolder on the tag; a
			// recycled view keeps the previous row's state, so every field set below has to be set
			// again for each position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=mInflater.inflate(R.layout.ww_messege_center_list_second_item, null);
				holder.tv1=(TextView) convertView.findViewById(R.id.tv1);
				holder.imageShow=(ImageView) convertView.findViewById(R.id.imageShow);
				holder.voice_chat_img=(Button) convertView.findViewById(R.id.voice_chat_img);
				holder.vedioPlay=(RelativeLayout) convertView.findViewById(R.id.rlvoiceview2);
				holder.tv_is=(TextView) convertView.findViewById(R.id.tv_is);
				holder.voice_length=(TextView) convertView.findViewById(R.id.voice_length);
				holder.time_txt=(TextView) convertView.findViewById(R.id.time_txt);
				holder.sendtxtname=(TextView) convertView.findViewById(R.id.sendtxtname);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
		}
		holder.vedioPlay.setBackgroundDrawable(pContext.getResources().getDrawable(R.drawable.ww_chatfrom_bg1));
		holder.sendtxtname.setText(list.get(position).getSendUserName());
		// Takes characters 11 to 15, which for a timestamp written as year-month-day, a space,
		// then hours:minutes:seconds is the hours:minutes part; a shorter string throws
		// StringIndexOutOfBoundsException.
		holder.time_txt.setText(list.get(position).getCreateTime().substring(11, 16));
		
		final String readType=list.get(position).getReadType();
		//1：已发送未读，2：已接收未读
		if (readType.equals("1")) {
			holder.tv_is.setBackgroundResource(R.drawable.ww_messege_send);
		}else if (readType.equals("2")) {
			holder.tv_is.setBackgroundResource(R.drawable.ww_messege_receive);
		}
				
		final String contectType=list.get(position).getMsgType();//0：文本，1：图片，2:语音',
		final String content=list.get(position).getContent();
		
		// Each branch sets the visibility of all three content views so a recycled row shows no
		// leftover view; a type outside 0 to 2 changes none of them.
		if (contectType.equals("0")) {
			holder.imageShow.setVisibility(View.GONE);
			holder.vedioPlay.setVisibility(View.GONE);
			holder.tv1.setVisibility(View.VISIBLE);
			final String sendname=list.get(position).getSendUserName();
			final String sendtime;
			// The dialog shows only the part of the creation time after the first space, or the
			// whole string when it has no space.
			if(list.get(position).getCreateTime().indexOf(" ")!=-1){
				String[] sendtimes = list.get(position).getCreateTime().split(" ");
				sendtime=sendtimes[1];
			}else{
				sendtime=list.get(position).getCreateTime();
			}
			holder.tv1.setText(content);
			// Tapping the text opens a dialog with the full message, sender and time, which closes
			// on a touch outside it.
			holder.tv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					View tv=LayoutInflater.from(pContext).inflate(R.layout.ww_messege_text_view, null);
					TextView contentTv = (TextView) tv.findViewById(R.id.contentTv);
					TextView sendName = (TextView) tv.findViewById(R.id.sendName);
					TextView sendTime = (TextView) tv.findViewById(R.id.sendTime);
					contentTv.setText(content);
					sendName.setText(sendname);
					sendTime.setText(sendtime);
					Dialog noticeDialog = new Dialog(pContext, R.style.loading_dialog);
					noticeDialog.setContentView(tv);
					noticeDialog.show();
					noticeDialog.setCanceledOnTouchOutside(true);
					
				}
			});
			
		}else if (contectType.equals("1")) {
			holder.imageShow.setVisibility(View.VISIBLE);
			holder.vedioPlay.setVisibility(View.GONE);
			holder.tv1.setVisibility(View.GONE);
			// Loads the image from the content URL into the row; tapping it passes the same URL as
			// the "path" extra to MessegeCenterViewActivity.
			CommonImageLoader.getInstance(pContext).loaderImage(content, holder.imageShow);
		
			holder.imageShow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=new Intent(pContext,MessegeCenterViewActivity.class);
					it.putExtra("path", content);
					pContext.startActivity(it);
				}
			});

		}else if (contectType.equals("2")) {
			holder.imageShow.setVisibility(View.GONE);
			holder.vedioPlay.setVisibility(View.VISIBLE);
			holder.tv1.setVisibility(View.GONE);
			holder.voice_length.setText(list.get(position).getDuration()+"″");
			
			// A recycled holder may still have a download running for its previous row; cancelling
			// it keeps that task's onPostExecute from writing a stale path into this row's tag,
			// since a cancelled AsyncTask calls onCancelled instead.
			if (holder.voiceTask != null) {
				holder.voiceTask.cancel(false);
			}
			// Clearing the tag makes a tap before the new download finishes take the null-tag
			// branch instead of playing the old row's clip.
			holder.vedioPlay.setTag(null);
			//异步下载语音并获取本地路径
			MyTask task = new MyTask(holder.vedioPlay);
			holder.voiceTask = task;
			task.execute(content);
			
			
			final ViewHolder viewHolder = holder;
			holder.vedioPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (voicebiz) {
						voicebiz = false;
						// A null tag means the download is pending or produced no path; that
						// branch shows a toast and re-enables clicks.
						if (viewHolder.vedioPlay.getTag() != null) {
							String path = viewHolder.vedioPlay.getTag().toString();
							// Created on the main thread during the click, so handleMessage runs
							// there and may touch views; message 4 from the timer thread marks
							// playback finished.
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									LoadDialogView.disLoadingDialog();
									switch (msg.what) {
										case 4:
										voicebiz = true;
										audioHelper.stopAudioPlay();
										viewHolder.voice_chat_img.setBackgroundResource(R.drawable.ww_chatto_voice_playing_fy3);
										break;
									}
								}
							};
							if (path != null) {
								try {
									viewHolder.voice_chat_img.setBackgroundResource(R.drawable.ww_messege_leftvoiceplay);
									final File file = new File(path);
									audioHelper = new AudioHelper();
									// Setting the animation-list background first lets its
									// drawable be cast to AnimationDrawable and started while the
									// clip plays.
									AnimationDrawable drawable = (AnimationDrawable) viewHolder.voice_chat_img.getBackground();
									drawable.start();
									audioHelper.playAudioOut(file);
									final MediaPlayer mp = audioHelper.getMediaPlayer();
									// Sleeps for the player's reported duration in milliseconds,
									// then stops the animation and posts message 4; for a 3000 ms
									// clip the icon resets after about three seconds.
									thread = new Thread(new Runnable() {

										@Override
										public void run() {
											try {
												Thread.sleep(mp.getDuration());
												drawable.stop();
												handler.sendMessage(handler
														.obtainMessage(4));
											} catch (InterruptedException e) {
												voicebiz = true;
												e.printStackTrace();
											}
										}
									});
									thread.start();
								} catch (Exception e) {
									// A failure to start playback re-enables clicks so no row
									// stays locked.
									voicebiz = true;
									e.printStackTrace();
								}
							} else {
								Toast.makeText(pContext, "数据正在加载中，请稍候播放……", Toast.LENGTH_LONG)
										.show();
								voicebiz = true;
							}
						} else {
							Toast.makeText(pContext, "未检测到SD卡.", Toast.LENGTH_SHORT)
									.show();
							voicebiz = true;
						}
					}
				}
			});
			
			
		}
		
		return convertView;
	}
	
	/**
	 * Runs getLocalpath off the main thread and stores the result as the play view's tag on the
	 * main thread, where the click handler reads it; any exception yields null.
	 */
	private final class MyTask extends AsyncTask<String, Integer, String> {
		private RelativeLayout vedioPlay;

		public MyTask(RelativeLayout vedioPlay) {
			this.vedioPlay = vedioPlay;
		}

		@Override
		protected String doInBackground(String... params) {
			String path = null;
			try {
				path = getLocalpath(params[0], FileHelper.getVoiceDir());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return path;
		}

		@Override
		protected void onPostExecute(String result) {
			vedioPlay.setTag(result);
		}
	}
	
	private static class ViewHolder {
		TextView tv1;
		ImageView imageShow;
		Button voice_chat_img;
		RelativeLayout vedioPlay;
		TextView tv_is;
		TextView voice_length;
		TextView time_txt;
		TextView sendtxtname;
		/**
		 * Download started for the row currently bound to this holder, kept so getView can cancel
		 * it when the view is recycled.
		 */
		MyTask voiceTask;
	}
	
	/**
	 * Returns the local path for the audio at path, downloading into cache only when no file of
	 * that name exists. The name runs from after the last "/" up to and including the last ".", so
	 * ".../a/b.amr" becomes "b.". If the last path segment has no ".", substring throws.
	 */
	public String getLocalpath(String path, File cache) throws Exception {
		String locafile = null;
		File videoFile = new File(cache,
				path.substring(path.lastIndexOf("/") + 1,
						path.lastIndexOf(".") + 1));
		if (videoFile.exists()) {
			locafile = videoFile.getAbsolutePath();
		} else {
			URL url = new URL(path);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase has a 5000 ms limit; reads use the connection's default.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			// Any status but 200 returns null without creating a file.
			if (code == HttpURLConnection.HTTP_OK) {
				// Writing to a .tmp file and renaming at the end keeps a half-finished download
				// from carrying the final name, which the exists check above would take as a
				// complete cached file.
				File tempFile = new File(cache, videoFile.getName() + ".tmp");
				FileOutputStream outStream = new FileOutputStream(tempFile);
				try {
					InputStream inputStream = conn.getInputStream();
					try {
						byte[] buffer = new byte[1024];
						int length = 0;
						while ((length = inputStream.read(buffer)) != -1) {
							outStream.write(buffer, 0, length);
						}
					} finally {
						inputStream.close();
					}
				} finally {
					outStream.close();
				}
				// If the rename fails the method returns null and the .tmp file stays in the
				// cache.
				if (tempFile.renameTo(videoFile)) {
					locafile = videoFile.getAbsolutePath();
				}
			}
		}
		return locafile;
	}
}
