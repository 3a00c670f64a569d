/*
 * Shows one stream of school messages, picked by the type extra, and lets the user compose text,
 * voice or picture items for it. Page loads and sends run on background threads that report
 * through handler or handlersend, which close the loading dialog, toast the result and reload the
 * first page after a successful send. Composing state sits in shared fields: typetag, file and
 * content describe the item, and receiverId and receiver_class its targets; each producer sets
 * them before calling publishSms. publishSms validates, then initsavefunction routes by type to
 * the request builders, each of which starts an upload runnable.
 */
package com.bribetor.emp.activity.schoolNoitceIm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contact.ContactSelActivity;
import com.bribetor.emp.activity.schoolsms.AudioHelper;
import com.bribetor.emp.activity.schoolsms.LeaveMsgAdapter;
import com.bribetor.emp.activity.schoolsms.SchoolsmsAdapter;
import com.bribetor.emp.activity.schoolsms.V2PictureViewActivity;
import com.bribetor.emp.activity.schoolsms.V2SchoolSMSClient;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.Notice;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.net.SmsMessageClient;
import com.bribetor.emp.net.SocketHttpRequester;
import com.bribetor.emp.util.FileDownloader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileOpenHelper;
import com.bribetor.emp.util.FormFile;
import com.bribetor.emp.util.GridViewCommonAdapter;
import com.bribetor.emp.util.ImageHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.SoftInputUtil;
import com.bribetor.emp.util.UmengStatics;
import com.bribetor.emp.util.ViewUtil;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.view.PullDownView;
import com.bribetor.emp.view.SoftKeyBoardSensitiveLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pull-down on the list calls onRefresh, which loads the next older page; onMore is left empty
 * because automatic fetching at the list end is switched off in onCreate.
 */
public class SchoolNoticeImActivity extends BaseActivity implements
		PullDownView.OnPullDownListener {

	private ListView msgList; // 消息列表
	/**
	 * Replaced wholesale by a first-page load and prepended to by older pages; the adapters are
	 * built around this list, so a new adapter is made whenever the reference changes.
	 */
	private ArrayList<Notice> data; // 消息数据
	private SmsMessageClient clientschoolsms; // 校园短信接口类
	private SchoolsmsAdapter adapter; // 消息适配器
	private LeaveMsgAdapter leaveMsgAdapter;// 留言的适配器
	private PullDownView mPullDownView;
	private LinearLayout im_linearLayout;

	/**
	 * Rows requested per page; handler's first-page case also uses it to pick stacking, treating
	 * six or more rows (pageSize - 2) as a full screen.
	 */
	private int pageSize = 8;
	/**
	 * One-based page number: MyAsy's first job resets it to 1 and onRefresh increments it before
	 * fetching, so the n-th pull asks for page n + 1.
	 */
	private int pageIndex = 1;
	/**
	 * Overwritten in onCreate from the intent; values "1" to "5" select homework, notices, leave
	 * messages, school SMS and epidemic notices, and many branches below compare against these
	 * strings.
	 */
	private String type = "3";
	private String splitTimeStr;
	private int typetag = 0; // 表示类型；100是语音，200是图片，300是文本
	private String filePath; // 拍照图片的保存路径
	private String content;
	/**
	 * Cleared just before a guarded page load starts and set back to true by handler on any
	 * message, or by MyAsy when a load throws, so a pull or search during a load is ignored.
	 */
	private boolean isrequest = true;// 访问信息标志位
	/**
	 * False while a voice clip plays; forClick ignores further play taps until handler's
	 * playback-end cases 3 and 4, a failure or an interrupt set it back.
	 */
	private boolean voicebiz = true;// 语音播放标识
	private V2SchoolSMSClient client;
	private static final int audiobiztag = 200;
	/**
	 * These codes double as MyAsy job selectors and as Message.what values in handler, so they
	 * must stay distinct from the other codes handler switches on (3, 4, 50, 200, 2000, 3000 and
	 * -2000).
	 */
	private static final int first = 10;
	private static final int second = 20;
	private static final int zuoyeopen = 30;
	private static final int exceptiontag = 60;

	/**
	 * Attachment for the next send: the re-encoded gallery image, the camera photo or the recorded
	 * voice file; the upload runnables read it on their worker threads, so it must be set before
	 * publishSms starts them.
	 */
	private File file;

	/**
	 * Contact-picker mode passed to ContactSelActivity under "contact_selected"; the leave-message
	 * type chosen in forClick sets it to 1, 2 or 3, while school SMS passes 1 instead.
	 */
	private int conTachType;
	/**
	 * Comma-separated IDs returned by the contact picker, such as "a,b,"; the empty string means
	 * nobody is chosen, which popWarnWindow rejects for types "3" and "4".
	 */
	private String receiverId = "";
	private String choicedClassCode = "";
	/**
	 * Class name to class ID, filled from the user's classes in onCreate.
	 */
	private Map<String, String> personMap = new HashMap<String, String>();
	private List<Map<String, Object>> contactList; // 接收联系人
	Button btnShowAdd, function_show_add, btnSend, btnVoiceToggle,
			btnKeyboardToggle, btnSendVoice;
	EditText etInput;
	RelativeLayout llAdd, function_add;

	Context context;
	/**
	 * Checked state keyed by row index, shared by whichever of the class dialog or the
	 * leave-message-type dialog creates it first; the dialog adapters read it to draw their check
	 * marks.
	 */
	HashMap<Integer, Boolean> isSelected;
	private GridViewCommonAdapter saMenuItem1;
	private GridViewCommonAdapter saMenuItem2;

	// 第一组功能表格（相册、拍照）
	private GridView gridcommon; // 选项表
	private ArrayList<HashMap<String, Object>> itemListNumber1; // 选项数据
	private String[] logoCommonNames1; // 图片标题
	private Integer[] logoCommonImageView1; // 图片ID

	// 第二组功能表格（选择班级、接收人等）
	private GridView functiongridcommon; // 选项表
	private ArrayList<HashMap<String, Object>> itemListNumber2; // 选项数据
	private String[] logoCommonNames2; // 图片标题
	private Integer[] logoCommonImageView2; // 图片ID

	/**
	 * These values double as request codes, typetag values and Message.what codes: voicebiztag is
	 * also the gallery request code, and picbiztag (200) is the success code both handlers switch
	 * on.
	 */
	private final static int voicebiztag = 100;
	private final static int textbiztag = 300;
	private final static int picbiztag = 200;

	// 录音状态
	private static int MAX_TIME = 240; // 最长录制时间，单位秒，0为无时间限制
	private static int MIX_TIME = 1; // 最短录制时间，单位秒
	private static int RECORD_NO = 0; // 不在录音
	private static int RECORD_ING = 1; // 正在录音
	private static int RECODE_ED = 2; // 完成录音
	private static int RECODE_STATE = 0; // 录音的状态
	private static double voiceValue = 0.0; // 录音的音量值
	/**
	 * Advanced by 0.2 on each 200 ms tick of ImgThread; its whole-second part becomes splitTimeStr
	 * when recording stops.
	 */
	private static float recodeTime = 0.0f; // 录音的时间
	private AudioHelper audiohelper;

	private Dialog dialogsms;
	/**
	 * Parallel arrays indexed by position in the user's class list: className[i], classCode[i] and
	 * classChecked[i] describe the same class, and getClassCodeByClass relies on that pairing.
	 */
	private String[] className;// 班级
	private String[] classCode;
	private boolean[] classChecked;
	private ChoiceClassadapter choiceClassadapter;
	private CheckBox allChoiceBox;
	private CheckBox allChoiceBoxMsg;
	private Myclassadapter myclassadapter;
	private String[] mymsgNAMES;// 留言类型显示的名称
	/**
	 * Comma-joined names of the target classes, seeded with the current class in onCreate and
	 * replaced when the class dialog is confirmed; publishSms maps it back to class codes.
	 */
	private String receiver_class;// 接收班级的名称
	/**
	 * Sent as messageType; null until a type is chosen, except for teachers, for whom
	 * initgridviewfunctiondata presets "0".
	 */
	private String msgTypeId;
	private Map<String, Object> mMap;
	/**
	 * False while the finger sits over the cancel area during a voice press, so releasing there
	 * stops recording without sending.
	 */
	private Boolean flagevent = true;
	/**
	 * Names ticked in the open selection dialog; the confirmed selection is copied into txtTV so
	 * that Cancel can restore it.
	 */
	private ArrayList<String> arr = null;
	private String txtTV = "";
	private LinearLayout rcChat_popup;
	SoftKeyBoardSensitiveLinearLayout skbsLlContainer;
	private ImageView dialog_img;
	private RelativeLayout del_re;
	private ImageView imageView2; // 遮罩

	/**
	 * Volatile so the ImgThread loop sees a replacement at once; a loop whose thread is no longer
	 * recordThread exits.
	 */
	private volatile Thread recordThread;
	private AudioHelper vh;
	private Button voice_chat_img;

	/**
	 * Timer thread of the clip now playing; onDestroy interrupts it, and its catch block then
	 * re-enables playback.
	 */
	private Thread thread;
	// 发送前的校验是否通过
	private Boolean choicesmsflag = true;
	Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_activity_school_notice_im);
		context = this;
		type = getIntent().getStringExtra("type");
		// The app center hands its entry's code over as appCode; the codes of these entries are the types.
		if (type == null) {
			type = getIntent().getStringExtra("appCode");
		}
		mPullDownView = (PullDownView) findViewById(R.id.lv_chat);
		im_linearLayout = (LinearLayout) findViewById(R.id.im_linearlayout);
		mPullDownView.setOnPullDownListener(this);
		msgList = mPullDownView.getListView();
		msgList.setBackgroundResource(R.drawable.ww_timer_list_selector);
		msgList.setDividerHeight(0);
		data = new ArrayList<Notice>();
		// Leave messages use LeaveMsgAdapter and every other type SchoolsmsAdapter; handler
		// repeats the same choice when a first page arrives, and the adapter is also published
		// through GlobalVariables.
		if ("3".equals(type)) {
			leaveMsgAdapter = new LeaveMsgAdapter(SchoolNoticeImActivity.this,
					data);
			GlobalVariables.adapter = leaveMsgAdapter;
			msgList.setAdapter(leaveMsgAdapter);

		} else {
			adapter = new SchoolsmsAdapter(this, data, type);
			GlobalVariables.adapter = adapter;
			msgList.setAdapter(adapter);

		}

		// Auto-fetch at the list end is off and the footer hidden, so older pages come only from
		// the pull-down header, which is hidden and then shown again.
		mPullDownView.enableAutoFetchMore(false, 1);
		mPullDownView.setHideFooter();
		mPullDownView.setHideHeader();
		mPullDownView.setShowHeader();
		// Normal transcript mode scrolls to new rows only when the list is already at its bottom.
		msgList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		// Closed by handler when the first page arrives, or by MyAsy when the load throws.
		LoadDialogView.createLoadingDialog(this, "亲~正在加载中，请稍候...");// 加载提示信息
		client = new V2SchoolSMSClient();
		V2SchoolSMSClient.count = 0;
		// Builds the class arrays in one pass; the class whose ID equals
		// GlobalVariables.CLASS_CODE starts checked and becomes receiver_class, and when none
		// matches, receiver_class stays null, which later stops a teacher's send at the
		// choose-class prompt.
		List<ClassInfo> classInfo = GlobalVariables.userInfo.getClasses();// 全局响应里获得用户所对应的班级
		className = new String[classInfo.size()];
		classCode = new String[classInfo.size()];
		classChecked = new boolean[classInfo.size()];
		int i = 0;
		for (ClassInfo classInfoObject : classInfo) { // 给班级名称和班级编号赋值
			className[i] = classInfoObject.getClassName();
			classCode[i] = classInfoObject.getClassId();
			if (GlobalVariables.CLASS_CODE.equals(classCode[i])) {
				classChecked[i] = true;
				receiver_class = className[i];
			} else {
				classChecked[i] = false;
			}
			personMap.put(classInfoObject.getClassName(),
					classInfoObject.getClassId());
			i++;
		}
		// Each type sets its title and GlobalVariables.infoType; homework, notices and school SMS
		// call changebootomview, leave messages build the type dialog that the function grid shows
		// later, and epidemic notices hide the compose bar outright.
		if (type.equals("1")) {// 家庭作业
			UmengStatics.getInstance().setUmengStaticParmas(
					SchoolNoticeImActivity.this, "家庭作业", "home_work");
			setMyTitle("家庭作业");
			GlobalVariables.infoType = "1";
			changebootomview();
		} else if (type.equals("2")) {// 通知公告
			UmengStatics.getInstance().setUmengStaticParmas(
					SchoolNoticeImActivity.this, "通知公告", "school_notice");
			String noticetype = getIntent().getStringExtra("noticeType");
			// A missing noticeType or "1" gives the notices title with infoType "2", "2" gives the
			// kindergarten-notice title with infoType "5", and any other value leaves both unset.
			if (noticetype == null || noticetype.equals("1")) {// 通知公告 unless the grid asks for 幼园通知
				GlobalVariables.infoType = "2";
				setMyTitle("通知公告");
			} else if (noticetype.equals("2")) {
				GlobalVariables.infoType = "5";
				setMyTitle("幼园通知");
			}
			changebootomview();
		} else if (type.equals("3")) {// 留言
			UmengStatics.getInstance().setUmengStaticParmas(
					SchoolNoticeImActivity.this, "留言", "leave_message");
			setMyTitle("留言");
			GlobalVariables.infoType = "3";
			// dialogsms is created here, before the function grid exists, because that grid's
			// message-type item shows it.
			choiceMessage();

		} else if (type.equals("4")) {// 校园短信
			UmengStatics.getInstance().setUmengStaticParmas(
					SchoolNoticeImActivity.this, "校园短信", "school_sms");
			setMyTitle("校园短信");
			GlobalVariables.infoType = "4";
			clientschoolsms = new SmsMessageClient();
			changebootomview();
		} else if (type.equals("5")) {// 疫情通知
			setMyTitle("疫情通知");
			im_linearLayout.setVisibility(android.view.View.GONE);
		}

		msgList.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}

		});

		// isrequest is still true at this point; the guard keeps this start in line with the other
		// load paths.
		if (isrequest) {
			isrequest = false;
			new Thread(new MyAsy(first)).start();// 访问消息线程
		}
		// The load reply is posted to handler on the main thread, so it is handled only after
		// these views are set up and onCreate returns.
		initView();
		initBottomBar();
		initgridviewadddata();
		initgridviewfunctiondata();

	}

	/**
	 * Parents only read homework, notices and school SMS, so the compose bar is hidden for them
	 * and shown for every other role.
	 */
	private void changebootomview() {
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			im_linearLayout.setVisibility(android.view.View.GONE);
		} else {
			im_linearLayout.setVisibility(android.view.View.VISIBLE);
		}
	}

	/**
	 * Fills the attachment grid with the gallery and camera items; GridViewCommonAdapter receives
	 * row maps with the itemImage, itemText and itemNumber keys.
	 */
	private void initgridviewadddata() {
		gridcommon = (GridView) findViewById(R.id.gridcommon);
		gridcommon.setSelector(new ColorDrawable(Color.TRANSPARENT));
		logoCommonNames1 = new String[] { "相册", "拍照" };
		logoCommonImageView1 = new Integer[] { R.drawable.im_gallery_bg,
				R.drawable.im_camera_bg };
		itemListNumber1 = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < logoCommonNames1.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				map.put("itemImage", logoCommonImageView1[i]);
				map.put("itemText", logoCommonNames1[i]);
				map.put("itemNumber", "");
				itemListNumber1.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		saMenuItem1 = new GridViewCommonAdapter(itemListNumber1,
				SchoolNoticeImActivity.this);
		gridcommon.setAdapter(saMenuItem1);
		gridcommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery picks return with request code voicebiztag, which onActivityResult tests
				// first; the camera uses request code 0 and lands in its final RESULT_OK branch.
				if (position == 0) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, voicebiztag);

				} else if (position == 1) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the photo to this new path, which filePath keeps until the
					// result arrives.
					filePath = FileHelper.getFileName();
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(filePath)));
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	/**
	 * Items depend on type and role: class choice for homework, notices and epidemic notices,
	 * receiver choice for leave messages and school SMS, plus the message-type item for parents
	 * leaving messages.
	 */
	private void initgridviewfunctiondata() {
		functiongridcommon = (GridView) findViewById(R.id.functiongridcommon);
		functiongridcommon.setSelector(new ColorDrawable(Color.TRANSPARENT));
		if ("1".equals(type)) {
			logoCommonNames2 = new String[] { "选择班级" };
			logoCommonImageView2 = new Integer[] { R.drawable.im_choice_class };
		} else if ("2".equals(type)) {
			logoCommonNames2 = new String[] { "选择班级" };
			logoCommonImageView2 = new Integer[] { R.drawable.im_choice_class };
		} else if ("3".equals(type)) {
			if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
				logoCommonNames2 = new String[] { "留言类型", "接收人" };
				logoCommonImageView2 = new Integer[] { R.drawable.im_gallery_bg,
						R.drawable.im_choice_persion };
			} else {
				// Teachers get no type item, so their leave messages are fixed here as type "0"
				// with contact mode 2.
				logoCommonNames2 = new String[] { "接收人" };
				logoCommonImageView2 = new Integer[] { R.drawable.im_choice_persion };
				msgTypeId = "0";// 教师留言
				conTachType = 2;

			}
		} else if ("4".equals(type)) {
			logoCommonNames2 = new String[] { "接收人" };
			logoCommonImageView2 = new Integer[] { R.drawable.im_choice_persion };
		} else if ("5".equals(type)) {// 疫情通知
			logoCommonNames2 = new String[] { "选择班级" };
			logoCommonImageView2 = new Integer[] { R.drawable.im_choice_class };
		}
		itemListNumber2 = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < logoCommonNames2.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				map.put("itemImage", logoCommonImageView2[i]);
				map.put("itemText", logoCommonNames2[i]);
				map.put("itemNumber", "");
				itemListNumber2.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		saMenuItem2 = new GridViewCommonAdapter(itemListNumber2,
				SchoolNoticeImActivity.this);
		functiongridcommon.setAdapter(saMenuItem2);
		functiongridcommon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clicks are dispatched on the item label, so these strings must match the ones
				// put into logoCommonNames2 above.
				if (logoCommonNames2[position].equals("选择班级")) {
					choiceClass();
				} else if (logoCommonNames2[position].equals("留言类型")) {// 留言
					dialogsms.show();
				} else if (logoCommonNames2[position].equals("接收人")) {
					// Both receiver pickers return with request code 1; leave messages pass the
					// mode set by the chosen message type, school SMS always mode 1, and both pass
					// the current receiverId.
					if ("3".equals(type)) {
						Intent intent = new Intent(
								SchoolNoticeImActivity.this,
								ContactSelActivity.class);
						intent.putExtra("contact_selected", conTachType);
						intent.putExtra("receiverId", receiverId);
						startActivityForResult(intent, 1);
					} else if ("4".equals(type)) {
						Intent intent = new Intent(
								SchoolNoticeImActivity.this,
								ContactSelActivity.class);
						intent.putExtra("contact_selected", 1);
						intent.putExtra("receiverId", receiverId);
						startActivityForResult(intent, 1);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any recording or playback still running and interrupts the playback timer before
		// dropping the list, adapters and client.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECORD_NO;
			try {
				audiohelper.stopAudio();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (vh != null) {
			try {
				vh.stopAudioPlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (thread != null) {
			thread.interrupt();
		}
		data = null;
		adapter = null;
		leaveMsgAdapter = null;
		client = null;
		thread = null;
	}

	/**
	 *
	 * 描述 listview点击空白处隐藏键盘
	 *
	 * @param event
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Acts only on ACTION_DOWN and always passes the event on: a touch outside the focused
		// input hides the keyboard unless it lands on the send button, and a touch on the list
		// also folds both panels.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null) {
				if (!ViewUtil.isClickView(btnSend, event)
						&& SoftInputUtil.isShouldHideInput(v, event, context)) {
					// 隐藏键盘
					SoftInputUtil.hideSoftInput(context, etInput);
				}

				// 点击消息列表时隐藏更多功能面板
				if (ViewUtil.isClickView(msgList, event)) {
					if (isLlAddVisible()) {
						hideLlAdd();
					}
					if (isfunction_addVisible()) {
						hidefunction_add();
					}
				}

			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the attachment panel and only otherwise finishes; the function panel
		// is not checked here, and the loading dialog is cancelled either way.
		if (isLlAddVisible()) {
			hideLlAdd();
		} else {
			finish();
			super.onBackPressed();
		}
		LoadDialogView.disLoadingDialogCancel();
	}

	private void initView() {
		// 软键盘是否隐藏监听
		skbsLlContainer = (SoftKeyBoardSensitiveLinearLayout) this
				.findViewById(R.id.skbs_ll_container);
		rcChat_popup = (LinearLayout) this.findViewById(R.id.rcChat_popup);
		dialog_img = (ImageView) this.findViewById(R.id.dialog_img);
		imageView2 = (ImageView) this.findViewById(R.id.imageView2);
		del_re = (RelativeLayout) this.findViewById(R.id.del_re1);
		// When the keyboard appears, both panels are hidden so they do not show together with it.
		skbsLlContainer
				.setOnSoftKeyboardListener(new SoftKeyBoardSensitiveLinearLayout.OnSoftKeyboardStateChangeListener() {
					@Override
					public void onShown() {
						if (SchoolNoticeImActivity.this.isLlAddVisible()) {
							SchoolNoticeImActivity.this.hideLlAdd();
						}
						if (SchoolNoticeImActivity.this.isfunction_addVisible()) {
							SchoolNoticeImActivity.this.hidefunction_add();
						}
					}

					@Override
					public void onHidden() {
					}
				});

	}

	private void initBottomBar() {
		btnShowAdd = (Button) findViewById(R.id.btn_show_add);
		function_show_add = (Button) findViewById(R.id.function_show_add);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnVoiceToggle = (Button) findViewById(R.id.btn_voice_toggle);
		btnKeyboardToggle = (Button) findViewById(R.id.btn_keyboard_toggle);
		btnSendVoice = (Button) findViewById(R.id.btn_send_voice);
		etInput = (EditText) findViewById(R.id.et_input);
		llAdd = (RelativeLayout) findViewById(R.id.ll_add);
		function_add = (RelativeLayout) findViewById(R.id.function_add);
		// School SMS is text only, so its attachment and voice buttons are removed and the send
		// button stays visible.
		if (type.equals("4")) {
			btnShowAdd.setVisibility(android.view.View.GONE);
			btnVoiceToggle.setVisibility(android.view.View.GONE);
			btnSend.setVisibility(android.view.View.VISIBLE);
		}
		btnVoiceToggle.setOnClickListener(new OnBottomBarClickListener());
		btnKeyboardToggle.setOnClickListener(new OnBottomBarClickListener());
		btnSend.setOnClickListener(new OnBottomBarClickListener());
		// Hold-to-talk uses a touch listener, since recording starts on press and ends on release.
		btnSendVoice.setOnTouchListener(new MyTouchListener());
		btnShowAdd.setOnClickListener(new OnBottomBarClickListener());
		function_show_add.setOnClickListener(new OnBottomBarClickListener());
		etInput.addTextChangedListener(new etInputTextWatch());

	}

	/**
	 * 发消息按钮切换
	 */
	private void toggleSendType(int type) {
		// Mode 0 swaps the input for the hold-to-talk button; modes 1 and 2 give the same layout,
		// bringing back the input with the voice toggle, and btn_send reappears only through the
		// text watcher once text is typed.
		switch (type) {
		case 0: // 语音
			btnSend.setVisibility(View.GONE);
			btnVoiceToggle.setVisibility(View.GONE);
			btnKeyboardToggle.setVisibility(View.VISIBLE);
			etInput.setVisibility(View.GONE);
			btnSendVoice.setVisibility(View.VISIBLE);
			break;
		case 1: // 键盘
			btnSend.setVisibility(View.GONE);
			btnVoiceToggle.setVisibility(View.VISIBLE);
			btnKeyboardToggle.setVisibility(View.GONE);
			etInput.setVisibility(View.VISIBLE);
			btnSendVoice.setVisibility(View.GONE);
			break;
		case 2: // 文字
			btnSend.setVisibility(View.GONE);
			btnVoiceToggle.setVisibility(View.VISIBLE);
			btnKeyboardToggle.setVisibility(View.GONE);
			etInput.setVisibility(View.VISIBLE);
			btnSendVoice.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * The two panels exclude each other: opening the attachment panel closes the function panel
	 * and the keyboard, and a second tap closes it again.
	 */
	private void toggleLlAdd() {
		if (llAdd != null) {
			if (isfunction_addVisible()) {
				hidefunction_add();
			}
			if (isLlAddVisible()) {
				hideLlAdd();
			} else {
				showLlAdd();

				SoftInputUtil.hideSoftInput(context, etInput);
			}
		}
	}

	private void togglefunction_add() {
		if (function_add != null) {
			if (isLlAddVisible()) {
				hideLlAdd();
			}
			if (isfunction_addVisible()) {
				// While the last check has failed the panel stays open so the missing item can be
				// picked; popWarnWindow calls this method to show that prompt.
				if (choicesmsflag)
					hidefunction_add();
			} else {

				showfunction_add();

				SoftInputUtil.hideSoftInput(context, etInput);
			}
		}
	}

	private void hidshowadd() {
		if (isLlAddVisible()) {
			hideLlAdd();
		}
		if (isfunction_addVisible()) {
			hidefunction_add();
		}
	}

	private void hideLlAdd() {
		if (llAdd != null) {
			llAdd.setVisibility(View.GONE);
		}
	}

	private void showLlAdd() {
		if (llAdd != null) {
			llAdd.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_in));
			llAdd.setVisibility(View.VISIBLE);
		}
	}

	private void hidefunction_add() {
		if (function_add != null) {
			function_add.setVisibility(View.GONE);
		}
	}

	private void showfunction_add() {
		if (function_add != null) {
			function_add.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_in));
			function_add.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * These read llAdd and function_add without a null check, so they need initBottomBar to have
	 * run.
	 */
	private boolean isLlAddVisible() {
		return llAdd.getVisibility() == View.VISIBLE;
	}

	private boolean isfunction_addVisible() {
		return function_add.getVisibility() == View.VISIBLE;
	}

	/**
	 * 获取输入框里的文字内容
	 */
	private String getEtInputText() {
		// An editable that is null yields the empty string.
		return etInput.getText() != null ? etInput.getText().toString() : "";
	}

	private void clearEtInput() {
		if (etInput != null) {
			etInput.setText("");
		}

	}

	@Override
	public void onMore() {

	}

	@Override
	public void onRefresh() {
		// Loads the next older page: with page 1 shown, a pull makes pageIndex 2 and MyAsy's
		// second job fetches it; handler then prepends the rows. A pull during a load is ignored.
		if (isrequest) {
			isrequest = false;
			pageIndex = ++pageIndex;
			new Thread(new MyAsy(second)).start();
		}
	}

	int loadtotal = 0;
	int nextpage = 1;
	private TextView tv;

	/**
	 * Shared click handler named from layouts, including rows built by the adapters; it branches
	 * on the view id, and several branches read the row's data from the view tag.
	 */
	public void forClick(View view) {

		// Search reloads the first page only when the search text is empty; non-empty text takes
		// no action here.
		if (view.getId() == R.id.btn_search) {
			tv = (TextView) findViewById(R.id.et_search);
			if (tv.getText().toString().equals("")) {
				pageIndex = 1;
				if (isrequest) {
					isrequest = false;
					new Thread(new MyAsy(first)).start();// 访问消息线程
				}
			}

		} else if (view.getId() == R.id.rlvoiceview2) {// 播放语音
			if (voicebiz) {
				voicebiz = false;
				// The tag is the clip path, optionally prefixed by the sender ID and "?". With tag
				// "u1?/x.3gp" and current user "u1", the right-hand play animation is used and the
				// path becomes "/x.3gp"; another sender, or no prefix, gets the left-hand one.
				if (view.getTag() != null) {
					try {
						String path = view.getTag().toString();
						voice_chat_img = (Button) view
								.findViewById(R.id.voice_chat_img);
						if (path.contains("?")) {
							String[] tempArr = path.split("\\?");
							if (tempArr[0]
									.equals(GlobalVariables.YXT_USER_ID)) {
								voice_chat_img
										.setBackgroundResource(R.drawable.ww_v2rightvoiceplay);
							} else {
								voice_chat_img
										.setBackgroundResource(R.drawable.ww_v2leftvoiceplay);
							}
							path = tempArr[1];
						} else
							voice_chat_img
									.setBackgroundResource(R.drawable.ww_v2leftvoiceplay);

						File file = new File(path);
						vh = new AudioHelper();
						// The backgrounds just set are cast to AnimationDrawable and started
						// before playback begins.
						final AnimationDrawable drawable = (AnimationDrawable) voice_chat_img
								.getBackground();
						drawable.start();
						vh.playAudioOut(file);
						final MediaPlayer mp = vh.getMediaPlayer();
						final String tempPath = view.getTag().toString();
						// Sleeps for the clip length in milliseconds, stops the animation, then
						// posts 3 for the user's own clip or 4 otherwise; handler restores the
						// matching still icon and re-enables playback.
						thread = new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(mp.getDuration());
									drawable.stop();
									if (tempPath.contains("?")) {
										if (tempPath.split("\\?")[0]
												.equals(GlobalVariables.YXT_USER_ID))
											handler.sendMessage(handler
													.obtainMessage(3));
										else
											handler.sendMessage(handler
													.obtainMessage(4));
									} else
										handler.sendMessage(handler
												.obtainMessage(4));
								} catch (InterruptedException e) {
									// Reached when onDestroy interrupts the sleep.
									SchoolNoticeImActivity.this.voicebiz = true;
									e.printStackTrace();
								}
							}
						});
						thread.start();
					} catch (Exception e) {
						voicebiz = true;
						e.printStackTrace();
					}
				} else {
					// A row without a tag has not finished loading its clip.
					showToast("数据正在加载中，请稍候播放……", Toast.LENGTH_LONG);
					voicebiz = true;
				}
			}
		} else if (view.getId() == R.id.pic_chat_left) {

			// Picture rows on either side carry the image path in their tag, which the viewer
			// receives under "path".
			String path = (String) view.getTag();
			Intent it = new Intent(SchoolNoticeImActivity.this,
					V2PictureViewActivity.class);
			it.putExtra("path", path);
			startActivity(it);
		} else if (view.getId() == R.id.pic_chat_right) {

			String path = (String) view.getTag();
			Intent it = new Intent(SchoolNoticeImActivity.this,
					V2PictureViewActivity.class);
			it.putExtra("path", path);
			startActivity(it);
		} else if (view.getId() == R.id.role_item_check) { // 选择留言类型
			// Message-type rows carry their index into mymsgNAMES; the label picks the messageType
			// code and the contact-picker mode, so the other-parents item gives msgTypeId "5" and
			// conTachType 3.
			int position = (Integer) view.getTag();
			if ("教师留言".equals(mymsgNAMES[position])) {
				msgTypeId = "0";
				conTachType = 2;
			} else if ("班主任留言".equals(mymsgNAMES[position])) {
				msgTypeId = "1";
				conTachType = 2;
			} else if ("给班主任留言".equals(mymsgNAMES[position])) {
				msgTypeId = "2";
				conTachType = 1;
			} else if ("给其他家长留言".equals(mymsgNAMES[position])) {
				msgTypeId = "5";
				conTachType = 3;
			} else if ("给子女留言".equals(mymsgNAMES[position])) {
				msgTypeId = "6";
				conTachType = 2;
			}
			// Only the tapped row is marked, making the choice exclusive, and the dialog then
			// closes.
			for (int i = 0; i < mymsgNAMES.length; i++) { // 所选的类型为true
				if (i == position) {
					isSelected.put(i, true);
				} else {
					isSelected.put(i, false); // 其他类型为false
				}
			}
			myclassadapter.notifyDataSetChanged();
			dialogsms.dismiss();

		} else if (view.getId() == R.id.role_item_my_check) {
			// Class rows toggle one entry and keep arr in step; select-all is ticked only when
			// every class is in arr, so with three classes and two ticked it is cleared.
			int position = (Integer) view.getTag();
			if (isSelected.get(position).equals(true)) {
				isSelected.put(position, false);
				if (arr.contains(className[position]))
					arr.remove(className[position]);
			} else {
				isSelected.put(position, true);
				if (!arr.contains(className[position]))
					arr.add(className[position]);
			}
			if (arr.size() == className.length) {
				allChoiceBox.setChecked(true);
			} else {
				allChoiceBox.setChecked(false);
			}
			choiceClassadapter.notifyDataSetChanged();

		} else if (view.getId() == R.id.fujian) { // 点击附件弹出下拉框
			// This local list shadows the field arr. Index 0 holds the file name and index 1 the
			// download path; each dialog button gets both with its mode, 1 open, 2 save, 3 cancel.
			ArrayList<String> arr = (ArrayList<String>) view.getTag();
			final Dialog dialog = new Dialog(this, R.style.loading_dialog);
			dialog.setContentView(R.layout.ww_v2zuoye_fujian);
			Window window = dialog.getWindow();
			Button open = (Button) window.findViewById(R.id.fujian_open);
			Button upload = (Button) window.findViewById(R.id.fujian_upload);
			Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new FujianOnClickListener(dialog, 3,
					arr.get(1), arr.get(0)));
			open.setOnClickListener(new FujianOnClickListener(dialog, 1,
					arr.get(1), arr.get(0)));
			upload.setOnClickListener(new FujianOnClickListener(dialog, 2,
					arr.get(1), arr.get(0)));
			dialog.show();

		}
	}

	/**
	 * Modes 1 and 2 both download through MyAsy's zuoyeopen job, which hands the mode back so
	 * handler either opens the file or reports where it was saved; mode 3 only closes the dialog.
	 * The type field here is that mode, not the activity's message type.
	 */
	private final class FujianOnClickListener implements View.OnClickListener {
		private int type = 0;
		private String path = "";
		private String filename = "";
		private Dialog dialog;

		public FujianOnClickListener(Dialog dia, int type, String path,
				String filename) {
			this.dialog = dia;
			this.type = type;
			this.path = path;
			this.filename = filename;
		}

		@Override
		public void onClick(View v) {
			if (type == 1 || type == 2) {
				try {
					dialog.dismiss();
					LoadDialogView.createLoadingDialog(
							SchoolNoticeImActivity.this, "亲~文件正在下载中，请稍候...");
					new Thread(new MyAsy(zuoyeopen, path, type, filename))
							.start();// 下载附件
				} catch (Exception e) {
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				}
			} else if (type == 3) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 点击图标动作
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Branches on request code first, the gallery code and then the contact picker's 1, and
		// only after that on RESULT_OK, which covers the camera; the first two therefore run
		// whatever the result code.
		if (requestCode == voicebiztag) {
			// A cancelled pick returns no intent and does nothing.
			if (resultIntent != null) {
				Uri uri = resultIntent.getData(); // 返回的是图片uri
				try {
					String[] projection = { MediaStore.Images.Media.DATA };
					// The MediaStore DATA column yields a file path; a null cursor ends the branch
					// silently.
					Cursor cursor = managedQuery(uri, projection, null, null,
							null);
					if (cursor != null) {
						ContentResolver cr = this.getContentResolver();
						InputStream uriStream = cr.openInputStream(uri);
						try {
							// With inJustDecodeBounds only the image header is read, so no pixel
							// memory is allocated; the stream is closed in finally.
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(uriStream, null, opts);
						} finally {
							uriStream.close();
						}
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(colunm_index);
						// The suffix check ignores case, so a path ending in "PNG" passes.
						String lowerPath = path.toLowerCase();
						if (lowerPath.endsWith("jpg") || lowerPath.endsWith("png")
								|| lowerPath.endsWith("gif") || lowerPath.endsWith("jpeg")
								|| lowerPath.endsWith("bmp")) {
							File pickedFile = new File(path);
							FileInputStream fi = new FileInputStream(pickedFile);
							long length;
							try {
								// The size comes from available(). The limit is 1024 * 1024 + 2 =
								// 1,048,578 bytes, so a 1,048,576-byte file passes and a
								// 1,200,000-byte file is refused.
								length = fi.available();
							} finally {
								fi.close();
							}
							if (length > 1024 * 1024 + 2) { // 当附件大于1M时提示上传失败
								Toast.makeText(SchoolNoticeImActivity.this,
										"亲~上传的图片文件大小不能超过1M，请您重新选择！", Toast.LENGTH_LONG).show();
							} else {
								// An accepted picture is re-encoded as a JPEG at quality 100 under
								// a millisecond-timestamp name in the image directory, and that
								// copy, not the picked file, is uploaded.
								File jpegFile = new File(FileHelper.getImageDir(),
										System.currentTimeMillis() + ".jpg");
								jpegFile.createNewFile();
								FileOutputStream fileStream = new FileOutputStream(
										jpegFile);
								try {
									Bitmap bitmap = ImageHelper.getMyCropImage2(
											this, path);
									bitmap.compress(Bitmap.CompressFormat.JPEG,
											100, fileStream);
									fileStream.flush();
								} finally {
									fileStream.close();
								}
								// publishSms reads both typetag and file, so they are set first.
								typetag = picbiztag;
								file = jpegFile;
								publishSms();
							}
						} else {
							Toast.makeText(SchoolNoticeImActivity.this, "上传格式不正确！",
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("图片获取失败，请重新选择！", Toast.LENGTH_LONG);
				}
			}
		} else if (requestCode == 1) { // 这部分是通讯录选择设置的逻辑
			// receiverId is rebuilt from contactList on each return; when the picker returns no
			// intent the previous contactList is reused, and if none was ever returned receiverId
			// stays empty.
			receiverId = "";
			if (resultIntent != null) {
				contactList = (List<Map<String, Object>>) resultIntent
						.getSerializableExtra("contact_selected");
			}
			if (contactList != null) {
				Iterator<Map<String, Object>> it = contactList.iterator();
				while (it.hasNext()) {
					Map<String, Object> resMap = it.next();
					Map<String, Object> resultMap = new HashMap<String, Object>();

					String id = (String) resMap.get("ID");

					// IDs are joined with a trailing comma: picking "a" and "b" gives "a,b,", and
					// the substring below keeps the full length.
					receiverId += id + ",";
				}
				receiverId = receiverId.substring(0, receiverId.length());
			}
		} else if (resultCode == Activity.RESULT_OK) {
			FileOutputStream fos = null;
			boolean bool = false;
			try {
				String sdStatus = Environment.getExternalStorageState();
				// The camera branch needs mounted external storage; otherwise it toasts and
				// returns before touching the photo.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
					showToast("SD卡不可用，请检查！", Toast.LENGTH_LONG);
					return;
				}
				// The photo the camera wrote at filePath becomes the attachment, with typetag
				// marking a picture.
				File photoFile = new File(filePath);
				ImageHelper.getMyCropImage(filePath, 100, 120);
				file = photoFile;
				typetag = picbiztag;
				publishSms();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bool) {
					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	// 访问线程
	private final class MyAsy implements Runnable {
		int biz;
		String uploadpath;
		int fujiantype;
		private String filename;

		public MyAsy(int biz) {
			this.biz = biz;
		}

		public MyAsy(int biz, String uploadpath, int fujiantype, String filename) {
			this.biz = biz;
			this.uploadpath = uploadpath;
			this.fujiantype = fujiantype;
			// The saved name gets a fourteen-digit yyyyMMddHHmmss prefix, so two downloads of
			// "a.doc" land in different files unless made within the same second.
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateString = formatter.format(currentTime);
			this.filename = dateString + filename;
		}

		@Override
		public void run() {
			if (biz == first) {// 第一次加载
				pageIndex = 1;
				try {
					ArrayList<Notice> al = client.getSmsJsonSecondJavaInterface(
							type, pageIndex, pageSize);
					mPullDownView.RefreshComplete();
					Message msg = handler.obtainMessage(first);
					msg.obj = al;
					msg.sendToTarget();
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				}
			} else if (biz == second) {
				try {
					ArrayList<Notice> al = client.getSmsJsonSecondJavaInterface(
							type, pageIndex, pageSize);
					mPullDownView.RefreshComplete();
					Message msg = handler.obtainMessage(second);
					msg.obj = al;
					msg.sendToTarget();
				} catch (Exception e) {
					isrequest = true;
					LoadDialogView.disLoadingDialog();
					e.printStackTrace();
				}
			} else if (biz == zuoyeopen) {
				try {
					FileDownloader fd = new FileDownloader(
							SchoolNoticeImActivity.this, uploadpath,
							FileHelper.getDownLoadFilesDir(), filename, 2);
					fd.download(null);
					// arg1 and arg2 both carry the mode; handler reads arg1 and takes the local
					// path from obj.
					Message msg = handler.obtainMessage(zuoyeopen, fujiantype,
							fujiantype, fd.getFile().getAbsolutePath());
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					LoadDialogView.disLoadingDialog();
				}
			}
		}
	}

	/**
	 * Sends a school SMS with the current content, receiverId and receiver_class as form fields,
	 * then posts 3000 to handler when the JSON reply has code "200", and -2000 on any other reply,
	 * on no reply or on an exception.
	 */
	private final class MyThreadschool implements Runnable {
		private int type;

		public MyThreadschool(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			try {
				Map<String, String> req = new HashMap<String, String>();
				req.put("title", "校内短信");
				req.put("content", content);
				req.put("userId", GlobalVariables.userInfo.getUserId());
				req.put("boxType", "0");
				req.put("sendType", "1");
				req.put("sendTime", "");
				req.put("isSMS", "1");
				req.put("isMicroblog", "0");
				req.put("areaCode", GlobalVariables.userInfo.getProvinceCode());
				req.put("fileType", "0");
				req.put("reciverIDs", receiverId);
				req.put("className", receiver_class);
				req.put("userName", GlobalVariables.userInfo.getName());
				req.put("voiceDuration", "");
				req.put("appType", "");
				byte[] by = SocketHttpRequester.post(
						"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendSchoolSMSV1",
						req, "utf-8");

				if (by != null) {
					// The reply bytes are decoded with the platform default charset before JSON
					// parsing.
					String str = new String(by);
					JSONObject json = new JSONObject(str);
					if (json.getString("code").equals("200")) {
						handler.sendMessage(handler.obtainMessage(3000));
					} else {
						handler.sendMessage(handler.obtainMessage(-2000));
					}
				} else {
					handler.sendMessage(handler.obtainMessage(-2000));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(-2000));
				e.printStackTrace();
			}
		}
	}

	// 访问线程
	public final class MyAudioAsy implements Runnable {
		private int biz = 0;
		private HashMap<String, String> req;

		public MyAudioAsy(HashMap<String, String> req, int biz) {
			this.req = req;
			this.biz = biz;
		}

		@Override
		public void run() {
			try {
				// The text branch reports success to handlersend once the post returns, whatever
				// the response says. A failed file upload posts -2000 to handler.
				if (biz == voicebiztag) {
					FormFile files = new FormFile(System.currentTimeMillis()
							+ ".3gp", file, "video", "audio/mpeg");
					if (SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendNoticeV1",
							req, files))
						handlersend.sendMessage(handlersend
								.obtainMessage(picbiztag));
					else
						handler.sendMessage(handler.obtainMessage(-2000));
				} else if (biz == picbiztag) {
					FormFile files = new FormFile(System.currentTimeMillis()
							+ ".jpg", file, "file", "");
					if (SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendNoticeV1",
							req, files))
						handlersend.sendMessage(handlersend
								.obtainMessage(picbiztag));
					else
						handler.sendMessage(handler.obtainMessage(-2000));
				} else if (biz == textbiztag) {
					SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendNoticeV1",
							req, "utf-8");
					handlersend.sendMessage(handlersend
							.obtainMessage(picbiztag));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(-2000));
				e.printStackTrace();
			}
		}
	}

	// 访问线程
	public final class MyAudioAsyHomework implements Runnable {
		private int biz = 0;
		private HashMap<String, String> req;

		public MyAudioAsyHomework(HashMap<String, String> req, int biz) {
			this.req = req;
			this.biz = biz;
		}

		@Override
		public void run() {
			// Logs the full request map before sending.
			MyLog.i("msg", req.toString());
			boolean result = false;

			try {
				if (biz == voicebiztag) {
					FormFile files = new FormFile(System.currentTimeMillis()
							+ ".3gp", file, "video", "audio/mpeg");
					result = SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendHomeworkV1",
							req, files);
				} else if (biz == picbiztag) {
					FormFile files = new FormFile(System.currentTimeMillis()
							+ ".jpg", file, "file", "");
					result = SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendHomeworkV1",
							req, files);
				} else if (biz == textbiztag) {

					byte[] res = SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendHomeworkV1",
							req, "utf-8");
					String ress = new String(res);
					JSONObject jObj = new JSONObject(ress);
					if (jObj.has("code")) {
						if ("200".equals(jObj.getString("code"))) {
							result = true;
						} else
							result = false;
					} else
						result = false;
				}
				if (result) {
					handler.sendMessage(handler.obtainMessage(picbiztag));
				} else {
					handler.sendMessage(handler.obtainMessage(50));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(50));
				e.printStackTrace();
			}
		}
	}

	// 访问线程
	public final class MyAudioAsymsg implements Runnable {
		private int biz = 0;
		private HashMap<String, String> req;
		private boolean isSuccess;

		public MyAudioAsymsg(HashMap<String, String> req, int biz) {
			this.req = req;
			this.biz = biz;
		}

		@Override
		public void run() {
			try {
				if (biz == voicebiztag) {
					FormFile files = new FormFile(System.currentTimeMillis()
							+ ".3gp", file, "video", "audio/mpeg");
					isSuccess = SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendMessageV1",
							req, files);
					if (isSuccess)
						handler.sendMessage(handler
								.obtainMessage(picbiztag));
					else
						handler.sendMessage(handler
								.obtainMessage(exceptiontag));
				} else if (biz == picbiztag) {
					FormFile files = new FormFile(System.currentTimeMillis()
							+ ".jpg", file, "file", "");
					isSuccess = SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendMessageV1",
							req, files);
					if (isSuccess)
						handler.sendMessage(handler
								.obtainMessage(picbiztag));
					else
						handler.sendMessage(handler
								.obtainMessage(exceptiontag));
				} else if (biz == textbiztag) {
					SocketHttpRequester.post(
							"http://203.0.113.10:7009/yxt_mobile/infoCenter/sendMessageV1",
							req, "utf-8");
					handler.sendMessage(handler
							.obtainMessage(picbiztag));
				}
			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(exceptiontag));
				e.printStackTrace();
			}
		}
	}

	// 消息反馈线程
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadDialogView.disLoadingDialog();
			isrequest = true;
			switch (msg.what) {
			// A first page replaces data and gets a fresh adapter. With pageSize 8, seven rows
			// stack from the bottom, four rows keep the current setting, and zero rows show the
			// no-data toast.
			case first:

				ArrayList<Notice> firstPage = (ArrayList<Notice>) msg.obj;
				if (firstPage != null) {
					data = firstPage;
					if (data.size() == 0) {
						msgList.setStackFromBottom(false);
						showToast("亲~暂无数据哦！", Toast.LENGTH_LONG);
						mPullDownView.loadComplete();
					} else if (data.size() >= pageSize - 2)
						msgList.setStackFromBottom(true);
					if ("3".equals(type)) {
						leaveMsgAdapter = new LeaveMsgAdapter(
								SchoolNoticeImActivity.this, data);
						msgList.setAdapter(leaveMsgAdapter);
						GlobalVariables.adapter = leaveMsgAdapter;
					} else {
						adapter = new SchoolsmsAdapter(SchoolNoticeImActivity.this,
								data, type);
						GlobalVariables.adapter = adapter;
						msgList.setAdapter(adapter);
					}
				} else {
					showToast("亲~数据加载失败，请重试！", Toast.LENGTH_LONG);
					mPullDownView.loadComplete();
				}
				break;
			// An older page is inserted at index 0 so it appears above the rows already shown; an
			// empty or null page marks loading complete, and nothing happens once the adapter is
			// gone.
			case second:// 二次加载
				if ("3".equals(type)) {
					if (leaveMsgAdapter != null) {
						ArrayList<Notice> tdata = (ArrayList<Notice>) msg.obj;
						if (tdata != null && tdata.size() > 0) {
							msgList.setStackFromBottom(true);
							data.addAll(0, tdata);
							leaveMsgAdapter.notifyDataSetChanged();
						} else
							mPullDownView.loadComplete();
					}
				} else {
					if (adapter != null) {
						ArrayList<Notice> tdata = (ArrayList<Notice>) msg.obj;
						if (tdata != null && tdata.size() > 0) {
							msgList.setStackFromBottom(true);
							data.addAll(0, tdata);
							adapter.notifyDataSetChanged();
						} else
							mPullDownView.loadComplete();
					}
				}
				break;
			case zuoyeopen:
				// This local type is the attachment mode from arg1 and hides the activity's type
				// field for the rest of the switch.
				int type = msg.arg1;
				String localpath = (String) msg.obj;
				if (type == 1) {
					FileOpenHelper fo = FileOpenHelper.getInstance();
					// The extension is everything after the last dot, so "/d/x.pdf" gives "pdf"; a
					// null intent from FileOpenHelper brings the unsupported-format toast.
					String filetype = localpath.substring(localpath
							.lastIndexOf(".") + 1);
					Intent it = fo.open(filetype, localpath);
					if (it != null)
						startActivity(it);
					else
						showToast("亲，此文件格式，本机不支持哦！", Toast.LENGTH_LONG);
				} else if (type == 2) {
					showToast("文件保存在：" + localpath, Toast.LENGTH_LONG);
				}
				break;
			case exceptiontag: // 留言失败
				LoadDialogView.disLoadingDialog();
				showToast("留言发布失败,请重新发布。", Toast.LENGTH_LONG);
				break;
			// A ResInfo head result code of "0000" counts as success and reloads the first page;
			// any other code toasts the server's message.
			case 2000:
				resInfo = (ResInfo) msg.obj;
				if (resInfo != null
						&& "0000".equals(resInfo.getHeadInfo().getResultCode())) {
					showToast("消息发送成功!", Toast.LENGTH_LONG);
					new Thread(new MyAsy(first)).start();
				} else {
					showToast("消息发布失败:"
							+ resInfo.getHeadInfo().getResultMsg() + ",请重试!",
							2000);
				}

				break;
			case 50: // 作业失败
				LoadDialogView.disLoadingDialog();
				showToast("作业发布失败,请重新发布。", Toast.LENGTH_LONG);
				break;
			// Same value as picbiztag: homework and leave-message successes both land here and
			// reload the first page.
			case 200:
				LoadDialogView.disLoadingDialog();
				showToast("发布成功！", Toast.LENGTH_LONG);
				new Thread(new MyAsy(first)).start();
				break;
			// Playback has ended for the user's own clip (3) or someone else's (4); each case
			// restores the still icon for its side and allows the next play.
			case 3:// 语音播放结束，恢复图标
				voicebiz = true;
				vh.stopAudioPlay();
				voice_chat_img
						.setBackgroundResource(R.drawable.ww_chatto_voice_playing_f3);
				break;
			case 4:// 语音播放结束，恢复图标
				voicebiz = true;
				vh.stopAudioPlay();
				voice_chat_img
						.setBackgroundResource(R.drawable.ww_chatto_voice_playing_fy3);
				break;
			// Failures of school SMS and notice uploads end here.
			case -2000:
				showToast("消息发送失败.", Toast.LENGTH_LONG);
				break;
			case 3000:
				showToast("消息发送成功!", Toast.LENGTH_LONG);
				new Thread(new MyAsy(first)).start();
				break;
			}
		}
	};

	// 通知发送结果与录音状态处理
	@SuppressLint("HandlerLeak")
	Handler handlersend = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadDialogView.disLoadingDialog();
			switch (msg.what) {
			case picbiztag:
				LoadDialogView.disLoadingDialog();
				showToast("通知发布成功。", Toast.LENGTH_LONG);
				if (isrequest) {
					isrequest = false;
					new Thread(new MyAsy(first)).start();// 访问消息线程
				}
				break;
			// Sent by ImgThread once the recording reaches MAX_TIME; it finishes the clip as a
			// finger release would and sends it unless the finger is over the cancel area. The
			// RECORD_ING check makes repeated 0 messages from the still-looping thread do nothing.
			case 0:
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					rcChat_popup.setVisibility(View.GONE);
					try {
						file = audiohelper.stopAudio();
						String time = String.valueOf(recodeTime);
						// The whole-second part of recodeTime becomes the duration: 12.6 gives
						// "12".
						splitTimeStr = time.substring(0, time.indexOf("."));
						typetag = voicebiztag;
						voiceValue = 0.0;
						// A clip under one second is discarded: showWarnToast resets typetag to 0,
						// so the publishSms below sends nothing.
						if (recodeTime < 1.0) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (flagevent)
						publishSms();
				}
				break;
			case 1:
				setDialogImage();
				break;
			case 3:// 停止语音播放
				audiohelper.stopAudioPlay();
				break;
			}
		}
	};

	/**
	 * Ticks every 200 ms while recording, adding 0.2 s and posting the amplitude for the meter; at
	 * MAX_TIME (240 s) it posts 0 to stop. It ends once the state leaves RECORD_ING or mythread
	 * has started a newer thread.
	 */
	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handlersend.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						// Rechecked after sleeping so a replaced thread stops without touching the
						// new recording's time.
						if (Thread.currentThread() != recordThread) {
							break;
						}
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = audiohelper.getAmplitude();
							handlersend.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	private final class MyTouchListener implements View.OnTouchListener {
		/**
		 * Pressing starts recording and the tick thread, moving tracks whether the finger is over
		 * the cancel area, and releasing either sends the clip or only stops the recorder.
		 * Returning false leaves the event to the button's own handling.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int[] location = new int[2];
			btnSendVoice.getLocationInWindow(location);
			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location);
			int del_Y = del_location[1];
			int del_x = del_location[0];
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下事件
				flagevent = true;
				del_re.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.GONE);
				if (RECODE_STATE != RECORD_ING) {
					try {
						RECODE_STATE = RECORD_ING;
						showVoiceDialog(); // 提示对话框
						// The recorder is created once, writing into the voice cache directory,
						// and reused for later clips.
						if (audiohelper == null)
							audiohelper = new AudioHelper(
									FileHelper.getVoiceDir()); // 该目录为缓存文件
						audiohelper.recordAudio();
						mythread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case MotionEvent.ACTION_UP: // 抬起事件
				del_re.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.GONE);
				if (RECODE_STATE == RECORD_ING && flagevent) {
					RECODE_STATE = RECODE_ED;
					rcChat_popup.setVisibility(View.GONE);
					try {
						file = audiohelper.stopAudio();
						String time = String.valueOf(recodeTime);
						splitTimeStr = time.substring(0, time.indexOf("."));
						typetag = voicebiztag;
						voiceValue = 0.0;
						// A release before MIX_TIME seconds discards the clip through
						// showWarnToast, so the publishSms call below sends nothing.
						if (recodeTime < MIX_TIME) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					publishSms();
				} else {
					// A cancelled release stops the recorder only if it was still recording, then
					// leaves typetag at voice without sending.
					boolean stillRecording = RECODE_STATE == RECORD_ING;
					RECODE_STATE = RECODE_ED;
					rcChat_popup.setVisibility(View.GONE);
					try {
						if (stillRecording)
							file = audiohelper.stopAudio();
					} catch (Exception e) {
						e.printStackTrace();
					}
					typetag = voicebiztag;
					voiceValue = 0.0;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// getX and getY are relative to the button, so adding the button's window position
				// gives window coordinates to compare with the cancel area's window rectangle.
				float touchX = location[0] + event.getX();
				float touchY = location[1] + event.getY();
				if (touchY >= del_Y
						&& touchY <= del_Y + del_re.getHeight()
						&& touchX >= del_x
						&& touchX <= del_x + del_re.getWidth()) {
					flagevent = false;
					del_re.setVisibility(View.GONE);
					imageView2.setVisibility(View.VISIBLE);
				} else {
					flagevent = true;
					del_re.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			return false;
		}
	}

	private class OnBottomBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.function_show_add:
				togglefunction_add();
				break;

			case R.id.btn_show_add:
				// The attachment panel opens only after the receivers and message type pass
				// validation.
				if (popWarnWindow()) {
					toggleLlAdd();
				}
				break;

			case R.id.btn_send:
				// publishSms runs popWarnWindow, so choicesmsflag reflects this attempt; when it
				// fails the text stays in the input.
				typetag = textbiztag;
				publishSms();
				if (choicesmsflag) {
					clearEtInput();
					// School SMS keeps its text-only layout; other types return to keyboard mode.
					if ("4".equals(type)) {
						btnSend.setVisibility(View.VISIBLE);
						btnVoiceToggle.setVisibility(View.GONE);
						btnKeyboardToggle.setVisibility(View.GONE);
						etInput.setVisibility(View.VISIBLE);
						btnSendVoice.setVisibility(View.GONE);
					} else {
						toggleSendType(2);
					}
				}

				break;

			case R.id.btn_voice_toggle:
				if (popWarnWindow()) {
					toggleSendType(0);
					hidshowadd();
				}
				break;

			case R.id.btn_keyboard_toggle:
				toggleSendType(1);
				break;
			}
		}
	}

	private class etInputTextWatch implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty input swaps the voice toggle for the send button, and clearing it swaps
			// them back.
			if (getEtInputText().length() > 0) {
				btnVoiceToggle.setVisibility(View.GONE);
				btnKeyboardToggle.setVisibility(View.GONE);
				btnSend.setVisibility(View.VISIBLE);
			} else {
				btnVoiceToggle.setVisibility(View.VISIBLE);
				btnKeyboardToggle.setVisibility(View.GONE);
				btnSend.setVisibility(View.GONE);
			}
		}
	}

	private Boolean popWarnWindow() {

		// Parents leaving messages need a message type and receivers, teachers leaving messages
		// and school SMS need receivers, and every other type passes. A failure toasts, sets
		// choicesmsflag false and opens the function panel so the missing item can be picked.
		if ("3".equals(type)) {
			if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
				if (msgTypeId == null) {
					showToast("请选择留言类型！", Toast.LENGTH_LONG);
					choicesmsflag = false;
					togglefunction_add();
					return false;
				} else if ("".equals(receiverId)) {
					showToast("请选择接收人！", Toast.LENGTH_LONG);
					choicesmsflag = false;
					togglefunction_add();
					return false;
				}
			} else if ("".equals(receiverId)) {
				showToast("请选择接收人！", Toast.LENGTH_LONG);
				choicesmsflag = false;
				togglefunction_add();
				return false;
			}
		} else if ("4".equals(type)) {
			if ("".equals(receiverId)) {
				showToast("请选择接收人！", Toast.LENGTH_LONG);
				choicesmsflag = false;
				togglefunction_add();
				return false;
			}
		}

		choicesmsflag = true;
		return true;
	}

	// 发布短信
	private void publishSms() {
		// Sends one item of kind typetag after validation and a network check. Teachers send once
		// for each class code from receiver_class; other roles send once with an empty class code.
		// typetag is not cleared afterwards, so it keeps the kind last sent until something sets
		// it again.
		if (popWarnWindow()) {
			if (!NetWorkUtil.isNetworkConnected(this)) {
				showToast("亲~您的网络未连接！", Toast.LENGTH_LONG);
			} else {
				String hw = etInput.getText().toString();
				// The saving dialog opens only when a text or attachment kind is set.
				if (typetag != 0)
					LoadDialogView.createLoadingDialog(this, "信息正在保存中……");
				String receiverClassText = receiver_class;
				List<String> choicedClassCodeList = getClassCodeByClass(receiverClassText);
				if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_TEACHER)) {
					if (choicedClassCodeList == null
							|| choicedClassCodeList.size() <= 0) {
						LoadDialogView.disLoadingDialog();
						showToast("请选择通知班级！", Toast.LENGTH_LONG);
						return;
					}
					for (String classCode : choicedClassCodeList) {
						// && binds tighter than ||, so this reads (no text and no attachment) or
						// no class names.
						if (hw.equals("") && typetag == 0
								|| "".equals(receiverClassText)) {
							if (hw.equals("")) {
								LoadDialogView.disLoadingDialog();
								showToast("请填写发送内容！", Toast.LENGTH_LONG);
							} else if ("".equals(receiverClassText)) {
								LoadDialogView.disLoadingDialog();
								showToast("请选择通知班级！", Toast.LENGTH_LONG);
							}
						} else {
							// choicedClassCode is the empty string, and "".split(",") has one
							// element, so this inner loop runs once per class.
							for (int i = 0; i < choicedClassCode.split(",").length; i++) {

								if (typetag == 0) {

								} else if (typetag == textbiztag) {
									if (!hw.equals("")) {
										content = hw;
										initsavefunction(textbiztag, classCode);
									} else {
										LoadDialogView.disLoadingDialog();
										etInput.setError("亲，请填写内容哦~");
										etInput.requestFocus();
									}

								} else if (typetag == picbiztag) {
									content = "您有一条图片信息，请注意查收！";
									initsavefunction(picbiztag, classCode);
								} else if (typetag == voicebiztag) {
									content = "您有一条音频信息，请注意查收！";
									initsavefunction(voicebiztag, classCode);
								}
							}

						}
					}

				} else if (!hw.equals("") || typetag != 0) {
					// Runs once, as above; text is sent only when the input is non-empty, while
					// pictures and voice carry a fixed notice sentence as content.
					for (int i = 0; i < choicedClassCode.split(",").length; i++) {
						if (typetag == 0) {

						} else if (typetag == textbiztag) {
							if (!hw.equals("")) {
								content = hw;
								initsavefunction(textbiztag, "");
							}

						} else if (typetag == picbiztag) {
							content = "您有一条图片信息，请注意查收！";
							initsavefunction(picbiztag, "");
						} else if (typetag == voicebiztag) {
							content = "您有一条音频信息，请注意查收！";
							initsavefunction(voicebiztag, "");
						}
					}
				}
			}
		}

	}

	private void initsavefunction(int biz, String classCode) {
		// Homework and notices receive the class code, leave messages ignore it, school SMS starts
		// MyThreadschool with its own loading text, and epidemic notices have no branch, so
		// nothing is sent for them.
		if (type.equals("1")) {// 家庭作业
			savehomework(biz, classCode);
		} else if (type.equals("2")) {// 通知公告
			save(biz, classCode);
		} else if (type.equals("3")) {// 留言
			savemsg(biz);
		} else if (type.equals("4")) {// 校园短信
			LoadDialogView.createLoadingDialog(this, "正在发送短信...");
			new Thread(new MyThreadschool(1)).start();

		}
	}

	/**
	 * Maps names to codes through their positions: with classes A, B, C coded 1, 2, 3, input "C,A"
	 * builds "2,0,", splits to 2 and 0 and returns 3 and 1. A name matching no class is skipped,
	 * and null gives an empty list.
	 */
	private List<String> getClassCodeByClass(String classNameStr) {
		String returnStr = "";
		if (classNameStr == null)
			return new ArrayList<String>();
		String[] classNameArr = classNameStr.split(",");
		List<String> returnList = new ArrayList<String>();
		for (int i = 0; i < classNameArr.length; i++) {
			for (int j = 0; j < className.length; j++) {
				if (classNameArr[i].equals(className[j])) {
					returnStr += j + ",";
				}
			}
		}
		if (returnStr == null || "".equals(returnStr))
			return returnList;

		String[] classPosition = returnStr.split(",");
		for (String position : classPosition) {
			returnList.add(classCode[Integer.parseInt(position)]);
		}

		return returnList;
	}

	// 家校互动-发布通知公告（需要刷新界面）
	public void save(int biz, String classCode) {
		// An empty class code, as the non-teacher path passes, falls back to
		// GlobalVariables.CLASS_CODE. fileType is "0" for text, "1" for a picture and "2" for
		// voice, which also carries splitTimeStr as voiceDuration.
		try {
			HashMap<String, String> req = new HashMap<String, String>();
			req.put("userId", GlobalVariables.USER_ID);
			req.put("classId", classCode == null || classCode.length() == 0
					? GlobalVariables.CLASS_CODE : classCode);
			req.put("userName", GlobalVariables.userInfo.getName());
			req.put("className", "");
			req.put("isSMS", "1");
			req.put("isMicroblog", "0");
			req.put("content", content);
			req.put("areaCode", GlobalVariables.PROVINCE_CODE);
			req.put("dLevel", "0");
			req.put("title", "");
			req.put("voiceDuration", "");
			if (biz == picbiztag) {
				req.put("fileType", "1");
				new Thread(new MyAudioAsy(req, biz)).start();
			} else if (biz == voicebiztag) {
				req.put("voiceDuration", splitTimeStr);
				req.put("fileType", "2");
				new Thread(new MyAudioAsy(req, biz)).start();
			} else if (biz == textbiztag) {
				req.put("fileType", "0");
				new Thread(new MyAudioAsy(req, biz)).start();
			}
		} catch (Exception e) {
			LoadDialogView.disLoadingDialog();
			e.printStackTrace();
		}
	}

	// 家校互动-留言
	public void savemsg(int biz) {
		// Builds the leave-message request around msgTypeId and receiverId and starts
		// MyAudioAsymsg; a missing USER_ROLE is sent as an empty string.
		try {
			HashMap<String, String> req = new HashMap<String, String>();
			req.put("userId", GlobalVariables.USER_ID);
			req.put("userName", GlobalVariables.userInfo.getName());
			req.put("subject", "");
			req.put("isSMS", "1");
			req.put("isMicroblog", "0");
			req.put("smsType", "1");
			req.put("sendTime", "");
			req.put("messageType", msgTypeId);
			req.put("reciverIDs", receiverId);
			req.put("content", content);
			req.put("areaCode", GlobalVariables.PROVINCE_CODE);
			req.put("userRole",
					GlobalVariables.USER_ROLE == null ? ""
							: GlobalVariables.USER_ROLE);
			req.put("appType", "0");

			if (biz == picbiztag) {
				req.put("fileType", "1");
				new Thread(new MyAudioAsymsg(req, biz)).start();
			} else if (biz == voicebiztag) {
				req.put("voiceDuration", splitTimeStr);
				req.put("fileType", "2");
				new Thread(new MyAudioAsymsg(req, biz)).start();

			} else if (biz == textbiztag) {
				req.put("fileType", "0");
				new Thread(new MyAudioAsymsg(req, biz)).start();
			}
		} catch (Exception e) {
			LoadDialogView.disLoadingDialog();
			e.printStackTrace();
		}
	}

	// 家校互动-发布作业
	public void savehomework(int biz, String classCode) {
		// Uses the given class code and a fixed course ID "1_1", opens its own saving dialog and
		// starts MyAudioAsyHomework; failures there reach handler as code 50.
		try {
			HashMap<String, String> req = new HashMap<String, String>();
			req.put("userId", GlobalVariables.USER_ID);
			req.put("subject", "");
			req.put("classID", classCode);
			req.put("isSMS", "1");
			req.put("isMicroblog", "0");
			req.put("smsType", "1");
			req.put("sendTime", "");
			req.put("courseID", "1_1");
			req.put("content", content);
			req.put("areaCode", GlobalVariables.PROVINCE_CODE);
			req.put("userRole",
					GlobalVariables.USER_ROLE == null ? ""
							: GlobalVariables.USER_ROLE);
			req.put("sendType", "1");
			LoadDialogView.createLoadingDialog(this, "正在保存信息，请稍候...");
			if (biz == picbiztag) {
				req.put("fileType", "1");
				new Thread(new MyAudioAsyHomework(req, biz)).start();
			} else if (biz == voicebiztag) {
				req.put("voiceDuration", splitTimeStr);
				req.put("fileType", "2");
				new Thread(new MyAudioAsyHomework(req, biz)).start();

			} else if (biz == textbiztag) {
				req.put("fileType", "0");
				new Thread(new MyAudioAsyHomework(req, biz)).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showVoiceDialog() {
		rcChat_popup.setVisibility(View.VISIBLE);
	}

	void showWarnToast() {
		// Resetting typetag to 0 is what discards the short clip; the custom toast shows an image
		// above white text on the recording background, centred on screen.
		typetag = 0;
		Toast toast = new Toast(SchoolNoticeImActivity.this);
		LinearLayout linearLayout = new LinearLayout(SchoolNoticeImActivity.this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// 定义一个ImageView
		ImageView imageView = new ImageView(SchoolNoticeImActivity.this);
		imageView.setImageResource(R.drawable.ww_voice_to_short);

		TextView mTv = new TextView(SchoolNoticeImActivity.this);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(android.graphics.Color.WHITE);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);

		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.ww_record_bg);

		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void setDialogImage() {
		// Maps the amplitude to seven meter images, two bands per image, so 3000 shows amp3. A
		// value exactly on a band edge, such as 400.0, matches no branch and leaves the previous
		// image.
		if (voiceValue < 200.0) {
			dialog_img.setImageResource(R.drawable.amp1);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			dialog_img.setImageResource(R.drawable.amp1);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			dialog_img.setImageResource(R.drawable.amp2);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			dialog_img.setImageResource(R.drawable.amp2);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			dialog_img.setImageResource(R.drawable.amp3);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			dialog_img.setImageResource(R.drawable.amp3);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			dialog_img.setImageResource(R.drawable.amp4);
		} else if (voiceValue > 7000.0 && voiceValue < 10000) {
			dialog_img.setImageResource(R.drawable.amp4);
		} else if (voiceValue > 10000.0 && voiceValue < 14000) {
			dialog_img.setImageResource(R.drawable.amp5);
		} else if (voiceValue > 14000.0 && voiceValue < 17000) {
			dialog_img.setImageResource(R.drawable.amp5);
		} else if (voiceValue > 17000.0 && voiceValue < 20000) {
			dialog_img.setImageResource(R.drawable.amp6);
		} else if (voiceValue > 20000.0 && voiceValue < 24000) {
			dialog_img.setImageResource(R.drawable.amp6);
		} else if (voiceValue > 24000.0 && voiceValue < 28000) {
			dialog_img.setImageResource(R.drawable.amp7);
		} else if (voiceValue > 28000.0) {
			dialog_img.setImageResource(R.drawable.amp7);
		}
	}

	private void mythread() {
		// Replacing recordThread makes any earlier ImgThread loop fail its identity check and end.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	protected void choiceClass() { // 点击选择班级后弹出框问题
		// Builds a fresh class dialog on each call. The first call seeds arr and isSelected from
		// receiver_class, and later calls reuse them; Cancel restores the last confirmed choice
		// from txtTV and OK joins arr into txtTV and receiver_class.
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.ww_dialog_class_choice);
		Window window = dialog.getWindow();
		TextView title = (TextView) window.findViewById(R.id.class_title);
		Button yesBtn = (Button) window.findViewById(R.id.class_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.class_cancel);
		allChoiceBox = (CheckBox) window.findViewById(R.id.allChoiceBox);
		ListView classlist = (ListView) window
				.findViewById(R.id.class_choice_background);

		title.setText("选择班级");
		final String[] myclassNAMES = className;
		// Index of receiver_class in the class list, or 0 when it is absent, as it is while
		// receiver_class is null.
		int Current = 0;
		for (int i = 0; i < myclassNAMES.length; i++) {
			if (myclassNAMES[i].equals(receiver_class)) {
				Current = i;
				break;
			}
		}
		MyLog.i("Current=" + Current);
		if (arr == null) {
			arr = new ArrayList<String>();
			arr.add(className[Current]);
			txtTV = className[Current];
			// 班级的回显
			isSelected = new HashMap<Integer, Boolean>();
			String classStu = className[Current];
			for (int i = 0; i < className.length; i++) {
				if (className[i].equals(classStu)) {
					isSelected.put(i, true);
				} else {
					isSelected.put(i, false);
				}
			}
		}
		if (arr.size() == className.length) {
			allChoiceBox.setChecked(true);
		} else {
			allChoiceBox.setChecked(false);
		}
		choiceClassadapter = new ChoiceClassadapter(myclassNAMES,
				SchoolNoticeImActivity.this, isSelected);
		classlist.setAdapter(choiceClassadapter);
		classlist.setVisibility(View.VISIBLE);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!txtTV.equals("")) {
					arr = null;
					arr = new ArrayList<String>();
					int i = 0;
					// Appending a comma adds no element, since split drops trailing empty strings:
					// "A,C" gives A and C.
					for (i = 0; i < (txtTV + ",").split(",").length; i++) {
						arr.add((txtTV + ",").split(",")[i]);
					}

					for (i = 0; i < className.length; i++) {
						boolean flag = false;
						String value = className[i];
						for (int j = 0; j < (txtTV + ",").split(",").length; j++) {
							if ((txtTV + ",").split(",")[j].equals(value)) {
								flag = true;
								isSelected.put(i, flag);
								break;
							} else {
								flag = false;
							}
						}
						isSelected.put(i, flag);
					}
				}
				choiceClassadapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtTV = "";
				receiver_class = "";
				// A list of A and C becomes "A,C," and then "A,C" once the last comma is cut.
				for (String str : arr) {
					txtTV += str + ",";
				}
				// With nothing ticked the dialog stays open and receiver_class is left empty,
				// which a teacher's publishSms turns into the choose-class prompt.
				if (txtTV.equals("")) {
					for (int j = 0; j < classChecked.length; j++) {
						classChecked[j] = false;
					}
					Toast.makeText(SchoolNoticeImActivity.this, "请选择班级",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					txtTV = txtTV.substring(0, txtTV.length() - 1);
					receiver_class = txtTV;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		// 全选按钮
		allChoiceBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (allChoiceBox.isChecked()) {
					for (int i = 0; i < myclassNAMES.length; i++) {
						isSelected.put(i, true);
						if (!arr.contains(myclassNAMES[i]))
							arr.add(myclassNAMES[i]);
					}
				} else {
					for (int i = 0; i < myclassNAMES.length; i++) {
						isSelected.put(i, false);
						if (arr.contains(myclassNAMES[i]))
							arr.remove(myclassNAMES[i]);
					}
				}
				choiceClassadapter.notifyDataSetChanged();
			}
		});

	}

	protected void choiceMessage() { // 点击留言类型后弹出框问题
		// Built once, from onCreate, with no OK, Cancel or select-all; tapping a row in forClick
		// sets the type and closes it. Parents get three types and teachers two, with conTachType
		// defaulted per role.
		dialogsms = new Dialog(this, R.style.loading_dialog);
		dialogsms.setCancelable(false);
		dialogsms.setContentView(R.layout.ww_dialog_class_choice);
		Window window = dialogsms.getWindow();
		TextView title = (TextView) window.findViewById(R.id.class_title);
		Button yesBtn = (Button) window.findViewById(R.id.class_ok);
		Button cancelBtn = (Button) window.findViewById(R.id.class_cancel);
		yesBtn.setVisibility(View.GONE);
		cancelBtn.setVisibility(View.GONE);
		allChoiceBoxMsg = (CheckBox) window.findViewById(R.id.allChoiceBox);
		allChoiceBoxMsg.setVisibility(View.GONE);
		ListView classlist = (ListView) window
				.findViewById(R.id.class_choice_background);
		title.setText("留言类型");
		if (GlobalVariables.ROLE_TYPE.equals(AppConstants.USER_ROLE_PARENT)) {
			mymsgNAMES = new String[] { "给班主任留言", "给其他家长留言", "给子女留言" };
			conTachType = 1;
		} else {
			mymsgNAMES = new String[] { "教师留言", "班主任留言" };
			conTachType = 2;
		}
		int Current = 0;
		// When arr is still null it is seeded with the first label, but every row starts unticked,
		// so no type shows as chosen until one is tapped.
		if (arr == null) {
			arr = new ArrayList<String>();
			arr.add(mymsgNAMES[Current]);
			txtTV = mymsgNAMES[Current];
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < mymsgNAMES.length; i++) {
				isSelected.put(i, false);
			}
		}
		myclassadapter = new Myclassadapter(mymsgNAMES,
				SchoolNoticeImActivity.this, isSelected);
		classlist.setAdapter(myclassadapter);
		classlist.setVisibility(View.VISIBLE);
	}

}
