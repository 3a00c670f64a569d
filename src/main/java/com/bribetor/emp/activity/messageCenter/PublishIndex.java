/*
 * Composes and sends a message of one of several types, chosen by tabs: text of up to 200
 * characters plus either up to nine photos or one voice clip, sent to the chosen classes, groups
 * or users. The tabs come from Constants, and each tab sets messageTypeValue. Switching tab saves
 * the old type's draft text, then loads the new type's draft and saved recipients from
 * preferences. Holding the voice button records through AudioHelper while a timer thread posts
 * ticks to handlersend. Publish validates the input, posts a multipart request through xUtils
 * HttpUtils, and on code 200 returns RESULT_OK and closes. Recording state lives in static fields,
 * so every instance shares it.
 */
package com.bribetor.emp.activity.messageCenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.Bimp;
import com.bribetor.emp.activity.album.PhotoAdapter;
import com.bribetor.emp.activity.album.SelectPhotoFolderActivity;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.main.TipsActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.AudioHelper;
import com.bribetor.emp.util.DateUtil;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.PhotoPicker;
import com.bribetor.emp.util.PictureUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.ReqeustCode;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.bean.FunctionEntity;
import com.cytalix.empactivity.publishindex.view.ColumnHorizontalScrollView;
import com.cytalix.empactivity.publishindexkj.ChoiceClassNormaladapter;
import com.cytalix.empactivity.publishindexkj.ChoiceGroupActivity;
import com.cytalix.empactivity.publishindexkj.ChoiceGroupForSchoolMsgActivity;
import com.cytalix.empactivity.tool.BaseTools;
import com.cytalix.empactivity.tool.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReqeustCode to get FROM_CAPTURE, the request code that the camera launch uses and
 * that onActivityResult matches.
 */
@SuppressLint("ValidFragment")
public class PublishIndex extends Activity implements ReqeustCode {

	public static final String TAG=PublishIndex.class.getName();
	public ImageView shade_left;
	public ImageView shade_right;
	private static final int LOCAL_REQUEST_CODE = 1;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	private int mScreenWidth = 0;//屏幕宽度
	private int mItemWidth = 0;//Item宽度
	
	//存储顶部栏信息list
	private ArrayList<FunctionEntity> newsFunction=new ArrayList<FunctionEntity>();


	private ScrollView message_publish_scrollView;
	private EditText comt_content_homework;
	private LinearLayout videopreview_layout_homework;
	private ImageView voice_play_homework;
	private RelativeLayout voice_play_layout;
	private TextView videolength_homework;
	private RelativeLayout voice_length_layout_homework;
	private AudioHelper audiohelper;
	/**
	 * Playback helper, kept apart from audiohelper, which records; stopping playback before a clip
	 * is deleted or replaced goes through this one.
	 */
	private AudioHelper vh = new AudioHelper();
	private ImageView ww_publish_piccm_layout_homework;
	private ImageView ww_publish_voice_layout_homework;
	private ImageView ww_publish_picpz_layout_homework;
	private Button publish_message;
	private RelativeLayout fragmentcontent;
	private TextView choose_people_homework;
	/**
	 * Cap on photos per message: the album picker is told how many slots remain, and neither
	 * picker opens once the list holds this many.
	 */
	public static final int UPLOAD_NUM = 9;
	private static int MAX_TIME = 24;// 最长录制时间，单位秒,0为无时间限制
	private static int MIX_TIME = 1;// 最短录制时间，单位秒,0为无时间限制，建议设为1
	private static int RECORD_NO = 0;// 不在录音
	private static int RECORD_ING = 1;// 正在录音
	private static int RECODE_ED = 2;// 完成录音
	/**
	 * Static, so a recording started on one instance of this screen is seen by any later one;
	 * onDestroy moves it out of RECORD_ING for that reason.
	 */
	private static int RECODE_STATE = 0;// 录音的状态
	private static float recodeTime = 0.0f; // 录音的时间
	private static int voice_record = 0; //录音计时次数，用于计算录音条宽度
	/**
	 * The timer loop runs only while the current thread is this one, so replacing or nulling the
	 * field ends an older timer thread after its next 200 ms sleep.
	 */
	private volatile Thread recordThread;
	/**
	 * Request code for both recipient choosers; the answer is recognised by the result code
	 * REQUEST_CHOICE_GROUP_RESULTCODE, not by this value.
	 */
	public static final int REQUEST_CHOICE_GROUP = 500;
	public static final int REQUEST_CHOICE_GROUP_RESULTCODE = 700;
	public static final int REQUEST_CHOICE_GROUP_SCHOOL_PERSON = 6001;


	private Animation shake = null;
	private Activity activity;


	private String receiverId="";//教育局端接收人ids
	private String receiver_classId="";//班级Classids
	private String receiver_group="";//班主任、老师群组ids
	private String receiverGroupId="";//用户组ids
	private String receiverGroupName="";//用户组name字符串展现
	private String receiver_group_map_str="";//群组名称和机构id的对应关系
	private String receiverId_map_str="";//用户名称和机构id的对应关系


	private File voice_file_homework;
	private String splitTimeStr;


	private Context context;
	private File captureFile;
	private String toUserId=null;
	private String toUserName=null;
	private String toUserRole=null;
	private String userId=null;
	private boolean sendSuccess=false;	
	
	InputMethodManager immsend; 
	Bitmap bitmap;
	private TextView textLength;
	private LinearLayout textLengthLL;

	//用户组数据
	private String[] className;
	private String[] classCode;
	private boolean[] classChecked;
	//老师群组人员选择
	private ArrayList<String> arr;//claassname
	private ArrayList<String> codeArr;//classCode
	HashMap<Integer, Boolean> isSelected;//className
	private String txtCode="";//classCode
	private String txtTV="";//className
	/**
	 * Cleared when a send starts and set again on every validation failure, on every network reply
	 * and in selectTab, so the button can't queue a second upload.
	 */
	private Boolean publish_flag = true;//防止重复发布

	private CheckBox  allChoiceBox;
	private ChoiceClassNormaladapter choiceClassNormaladapter;

	private String receiver_class;
	private ImageView message_publish_return_IV; //返回按钮
	private TextView voicedelete;  // 删除录音内容
	private HttpUtils http;
	private final static String FILEPATH="ChoicePeopleDataFile";

	/**
	 * Id of the selected tab's entry in newsFunction; the code acts on "1", "3" and "4" and also
	 * uses it in the preference names for drafts and recipients.
	 */
	private String messageTypeValue="1";
	/**
	 * Position of the selected tab in newsFunction, used to re-run selectTab after a successful
	 * send.
	 */
	private  int messageTypeIndex=0;
	RelativeLayout function_layout ;
	/**
	 * Absolute paths of the chosen or captured photos, in order; an item click in the grid uses
	 * its position as an index into this list.
	 */
	private List<String> picList = new ArrayList<String>();
	private GridView selected_image_gv;
	private int screenWidth=0;
	private PhotoAdapter adapter;

	RelativeLayout myhole_content; //语音录制layout

	/**
	 * Height of the voice bar, read before the bar is narrowed, so each resize in handlersend
	 * keeps the original height.
	 */
	private int voiceheight; //录音条高度




	/**
	 * Shared click handler for the compose controls. It always hides the keyboard first, so no
	 * branch is covered by it.
	 */
	private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
	    		//先隐藏键盘
	    		if(immsend != null && immsend.isActive()) {
	    		    immsend.hideSoftInputFromWindow(comt_content_homework.getWindowToken(), 0);
	    		  }
	    		switch (v.getId()) {
		    		case R.id.voice_play:
		    			// Tapping the speaker toggles playback: a running clip stops, otherwise
		    			// the first frame is set and playback starts.
		    			if (voice_file_homework != null&& voice_file_homework.getAbsoluteFile().exists()) {
		    				if (vh.playAudiostate()) {
		    					vh.stopAudioPlay();
	    					} else {
	    						voice_play_homework.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
	    						vh.playAudio(voice_file_homework, voice_play_homework);
	    					}
	    				} else {
	    					Toast.makeText(context, "您还没有录音哦~", Toast.LENGTH_SHORT).show();
	    				}
		    			break;
		    		// Tapping the bar only reveals the delete button (sliding in) and stops any
		    		// playback; deleting happens on voicedelete.
		    		case R.id.voice_length_layout:
		    			if (voice_file_homework != null&& voice_file_homework.exists()) {
		    				if (vh.playAudiostate()) {
		    					vh.stopAudioPlay();
	    					}
	    					voicedelete.setVisibility(View.VISIBLE);
	    					voicedelete.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_push_in_x));
	    				}
		    			break;
		    		case R.id.voice_play_layout:
		    			if (voice_file_homework != null&& voice_file_homework.getAbsoluteFile().exists()) {
		    				if (vh.playAudiostate()) {
		    					vh.stopAudioPlay();
	    					} else {
	    						vh.playAudio(voice_file_homework, voice_play_homework);
	    					}
	    				} else {
	    					Toast.makeText(context, "您还没有录音哦~", Toast.LENGTH_SHORT).show();
	    				}
		    			break;
		    		// Hides the whole voice preview and removes the file, so publishhomeworkstate
		    		// no longer counts a voice clip.
		    		case R.id.voicedelete:
		    			videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(context,R.anim.cj_homeschool_fade_out));
		    			voicedelete.setVisibility(View.GONE);
		    			videopreview_layout_homework.setVisibility(View.GONE);
		    			voice_play_homework.setVisibility(View.GONE);
		    			videolength_homework.setVisibility(View.GONE);
		    			if (voice_file_homework != null && voice_file_homework.exists()) {
		    				if (vh.playAudiostate()) {
		    					vh.stopAudioPlay();
		    				}
		    				voice_file_homework.delete();
		    			}
		    			break;
		    		// A message carries either photos or a voice clip, so picking photos removes
		    		// any recording. The picker gets the free slots as limitCount, e.g. with six
		    		// photos it gets "3".
		    		case R.id.ww_publish_piccm_layout:// 照片
		    			if (FileUtils.checkSDcard()) {
		    				if((UPLOAD_NUM - picList.size())>0){
		    					selected_image_gv.setVisibility(View.VISIBLE);
		    					voicedelete.setVisibility(View.GONE);
			    				videopreview_layout_homework.setVisibility(View.GONE);
			    				voice_play_homework.setVisibility(View.GONE);
			    				videolength_homework.setVisibility(View.GONE);
		    					if (voice_file_homework != null&& voice_file_homework.exists()) {
		    						if (vh.playAudiostate()) {
		    							vh.stopAudioPlay();
		    						}
			    					voice_file_homework.delete();
		    					}
		    					//照片选择
		    					Intent folderIntent = new  Intent(activity,SelectPhotoFolderActivity.class);
		    					folderIntent.putExtra("limitCount",new StringBuilder(String.valueOf(UPLOAD_NUM - picList.size())).toString());
		    					startActivityForResult(folderIntent, LOCAL_REQUEST_CODE);
	    					}else{
	    						Toast.makeText(context, "亲，最多只能选择"+UPLOAD_NUM+"张照片", Toast.LENGTH_LONG).show();
	    					}
						} else {
							Toast.makeText(context, "请安装SD卡", Toast.LENGTH_LONG).show();
						}
		    			break;
		    		// Switches to voice mode by dropping all photos and showing the preview.
		    		// recodeOver then checks the file: the touch listener returns false, so this
		    		// click comes after the press-and-hold has finished recording.
		    		case R.id.ww_publish_voice_layout:// 声音
		    			if (FileUtils.checkSDcard()) {
		    				clearGridView();
	    					selected_image_gv.setVisibility(View.GONE);
	    					voicedelete.setVisibility(View.GONE);
	    	    			videopreview_layout_homework.setVisibility(View.VISIBLE);
	    	    			voice_play_homework.setVisibility(View.VISIBLE);
	    	    			videolength_homework.setVisibility(View.VISIBLE);
                            recodeOver();
						} else {
							Toast.makeText(context, "请安装SD卡", Toast.LENGTH_LONG).show();
						}
		    			break;
		    		// The photo goes to a new file named after the current time under /emp/image;
		    		// an existing file of that name is deleted first. The path stays in
		    		// captureFile until onActivityResult adds it.
		    		case R.id.ww_publish_picpz_layout: // 拍照
		    			if (FileUtils.checkSDcard()) {
		    				if((UPLOAD_NUM - picList.size())>0){
		    					selected_image_gv.setVisibility(View.VISIBLE);
		    					voicedelete.setVisibility(View.GONE);
			    				videopreview_layout_homework.setVisibility(View.GONE);
			    				voice_play_homework.setVisibility(View.GONE);
			    				videolength_homework.setVisibility(View.GONE);
		    					if (voice_file_homework != null&& voice_file_homework.exists()) {
		    						if (vh.playAudiostate()) {
		    							vh.stopAudioPlay();
		    						}
			    					voice_file_homework.delete();
		    					}
		    					//拍照
		    					String temp_file_name = DateUtil.getDateTime("yyyyMMddHHmmss") + ".jpg";
                                captureFile = FileHelper.getSaveFile("/emp/image", temp_file_name);
                                try {
                                    if (captureFile.exists()) {
                                        captureFile.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                PhotoPicker.launchCamera(activity, FROM_CAPTURE, captureFile);
	    					}else{
	    						Toast.makeText(context, "亲，最多只能选择"+UPLOAD_NUM+"张照片", Toast.LENGTH_LONG).show();
	    					}
						} else {
							Toast.makeText(context, "请安装SD卡", Toast.LENGTH_LONG).show();
						}
		    			break;
		    		// Recipients can only be changed when the screen was not opened for one fixed
		    		// recipient (toUserRole empty). Type "3" uses the school-message chooser,
		    		// other types the group chooser. The current selection is passed only if at
		    		// least one id string is non-empty.
		    		case R.id.choice_layout:
			    		 if(StringUtils.isEmpty(toUserRole)){
			    			 if(messageTypeValue.equals("3")){
			    				 Intent intent = new Intent(activity,ChoiceGroupForSchoolMsgActivity.class);
								 intent.putExtra("messageType",messageTypeValue);
								 if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
										intent.putExtra("receiver_groups", receiver_group);
										intent.putExtra("receiver_classIds", receiver_classId);
										intent.putExtra("receiverGroupIds",receiverGroupId);
										intent.putExtra("receiver_group_map_str", receiver_group_map_str);
										intent.putExtra("receiverId_map_str", receiverId_map_str);
								 }
							    activity.startActivityForResult(intent, REQUEST_CHOICE_GROUP);
					            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			    			 }else{
			    				 Intent intent = new Intent(activity,ChoiceGroupActivity.class);
								 intent.putExtra("messageType",messageTypeValue);
								 if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
										intent.putExtra("receiver_groups", receiver_group);
										intent.putExtra("receiver_classIds", receiver_classId);
										intent.putExtra("receiverGroupIds",receiverGroupId);
										intent.putExtra("receiver_group_map_str", receiver_group_map_str);
										intent.putExtra("receiverId_map_str", receiverId_map_str);
									}
					            activity.startActivityForResult(intent, REQUEST_CHOICE_GROUP);
					            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			    			 }

			    		 }

		    			break;
		    		case R.id.choose_people:
			    		 if(StringUtils.isEmpty(toUserRole)){
			    			 // Same as choice_layout, except that for type "3" the class ids are
			    			 // sent empty, so that chooser starts with no classes selected.
			    			 if(messageTypeValue.equals("3")){
			    				 Intent intent = new Intent(activity,ChoiceGroupForSchoolMsgActivity.class);
								 intent.putExtra("messageType",messageTypeValue);
								 if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
										intent.putExtra("receiver_groups", receiver_group);
										intent.putExtra("receiver_classIds", "");
										intent.putExtra("receiverGroupIds",receiverGroupId);
										intent.putExtra("receiver_group_map_str", receiver_group_map_str);
										intent.putExtra("receiverId_map_str", receiverId_map_str);
								 }
					            activity.startActivityForResult(intent, REQUEST_CHOICE_GROUP);
					            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			    			 }else{
			    				 Intent intent = new Intent(activity,ChoiceGroupActivity.class);
								 intent.putExtra("messageType",messageTypeValue);
								 if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
										intent.putExtra("receiver_groups", receiver_group);
										intent.putExtra("receiver_classIds", receiver_classId);
										intent.putExtra("receiverGroupIds",receiverGroupId);
										intent.putExtra("receiver_group_map_str", receiver_group_map_str);
										intent.putExtra("receiverId_map_str", receiverId_map_str);
									}
					            activity.startActivityForResult(intent, REQUEST_CHOICE_GROUP);
					            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			    			 }

			    		 }

		    			break;

		    		// publish_flag is false while an upload is in flight; a second tap only gets a
		    		// toast.
		    		case R.id.publish_message:
		    			if(publish_flag){
		    				publishfunction();
		    			}else{
		    				Toast.makeText(context, "亲，上一条内容正在发布哦，请稍候再试~", Toast.LENGTH_SHORT).show();
		    			}
		    			break;
		    		case R.id.message_publish_return_IV: // 返回按鈕
		    			finish();
		    			break;
				}
		}
	};
	/**
	 * Timer for a recording. Every 200 ms it adds 0.2 s to recodeTime and posts message 1 to
	 * redraw the bar. Once recodeTime reaches MAX_TIME (24 s) it posts message 0 to stop the
	 * recorder. The loop ends when RECODE_STATE leaves RECORD_ING or another thread takes
	 * recordThread.
	 */
	private Runnable ImgThread = new Runnable() {
		public void run() {
			recodeTime = 0.0f;
			voice_record = 0;
			while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handlersend.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						// Checked again after the sleep, so a timer replaced during its sleep adds
						// no time and posts no tick.
						if (Thread.currentThread() != recordThread) {
							break;
						}
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							voice_record++;
							handlersend.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	// 录音时界面更新的Handler
		Handler handlersend = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Under one second the raw decimal is shown; otherwise only whole seconds with an
				// apostrophe, e.g. 3.2 becomes "3'". The bar widens by 5 px per tick from 90 px
				// until it reaches 320 px: after 10 ticks (2 s) it is 140 px, and at tick 46 it
				// reaches 320.
				case 1:
					String timeStr = String.valueOf(recodeTime);
					if (recodeTime < 1 && recodeTime>0) {
						videolength_homework.setText(timeStr);
					}else{
						videolength_homework.setText(new StringBuilder(String.valueOf(timeStr.substring(0, timeStr.indexOf(".")))).append("'").toString());
					}
	                if(voice_length_layout_homework.getLayoutParams().width >= 320){
	                	LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(320, voiceheight);
	    				voice_length_layout_homework.setLayoutParams(_llp);
	    			}else{
	    				LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(90+5*voice_record, voiceheight);
	    				voice_length_layout_homework.setLayoutParams(_llp);
	    			}
					break;
				// Automatic stop at the time cap; splitTimeStr keeps the whole seconds ("24.0"
				// gives "24") for the duration field. A length under one second sets the state
				// back to RECORD_NO.
				case 0:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						try {
							voice_file_homework = audiohelper.stopAudio();
							String limitStr = String.valueOf(recodeTime);
							splitTimeStr = limitStr.substring(0, limitStr.indexOf("."));
							if (recodeTime < 1) {
								RECODE_STATE = RECORD_NO;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					break;
				// Too-short recording: counters reset, the tip is shown on a full-width bar, and
				// any file is deleted. RemoveTipsThread hides the preview after 1.5 s if the tip
				// is still shown.
				case 2:
					recodeTime = 0.0f;
					voice_record = 0;
					videolength_homework.setText("录制时间太短！");
					LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(320, voiceheight);
					voice_length_layout_homework.setLayoutParams(_llp);
					new Thread(new RemoveTipsThread()).start();
					if (voice_file_homework != null && voice_file_homework.exists()) {
						if (vh.playAudiostate()) {
							vh.stopAudioPlay();
						}
						voice_file_homework.delete();
					}
					break;
				}
			}
		};
		/**
		 * Press-and-hold recording on the voice button. Down clears photos, resets the preview and
		 * starts the recorder and timer unless a recording is already running. Up or cancel stops
		 * it, and returning false lets the same gesture still fire the click handler.
		 */
		private final class MyTouchListener implements View.OnTouchListener {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					clearGridView();
					voicestatechangeinit();
					if (RECODE_STATE != RECORD_ING) {
						try {
							RECODE_STATE = RECORD_ING;
							// The recorder is created on first use with the voice directory and
							// reused for later recordings on this screen.
							if (audiohelper == null) {
								audiohelper = new AudioHelper(
										FileHelper.getVoiceDir());
							}
							audiohelper.recordAudio();
							mythread();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						try {
							// Under MIX_TIME (1 s) the recording is stopped with stopAudio2 and
							// message 2 shows the too-short tip. A longer one is kept with
							// stopAudio, and splitTimeStr gets its whole seconds, e.g. 5.4 becomes
							// "5".
							if(recodeTime<MIX_TIME){
								voice_file_homework=audiohelper.stopAudio2();
								String timeStr = String.valueOf(recodeTime);
								splitTimeStr = timeStr.substring(0,timeStr.indexOf("."));
								handlersend.sendEmptyMessage(2);
							}else{
								voice_file_homework=audiohelper.stopAudio();
								String timeStr = String.valueOf(recodeTime);
								splitTimeStr = timeStr.substring(0,timeStr.indexOf("."));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
				}else{
					RECODE_STATE = RECODE_ED;
					try {
						voice_file_homework = audiohelper.stopAudio();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					// The counters reset after every release; the duration was already saved in
					// splitTimeStr.
					recodeTime = 0.0f;
					voice_record = 0;
				}
				return false;
			}

		}
	//录音完成后结束动画状态
    private void recodeOver() {
        if (voice_file_homework == null || !voice_file_homework.getAbsoluteFile().exists()) {
			Toast.makeText(context, "亲，录音文件为空。"+"录音时间太短或应用被禁止录音，请多录一会或到权限管理中解禁。", Toast.LENGTH_LONG).show();
			videopreview_layout_homework.setVisibility(View.INVISIBLE);
			voice_play_homework.setVisibility(View.GONE);
			videolength_homework.setVisibility(View.GONE);
			videolength_homework.setText("");
        }
    }

	//点击录音判断权限
	private boolean recordEnable() {
		// Allows recording only while the app holds the microphone permission. Without it the
		// caller shows its toast and no timer thread starts.
		int number= context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
		if(number==PackageManager.PERMISSION_GRANTED){
			return true;
		}
		return false;
	}
	
	// 延时后移除“录制时间太短”提示
	class RemoveTipsThread implements Runnable {
		/**
		 * After 1.5 s it posts 100 only if the bar still shows the too-short tip, so a new
		 * recording started in between is not hidden. handlerVoiceTips acts only on 100, so 200
		 * leaves the views as they are.
		 */
		public void run() {
			try {
				Thread.sleep(1500);
				if ("录制时间太短！".equals(videolength_homework.getText())) {
					handlerVoiceTips.sendMessage(handlerVoiceTips.obtainMessage(100));
				}else{
					handlerVoiceTips.sendMessage(handlerVoiceTips.obtainMessage(200));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handlerVoiceTips.sendMessage(handlerVoiceTips.obtainMessage(200));
			}
		}
	}

	class RemoveTextTipsThread implements Runnable {
		public void run() {
			try {
				Thread.sleep(1500);
				handlerVoiceTips.sendMessage(handlerVoiceTips.obtainMessage(300));
			} catch (Exception e) {
				e.printStackTrace();
				handlerVoiceTips.sendMessage(handlerVoiceTips.obtainMessage(200));
			}
		}
	}

	/**
	 * Runs on the main thread, as the Handler is created with the activity. Only code 100 is
	 * handled: it fades out and hides the voice preview.
	 */
	Handler handlerVoiceTips = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(context,R.anim.cj_homeschool_fade_out));
				voicedelete.setVisibility(View.GONE);
				videopreview_layout_homework.setVisibility(View.GONE);
				voice_play_homework.setVisibility(View.GONE);
				videolength_homework.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Starts the timer thread only if the record permission is granted; assigning recordThread
	 * first is what lets ImgThread's identity check accept the new thread.
	 */
	private void mythread() {
		if(recordEnable()){
			recordThread = new Thread(ImgThread);
			recordThread.start();	
		}else{
			Toast.makeText(context, "亲，应用已被禁止录音，请到权限管理中解禁。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Order matters: intent extras are read before initView because initColumnData uses toUserRole
	 * to choose the tabs and default type. userId is set before initView because selectTab builds
	 * preference names from it. immsend is assigned only after initView, so the keyboard hide in
	 * the first selectTab is skipped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lz_activity_message_center_publish);
		context = this;
		activity = this;
		mScreenWidth=BaseTools.getWindowsWidth(activity);
		// Each tab takes a fifth of the screen, e.g. 1080 px gives 216 px tabs.
		mItemWidth=mScreenWidth/5;
		
		initIntentValue();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	    userId =CurrentUserInfo.getInstance().getUserId(activity);
	    
		initView();
		createKjhttp();
		// Without a fixed recipient, the saved recipients for the current type are loaded. With
		// one, the screen targets that user id directly and clears the class and group ids.
		if(StringUtils.isEmpty(toUserRole)){
			initChoicePeopleValue();
		}else{
			choose_people_homework.setText(toUserName);
			receiver_classId="";
			receiver_group="";
			receiverGroupName=toUserName;
			receiverGroupId=toUserId;
		}
		
		immsend = (InputMethodManager)comt_content_homework.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 首次进入发布页面时弹出提示
		String is_show_tips_xx_teacher= PreferenceUtil.readString(this, "is_show_tips","is_show_tips_xx_publish_teahcer", "1");
		String is_show_tips_xx_principal= PreferenceUtil.readString(this, "is_show_tips","is_show_tips_xx_publish_principal", "1");
		if ((!"0".equals(is_show_tips_xx_teacher) && AppConstants.USER_ROLE_TEACHER.equals(
				CurrentUserInfo.getInstance().getRoleId(activity)))
				|| (!"0".equals(is_show_tips_xx_principal) && AppConstants.USER_ROLE_PRINCIPAL
						.equals(CurrentUserInfo.getInstance().getRoleId(
								activity)))) {
			Intent tipsIt = new Intent(this,TipsActivity.class);
			tipsIt.putExtra("currentModelCode", 5);
			startActivity(tipsIt);
		}

	}

	/**
	 * Fills toUserId, toUserName and toUserRole only when the intent carries "toUserRole";
	 * otherwise all three stay null, which the rest of the screen treats as "choose recipients".
	 */
	private void initIntentValue() {
		try {
			if(getIntent().hasExtra("toUserRole")){
				toUserId=getIntent().getStringExtra("toUserId");
				toUserName=getIntent().getStringExtra("toUserName");
				toUserRole=getIntent().getStringExtra("toUserRole");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds parallel arrays of class names, codes and checked flags from the stored class data.
	 * For any role except principal, the class whose id equals the current class id is marked and
	 * stored in receiver_class and receiverId as the default recipient.
	 */
	private void initChoiceClasses() {
		List<ClassInfo> classInfo = InformationDeal.getInstance().dealClassDataInformtion(context, CurrentUserInfo.getInstance().getRoleId(context).toString());
		className = new String[classInfo.size()];
		classCode = new String[classInfo.size()];
		classChecked = new boolean[classInfo.size()];
		int i = 0;
		for (ClassInfo classInfoObject : classInfo) {
			className[i] = classInfoObject.getClassName();
			classCode[i] = classInfoObject.getClassId();
			if (!AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(activity)) && ClassInfoEntity.getInstance().getClassId(context).equals(classCode[i])){
				classChecked[i] = true;
				receiver_class = className[i];
				receiverId = classCode[i];
			} else {
				classChecked[i] = false;
			}
			i ++; 
		}
	}

	/**
	 * 创建HttpUtils
	 */
	private void createKjhttp() {
		// Cache expiry and cache size are both set to zero, so each publish reply comes from the
		// server, not a cached response.
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);//0秒后过期
		http.configHttpCacheSize(0);//不缓存http响应内容
	}


	/**
	 * Binds the compose views and their listeners. It runs from initTabColumn before the first
	 * selectTab, which needs comt_content_homework and choose_people_homework.
	 */
	private void initHomeWorkView() {
		textLengthLL = (LinearLayout) findViewById(R.id.comt_content_ll);
		textLength=(TextView) findViewById(R.id.comt_content_length);
		comt_content_homework = (EditText) findViewById(R.id.comt_content);
		comt_content_homework.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp=s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The counter row is shown only while there is text. Text over 200 characters is
				// cut to 200 and put back, with the cursor at the end. For example, pasting 205
				// characters leaves 200, and the watcher runs again on setText and shows "0".
				if(StringUtils.isEmpty(temp)&&temp.length()<=0){
					textLengthLL.setVisibility(View.GONE);
				}else{
					textLengthLL.setVisibility(View.VISIBLE);
				}
				if(temp.length()>200){
					Toast.makeText(activity, "亲，最多能输入200个字符！", Toast.LENGTH_SHORT).show();
					temp=	temp.subSequence(0, 200);
					comt_content_homework.setText(temp);
		            CharSequence t = comt_content_homework.getText();
		            if (t instanceof Spannable) {  
		                Spannable spanText = (Spannable)t;  
		                Selection.setSelection(spanText, t.length());   
		            }
				}else{
					textLength.setText(new StringBuilder(String.valueOf(200-temp.length())).toString());
				}
			}
		});
		// Lets the parent ScrollView keep intercepting touches that start in the text box, so the
		// page still scrolls.
		comt_content_homework.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		}); 
		videopreview_layout_homework = (LinearLayout) findViewById(R.id.videopreview_layout);
		voice_play_homework = (ImageView) findViewById(R.id.voice_play);
		voice_play_layout = (RelativeLayout) findViewById(R.id.voice_play_layout);
		videolength_homework = (TextView) findViewById(R.id.videolength);
		voice_length_layout_homework = (RelativeLayout) findViewById(R.id.voice_length_layout);
		ww_publish_piccm_layout_homework = (ImageView) findViewById(R.id.ww_publish_piccm_layout);
		ww_publish_voice_layout_homework = (ImageView) findViewById(R.id.ww_publish_voice_layout);
		ww_publish_picpz_layout_homework = (ImageView) findViewById(R.id.ww_publish_picpz_layout);
		choose_people_homework = (TextView) findViewById(R.id.choose_people);
		voicedelete = (TextView)findViewById(R.id.voicedelete);
		publish_message = (Button) findViewById(R.id.publish_message);
		fragmentcontent=(RelativeLayout)findViewById(R.id.fragmentcontent);
		myhole_content = (RelativeLayout)this.findViewById(R.id.myhole_content);

		fragmentcontent.setOnClickListener(homeWorkOnClick);
		voicedelete.setOnClickListener(homeWorkOnClick);// 删除录音
		voice_length_layout_homework.setOnClickListener(homeWorkOnClick); // 显示删除录音按钮
		voice_play_homework.setOnClickListener(homeWorkOnClick);
		voice_play_layout.setOnClickListener(homeWorkOnClick);
		videolength_homework.setOnClickListener(homeWorkOnClick);
		ww_publish_piccm_layout_homework.setOnClickListener(homeWorkOnClick);
		ww_publish_voice_layout_homework.setOnClickListener(homeWorkOnClick);
		ww_publish_picpz_layout_homework.setOnClickListener(homeWorkOnClick);
		choose_people_homework.setOnClickListener(homeWorkOnClick);
		publish_message.setOnClickListener(homeWorkOnClick);
		ww_publish_voice_layout_homework.setOnTouchListener(new MyTouchListener());// 按住录音
		// Losing focus mid-recording ends it the same way as lifting the finger: under one second
		// the too-short tip is shown; otherwise the file is kept with its whole-second duration.
		ww_publish_voice_layout_homework.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						try {
							if(recodeTime<MIX_TIME){
								voice_file_homework=audiohelper.stopAudio2();
								
								String timeStr = String.valueOf(recodeTime);
								
								splitTimeStr = timeStr.substring(0,timeStr.indexOf("."));						
								
								handlersend.sendEmptyMessage(2);
								
							}else{
								voice_file_homework=audiohelper.stopAudio();
								
								String timeStr = String.valueOf(recodeTime);
								
								splitTimeStr = timeStr.substring(0,timeStr.indexOf("."));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
				}else{
					RECODE_STATE = RECODE_ED;
					try {
						voice_file_homework = audiohelper.stopAudio();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					recodeTime = 0.0f;
					voice_record = 0;
				}
			}
		});
		// A finger lifted anywhere over the recording area also ends the recording, like releasing
		// the voice button.
		myhole_content.setOnTouchListener(new HoleMyTouchListener());
		publish_flag=true;
		choose_people_homework.setText("选择群组");
	}
	/**
	 * Handles only ACTION_UP, with the same stop logic as MyTouchListener, and returns false so
	 * the views underneath still get the event.
	 */
	private final class HoleMyTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						try {
							if(recodeTime<MIX_TIME){
								voice_file_homework=audiohelper.stopAudio2();
								String timeStr = String.valueOf(recodeTime);
								splitTimeStr = timeStr.substring(0,timeStr.indexOf("."));
								handlersend.sendEmptyMessage(2);
							}else{
								voice_file_homework=audiohelper.stopAudio();
								String timeStr = String.valueOf(recodeTime);
								splitTimeStr = timeStr.substring(0,timeStr.indexOf("."));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
				}else{
					RECODE_STATE = RECODE_ED;
					try {
						voice_file_homework = audiohelper.stopAudio();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					recodeTime = 0.0f;
					voice_record = 0;
					break;
				}
			return false;
		}
	}
    /**
     * The scroll view takes focus before its children, and a touch on it requests focus, which
     * takes focus away from the text box. initColumnData must run before initTabColumn, which
     * builds one tab per newsFunction entry.
     */
    private void initView() {
    	message_publish_scrollView = (ScrollView) findViewById(R.id.message_publish_scrollView);
    	message_publish_scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
    	message_publish_scrollView.setFocusable(true);
    	message_publish_scrollView.setFocusableInTouchMode(true);
    	message_publish_scrollView.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
            	   v.requestFocusFromTouch();
            	   return false;
                }
        });
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        function_layout =  (RelativeLayout) findViewById(R.id.function_layout);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        shake =  AnimationUtils.loadAnimation(context, R.anim.ww_shake);
        selected_image_gv = (GridView)findViewById(R.id.selected_image_gv);
        selected_image_gv.setOnItemClickListener(new ImageClickListener());
		message_publish_return_IV=(ImageView)findViewById(R.id.message_publish_return_IV);
		message_publish_return_IV.setOnClickListener(homeWorkOnClick);
        initColumnData();
        initTabColumn();
	}
    /**
     * publish_flag is cleared before dispatch. Types "1", "3" and "4" each validate and send with
     * their own type and log a click record under their own function code.
     */
    protected void publishfunction() {
    	publish_flag=false;
		if("1".equals(messageTypeValue)){
			publishhomeworkstate("1");
			CommonClickRecord.getInstance().recordFunClick(activity,"f_005","发作业功能");	
		}else if ("3".equals(messageTypeValue)){//短信
			publishhomeworkstate("3");
			CommonClickRecord.getInstance().recordFunClick(activity,"f_009","发短信功能");
		}else if("4".equals(messageTypeValue)){
			publishhomeworkstate("4");
			CommonClickRecord.getInstance().recordFunClick(activity,"f_006","发公告功能");
		}

	}
	/**
	 * The checks run in order and each failure sets publish_flag back: a placeholder recipient
	 * label, no text with no photos and no voice file, text over 200 characters, all three id
	 * strings empty. If photos exist the file type is "1" even when a voice file also exists; "2"
	 * is sent only for voice without photos.
	 */
	private void publishhomeworkstate(String type) {
	    	//先隐藏键盘
	    		if(immsend != null && immsend.isActive()) {
	    		    immsend.hideSoftInputFromWindow(comt_content_homework.getWindowToken(), 0);
	    		}
	    		if(receiverGroupName!=null&&receiverGroupName.equals("请选择接收人")){
	    			publish_flag=true;
	    			Toast.makeText(context, "请选择接收人", Toast.LENGTH_SHORT).show();
	    		}else if (comt_content_homework.getText().toString().equals("")&& picList.size() == 0 && (voice_file_homework == null || !voice_file_homework.exists())) {
					comt_content_homework.startAnimation(shake);
					Toast.makeText(context,"亲，您还没有填写要发布的内容哦~", Toast.LENGTH_SHORT).show();
					publish_flag=true;
	    		}else if(comt_content_homework.getText().length()>200){
	    			Toast.makeText(context, "亲，您填写的内容太长了哦，填写内容不能超过200个字符哦~", Toast.LENGTH_SHORT).show();
					publish_flag=true;
				}else if (receiver_group.equals("")&&receiverGroupId.equals("")&&receiver_classId.equals("")) {
									publish_flag=true;
									Toast.makeText(context, "亲，您还没有选择群组哦~", Toast.LENGTH_SHORT).show();
				} else {
					ProgressDialog.showDialogCancelable(context, "亲，正发布数据，请稍候~");
					textLengthLL.setVisibility(View.GONE);
					textLength.setText("200");
					if(picList.size() == 0 &&  (voice_file_homework == null	|| !voice_file_homework.exists())){
						publishNoticeMsg("0",type);//发布纯文字内容
					}else if(picList.size() >0){
						publishNoticeMsg("1",type);//发布图片
					}else if(voice_file_homework != null&& voice_file_homework.exists()){
						publishNoticeMsg("2",type);//发布语音
					}
				}
		
	}

	/**
	 * Builds a multipart POST with the access token header and the message fields. For the parent
	 * role the sender id is the class role id. Photos are recompressed to JPEG at quality 70 into
	 * small_temp0.jpg, small_temp1.jpg and so on, and sent as file0, file1 and so on. A voice clip
	 * goes as "file", with its whole-second duration.
	 */
	private void publishNoticeMsg(String fileType,String functiontype){
		if(http==null){
			createKjhttp();
		}
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);

		params.addBodyParameter("title", "");
		params.addBodyParameter("content", comt_content_homework.getText().toString());
		String UserRole = CurrentUserInfo.getInstance().getRoleId(context);
		if (AppConstants.USER_ROLE_PARENT.equals(UserRole)) {
			params.addBodyParameter("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
		} else {
			params.addBodyParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
		}
		params.addBodyParameter("classId", receiver_classId);//班级Classids
		params.addBodyParameter("groupId", receiver_group);//群组ids
		params.addBodyParameter("className", receiverGroupName);// 用户组
		params.addBodyParameter("reciverIDs", receiverGroupId);//用户组
		params.addBodyParameter("isSMS", "1");
		params.addBodyParameter("isMicroblog", "0");
		params.addBodyParameter("boxType", "0");
		params.addBodyParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.addBodyParameter("dLevel", "0");
		params.addBodyParameter("userName", CurrentUserInfo.getInstance().getName(context));
		params.addBodyParameter("appType", "0");
		params.addBodyParameter("sendType", "1");
		params.addBodyParameter("sendTime", "");
		params.addBodyParameter("type", functiontype);
		params.addBodyParameter("fileType", fileType);
		params.addBodyParameter("roleId", CurrentUserInfo.getInstance().getRoleId(context));
		if(fileType.equals("2")){
			params.addBodyParameter("duration", splitTimeStr);
		}else{
			params.addBodyParameter("duration","");
		}
		if(fileType.equals("1")){
			for (int i = 0; i < picList.size(); i++) {
				String filePath = picList.get(i);
				Bitmap bm = PictureUtil.getSmallBitmap(filePath);
				String tempFilePath = "";
				if (bm != null) {
					try {
						File tempFile = FileUtils.getSaveFile("/emp/camera_photo_temp/", "small_temp"+ i+".jpg");
						FileOutputStream fos = new FileOutputStream(tempFile);
						bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
						tempFilePath = tempFile.getAbsolutePath();
						bm.recycle();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				params.addBodyParameter("file"+i, new File(tempFilePath));
			}
		}else if(fileType.equals("2")){
			params.addBodyParameter("file", voice_file_homework);
		}
		
		http.send(HttpRequest.HttpMethod.POST,new StringBuilder(String.valueOf(CommonURL.JAVA_INTERFACE_COMMON)).append(CommonURL.sendMessageInterface).toString(),
				params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
							publish_flag = true;
							ProgressDialog.disLoadingDialog();
							// A screen left while the upload ran has had its fields nulled by onDestroy.
							if (context == null) {
								return;
							}
							Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~",Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String resultString = responseInfo.result;
						// The guard is released and the dialog closed before the body is checked,
						// so every outcome allows a new attempt. A body that is not JSON is only
						// logged, with no toast. Nothing is shown once the screen has been left.
						publish_flag = true;
							ProgressDialog.disLoadingDialog();
							if (context == null) {
								return;
							}
							if(null!=resultString&&!"".equals(resultString)){
								try {
									JSONObject obj = new JSONObject(resultString);
									if(obj.has("code")){
										if("200".equals(obj.getString("code"))){
											Toast.makeText(context, "亲，发布成功了哦~", Toast.LENGTH_SHORT).show();
											//发布成功返回参数
											sendSuccess=true;
											MessageMainActivity mma = MessageMainActivity.getInstance();
											if (mma != null) {
												mma.setTabStyle();
											}
											// sendSuccess is set first, so this selectTab ends by
											// returning RESULT_OK and finishing the screen.
											selectTab(messageTypeIndex);
										}else if ("218".equals(obj.getString("code"))) {
											Toast.makeText(activity, obj.getString("msg"),
													Toast.LENGTH_LONG).show();
											UserLogoutUtil.logout(activity);
											UserLogoutUtil.forwardLogin(activity);
										}else if ("219".equals(obj.getString("code"))) {
											Toast.makeText(activity, obj.getString("msg"),
													Toast.LENGTH_LONG).show();
											UserLogoutUtil.logout(activity);
											UserLogoutUtil.forwardLogin(activity);
										}else if("-2".equals(obj.getString("code"))){
											Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_LONG).show();
										}else{
											Toast.makeText(context, "亲，上传失败，记得联系客服哦~~", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(context, "亲，上传失败，记得联系客服哦~~", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								Toast.makeText(context, "亲，上传失败，记得联系客服哦~~", Toast.LENGTH_SHORT).show();
							}
						
					}
				});
		
	
	}
    
    /**
     * Drafts are stored per type and user, e.g. type "1" and user u give the file
     * "ComtcontenthomeworkFile1_u". A view that is already gone stores an empty draft.
     */
    private void writecomtcontenthomework(String messageType) {
		String draft="";
		if(comt_content_homework!=null){
		draft = comt_content_homework.getText().toString();
		}
		PreferenceUtil.write(context, "ComtcontenthomeworkFile" + messageType+"_"+userId, "comtcontenthomework", draft);
	}
	/**
	 * A draft that was never saved reads as "", so clearContent empties the text box for that
	 * type.
	 */
	private String readcomtcontenthomework(String messageType) {
		String draft = PreferenceUtil.readString(context, "ComtcontenthomeworkFile" + messageType+"_"+userId, "comtcontenthomework");
		if(draft==null){
			draft="";
		}
		return draft;
	}
    /**
     * Teachers with system role "2" or no current class get the no-class tab list; everyone else
     * gets the list for their role and toUserRole. With a fixed recipient the default type is "3"
     * for a teacher recipient, and for a parent or student recipient "1" (teacher sender) or "4"
     * (principal sender). Otherwise it stays "1".
     */
    private void initColumnData() {
    	if(CurrentUserInfo.getInstance().getRoleId(context).equals(AppConstants.USER_ROLE_TEACHER)){
    		if("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(context))||StringUtils.isEmpty(ClassInfoEntity.getInstance().getClassId(context))){
    				newsFunction=Constants.getDataNoClass();
    		}else{
    			newsFunction=Constants.getData(CurrentUserInfo.getInstance().getRoleId(context),toUserRole);
    		}
		}else{
			newsFunction=Constants.getData(CurrentUserInfo.getInstance().getRoleId(context),toUserRole);
		}
    	
    	if(!StringUtils.isEmpty(toUserRole)){
    		//接收人为教师
    		if("teacher".equals(toUserRole)) {
    			if(AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(activity))){
    				messageTypeValue="3";
    			}
    			if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(activity))){
    				messageTypeValue="3";
    			}
    			//接收人为家长或学生
    		}else if("parent".equals(toUserRole) || "student".equals(toUserRole)) {
    			if(AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(activity))){
    				messageTypeValue="1";
    			}
    			if(AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(activity))){
    				messageTypeValue="4";
    			}
    		}
    	}
	}

    
    
    
    
    
    /**
     * Each entry becomes a TextView whose view id is its index. The entry whose id equals
     * messageTypeValue starts selected and sets messageTypeIndex; if none matches, the index stays
     * 0.
     */
    private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = newsFunction.size();
		mColumnHorizontalScrollView.setParam(activity, mScreenWidth,mRadioGroup_content, shade_left, shade_right,function_layout);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,LinearLayout.LayoutParams.FILL_PARENT);
			TextView columnTextView = new TextView(activity);
			columnTextView.setTextAppearance(context,R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setId(i);
			columnTextView.setTextSize(14);
			columnTextView.setText(newsFunction.get(i).getTitle());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			
			if (messageTypeValue.equals(newsFunction.get(i).getId())) {
				columnTextView.setSelected(true);
				 messageTypeIndex=i;
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current type's draft is saved before selectTab changes messageTypeValue;
					// reversed, the text would be saved under the new type.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v){
							localView.setSelected(false);
						}else{
							// 保存上一次选中类型的内容
							writecomtcontenthomework(messageTypeValue);
							 messageTypeIndex=i;
							localView.setSelected(true);
							selectTab(i);
							
						}

					}
				}
			});
			mRadioGroup_content.addView(columnTextView,i, params);
		}
		// The compose views must exist before selectTab, which sets their text and recipient
		// label.
		initHomeWorkView();
		selectTab(messageTypeIndex);
	}
    /**
     * Makes the tab current: sets messageTypeValue from its entry and scrolls to centre it, e.g.
     * left 300, width 144, screen 720 gives 300 + 72 - 360 = 12. It marks only this tab selected.
     * Without a fixed recipient it restores the type's draft, drops any media and loads its saved
     * recipients.
     */
    private void selectTab(int tab_postion) {
		//先隐藏键盘
		if(immsend != null && immsend.isActive()) {
		    immsend.hideSoftInputFromWindow(comt_content_homework.getWindowToken(), 0);
		  }
		messageTypeValue=newsFunction.get(tab_postion).getId();
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			int scrollX = left + width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
		}
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
		publish_flag=true;
		//恢复上次选中类型的内容
		if(StringUtils.isEmpty(toUserRole)){
			clearContent();
			if("3".equals(messageTypeValue)){//短信
				choose_people_homework.setText("选择接收人");
			}else{
				choose_people_homework.setText("选择群组");
			}
			initChoicePeopleValue();
		}
		//发布成功后关闭页面
		if(sendSuccess){
			Intent intent=new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	/**
	 * Both recipient choosers fill the six recipient strings from the reply, which are saved under
	 * the current type and read back, so the label rules in initChoicePeopleValue decide the final
	 * text. The first is matched by result code, the school-person one by request code.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera returns RESULT_OK for request FROM_CAPTURE, and captureFile holds the path that was
		// handed to the camera.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case FROM_CAPTURE:
				onCaptureComplete(captureFile);
				break;
			}
		}else if (resultCode == REQUEST_CHOICE_GROUP_RESULTCODE) {
				receiver_group = data.getStringExtra("receiver_group");
				receiver_classId = data.getStringExtra("receiver_classId");
				receiverGroupId = data.getStringExtra("receiverGroupId");
				receiverGroupName = data.getStringExtra("receiverGroupName");
				receiver_group_map_str = data.getStringExtra("receiver_group_map_str");
				receiverId_map_str = data.getStringExtra("receiverId_map_str");
				if(receiverGroupName!=null&&!"".equals(receiverGroupName)){
					choose_people_homework.setText(receiverGroupName);
				}else{
					choose_people_homework.setText("选择群组");
				}
				writeChoicePeopleValue();
				initChoicePeopleValue();
			 }else if (requestCode == REQUEST_CHOICE_GROUP_SCHOOL_PERSON) {
					receiver_group = data.getStringExtra("receiver_group");
					receiver_classId = data.getStringExtra("receiver_classId");
					receiverGroupId = data.getStringExtra("receiverGroupId");
					receiverGroupName = data.getStringExtra("receiverGroupName");
					receiver_group_map_str = data.getStringExtra("receiver_group_map_str");
					receiverId_map_str = data.getStringExtra("receiverId_map_str");
					if(receiverGroupName!=null&&!"".equals(receiverGroupName)){
						choose_people_homework.setText(receiverGroupName);
					}else{
						choose_people_homework.setText("请选择联系人");
					}
					writeChoicePeopleValue();
					initChoicePeopleValue();
			}
		

		// Photos from the album screen come back in Bimp.drr; each path not already in picList is
		// appended, e.g. picking A and B with A already listed adds only B. Bimp's bitmap list is
		// reset first.
		if (resultCode == LOCAL_REQUEST_CODE) {
			switch (resultCode) {
			case 1:
				Bimp.bmp = null;
				Bimp.max = 0;
				Bimp.bmp = new ArrayList<Bitmap>();
				for (int i = 0; i < Bimp.drr.size(); i++) {
					if (!picList.contains(Bimp.drr.get(i))) {
						picList.add(Bimp.drr.get(i));
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new PhotoAdapter(context, screenWidth,picList);
					selected_image_gv.setAdapter(adapter);
				}
				break;
			}
		}
	}
	
	/**
	 * 存储选择人信息
	 */
	public void writeChoicePeopleValue() {
		PreferenceUtil.write(context, FILEPATH+messageTypeValue+"_"+userId, "receiverGroupName", receiverGroupName);
		PreferenceUtil.write(context, FILEPATH+messageTypeValue+"_"+userId, "receiverGroupId", receiverGroupId);
		PreferenceUtil.write(context, FILEPATH+messageTypeValue+"_"+userId, "receiver_classId", receiver_classId);
		PreferenceUtil.write(context, FILEPATH+messageTypeValue+"_"+userId, "receiver_group", receiver_group);
		PreferenceUtil.write(context, FILEPATH+messageTypeValue+"_"+userId, "receiver_group_map_str", receiver_group_map_str);
		PreferenceUtil.write(context, FILEPATH+messageTypeValue+"_"+userId, "receiverId_map_str", receiverId_map_str);
	}

	/**
	 * Reads the current type's recipients and turns missing ids and names into "". For any role
	 * except principal with no saved ids, the default class from initChoiceClasses is used. An
	 * empty label becomes the "choose receiver" placeholder for type "3", the default class name
	 * if there is one, or the "choose group" placeholder.
	 */
	public void initChoicePeopleValue() {
		receiver_group = PreferenceUtil.readString(context, FILEPATH+messageTypeValue+"_"+userId, "receiver_group");
		receiver_classId = PreferenceUtil.readString(context, FILEPATH+messageTypeValue+"_"+userId, "receiver_classId");
		receiverGroupId = PreferenceUtil.readString(context, FILEPATH+messageTypeValue+"_"+userId, "receiverGroupId");
		receiverGroupName = PreferenceUtil.readString(context,FILEPATH+messageTypeValue+"_"+userId, "receiverGroupName");
		receiver_group_map_str = PreferenceUtil.readString(context, FILEPATH+messageTypeValue+"_"+userId, "receiver_group_map_str");
		receiverId_map_str = PreferenceUtil.readString(context, FILEPATH+messageTypeValue+"_"+userId, "receiverId_map_str");
		if(receiver_group==null){
			receiver_group="";
		}
		if(receiver_classId==null){
			receiver_classId="";
		}
		if(receiverGroupId==null){
			receiverGroupId="";
		}
		if(receiverGroupName==null){
			receiverGroupName="";
		}
		//未保存过接收人时使用缺省班级
		if (!AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(activity)) && (receiver_classId==null || "".equals(receiver_classId)) && ("".equals(receiverGroupId) || receiverGroupId==null) && (receiver_group==null || "".equals(receiver_group))) {
		  initChoiceClasses();
		  receiver_classId=receiverId;
		}
		//指定用户组name
		if(receiverGroupName==null || "".equals(receiverGroupName)) {
			  if(messageTypeValue.equals("3")){
				  receiverGroupName="请选择接收人";
			  }else if(receiver_class != null) {
				  receiverGroupName = receiver_class;
			  } else {
				  receiverGroupName = "请选择群组";
			  }
		  }
	  	choose_people_homework.setText(receiverGroupName);
	}
    // 开始录音时初始化录音布局
 	public void voicestatechangeinit() {
 		selected_image_gv.setVisibility(View.GONE);
 		voicedelete.setVisibility(View.GONE);
		videopreview_layout_homework.setVisibility(View.VISIBLE);
		voice_play_homework.setVisibility(View.VISIBLE);
		videolength_homework.setVisibility(View.VISIBLE);
		// The bar's height is captured here before the bar is narrowed to 50 px, and every tick
		// resize in handlersend reuses it.
		voiceheight = voice_length_layout_homework.getLayoutParams().height;
		LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(50,voiceheight);
		voice_length_layout_homework.setLayoutParams(_llp);
		videolength_homework.setText("    ");
		videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_push_in_y));
		recodeTime = 0.0f;
		voice_record = 0;
	}
	
	/**
	 * Appends the captured photo's path and creates the grid adapter on first use, sized from the
	 * screen width.
	 */
	protected void onCaptureComplete(File captureFile) {
		if (captureFile != null) {
			picList.add(captureFile.getAbsolutePath());
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new PhotoAdapter(context, screenWidth, picList);
				selected_image_gv.setAdapter(adapter);
			}
		}
	}
	
	class ImageClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position comes from the grid, whose adapter was built from picList, so it
			// indexes the same list as the url array.
			Intent it = new Intent(context,PhotoViewActivity.class);
			// The viewer pages through imageUrlList from imagePosition; the chosen photos are files here.
			ArrayList<String> urls = new ArrayList<String>();
			for (String path : picList) {
				urls.add("file://" + path);
			}
			it.putStringArrayListExtra("imageUrlList", urls);
			it.putExtra("imagePosition", position);
			startActivity(it);
				
		}
	}
	
	// 清除发布内容并恢复该类型已保存的文字
	private void clearContent() {
		if (comt_content_homework != null) {
			comt_content_homework.setText(readcomtcontenthomework(messageTypeValue));
            CharSequence t = comt_content_homework.getText();
            if (t instanceof Spannable) {  
                Spannable spanText = (Spannable)t;  
                Selection.setSelection(spanText, t.length());   
            }
		}
		if (videopreview_layout_homework != null) {
			videopreview_layout_homework.setVisibility(View.GONE);
		}
		if (voice_play_homework != null) {
			voice_play_homework.setVisibility(View.GONE);
		}
		if (videolength_homework != null) {
			videolength_homework.setVisibility(View.GONE);
		}
		receiverId="";//教育局端接收人ids
		receiver_classId="";//班级Classids
		receiver_group="";//班主任、老师群组ids
		receiverGroupId="";//用户组ids
		receiverGroupName="";//用户组name字符串展现
		
		recodeTime = 0.0f;
		voice_record = 0;
		if (videolength_homework != null) {
			videolength_homework.setText("");
		}
		if (voice_file_homework != null && voice_file_homework.exists()) {
			if (vh.playAudiostate()) {
				vh.stopAudioPlay();
			}
			voice_file_homework.delete();
		}
		clearGridView();
	}

	// 清空gridview里的内容
	private void clearGridView() {
		picList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**可勾选班级框
	 */
	protected void choiceClass() {
		final Dialog dialog = new Dialog(context,R.style.loading_dialog_publish);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.ww_dialog_layout_ios_green);
		Window window = dialog.getWindow();
		TextView title = (TextView)window.findViewById(R.id.tv_title);
		Button yesBtn = (Button)window.findViewById(R.id.btn_yes);
		Button cancelBtn = (Button)window.findViewById(R.id.btn_cancel);
		allChoiceBox = (CheckBox)window.findViewById(R.id.allChoiceBox);
		ListView classlist = (ListView) window.findViewById(R.id.class_choice_background);
		title.setText("选择群组");
		final String[] myclassNAMES = className;
		final String[] myclassCODES = classCode;
		String classStu;
		int Current = 0;
		//匹配首页班级
		for (int i = 0; i < myclassNAMES.length; i++) {
			if (ClassInfoEntity.getInstance().getClassId(context).equals(classCode[i]) && receiver_class.equals(myclassNAMES[i]))  {
				Current = i;
				break;
			}
		}
		if (arr == null) {
			arr = new ArrayList<String>();
			codeArr = new ArrayList<String>();
			arr.add(className[Current]);
			codeArr.add(classCode[Current]);
			txtTV = className[Current];
			isSelected = new HashMap<Integer, Boolean>();
			classStu = className[Current];
			for (int i = 0; i < className.length; i++) {
				if(className[i].equals(classStu) && ClassInfoEntity.getInstance().getClassId(context).equals(classCode[i])){
					isSelected.put(i,true);
				}else{
					isSelected.put(i,false);
				}
			}
		}
		if (arr.size() == className.length) {
			allChoiceBox.setChecked(true);
		} else {
			allChoiceBox.setChecked(false);
		}
		choiceClassNormaladapter = new ChoiceClassNormaladapter(myclassNAMES, context,isSelected);
		classlist.setAdapter(choiceClassNormaladapter);      
		classlist.setVisibility(View.VISIBLE);
		//取消处理
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel rebuilds the chosen names and row checks from txtTV, the names confirmed
				// last time, splitting it on commas and matching each name against className.
				if (!txtTV.equals("")) {
					arr = null;
					arr = new ArrayList<String>();
					for (int i = 0; i < (txtTV+",").split(",").length; i++) {											
						arr.add((txtTV+",").split(",")[i]);
					}
					boolean found = false;
						for(int i=0;i<className.length;i++){
						found = false;	
						String value = className[i];
						for(int j=0;j<(txtTV+",").split(",").length;j++){
							if((txtTV+",").split(",")[j].equals(value)){
								found = true;
								break;
								}
						}   
						isSelected.put(i, found);
					}
				}
				choiceClassNormaladapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		// Confirm joins the names with ";" and the codes with ",", dropping the trailing
		// separator, e.g. names A and B with codes 1 and 2 give "A;B" and "1,2". These become
		// receiver_class and receiverId and the label. An empty choice shows a toast and keeps the
		// dialog open.
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtTV = "";
				txtCode = "";
				receiver_class = "";
				receiverId = "";
				for(String str : arr) {
						txtTV += (str + ";");
				}
				for(String str : codeArr) {
						txtCode += (str + ",");
				}
				if ("".equals(txtTV)) {
					for (int i = 0; i < classChecked.length; i++) {
						classChecked[i] = false;
					}	
					Toast.makeText(context, "请选择群组", Toast.LENGTH_SHORT).show();
				} else {
					txtTV = txtTV.substring(0, txtTV.length() - 1);
					txtCode = txtCode.substring(0, txtCode.length() - 1);
					receiver_class = txtTV;
					receiverId = txtCode;
					choose_people_homework.setText(receiver_class);
					dialog.dismiss();
				}
			}			
		});
		dialog.show();
		//全选
		allChoiceBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (allChoiceBox.isChecked()) {
					for(int i=0;i<myclassNAMES.length;i++){
						isSelected.put(i, true);
						if (!arr.contains(myclassNAMES[i])){
							arr.add(myclassNAMES[i]);
						}
						if (!codeArr.contains(myclassCODES[i])) {
							codeArr.add(myclassCODES[i]);
						}
					}
				} else {
					for(int i=0;i<myclassNAMES.length;i++){
						isSelected.put(i, false);
						if (arr.contains(myclassNAMES[i])){
							arr.remove(myclassNAMES[i]);
						}
						if (codeArr.contains(myclassCODES[i])) {
							codeArr.remove(myclassCODES[i]);
						}
					}
				}
				choiceClassNormaladapter.notifyDataSetChanged();	
			}
		});
	}
	/**
	 * Toggles one row. Unchecking removes the name stored at the same index as a matching code,
	 * then the code; checking adds the code and name together if the code is new. Select-all is
	 * ticked when every class is chosen, e.g. a third pick of three.
	 */
	public void forClick(final int position) {
		if(isSelected.get(position).equals(true)){
			isSelected.put(position, false);
			for (int i = 0; i < arr.size(); i++) {
				if(codeArr.get(i).equals(classCode[position])){
					arr.remove(i);
				}
			}
			if (codeArr.contains(classCode[position])){						
				codeArr.remove(classCode[position]);
			}
		}else{
			isSelected.put(position, true);	
			if (!codeArr.contains(classCode[position])){
				codeArr.add(classCode[position]);	
				arr.add(className[position]);
			}					
		}
		if (arr.size() == className.length) {
			allChoiceBox.setChecked(true);
		} else {
			allChoiceBox.setChecked(false);
		}
		choiceClassNormaladapter.notifyDataSetChanged();
	}
	
	//释放资源
	@Override
	public void onDestroy() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		mColumnHorizontalScrollView=null;
		mRadioGroup_content = null;
		shade_left=null;
		shade_right=null;
		function_layout=null;
		newsFunction=null;
		comt_content_homework = null;
		videopreview_layout_homework = null;
		voice_length_layout_homework=null;
		voice_play_homework = null;
		voice_play_layout = null;
		videolength_homework = null;

		ww_publish_piccm_layout_homework=null;
		ww_publish_voice_layout_homework=null;
		ww_publish_picpz_layout_homework=null;

		publish_message = null;
		fragmentcontent=null;
		
		choose_people_homework=null;
		// A recording still running is released and the shared state leaves RECORD_ING, so the
		// timer thread ends and the next publish screen can record; ticks already queued are
		// dropped, as their views are gone.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			try {
				audiohelper.stopAudio2();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Ticks already queued to handlersend are removed, so none touch the views nulled above.
		handlersend.removeCallbacksAndMessages(null);
		recordThread=null;
		audiohelper = null;
		vh = null;
		voice_file_homework = null;
		splitTimeStr = null;
		captureFile = null;
		context = null;
		shake = null;
	    http=null;
	      
	    allChoiceBox=null;
		receiver_class=null;
		receiverId=null;
		receiver_classId=null;
		receiver_group=null;
		receiverGroupId=null;
		receiverGroupName=null;
		receiver_group_map_str=null;
		receiverId_map_str=null;
		isSelected=null;
		choiceClassNormaladapter=null;

		voicedelete=null;
		activity=null;
		immsend = null;
		myhole_content=null;
		textLengthLL=null;
		textLength=null;
		selected_image_gv=null;
		picList=null;
		adapter=null;
		message_publish_return_IV=null;
		// An empty layout replaces the page before super.onDestroy.
		setContentView(R.layout.ww_view_null);     
		super.onDestroy();
	}

}
