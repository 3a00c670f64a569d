/*
 * Lets a user write a notice with text and at most one attachment, either a photo from the camera
 * or gallery or a push-to-talk voice clip, choose the target classes, and post it to the notice
 * endpoint. Class choice moves from the user's class list into parallel name and code arrays, then
 * through a dialog that edits the arr list and the isSelected map, and back into receiver_class as
 * comma-joined names that publishing maps to class codes. Recording state, elapsed time and volume
 * live in static fields shared by the touch listener, a polling thread and the main-thread
 * handler. Publishing starts one background upload per class and content kind, and the handler
 * finishes the activity on the first success message.
 */
package com.bribetor.emp.activity.schoolsms;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.os.MessageQueue.IdleHandler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FormFile;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.SelectPicPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class V2NoticeAddActivity extends BaseActivity{
	private static final int DATE_DIALOG_ID = 0;
	private String receiverId = "";           // 接收人id
	private String isWeibo = "0";
	private String cls;
	private int conTachType;
	private List<Map<String, Object>> contactList;
	private String dataLevel;
	
	Map<String,String> map = new HashMap<String,String>();
	
	private File file; 
	private String filePath;
	
	private ImageView headview;  // 头像
	/**
	 * Also reset to 0 when an attachment is deleted or a too-short recording is dropped;
	 * publishing sends an attachment request only when it is 200 or 100.
	 */
	private int type = 0; //文件类型：0--文字，200--图片，100--语音
	
	private ImageView imageView;
	private EditText contentEidt;
	private RelativeLayout preview;
	private RelativeLayout rlphotoview;
	private RelativeLayout rlvoiceview;
	private ImageButton btn_deleteVoice;
	private ImageButton btn_deletephoto;			

	
	/**
	 * Message code the upload threads send on success; the handler then shows a toast and finishes
	 * the activity. The value 20 stays clear of handler codes 0, 1 and 3.
	 */
	private static final int audiobiz = 20;  // 发布成功消息
	private static final int picbiz = 200;    // 图片
	private static final int voicebiz = 100;  // 语音
	/**
	 * Upload kind for text-only requests; unlike picbiz and voicebiz it is never stored in type,
	 * only passed to save.
	 */
	private static final int textbiz = 300;  // 文本
	
	private TextView timeTxt;

	/** 录音音量 */
	private static double voiceValue = 0.0;
	private ImageButton videoBtn;

	/**
	 * A polling thread keeps running only while it is the thread stored here, so starting a new
	 * one makes any older loop exit at its next check.
	 */
	private volatile Thread recordThread;
	/**
	 * Seconds; the polling thread adds 0.2 per 200 ms sleep, so a cap of 240 is reached after 1200
	 * ticks.
	 */
	private static int MAX_TIME = 240;
	/**
	 * Recordings shorter than this many seconds are discarded on release.
	 */
	private static int MIX_TIME = 1;
	/** 0 未录音  1 正在录音 2 表示录音结束 */
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	/**
	 * Static, so the state is shared by every instance of this activity and by the polling thread;
	 * onDestroy resets it so a later instance does not start out believing a recording is running.
	 */
	private static int RECODE_STATE = 0;	
	/** 录音时间 */
	private static float recodeTime = 0.0f;
	/**
	 * Whole seconds of the last recording as text, sent as voiceDuration with voice uploads.
	 */
	private String splitTimeStr;

	private AudioHelper audiohelper; 
	private ImageButton preplay;
	
	private ImageView dialog_img;	
	private Dialog dialog;
	private EditText hwContent;       // 公告内容
	
	private Calendar calendar;
	private LinearLayout dateLyout;		
	private Map mMap;
	
	@Override
	protected void onDestroy() {
		// Stops a recording still in progress before the helper is dropped, so the recorder does
		// not outlive the activity.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECORD_NO;
			try {
				if (audiohelper != null) {
					audiohelper.stopAudio();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		audiohelper = null;
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);
		setContentView(R.layout.ww_v2notice_add);
		// initView fills the class arrays and receiver_class that the dialog and publishing read;
		// a setup failure is logged and swallowed, leaving the screen up with whatever was bound
		// before the exception.
		try {
			setMyTitle("发布通知");
			initView();
			initialize();
			loadListener();
		} catch (Exception e) {
			MyLog.e(e.getMessage());
			e.printStackTrace();
		}
	}
	/** 初始化界面参数 */
	@SuppressWarnings("static-access")
	private void initialize() {
		calendar = calendar.getInstance();
		preview = (RelativeLayout) findViewById(R.id.preview);
		imageView = (ImageView) findViewById(R.id.img_photoview);
		headview = (ImageView) findViewById(R.id.headView);
		preplay = (ImageButton) findViewById(R.id.ibtn_preplay);
		rlphotoview = (RelativeLayout) findViewById(R.id.rlphotoview);
		rlvoiceview = (RelativeLayout) findViewById(R.id.rlvoiceview);
		btn_deletephoto = (ImageButton) findViewById(R.id.btn_deletephoto);
		btn_deleteVoice = (ImageButton) findViewById(R.id.btn_deletevoice);
		hwContent = (EditText) findViewById(R.id.notice_add_content);
		timeTxt = (TextView)findViewById(R.id.timeTxt);
		
		/* 按住录音  */
		videoBtn = (ImageButton) findViewById(R.id.itn_recordvoice);  // 录音按钮
		videoBtn.setOnTouchListener(new MyTouchListener());
		
		if(getIntent().getIntExtra("enterbiz", 0)==voicebiz){
			String path = getIntent().getStringExtra("path");
			file = new File(path);
			type = this.picbiz;
			preview.setVisibility(View.VISIBLE);
			rlvoiceview.setVisibility(View.GONE);
			imageView.setImageBitmap(Image.getBitmap());
		}
		//设置头像
		headview.setImageBitmap(returnBitMapHead(GlobalVariables.userInfo.getHeadUrl()));
		
	}
	// 班级参数
	private String[] className;
	private String[] classCode;
	private boolean[] classChecked;
	private EditText receiver_class;
	private ImageButton receiver_btn;
	/**
	 * Builds parallel arrays in the order of the user's class list, so className[i] and
	 * classCode[i] describe one class; the class whose id equals GlobalVariables.CLASS_CODE starts
	 * checked and its name goes into receiver_class.
	 */
	public void initView(){
		List<ClassInfo> classInfo = GlobalVariables.userInfo.getClasses();
		className = new String[classInfo.size()];
		classCode = new String[classInfo.size()];
		classChecked = new boolean[classInfo.size()];
		receiver_class = (EditText) findViewById(R.id.receiver_class);
		receiver_btn = (ImageButton) findViewById(R.id.receiver_btn);
		//默认选中用户所在班级
		int i = 0;
		for(ClassInfo classInfoObject : classInfo){
			className[i] = classInfoObject.getClassName();
			classCode[i] = classInfoObject.getClassId();
			if(GlobalVariables.CLASS_CODE.equals(classCode[i])){
				classChecked[i] = true;
				receiver_class.setText(className[i]);
			}else{
				classChecked[i] = false;
			}			
			// Keyed by name, so a duplicate class name keeps the later id.
			personMap.put(classInfoObject.getClassName(), classInfoObject.getClassId());
			i++;
		}
		receiver_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceClass();
			}
		});
	}
	
	
	private Map personMap = new HashMap();
	private Map levelMap = new HashMap();
	private ArrayAdapter adapter;
	private CheckBox allChoiceBox;//全选
	private Myclassadapter myclassadapter;
	// 选择班级页面
	private String choicedClassCode = "";
	/**
	 * Position in className to checked flag; it must hold an entry for every position before rows
	 * are drawn, since getView unboxes the value.
	 */
	HashMap<Integer, Boolean> isSelected;// 用来记录是否被选中
	/**
	 * Opens a non-cancelable dialog of class checkboxes plus a select-all box. arr holds the names
	 * ticked in the dialog and txtTV the last confirmed comma-joined selection; Cancel restores
	 * arr and isSelected from txtTV, while OK writes arr into txtTV and receiver_class.
	 */
	protected void choiceClass() {
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.ww_dialog_class_choice);
		Window window = dialog.getWindow();
		final TextView title = (TextView) window.findViewById(R.id.class_title);
		final Button yesBtn = (Button) window.findViewById(R.id.class_ok);
		final Button cancelBtn = (Button) window.findViewById(R.id.class_cancel);	
		allChoiceBox = (CheckBox) window.findViewById(R.id.allChoiceBox);
		final ListView classlist = (ListView) window
				.findViewById(R.id.class_choice_background);
		title.setText("选择班级");
		final String[] myclassNAMES = className;
		// Index of the class whose name equals the receiver text; it stays 0 when the text holds
		// several names or none, so the first class is then assumed.
		int Current = 0;
		for (int i=0;i<myclassNAMES.length;i++) {
			if (receiver_class.getText().toString().equals(myclassNAMES[i])) {
				Current = i;
				break;
			}
		}
		MyLog.i("Current=" + Current);
		// Only the first opening seeds the selection with that one class; later openings keep what
		// arr holds, so ticks persist between dialogs. className must be nonempty here, or
		// className[Current] throws.
		if (arr == null) {
			arr = new ArrayList<String>();
			arr.add(className[Current]);
			txtTV = className[Current];
			isSelected = new HashMap<Integer, Boolean>();
			String classStu = className[Current];
			// 初始化数据
			for (int i = 0; i < className.length; i++) {
				if (className[i].equals(classStu)) {
					isSelected.put(i, true);
				} else
					isSelected.put(i, false);
			}
		}
		// Select-all mirrors whether every class is ticked, e.g. 3 of 3 checks it, 2 of 3 clears
		// it.
		if(arr.size()==className.length){
			allChoiceBox.setChecked(true);
		}
		else{
			allChoiceBox.setChecked(false);
	    }
		myclassadapter = new Myclassadapter(myclassNAMES, this);
		classlist.setAdapter(myclassadapter);
		classlist.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Rebuilds arr and isSelected from the last confirmed selection, discarding ticks
				// made in this session; if nothing was confirmed yet, the ticks stay as they are.
				if(!txtTV.equals("")){
					arr=null;
					arr = new ArrayList<String>();				
					// Example: txtTV "A,B" splits into A and B, so arr becomes [A, B] and only
					// positions named A or B are flagged true.
					for(int i=0;i<(txtTV+",").split(",").length;i++){
						arr.add((txtTV+",").split(",")[i]);
					}
					for(int i=0;i<className.length;i++){
						String classStu = className[i];
						boolean flag = false;
						for(int j=0;j<(txtTV+",").split(",").length;j++){
						if((txtTV+",").split(",")[j].equals(classStu)){														
								flag = true;
								isSelected.put(i, flag);
								break;
							}
							else
								flag = false;
							isSelected.put(i, flag);
						}								
					}
					
				}
			   myclassadapter.notifyDataSetChanged();
			   dialog.dismiss();
			}
		});
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins arr in tick order, e.g. [B, A] gives "B,A," and then "B,A" once the
				// trailing comma is cut. receiver_class is cleared first, so an empty choice
				// leaves it blank, clears classChecked and keeps the dialog open with a prompt.
				txtTV ="";
				receiver_class.setText("");
				for(String  name:arr){
					txtTV += name+",";
				}
				if(txtTV.equals("")){
					for(int i=0;i<classChecked.length;i++){
						classChecked[i]=false;
					}
					Toast.makeText(V2NoticeAddActivity.this,"请选择班级",Toast.LENGTH_SHORT).show();
					return;
				}
				txtTV = txtTV.substring(0, txtTV.length()-1);
				receiver_class.setText(txtTV);
				dialog.dismiss();
			}
		});
		dialog.show();
		allChoiceBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticking adds each missing name to arr without duplicates; unticking removes them
				// all, so arr ends either full or empty.
				if(allChoiceBox.isChecked()){
			          for (int i = 0; i < myclassNAMES.length; i++) {
				 			  isSelected.put(i, true);		
				 			   if(!arr.contains(myclassNAMES[i])){
							  
				 				   arr.add(myclassNAMES[i]);
				 			  }
				        }
			        }
			    else{
				          for (int i = 0; i < myclassNAMES.length; i++) {
					            isSelected.put(i, false);	
					            if(arr.contains(myclassNAMES[i])){
							  
					    		   arr.remove(myclassNAMES[i]);
					            }	
				        }
			    }
				myclassadapter.notifyDataSetChanged();
			}
		});
	}
	
	private String txtTV = "";
	private ArrayList<String> arr = null;
	/**
	 * Draws one checkbox per class name with its state taken from isSelected; tick changes reach
	 * arr through the role_item_check branch of forClick, not through this adapter.
	 */
	public class Myclassadapter extends BaseAdapter{
		private LayoutInflater flater;
		private String[] strs;
		private Context context;

		public Myclassadapter(String[] strs, Context context) {
			this.strs = strs;
			this.context = context;
			flater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
        @Override
        public void notifyDataSetChanged() {
        	super.notifyDataSetChanged();       
        }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // A fresh row is inflated on every call and convertView is not reused, so each redraw
		    // rebuilds the checkbox from isSelected.
		    final View view = flater.inflate(R.layout.ww_choiceclass_item, null);
			convertView = view;
			final CheckBox checkbox = (CheckBox) convertView
					.findViewById(R.id.role_item_check);
			String name = strs[position];
			checkbox.setText(name);
			checkbox.setChecked(isSelected.get(position));
			return convertView;
		}
	}
	
	
	private void loadListener() {
	}	
	
	/**
	 * Maps the chosen entry, a class name, to its id through personMap and stores it in cls.
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			String type = (String) adapter.getItem(position);
			cls = (String) personMap.get(type);
				
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	
	
	/** 录音时间太短提示 */
	void showWarnToast() {
		// Builds a custom centered toast with an icon above white text on the record background,
		// since a plain text toast cannot show the image.
		Toast toast = new Toast(this);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.ww_voice_to_short);
		TextView mTv = new TextView(this);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.setBackgroundResource(R.drawable.ww_record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	private void mythread() {
		// Replacing recordThread also tells any earlier polling loop to stop.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}	
	private Runnable ImgThread = new Runnable() {
		public void run() {
			// Resets the shared timer so elapsed time counts from the start of this recording.
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) {

				// At the cap the loop sends message 0 on each pass without sleeping until the
				// handler moves RECODE_STATE away from RECORD_ING, which ends the loop.
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handler.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						// Rechecked after the sleep so a replaced thread neither advances the
						// shared timer nor reads the helper.
						if (Thread.currentThread() != recordThread) {
							break;
						}
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							// Amplitude is sampled every 200 ms and drawn on the main thread
							// through message 1, because views may only be changed there.
							voiceValue = audiohelper.getAmplitude();
							handler.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	/**
	 * Created during activity construction on the main thread, so every message runs on the UI
	 * thread, and each first calls LoadDialogView.disLoadingDialog. Codes: 0 auto-stop at the
	 * length cap, 1 volume frame, 3 playback ended, audiobiz upload success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case 0:
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						file = audiohelper.stopAudio();
						voiceValue=0;
						String timeStr = String.valueOf(recodeTime);
						// Keeps whole seconds only, e.g. 12.6000004 becomes "12".
						splitTimeStr = timeStr.substring(0,timeStr.indexOf("."));
						timeTxt.setText(splitTimeStr+"\"");
						timeTxt.setVisibility(View.VISIBLE);
						type = voicebiz;
						preview.setVisibility(View.VISIBLE);
						rlphotoview.setVisibility(View.GONE);
						rlvoiceview.setVisibility(View.VISIBLE);
						btn_deleteVoice.setVisibility(View.VISIBLE);
						btn_deletephoto.setVisibility(View.GONE);
						// 当前录音时间太短
						if (recodeTime < 1.0) {
							
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1:
				setDialogImage();
				break;
			case 3:
				if (audiohelper != null) {
					audiohelper.stopAudioPlay();
				}
				preplay.setBackgroundResource(R.drawable.ww_chatto_voice_playing_f3);
				break;				
			case audiobiz:
				LoadDialogView.disLoadingDialog();
				showToast("通知发布成功。", Toast.LENGTH_LONG);
				finish();
				break;				
			default:
				break;
			}
		}
	};	
	
	/**
	 * Runs one upload off the main thread: voice as a .3gp form file, photo as a .jpg form file,
	 * text as a plain form post, all to the same notice URL with the fields from save. Success is
	 * reported through the handler, and an exception posts a failure toast to the main thread
	 * instead. It reads the activity's file field when it runs, not when it was created.
	 */
	public final class MyAudioAsy implements Runnable {
		private HashMap<String, String> req;
		private int biz = 0;

		public MyAudioAsy(HashMap<String, String> req, int biz) {
			this.req = req;
			this.biz = biz;
		}

		@Override
		public void run() {
			try {
				if (biz == voicebiz){
					// The file name is the current time in milliseconds.
					FormFile files = new FormFile(
							System.currentTimeMillis() + ".3gp", file, "video",
							"audio/mpeg");
					SocketHttpRequester.post(CommonURL.noticepublishpath, req,
							files);
					handler.sendMessage(handler.obtainMessage(audiobiz));
				}else if (biz == picbiz){
					FormFile files = new FormFile(
							System.currentTimeMillis() + ".jpg", file, "", "");
					SocketHttpRequester.post(CommonURL.noticepublishpath, req,
							files);
					handler.sendMessage(handler.obtainMessage(audiobiz));
				}else if(biz==textbiz){
					SocketHttpRequester.post(CommonURL.noticepublishpath, req,
							"utf-8");
					handler.sendMessage(handler.obtainMessage(audiobiz));
				}
			} catch (Exception e) {
				LoadDialogView.disLoadingDialog();
				e.printStackTrace();
				handler.post(new Runnable() {
					public void run() {
						showToast("通知发布失败，请重试！", Toast.LENGTH_LONG);
					}
				});
			}
		}
	}
	/** 保存发布内容 */
	
	private String content;
	
	private String remindTypeId = "1";
	private String msgTypeId = "0";
	/**
	 * Builds the fields every kind shares, then adds fileType 0 for text, 1 for photo or 2 for
	 * voice plus voiceDuration, and starts a new thread per call; any other biz builds the map but
	 * sends nothing.
	 */
	public void save(int biz, String classCode) {

		try {
			HashMap<String, String> req = new HashMap<String, String>();
			req.put("userId", GlobalVariables.YXT_USER_ID);
			req.put("classId", classCode);
			req.put("subject", "");
			req.put("isSMS", "1");
			req.put("isMicroblog", "0");
			req.put("content", content);
			req.put("areaCode", GlobalVariables.PROVINCE_CODE);
			req.put("dLevel", "0");
			if (biz == picbiz && biz != textbiz) {
				req.put("fileType", "1");
				new Thread(new MyAudioAsy(req, biz)).start();
			}else if (biz == voicebiz && biz != textbiz) {
				req.put("voiceDuration", splitTimeStr); 
				req.put("fileType", "2");
				new Thread(new MyAudioAsy(req, biz)).start();
			}
			else if(biz==textbiz){
				req.put("fileType", "0");
				new Thread(new MyAudioAsy(req, biz)).start();
			}	

		} catch (Exception e) {
			LoadDialogView.disLoadingDialog();
			e.printStackTrace();
		}
	}	
	
	SelectPicPopupWindow menuWindow;
	/**
	 * Single click handler for this screen's buttons and the class dialog's checkboxes, chosen by
	 * view id.
	 */
	public void forClick(View view) {
		if (view.getId() == R.id.ibtn_takepic) { // 获取图片点击
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.ibtn_takepic),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		} 
		else if (view.getId() == R.id.itn_recordvoice) {
		
		} 
		else if (view.getId() == R.id.rlvoiceview||view.getId() == R.id.rlvoiceview2) { 
			 
			preplay.setBackgroundResource(R.drawable.ww_v2rightvoiceplay);
			final AnimationDrawable drawable = (AnimationDrawable) preplay.getBackground();
			
			// Starting the animation from an idle handler delays it until the message queue has
			// drained; returning false removes the handler after one run.
			Looper.myQueue().addIdleHandler(new IdleHandler() {
				@Override
				public boolean queueIdle() {
					drawable.start();
					return false;
				}
			});
			
			audiohelper.playAudioOut(file);
			
			final MediaPlayer mp = audiohelper.getMediaPlayer();
			
			// Waits the clip's length in milliseconds, then stops the animation and sends message
			// 3 so the main thread stops playback and restores the still icon.
			Thread playbackThread = new Thread(new Runnable(){
				public void run() {
					try{
						Thread.sleep(mp.getDuration());
						drawable.stop();
						handler.sendMessage(handler.obtainMessage(3));
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
			});
			playbackThread.start();
		} 
	   else if (view.getId() == R.id.btn_addOK) { // 点击发布按钮操作

			if (!NetWorkUtil.isNetworkConnected(this)) {
				showToast("亲~您的网络未连接！", Toast.LENGTH_LONG);
			}else {
				// The loading dialog is shown before validation, so each early exit below must
				// dismiss it.
				LoadDialogView.createLoadingDialog(this, "通知正在保存中……");
				String hw = hwContent.getText().toString();
				String receiverClassText = receiver_class.getText().toString();
				// Names are mapped back to codes; names not found in className drop out, and an
				// empty result stops publishing here.
				List<String> choicedClassCodeList = getClassCodeByClass(receiverClassText);
				if(choicedClassCodeList == null || choicedClassCodeList.size()<=0){
					LoadDialogView.disLoadingDialog();
					showToast("请选择通知班级！", Toast.LENGTH_LONG);
					return;
				}
				// One pass per class code. Text and attachment go as separate requests: text plus
				// a photo for two classes starts four uploads, and the first success finishes the
				// activity.
				for (String classCode : choicedClassCodeList) {
					// A class gets nothing when the text is empty and no attachment is set, and
					// the prompt repeats once per class.
					if ((hw.equals("") && type==0) ||"".equals(receiver_class.getText().toString())) {
						if (hw.equals("")) {
							LoadDialogView.disLoadingDialog();
							showToast("请填写公告内容！", Toast.LENGTH_LONG);
							continue;
						}
						if ("".equals(receiver_class.getText())) {
							LoadDialogView.disLoadingDialog();
							receiver_class.requestFocus();
							showToast("请选择通知班级！", Toast.LENGTH_LONG);
							continue;
						}
					} else {
						// choicedClassCode stays "" here, and "".split(",") yields one element, so
						// this body runs once per class.
						for (int i = 0; i < choicedClassCode.split(",").length; i++) {
							if (!hw.equals("")) {
								content = hw;
								save(textbiz, classCode);
							}
							if (type != 0) {
								if (type == picbiz) {
									// Attachment requests carry a fixed prompt as content in place
									// of the typed text.
									content = "您有一条图片通知，请注意查收！";
									save(picbiz, classCode);
								} else if (type == voicebiz) {
									content = "您有一条音频通知，请注意查收！";
									save(voicebiz, classCode);
								}
							}
						}
					}
				}
			}
		} else if (view.getId() == R.id.btn_deletephoto) { // 删除图片
			// Resetting type to 0 makes publishing send text only.
			preview.setVisibility(View.GONE);
			this.file = null;
			type = 0;
		} else if (view.getId() == R.id.btn_deletevoice) { // 删除语音
			
			preview.setVisibility(View.GONE);
			this.file = null;
			type = 0;
		} else if (view.getId() == R.id.role_item_check) {
			MyLog.i("beidianji");
			// Keeps arr, the select-all box and isSelected in step with one row's tick; adds check
			// contains first, so arr holds no duplicates. isSelected is rebuilt from arr for every
			// position, so classes sharing a name tick together.
			CheckBox cb = (CheckBox) view;
			String content =cb.getText().toString();            
            if (cb.isChecked()) {
			        if(!arr.contains(content)){

				          arr.add(content);
			       }
            } 
		    else{
			      if(arr.contains(content)){
				     arr.remove(content);
			     }	
		    }
            if(arr.size()==className.length){
    			allChoiceBox.setChecked(true);
    		}
    		else{
    			allChoiceBox.setChecked(false);
    	    }
            for(int i=0;i<className.length;i++){
            	String classStu = className[i];
				if(arr.contains(classStu)){
					isSelected.put(i, true);
				}
				else
					isSelected.put(i, false);
            }			
		} 
	}
	
	/**
	 * Splits the comma-joined names, collects the index of each class whose name matches, then
	 * maps indexes to codes. Example: "B,A" with className [A, B] builds "1,0," and returns
	 * [classCode[1], classCode[0]]; split drops the trailing empty piece. An empty input yields an
	 * empty list unless a class has an empty name.
	 */
	private List<String> getClassCodeByClass(String classNameStr){
		String returnStr = "";
		String[] classNameArr = classNameStr.split(",");
		List<String> returnList = new ArrayList<String>();
		for(int i = 0; i < classNameArr.length; i++){
			for(int j = 0; j < className.length; j++){
				if(classNameArr[i].equals(className[j])){
					returnStr += j+",";
				}
			}
		}
		if(returnStr != null && !"".equals(returnStr)){
			String[] classPosition = returnStr.split(",");
			for(String position : classPosition){
				returnList.add(classCode[Integer.parseInt(position)]);
			}
			return returnList;
		}
		return returnList;
	}
	/**
	 * The camera writes its photo to the new filePath, read back by the RESULT_OK branch of
	 * onActivityResult since request code 0 matches no earlier branch; gallery picks return under
	 * request code 100.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent modeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				filePath = FileHelper.getFileName();
				modeIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
				startActivityForResult(modeIntent, 0);
				break;
			case R.id.btn_pick_photo:
				Intent getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
				getImageByalbum.setType("image/*");
				startActivityForResult(getImageByalbum, 100);

				break;
			default:
				break;
			}
		}
	};

	
	/** 根据录音音量设置对话框中的动画图片 */
	private void setDialogImage() {
		// Maps amplitude to one of 14 frames on a roughly doubling scale, e.g. 1000 falls between
		// 800 and 1600 and shows frame 04; a value exactly on a boundary such as 400 matches no
		// branch and keeps the previous frame.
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

	/** 语音录制时显示录音对话框 */
	private void showVoiceDialog() {
		// A new full-screen dialog is made on every press and stored in dialog and dialog_img,
		// which the handler and the release code use to dismiss it and update the volume frame.
		dialog = new Dialog(V2NoticeAddActivity.this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.ww_my_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}	
	/** 录音实现 */
	private final class MyTouchListener implements OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (RECODE_STATE != RECORD_ING) {
					try {

						RECODE_STATE = RECORD_ING;

						showVoiceDialog();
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
			case MotionEvent.ACTION_UP:
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						file = audiohelper.stopAudio();

						preview.setVisibility(View.VISIBLE);
						rlphotoview.setVisibility(View.GONE);
						rlvoiceview.setVisibility(View.VISIBLE);
						findViewById(R.id.btn_deletevoice).setVisibility(View.VISIBLE);
						btn_deletephoto.setVisibility(View.GONE);
						timeTxt.setVisibility(View.VISIBLE);
						
						String timeStr = String.valueOf(recodeTime);
						splitTimeStr = timeStr.substring(0,timeStr.indexOf("."));
						timeTxt.setText(splitTimeStr+"\"");
						type = voicebiz;
						voiceValue = 0.0;
						// 时间太短时提示
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
							file = null;
							type = 0;
							preview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FileOutputStream outStream = null;
		
		/** 选择照片 */
		if (requestCode == 100) {
			Log.i("msg", "abc");
			if (data != null) {
				Log.i("msg", "bcd");
				Uri uri = data.getData();
				Log.i("msg", "ede");
				try {
					
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the content URI to a file path through the media store DATA column;
					// a null cursor skips the pick without a message.
					Cursor cursor = managedQuery(uri, proj, null, null,null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						// Only the end of the path is checked, ignoring case.
						String img_path = cursor.getString(colunm_index);
						String lowerPath = img_path.toLowerCase(Locale.ENGLISH);

						//校验所选图片的格式和大小
						if(lowerPath.endsWith("jpg") || lowerPath.endsWith("png") || lowerPath.endsWith("gif") || lowerPath.endsWith("jpeg")|| lowerPath.endsWith("bmp")){
							File imageFile = new File(img_path);
							FileInputStream sizeIn = new FileInputStream(imageFile);
							int len;
							try {
								// available() serves as the file size; the limit is 1024*1024+2 =
								// 1,048,578 bytes.
								len = sizeIn.available();
							} finally {
								sizeIn.close();
							}
							if(len >(1024*1024)+2){//大于1M
								Toast.makeText(this,"亲~上传的图片文件大小不能超过1M，请您重新选择！",Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							Toast.makeText(this,"上传格式不正确！",Toast.LENGTH_LONG).show();
							return;
						}
						
						BitmapFactory.Options boundsOpt = new BitmapFactory.Options();
						boundsOpt.inJustDecodeBounds = true;
						InputStream uriIn = cr.openInputStream(uri);
						Bitmap bm = BitmapFactory.decodeStream(uriIn, null, boundsOpt);
						uriIn.close();
							// The picked image goes through ImageHelper into a new timestamped
							// JPEG under the image directory, and that copy, not the original,
							// becomes the upload file.
							File outputFile = new File(FileHelper.getImageDir(),System.currentTimeMillis()+".jpg");
							outputFile.createNewFile();
							outStream = new FileOutputStream(outputFile);
							bm =ImageHelper.getMyCropImage2(this, img_path);
						    bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
							outStream.flush();
							outStream.close();
							type = picbiz;
							preview.setVisibility(View.VISIBLE);
							rlphotoview.setVisibility(View.VISIBLE);
							rlvoiceview.setVisibility(View.GONE);
							imageView.setImageBitmap(bm);
							btn_deleteVoice.setVisibility(View.GONE);
							btn_deletephoto.setVisibility(View.VISIBLE);
							file = outputFile;						
						}					
				} catch (Exception e) {
					e.printStackTrace();
					showToast("图片获取失败，请重新选择！", Toast.LENGTH_LONG);
				} finally {
					// Closed again here so the stream is released when compression or an earlier
					// step throws.
					if (outStream != null) {
						try {
							outStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
			/** 选择联系人 */
		} else if (requestCode == 1) {
			// Rebuilt on each contact result; if no data comes back, the previous contactList is
			// used again.
			receiverId = "";
			if (data != null) {
				List<Map<String, Object>> ls = (List<Map<String, Object>>) data
						.getSerializableExtra("contact_selected");
				contactList = ls;
			}
			if (contactList != null) {
				for (Map<String, Object> resMap : contactList) {
					Map<String, Object> vMap = new HashMap<String, Object>();
					String id = (String) resMap.get("ID");
					String s = (String) resMap.get("NAME");
					// Each id gets a trailing comma, e.g. ids 7 and 9 give "7,9,".
					receiverId += id+",";
				}
			}		
		} else if (resultCode == RESULT_OK) {
			try {
				// The camera photo is used only when external storage is mounted; otherwise a
				// toast is shown and the current attachment is left unchanged.
				String st = Environment.getExternalStorageState();
				if (st.equals(Environment.MEDIA_MOUNTED)) {
					
				}else{
					Log.i("TestFile","SD card is not avaiable/writeable right now.");
					showToast("SD卡不可用，请检查！",Toast.LENGTH_LONG);
					return;
				}
				File outputFile = new File(filePath);
				Bitmap bitmap = null;
				// The preview shows the bitmap ImageHelper builds from filePath, while the file at
				// filePath is what gets uploaded.
				bitmap = ImageHelper.getMyCropImage(filePath, 100, 120);
				this.file = outputFile;
				
				type = picbiz;
				preview.setVisibility(View.VISIBLE);
				rlphotoview.setVisibility(View.VISIBLE);
				rlvoiceview.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
				
				btn_deleteVoice.setVisibility(View.GONE);
				btn_deletephoto.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}	
	
	// 返回用户所带头像
	public Bitmap returnBitMapHead(String url) {
		// Looks up the avatar file for the URL under the head image directory and rounds its
		// corners with radius 20; when decoding yields nothing or throws, it sets the default
		// avatar as headview's background and returns null, so headview must already be bound.
		try {
			String path = ImageHelper.getPath(url, FileHelper.getImageHeadDir());
			Bitmap bitmap = null;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.outWidth = 100;
			opt.outHeight = 100;
			bitmap = BitmapFactory.decodeFile(path, opt);
			if(bitmap!=null)
			{
				bitmap = toRoundCorner(bitmap,20);
			    return bitmap;
			}	
			else 
			{
			  headview.setBackgroundResource(R.drawable.ww_avatar_default);
			  return null;
			}
		} catch (Exception e) {
			headview.setBackgroundResource(R.drawable.ww_avatar_default);
			return null;
		}
	}
	public void back(View view) {
		finish();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Page and session tracking are paired: start and resume here, end and pause in onPause.
	    MobclickAgent.onPageStart("V2NoticeAddActivity");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("V2NoticeAddActivity");
	    MobclickAgent.onPause(this);
	}
}
