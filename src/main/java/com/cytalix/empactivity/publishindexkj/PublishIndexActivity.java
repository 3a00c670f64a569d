/*
 * Lets the user compose and publish a message with text and either one picture or one voice
 * recording, sent to recipients picked in another screen. A tab strip chooses the message kind;
 * tabs 0 to 5 are handled, and each tab keeps its own draft and recipients in preference files
 * keyed by the tab index. Recording is press and hold: MyTouchListener drives the recorder and a
 * timer thread whose ticks reach the main thread through handlersend. Publishing validates the
 * input, picks message and file type, compresses a picture and posts through KJHttp, finishing
 * with result 200 on a "200" reply.
 */
package com.cytalix.empactivity.publishindexkj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.Bimp;
import com.bribetor.emp.activity.album.SelectPhotoFolderActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.AudioHelper;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileUtil;
import com.bribetor.emp.util.ImageUtil;
import com.bribetor.emp.util.PhotoPicker;
import com.bribetor.emp.util.PictureUtil;
import com.bribetor.emp.util.ReqeustCode;
import com.bribetor.emp.view.ProgressDialog;
import com.cytalix.empactivity.bean.FunctionEntity;
import com.cytalix.empactivity.contact.ContactLeaveMsgActivity;
import com.cytalix.empactivity.publishindex.view.ColumnHorizontalScrollView;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;
import com.cytalix.empactivity.tool.BaseTools;
import com.cytalix.empactivity.tool.ClearCacheFile;
import com.cytalix.empactivity.tool.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class PublishIndexActivity extends Activity implements ReqeustCode{
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    public ImageView shade_left;
    public ImageView shade_right;
    RelativeLayout function_layout;
    private InputMethodManager inputMethodManager;
	/**
	 * Index of the active function tab. It picks the message type code in initMessageTtpe and
	 * publishfunction, the prompt in initHomeWorkView, and the suffix of the preference files that
	 * hold each tab's draft and recipients. Changing it without reloading those would mix one
	 * tab's data with another's.
	 */
	private int columnSelectIndex = 0;
    private ImageView top_btn_return;
    private RelativeLayout choice_layout;
	//发布评论内容
    private EditText comt_content_homework;  
    //发布作业的图片预览
    private RelativeLayout photopreview_layout_homework;
    private ImageView photopreview_homework;
    private LinearLayout videopreview_layout_homework;   
    private ImageView voice_play_homework;
    private RelativeLayout voice_length_layout_homework,voice_play_layout;    
    // 录音长度
    private TextView videolength_homework;
    private ImageView ww_publish_piccm_layout_homework,ww_publish_voice_layout_homework,ww_publish_picpz_layout_homework;
    //选择联系人头部标记栏
    private TextView choose_people_homework;		
    //信息类型title  1通知 2作业 3短信 4回执 5信息安全提醒  6紧急通知 7在线沟通
    private String messageTypeValue;	
    // 录音计时线程
    private volatile Thread recordThread;
    /**
     * Recorder, created on the first press of the voice button and writing into
     * FileHelper.getVoiceDir(); onDestroy empties that folder. Playback goes through vh instead.
     */
    private AudioHelper audiohelper;
   //录音标记
    private static int MAX_TIME = 24; // 最长录制时间，单位秒，0为无时间限制
    private static int MIX_TIME = 1; // 最短录制时间，单位秒
    private static int RECORD_NO = 0; // 不在录音
    private static int RECORD_ING = 1; // 正在录音
    private static int RECODE_ED = 2; // 完成录音

    /**
     * RECODE_STATE, recodeTime and voice_record are static, so every instance of the activity
     * shares them and they outlive it. They are written on the main thread and read by the timer
     * thread.
     */
    private static int RECODE_STATE = 0; // 录音的状态
    /**
     * Grows by 0.2 on each 200 ms tick, so five ticks make 1.0 s.
     */
    private static float recodeTime = 0.0f; // 录音的时间
    /**
     * Tick counter that widens the voice bar, which is 90 + voice_record * 5 pixels wide.
     */
    private static int voice_record = 0; // 录音计时的次数
    /**
     * Recording returned by the recorder. A recording counts as present only while this is
     * non-null and the file exists. Choosing a picture deletes it, so only one kind of attachment
     * is sent.
     */
    private File voice_file_homework;
    /**
     * Whole seconds of the last recording as text, e.g. 5.8 gives "5". It is sent as duration with
     * voice messages.
     */
    private String splitTimeStr;
    
    /**
     * Camera target created just before launching the camera with request 601; onActivityResult
     * reads it back.
     */
    private File captureFile;                                                                                                                                                                          
    
    /**
     * Local path of the picked or captured picture; the empty string means no picture. When it is
     * set, publishing uses fileType 1, even if a recording exists.
     */
    private String homeworkpic_path;
    /**
     * Playback helper, separate from the recorder in audiohelper. Every path that deletes the
     * recording first stops playback through it.
     */
    private AudioHelper vh = new AudioHelper();
    /**
     * Height of the voice bar, saved when recording starts and reused for each resized
     * LayoutParams in handlersend.
     */
    private  int voiceheight;
    
    private Animation shake = null;
    
    /**
     * Recipient state. receiver_classId, receiver_group, receiverGroupId and receiverGroupName are
     * saved per tab and become classId, groupId, reciverIDs and className in the publish request.
     * receiverId and receiver_class get the class codes and names from initchoiceclass and the
     * class dialog.
     */
    private String receiverId = "";
    private String receiver_classId = "";
    private String receiver_group = "";
    private String receiverGroupId = "";
    private String receiverGroupName = "";


    private Activity activity;
    Bitmap bitmap;
    
    /**
     * Matched against resultCode, not requestCode, in onActivityResult to pick up a recipient
     * choice. REQUEST_CHOICE_GROUP_LEAVEMSG_PERSON works the same way.
     */
    public static final int REQUEST_CHOICE_GROUP = 700;
    
    private Button closescaleWindow_publish;
    /**
     * Used as the request code for the album picker and matched as the result code it returns. The
     * value 1 cannot collide with RESULT_OK, which is -1.
     */
    private static final int LOCAL_REQUEST_CODE       = 0x01;
    private KJHttp kjh;
    //用来判断发布是否成功
    private Boolean publish_flag = true;
    /**
     * Delete badges for the picture and the recording; the listeners show at most one of them at a
     * time.
     */
    private TextView imageviewdelete; 
    private TextView voicedelete; 
    
    
    
    private String receiver_class;
    private Context context;
    public static final int REQUEST_CHOICE_GROUP_LEAVEMSG_PERSON = 5001;	
    
    //整个详情的控制
    private Boolean DetailType=false; //是否从详情中打开
    /**
     * When the DetailType extra is true, onCreate fixes the recipient to this name and id, and
     * initHomeWorkView leaves the recipient views unclickable. Missing extras become empty
     * strings.
     */
    private String DetailuserName; //从详情中需要传进来的人员名字
    private String DetailuserId;
    
	/**
	 * The order matters. Intent extras are read first because initHomeWorkView, reached through
	 * initView, checks DetailType. initView builds the views that initChoicePeopleValue writes the
	 * recipient label into. initMessageTtpe sets messageTypeValue, which initChoicePeopleValue
	 * compares.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jxhd_publish_index_layout);
        
        mScreenWidth = BaseTools.getWindowsWidth(this);
        // For example, a 1080-pixel-wide screen gives 216-pixel tabs.
        mItemWidth = mScreenWidth / 5;// 一个Item宽度为屏幕的1/5
        context = this;
        activity = this;
        initIntentValue();
        initView();
        createKjhttp();
        initMessageTtpe();
        
        // A normal open restores the recipients saved for the current tab. When opened from a
        // detail view, the passed user becomes the only receiver, with no class or group.
        if(!DetailType){
        	initChoicePeopleValue();
        }else{
        	this.receiver_group = "";
        	this.receiver_classId ="";
        	this.receiverGroupId = DetailuserId;
        	this.receiverGroupName = DetailuserName;
        	this.choose_people_homework.setText(this.receiverGroupName);
        }
    }
	/**
	 * Maps the tab index to the message type code; tabs 0 and 3 both give "2". An index outside 0
	 * to 5 leaves the previous value in place.
	 */
	private void initMessageTtpe(){
		//信息类型title  1通知 2作业 3短信 4回执 5信息安全提醒  6紧急通知 7在线沟通
        switch (columnSelectIndex) {
		case 0:
			messageTypeValue="2";
			break;
		case 1:
			messageTypeValue="4";
			break;
		case 2:
			messageTypeValue="5";
			break;		
		case 3:
			messageTypeValue="2";
			break;
		case 4:
			messageTypeValue="3";
			break;
		case 5:
			messageTypeValue="6";
			break;
		}
	}
	/**
	 * Reads the detail-mode extras, with false as the default for DetailType.
	 */
	private void initIntentValue(){
		Intent intent = getIntent();
		this.DetailuserName = intent.getStringExtra("DetailuserName");
		this.DetailuserId = intent.getStringExtra("DetailuserId");	
		this.DetailType = intent.getBooleanExtra("DetailType", false);
		if(DetailuserName == null){
			DetailuserName = "";
		}
		if(DetailuserId == null){
			DetailuserId= "";
		}
	}
	/**
	 * Fills the parallel arrays className, classCode and classChecked from the class list for the
	 * current role. The entry whose id equals the current class id is checked and copied into
	 * receiver_class and receiverId; if none matches, those two keep their earlier values.
	 */
	private void initchoiceclass() {    
        //初始化班级列表
        List<ClassInfo> classInfo = InformationDeal.getInstance().dealClassDataInformtion(context,  CurrentUserInfo.getInstance().getRoleId(context).toString());
        className = new String[classInfo.size()];  
        classCode = new String[classInfo.size()];
        classChecked = new boolean[classInfo.size()];
        int i = 0;
        for(ClassInfo classInfoObject :classInfo) {
            className[i] = classInfoObject.getClassName();
            classCode[i] = classInfoObject.getClassId();
            if(ClassInfoEntity.getInstance().getClassId(context).equals(classCode[i])){
                classChecked[i] = true;
                receiver_class = className[i];
                receiverId = classCode[i];
            }else {
                classChecked[i] = false;
            }
            i++;
        }
    }
	  
	/**
	 * Binds the compose views and their listeners each time a tab is shown. All tabs share one
	 * layout, and only the recipient prompt differs, with tab 1 asking for a class. Setting a
	 * listener again replaces the one already on the view.
	 */
	private void initHomeWorkView(int columnSelectIndextemp){
		comt_content_homework = (EditText)findViewById(R.id.comt_content);
		
		
		photopreview_layout_homework = (RelativeLayout)findViewById(R.id.photopreview_layout);
		photopreview_homework = (ImageView)findViewById(R.id.photopreview);	
		
		videopreview_layout_homework = (LinearLayout)findViewById(R.id.videopreview_layout);
		voice_play_homework = (ImageView)findViewById(R.id.voice_play);	
		voice_play_layout = (RelativeLayout)findViewById(R.id.voice_play_layout);	
		videolength_homework = (TextView)findViewById(R.id.videolength);
		voice_length_layout_homework = (RelativeLayout)findViewById(R.id.voice_length_layout);	
		
		ww_publish_piccm_layout_homework = (ImageView)findViewById(R.id.ww_publish_piccm_layout);
		ww_publish_voice_layout_homework = (ImageView)findViewById(R.id.ww_publish_voice_layout);
		ww_publish_picpz_layout_homework = (ImageView)findViewById(R.id.ww_publish_picpz_layout);
		choose_people_homework = (TextView)findViewById(R.id.choose_people);
		choice_layout = (RelativeLayout)findViewById(R.id.choice_layout);
		imageviewdelete = (TextView)findViewById(R.id.imageviewdelete);
		voicedelete = (TextView)findViewById(R.id.voicedelete);
		voicedelete.setOnClickListener(homeWorkOnClick);
		imageviewdelete.setOnClickListener(homeWorkOnClick);
		
		photopreview_homework.setOnClickListener(homeWorkOnClick);
		// A long press shows the picture delete badge, but only when a picture path is set.
		photopreview_homework.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				if(!"".equals(homeworkpic_path)&&homeworkpic_path!=null){
					imageviewdelete.setVisibility(View.VISIBLE);
					voicedelete.setVisibility(View.GONE);
					imageviewdelete.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_push_in_x));
				}
				return true;
			}});
		voice_length_layout_homework.setOnClickListener(homeWorkOnClick);
		voice_play_homework.setOnClickListener(homeWorkOnClick);
		voice_play_layout.setOnClickListener(homeWorkOnClick);
		videolength_homework.setOnClickListener(homeWorkOnClick);
		ww_publish_piccm_layout_homework.setOnClickListener(homeWorkOnClick);
		ww_publish_voice_layout_homework.setOnClickListener(homeWorkOnClick);
		ww_publish_picpz_layout_homework.setOnClickListener(homeWorkOnClick);
		// In detail mode the recipient is fixed, so these views open no chooser.
		if(!DetailType){
			choose_people_homework.setOnClickListener(homeWorkOnClick);
			choice_layout.setOnClickListener(homeWorkOnClick);
		}
		

		// The voice button has a click listener, which switches to the voice layout, and this
		// touch listener, which records while the button is held.
		ww_publish_voice_layout_homework.setOnTouchListener(new MyTouchListener());	
		
		// Each rebuild of the tab view re-enables publishing.
		publish_flag = true;
		switch (columnSelectIndextemp) {
		case 0:choose_people_homework.setText("请选择联系人");break;
		case 1:choose_people_homework.setText("选择班级");break;
		case 2:choose_people_homework.setText("请选择联系人");break;
		case 3:choose_people_homework.setText("请选择联系人");break;
		case 4:choose_people_homework.setText("请选择联系人");break;
		case 5:choose_people_homework.setText("请选择联系人");break;			
		}        

		
	}
	/**
	 * Binds the tab strip and the top buttons, and loads the shake animation used for
	 * empty-content errors. It then builds the tabs, which also shows the content of the selected
	 * tab.
	 */
	private void initView() {
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.mColumnHorizontalScrollView);
        
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        function_layout = (RelativeLayout) findViewById(R.id.function_layout);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        shake = AnimationUtils.loadAnimation(this,R.anim.ww_shake);
         
        

        closescaleWindow_publish = (Button) findViewById(R.id.closescaleWindow_publish);
        closescaleWindow_publish.setOnClickListener(homeWorkOnClick);
        
        top_btn_return = (ImageView) findViewById(R.id.top_btn_return);
        top_btn_return.setOnClickListener(homeWorkOnClick);
        
        setChangelView();
    }
	
	 /**
     *  初始化头部标签栏
     */
    private void setChangelView() {
        initColumnData();
    	initTabColumn();
    }
    
    private ArrayList<FunctionEntity> newsFunction = new ArrayList<FunctionEntity>();
    private ArrayList<KJFragment> fragments = new ArrayList<KJFragment>();
    
    
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    private int columnSelectIndexIntent = 0;
    
    
    
    /**
     * Tab entries come from Constants.getDataParent(); their titles label the tabs.
     */
    private void initColumnData() {
    	newsFunction = Constants.getDataParent();
    }
    
    /**
     * Creates one TextView per entry, each mItemWidth wide, with its position as the view id; the
     * tab equal to columnSelectIndex starts selected. It ends by showing that tab's content.
     */
    private void initTabColumn() {
    	mRadioGroup_content.removeAllViews();
    	int count = newsFunction.size();		
    	mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, function_layout);
    	for (int i = 0; i < count; i++) {
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    		TextView columnTextView = new TextView(this);
    		columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
    		columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
    		columnTextView.setGravity(Gravity.CENTER);
    		columnTextView.setId(i);
    		columnTextView.setTextSize(14);
    		columnTextView.setText(newsFunction.get(i).getTitle());
    		columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
    		if(columnSelectIndex == i){
    			columnTextView.setSelected(true);
    		}
    		
    		// A tap saves the draft for the column in columnSelectIndex and marks only the tapped
    		// tab as selected. It doesn't change columnSelectIndex or the shown content; selectTab
    		// does both.
    		columnTextView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
    					View tabView = mRadioGroup_content.getChildAt(i);
    					
    					writecomtcontenthomework(columnSelectIndex);
    					
    					if (tabView != v)
    						tabView.setSelected(false);
    					else{
    						tabView.setSelected(true);
    					}
    				}
    			}
    		});
    		mRadioGroup_content.addView(columnTextView,i ,params);
    	}
    	changecontentview(columnSelectIndex);
    } 
    
    /**
     * Every case runs the same two steps. clearContent resets the attachment and recipients and
     * restores the tab's saved draft, then initHomeWorkView rebinds the views. messageTypeValue is
     * refreshed last, so it matches the new index.
     */
    private void changecontentview(int columnSelectIndextemp){
    	deleteViewdismiss();
    	switch (columnSelectIndextemp) {
    	case 0:		
    		clearContent();       		
    		initHomeWorkView(columnSelectIndextemp);    		
    		break;
    	case 1:
    		clearContent();	
    		initHomeWorkView(columnSelectIndextemp);
    		break;
    	case 2:
    		clearContent();	
    		initHomeWorkView(columnSelectIndextemp);
    		break;
    	case 3:
    		clearContent();	
    		initHomeWorkView(columnSelectIndextemp);
    		break;
    	case 4:
    		clearContent();	
    		initHomeWorkView(columnSelectIndextemp);
    		break;
    	case 5:
    		clearContent();	
    		initHomeWorkView(columnSelectIndextemp);
    		break;
    	}	
    	initMessageTtpe();
    }
    
    
    /**
     * scrollX centres the chosen tab: a tab at left 432 and 216 wide on a 1080 screen gives 432 +
     * 108 - 540 = 0. The method then reloads content and recipients for the new index.
     */
    private void selectTab(int tab_postion) {
    	columnSelectIndex = tab_postion;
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
    	changecontentview(columnSelectIndex);
    	initChoicePeopleValue();
    }
	
    /**
     * Saves the draft text in one preference file per tab, named ComtcontenthomeworkFile plus the
     * index. If the editor isn't bound yet, it saves an empty string.
     */
    private void writecomtcontenthomework(int columnIndex){
    	//发布评论内容
    	String tempContent = "";
    	if(comt_content_homework != null){
    		tempContent = comt_content_homework.getText().toString();
    	}
    	
    	 PreferenceHelper.write(context, "ComtcontenthomeworkFile"+columnIndex, "comtcontenthomework",tempContent);
    }
    /**
     * Returns the saved draft for the tab, or an empty string when there is none.
     */
    private String readcomtcontenthomework(int columnIndex){
    	String tempContent = PreferenceHelper.readString(context, "ComtcontenthomeworkFile"+columnIndex, "comtcontenthomework");
    	if(tempContent==null){
    		tempContent = "";
    	}
    	return tempContent;
    }
	 //隐藏软键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed, so tapping empty
		// space hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (PublishIndexActivity.this.getCurrentFocus() != null) {
				if (PublishIndexActivity.this.getCurrentFocus()
						.getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(activity
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	//开线程执行
	private void mythread(){                      
		// The new thread is stored in the volatile recordThread before it starts. Any older timer
		// thread then sees it is no longer current and leaves its loop.
		recordThread = new Thread(ImgThread);
		recordThread.start();	           	   
	}


	// 录音计时
	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			// Each run resets the counters. The loop lasts while the state is RECORD_ING and this
			// thread is still recordThread. Once recodeTime reaches MAX_TIME, it posts message 0
			// on each pass without sleeping, until the handler's stop moves the state to
			// RECODE_ED. Otherwise, every 200 ms it adds 0.2 and posts message 1. Reaching 24 s
			// takes about 120 ticks.
			recodeTime = 0.0f;
			voice_record = 0;
			while (RECODE_STATE == RECORD_ING && Thread.currentThread() == recordThread) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					handlersend.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						// Checked again after the sleep, so a timer that was replaced during the
						// sleep adds no tick.
						if (Thread.currentThread() != recordThread) {
							break;
						}
						// The compound assignment narrows the double 0.2 back to float.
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


	/**
	 * Clears publish_flag before validating, so the publish button refuses a second tap until
	 * publishhomeworkstate or the request callback sets it back. The type codes match those in
	 * initMessageTtpe.
	 */
	protected void publishfunction() { 
		publish_flag = false;	
		//信息类型title  1通知 2作业 3短信 4回执 5信息安全提醒  6紧急通知 7在线沟通
        switch (columnSelectIndex) {
		case 0:
			//发布作业，并制定接收人
			  publishhomeworkstate("2");
			break;
		case 1:
			
			 //  发布回执，并制定接收人
			  publishhomeworkstate("4");
			break;
		case 2:
			
			//    发布安全提醒，并制定接收人		
			  publishhomeworkstate("5");
			break;		
		case 3:
			  publishhomeworkstate("2");
			break;
		case 4:
			  publishhomeworkstate("3");
			break;
		case 5:
			  publishhomeworkstate("6");
			break;
		}	
	}
	/**
	 * Checks run in order, and the first failure shows a message and re-enables publishing. The
	 * failures are: the label still shows the contact prompt, there is no text, picture or
	 * recording, the text is over 150 characters, or no class, group or receiver id is set.
	 * Otherwise fileType is 0 with no attachment, 1 with a picture and 2 with only a recording.
	 */
	private void publishhomeworkstate(String type){
		//发布作业
		//隐藏键盘
        InputMethodManager  immsend= (InputMethodManager) comt_content_homework.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(immsend.isActive()){
        	immsend.hideSoftInputFromWindow(comt_content_homework.getWindowToken(), 0);
        }
        if(choose_people_homework.getText().equals("请选择联系人")){
        	publish_flag = true;
			Toast.makeText(context, "请选择联系人", Toast.LENGTH_SHORT).show();
			
		}
		else if(comt_content_homework.getText().toString().equals("")&&homeworkpic_path.equals("")&&(voice_file_homework==null||!voice_file_homework.exists())){
			CharSequence errorText = Html.fromHtml("<font color='#000000'>内容不能为空！</font>");
			comt_content_homework.setError(errorText);
			comt_content_homework.requestFocus();
			comt_content_homework.startAnimation(shake);	
			publish_flag = true;
		}
		else if(comt_content_homework.getText().length()>150){
			Toast.makeText(context, "亲，您填写的内容太长了哦，填写内容不能超过150个字符哦~",Toast.LENGTH_SHORT).show();
			publish_flag = true;
		}
		else if(receiver_group.equals("")&&receiverGroupId.equals("")&&receiver_classId.equals("")){
			publish_flag = true;
			Toast.makeText(context, "亲，您还没有选择联系人哦~",Toast.LENGTH_SHORT).show();
		}
		else if(homeworkpic_path.equals("")&&(voice_file_homework==null||!voice_file_homework.exists())){
			publishNoticeMsg("0",type);
		}
		else if(!homeworkpic_path.equals("")){
			publishNoticeMsg("1",type);
		}
		else if(voice_file_homework!=null&&voice_file_homework.exists()){
			publishNoticeMsg("2",type);
		}
	}


  	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// Picture results arrive with RESULT_OK and are told apart by request code: 600 for the
  		// gallery, 601 for the camera. The recipient pickers and the album picker are recognized
  		// by the result code they return: 700, 1 or 5001.
  		if(resultCode == Activity.RESULT_OK) {
  			switch (requestCode) {
  			case 600: //相册选择		 
  				if(data!=null){
	  				String path = PhotoPicker.getPhotoPathByLocalUri(PublishIndexActivity.this, data);
	  				onGalleryComplete(path); //获取到图册地址				
  				}
  				break;
  			case 601: //拍照
  				// captureFile was set just before the camera was launched with request 601.
  				onCaptureComplete(captureFile); //拍照图片地址
  				break;
  			}
  		}
  		else if(resultCode == REQUEST_CHOICE_GROUP) {
  				// The chosen recipients are saved under the current tab's preference file and read
  				// back, which also sets the label.
  				receiver_group = data.getStringExtra("receiver_group");
				receiver_classId = data.getStringExtra("receiver_classId");
				receiverGroupId = data.getStringExtra("receiverGroupId");
				receiverGroupName = data.getStringExtra("receiverGroupName");
				choose_people_homework.setText(receiverGroupName);
				writeChoicePeopleValue();
				initChoicePeopleValue();
  		}
  		else if(resultCode == LOCAL_REQUEST_CODE){ //相册选择	
  			switch (requestCode) {
			case LOCAL_REQUEST_CODE: //相册选择	
				Bimp.bmp = null;
		    	Bimp.max = 0;
				Bimp.bmp = new ArrayList<Bitmap>();
				if(Bimp.drr.size()>0){
					String path = Bimp.drr.get(0);
					onGalleryComplete(path); //获取到图册地址	
				}
				break;
			}
  		}else if(resultCode == REQUEST_CHOICE_GROUP_LEAVEMSG_PERSON){
  			receiver_group = data.getStringExtra("receiver_group");
			receiver_classId = data.getStringExtra("receiver_classId");
			receiverGroupId = data.getStringExtra("receiverGroupId");
			receiverGroupName = data.getStringExtra("receiverGroupName");
			// An empty name falls back to the contact prompt, which publishhomeworkstate treats as
			// no recipient.
			if(receiverGroupName!=null&&!"".equals(receiverGroupName)){
				choose_people_homework.setText(receiverGroupName);
			}else{
				choose_people_homework.setText("请选择联系人");
			}
			
			writeChoicePeopleValue();
			initChoicePeopleValue();
  			
  		}
	 }
  	 
  	 public void voicestatechangeinit(){		
		// Switches the compose area to the voice panel and hides both delete badges. It saves the
		// bar's current height in voiceheight and shrinks the bar to 50 pixels wide, so the
		// handler's ticks grow it from there. The counters are reset for the new recording.
		imageviewdelete.setVisibility(View.GONE);
		voicedelete.setVisibility(View.GONE);
		photopreview_layout_homework.setVisibility(View.GONE);
		photopreview_homework.setVisibility(View.GONE);  
		     //根据录音时长设置布局长度
		videopreview_layout_homework.setVisibility(View.VISIBLE);
		voice_play_homework.setVisibility(View.VISIBLE);
		videolength_homework.setVisibility(View.VISIBLE);
		voiceheight = voice_length_layout_homework.getLayoutParams().height;
		LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(50, voiceheight);
		voice_length_layout_homework.setLayoutParams(_llp);
		videolength_homework.setText("    ");
		videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(this, R.anim.cj_homeschool_push_in_y));
		recodeTime = 0.0f;
		voice_record = 0;
						
	}
    
    /**
     * 从相册获取图片
     * @param path
     */
    protected void onGalleryComplete(String path) {
    	//清除视频内容
    	if(voice_file_homework!=null&&voice_file_homework.exists()){
			// A picture replaces any recording, so the recording is stopped and deleted first.
			if(vh.playAudiostate()){  //录音内容变化,先终止播放
				vh.stopAudioPlay();
			}
			voice_file_homework.delete();  //删除之前录制的
		}
    	this.homeworkpic_path = path;
    	// The bitmap is decoded only for the preview, and the field reference is dropped right
    	// after.
    	bitmap = FileHelper.getBitmapInLocal(homeworkpic_path);
    	photopreview_homework.setImageBitmap(bitmap);
    	bitmap = null;

    }
    
    
    /**
     * 照相
     * @param captureFile
     */
    protected void onCaptureComplete(File captureFile) {
    	//清除视频内容
    	if(voice_file_homework!=null&&voice_file_homework.exists()){
			if(vh.playAudiostate()){  //录音内容变化,先终止播放
				vh.stopAudioPlay();
			}
			voice_file_homework.delete();  //删除之前录制的
		}
    	this.homeworkpic_path = captureFile.getAbsolutePath();
    	// The rotated copy's path replaces the camera path for both preview and upload. It is
    	// given the same folder and file name that publishNoticeMsg uses for the compressed
    	// upload.
    	homeworkpic_path = ImageUtil.changeImageViewRotation(homeworkpic_path,"/emp/camera_photo_temp/","small_temp.jpg");
    	bitmap = FileHelper.getBitmapInLocal(homeworkpic_path);
    	photopreview_homework.setImageBitmap(bitmap);
    	bitmap = null;

    }
    
    
    /**
     * 切换功能内容清空
     */
    private void clearContent(){
    	// Resets the compose area for a tab: it restores the tab's draft, shows the picture
    	// preview, hides the voice panel, clears the receivers and counters, deletes any recording
    	// and blanks the picture. On the first call from onCreate the views aren't bound yet, so
    	// the null checks skip the view updates. initChoicePeopleValue later reloads the receiver
    	// fields.
    	if(comt_content_homework!=null)
    		comt_content_homework.setText(readcomtcontenthomework(columnSelectIndex));
    	if(photopreview_layout_homework!=null)
    		photopreview_layout_homework.setVisibility(View.VISIBLE);
    	if(photopreview_homework!=null)
    		photopreview_homework.setVisibility(View.VISIBLE);
    	if(videopreview_layout_homework!=null)
    		videopreview_layout_homework.setVisibility(View.GONE);
    	if(voice_play_homework!=null) 
    		voice_play_homework.setVisibility(View.GONE);
    	if(videolength_homework!=null)
    		videolength_homework.setVisibility(View.GONE);
    	
    	receiverId = "";
   	    receiver_classId = "";
   	    receiver_group = "";
   	    receiverGroupId = "";
   	    receiverGroupName = "";
   	    recodeTime = 0.0f;
		voice_record = 0;
			
		if(videolength_homework!=null)
			videolength_homework.setText("");
		if(voice_file_homework!=null&&voice_file_homework.exists()){
			if(vh.playAudiostate()){  //录音内容变化,先终止播放
				vh.stopAudioPlay();
			}
			voice_file_homework.delete();  //删除之前录制的
		}
		homeworkpic_path="";
			
		if(photopreview_homework!=null)
			CommonImageLoader.getInstance(context).loaderAnimationImageBlank("",photopreview_homework);		
    }
    
    
    private void publishNoticeMsg(final String fileType,final String functiontype){
    	// kjh is rebuilt if it is missing.
    	if (kjh == null) {
			createKjhttp();
		}
    	// Builds the multipart request for sendMessageInterface and posts it through KJHttp. The
    	// sender id is the user id for a teacher and the class role id for any other role.
    	// messageType is added only for type 2: "1" for a parent and "0" for other roles.
    	ProgressDialog.showDialogCancelable(context, "亲，正在发布，请稍后");
    	HttpParams params = new HttpParams();
    	// 信息的标题
    	params.put("title", "");
    	// 信息的内容
    	params.put("content", comt_content_homework.getText().toString());
		String UserRole = CurrentUserInfo.getInstance().getRoleId(context);
		if (AppConstants.USER_ROLE_TEACHER.equals(UserRole)) {
			// 发送者为当前登录人员的userId
	    	params.put("userId", CurrentUserInfo.getInstance().getUserId(context)); 
		} else {
			// 发送者为当前登录人员的班级角色ID
	    	params.put("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
		}
    	
    	// 收信人班级ID
    	params.put("classId", this.receiver_classId);
    	// 收信人分组ID
    	params.put("groupId",this.receiver_group ); 
        //班级名称
    	params.put("className", this.receiverGroupName);
    	// 收信人ID
    	params.put("reciverIDs", this.receiverGroupId);

    	// 信息的种类
    	if (functiontype.equals("2")) {
    		if (CurrentUserInfo.getInstance().getRoleId(context).equals(AppConstants.USER_ROLE_PARENT)) {
    			params.put("messageType", "1");
    		} else {
    			params.put("messageType", "0");
    		}    		
		}
    	// 是否是短信
		params.put("isSMS", "1");
		// 是否是微博
		params.put("isMicroblog", "0");
		// 消息盒类型
		params.put("boxType", "0");
		// 信息所属地区
		params.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context)); 
		// 信息的等级
		params.put("dLevel", "0");
		// 发送者姓名
		params.put("userName", CurrentUserInfo.getInstance().getName(context));
		params.put("appType", "0");
		params.put("sendType", "1");
		// 定时发送时间，不定时发送时为空字符串
		params.put("sendTime", "");
		params.put("type", functiontype);
		//三种格式：0文本、1图片、2语音
		params.put("fileType", fileType);
		params.put("roleId", CurrentUserInfo.getInstance().getRoleId(context));
		// duration carries whole seconds only for voice, e.g. "5" for 5.8 s; other types send an
		// empty string.
		if (fileType.equals("2")) {
			params.put("duration", splitTimeStr);
		}else {
			params.put("duration", "");
		}
		
		// The picture is scaled by PictureUtil.getSmallBitmap and written as JPEG at quality 40 to
		// a fixed temp file, which is uploaded. If decoding or writing fails, tempFilePath stays
		// empty, no such file exists, and the original picture is sent instead.
		if(fileType.equals("1")){
			//压缩图片后上传
			Bitmap bm = PictureUtil.getSmallBitmap(homeworkpic_path);
			FileOutputStream fos ;
			String tempFilePath= "";
			if(bm!=null){
					File tempFile;
					try {
						tempFile = FileUtils.getSaveFile("/emp/camera_photo_temp/", "small_temp.jpg");
						fos = new FileOutputStream(tempFile);
						bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						tempFilePath = tempFile.getAbsolutePath();
						fos.flush();
				        fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// The scaled bitmap is recycled once written, since only the file is sent.
			if(bm!=null&&!bm.isRecycled()){
	        	bm.recycle();
			}
	        File uploadFile = new File( tempFilePath);
	        if(uploadFile!=null&&uploadFile.exists()){
	        	params.put("file",uploadFile);
	        }else {
				params.put("file",new File(homeworkpic_path));
			}
	        
		}else if(fileType.equals("2")){
			params.put("file",voice_file_homework);
		}
		kjh.post(CommonURL.JAVA_INTERFACE_COMMON+CommonURL.sendMessageInterface,params, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				// Success needs a JSON body with code "200"; the activity then returns result 200
				// and finishes. A missing code, another code or an empty body shows a failure
				// toast. A body that isn't JSON only prints the stack trace.
				publish_flag = true;
				ProgressDialog.disLoadingDialog();
				if(response!=null&&!"".equals(response)){
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.has("code")){
							if("200".equals(obj.getString("code"))){
								Toast.makeText(context, "亲，发布成功了哦~",Toast.LENGTH_SHORT).show();
								setResult(200);
								finish();
							}else{
								Toast.makeText(context, "亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(context, "亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				publish_flag = true;
				ProgressDialog.disLoadingDialog();
				Toast.makeText(context, "亲，网络异常，记得检查网络环境哦~",Toast.LENGTH_SHORT).show();
			}
				
		});
		
    }
    
    private void createKjhttp() {
		// Builds the client with cacheTime set to 0. onCreate calls it, and publishNoticeMsg calls
		// it again if kjh is null.
		HttpConfig kjconfig = new HttpConfig();
		kjconfig.cacheTime = 0;
		kjh = new KJHttp(kjconfig);
	}
    

	/**
	 * Marks the current class after initchoiceclass; confirming an empty class selection clears
	 * every entry.
	 */
	private boolean[] classChecked;
	private ChoiceClassNormaladapter choiceClassNormaladapter;
	//选择班级
	HashMap<Integer, Boolean> isSelected;
	//判断是不是全选
	private CheckBox allChoiceBox;
	
	/**
	 * Class dialog state. className and classCode are parallel arrays from initchoiceclass. arr
	 * and codeArr hold the ticked names and codes, isSelected maps each list position to its tick,
	 * and txtTV and txtCode keep the last confirmed choice.
	 */
	private String[] className;
    private String[] classCode;
	private ArrayList<String> arr = null;
	private ArrayList<String> codeArr = null;
	private String txtTV = "";
    private String txtCode = "";
	protected void choiceClass() {
		// Shows the class picker. On the first open arr is null, so the selection is seeded with
		// index Current. Current is the class whose id matches the current class and whose name
		// equals receiver_class, or 0 if none does. It reads className[Current], so the class list
		// must not be empty. Later opens keep the selection as it was left.
		final Dialog dialog = new Dialog(this, R.style.loading_dialog_publish);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.ww_dialog_layout_ios_green);

		Window window = dialog.getWindow();
		TextView title = (TextView) window.findViewById(R.id.tv_title);
		Button yesBtn = (Button) window.findViewById(R.id.btn_yes);
		Button cancelBtn = (Button) window.findViewById(R.id.btn_cancel);
		allChoiceBox = (CheckBox) window.findViewById(R.id.allChoiceBox);
		ListView classlist = (ListView) window
		.findViewById(R.id.class_choice_background);
		title.setText("选择班级");
		
		int i;
		
		final String[] myclassNAMES = className;
		final String[] myclassCODES = classCode;
		
		int Current = 0;
		for (i = 0; i < myclassNAMES.length; i++) {
			if(ClassInfoEntity.getInstance().getClassId(context).equals(classCode[i]) && receiver_class.equals(myclassNAMES[i])){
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
			String classStu = className[Current];
			// 初始化数据
			for (i = 0; i < className.length; i++) {
				if(className[i].equals(classStu) && ClassInfoEntity.getInstance().getClassId(context).equals(classCode[i])){
					isSelected.put(i, true);
				}
				else {
					isSelected.put(i, false);
				}
			}
		}
		// The select-all box starts checked only when every class is ticked, e.g. 3 of 3.
		if(arr.size() == className.length){
			allChoiceBox.setChecked(true);
		}else {
			allChoiceBox.setChecked(false);
		}


		choiceClassNormaladapter = new ChoiceClassNormaladapter(myclassNAMES, this, isSelected);
		classlist.setAdapter(choiceClassNormaladapter);
		classlist.setVisibility(View.VISIBLE);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cancel rebuilds arr and isSelected from txtTV, the last confirmed names, split
				// on commas. If nothing was confirmed, the current ticks stay.
				if (!txtTV.equals("")) { //恢复为上次确定的选择
					arr = null;
					arr = new ArrayList<String>();

					for (int i = 0; i < (txtTV + ",").split(",").length; i++) {
						arr.add((txtTV + ",").split(",")[i]);
					}
					for (int i = 0; i < className.length; i++) {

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
				choiceClassNormaladapter.notifyDataSetChanged();

				dialog.dismiss();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm joins names with ";" into txtTV and codes with "," into txtCode, then
				// drops the trailing separator. Names A and B with codes 11 and 12 give "A;B" and
				// "11,12", stored in receiver_class and receiverId. An empty selection clears
				// classChecked, shows a prompt and keeps the dialog open.
				txtTV = "";
				txtCode = "";
				receiver_class = "";
				receiverId = "";
				for (String str : arr) {
					txtTV += str + ";";

				}
				for (String str : codeArr) {
					txtCode += str + ",";
				}
				if (txtTV.equals("")) { //选择的为空
					for (int i = 0; i < classChecked.length; i++) {
						classChecked[i] = false;
					}
					Toast.makeText(PublishIndexActivity.this, "请选择班级",
							Toast.LENGTH_SHORT).show();

				} else {

					txtTV = txtTV.substring(0, txtTV.length() - 1);
					txtCode = txtCode.substring(0, txtCode.length() - 1);
					
					receiver_class = txtTV;
					receiverId = txtCode;
					dialog.dismiss();
				}
			}
		});

		dialog.show();
		allChoiceBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select-all ticks every position and adds only the names and codes not yet
				// present, so nothing is duplicated. Clearing it removes them all.
				if(allChoiceBox.isChecked()){    //全选的
					for (int i = 0; i < myclassNAMES.length; i++) {	
						isSelected.put(i, true);
						if(!arr.contains(myclassNAMES[i])){    //往选择的数据中添加
							arr.add(myclassNAMES[i]);
						}
						if(!codeArr.contains(myclassCODES[i])){
							codeArr.add(myclassCODES[i]);
						}
					}
				}else{   //全不选的
					for (int i = 0; i < myclassNAMES.length; i++) {
						isSelected.put(i, false);
						if(arr.contains(myclassNAMES[i])){
							arr.remove(myclassNAMES[i]);
						}
						if(codeArr.contains(myclassCODES[i])){
							codeArr.remove(myclassCODES[i]);
						}
					}
				}
				choiceClassNormaladapter.notifyDataSetChanged();	
			}
		});
	}
	//对复选框设置监听事件（增加和删除班级）
		public void forClick(View view){
	    	// Called from the check boxes in the list rows, with the row position as the view tag.
	    	// Unticking removes the entries whose code matches; ticking adds the name and code
	    	// once. The select-all box then mirrors whether every class is ticked.
	    	switch(view.getId()){
	    	case R.id.role_item_check:
	    		int position = (Integer) view.getTag();
				if (isSelected.get(position).equals(true)) {
					isSelected.put(position, false);
	
					for(int i = 0; i < arr.size(); i++){
						if(codeArr.get(i).equals(classCode[position])){
							arr.remove(i);
						}
					}
					if (codeArr.contains(classCode[position])) {
						codeArr.remove(classCode[position]);
					}
				} else {
					isSelected.put(position, true);
					if (!codeArr.contains(classCode[position])) {
						codeArr.add(classCode[position]);
						arr.add(className[position]);
					}
				}
				if(arr.size() == className.length){
					allChoiceBox.setChecked(true);		
				}else {
					allChoiceBox.setChecked(false);
				}
				
				choiceClassNormaladapter.notifyDataSetChanged();
	    	}

		}
	
		@Override
	    protected void onDestroy() {
	    	// Empties the voice directory the recorder writes into, so recordings don't outlive
	    	// the screen. It then drops view caches and references.
	    	super.onDestroy();
	    	File videoCachePath = FileHelper.getVoiceDir();
	    	ClearCacheFile.clearFolder(videoCachePath);
	    	mColumnHorizontalScrollView = null;
	         mRadioGroup_content.destroyDrawingCache();
	         mRadioGroup_content.destroyDrawingCache();
	    	 shade_left.destroyDrawingCache();
	    	 shade_right.destroyDrawingCache();
	    	 function_layout.destroyDrawingCache();
	         newsFunction = null;
	         fragments = null;
	         
	         inputMethodManager = null;
	    	//发布评论内容
		     photopreview_layout_homework.destroyDrawingCache();
		     comt_content_homework.destroyDrawingCache();
		     photopreview_homework.destroyDrawingCache();
		     
		     videopreview_layout_homework.destroyDrawingCache();
		     voice_length_layout_homework.destroyDrawingCache();
		     voice_play_layout.destroyDrawingCache();
		     voice_play_layout.destroyDrawingCache(); 
		     videolength_homework.destroyDrawingCache();
		     ww_publish_piccm_layout_homework.destroyDrawingCache();
		     ww_publish_voice_layout_homework.destroyDrawingCache();
		     ww_publish_picpz_layout_homework.destroyDrawingCache();
		     choose_people_homework.destroyDrawingCache();      
	       // 录音相关
		     // A recording still running is released and the shared state leaves RECORD_ING, so
		     // the timer thread ends and the next screen can record.
		     if (RECODE_STATE == RECORD_ING) {
		    	 RECODE_STATE = RECODE_ED;
		    	 try {
		    		 audiohelper.stopAudio2();
		    	 } catch (Exception e) {
		    		 e.printStackTrace();
		    	 }
		     }
		     recordThread = null;		
		     audiohelper = null;
		     vh = null;
		     voice_file_homework = null;
		     splitTimeStr = null;
		     
			    			    
			 captureFile = null;		    
		     homeworkpic_path = null;
		     
		     context = null;
		     shake = null;
		    
		     closescaleWindow_publish.destroyDrawingCache();
		     kjh.destroy();
		     
		     allChoiceBox = null;
		     
		     receiver_class = null;
		     receiverId = null;
		    receiver_group = null;
		    receiverGroupId = null;
		     receiverGroupName = null;
		     className = null;
		     classCode = null;
		    classChecked = null;
		     codeArr = null;
		     arr = null;
		     txtCode = null;
		     txtTV = null;
		     
		     choiceClassNormaladapter = null;
		    choiceClassNormaladapter = null;
		    imageviewdelete.destroyDrawingCache();
		    voicedelete.destroyDrawingCache();
		     
		     top_btn_return.destroyDrawingCache();
		     top_btn_return.destroyDrawingCache();
		     if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
	    	
	    }
		
		/**
		 * 保存布局写入当前信息
		 * 
		 */
		public void writeChoicePeopleValue() {
			// Saves the four recipient fields in one preference file per tab, named
			// ChoicePeopleDataFile plus columnSelectIndex, e.g. ChoicePeopleDataFile2 for tab 2.
			// initChoicePeopleValue reads the same keys.
			PreferenceHelper.write(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiverGroupName",receiverGroupName);
			PreferenceHelper.write(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiverGroupId",receiverGroupId);
			PreferenceHelper.write(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiver_classId",receiver_classId);
			PreferenceHelper.write(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiver_group",receiver_group);	
		}
		
		public void initChoicePeopleValue() {
			// Loads the current tab's saved recipients and turns missing values into empty
			// strings.
			this.receiver_group = PreferenceHelper.readString(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiver_group");
			this.receiver_classId = PreferenceHelper.readString(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiver_classId");
			this.receiverGroupId = PreferenceHelper.readString(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiverGroupId");
			this.receiverGroupName = PreferenceHelper.readString(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiverGroupName");		
			
			if(this.receiver_group == null){
				this.receiver_group = "";				
			}
			if(this.receiver_classId == null){
				this.receiver_classId = "";
			}
			if(this.receiverGroupId == null){
				this.receiverGroupId = "";
			}
			if(this.receiverGroupName == null){
				this.receiverGroupName = "";
			}
			
			// With neither a class id nor a receiver id saved, the class found by initchoiceclass
			// becomes receiver_classId. A fresh tab therefore defaults to the user's current
			// class.
			if((receiver_classId == null || "".equals(receiver_classId)) && "".equals(receiverGroupId)){	
				this.initchoiceclass();
				this.receiver_classId = this.receiverId;
			}							
			// Only type 2, on tabs 0 and 3, shows the contact prompt for an empty name; other
			// types show the name even when it is empty. This needs messageTypeValue and the label
			// view to be set first.
			if(messageTypeValue.equals("2")){
				if(receiverGroupName!=null&&!"".equals(receiverGroupName)){
					choose_people_homework.setText(receiverGroupName);
				}else{
					choose_people_homework.setText("请选择联系人");
				}
			}
			else {
				choose_people_homework.setText(receiverGroupName);
			}
			
			
		}
		
	    /**
	     * 页面点击事件 
	     */
	    private View.OnClickListener homeWorkOnClick = new View.OnClickListener() {
			// A single listener serves every button of the compose area and dispatches on the view
			// id.
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_btn_return:			//返回
					finish();				
					break;
				// Tapping the voice bar stops playback and shows the voice delete badge, but only
				// when a recording exists.
				case R.id.voice_length_layout:   
					if(voice_file_homework!=null&&voice_file_homework.exists()){
						if(vh.playAudiostate()){  //录音内容变化,先终止播放
							vh.stopAudioPlay();
						}
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.VISIBLE); 
					voicedelete.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_push_in_x)); 
					}							
					break;
				case R.id.voice_play:    
					// Toggles playback of the recording; the play icon is reset only when playback
					// starts.
					if(voice_file_homework!=null&&voice_file_homework.getAbsoluteFile().exists()){  //获取绝对路径	 存在才往下操作，	
							
						//直接点击播放，
						if(vh.playAudiostate()){
							vh.stopAudioPlay();							
						}else{
							voice_play_homework.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
							vh.playAudio(voice_file_homework, voice_play_homework);

						}	
					}else{
						Toast.makeText(context, "您还没有录音哦~", Toast.LENGTH_SHORT).show();
					}

					break;
				case R.id.voice_play_layout:    
					if(voice_file_homework!=null&&voice_file_homework.getAbsoluteFile().exists()){  //获取绝对路径	 存在才往下操作							
						if(vh.playAudiostate()){
							vh.stopAudioPlay();
						}else{ 
							vh.playAudio(voice_file_homework, voice_play_homework); 
						}	
					}else{
						Toast.makeText(context, "您还没有录音哦~", Toast.LENGTH_SHORT).show();
					}

					break;
				case R.id.videolength:   
					
					break;
				case R.id.closescaleWindow_publish:       //发布
					// publish_flag refuses a new publish until the previous request returns.
					if(publish_flag){
						PublishIndexActivity.this.publishfunction();
					}else{
						Toast.makeText(context, "亲，上一条内容正在发布哦，请稍后再试~", Toast.LENGTH_SHORT).show();
					}				
					break;
				case R.id.ww_publish_piccm_layout:        // 相册选择
					// Album pick: switches to the picture layout, deletes any recording and opens
					// SelectPhotoFolderActivity for one picture. The result comes back with result
					// code LOCAL_REQUEST_CODE.
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.GONE);
					videopreview_layout_homework.setVisibility(View.GONE);
					voice_play_homework.setVisibility(View.GONE);
					videolength_homework.setVisibility(View.GONE);
					photopreview_layout_homework.setVisibility(View.VISIBLE);
					photopreview_homework.setVisibility(View.VISIBLE);        
					if(voice_file_homework!=null&&voice_file_homework.exists()){    //如果以前录制过的，先删除
						if(vh.playAudiostate()){  //录音内容变化,先终止播放
							vh.stopAudioPlay();
						}
						voice_file_homework.delete();  //删除之前录制的
					}						
					Intent mIntent = new Intent(activity, SelectPhotoFolderActivity.class);
					mIntent.putExtra("limitCount", "1");
					startActivityForResult(mIntent, LOCAL_REQUEST_CODE);
					break;
				case R.id.ww_publish_voice_layout:        //  语音
					// Only blanks the picture preview and switches to the voice layout. Recording
					// itself is driven by MyTouchListener on this same view.
					CommonImageLoader.getInstance(context).loaderAnimationImageBlank("",photopreview_homework);
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.GONE);
					photopreview_layout_homework.setVisibility(View.GONE);
					photopreview_homework.setVisibility(View.GONE);     
					videopreview_layout_homework.setVisibility(View.VISIBLE);
					voice_play_homework.setVisibility(View.VISIBLE);
					videolength_homework.setVisibility(View.VISIBLE);
					break;
				case R.id.ww_publish_picpz_layout:        
					// Camera: like the album case, but it also clears the picture path, creates a
					// fresh capture file and launches the camera with request 601.
					imageviewdelete.setVisibility(View.GONE);
					voicedelete.setVisibility(View.GONE);
					videopreview_layout_homework.setVisibility(View.GONE);
					voice_play_homework.setVisibility(View.GONE);
					videolength_homework.setVisibility(View.GONE);
					photopreview_layout_homework.setVisibility(View.VISIBLE);
					photopreview_homework.setVisibility(View.VISIBLE);     

					if(voice_file_homework!=null&&voice_file_homework.exists()){    //如果以前录制过的，先删除
						if(vh.playAudiostate()){  //录音内容变化,先终止播放
							vh.stopAudioPlay();
						}				
						voice_file_homework.delete();  //删除之前录制的
					}						
					
					CommonImageLoader.getInstance(context).loaderAnimationImageBlank("",photopreview_homework);
					homeworkpic_path = "";
					captureFile = FileUtil.getCaptureFile(context);					
					PhotoPicker.launchCamera(activity, 601, captureFile); //相机获取

					break;      
				case R.id.choice_layout:     	//头部任务条 选择收件人	
					// Type 2 opens ContactLeaveMsgActivity, expects result code 5001 and passes
					// empty class ids. Other types open ChoiceGroupActivity and expect result code
					// 700. Earlier choices are passed only when at least one of the three ids is
					// set.
					if(!messageTypeValue.equals("2")){
						Intent intent = new Intent(activity,ChoiceGroupActivity.class);
				        intent.putExtra("messageType", messageTypeValue);
				        
				        if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
				        	intent.putExtra("receiver_groups", receiver_group);
							intent.putExtra("receiver_classIds", receiver_classId);
							intent.putExtra("receiverGroupIds", receiverGroupId);
				        }
				        
				        activity.startActivityForResult(intent, REQUEST_CHOICE_GROUP);
				        activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out); 
				        
					}else{
						Intent intent = new Intent(activity, ContactLeaveMsgActivity.class);
				        intent.putExtra("messageType", messageTypeValue);
				        
			        	if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
			        		intent.putExtra("receiver_groups", receiver_group);
			        		intent.putExtra("receiver_classIds", "");
			        		intent.putExtra("receiverGroupIds", receiverGroupId);
				        }
				        activity.startActivityForResult(intent, REQUEST_CHOICE_GROUP_LEAVEMSG_PERSON);
				        activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
					break;    
				case R.id.choose_people: //选择收件人
					// Same handling as the choice_layout case.
					if(!messageTypeValue.equals("2")){
						Intent intent = new Intent(activity,ChoiceGroupActivity.class);
				        intent.putExtra("messageType", messageTypeValue);
				        
				        if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
				        	intent.putExtra("receiver_groups", receiver_group);
							intent.putExtra("receiver_classIds", receiver_classId);
							intent.putExtra("receiverGroupIds", receiverGroupId);
				        }
				        
				        activity.startActivityForResult(intent, REQUEST_CHOICE_GROUP);
				        activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out); 
				        
					}else{
						Intent intent = new Intent(activity, ContactLeaveMsgActivity.class);
				        intent.putExtra("messageType", messageTypeValue);
				        
			        	if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
			        		intent.putExtra("receiver_groups", receiver_group);
			        		intent.putExtra("receiver_classIds", "");
			        		intent.putExtra("receiverGroupIds", receiverGroupId);
				        }
				        activity.startActivityForResult(intent, REQUEST_CHOICE_GROUP_LEAVEMSG_PERSON);
				        activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
							
					break;         		
				case R.id.photopreview: 
					// Opens the full-screen viewer only when a picture is set.
					if(!"".equals(homeworkpic_path)&&homeworkpic_path!=null){
						Intent intent = new Intent(context, HomeSchoolImageViewDetailActivity.class);
						intent.putExtra("url", homeworkpic_path);	
						context.startActivity(intent);	
					}				
					break;
				case R.id.imageviewdelete: 	
					// Clears the picture path and the preview, so publishing falls back to text or
					// the recording.
					if(!"".equals(homeworkpic_path)&&homeworkpic_path!=null){
						homeworkpic_path = "";
						imageviewdelete.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_fade_out));
						CommonImageLoader.getInstance(context).loaderAnimationImageBlank("",photopreview_homework);
						imageviewdelete.setVisibility(View.GONE); 
						voicedelete.setVisibility(View.GONE); 
					}				
					break; 
				case R.id.voicedelete:   
						// Removes the recording and returns to the picture layout.
						videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_fade_out));
						imageviewdelete.setVisibility(View.GONE); 
						voicedelete.setVisibility(View.GONE);  
						videopreview_layout_homework.setVisibility(View.GONE);
						voice_play_homework.setVisibility(View.GONE);
						videolength_homework.setVisibility(View.GONE);
						photopreview_layout_homework.setVisibility(View.VISIBLE);
						photopreview_homework.setVisibility(View.VISIBLE);    
						
						if(voice_file_homework!=null&&voice_file_homework.exists()){
							if(vh.playAudiostate()){  //录音内容变化,先终止播放
								vh.stopAudioPlay();
							}
							voice_file_homework.delete();  //删除之前录制的
						}	
											
					break; 
				}
			}

		};
		private void deleteViewdismiss(){
			// Runs before each tab change to hide the delete badges.
			if(imageviewdelete!=null&&imageviewdelete.getVisibility()==View.VISIBLE){
				imageviewdelete.setVisibility(View.GONE); 
			}
			if(imageviewdelete!=null&&imageviewdelete.getVisibility()==View.VISIBLE){
				voicedelete.setVisibility(View.GONE);
			}
		}
		//录音计时及录音布局更新
	Handler handlersend = new Handler() {
		// Created with the activity, so it handles messages on the main thread. Message 0 is the
		// automatic stop at MAX_TIME, 1 is a timer tick and 2 is a recording that was too short.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					try {
						voice_file_homework = audiohelper.stopAudio();
						String timeStr = String.valueOf(recodeTime);
						// Keeps the whole seconds, e.g. 24.0 gives "24". A stop under one second
						// puts the state back to RECORD_NO.
						splitTimeStr = timeStr.substring(0, timeStr.indexOf("."));
						if (recodeTime < 1.0) {
							RECODE_STATE = RECORD_NO;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
				break;
			case 1:
				String timeStr = String.valueOf(recodeTime);
				// Below one second the raw value is shown, e.g. 0.4. From one second on, whole
				// seconds are shown with an apostrophe, e.g. 2.4 becomes 2'.
				if (recodeTime < 1.0f && recodeTime > 0) {
					videolength_homework.setText(timeStr);
				} else {
					videolength_homework.setText(timeStr.substring(0, timeStr.indexOf(".")) + "'");
				}
				// The bar grows 5 pixels per tick from 90 and stops at 320. Since 90 + 46 * 5 =
				// 320, it stays at 320 from the 46th tick, about 9.2 s.
				if (voice_length_layout_homework.getLayoutParams().width >= 320) {
					LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(320, voiceheight);
					voice_length_layout_homework.setLayoutParams(_llp);
				} else {
					LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(90 + voice_record * 5,
							voiceheight);
					voice_length_layout_homework.setLayoutParams(_llp);
				}
				break;
			case 2:
				// Too short: resets the counters, shows the tip in a 300-pixel bar, deletes the
				// file and starts RemoveTipsThread to hide the panel a second later.
				recodeTime = 0.0f;
				voice_record = 0;
				videolength_homework.setText("录制时间太短！");
				LinearLayout.LayoutParams _llp = new LinearLayout.LayoutParams(300, voiceheight);
				voice_length_layout_homework.setLayoutParams(_llp);
				new Thread(new RemoveTipsThread()).start();
				if(voice_file_homework!=null&&voice_file_homework.exists()){
					if(vh.playAudiostate()){  //录音内容变化,先终止播放
						vh.stopAudioPlay();
					}
					voice_file_homework.delete();  //删除之前录制的
				}			
				break;
			}
		}
	};
	class RemoveTipsThread implements Runnable {

		@Override
		public void run() {
			// Waits one second off the main thread. If the too-short tip is still shown, it sends
			// 100 to hide the voice panel; otherwise, or on error, it sends 200, which does
			// nothing.
			try {
				Thread.sleep(1000);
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
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Message 100 returns the compose area to the picture layout; 200 leaves it unchanged.
			switch (message.what) {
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
			case 200:
				
				break;
			}

		}
	};
		//声音按键：按下录音，松开结束
	private final class MyTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Pressing starts a recording and releasing stops it. The event is never consumed.
			switch (event.getAction()) {
			//点击事件按下
			case MotionEvent.ACTION_DOWN:		
				// Starting to record drops any chosen picture, since only one kind of attachment
				// is sent.
				homeworkpic_path = "";
				//布局以及动画改变
				voicestatechangeinit();
				if (RECODE_STATE != RECORD_ING) {

					try {
						// The state must be RECORD_ING before mythread starts the timer, or its
						// loop would exit at once. A second press while recording does nothing.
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
			// 点击事件离开
			case MotionEvent.ACTION_UP:

				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					try {
						// Under MIX_TIME, which is 1 s, the recording is stopped with stopAudio2
						// and message 2 discards it. Otherwise stopAudio keeps it in
						// voice_file_homework. For example, a 0.6 s press is discarded, and 1.2 s
						// is kept with duration "1".
						if (recodeTime < MIX_TIME) {  //时间太短
							voice_file_homework = audiohelper.stopAudio2();
							String timeStr = String.valueOf(recodeTime);
							splitTimeStr = timeStr.substring(0, timeStr.indexOf("."));							
							handlersend.sendEmptyMessage(2);
						}
						else {
							voice_file_homework = audiohelper.stopAudio();
							String timeStr = String.valueOf(recodeTime);
							splitTimeStr = timeStr.substring(0, timeStr.indexOf("."));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A release while not recording, such as after the automatic stop at MAX_TIME,
					// still calls stopAudio and stores what it returns.
					RECODE_STATE = RECODE_ED;
					try {						
						voice_file_homework = audiohelper.stopAudio();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
				// The counters are cleared after every release, so the next press starts from
				// zero.
				recodeTime = 0.0f;
				voice_record = 0;
    			
				break;
			}

			// Returning false leaves the event unconsumed, so the view's click listener still
			// runs.
			return false;
		}
	}
}
