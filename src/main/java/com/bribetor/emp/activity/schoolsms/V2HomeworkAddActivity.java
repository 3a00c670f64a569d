/*
 * Builds and publishes a homework notice: the user picks a class and a course, types text, and may
 * attach one photo or one voice recording. Class names and ids come from GlobalVariables.userInfo,
 * while the course list for the chosen class is fetched on a MyMsy thread and applied through
 * handler messages 10 or 30. Holding the record button runs AudioHelper plus a polling thread that
 * advances recodeTime and voiceValue and posts messages 0 and 1. Releasing the button stores the
 * recording in file and sets type. The submit button calls save, which starts MyAudioAsy posts
 * whose outcome returns as message 20 (success, finish) or 50 (failure).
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
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ResInfo;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * V2作业_发布作业
 */
public class V2HomeworkAddActivity extends BaseActivity {
	/**
	 * Id of the chosen course, sent as courseID; set by the course dialog or message 10 and reset
	 * to "" by message 30.
	 */
	private String courseId = "";
	private String[] classNames; // 班级名称数组
	private String[] classCode; // 班级编号数组
	private String[] courseNames; // 科目名称数组
	private EditText classSpi;// classSpinner 班级下拉框
	private EditText courseSpi;// courseSpinner 科目下拉框
	/**
	 * Maps class name to class id; if two classes share a name, the later one wins, as with any
	 * HashMap key.
	 */
	private Map classMap = new HashMap(); // 班级名称/编号 map映射
	/**
	 * Maps course name to course id; only the putAll in MyMsy's main-thread handoff writes to it.
	 */
	private Map courseMap = new HashMap(); // 科目名称/ID map映射
	ArrayAdapter<String> classAdapter; // 班级下拉框数据
	ArrayAdapter<String> courseAdapter; // 科目下拉框数据
	private ResInfo resInfo;
	String mcourse = null;
	String returnXml = null;
	/**
	 * Attachment kind: 0 means none, picbiz (200) a photo, voicebiz (100) a voice clip; forClick
	 * chooses the save call from it.
	 */
	private int type = 0;
	/**
	 * Class id sent as classID and passed to getCourse; stays "" unless a class matches
	 * GlobalVariables.CLASS_CODE or is picked in the dialog.
	 */
	private String classCd = "";
	private String className = "";
	private EditText hwContent; // 填写作业内容
	private ImageView headview; // 头像
	private Button btBack; // 返回按钮
	private AudioHelper audiohelper; // 处理音频的工具类
	private volatile Thread recordThread; // 录音线程
	/**
	 * Whole seconds of the last recording, sent as voiceDuration.
	 */
	private String splitTimeStr; // 录音时间
	/**
	 * Static, so it is shared with the polling thread and across instances; the thread adds 0.2
	 * per 200 ms tick.
	 */
	private static float recodeTime = 0.0f; // 录音时长，如果录音时间太短则录音失败
	private int currentPosition;
	private int currentCoursePosition;
	/**
	 * Written by the polling thread from getAmplitude and read on the main thread by
	 * setDialogImage.
	 */
	private static double voiceValue = 0; // 录音的音量值
	/**
	 * When recodeTime reaches 240 the polling thread sends message 0, which ends the recording as
	 * a release would.
	 */
	private static int MAX_TIME = 240; // 最长录制时间，单位秒，0为无时间限制
	private static int MIX_TIME = 1; // 最短录制时间，单位秒
	private static int RECORD_NO = 0; // 不在录音
	private static int RECORD_ING = 1; // 正在录音
	private static int RECODE_ED = 2; // 录音结束
	/**
	 * Static state read by the polling loop; the loop runs only while it equals RECORD_ING.
	 */
	private static int RECODE_STATE = RECORD_NO; // 录音的状态
	private static final int voicebiz = 100;
	private static final int audiobiz = 20;
	private boolean isAudioPlaying = false;
	private static final int picbiz = 200;
	private static final int textbiz = 300;
	private ImageButton videoBtn; // 录音按钮
	String coursename = "";
	private RelativeLayout preview;
	private ImageView dialog_img;
	private ImageView imageView;
	private Dialog dialog;
	/**
	 * The attachment posted with a photo or voice save; null when there is none.
	 */
	private File file;
	/**
	 * Output path handed to the camera, read back in onActivityResult once the camera returns.
	 */
	private String filePath;
	private ImageButton btn_deletephoto;
	private ImageButton btn_deleteVoice;
	private ImageButton preplay;
	private RelativeLayout rlphotoview;
	private RelativeLayout rlvoiceview;
	SelectPicPopupWindow menuWindow;
	private TextView timeTxt;
	/**
	 * Text put into the request by save; set just before each save call.
	 */
	private String content;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_v2homework_add);
		CompleteQuit.getInstance().addActivity(this);
		activity = this;
		// Exceptions from initView are only printed, so the screen can still appear with some
		// views not wired.
		try {
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the activity is destroyed mid-recording, the recorder is stopped and the static
		// state is reset. The polling loop then ends, and a later instance starts in RECORD_NO.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECORD_NO;
			try {
				audiohelper.stopAudio();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		audiohelper = null;
		CompleteQuit.getInstance().removeActivity(this);
	}

	// 初始化控件及数据
	public void initView() {
		// 从xml中定义的资源类型
		courseSpi = (EditText) this.findViewById(R.id.sp_course);
		courseSpi.setOnClickListener(new myOnClickListener());
		classSpi = (EditText) this.findViewById(R.id.sp_classSpi);
		classSpi.setOnClickListener(new myOnClickListener());
		hwContent = (EditText) this.findViewById(R.id.hw_content);
		// The arrays follow the order of userInfo's class list, so an index into classNames
		// matches classCode and the dialog rows.
		List<ClassInfo> classInfo = GlobalVariables.userInfo.getClasses();
		classNames = new String[classInfo.size()];
		classCode = new String[classInfo.size()];
		int i = 0;

		for (ClassInfo classInfoObject : classInfo) {
			classNames[i] = classInfoObject.getClassName();
			classCode[i] = classInfoObject.getClassId();
			// The class whose id equals GlobalVariables.CLASS_CODE is preselected; if none
			// matches, classCd stays "" and getCourse runs with "".
			if (GlobalVariables.CLASS_CODE.equals(classCode[i])) {
				classSpi.setText(classNames[i]);
				currentPosition = i;
				className = classNames[i];
				classCd = classCode[i];
			}
			classMap.put(classNames[i], classCode[i]);
			i++;
		}
		// Course loading starts now and finishes later through the handler, which uses courseSpi,
		// already found above.
		getCourse(classCd);
		preview = (RelativeLayout) findViewById(R.id.preview);
		imageView = (ImageView) findViewById(R.id.img_photoview);
		headview = (ImageView) findViewById(R.id.headView);
		preplay = (ImageButton) findViewById(R.id.ibtn_preplay);
		rlphotoview = (RelativeLayout) findViewById(R.id.rlphotoview);
		rlvoiceview = (RelativeLayout) findViewById(R.id.rlvoiceview);
		btn_deletephoto = (ImageButton) findViewById(R.id.btn_deletephoto);
		btn_deleteVoice = (ImageButton) findViewById(R.id.btn_deletevoice);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		videoBtn = (ImageButton) findViewById(R.id.itn_recordvoice);
		videoBtn.setOnTouchListener(new MyTouchListener());
		setMyTitle("布置作业");
		btBack = (Button) findViewById(R.id.top_btn_return);
		btBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// A caller that passes enterbiz 100 supplies a photo path, which becomes the photo
		// attachment; the preview bitmap comes from Image.getBitmap().
		if (getIntent().getIntExtra("enterbiz", 0) == 100) {
			String path = getIntent().getStringExtra("path");
			file = new File(path);
			type = picbiz;
			preview.setVisibility(View.VISIBLE);
			rlvoiceview.setVisibility(View.GONE);
			imageView.setImageBitmap(Image.getBitmap());
		}
		headview.setImageBitmap(returnBitMapHead(GlobalVariables.userInfo.getHeadUrl()));
	}

	// 获取班级对应的科目信息
	protected void getCourse(String classId) {
		try {
			// The lookup runs off the main thread; its result arrives as handler message 10 or 30.
			// This catch covers only failures to create or start the thread.
			new Thread(new MyMsy(classId)).start();
		} catch (Exception e) {
			this.handler.sendEmptyMessage(20);
			e.printStackTrace();
		}
	}

	// 加载班级列表
	protected void classSelect() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.ww_dialog_layout_listview_radio);
		Window window = dialog.getWindow();
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_title);
		TextView tvClose = (TextView) window.findViewById(R.id.tv_close);
		ListView lvRoleList = (ListView) window.findViewById(R.id.lv_dialog);
		tvTitle.setText("选择班级");
		// currentPosition marks the row shown as checked when the dialog opens.
		final Myadapter myadapter = new Myadapter(classNames, this, currentPosition);
		lvRoleList.setAdapter(myadapter);
		tvClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		lvRoleList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView lv = (ListView) parent;
				// getItemAtPosition returns the String object held in classNames, so the ==
				// comparison below matches that same element.
				className = (String) lv.getItemAtPosition(position);
				classCd = classMap.get(className).toString();
				currentPosition = position;
				for (int i = 0; i <= classNames.length; i++) {
					if (classNames[i] == className) {
						classSpi.setText(className);
						getCourse(classCd);
						break;
					}
				}
				dialog.dismiss();
				// Myadapter.notifyDataSetChanged reads GlobalVariables.setPosition, so it is set
				// before the call on the next line.
				GlobalVariables.setPosition = position;
				myadapter.notifyDataSetChanged();
			}

		});
		dialog.show();

	}

	// 加载科目列表
	protected void courseSelect() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.ww_dialog_layout_listview_radio);
		Window window = dialog.getWindow();
		TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
		TextView tvClose = (TextView) window.findViewById(R.id.tv_close);
		ListView rolelist = (ListView) window.findViewById(R.id.lv_dialog);
		title.setText("选择科目");
		// currentCoursePosition marks the checked course row; courseNames is non-null here because
		// myOnClickListener checks it first.
		final Myadapter myadapter = new Myadapter(courseNames, this, currentCoursePosition);
		rolelist.setAdapter(myadapter);
		tvClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		rolelist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView lv = (ListView) parent;
				coursename = (String) lv.getItemAtPosition(position);
				currentCoursePosition = position;
				// The id comes from courseMap, which is keyed by the same names shown in this
				// list.
				courseId = courseMap.get(coursename).toString();
				for (int i = 0; i < V2HomeworkAddActivity.this.courseNames.length; i++) {
					// As with classes, the picked item is the same String object stored in
					// courseNames, so == finds it.
					if (coursename == V2HomeworkAddActivity.this.courseNames[i]) {
						if (coursename != null && !coursename.equals("")) {
							courseSpi.setText(coursename);
						}
						dialog.dismiss();
						break;
					}
				}
				myadapter.notifyDataSetChanged();
			}

		});
		dialog.show();
	}

	// 点击事件——返回
	private void back() {
		finish();
	}

	void showWarnToast() {
		// The toast view is built in code: a warning image above 14sp white text on a record
		// background, centred on screen.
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

	// 录音类
	private final class MyTouchListener implements OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下事件发生后，执行代码的区域
				if (RECODE_STATE != RECORD_ING) {
					try {
						// The state is set before the thread starts because the polling loop exits
						// at once unless it sees RECORD_ING.
						RECODE_STATE = RECORD_ING;
						showVoiceDialog();
						// The helper is made once and kept, since playback in forClick uses the
						// same instance.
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
				// 松开按钮事件发生后，执行代码的区域
				if (RECODE_STATE == RECORD_ING) {

					// Leaving RECORD_ING first makes the polling loop stop at its next check
					// before the recorder is stopped.
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						showRecordedVoice();// 返回录音文件

						// A recording shorter than MIX_TIME has already set file, the preview and
						// type 100 above. Here they are cleared again, the state returns to
						// RECORD_NO and a warning is shown.
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
							type = 0;
							file = null;
							preview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Log.i("msg", ">>>>" + e.toString());
						e.printStackTrace();
					}
				}
				break;
			}

			// Returning false does not consume the event, so other handlers on the button can
			// still see it.
			return false;
		}
	}

	/** Stops the recorder and shows its file as the voice attachment (type 100) with its length. */
	private void showRecordedVoice() throws Exception {
		file = audiohelper.stopAudio();
		preview.setVisibility(View.VISIBLE);
		rlphotoview.setVisibility(View.GONE);
		rlvoiceview.setVisibility(View.VISIBLE);
		btn_deletephoto.setVisibility(View.GONE);
		btn_deleteVoice.setVisibility(View.VISIBLE);
		timeTxt.setVisibility(View.VISIBLE);
		// Only the part before the decimal point is kept. For example, recodeTime 12.6 gives
		// "12.6", so splitTimeStr is "12" and the label reads 12".
		String timeStr = String.valueOf(recodeTime);
		splitTimeStr = timeStr.substring(0, timeStr.indexOf("."));
		timeTxt.setText(splitTimeStr + "\"");
		type = voicebiz;
		// The volume is reset so the next recording's first image starts from the lowest level.
		voiceValue = 0;
	}

	// 录音子线程
	private Runnable ImgThread = new Runnable() {
		public void run() {
			// Each recording counts its length from zero.
			recodeTime = 0.0f;
			// recordThread is volatile, and each press replaces it, so an older thread leaves the
			// loop once it is no longer the current one.
			while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) {
				// At the limit, message 0 is sent on each pass until the main thread moves the
				// state out of RECORD_ING.
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handler.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						// Checked again after the sleep because a new press may have replaced this
						// thread while it slept.
						if (Thread.currentThread() != recordThread) {
							break;
						}
						// Five ticks add up to about one second; with float sums the total may
						// differ slightly from an exact multiple of 0.2.
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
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

	private void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first closes any loading dialog, including the volume updates sent
			// each tick.
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case 0:
				// Message 0 is the time-limit stop. It runs the same steps as releasing the
				// button, but its short-recording check uses the literal 1.0.
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						showRecordedVoice();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (recodeTime < 1.0) {
						showWarnToast();
						RECODE_STATE = RECORD_NO;
					}

				}
				break;
			case 1:
				setDialogImage();
				break;
			case 10:
				// Course data has just been handed over by MyMsy; the first course becomes the
				// default selection and id.
				if (courseNames != null && !courseNames[0].equals("")) {
					coursename = courseNames[0];

					if (coursename != null) {
						courseSpi.setText(coursename);
					}

					courseId = courseMap.get(coursename).toString();
					currentCoursePosition = 0;
				}
				break;
			case 3:
				// Message 3 comes from the playback thread after the clip's duration has passed;
				// it resets the play icon and the flag.
				if (audiohelper != null) {
					audiohelper.stopAudioPlay();
				}
				preplay.setBackgroundResource(R.drawable.ww_chatto_voice_playing_f3);
				isAudioPlaying = false;
				break;
			case audiobiz:
				LoadDialogView.disLoadingDialog();
				showToast("作业发布成功。", Toast.LENGTH_LONG);
				// Any single successful post closes the screen.
				finish();
				break;
			case 30:
				LoadDialogView.disLoadingDialog();
				// No courses for this class: the selection is cleared, so submitting is refused
				// and the course dialog shows its warning.
				courseNames = null;
				coursename = "";
				courseId = "";
				courseSpi.setText("");
				showToast("班级信息提取失败！", Toast.LENGTH_LONG);
				break;
			case 50:
				LoadDialogView.disLoadingDialog();
				showToast("作业发布失败,请重新发布。", Toast.LENGTH_LONG);
				break;
			}
		}
	};

	private void setDialogImage() {
		// Amplitude is mapped to one of 14 images; for example 250 shows image 02 and 9000 shows
		// image 08. A value exactly on a bound such as 200 or 400 matches no branch, so the image
		// stays as it was.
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

	private void showVoiceDialog() {
		// A new dialog is made for each recording and stored in the field that the release handler
		// and message 0 dismiss; dialog_img is what setDialogImage updates.
		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.ww_my_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	/** 保存数据,biz==100录音,biz==200拍照,biz==300文本 */
	public void save(int biz) {
		try {
			// Fields shared by all three kinds are set here. Since the map is filled before the
			// thread starts, changing content after this call does not alter this request.
			HashMap<String, String> req = new HashMap<String, String>();
			req.put("userId", GlobalVariables.YXT_USER_ID);
			req.put("subject", "");
			req.put("classID", classCd);
			req.put("isSMS", "1");
			req.put("isMicroblog", "0");
			req.put("smsType", "1");
			req.put("sendTime", "");
			req.put("courseID", courseId);
			req.put("content", content);
			req.put("areaCode", GlobalVariables.PROVINCE_CODE);
			req.put("userRole", GlobalVariables.USER_ROLE == null ? "" : GlobalVariables.USER_ROLE);
			req.put("ModuleId", "10104");
			req.put("AppId", GlobalVariables.APP_ID);
			req.put("OptId", "10104105");
			LoadDialogView.createLoadingDialog(this, "正在保存信息，请稍候...");
			// fileType is 1 for a photo, 2 for voice and 0 for text; any other biz shows the
			// loading dialog but starts no post.
			if (biz == picbiz) {
				req.put("fileType", "1");
				new Thread(new MyAudioAsy(req, biz)).start();
			} else if (biz == voicebiz) {
				// voiceDuration comes from the whole-second string made in showRecordedVoice.
				req.put("voiceDuration", splitTimeStr);
				req.put("fileType", "2");
				new Thread(new MyAudioAsy(req, biz)).start();
			} else if (biz == textbiz) {
				req.put("fileType", "0");
				new Thread(new MyAudioAsy(req, biz)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final class MyAudioAsy implements Runnable {
		private HashMap<String, String> req;
		private int biz = 0;

		public MyAudioAsy(HashMap<String, String> req, int biz) {
			this.req = req;
			this.biz = biz;
		}

		/**
		 * Runs on a worker thread and reports only through the handler: audiobiz on success, 50 on
		 * failure or on any exception.
		 */
		public void run() {
			MyLog.i("msg", req.toString());
			boolean result = false;
			try {
				if (biz == voicebiz) { // 录音
					// The upload name is the current time in milliseconds plus ".3gp"; the file
					// content is the recorder's output.
					FormFile files = new FormFile(System.currentTimeMillis() + ".3gp", file, "video", "audio/mpeg");
					result = SocketHttpRequester.post(CommonURL.homeworkaudiosendpath, req, files);
				} else if (biz == picbiz) { //照相
					FormFile files = new FormFile(System.currentTimeMillis() + ".jpg", file, "", "");
					result = SocketHttpRequester.post(CommonURL.homeworkaudiosendpath, req, files);
				} else if (biz == textbiz) { // 文本
					// A text post succeeds only when the reply body is exactly "0"; the bytes are
					// decoded with the platform default charset.
					byte[] res = SocketHttpRequester.post(CommonURL.homeworkaudiosendpath, req, "utf-8");
					String response = new String(res);
					if (response.equals("0")) {
						result = true;
					}
				}
				if (result) {
					handler.sendMessage(handler.obtainMessage(audiobiz));
				} else {
					handler.sendMessage(handler.obtainMessage(50));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(50));
				e.printStackTrace();
			}
		}

	}

	public void back(View view) {
		finish();
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is closed before the chosen action starts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				try {
					// The camera writes the picture to filePath, and the result comes back with
					// request code 0.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					filePath = FileHelper.getFileName();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					MyLog.i("照相异常=" + e.toString());
					e.printStackTrace();
					showToast("请检查你是否安装相机！", Toast.LENGTH_LONG);
				}
				break;
			case R.id.btn_pick_photo:
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// A gallery pick comes back with request code 100.
				startActivityForResult(intent, 100);
				break;
			default:
				break;
			}
		}

	};

	public void forClick(View view) {
		if (view.getId() == R.id.ibtn_takepic) {
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.ibtn_takepic), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (view.getId() == R.id.itn_recordvoice) {
			// 录音由按钮的触摸事件处理
		} else if (view.getId() == R.id.rlvoiceview || view.getId() == R.id.rlvoiceview2) {
			// The flag blocks a second playback start until message 3 clears it.
			if (!isAudioPlaying) {
				preplay.setBackgroundResource(R.drawable.ww_v2rightvoiceplay);
				final AnimationDrawable drawable = (AnimationDrawable) preplay.getBackground();
				drawable.start();
				audiohelper.playAudioOut(file);
				final MediaPlayer mp = audiohelper.getMediaPlayer();
				new Thread(new Runnable() {
					public void run() {
						try {

							// Sleeps for the clip length in milliseconds, then stops the animation
							// and posts message 3 to the main thread.
							Thread.sleep(mp.getDuration());
							drawable.stop();
							handler.sendMessage(handler.obtainMessage(3));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				isAudioPlaying = true;
			}
		} else if (view.getId() == R.id.btn_addOK) {
			if (!NetWorkUtil.isNetworkConnected(this)) {
				showToast("亲~您的网络未连接！", Toast.LENGTH_LONG);
				return;
			} else {
				// The loading dialog is shown before validation, so each early return below closes
				// it again.
				LoadDialogView.createLoadingDialog(this, "通知正在保存中……");
				String hw = hwContent.getText().toString();
				String strclass = classSpi.getText().toString();
				String strcourse = courseSpi.getText().toString();

				// An empty course field means no course could be loaded for this class.
				if (strclass.equals("") || strcourse.equals("")) {
					LoadDialogView.disLoadingDialog();
					showToast("亲，此班级暂无课程，请联系管理员关联课程~", Toast.LENGTH_LONG);
					return;
				}
				// Submitting needs text, an attachment, or both.
				if (hw.equals("") && type==0) {
					LoadDialogView.disLoadingDialog();
					showToast("请您填写作业内容！", Toast.LENGTH_LONG);
					return;
				} else {

					// Text and attachment are sent as separate posts. Because save copies content
					// into its request at once, setting it to "" for the attachment does not
					// change the text post.
					if (!hw.equals("")) {
						content = hw;
						save(textbiz);
					}
					if (type != 0) {
						if (type == picbiz) {
							content = "";
							save(picbiz); // 拍照
						} else if (type == voicebiz) {
							content = "";
							save(voicebiz); // 录音

						}
					}
				}
			}
		} else if(view.getId() == R.id.btn_deletephoto){
			// Removing the photo clears file and type, so submit sends text only.
			preview.setVisibility(View.GONE);
			file=null;
			type = 0;
		}else if(view.getId() == R.id.btn_deletevoice){
			preview.setVisibility(View.GONE);
			file=null;
			type = 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the picked image's file path is read from the media store's DATA column.
		if (requestCode == 100) { // 相册
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					String[] projection = { Images.Media.DATA };
					Cursor cursor = managedQuery(uri, projection, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						// The suffix check ignores case: "a.jpg" and "a.JPG" both pass.
						String lowerPath = path.toLowerCase();
						if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png") || lowerPath.endsWith("gif") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("bmp")) {
							File file=new File(path);
							FileInputStream fis = new FileInputStream(file);
							// available() is used as the file size.
							long length = fis.available();
							fis.close();
							// The limit is 1024*1024+2 = 1048578 bytes; a larger file is refused
							// and the attachment stays unchanged.
							if(length>1024*1024+2){
								Toast.makeText(V2HomeworkAddActivity.this, "亲~上传的图片文件大小不能超过1M，请您重新选择！", Toast.LENGTH_LONG).show();
							}else{
								BitmapFactory.Options bounds = new BitmapFactory.Options();
								bounds.inJustDecodeBounds = true;
								InputStream in = cr.openInputStream(uri);
								BitmapFactory.decodeStream(in, null, bounds);
								in.close();
								// The picked image is re-encoded into a new timestamp-named JPEG
								// in the image directory, at quality 100. That copy, not the
								// original, becomes the attachment.
								File jpegFile = new File(FileHelper.getImageDir(), System.currentTimeMillis() + ".jpg");
								jpegFile.createNewFile();
								FileOutputStream fileOut = new FileOutputStream(jpegFile);
								Bitmap bitmap;
								try {
									bitmap =ImageHelper.getMyCropImage2(this, path);
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
									fileOut.flush();
								} finally {
									fileOut.close();
								}
								type = picbiz;
								file = jpegFile;
								preview.setVisibility(View.VISIBLE);
								rlphotoview.setVisibility(View.VISIBLE);
								rlvoiceview.setVisibility(View.GONE);
								imageView.setImageBitmap(bitmap);
								btn_deleteVoice.setVisibility(View.GONE);
								btn_deletephoto.setVisibility(View.VISIBLE);
							}

						}else{

							Toast.makeText(V2HomeworkAddActivity.this, "上传格式不正确！", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("图片获取失败，请重新选择！", Toast.LENGTH_LONG);
				}

			}
		} else if (resultCode == RESULT_OK) {
			FileOutputStream out = null;
			try {
				String sdStatus = Environment.getExternalStorageState();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					showToast("SD卡不可用，请检查！", Toast.LENGTH_LONG);
					return;
				}
				File photoFile = new File(filePath);
				// The scaled bitmap is only for the preview; the file sent is the full photo at
				// filePath.
				Bitmap bitmap = ImageHelper.getMyCropImage(filePath, 100,
						120);
				file = photoFile;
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
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	// 获得头像
	public Bitmap returnBitMapHead(String url) {
		try {
			// The avatar is decoded from a local path that ImageHelper.getPath derives from the
			// URL and the head image directory.
			String path = ImageHelper.getPath(url, FileHelper.getImageHeadDir());
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.outWidth = 100;// 输出宽度
			opt.outHeight = 100;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
			if (bitmap != null) {
				// On a successful decode the bitmap is returned with rounded corners of radius 20.
				// Otherwise the default avatar is set as the background and null is returned.
				return toRoundCorner(bitmap, 20);
			}
			headview.setBackgroundResource(R.drawable.ww_avatar_default);
		} catch (Exception e) {
			headview.setBackgroundResource(R.drawable.ww_avatar_default);
		}
		return null;
	}

	/**
	 * One radio-button list adapter serves both the class and the course dialogs; a row is checked
	 * when its position equals currentPosition.
	 */
	public class Myadapter extends BaseAdapter {
		private String[] strs;
		private LayoutInflater flater;
		private Context context;
		private int currentPosition;

		public Myadapter(String[] strs, Context context, int currentPosition) {
			this.strs = strs;
			this.context = context;
			this.currentPosition = currentPosition;
			flater = LayoutInflater.from(this.context);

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
			// The checked row is taken from GlobalVariables.setPosition, which the class dialog
			// sets before calling this.
			currentPosition = GlobalVariables.setPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// Rows are recycled through the ViewHolder kept in the view's tag.
			if (convertView == null) {
				convertView = flater.inflate(R.layout.ww_item_listview_radiobutton, null);
				holder = new ViewHolder();
				RadioButton radio = (RadioButton) convertView.findViewById(R.id.rb_item);
				holder.background = (LinearLayout) convertView.findViewById(R.id.lv_dialog);
				holder.rdBtn = radio;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String name = strs[position];
			holder.rdBtn.setText(name);

			// Both branches set the check, since a recycled row keeps the state of the row it last
			// showed.
			if (position == currentPosition) {
				holder.rdBtn.setChecked(true);
			} else {
				holder.rdBtn.setChecked(false);

			}

			return convertView;
		}
	}

	// 内部类实现监听接口
	private final class myOnClickListener implements OnClickListener {
		public void onClick(View v) {
			if (v.getId() == R.id.sp_classSpi) {
				classSelect();
			}
			if (v.getId() == R.id.sp_course) {
				// courseNames is null until a course list arrives, and again after message 30.
				if (courseNames == null) {
					Toast.makeText(V2HomeworkAddActivity.this, "亲，您在此班级没有关联课程，请联系管理员~", Toast.LENGTH_LONG).show();
				} else {
					courseSelect();
				}
			}
		}
	}

	static class ViewHolder {
		LinearLayout background;
		RadioButton rdBtn;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page tracking: start and resume here, matched by end and pause in
		// onPause.
		MobclickAgent.onPageStart("V2HomeworkAddActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("V2HomeworkAddActivity");
		MobclickAgent.onPause(this);
	}

	private final class MyMsy implements Runnable {
		private String classId;

		public MyMsy(String classId) {
			this.classId = classId;
			System.out.println("classId===============" + classId);
		}

		/**
		 * Runs on a worker thread; the network call happens here and the outcome goes to the main
		 * thread through the handler.
		 */
		public void run() {
			System.out.println("==========run() ===============");

			HomeworkClient client = new HomeworkClient();
			resInfo = client.getHomeworkCourse(classId);

			Map<String, Object> mMap = resInfo.getResMap();

			if (mMap != null) {
				String courseText = (String) mMap.get("10100104200");
				if (courseText == null || courseText.equals("")) {
					handler.sendEmptyMessage(30);
					return;
				} else {
					// The text is split into "id:name" pairs by ';' and ':'. For example
					// "7:Math;9:Art" gives names ["Math","Art"] and ids {Math=7, Art=9}.
					String[] courses = courseText.split(";");
					// The course data is built here off the main thread and handed over on the
					// main thread; message 10 then applies the first course as the default.
					final String[] names = new String[courses.length];
					final Map<String, String> ids = new HashMap<String, String>();
					for (int j = 0; j < courses.length; j++) {
						String[] course = courses[j].split(":");
						names[j] = course[1];
						ids.put(course[1], course[0]);
					}
					// The handoff is queued before message 10 on the same handler, so the fields
					// are set before message 10 reads them.
					handler.post(new Runnable() {
						public void run() {
							courseNames = names;
							courseMap.putAll(ids);
						}
					});
					handler.sendEmptyMessage(10);
				}
			} else {
				handler.sendEmptyMessage(30);
				return;
			}
		}
	}

}
