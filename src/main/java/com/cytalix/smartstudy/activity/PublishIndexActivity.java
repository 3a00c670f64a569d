/*
 * Publishes one picture, with an optional voice clip, as an exercise for the knlgId passed in the
 * launch intent. The picture comes from the album screen or the camera; onActivityResult stores
 * its path in homeworkpic_path and shows a preview. Holding the voice button starts AudioHelper
 * recording and a worker thread that posts 200 ms ticks to handlersend, which resizes the length
 * bar on the main thread. Releasing the button stops recording and keeps the file. The publish
 * button then goes through publishfunction, publishhomeworkstate and publishNoticeMsg to a
 * multipart POST, with publish_flag blocking a second send until the response arrives.
 */
package com.cytalix.smartstudy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.Bimp;
import com.bribetor.emp.activity.album.SelectPhotoFolderActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileUtil;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.ImageUtil;
import com.bribetor.emp.util.PhotoPicker;
import com.bribetor.emp.util.PictureUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.ReqeustCode;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;
import com.cytalix.smartstudy.tool.AudioHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布学习内容
 *
 */
public class PublishIndexActivity extends Activity implements ReqeustCode {
	/**
	 * Used as the request code when opening the album screen, and also matched as the result code
	 * that screen returns in onActivityResult.
	 */
	private static final int LOCAL_REQUEST_CODE = 1;
	public static final int REQUEST_CHOICE_GROUP = 500;
	private TextView v2title;//头部显示消息UI
	private ImageView top_btn_return;//头部返回按钮
	/**
	 * Recording limit in seconds; the counter thread stops the recording once recodeTime reaches
	 * it.
	 */
	private static int MAX_TIME = 24;
	/**
	 * Minimum length in seconds; a clip released before this is discarded as too short.
	 */
	private static int MIX_TIME = 1;
	/**
	 * The recording state constants and RECODE_STATE are static, so every instance of this
	 * activity shares them, and the counter thread reads RECODE_STATE while the UI thread writes
	 * it.
	 */
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	private static int RECODE_STATE = 0;
	/**
	 * Elapsed recording time in seconds, raised by 0.2 per counter tick; voice_record counts the
	 * ticks and sets the length bar width.
	 */
	private static float recodeTime = 0.0f;
	private static int voice_record = 0;
	private RelativeLayout photopreview_layout_homework;//放置图片的layout
	private RelativeLayout voice_length_layout_homework;//录音时长显示layout
	private LinearLayout videopreview_layout_homework;//录音播放控制layout
	private ImageView photopreview_homework;//图片预览控件
	Bitmap bitmap;//图片像素map
	private ImageView ww_publish_piccm_layout_homework, ww_publish_voice_layout_homework,ww_publish_picpz_layout_homework;//发送图片，录音，拍照
	private Button closescaleWindow_publish;//发送消息
	private ImageView voice_play_homework;//录音播放controller
	private RelativeLayout voice_play_layout;//录音播放layout
	private TextView videolength_homework;//录音时长显示
	private TextView imageviewdelete, voicedelete;
	/**
	 * The counter loop runs only while this field still points at its own thread, so replacing it
	 * or setting it to null makes the old loop exit.
	 */
	private volatile Thread recordThread;//线程
	private AudioHelper audiohelper;//录音对象
	/**
	 * The player is created up front, while the recorder audiohelper is created on the first press
	 * of the voice button.
	 */
	private AudioHelper audioPlayer = new AudioHelper();//录音播放对象
	private File voice_file_homework;//录音文件
	private File captureFile = null;//拍照文件
	private Context context;//上下文
	private Activity activity;//上下文
	/**
	 * An empty string means no picture is chosen, and publishing refuses it.
	 */
	private String homeworkpic_path;//图片路径
	/**
	 * The whole-second part of the last recording length, sent as voiceSize.
	 */
	private String splitTimeStr;//录音时间
	private HttpUtils http;//上传服务器的http对象
	/**
	 * Comes from the "knlgId" intent extra and is sent unchanged with the upload; it stays null if
	 * the extra is absent.
	 */
	private String knlgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_publish_index_layout);
		context = PublishIndexActivity.this;
		activity = PublishIndexActivity.this;
		initView();
		initIntentValue();
		initHomeWorkView();
		// Runs after both view setups so the screen starts in picture-only mode with no leftover
		// recording.
		clearContent();
		createKjhttp();
		}

	private void initIntentValue() {
		Intent intent = getIntent();
		if(intent != null) {
			knlgId = intent.getStringExtra("knlgId");
		}
	}

	/**
	 * 初始化布置作业界面UI
	 */
	private void initHomeWorkView() {
		// Binds the picture and voice areas and routes almost every tap through the shared
		// homeWorkOnClick.
		photopreview_layout_homework = (RelativeLayout) findViewById(R.id.photopreview_layout);
		photopreview_homework = (ImageView) findViewById(R.id.photopreview);
		videopreview_layout_homework = (LinearLayout) findViewById(R.id.videopreview_layout);

		voice_play_homework = (ImageView) findViewById(R.id.voice_play);
		voice_play_layout = (RelativeLayout) findViewById(R.id.voice_play_layout);
		videolength_homework = (TextView) findViewById(R.id.videolength);
		voice_length_layout_homework = (RelativeLayout)findViewById(R.id.voice_length_layout);

		ww_publish_piccm_layout_homework = (ImageView) findViewById(R.id.ww_publish_piccm_layout);
		ww_publish_voice_layout_homework = (ImageView) findViewById(R.id.ww_publish_voice_layout);
		ww_publish_picpz_layout_homework = (ImageView) findViewById(R.id.ww_publish_picpz_layout);

		imageviewdelete = (TextView) findViewById(R.id.imageviewdelete);
		voicedelete = (TextView) findViewById(R.id.voicedelete);

		v2title = (TextView)findViewById(R.id.v2title);
		v2title.setText("习题发布");
		/* 语音和图片的删除事件监听 */
		voicedelete.setOnClickListener(homeWorkOnClick);
		imageviewdelete.setOnClickListener(homeWorkOnClick);

		photopreview_homework.setOnClickListener(homeWorkOnClick);
		// 设置图片删除
		photopreview_homework
				.setOnLongClickListener(new View.OnLongClickListener() {
					// 长按弹出删除按钮
					public boolean onLongClick(View arg0) {
						// Shows the picture delete button only when a picture is set; returning
						// true consumes the long press so the preview click does not also open the
						// detail view.
						if (!"".equals(homeworkpic_path) && null != homeworkpic_path) {
							imageviewdelete.setVisibility(View.VISIBLE);
							voicedelete.setVisibility(View.GONE);
							imageviewdelete.setAnimation(AnimationUtils
									.loadAnimation(context,
											R.anim.cj_homeschool_push_in_x));
						}
						return true;
					}
				});
		// 录音控件事件监听
		voice_length_layout_homework.setOnClickListener(homeWorkOnClick);
		voice_play_homework.setOnClickListener(homeWorkOnClick);
		voice_play_layout.setOnClickListener(homeWorkOnClick);
		videolength_homework.setOnClickListener(homeWorkOnClick);
		// 图片文件按钮监听
		ww_publish_piccm_layout_homework.setOnClickListener(homeWorkOnClick);
		ww_publish_voice_layout_homework.setOnClickListener(homeWorkOnClick);
		ww_publish_picpz_layout_homework.setOnClickListener(homeWorkOnClick);
		// The touch listener drives recording; it returns false, so the click listener on the same
		// view still fires after the finger lifts and reveals the voice area.
		ww_publish_voice_layout_homework.setOnTouchListener(new MyTouchListener());
		// Re-enables publishing whenever the view is set up.
		publish_flag = true;
			}

	/**
	 * One listener for all buttons, which dispatches on the view id.
	 */
	private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.top_btn_return:	//返回
					finish();
					break;
				case R.id.voice_play_layout:		
				case R.id.voice_play:
					// A missing reference and a deleted file are treated the same way, because
					// voicedelete removes the file but keeps the reference.
					if(voice_file_homework == null  ||
							(!voice_file_homework.getAbsoluteFile().exists())){
						Toast.makeText(context, "您还没有录音哦~", Toast.LENGTH_SHORT).show();
						return;
					}
					// Tapping during playback stops it; otherwise playback starts, and only a tap
					// on the icon itself first resets it to the first frame.
					if(audioPlayer.playAudiostate()){
						audioPlayer.stopAudioPlay();
					}
					else{
						if(v.getId() == R.id.voice_play){
							voice_play_homework.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
						}
						audioPlayer.playAudio(voice_file_homework,voice_play_homework);
					}
					break;
				// Tapping the length bar of an existing clip stops playback and offers the voice
				// delete button in place of the picture one.
				case R.id.voice_length_layout:
					if(voice_file_homework != null  && voice_file_homework.exists()){// 已存在录音,先停止播放，再显示删除按钮
						if(audioPlayer.playAudiostate()){
							audioPlayer.stopAudioPlay();
						}
						imageviewdelete.setVisibility(View.GONE);
						voicedelete.setVisibility(View.VISIBLE);
						voicedelete.setAnimation(AnimationUtils.loadAnimation(PublishIndexActivity.this, R.anim.cj_homeschool_push_in_x));
					}
	
					break;
				// Collapses the voice area back to the picture-only layout and deletes the
				// recorded file.
				case R.id.voicedelete:
					videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_fade_out));
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.GONE);
					videopreview_layout_homework.setVisibility(View.GONE);
					voice_play_homework.setVisibility(View.GONE);
					videolength_homework.setVisibility(View.GONE);
					photopreview_layout_homework.setVisibility(View.VISIBLE);
					photopreview_homework.setVisibility(View.VISIBLE);
	
					if(voice_file_homework != null  && voice_file_homework.exists()){// 已存在录音,先停止播放，再删除录音
						if(audioPlayer.playAudiostate()){
							audioPlayer.stopAudioPlay();
						}
						voice_file_homework.delete();
					}
					break;
				// Clears the current picture before opening the album, so a cancelled pick leaves
				// no picture selected.
				case R.id.ww_publish_piccm_layout:
					CommonImageLoader.getInstance(context).loaderAnimationImageBlank("",photopreview_homework);//清空图片
					homeworkpic_path = "";
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.GONE);
					Intent intent = new Intent(activity,SelectPhotoFolderActivity.class);//相册
					// The album screen reports back with result code LOCAL_REQUEST_CODE and leaves
					// the chosen path in Bimp.drr.
					intent.putExtra("limitCount", "1");
					// limitCount "1" allows a single photo.
					startActivityForResult(intent, LOCAL_REQUEST_CODE);
					break;
				case R.id.photopreview:
					if(!"".equals(homeworkpic_path) && null != homeworkpic_path){
						// Opens the full-size viewer, passing the local path as "url".
						Intent intentp = new Intent(context, HomeSchoolImageViewDetailActivity.class);
						intentp.putExtra("url", homeworkpic_path);
						context.startActivity(intentp);
					}
					break;
				case R.id.ww_publish_voice_layout:
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.GONE);
					videopreview_layout_homework.setVisibility(View.VISIBLE);
					voice_play_homework.setVisibility(View.VISIBLE);
					videolength_homework.setVisibility(View.VISIBLE);
					break;
				// The capture file is kept in a field because the 601 result reads it when the
				// camera returns.
				case R.id.ww_publish_picpz_layout:
					CommonImageLoader.getInstance(context).loaderAnimationImageBlank("",photopreview_homework);//清空图片
					homeworkpic_path = "";
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.GONE);
					captureFile = FileUtil.getCaptureFile(PublishIndexActivity.this);					
					PhotoPicker.launchCamera(PublishIndexActivity.this,601,captureFile);
					break;
				case R.id.imageviewdelete:
					if(!"".equals(homeworkpic_path) && null != homeworkpic_path){
						homeworkpic_path = "";
						imageviewdelete.setAnimation(AnimationUtils.loadAnimation(PublishIndexActivity.this, R.anim.cj_homeschool_fade_out));
						CommonImageLoader.getInstance(context).loaderAnimationImageBlank("",photopreview_homework);//清空图片
						imageviewdelete.setVisibility(View.GONE);
						voicedelete.setVisibility(View.GONE);
					}
					break;
				case R.id.closescaleWindow_publish:
					// publish_flag is false from publishfunction until validation fails or an HTTP
					// callback runs, so repeated taps during an upload only show a wait message.
					if(publish_flag){
						publishfunction();
					}else{
						Toast.makeText(context, "亲，上一条内容正在发布哦，请稍候再试~", Toast.LENGTH_SHORT).show();
					}
					break;
				}
		
		}

	};
	private Boolean publish_flag = true;

	private void initView() {
		closescaleWindow_publish = (Button) findViewById(R.id.closescaleWindow_publish);
		closescaleWindow_publish.setOnClickListener(homeWorkOnClick);
		top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(homeWorkOnClick);
	}

	/**
	 * 开启录音线程，记录录音时长
	 */
	private void mythread() {
		// Starting a new counter thread replaces recordThread, so any earlier loop exits at its
		// next ownership check.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/* 录制线程，计算录制时长
	 * 主要分以下2步骤
	 * 获取当前时间与最大录制时间作比较
	 * 录制中
	 * 录制完成
	 */
	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			// Resets the shared counters at the start of each recording; for example, after five
			// ticks recodeTime is about 1.0 and voice_record is 5.
			recodeTime = 0.0f;
			voice_record = 0;
			while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) {// 如果录制中
				// Stops recording automatically once MAX_TIME seconds (24) are reached. The loop
				// ends when RECODE_STATE leaves RECORD_ING, either through message 0 or on
				// ACTION_UP, or when a newer press has replaced recordThread.
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handlersend.sendEmptyMessage(0);// 录制完成
				} else {
					try {
						Thread.sleep(200);
						// Checked again after the sleep so that a replaced thread does not add
						// time to counters a newer thread has just reset.
						if (Thread.currentThread() != recordThread) {
							break;
						}
						recodeTime += 0.2;// 录制时间已+0.2s
						// The finger may have lifted during the sleep; in that case no tick is
						// counted or posted.
						if (RECODE_STATE == RECORD_ING) {// 如果录制中
							voice_record++;
							handlersend.sendEmptyMessage(1);// 录制中
						}
					} catch (InterruptedException e) {
						e.printStackTrace();// 捕捉异常
					}
				}
			}
		}
	};
	/*
	 * 繁忙主线程处理抓取录制时长
	 * 主要分以下几步骤
	 * 录制完成
	 * 录音时间限制
	 * 录音长度
	 * 无效录音
	 */
	Handler handlersend = new Handler() {
		// Created as a field of the activity, so it handles the worker thread's messages on the
		// main thread, where views may be changed.
		@Override
		public void handleMessage(Message msg) {
			LinearLayout.LayoutParams _llp;
			switch (msg.what) {
				case 0:// 录制完成
					// Message 0 is the automatic stop at MAX_TIME. It only stops the recorder; the
					// file is collected later on ACTION_UP through its non-recording branch.
					if (RECODE_STATE == RECORD_ING) {// 如果录制中
						RECODE_STATE = RECODE_ED;
						try {
							audiohelper.stopAudio();// 调用停止录音
							// A stop under one second drops the state to RECORD_NO instead of
							// RECODE_ED.
							if (recodeTime < 1) {
								RECODE_STATE = RECORD_NO;
							}
						} catch (Exception e) {
							e.printStackTrace();// 捕捉异常
						}
					}
					break;
				case 1:// 获取录制时长
					String transRecord = String.valueOf(recodeTime);
					// Under one second the raw float text is shown; otherwise the digits before
					// the dot are shown with a tick mark, so 3.4 displays as 3'.
					if (recodeTime < 1.0 && recodeTime > 0.0) {
						videolength_homework.setText(transRecord);
					} else {
						videolength_homework.setText(transRecord.substring(0,transRecord.indexOf(".")) + "'");
					}
	
					// The width grows 5 px per tick from 70 px. For example, 20 ticks give 170 px
					// and 46 ticks give exactly 300 px, after which it stays fixed at 300. The
					// height comes from voiceheight, captured in voicestatechangeinit.
					if(voice_length_layout_homework.getLayoutParams().width < 300){
	
						_llp = new LinearLayout.LayoutParams(voice_record * 5 + 70, voiceheight);
						voice_length_layout_homework.setLayoutParams(_llp);
					}else{
						_llp = new LinearLayout.LayoutParams(300, voiceheight);
						voice_length_layout_homework.setLayoutParams(_llp);
					}
					break;
				// Message 2 handles a too-short clip. It shows the tip at full width, starts a 1.5
				// s timer to collapse the voice area, and deletes the file just collected.
				case 2:// 无效录音
					recodeTime = 0.0f;
					voice_record = 0;
					videolength_homework.setText("录制时间太短！");
					_llp = new LinearLayout.LayoutParams(300, voiceheight);
					voice_length_layout_homework.setLayoutParams(_llp);
	
					new Thread(new RemoveTipsThread()).start();

					if(voice_file_homework != null  && voice_file_homework.exists()){// 已存在录音,先停止播放，再删除录音
						if(audioPlayer.playAudiostate()){
							audioPlayer.stopAudioPlay();
						}
						voice_file_homework.delete();
					}
	
					break;
			}
	
		}
	};

	/**
	 *  发布习题
	 */
	protected void publishfunction() {
		// Blocks further publishing before validation; publishhomeworkstate or the HTTP callbacks
		// turn it back on.
		publish_flag = false;
		publishhomeworkstate("");
	}
	
	/**
	 * 发布作业验证
	 * @param type
	 */
	private void publishhomeworkstate(String type) {
		// A picture is required; without one the flag is restored at once so the user can retry.
		if (homeworkpic_path.equals("")) {
			Toast.makeText(context, "亲，请选择要上传的照片哦~", Toast.LENGTH_SHORT).show();
			publish_flag = true;
		} else{
			publishNoticeMsg();
		}
	}

	/**
	 * 激活相应的拍照上传图片
	 * 600	相册
	 * 601 相机
	 * LOCAL_REQUEST_CODE	相册选择页
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 600 and 601 arrive with RESULT_OK. For 600 the path is resolved from the returned
		// URI; for 601 the path comes from the file created before the camera launched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 600:
					if (data != null) {
						String path = PhotoPicker.getPhotoPathByLocalUri(this,data);
						onGalleryComplete(path);//路径处理
					}
					break;
				case 601:
					onCaptureComplete(captureFile);//路径处理
					break;
			}
		} else if (resultCode == LOCAL_REQUEST_CODE) {
			switch (requestCode) {
				case LOCAL_REQUEST_CODE:
					// Resets Bimp's shared bitmap list and counter, then takes the first entry of
					// Bimp.drr as the chosen picture; nothing changes if the list is empty.
					Bimp.bmp = null;
					Bimp.max = 0;
					Bimp.bmp = new ArrayList<>();
					if (Bimp.drr.size() > 0) {
						String path = Bimp.drr.get(0);
						onGalleryComplete(path);
					}
					break;
			}

		}
	}

	/**
	 * 录音重置
	 */
	public void voicestatechangeinit() {
		// Runs on each press of the voice button. It shows the voice area and restarts the length
		// bar at 50 px wide.
		imageviewdelete.setVisibility(View.GONE);
		voicedelete.setVisibility(View.GONE);

		photopreview_layout_homework.setVisibility(View.VISIBLE);
		photopreview_homework.setVisibility(View.VISIBLE);
		videopreview_layout_homework.setVisibility(View.VISIBLE);
		voice_play_homework.setVisibility(View.VISIBLE);
		videolength_homework.setVisibility(View.VISIBLE);

		// The original height is read before the layout params are replaced, so later resizes in
		// handlersend keep the same height.
		voiceheight = voice_length_layout_homework.getLayoutParams().height;// 获取控件自身高度
		LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(50,voiceheight);
		voice_length_layout_homework.setLayoutParams(_llp);

		videolength_homework.setText("    ");
		videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(
				PublishIndexActivity.this, R.anim.cj_homeschool_push_in_y));

		recodeTime = 0.0f;
		voice_record = 0;
}

	/**
	 * 处理返回的图片地址
	 * @param path
	 */
	protected void onGalleryComplete(String path) {
		// 得到原始图片
		homeworkpic_path = path;
		// The decoded bitmap is kept in a field and shown as the preview; the path is what gets
		// uploaded.
		bitmap = FileHelper.getBitmapInLocal(homeworkpic_path);
		photopreview_homework.setImageBitmap(bitmap);
	}

	/**
	 * 处理返回的拍照图片地址
	 * @param captureFile
	 */
	protected void onCaptureComplete(File captureFile) {
		homeworkpic_path = captureFile.getAbsolutePath();		
		bitmap = FileHelper.getBitmapInLocal(homeworkpic_path);
		photopreview_homework.setImageBitmap(bitmap);
	}

	/* 清空内容控件 */
	private void clearContent() {
		// Returns the screen to picture-only mode, resets the counters, deletes any existing
		// recording and clears the picture path.
		if(photopreview_layout_homework != null ){
			photopreview_layout_homework.setVisibility(View.VISIBLE);
		}
	
		if(photopreview_homework != null ){
			photopreview_homework.setVisibility(View.VISIBLE);
		}
	
		if(videopreview_layout_homework != null ){
			videopreview_layout_homework.setVisibility(View.GONE);;
		}
	
		if(voice_play_homework != null ){
			voice_play_homework.setVisibility(View.GONE);
		}
	
		if(videolength_homework != null ){
			videolength_homework.setVisibility(View.GONE);;
		}
	
		recodeTime=0.0f;
		voice_record=0;
	
		if(videolength_homework != null ){
			videolength_homework.setText("");
		}
	
		if(voice_file_homework != null  && voice_file_homework.exists()){// 已存在录音,先停止播放，再删除录音
			if(audioPlayer.playAudiostate()){
				audioPlayer.stopAudioPlay();
			}
	
			voice_file_homework.delete();
		}
	
		homeworkpic_path = "";
		if(photopreview_homework != null ){
			CommonImageLoader.getInstance(context).loaderAnimationImageBlank("",photopreview_homework);
		}
	}

	private void publishNoticeMsg(){
		// Recreates the HTTP client if it is missing, then shows a cancelable progress dialog
		// while the request runs.
		if (http == null ) {
			createKjhttp();
		}
		ProgressDialog.showDialogCancelable(context, "亲，正在发布数据哦，请稍候~");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token",AppConstants.access_token);
		String UserRole = CurrentUserInfo.getInstance().getRoleId(context);
		// Parents post under their class role id; every other role posts under its own user id.
		if(AppConstants.USER_ROLE_PARENT.equals(UserRole)){
			params.addBodyParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
		} else{
			params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
		}
		params.addBodyParameter("knlgId", knlgId);
		// The area code is taken from the user's province code, then from the saved location
		// preference, and finally from a fixed default.
		String provinceCode = CurrentUserInfo.getInstance().getProvinceCode(context);
		if(provinceCode!=null && !"".equals(provinceCode)){
			params.addBodyParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		}else{
			String areaCode = PreferenceUtil.readString(context, "locationInformation","province_code");
			if(areaCode!= null && !"".equals(areaCode)){
				params.addBodyParameter("areaCode", areaCode);
			}else{
				params.addBodyParameter("areaCode", "62000000");
			}
		}
		// With a recording, the picture is shrunk and saved as JPEG at quality 40 into a fixed
		// temp file that each publish overwrites. The clip goes as file2 and its whole seconds as
		// voiceSize.
		if(voice_file_homework != null  && voice_file_homework.getAbsoluteFile().exists()){
			params.addBodyParameter("voiceSize",splitTimeStr);
			Bitmap bm = PictureUtil.getSmallBitmap(homeworkpic_path);
			String tempFilePath = "";
			if (bm != null) {
				try {
					File tempFile = FileUtils.getSaveFile("/emp/camera_photo_temp/","small_temp.jpg");
					FileOutputStream fos = new FileOutputStream(tempFile);  
					bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
					fos.close();
					tempFilePath = tempFile.getAbsolutePath();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			// If shrinking failed, no temp file exists and the original picture is sent instead.
			File uploadFile = new File(tempFilePath);
			if (uploadFile != null && uploadFile.exists()) {
				params.addBodyParameter("file1",uploadFile );
			} else {
				params.addBodyParameter("file1",new File(homeworkpic_path));
			}
			params.addBodyParameter("file2",voice_file_homework);
		}else{
			// Without a recording, the picture is decoded within 1024×1024 and compressed into the
			// cameraPicFile folder under its original file name; if that fails, the original file
			// is sent.
			params.addBodyParameter("voiceSize","");
			ImageUtil imgaeutil = new ImageUtil();
			Bitmap bitmap = imgaeutil.convertToBitmap(homeworkpic_path, 1024, 1024);
			File comPressIcoFile = null;
			if (bitmap != null) {
				// The file name is everything after the last slash of the picture path.
				comPressIcoFile = new File(FileHelper.SDPATH + "cameraPicFile/"+ homeworkpic_path.substring(homeworkpic_path.lastIndexOf("/") + 1));
				FileUtils.getSaveFolder("/emp/cameraPicFile");
				ImageUtil.compressBmpToFile(bitmap, comPressIcoFile);
			}
			if (comPressIcoFile != null && comPressIcoFile.exists()) {
				params.addBodyParameter("file1",comPressIcoFile );
			} else {
				params.addBodyParameter("file1",new File(homeworkpic_path));
			}
		}
		// Posts the multipart body to the common base URL plus the exercise upload path.
		http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON
				+ CommonURL.execiseUploadInterface, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Both outcomes re-enable publishing and close the dialog before anything
						// else.
						publish_flag = true;
						ProgressDialog.disLoadingDialog();
						Toast.makeText(context,	"亲，网络异常，记得检查网络环境哦~", Toast.LENGTH_SHORT).show();
					}
	
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						publish_flag = true;
						ProgressDialog.disLoadingDialog();
						String resultString = arg0.result;
						if(resultString == null || "".equals(resultString)){
							Toast.makeText(context,"亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							JSONObject obj = new JSONObject(resultString);
							if(obj.has("code")){
								// Code "200" returns result code 501 to the caller and closes the
								// screen. Codes "218" and "219" show the server's msg, log the
								// user out and open login. Any other code, a missing code or JSON
								// that fails to parse shows the generic failure toast.
								if ("200".equals(obj.getString("code"))) {
									Toast.makeText(context,"亲，发布成功了哦~",Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									activity.setResult(501, intent);
									activity.finish();
								} else if("218".equals(obj.getString("code"))){
									Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								}else if("219".equals(obj.getString("code"))){
									Toast.makeText(context,obj.getString("msg"),Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(context);
									UserLogoutUtil.forwardLogin(context);
								}else{
									Toast.makeText(context,"亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context,"亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context,"亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
						}
					}
	
				});
		}
	
	/* http初始化 */
	private void createKjhttp() {
		// A cache expiry of 0 keeps HTTP responses from being served from the cache.
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0); // 设置缓存过期时间
	}

	@Override
	protected void onDestroy() {
		photopreview_layout_homework = null;
		photopreview_homework = null;
		videopreview_layout_homework = null;
		voice_length_layout_homework = null;
	
		voice_play_layout = null;
		voice_play_layout = null;
		videolength_homework = null;
		ww_publish_piccm_layout_homework = null;
		ww_publish_voice_layout_homework = null;
		ww_publish_picpz_layout_homework = null;
	
		// If the user leaves mid-recording, the recorder is stopped here, because the ACTION_UP
		// that would normally stop it may never come.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			try {
				audiohelper.stopAudio();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Drops queued ticks so no pending message resizes views after teardown; setting
		// recordThread to null below also ends the counter loop.
		handlersend.removeCallbacksAndMessages(null);
		if (audioPlayer != null && audioPlayer.playAudiostate()) {
			audioPlayer.stopAudioPlay();
		}
		recordThread = null;
		audiohelper = null;
		audioPlayer = null;
		voice_file_homework = null;
		splitTimeStr = null;
		captureFile = null;
		homeworkpic_path = null;
		context = null;
	
		closescaleWindow_publish = null;
	
		imageviewdelete = null;
		voicedelete = null;
		top_btn_return = null;
		top_btn_return = null;
	
		// Swaps in an empty layout before the base class tears down the activity.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/* 隐藏删除按钮 */
	private void deleteViewdismiss() {
		if (imageviewdelete != null && imageviewdelete.getVisibility() == View.VISIBLE) {
			imageviewdelete.setVisibility(View.GONE);
		}
		if (imageviewdelete != null && imageviewdelete.getVisibility() == View.VISIBLE) {
			voicedelete.setVisibility(View.GONE);
		}
	
	}

	/* 录音状态处理 */
	private final class MyTouchListener implements View.OnTouchListener {
		/**
		 * ACTION_DOWN resets the voice views and starts recording only if none is running. The
		 * state is set to RECORD_ING before the thread starts so the loop condition holds on its
		 * first check.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 初始化控件并开始录音
					voicestatechangeinit();
					if (RECODE_STATE != RECORD_ING) {
						try {
							RECODE_STATE = RECORD_ING;
							if (audiohelper == null) {
								audiohelper = new AudioHelper(FileHelper.getVoiceDir());
							}
							audiohelper.recordAudio();
							mythread();
						} catch (Exception e) {
							e.printStackTrace();
						}
	
					}
					break;
				case MotionEvent.ACTION_UP:// 停止录音并保存录音文件
					// On release during recording, a clip under MIX_TIME (for example 0.6 s,
					// giving splitTimeStr "0") is collected with stopAudio2 and then discarded by
					// message 2. A longer clip, for example 3.4 s, is kept with splitTimeStr "3".
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						try {
							// 录音时间过短
							if (recodeTime < MIX_TIME) {
								voice_file_homework = audiohelper.stopAudio2();
								String time = String.valueOf(recodeTime);
								splitTimeStr = time.substring(0,time.indexOf("."));
								handlersend.sendEmptyMessage(2);
							} else {
								voice_file_homework = audiohelper.stopAudio();
								String time = String.valueOf(recodeTime);
								splitTimeStr = time.substring(0,time.indexOf("."));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Here recording was already stopped by the MAX_TIME message, but the
						// recorder is still asked for the file and its length.
						RECODE_STATE = RECODE_ED;
						try {
							voice_file_homework = audiohelper.stopAudio();
							String time = String.valueOf(recodeTime);
							splitTimeStr = time.substring(0,time.indexOf("."));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Resets the counters for the next press; the counter loop has already left,
					// or will leave once it sees the new state.
					recodeTime = 0.0f;
					voice_record = 0;
					break;
				}
			return false;
		}
	}

	/* 录音默认高度 */
	private int voiceheight;

	/* 录制太短提示线程 */
	class RemoveTipsThread implements Runnable {

		public void run() {
	
			try {
				// Waits 1.5 s. If the too-short tip is still showing, it posts 100 to collapse the
				// voice area; otherwise it posts 200, which changes nothing.
				Thread.sleep(1500);
				if ("录制时间太短！".equals(videolength_homework.getText())) {
					handlerVoiceTips.sendMessage(handlerVoiceTips.obtainMessage(100));
				} else {
					handlerVoiceTips.sendMessage(handlerVoiceTips.obtainMessage(200));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handlerVoiceTips.sendMessage(handlerVoiceTips.obtainMessage(200));
			}
	
		}
	}

	Handler handlerVoiceTips = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Message 100 collapses the voice area to the same picture-only layout that
			// voicedelete produces, without touching any file.
			switch (msg.what) {
	
				case 100:
					videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_fade_out));
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.GONE);
					videopreview_layout_homework.setVisibility(View.GONE);
					voice_play_homework.setVisibility(View.GONE);
					videolength_homework.setVisibility(View.GONE);
					photopreview_layout_homework.setVisibility(View.VISIBLE);
					photopreview_homework.setVisibility(View.VISIBLE);

					break;
	
				default:
					break;
				}

		}
	};

}
