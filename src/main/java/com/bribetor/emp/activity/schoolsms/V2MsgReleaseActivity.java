/*
 * Screen for writing and posting a school message: the user picks a message type, chooses
 * recipients, types text and may attach one photo (camera or gallery) or one press-and-hold voice
 * recording. Recording state lives in static fields shared by the touch listener, a background
 * ticker thread and the main-thread handler. The ticker adds 0.2 s to recodeTime per tick and
 * posts message 1 to redraw the level image, or message 0 at the time limit. On submit, forClick
 * calls save once per pending upload, and save starts a MyAudioAsy thread that posts to the
 * server. That thread reports back through the handler, which closes the screen on success or on
 * failure.
 */
package com.bribetor.emp.activity.schoolsms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contact.ContactSelActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FormFile;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.SelectPicPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  发布留言
 */
public class V2MsgReleaseActivity extends BaseActivity {
	private Calendar calendar;
	private Spinner msgType;	
	private EditText receiverName;
	private EditText hwContent;	
	/**
	 * The pending attachment, either the recorded voice file or the chosen photo; it is set
	 * together with type and nulled when the attachment is deleted or rejected.
	 */
	private File file;
	private AudioHelper audiohelper;
	private ImageButton btn_deleteVoice,btn_deletephoto;
	private ImageButton videoBtn;
	private TextView timeTxt;
	private ImageButton receiver,preplay;
	private RelativeLayout rlphotoview,rlvoiceview;
	
	private ImageView imageView;
	private ImageView headview;
	private LinearLayout toplinearlayout;
	private RelativeLayout bottomlayout;
	private RelativeLayout preview;
	
	private List<Map<String, Object>> contactList;
	private String receiverId = "";
	private String isWeibo = "0";
	Map<String, String> map = new HashMap<String, String>();
	private Map mMap;
	/**
	 * Kind of pending attachment: 0 for none, otherwise picbiz or voicebiz; forClick reads it to
	 * decide which attachment upload to start.
	 */
	private int type=0;
	private Dialog dialog;
	private ImageView dialog_img;
	/**
	 * The thread running ImgThread; it is volatile so a running loop sees when mythread replaces
	 * it and exits.
	 */
	private volatile Thread recordThread;
	/**
	 * Whole seconds of the last recording as text; it is shown in timeTxt and sent as
	 * voiceDuration.
	 */
	private String splitTimeStr;
	
	private String sendId;
	private String sendName;
	private String TypeModel;
	private String homework_title;
	//回复核心内容
	private String content;
	/**
	 * Contact filter passed to ContactSelActivity; it is set by loadAdpter for the user's role and
	 * then by each spinner selection.
	 */
	private int conTachType;
	
	/**
	 * Upload kinds passed to save and MyAudioAsy; audiobiz and exception also serve as handler
	 * codes for success and failure, so they must differ from the handler's own codes 0, 1 and 3.
	 */
	private static final int voicebiz = 100;
	private static final int audiobiz = 20;
	private static final int picbiz = 200;
	private static final int textbiz = 300;
	private static final int exception = 30;
	
	/**
	 * Recording limits in seconds, compared against recodeTime; a MAX_TIME of 0 turns off the
	 * upper limit in ImgThread.
	 */
	private static int MAX_TIME = 240;
	private static int MIX_TIME = 1;
	/**
	 * Recording state machine kept in static fields, so it is shared by every instance of this
	 * screen; ACTION_DOWN only starts a recording when the state is not RECORD_ING.
	 */
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	private static int RECODE_STATE = 0;
	/**
	 * Written by the ticker thread and read on the main thread; voiceValue holds the latest
	 * amplitude sample.
	 */
	private static float recodeTime = 0.0f;
	private static double voiceValue = 0.0;
	
	/**
	 * Opens the contact picker with request code 1, passing the current filter and the current
	 * receiverId; the picker's result is handled in the requestCode == 1 branch of
	 * onActivityResult.
	 */
	private View.OnClickListener imgOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {			
				case R.id.receiver: {
					Intent intent = new Intent(V2MsgReleaseActivity.this,ContactSelActivity.class);
					intent.putExtra("contact_selected", conTachType);
					intent.putExtra("receiverId", receiverId);
					V2MsgReleaseActivity.this.startActivityForResult(intent, 1);
					break;
				}
			}
		}
	};
	/**
	 * Maps the selected spinner label to the messageType code and the contact filter. Every option
	 * clears the recipient and shows the picker, except the last one, which hides the picker and
	 * fixes the recipient to GlobalVariables.STUDENT_NAME and STUDENT_CODE.
	 */
	private AdapterView.OnItemSelectedListener spinnerOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			Spinner spinner = (Spinner) parent;
			String txt = spinner.getSelectedItem().toString();
			if("教师留言".equals(txt)){
				msgTypeId="0";
				conTachType=2;
				receiver.setVisibility(View.VISIBLE);
				receiverName.setText("");
				receiverId="";
			}
			if("班主任留言".equals(txt)){
				msgTypeId="1";
				conTachType=2;
				receiver.setVisibility(View.VISIBLE);
				receiverName.setText("");
				receiverId="";
			}
			if("给教师留言".equals(txt)){
				msgTypeId="2";
				conTachType=1;
				receiver.setVisibility(View.VISIBLE);
				receiverName.setText("");
				receiverId="";
			}
			if("给班主任留言".equals(txt)){
				msgTypeId="3";
				conTachType=1;
				receiver.setVisibility(View.VISIBLE);
				receiverName.setText("");
				receiverId="";
			}
			if("给校长留言".equals(txt)){
				msgTypeId="4";
				conTachType=1;
				receiver.setVisibility(View.VISIBLE);
				receiverName.setText("");
				receiverId="";
			}
			if("给其他家长留言".equals(txt)){
				msgTypeId="5";
				conTachType=3;
				receiver.setVisibility(View.VISIBLE);
				receiverName.setText("");
				receiverId="";
			}
			if("给子女留言".equals(txt)){
				msgTypeId="6";
				conTachType=2;
				receiver.setVisibility(View.INVISIBLE);
				receiverName.setText(GlobalVariables.STUDENT_NAME);
				receiverId=GlobalVariables.STUDENT_CODE;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Runs on the main thread and hides the loading dialog for every message, including ticker
	 * messages. Upload results close the screen whether they succeed or fail.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case audiobiz:
				LoadDialogView.disLoadingDialog();
				showToast("留言发布成功。", Toast.LENGTH_LONG);
				V2MsgReleaseActivity.this.finish();
				break;
			case exception:
				showToast("留言发布失败，请检查网络状况！", Toast.LENGTH_LONG);
				V2MsgReleaseActivity.this.finish();
				break;
			// ImgThread keeps posting 0 while the state stays RECORD_ING; switching to RECODE_ED
			// makes only the first of these act and also ends the ticker loop.
			case 0://达到最长录音时间时
				if(RECODE_STATE == RECORD_ING){//正在录音
					RECODE_STATE = RECODE_ED;
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					try {
						file=audiohelper.stopAudio();
						preview.setVisibility(View.VISIBLE);
						rlphotoview.setVisibility(View.GONE);
						rlvoiceview.setVisibility(View.VISIBLE);
						btn_deletephoto.setVisibility(View.GONE);
						btn_deleteVoice.setVisibility(View.VISIBLE);
						timeTxt.setVisibility(View.VISIBLE);
						String timeStr=String.valueOf(recodeTime);
						// Keeps the whole seconds from the float text, e.g. String.valueOf(12.6f)
						// is "12.6", which gives "12".
						splitTimeStr = timeStr.substring(0, timeStr.indexOf("."));
						timeTxt.setText(splitTimeStr+"\"");
						type=voicebiz;
						voiceValue = 0.0;
						if (recodeTime < 1.0) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1://每隔0.2秒换一张背景图片
				setDialogImage();
				break;
			// Posted by the playback timer thread in forClick once the clip length has elapsed.
			case 3://播放结束
				if(audiohelper != null){
					audiohelper.stopAudioPlay();
				}
				preplay.setBackgroundResource(R.drawable.ww_chatto_voice_playing_f3);//设置背景图片 
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Ticker for one recording. It runs while the state is RECORD_ING and this thread is still
	 * recordThread. Once recodeTime reaches MAX_TIME, it posts message 0 on every pass until the
	 * handler leaves RECORD_ING. With MAX_TIME 240 that happens after about 1200 ticks of 0.2 s.
	 */
	private Runnable ImgThread = new Runnable() {
		public void run() 
		{
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) 
			{
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) 
				{
					handler.sendEmptyMessage(0);  
				} 
				else
				{
					try 
					{
						Thread.sleep(200);  
						// Checked again after sleeping, so a thread replaced during the sleep
						// exits without adding time.
						if (Thread.currentThread() != recordThread)
						{
							break;
						}
						recodeTime += 0.2;  
						if (RECODE_STATE == RECORD_ING) 
						{  
							// Sampled only while still recording; setDialogImage turns the sample
							// into a level image on the main thread.
							voiceValue = audiohelper.getAmplitude(); //获取音频大小
							handler.sendEmptyMessage(1);
						}
					} 
					catch (InterruptedException e) 
					{  
						e.printStackTrace();
					}
				}
			}
		}
	};
	SelectPicPopupWindow menuWindow; 
	String filePath = "";
	/**
	 * Handles the photo popup buttons. The camera path is kept in filePath so the result branch
	 * can load it after the camera returns (request code 0). The gallery uses request code 100.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent intent;				
				try {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					filePath = FileHelper.getFileName();
					intent.putExtra(MediaStore.EXTRA_OUTPUT,  
	                        Uri.fromFile(new File(filePath)));  
                    startActivityForResult(intent, 0);
				} catch (Exception ex) {
					MyLog.i("照相异常="+ex.toString());
					ex.printStackTrace();
					showToast("请检查你是否安装相机！", Toast.LENGTH_LONG);
					break;
				}
				break;
			case R.id.btn_pick_photo:
				intent = new Intent();
		        intent.setType("image/*");
		        intent.setAction(Intent.ACTION_GET_CONTENT);
		        V2MsgReleaseActivity.this.startActivityForResult(intent, 100);
				break;
			}
		}
	};
	/**
	 * Message type code sent as messageType; it stays "0" until the spinner listener sets it.
	 */
	private String msgTypeId="0";
	/**
	 * Stops a recording that is still running. Because RECODE_STATE is static, leaving it at
	 * RECORD_ING would stop the next instance of this screen from starting a recording; resetting
	 * it also ends the ticker loop.
	 */
	@Override
	protected void onDestroy() {
		if(RECODE_STATE == RECORD_ING){
			RECODE_STATE = RECORD_NO;
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			try {
				audiohelper.stopAudio();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		audiohelper=null;
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * requestWindowFeature must run before setContentView; the view lookups in initialize must run
	 * before the adapter and listeners are set on those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		CompleteQuit.getInstance().addActivity(this);
		setContentView(R.layout.ww_v2message_add);
		setMyTitle("发布留言");
		initialize();
		loadAdpter();
		loadListener();
	}
	
	/**
	 * Binds the views and applies the launch extras. A non-empty TypeModel means reply mode: the
	 * type and attachment bars and the picker are hidden, and the recipient is fixed to sendId.
	 * TypeModel 200, 300 or 400 also pre-fills the text with sendName and homework_title. enterbiz
	 * 100 preloads a picture attachment from the "path" extra.
	 */
	private void initialize() {
		calendar = Calendar.getInstance();
		
		receiver = (ImageButton) findViewById(R.id.receiver);
		receiverName = (EditText) findViewById(R.id.receiver_name);
		msgType = (Spinner) findViewById(R.id.msg_type);

		preview = (RelativeLayout)findViewById(R.id.preview);
		imageView = (ImageView)findViewById(R.id.img_photoview);
		headview = (ImageView)findViewById(R.id.headView);
		preplay = (ImageButton)findViewById(R.id.ibtn_preplay);
		rlphotoview = (RelativeLayout)findViewById(R.id.rlphotoview);
		rlvoiceview = (RelativeLayout)findViewById(R.id.rlvoiceview);
		btn_deletephoto=(ImageButton)findViewById(R.id.btn_deletephoto);
		btn_deleteVoice=(ImageButton)findViewById(R.id.btn_deletevoice);
		hwContent = (EditText) findViewById(R.id.hw_content);
		timeTxt=(TextView) findViewById(R.id.timeTxt);
		videoBtn=(ImageButton) findViewById(R.id.itn_recordvoice);
		
		toplinearlayout=(LinearLayout)findViewById(R.id.toplinearlayout);
		bottomlayout=(RelativeLayout)findViewById(R.id.bottomlayout);
		videoBtn.setOnTouchListener(new MyTouchListener());
		
		Intent intent = this.getIntent();
		int enterbiz = intent.getIntExtra("enterbiz", 0);
		//回复人
		sendName=intent.getStringExtra("sendName");
		//回复人ID
		sendId=intent.getStringExtra("sendId");		
		//判断从哪进来的
		TypeModel=intent.getStringExtra("TypeModel");
		homework_title=intent.getStringExtra("homework_title");
		if(TypeModel!=null&&!"".equals(TypeModel)){
			toplinearlayout.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.GONE);
			receiver.setVisibility(View.GONE);
			receiverName.setText(sendName);
			receiverId=sendId;
		}
		if("200".equals(TypeModel)){
			hwContent.setText("尊敬的家长，您的孩子【"+sendName+"】已经完成了作业："+homework_title);
		}else if("300".equals(TypeModel)){
			hwContent.setText("尊敬的家长，请督促您的孩子【"+sendName+"】按时间完成作业："+homework_title);
		}else if("400".equals(TypeModel)){
			hwContent.setText("尊敬的家长，请督促您的孩子【"+sendName+"】按时间完成作业："+homework_title);
		}
		
		if(enterbiz==100){
			String path=intent.getStringExtra("path");
			file = new File(path);
			type=picbiz;
			preview.setVisibility(View.VISIBLE);
			rlvoiceview.setVisibility(View.GONE);

			imageView.setImageBitmap(Image.getBitmap());
		}
		headview.setImageBitmap(returnBitMapHead(UserHelper.getHeadUrl()));
	}

	/**
	 * Options depend on the role: the parent role gets the three parent options with filter 1,
	 * every other role gets the two teacher options with filter 2.
	 */
	private void loadAdpter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(V2MsgReleaseActivity.this,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//学生登录
		if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
			adapter.add("给班主任留言");
			adapter.add("给其他家长留言");
			adapter.add("给子女留言");
			conTachType=1;
		}else{
			adapter.add("教师留言");
			adapter.add("班主任留言");
			conTachType=2;
		}
		msgType.setAdapter(adapter);		
	}
	private void loadListener() {
		msgType.setOnItemSelectedListener(spinnerOnItemSelectedListener);
		receiver.setOnClickListener(imgOnClickListener);
	}
	
	
	/**
	 * Builds a custom centered toast with an icon and a white caption, used when a recording is
	 * too short.
	 */
	void showWarnToast() {  
		Toast toast = new Toast(this);  
		LinearLayout linearLayout = new LinearLayout(this);  
		linearLayout.setOrientation(LinearLayout.VERTICAL);  
		linearLayout.setPadding(20, 20, 20, 20);  
		// 定义一个ImageView  
		ImageView imageView = new ImageView(this);  
		imageView.setImageResource(R.drawable.ww_voice_to_short);  
		TextView mTv = new TextView(this);  
		mTv.setText("时间太短   录音失败");  
		mTv.setTextSize(14);  
		mTv.setTextColor(Color.WHITE);  
		// 将ImageView和ToastView合并到Layout中  
		linearLayout.addView(imageView);  
		linearLayout.addView(mTv);  
		linearLayout.setGravity(Gravity.CENTER);// 内容居中  
		linearLayout.setBackgroundResource(R.drawable.ww_record_bg);// 设置自定义toast的背景  
		toast.setView(linearLayout); // 将LinearLayout赋值给Toast  
		toast.setGravity(Gravity.CENTER, 0, 0);  
		toast.show();// 显示Toast  
	}

	/**
	 * Each call starts a fresh ticker; an older ticker exits at its next check because
	 * recordThread no longer refers to it.
	 */
	private void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}
	/**
	 * 发布
	 */
	public void save(final int biz){
		try{
			HashMap<String, String> req = new HashMap<String, String>();
			if(GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)){
				req.put("userId", GlobalVariables.STUDENT_CODE);
				
			}else{
				req.put("userId", GlobalVariables.YXT_USER_ID);
			}
			req.put("subject", "");
			req.put("isSMS", "1");
			req.put("isMicroblog", "0");
			req.put("smsType", "1");
			req.put("sendTime", "");
			req.put("messageType", msgTypeId);
			req.put("reciverIDs", receiverId);
			req.put("content", content);
			req.put("areaCode", GlobalVariables.PROVINCE_CODE);
			req.put("userRole", GlobalVariables.USER_ROLE == null?"":GlobalVariables.USER_ROLE);
			req.put("ModuleId", "10104");  
			req.put("AppId", GlobalVariables.APP_ID);
			req.put("OptId", "10104105");
			
			if(biz == picbiz){
				req.put("fileType", "1");
				new Thread(new MyAudioAsy(req,biz)).start();
			}else if(biz == voicebiz){
				req.put("voiceDuration", splitTimeStr);
				req.put("fileType", "2");
				new Thread(new MyAudioAsy(req,biz)).start();
			}else if(biz == textbiz){
				req.put("fileType", "0");
				new Thread(new MyAudioAsy(req,biz)).start();
			}
		}catch(Exception e){
			LoadDialogView.disLoadingDialog();
			e.printStackTrace();
		}
	}
	/** 
     * 页面按钮点击处理
     */
	public void forClick(View view) {
		if (view.getId() == R.id.ibtn_takepic) {//按下照片
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.ibtn_takepic),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (view.getId() == R.id.itn_recordvoice) {//按住录音

		} else if (view.getId() == R.id.rlvoiceview||view.getId() == R.id.rlvoiceview2) {//语音预览播放

            // Swaps in the play animation and starts it once the main queue is idle; returning
            // false removes the idle handler after one run.
            preplay.setBackgroundResource(R.drawable.ww_v2rightvoiceplay);//设置背景图片
            final AnimationDrawable drawable = (AnimationDrawable) preplay.getBackground();
            getMainLooper();
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

                @Override
                public boolean queueIdle() {
                    drawable.start();//UI ok 之后启动
                    return false;
                }
            });
			// A background thread sleeps for the clip's duration in milliseconds and then posts
			// message 3 to restore the idle image.
			audiohelper.playAudioOut(file);
			 final MediaPlayer mp = audiohelper.getMediaPlayer();   
			 new Thread(new Runnable() {
		            @Override
		            public void run() {
		                try {
		                    Thread.sleep(mp.getDuration());//获取音频的毫秒数
		                    drawable.stop();//停止播放
		                    handler.sendMessage(handler.obtainMessage(3));//发送消息、执行 3 的case语句
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		            }
		        }).start();
		} else if (view.getId() == R.id.btn_addOK) {
			// The submit branch requires a recipient and either text or an attachment. Text and an
			// attachment are sent as separate uploads: text "hi" plus a photo gives one textbiz
			// post with fileType 0 and one picbiz post with fileType 1 and empty content.
			if (!NetWorkUtil.isNetworkConnected(this)) {
				showToast("亲~您的网络未连接！", Toast.LENGTH_LONG);
			} else {
				LoadDialogView.createLoadingDialog(this, "留言正在保存中……");
				String hw = hwContent.getText().toString();
				if (receiverId.equals("")) {
					showToast("请选择接收人！", Toast.LENGTH_LONG);
					LoadDialogView.disLoadingDialog();
				} else if (hw.equals("") && type == 0) {
					LoadDialogView.disLoadingDialog();
					showToast("请填写留言内容！", Toast.LENGTH_LONG);
				} else {
					// 文字上传
					if (!hw.equals("")) {
						content = hw;
						save(textbiz);
					}
					// 图片上传、语音上传
					if (type != 0) {
						if(type==picbiz){
							content = "";
							save(picbiz);
						}else if(type==voicebiz){
							content = "";
							save(voicebiz);
						}
					}
				}
			}
		}else if(view.getId() == R.id.btn_deletephoto){
			preview.setVisibility(View.GONE);
			file=null;
			type=0;
		}else if(view.getId() == R.id.btn_deletevoice){
			preview.setVisibility(View.GONE);
			file=null;
			type=0;
		}
	}

	/**
	 * 语音(音频)处理
	 */
	private final class MyTouchListener implements View.OnTouchListener {  
		public boolean onTouch(View v, MotionEvent event) {  
			switch (event.getAction()) {  
			case MotionEvent.ACTION_DOWN:  
				if (RECODE_STATE != RECORD_ING) {
					try {
						RECODE_STATE = RECORD_ING;
						showVoiceDialog(); //显示对话框
						if(audiohelper == null){
							audiohelper=new AudioHelper(FileHelper.getVoiceDir());
						}
						audiohelper.recordAudio();
						mythread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		   case MotionEvent.ACTION_UP:
			   
			   if(RECODE_STATE == RECORD_ING){//正在录音
					RECODE_STATE = RECODE_ED;
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					try {
						file=audiohelper.stopAudio();
						preview.setVisibility(View.VISIBLE);
						rlphotoview.setVisibility(View.GONE);
						rlvoiceview.setVisibility(View.VISIBLE);
						btn_deletephoto.setVisibility(View.GONE);
						findViewById(R.id.btn_deletevoice).setVisibility(View.VISIBLE);
						
						timeTxt.setVisibility(View.VISIBLE);
						String timeStr=String.valueOf(recodeTime);
						splitTimeStr = timeStr.substring(0, timeStr.indexOf("."));
						timeTxt.setText(splitTimeStr+"\"");
						
						type=voicebiz;
						
						voiceValue = 0.0;
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
							type=0;
							file=null;
							preview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Log.i("msg", ">>>>"+e.toString());
						e.printStackTrace();
					}
				}  
		   break;  
		  default:  
		   break;  
		  }  
		  return false;  
		 }  
	}  
	/**
	 * 长按调用
	 */
	private void setDialogImage() {
		if (voiceValue < 200.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_01);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_02);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_03);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_04);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_05);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_06);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_07);
		} else if (voiceValue > 7000.0 && voiceValue < 10000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_08);
		} else if (voiceValue > 10000.0 && voiceValue < 14000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_09);
		} else if (voiceValue > 14000.0 && voiceValue < 17000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_10);
		} else if (voiceValue > 17000.0 && voiceValue < 20000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_11);
		} else if (voiceValue > 20000.0 && voiceValue < 24000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_12);
		} else if (voiceValue > 24000.0 && voiceValue < 28000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_13);
		} else if (voiceValue > 28000.0) {
			dialog_img.setImageResource(R.drawable.ww_record_animate_14);
		}
	}
		/***
		 * 显示对话框
		 */
		private void showVoiceDialog() {
			dialog = new Dialog(this, R.style.DialogStyle);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.ww_my_dialog);
			
			dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
			
			dialog.show();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FileOutputStream outStream = null;
		if (requestCode == 100) {// 相册
			if (data != null) {
				Uri uri = data.getData();
				try {
					String[] pojo = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, pojo, null, null, null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						// The file path comes from the MediaStore DATA column of the returned URI;
						// the extension check then rejects picks that are not images.
						String path = cursor.getString(colunm_index);
						/***
						 * 这里加这样一个判断主要是为了第三方的软件选择，比如：使用第三方的文件管理器的话，你选择的文件就不一定是图片了，这样的话，我们判断文件的后缀名
						 * 如果是图片格式的话，那么才可以 * 上传
						 */
						String lowerPath = path.toLowerCase();
						if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png") || lowerPath.endsWith("gif") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("bmp")) {
							File f = new File(path);
							FileInputStream fis = new FileInputStream(f);
							long length = fis.available();
							fis.close();
							// The limit is 1024 * 1024 + 2 = 1048578 bytes; a larger file is
							// refused and the current attachment stays unchanged.
							if (length > 1024 * 1024 + 2) {
								Toast.makeText(this, "亲~上传的图片文件大小不能超过1M，请您重新选择！", Toast.LENGTH_LONG).show();
							} else {
								@SuppressWarnings("unused")
								InputStream in = cr.openInputStream(uri);
								BitmapFactory.Options boundsOpt = new BitmapFactory.Options();
								// With inJustDecodeBounds set, only the image bounds are read and
								// no pixels are decoded.
								boundsOpt.inJustDecodeBounds = true;
								Bitmap bitmap = BitmapFactory.decodeStream(in, null, boundsOpt);
								in.close();
								File jpegFile = new File(FileHelper.getImageDir(),
										String.valueOf(System.currentTimeMillis()) + ".jpg");
								jpegFile.createNewFile();
								outStream = new FileOutputStream(jpegFile);
								// compress压缩的格式，100表示质量，输出流
								Bitmap croppedBitmap = ImageHelper.getMyCropImage2(this, path);
								croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
								
								outStream.flush();
								outStream.close();
								
								file = jpegFile;
								type=picbiz;

								preview.setVisibility(View.VISIBLE);
								
								rlphotoview.setVisibility(View.VISIBLE);
								rlvoiceview.setVisibility(View.GONE);
								imageView.setImageBitmap(croppedBitmap);
								btn_deleteVoice.setVisibility(View.GONE);
								btn_deletephoto.setVisibility(View.VISIBLE);
								
							}
						} else {
							Toast.makeText(this, "上传格式不正确！", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("图片获取失败，请重新选择！", Toast.LENGTH_LONG);
					if (outStream != null) {
						try {
							outStream.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		} else if (requestCode == 1) { // 选择接收人返回信息
			// When data is null, the ids and names are rebuilt from the previous contactList, so a
			// cancelled pick keeps the last selection; with no list at all, receiverId stays
			// empty.
			receiverId="";
			String txt="";
			if (data != null) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) data
						.getSerializableExtra("contact_selected");
				contactList = list;
			}
			if(contactList!=null){
				for(Map resMap : contactList){
					Map senderMap = new HashMap();
					String id = (String) resMap.get("ID");
					String name = (String) resMap.get("NAME");					
					txt += name +",";
					receiverId += id +",";
				}
				receiverId = receiverId.substring(0, receiverId.length());
				// 去掉末尾的逗号
				if (txt.length() > 0) {
					// Drops the last comma from the display text, e.g. names A and B become "A,B".
					txt = txt.substring(0, txt.length() - 1);
				}
				receiverName.setText(txt);
			}
		} else if (resultCode == Activity.RESULT_OK) {// 拍摄照片
			try {
				String sdStatus = Environment.getExternalStorageState();  
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用  
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");  
					showToast("SD卡不可用，请检查！", Toast.LENGTH_LONG);
					return ;  
				}
				
				// Uses the path stored before the camera was launched. The photo file is attached
				// as it is, with no size check; only the preview bitmap goes through ImageHelper.
				File photoFile = new File(filePath);
				
				Bitmap bitmap = null;
				bitmap = ImageHelper.getMyCropImage(filePath, 100, 120);
				
				file = photoFile;
				type=picbiz;
				
				preview.setVisibility(View.VISIBLE);
				
				rlphotoview.setVisibility(View.VISIBLE);
				rlvoiceview.setVisibility(View.GONE);
				
				imageView.setImageBitmap(bitmap);
				
				btn_deleteVoice.setVisibility(View.GONE);
				btn_deletephoto.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		}
	}
	
	/**
	 * 获取头像
	 * @param headPicUrl
	 * @return
	 */
	public Bitmap returnBitMapHead(String headPicUrl) {
		Bitmap bitmap;
		try {
			String fileName = ImageHelper.getPath(headPicUrl, FileHelper.getImageHeadDir());
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.outWidth = 100;
			opt.outHeight = 100;
			bitmap = BitmapFactory.decodeFile(fileName,opt);	
			if (bitmap != null) {
				return toRoundCorner(bitmap, 20);
			}else{
				headview.setBackgroundResource(R.drawable.ww_avatar_default);
			}
		} catch (Exception e) {
			headview.setBackgroundResource(R.drawable.ww_avatar_default);
		}

		return null;
	}
	
	/**
	 * 返回键
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	/**
	 * Worker that performs one upload off the main thread and reports the result to the handler as
	 * audiobiz or exception.
	 */
	public final class MyAudioAsy implements Runnable{
		private boolean isSuccess;
		private HashMap<String, String> req;
		private int biz=0;
		public MyAudioAsy(HashMap<String, String> req,int biz) {
			this.req = req;
			this.biz=biz;
		}
		
		public void run() {
			try{
				// A voice upload is sent as a timestamp-named .3gp part with field name "video"
				// and type "audio/mpeg"; a picture upload is sent as a .jpg part with an empty
				// field name and type.
				if(biz==voicebiz){
					FormFile files =new FormFile(
							String.valueOf(System.currentTimeMillis())+".3gp", 
							file, "video", "audio/mpeg");
					isSuccess = SocketHttpRequester.post(CommonURL.msgsendpath,req,files);
					if(isSuccess){
						handler.sendMessage(handler.obtainMessage(audiobiz)); 
					}else{
						handler.sendMessage(handler.obtainMessage(exception));
					}
				}else if(biz==picbiz){
					FormFile files =new FormFile(
							String.valueOf(System.currentTimeMillis())+".jpg", 
							(file == null ? null :file), "", ""); 
					isSuccess = SocketHttpRequester.post(CommonURL.msgsendpath,req,files);
					if(isSuccess){
						handler.sendMessage(handler.obtainMessage(audiobiz)); 
					}else{
						handler.sendMessage(handler.obtainMessage(exception));
					}
				}else if(biz==textbiz){
					// A text upload reports success whenever post returns without throwing; only
					// an exception reports failure.
					SocketHttpRequester.post(CommonURL.msgsendpath, req,"utf-8");
					handler.sendMessage(handler.obtainMessage(audiobiz)); 	
				}		
			 } catch (Exception e){
				handler.sendMessage(handler.obtainMessage(exception));
				e.printStackTrace();
			}
		}
	}
	/**
	 * Umeng page tracking; each onPageStart/onResume here is matched by onPageEnd/onPause in
	 * onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("V2MsgReleaseActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2MsgReleaseActivity");
		MobclickAgent.onPause(this);
	}


}
