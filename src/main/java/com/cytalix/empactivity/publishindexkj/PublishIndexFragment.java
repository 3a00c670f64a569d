/*
 * Composes and publishes a class message (homework, notice, message and other types) from a
 * horizontal tab strip whose tabs come from a role-dependent list, with one shared text box and
 * room for one picture or one voice recording. Each tab keeps its own draft text and chosen
 * receivers in preference files named with the tab index, so switching tabs saves the old draft
 * and reloads the new tab's values. A voice recording runs while the voice button is held: a
 * background timer thread adds 0.2 s per tick and posts to handlersend, which resizes the length
 * bar and ends the recording at the time limit. Publishing checks receivers, content and length,
 * then posts a multipart form through KJHttp, and publish_flag blocks a second submit until the
 * reply or a failed check. onCreateView must build the tabs, and with them the content views,
 * before the message type and receivers are loaded, because those steps write into views bound
 * during tab creation.
 */
package com.cytalix.empactivity.publishindexkj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.homeschool.InteractionIndexActivity;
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
import com.cytalix.empactivity.contact.ContactSchoolMsgActivity;
import com.cytalix.empactivity.publishindex.view.ColumnHorizontalScrollView;
import com.cytalix.empactivity.searchactivity.HomeSchoolImageViewDetailActivity;
import com.cytalix.empactivity.tool.BaseTools;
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
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 发布首页
 */
@SuppressLint("ValidFragment")
public class PublishIndexFragment extends Fragment implements ReqeustCode {

	 /**
     * TAG
     */
    public static final String TAG = PublishIndexFragment.class.getName();
	/** 请求码 */
	private static final int LOCAL_REQUEST_CODE = 1;
	/** 根布局view */
    	private View rootView;
	    /** 屏幕宽 */
	    private int mScreenWidth = 0;
	    /** Item宽 */
	    private int mItemWidth = 0;
	    /** HorizontalListView中的LinearLayout */
	    LinearLayout mRadioGroup_content;
	    /** 列头view */
	    RelativeLayout function_layout;
	    /** 首选项卡的下标 */
	    private int columnSelectIndex = 0;
	    /** intent传值选项卡的下标 */
	    private int columnSelectIndexIntent = 0;
	    /**
	     * Host activity captured in onCreateView; tab views, the album and camera launches and the
	     * receiver screens are all started from it.
	     */
	    private Activity activity;
	    
	    /** 是否发布标识 */
	    private Boolean publish_flag=true;
    /** 内容填充部分 */
        private RelativeLayout fragmentcontent;
	   /******************发布作业部分*******************/
		/** 图片预览 */
	    private ImageView photopreview_homework;
		/** 图片预览 */
	    private RelativeLayout photopreview_layout_homework;
		/** 录音预览 */
	    private LinearLayout videopreview_layout_homework;
	    /** 录音预览长度*/
        private RelativeLayout voice_length_layout_homework; 
	   /** 选择图片 */
	   private ImageView ww_publish_piccm_layout_homework;
		/**  录音*/
		private ImageView ww_publish_voice_layout_homework;
		/**  拍照*/
		private ImageView ww_publish_picpz_layout_homework;
		/**  录音预览界面*/
		private ImageView voice_play_homework;
		/**
		 * Clickable frame around the play icon; a click toggles playback of the current recording,
		 * like the icon itself.
		 */
		private RelativeLayout voice_play_layout;
		/**
		 * Shows the running length while recording, the too-short notice, or nothing once content
		 * is cleared.
		 */
		private TextView videolength_homework;
		/** 录音计时 */
	    private static int voice_record = 0;
		/** 声音图片高 */
		private int voiceheight;
		/** 文件名称 */
		private File captureFile,voice_file_homework;
		/**
		 * Path of the single attached picture; every check treats null and empty alike as no
		 * picture, and taking a picture deletes the recording while starting a recording clears
		 * this path, so at most one attachment is live.
		 */
		private String homeworkpic_path;
		/** 作业内容输入框 */
	    private EditText comt_content_homework;
		/** 隐藏键盘管理类 */  
		InputMethodManager immsend;
		/** 展示图片 */  
		Bitmap bitmap;
		/** 系统提示上下文 */  
	    private Context context; 
	    /** 删除文件提示 */  
	    private TextView voicedelete,imageviewdelete; 
	    /** 选择类型*/
		private TextView choose_people_homework ;
	    /** 提交按钮*/
		private Button publish_message; 
		/**
		 * Content root whose touch listener ends a recording when the finger is lifted anywhere
		 * over it.
		 */
		RelativeLayout myhole_content;
		/** 班级名字 */  
	    private String className[]; 
	    /** 班级编号 */  
	    private String classCode[];
	    /** 班级名字 */  
	    private String receiver_class; 
	    /** 班级ID*/
	    private String receiverId = ""; 
	    /** 班级ID*/
	    private String receiver_classId = ""; 
	    /** 群组*/
	    private String receiver_group = ""; 
	    /**
	     * Receiver ids returned by the receiver screens, persisted per tab and sent as reciverIDs.
	     */
	    private String receiverGroupId = ""; 
	    /**
	     * Receiver label shown on the choose button and sent as className; the tab-4 placeholder
	     * value blocks publishing until a real choice replaces it.
	     */
	    private String receiverGroupName = ""; 
	    /**数组的选择状态*/
	    private boolean[] classChecked;
	    /**
	     * Select-all box of the class dialog; forClick and the dialog keep it checked only while
	     * every class name is in arr.
	     */
	    private CheckBox allChoiceBox;
	    /**班级适配器*/
	    private ChoiceClassNormaladapter choiceClassNormaladapter;
	    /**
	     * Class names picked in the class dialog, kept in step with codeArr; null until the dialog
	     * opens for the first time.
	     */
	    private ArrayList<String> arr =null;// 用户存放点击过后的列表项目
	    /**
	     * Class ids picked in the class dialog, one for each entry in arr.
	     */
	    private ArrayList<String> codeArr =null;// 用户存放点击过后的列表项目
	    /**
	     * Last confirmed class names, joined with ';' by the confirm button; the cancel button
	     * rebuilds the selection from it.
	     */
	    private String txtTV="";// 用来存放文字显示项
	    /**
	     * Last confirmed class ids, joined with ','.
	     */
	    private String txtCode="";// 用来存放文字显示项
	    
	    /**
	     * Checked state for each class position, read by the dialog's adapter.
	     */
	    HashMap<Integer, Boolean> isSelected;
	    /**
	     * HTTP client for publishing; created without caching by createKjhttp and recreated on
	     * demand if missing.
	     */
	    private KJHttp kjh;
	    /**
	     * Whole seconds of the last recording, cut from the float's text form, e.g. 3.4000000
	     * gives "3"; sent as duration for voice posts.
	     */
	    private String  splitTimeStr;
	    /**
	     *  目前的状态 
	     */
	    private static int RECODE_STATE=0;
	    /**
	     * RECORD_NO, RECORD_ING and RECODE_ED are the values of the static RECODE_STATE, which
	     * every instance of this fragment shares; only RECORD_ING keeps the timer loop alive.
	     */
	    private static  int RECORD_NO=0;
	    private static  int RECORD_ING=1;
	    private static  int RECODE_ED=2;
	    /**
	     *  文件最长(秒)
	     */
	    private static  int MAX_TIME=24;
	    /**
	     *  最短时间（秒）
	     */
	    private static  int MIX_TIME=1;
	    
		/**
		 *  真实时间（秒）
		 */
		private static  float recodeTime=0.0f;
		/**
		 * 声音 
		 */
		private AudioHelper audiohelper;
		
		/** 动画效果 */
	    private Animation shake = null;

	    /** RadioGroup个数的动态数据源 */
	    private ArrayList<FunctionEntity> newsFunction = new ArrayList<FunctionEntity>();
	    /** 左侧遮罩*/
	    public ImageView shade_left;
	    /** 右侧遮罩 */
	    public ImageView shade_right;
	    /** HorizontalListView */
	    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	    /**
	     * Type code chosen per tab by initMessageTtpe; the value "3" sends receiver picking to the
	     * contact screen instead of the group screen.
	     */
	    private String messageTypeValue;
	/**
	 * 班级选择标记
	 */
    public final static int REQUEST_CHOICE_GROUP = 500;
    /**
     * Result code the group screen returns; onActivityResult matches it against the result code,
     * whatever request code was used.
     */
    public final static int REQUEST_CHOICE_GROUP_RESULTCODE = 700;
    
    /**
     * Request code for the contact screen; onActivityResult matches it against the request code.
     */
    public final static int REQUEST_CHOICE_GROUP_SCHOOL_PERSON = 6001;
    
    /**
     * 播放声音操作
     */
    private AudioHelper vh=new AudioHelper();
	
    /** 宿主界面 */
	InteractionIndexActivity interactionIndexActivity;
	
	/**
	 * Keeps the host so a successful publish can refresh its data and a tab switch can notify its
	 * adapter.
	 */
	public PublishIndexFragment(InteractionIndexActivity interactionIndexActivity) {
		this.interactionIndexActivity = interactionIndexActivity;
	}
	/**
	 * Leaves the host null; every call on it is guarded, so those refreshes are skipped.
	 */
	public PublishIndexFragment() {
	}
	
	 @Override
	public void onDestroy() {
		 super.onDestroy();
		    // A recording still running is released and the shared state leaves RECORD_ING, so
		    // the timer thread ends and the next screen can record.
		    if (RECODE_STATE == RECORD_ING) {
		    	// Setting the state first makes the timer loop's condition false before the
		    	// recorder is stopped.
		    	RECODE_STATE = RECODE_ED;
		    	try {
		    		audiohelper.stopAudio2();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
		    }
		    // The preview methods drop this reference right after handing the bitmap to the
		    // ImageView, so it is usually null here and only a bitmap still held is recycled.
		    if (null != bitmap) {
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
	}

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Inflated without a parent, so the root layout's container layout parameters are not
         // applied.
         rootView = inflater.inflate(R.layout.jxhd_publish_index_layout_innear,null);
         //大小  
         mScreenWidth = BaseTools.getWindowsWidth(getActivity());
         // Each tab is a fifth of the screen, e.g. 1080 px gives 216 px tabs, so five tabs fill
         // the strip and more scroll.
         mItemWidth = mScreenWidth / 5;
         // id 
         context=getActivity();
         activity = getActivity();
         // 获取intent 传递过来的值
	 		String roleId = CurrentUserInfo.getInstance().getRoleId(context);
    	 // Only teachers take the starting tab from the launching intent; other roles start on tab
    	 // 0.
    	 if(roleId.equals(AppConstants.USER_ROLE_TEACHER)){
    		 initIntentValue();
 	     }
 	    // 初始化控件 
         initView();
     	 // 初始化网络请求工具
         createKjhttp();
         // 初始化发布消息类型
     	initMessageTtpe();
     	// 初始化接收人
     	initChoicePeopleValue();
        // The text box already exists here because initView built the tabs, which bound the
        // content views through changecontentview.
        immsend = (InputMethodManager)comt_content_homework.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         return rootView;
     }
     /**
      * 初始化消息发送类型
      */
     private void initMessageTtpe(){
     	// Maps the tab index to the server's type code, e.g. tab 4 gives "3"; tab 0 depends on
     	// role, teacher "1" and others "2". An index outside 0 to 5 keeps the previous value.
     	switch (columnSelectIndex) {
 		case 0:
 			if(CurrentUserInfo.getInstance().getRoleId(context).equals(AppConstants.USER_ROLE_TEACHER)){
 				messageTypeValue = "1";
 			}else{
 				messageTypeValue = "2";
 			}
 			break;
 		case 1:
 			messageTypeValue = "4";
 			break;
 		case 2:
 			messageTypeValue = "5";
 			break;
 		case 3:
 			messageTypeValue = "2";
 			break;
 		case 4:
 			messageTypeValue = "3";
 			break;
 		case 5:
 			messageTypeValue = "6";
 			break;
 		default:
 			break;
 		}
 	 }

    	// 获取intent 传递过来的值
    	private void initIntentValue(){
    		// Defaults to tab 0 when the intent carries no index.
    		Intent intent = getActivity().getIntent();
    		columnSelectIndexIntent = intent.getIntExtra("columnSelectIndexIntent", 0);
    		columnSelectIndex = columnSelectIndexIntent;
    	}
    	
    	/**
    	 * Fills parallel name, id and checked arrays from the role's class list. The class whose
    	 * id matches the stored current class is checked and becomes receiver_class and
    	 * receiverId; with no match those two keep their earlier values.
    	 */
    	private void initchoiceclass(){
        	String roleId = null;
            roleId = CurrentUserInfo.getInstance().getRoleId(context);
            /*********************** 进行班级选择 **********************************/
            List<ClassInfo> classInfo = InformationDeal.getInstance().dealClassDataInformtion(context, roleId.toString());
            className=new String[classInfo.size()];
            classCode=new String[classInfo.size()];
            classChecked=new boolean[classInfo.size()];
            int index=0;
            for (ClassInfo classInfoObject :classInfo) {
            	className[index]=classInfoObject.getClassName();
            	classCode[index]=classInfoObject.getClassId();
            	if(ClassInfoEntity.getInstance().getClassId(context).equals(classCode[index])){
            		classChecked[index]=true;
            		receiver_class=className[index];
            		receiverId=classCode[index];
            	}else{
            		classChecked[index]=false;
            	}
            	index++;
			}
    	}
    

 	 public void initviewState(int columnSelectIndextemp){
		 	// Re-enables publishing whenever a tab is shown; every tab index from 0 to 5 sets the
		 	// same receiver-button label.
		 	publish_flag=true;
	    	switch (columnSelectIndextemp) {
			case 0://作业
			 	String roleId = null;
			 	roleId = CurrentUserInfo.getInstance().getRoleId(context);
			 	if(roleId.equals(AppConstants.USER_ROLE_TEACHER)){
			 		choose_people_homework.setText("选择群组");
			 	}else{
			 		choose_people_homework.setText("选择群组");
			 	}
				break;
			case 1://公告
				choose_people_homework.setText("选择群组");
				break;
			case 2://表现
				choose_people_homework.setText("选择群组");
				break;
			case 3://留言
				choose_people_homework.setText("选择群组");
				break;
			case 4://短信
				choose_people_homework.setText("选择群组");
				break;
			case 5:
				choose_people_homework.setText("选择群组");
				break;
			default:
				break;
			}
	    	
	    }
	  
   	// 初始化发布界面控件
		private void initHomeWorkView(int columnSelectIndextemp) {
     	// Binds the content views and attaches every listener; changecontentview calls it after
     	// clearContent, so that first clear finds unbound views and relies on its null checks.
     	comt_content_homework = (EditText) rootView.findViewById(R.id.comt_content);//作业
     	photopreview_layout_homework = (RelativeLayout) rootView.findViewById(R.id.photopreview_layout);
     	photopreview_homework = (ImageView) rootView.findViewById(R.id.photopreview);
     	videopreview_layout_homework = (LinearLayout) rootView.findViewById(R.id.videopreview_layout);
     	voice_play_homework = (ImageView) rootView.findViewById(R.id.voice_play);
 		voice_play_layout = (RelativeLayout) rootView.findViewById(R.id.voice_play_layout);
     	videolength_homework = (TextView) rootView.findViewById(R.id.videolength);
     	voice_length_layout_homework = (RelativeLayout) rootView.findViewById(R.id.voice_length_layout);
     	ww_publish_piccm_layout_homework = (ImageView) rootView.findViewById(R.id.ww_publish_piccm_layout);
     	ww_publish_voice_layout_homework = (ImageView) rootView.findViewById(R.id.ww_publish_voice_layout);
     	ww_publish_picpz_layout_homework = (ImageView) rootView.findViewById(R.id.ww_publish_picpz_layout);
     	choose_people_homework = (TextView) rootView.findViewById(R.id.choose_people);
     	imageviewdelete = (TextView) rootView.findViewById(R.id.imageviewdelete); 
     	voicedelete = (TextView) rootView.findViewById(R.id.voicedelete); 
     	publish_message = (Button) rootView.findViewById(R.id.publish_message); 
     	fragmentcontent = (RelativeLayout) rootView.findViewById(R.id.fragmentcontent); 
     	myhole_content=(RelativeLayout) rootView.findViewById(R.id.myhole_content);
     	fragmentcontent.setOnClickListener(homeWorkOnClick);
     	voicedelete.setOnClickListener(homeWorkOnClick);
     	imageviewdelete.setOnClickListener(homeWorkOnClick);
     	photopreview_homework.setOnClickListener(homeWorkOnClick);
     	// A long press shows the picture delete button only while a picture is attached, and hides
     	// the voice delete button so only one is visible.
     	photopreview_homework.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if(!"".equals(homeworkpic_path)&& homeworkpic_path!=null){
					imageviewdelete.setVisibility(View.VISIBLE);
					voicedelete.setVisibility(View.GONE);
					imageviewdelete.setAnimation(
							AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_push_in_x)); 
				}
				return true;
			}
		});
     	voice_length_layout_homework.setOnClickListener(homeWorkOnClick);
     	voice_play_homework.setOnClickListener(homeWorkOnClick);
     	voice_play_layout.setOnClickListener(homeWorkOnClick);
     	videolength_homework.setOnClickListener(homeWorkOnClick);
     	ww_publish_piccm_layout_homework.setOnClickListener(homeWorkOnClick);
     	ww_publish_voice_layout_homework.setOnClickListener(homeWorkOnClick);
     	ww_publish_picpz_layout_homework.setOnClickListener(homeWorkOnClick);
     	choose_people_homework.setOnClickListener(homeWorkOnClick);
     	publish_message.setOnClickListener(homeWorkOnClick);
     	ww_publish_voice_layout_homework.setOnTouchListener(new MyTouchListener());
     	// Losing focus while recording ends it as a finger-up does: under MIX_TIME (1 s)
     	// stopAudio2 is used and message 2 shows the too-short notice and deletes the file;
     	// otherwise stopAudio keeps the file. The duration text is the float cut at its dot, e.g.
     	// 2.6000001 gives "2".
     	ww_publish_voice_layout_homework.setOnFocusChangeListener(new  OnFocusChangeListener() { 
     	    public void onFocusChange(View arg0, boolean hasFocus)
     	    { 
     	        if(!hasFocus){
     	        	if(RECODE_STATE==RECORD_ING){
    					RECODE_STATE=RECODE_ED;
    					try {
    						// 判断是否录制声音时间
    						if(recodeTime<MIX_TIME){
    							voice_file_homework=audiohelper.stopAudio2();
    							// 拆分
	    						String str = String.valueOf(recodeTime);
	    						splitTimeStr = str.substring(0, str.indexOf("."));
	    						handlersend.sendEmptyMessage(2);
    						}else{
    							voice_file_homework=audiohelper.stopAudio();
    							// 拆分
	    						String str = String.valueOf(recodeTime);
	    						splitTimeStr = str.substring(0, str.indexOf("."));
    						}// 录制完毕 设置RECODE_STATE
    					} catch (Exception e) {
    							e.printStackTrace();
    					}
     	        	}else{
     	        		RECODE_STATE=RECODE_ED;
						try {
							voice_file_homework=audiohelper.stopAudio();
						} catch (Exception e) {
								e.printStackTrace();
						}
     	        	}
     	        	// Counters reset so the next recording's timer and bar start from zero.
     	        	voice_record=0; 
     	        	recodeTime=0.0f;  
     	        }
     	    }
     	}); 
     	// Lets a finger lifted outside the voice button still end a recording.
     	myhole_content.setOnTouchListener(new HoleMyTouchListener());
     	
		 	// Same state reset and label as initviewState, applied to the freshly bound views.
		 	publish_flag=true;
		    	switch (columnSelectIndextemp) {
				case 0://作业
				 	String roleId = null;
				 	roleId = CurrentUserInfo.getInstance().getRoleId(context);
				 	if(roleId.equals(AppConstants.USER_ROLE_TEACHER)){
				 		choose_people_homework.setText("选择群组");
				 	}else{
				 		choose_people_homework.setText("选择群组");
				 	}
					break;
				case 1://公告
					choose_people_homework.setText("选择群组");
					break;
				case 2://表现
					choose_people_homework.setText("选择群组");
					break;
				case 3://留言
					choose_people_homework.setText("选择群组");
					break;
				case 4://短信
					choose_people_homework.setText("选择群组");
					break;
				case 5:
					choose_people_homework.setText("选择群组");
					break;
				default:
					break;
				}
		    	
    }
	    /**
	     * 初始化view
	     */
	    private void initView() {
	    	// Binds the tab strip and its edge shades, loads the shake animation used when
	    	// publishing with no content, then builds the tabs.
	    	mColumnHorizontalScrollView = (ColumnHorizontalScrollView) rootView.findViewById(R.id.mColumnHorizontalScrollView);
	    	mRadioGroup_content = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content);
	    	function_layout = (RelativeLayout) rootView.findViewById(R.id.function_layout);
	    	shade_left = (ImageView) rootView.findViewById(R.id.shade_left);
	        shade_right = (ImageView) rootView.findViewById(R.id.shade_right);
	        // 动画效果
	        shake = AnimationUtils.loadAnimation(context, R.anim.ww_shake);
	        setChangelView();
	    }
	    /**
	     * 当栏目项发生变化时候调用
	     */
	    private void setChangelView() {
	        // Order matters: initTabColumn reads newsFunction, which initColumnData fills.
	        initColumnData();
	        initTabColumn();
	    }
	    /**
	     * 获取Column栏目 数据
	     */
	    private void initColumnData() {
	    	// 获取当前用户身份角色 
	    	String roleId = null;
	    	// Teachers and other roles get different tab lists, so tab indices mean different
	    	// things for each role.
	    	roleId = CurrentUserInfo.getInstance().getRoleId(context);
	    	if(roleId.equals(AppConstants.USER_ROLE_TEACHER)){
	    		newsFunction= Constants.getData("");// a teacher with no fixed recipient: homework, notice, school SMS
	    	}else{
	    		newsFunction= Constants.getDataParent();
	    	}
	    }
	    /**
	     * 初始化 选项卡目录 
	     */
	    private void initTabColumn() {
	    	// Clears old tabs so a rebuild does not append duplicates.
	    	mRadioGroup_content.removeAllViews();
	    	int count = newsFunction.size();
	        //设置屏幕参数
	    	mColumnHorizontalScrollView.setParam(activity, mScreenWidth, mRadioGroup_content, shade_left, shade_right, function_layout);

	    	// Each tab is a fixed-width TextView; the one matching columnSelectIndex starts
	    	// selected.
	    	for (int i = 0; i < count; i++) {
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,LinearLayout.LayoutParams.MATCH_PARENT);
	            TextView columnTextView = new TextView(activity);
	            columnTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
	            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
	            columnTextView.setGravity(Gravity.CENTER);
	            // The view id equals the tab index, though the click handler finds the clicked tab
	            // by comparing views.
	            columnTextView.setId(i);
	            columnTextView.setTextSize(14.0f);
	            columnTextView.setText(newsFunction.get(i).getTitle());
	            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
	            //如果是当前选中的选项卡
	            if (columnSelectIndex == i) {
	            	columnTextView.setSelected(true);
	            }
	            //子选项卡单击事件
	            columnTextView.setOnClickListener(new OnClickListener() {
	                // The draft is saved under columnSelectIndex before selectTab changes it, so
	                // text typed on the old tab goes to the old tab's file. Only teachers switch
	                // content; for other roles the clicked tab is highlighted but content and
	                // index stay.
	                public void onClick(View v) {
	                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
	                        View tabView = mRadioGroup_content.getChildAt(i);
	                        // 记录切换之前文字框中的内容 
	                  		writecomtcontenthomework(columnSelectIndex);
	                        if (tabView != v)
	                            tabView.setSelected(false);
	                        else {
	                            tabView.setSelected(true);
	                            String roleId = null;
	        	             	roleId = CurrentUserInfo.getInstance().getRoleId(context);
	                			//记录下点击的选项卡值
	        	                	if(roleId.equals(AppConstants.USER_ROLE_TEACHER)){
	    	                			// Here i is the clicked tab's position, because tabs were
	    	                			// added at their index.
	    	                			selectTab(i);
	        	                	}
	                        }
	                    }
	                }
	            });
	            // column_params
	            mRadioGroup_content.addView(columnTextView, i, params);
	    	}
    		// Builds the content for the starting tab, including all view binding.
    		changecontentview(columnSelectIndex);
	    }
	    /**
	     * 改变view
	     * 改变时，内容内容不变
	     * @param columnSelectIndextemp
	     */
		private void initchangecontentview(int columnSelectIndextemp){
			// Used on tab switches: unlike changecontentview it does not rebind views, it only
			// clears attachments, restores that tab's draft and resets the label, then recomputes
			// the type code.
			deleteViewdismiss();
			switch (columnSelectIndextemp) {
			case 0://作业
				clearContent();
				initviewState(columnSelectIndextemp);
				break;
			case 1://公告
				clearContent();
				initviewState(columnSelectIndextemp);
				break;
			case 2://表现
				clearContent();
				initviewState(columnSelectIndextemp);
				break;
			case 3://留言
				clearContent();
				initviewState(columnSelectIndextemp);
				break;
			case 4://短信
				clearContent();
				initviewState(columnSelectIndextemp);
				break;
			case 5:
				clearContent();
				initviewState(columnSelectIndextemp);
				break;
			default:
				break;
			}
			initMessageTtpe();
		}
	    /**
	     * 改变view
	     * 改变时，内容按照不同的选项改变
	     * @param columnSelectIndextemp
	     */
		private void changecontentview(int columnSelectIndextemp){
			// Used when the tabs are built: clears content, binds views and listeners, then
			// recomputes the type code.
			deleteViewdismiss();
			switch (columnSelectIndextemp) {
			case 0://作业
				clearContent();
				initHomeWorkView(columnSelectIndextemp);
				break;
			case 1://公告
				clearContent();
				initHomeWorkView(columnSelectIndextemp);
				break;
			case 2://表现
				clearContent();
				initHomeWorkView(columnSelectIndextemp);
				break;
			case 3://留言
				clearContent();
				initHomeWorkView(columnSelectIndextemp);
				break;
			case 4://短信
				clearContent();
				initHomeWorkView(columnSelectIndextemp);
				break;
			case 5:
				clearContent();
				initHomeWorkView(columnSelectIndextemp);
				break;
			default:
				break;
			}
			initMessageTtpe();
		}
		/**
		 * 选择改变
		 */
	    private void selectTab(int tab_postion) {
	    	// Hides the keyboard, records the new index, and scrolls so the chosen tab is centred:
	    	// scrollX = left + width/2 - screenWidth/2, e.g. left 648, width 216 and screen 1080
	    	// give 216.
	    	if(immsend.isActive()){
	    		immsend.hideSoftInputFromWindow(comt_content_homework.getWindowToken(), 0);
	    	}
	        columnSelectIndex = tab_postion;
	        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
	            View checkView = mRadioGroup_content.getChildAt(tab_postion);
	            int width = checkView.getMeasuredWidth();
	            int left = checkView.getLeft();
	            int scrollX = left + width / 2 - mScreenWidth / 2;
	            //每次滚动偏离中点距离
	            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
	        }
	        //判断是否选中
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
			// clearContent inside initchangecontentview wipes the receiver fields, so
			// initChoicePeopleValue must come after it to load the new tab's saved receivers.
			initchangecontentview(columnSelectIndex);
			initChoicePeopleValue();
			if(interactionIndexActivity!=null){
				if(interactionIndexActivity.mySearchItemAdapter!=null){
					interactionIndexActivity.mySearchItemAdapter.notifyDataSetChanged();
				}
			}
	        
	    }
	 
	 	/**
	     * 写入发布作业状态内容 
	     * @param columnSelectIndextemp
	     */
		private void writecomtcontenthomework(int columnSelectIndextemp){
			// Saves the text box into a preference file named by tab, e.g. tab 2 uses
			// ComtcontenthomeworkFile2; a missing text box saves an empty draft.
			String draft = "";
			if(comt_content_homework!=null){
				draft = comt_content_homework.getText().toString();
			}
			PreferenceHelper.write(context, "ComtcontenthomeworkFile"+columnSelectIndextemp, "comtcontenthomework",draft);
		}
		/**
		 * 获取发布作业状态
		 */	
		private String readcomtcontenthomework(int columnSelectIndextemp){
			// A missing draft reads as an empty string, so callers can set it straight into the
			// text box.
			String draft = PreferenceHelper.readString(context, "ComtcontenthomeworkFile"+columnSelectIndextemp, "comtcontenthomework");
			if(draft==null){
				draft = "";
			}
			return draft;
		}
     	 /**(全局)
         * 显示提示信息
         */
     	Handler handlerVoiceTips= new Handler() {
     		// Message 100 comes from RemoveTipsThread after the too-short notice: it hides the
     		// voice preview and shows the picture preview again. Every other code reaches the
     		// default branch and changes nothing.
     		public void handleMessage(Message msg) {
     			super.handleMessage(msg);
     			switch (msg.what) {
     			case 100:// 录制时间太短 片头
     				// 动画效果展示完毕之后，让控件消失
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
	 
		/**
	     * (全局)
	     * 点击事件响应
	     */
	    private OnClickListener homeWorkOnClick = new OnClickListener() {  
	        public void onClick(View v) {
	        	// Every click hides the soft keyboard before acting.
	        	if(immsend.isActive()){
	        		immsend.hideSoftInputFromWindow(comt_content_homework.getWindowToken(), 0);
	        	}
	            switch (v.getId()) {
	            	// Needs an existing recording file; toggles between stopping playback and
	            	// playing it, resetting the icon before playing.
	            	case R.id.voice_play:// 录音预览点击
	            		// 判断录音文件是否存在
	        			if (voice_file_homework == null
	        					|| !voice_file_homework.getAbsoluteFile().exists()) {
	        				Toast.makeText(context,"您还没有录音哦~",Toast.LENGTH_SHORT).show();
	        				break;
	        			}
	        			if (vh.playAudiostate() == true) {
	        				// 马上结束播放
	        				vh.stopAudioPlay();
	        			} else {
	        				voice_play_homework.setBackgroundResource(R.drawable.rqvip_emoji_sound_new_emo_voice1);
	        				vh.playAudio(voice_file_homework,voice_play_homework);
	        			}
	            		break;
	            	// Shows only the voice delete button, stopping playback first; does nothing
	            	// when no recording file exists.
	            	case R.id.voice_length_layout:// 录音时间点击 显示删除框
	            			if(voice_file_homework==null||!voice_file_homework.exists()){
	    	            		break;
	    	            	}
	         			if (vh.playAudiostate()) {
	        				vh.stopAudioPlay();
	        			}
	            		imageviewdelete.setVisibility(View.GONE);
	            		voicedelete.setVisibility(View.VISIBLE);
	            		voicedelete.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_push_in_x));
	            		break;
	            	// Opens the full-screen viewer with the local picture path.
	            	case R.id.photopreview:// 图片预览点击
	            		if(homeworkpic_path==null||"".equals(homeworkpic_path)){
	            			break;
	            		}
	            		Intent intent = new Intent(context,HomeSchoolImageViewDetailActivity.class);
	        			intent.putExtra("url", homeworkpic_path);
	        			context.startActivity(intent);
	            		break; 
	            	// Forgets the picture and blanks the preview; the file on disk is left alone.
	            	case R.id.imageviewdelete:// 图片删除
	            		if(homeworkpic_path==null||"".equals(homeworkpic_path)){
	            			break;
	            		}
	            		homeworkpic_path = "";
						imageviewdelete.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_fade_out));
						CommonImageLoader.getInstance(context).loaderAnimationImageBlank("", photopreview_homework);
						imageviewdelete.setVisibility(View.GONE);
						voicedelete.setVisibility(View.GONE);
	            		break; 
	            	// Same toggle as the play icon, without resetting the icon.
	            	case R.id.voice_play_layout:// 录音预览界面点击
	    				if (voice_file_homework == null || !voice_file_homework.getAbsoluteFile().exists()) {
	    					Toast.makeText(context,"您还没有录音哦~", Toast.LENGTH_SHORT).show();
	    					break;
	    				}
	    				if (vh.playAudiostate() == true) {
	    					// 马上结束播放
	    					vh.stopAudioPlay();
	    				} else {
	    					vh.playAudio(voice_file_homework, voice_play_homework);
	    				}
	            		break; 
	            	// Returns to the picture preview and deletes the recording after stopping
	            	// playback; the File field keeps its path, but later exists() checks treat it
	            	// as no recording.
	            	case R.id.voicedelete://  删除事件
	    		 		videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_fade_out));
	    		 		imageviewdelete.setVisibility(View.GONE);
	    		 		voicedelete.setVisibility(View.GONE);
	    		 		videopreview_layout_homework.setVisibility(View.GONE);
	    		 		voice_play_homework.setVisibility(View.GONE);
	    		 		videolength_homework.setVisibility(View.GONE);
	    		 		photopreview_layout_homework.setVisibility(View.VISIBLE);
	    		 		photopreview_homework.setVisibility(View.VISIBLE);
	    		 		//删除录制的音频
	    			  	if(voice_file_homework!=null){
	    			  		if(voice_file_homework.exists()){
	    			  			if (vh.playAudiostate()) {
	    		        			vh.stopAudioPlay();
	    		        		}
	    			  			voice_file_homework.delete();
		        			}
	    			  	}
	    	            break;
	            	// Picking a picture discards any recording. The album screen is limited to one
	            	// picture and is started from the fragment, so its result comes to this
	            	// fragment's onActivityResult.
	            	case R.id.ww_publish_piccm_layout://浏览图片
	            		//当接触图片事件时将预览图片显现隐藏录音预览
		            	imageviewdelete.setVisibility(View.GONE);
		            	voicedelete.setVisibility(View.GONE);
	             		videopreview_layout_homework.setVisibility(View.GONE);
	             		voice_play_homework.setVisibility(View.GONE);
	             		videolength_homework.setVisibility(View.GONE);
		 		 		photopreview_layout_homework.setVisibility(View.VISIBLE);
		 		 		photopreview_homework.setVisibility(View.VISIBLE);
	    		 		//删除录制的音频
	    			  	if(voice_file_homework!=null){
	    			  		if(voice_file_homework.exists()){
	    			  			if (vh.playAudiostate()) {
	    		        			vh.stopAudioPlay();
	    		        		}
	    			  			voice_file_homework.delete();
		        			}
	    			  	}
	    			  	// 用GridView本地分相册浏览  选择相册
	    				Intent intent_L = new Intent(activity,SelectPhotoFolderActivity.class);
	    				intent_L.putExtra("limitCount", "1");
	    				startActivityForResult(intent_L, LOCAL_REQUEST_CODE);
		            	break;
	            	// A click only switches the area to the voice preview; recording is started
	            	// and stopped by MyTouchListener, which returns false so this click still
	            	// fires.
	            	case R.id.ww_publish_voice_layout://录音
	            			CommonImageLoader.getInstance(context).loaderAnimationImageBlank("", photopreview_homework);
		            		// 当接触录音事件时将图片预览隐藏
		            		imageviewdelete.setVisibility(View.GONE);
		            		voicedelete.setVisibility(View.GONE);
		            		photopreview_layout_homework.setVisibility(View.GONE);
		            		photopreview_homework.setVisibility(View.GONE);
		            		videopreview_layout_homework.setVisibility(View.VISIBLE);
		            		voice_play_homework.setVisibility(View.VISIBLE);
		            		videolength_homework.setVisibility(View.VISIBLE);
	            			break;  
	            	// Taking a photo discards any recording; captureFile is kept in a field
	            	// because onActivityResult reads it when the camera returns.
	            	case R.id.ww_publish_picpz_layout://拍照
	            		// 当接触拍照事件时将预览图片显现隐藏预览
	            		imageviewdelete.setVisibility(View.GONE);
	                	voicedelete.setVisibility(View.GONE);
	                	videopreview_layout_homework.setVisibility(View.GONE);
	                	voice_play_homework.setVisibility(View.GONE);
	                	videolength_homework.setVisibility(View.GONE);
		 		 		photopreview_layout_homework.setVisibility(View.VISIBLE);
		 		 		photopreview_homework.setVisibility(View.VISIBLE);
			 		 	//删除录制的音频
	    			  	if(voice_file_homework!=null){
	    			  		if(voice_file_homework.exists()){
	    			  			if (vh.playAudiostate()) {
	    		        			vh.stopAudioPlay();
	    		        		}
	    			  			voice_file_homework.delete();
		        			}
	    			  	}
	    			  	captureFile=FileUtil.getCaptureFile(context);
	    				PhotoPicker.launchCamera(activity, CAMERA_REQUEST_CODE,captureFile);
	            		break;  
	            	// publish_flag stays false from the start of a publish until a check fails or
	            	// the server replies, so taps in between only show a notice.
	            	case R.id.publish_message://提交功能
	            		if(publish_flag){
	   						publishfunction();
	   					}else{
	   						Toast.makeText(context,"亲，上一条内容正在发布哦，请稍后再试~",Toast.LENGTH_SHORT).show();
	   					}
	            		break; 
	            	case R.id.choice_layout://发公告的时候选择接收人
	            		// Type "3" goes to the contact screen without class ids; other types go to
	            		// the group screen with groups, class ids and receiver ids.
	            		if(!messageTypeValue.equals("3")){
		            		Intent intent_S = new Intent(activity,ChoiceGroupActivity.class);
		            		intent_S.putExtra("messageType", messageTypeValue);
		            		
		            		// 如果是回退上一个界面跳转过来的则传值
		            		// receiverGroups -- receiver_group 
		            		// receiver_classIds --- receiver_classId  
		            		// receiverGroupIds --- receiverGroupId
		            		if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
			            		intent_S.putExtra("receiver_groups", receiver_group);
			            		intent_S.putExtra("receiver_classIds", receiver_classId);
			            		intent_S.putExtra("receiverGroupIds", receiverGroupId);
		            		}
		            		activity.startActivityForResult(intent_S, REQUEST_CHOICE_GROUP);
		            		activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	            		}else{
	            			Intent intent_S = new Intent(activity,ContactSchoolMsgActivity.class);
		            		intent_S.putExtra("messageType", messageTypeValue);
		            		
		            		// 如果是回退上一个界面跳转过来的则传值
		            		// receiverGroups -- receiver_group 
		            		// receiver_classIds --- receiver_classId  
		            		// receiverGroupIds --- receiverGroupId
		            		if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
			            		intent_S.putExtra("receiver_groups", receiver_group);
			            		intent_S.putExtra("receiver_classIds", "");
			            		intent_S.putExtra("receiverGroupIds", receiverGroupId);
		            		}
		            		activity.startActivityForResult(intent_S, REQUEST_CHOICE_GROUP_SCHOOL_PERSON);
		            		activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	            		}
	            		break;
	            	case R.id.choose_people://选择接收人的地方
		            	/***********************3 进行班级选择  群组选择**********************************/
	            		if(!messageTypeValue.equals("3")){
			            	Intent intent_Group = new Intent(activity,ChoiceGroupActivity.class);
			            	intent_Group.putExtra("messageType", messageTypeValue);
			            	
			            	// 如果是回退上一个界面跳转过来的则传值
			            	// receiverGroups -- receiver_group 
			            	// receiver_classIds --- receiver_classId  
			            	// receiverGroupIds --- receiverGroupId
			            	if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
				            	intent_Group.putExtra("receiver_groups", receiver_group);
				            	intent_Group.putExtra("receiver_classIds", receiver_classId);
				            	intent_Group.putExtra("receiverGroupIds", receiverGroupId);
			            	}
			            	activity.startActivityForResult(intent_Group, REQUEST_CHOICE_GROUP);
			            	activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	            		}else{
	            			Intent intent_Group = new Intent(activity,ContactSchoolMsgActivity.class);
			            	intent_Group.putExtra("messageType", messageTypeValue);
			            	
			            	// 如果是回退上一个界面跳转过来的则传值
			            	// receiverGroups -- receiver_group 
			            	// receiver_classIds --- receiver_classId  
			            	// receiverGroupIds --- receiverGroupId
			            	if(!"".equals(receiver_group)||!"".equals(receiver_classId)||!"".equals(receiverGroupId)){
				            	intent_Group.putExtra("receiver_groups", receiver_group);
				            	intent_Group.putExtra("receiver_classIds", "");
				            	intent_Group.putExtra("receiverGroupIds", receiverGroupId);
			            	}
			            	activity.startActivityForResult(intent_Group, REQUEST_CHOICE_GROUP_SCHOOL_PERSON);
			            	activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	            		}
			            break;
	            	default:
	            		break;
	            }
	        }
			

	    };
	    
    	/**(全局)
         * 发布
         */
	    protected void publishfunction() {
	    	// Blocks a second submit, then maps the tab to its type code as initMessageTtpe does
	    	// and records a click statistic; tab 5 records none.
	    	publish_flag=false;
	    	switch (columnSelectIndex) {
			case 0://作业
				String roleId = null;
	 	        roleId = CurrentUserInfo.getInstance().getRoleId(context);
	 	        if(roleId.equals(AppConstants.USER_ROLE_TEACHER)){
	 	        	publishhomeworkstate("1");
	    			CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_005", "发作业功能");
	 	        }else{
	 	        	publishhomeworkstate("2");
	    			CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_008", "发留言功能");
	 	        }
				break;
			case 1://公告
				publishhomeworkstate("4");
				
				CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_006", "发公告功能");
				break;
			case 2://表现
				publishhomeworkstate("5");
				
				CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_007", "发表现功能");
				break;
			case 3://留言
				publishhomeworkstate("2");
				
				CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_008", "发留言功能");
				break;
			case 4://短信
				publishhomeworkstate("3");
				
				CommonClickRecord.getInstance().recordFunClick(getActivity(), "f_009", "发短信功能");
				break;
			case 5:
				publishhomeworkstate("6");
				break;
			default:
				break;
		}
	        	
   }
	    
	    
	   /**
	    * Checks run in order and each failure re-enables publishing: placeholder receiver label,
	    * no text, picture or recording, over 150 characters, then no receiver ids at all. Content
	    * picks the file type: text only "0", picture "1", recording "2". For example a
	    * 151-character text with receivers is rejected by the length check.
	    */
	   private void publishhomeworkstate(String type){
		   if(immsend.isActive()){
	    		immsend.hideSoftInputFromWindow(comt_content_homework.getWindowToken(), 0);
		   }
		   // The placeholder label is set by initChoicePeopleValue on tab 4 when no receiver was
		   // saved.
		   if(receiverGroupName!=null&&receiverGroupName.equals("请选择接收人")){
			   publish_flag=true;
		 	   Toast.makeText(context,"请选择接收人",Toast.LENGTH_SHORT).show();
		   }else if(comt_content_homework.getText().toString().equals("")&&homeworkpic_path.equals("")&&(voice_file_homework==null||!voice_file_homework.exists())){
			  
			   comt_content_homework.startAnimation(shake);
			   Toast.makeText(context,"亲，您还没有填写要发布的内容哦~",Toast.LENGTH_SHORT).show();
			   publish_flag=true;
		   }else if(comt_content_homework.getText().length()>150){
			   Toast.makeText(context,"亲，您填写的内容太长了哦，填写内容不能超过150个字符哦~",Toast.LENGTH_SHORT).show();
			   publish_flag=true;
		   }else if(receiver_group.equals("")&&receiverGroupId.equals("")&&receiver_classId.equals("")){
			   publish_flag=true;
		 	   Toast.makeText(context,"亲，您还没有选择群组哦~",Toast.LENGTH_SHORT).show();
		   }else if(homeworkpic_path.equals("")&&(voice_file_homework==null||!voice_file_homework.exists())){
			        /**文本**/
					publishNoticeMsg("0",type);
			    } else if(!homeworkpic_path.equals("")){
			    	/**图片**/
				    publishNoticeMsg("1",type);
			    }else if(voice_file_homework!=null&&voice_file_homework.exists()){
			    	/**语音**/
			    	publishNoticeMsg("2",type);
			    }
	   }
	   
	   // 拍照相机
	   private final static int CAMERA_REQUEST_CODE = 601;
	    /**
	     * 选择图片程序回调
	     */
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Four independent cases: a successful camera return, result code 700 from the group
	        // screen, request code 6001 from the contact screen, and result code 1 from the album
	        // screen. Activity.RESULT_OK is -1, so it cannot be taken for the album's 1.
	        if (resultCode == Activity.RESULT_OK) {
	            switch (requestCode) {
	                case CAMERA_REQUEST_CODE:
	                    onCaptureComplete(captureFile);
	                    break;
	            }
	        }// 接收人功能
			else if (resultCode == REQUEST_CHOICE_GROUP_RESULTCODE) {
				// The returned receivers are saved under the current tab and reloaded, which also
				// fills defaults for fields that came back empty.
				receiver_group = data.getStringExtra("receiver_group");
				receiver_classId = data.getStringExtra("receiver_classId");
				receiverGroupId = data.getStringExtra("receiverGroupId");
				receiverGroupName = data.getStringExtra("receiverGroupName");
				if(receiverGroupName!=null&&!"".equals(receiverGroupName)){
				choose_people_homework.setText(receiverGroupName);
				}else{
					choose_people_homework.setText("选择群组");
				}
				writeChoicePeopleValue();
				initChoicePeopleValue();
		    }// 接收人功能
			else if (requestCode == REQUEST_CHOICE_GROUP_SCHOOL_PERSON) {
				// Same handling as the group result, with a contact-specific default label when no
				// name came back.
				receiver_group = data.getStringExtra("receiver_group");
				receiver_classId = data.getStringExtra("receiver_classId");
				receiverGroupId = data.getStringExtra("receiverGroupId");
				receiverGroupName = data.getStringExtra("receiverGroupName");
				if(receiverGroupName!=null&&!"".equals(receiverGroupName)){
					choose_people_homework.setText(receiverGroupName);
				}else{
					choose_people_homework.setText("请选择联系人");
				}
				writeChoicePeopleValue();
				initChoicePeopleValue();
			}
	        if (resultCode == LOCAL_REQUEST_CODE) {
				switch (resultCode) {
				case LOCAL_REQUEST_CODE:
					// Bimp holds static picker state: the bitmap list and count are reset, and the
					// first chosen path becomes the attachment.
					Bimp.bmp = null;
					Bimp.max = 0;
					Bimp.bmp = new ArrayList<Bitmap>();
					if (Bimp.drr.size() > 0) {
						String path = Bimp.drr.get(0);
						onGalleryComplete(path);
					}
					break;
				}

			}
	    }

	    /**
	     * 写入发布接收人的状态内容 
	     */
		public void writeChoicePeopleValue(){
			// Four receiver keys go into one preference file per tab, e.g. ChoicePeopleDataFile1
			// for tab 1, so every tab remembers its own receivers.
			PreferenceHelper.write(context, 
					"ChoicePeopleDataFile"+columnSelectIndex, 
					"receiverGroupName",receiverGroupName);
			PreferenceHelper.write(context, 
					"ChoicePeopleDataFile"+columnSelectIndex, 
					"receiverGroupId",receiverGroupId);
			PreferenceHelper.write(context, 
					"ChoicePeopleDataFile"+columnSelectIndex, 
					"receiver_classId",receiver_classId);
			PreferenceHelper.write(context, 
					"ChoicePeopleDataFile"+columnSelectIndex, 
					"receiver_group",receiver_group);
		}
		/**
		 * 获取发布接收人状态
		 */	
		public void initChoicePeopleValue(){
			// Missing values read as empty strings. With no class and no group ids the current
			// class is used through initchoiceclass, and with no saved name tab 4 gets the
			// placeholder while other tabs show the current class name. For example a fresh tab 1
			// sends to the current class under that class's name.
			receiver_group = PreferenceHelper.readString(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiver_group");
			receiver_classId = PreferenceHelper.readString(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiver_classId");
			receiverGroupId = PreferenceHelper.readString(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiverGroupId");
			receiverGroupName = PreferenceHelper.readString(context, "ChoicePeopleDataFile"+columnSelectIndex, "receiverGroupName");
			if(receiver_group==null){
				receiver_group = "";
			}
			if(receiver_classId==null){
				receiver_classId = "";
			}
			if(receiverGroupId==null){
				receiverGroupId = "";
			}
			if(receiverGroupName==null){
				receiverGroupName = "";
			}
			if((receiver_classId==null||"".equals(receiver_classId))&&receiverGroupId.equals("")){
				initchoiceclass();
				receiver_classId = receiverId;
			}
			if(receiverGroupName==null||"".equals(receiverGroupName)){
				if(columnSelectIndex==4){
					receiverGroupName = "请选择接收人";
				}else{
					receiverGroupName = receiver_class;
				}
			}
			choose_people_homework.setText(receiverGroupName);
		}
		
	    /**
	     * 录音改变
	     */
		public void voicestatechangeinit(){
			// Called on finger-down: switches to the voice preview and shrinks the length bar to
			// 50 px wide, keeping its height in voiceheight so handlersend can grow it later.
			imageviewdelete.setVisibility(View.GONE);
	 		voicedelete.setVisibility(View.GONE);
	 		photopreview_layout_homework.setVisibility(View.GONE);
	 		photopreview_homework.setVisibility(View.GONE);
	 		videopreview_layout_homework.setVisibility(View.VISIBLE);
	 		voice_play_homework.setVisibility(View.VISIBLE);
	 		videolength_homework.setVisibility(View.VISIBLE);
		    voiceheight = voice_length_layout_homework.getLayoutParams().height;
	  		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, voiceheight);
	 	    voice_length_layout_homework.setLayoutParams(params);
	 	    videolength_homework.setText("    ");
	 	    // 录音控件上升(cj_homeschool_push_in_y)
	 	    videopreview_layout_homework.setAnimation(AnimationUtils.loadAnimation(context, R.anim.cj_homeschool_push_in_y)); 
	 	    // 初始化录音时间
	 	    recodeTime=0.0f;
			voice_record=0;
		}
	    
      /**
         *    相册回调
         * @param path
         */
        protected void onGalleryComplete(String path) {
        	// A chosen picture replaces any recording; after the ImageView gets the bitmap the
        	// field is cleared, so onDestroy does not recycle a bitmap the preview still shows.
        	if(voice_file_homework!=null){
      		if(voice_file_homework.exists()){
	        		
	        		if (vh.playAudiostate()) {
		        			vh.stopAudioPlay();
		        	}
        			voice_file_homework.delete();
        		}
      	  	}
            homeworkpic_path=path;
    		bitmap= FileHelper.getBitmapInLocal(path);
    		photopreview_homework.setImageBitmap(bitmap);
    		bitmap = null;
        }
    /**
     * 相机回调
     *
     * @param captureFile
     */
    protected void onCaptureComplete(File captureFile) {
    	if(voice_file_homework!=null){
    		if(voice_file_homework.exists()){
	        		if (vh.playAudiostate()) {
	        			vh.stopAudioPlay();
	        		}
	        	voice_file_homework.delete();
    		}
    	}
        // The path is replaced by the one ImageUtil.changeImageViewRotation returns for
        // /emp/camera_photo_temp/small_temp.jpg; publishNoticeMsg writes its compressed copy to
        // the same name after reading the picture into memory.
        homeworkpic_path=captureFile.getAbsolutePath();
        homeworkpic_path = ImageUtil.changeImageViewRotation(homeworkpic_path,"/emp/camera_photo_temp/","small_temp.jpg");
  		bitmap=FileHelper.getBitmapInLocal(homeworkpic_path);
  		photopreview_homework.setImageBitmap(bitmap);
  		bitmap = null;
    }
    /**
     * 清空本地图片文件
     * 清空录制音频文件
     */
    private void clearContent(){
    	    // Restores the tab's saved draft instead of blanking the text, returns the area to the
    	    // picture preview, wipes receivers and recording counters, deletes any recording after
    	    // stopping playback, and forgets the picture. The null checks cover the first call,
    	    // made before the views are bound.
    	    if(comt_content_homework!=null){
    	    	comt_content_homework.setText(readcomtcontenthomework(columnSelectIndex));
    	    }
    	    if(photopreview_layout_homework!=null){
	        	photopreview_layout_homework.setVisibility(View.VISIBLE);
	        }
    	    if(photopreview_homework!=null){
	        	photopreview_homework.setVisibility(View.VISIBLE);
	        }
	        if(videopreview_layout_homework!=null){
	        	videopreview_layout_homework.setVisibility(View.GONE);
	        }
	        if(voice_play_homework!=null){
	        	voice_play_homework.setVisibility(View.GONE);
	        }
	        if(videolength_homework!=null){
	        	videolength_homework.setVisibility(View.GONE);
	        }
	        // Receiver fields are wiped here; callers reload them with initChoicePeopleValue
	        // afterwards.
	        receiverId = "";
	        receiver_classId = "";
	        receiver_group = "";
	        receiverGroupId = "";
	        receiverGroupName = "";
	  		recodeTime=0.0f;
			voice_record=0;
		    if(videolength_homework!=null){
	        	videolength_homework.setText("");
	        }
	    	if(voice_file_homework!=null){
	      		if(voice_file_homework.exists()){
		        		
		        		if (vh.playAudiostate()) {
			        			vh.stopAudioPlay();
			        	}
		        	voice_file_homework.delete();
	        		}
		  	 }
	        	homeworkpic_path = "";
				if(photopreview_homework!=null){
					CommonImageLoader.getInstance(context).loaderAnimationImageBlank("", photopreview_homework);
				}
        }
	    	
	    /**
	     * 发布作业
	     * @param fileType
	     * @param functiontype
	     */
        private void publishNoticeMsg(final String fileType,final String functiontype) {
        	// Recreates the client if it is missing, keeping the no-cache setting.
        	if(kjh==null){
        		createKjhttp();
        	}
        	// The cancelable progress dialog is dismissed in both HTTP callbacks.
        	ProgressDialog.showDialogCancelable(context, "亲，正发布数据，请稍后~");
    		HttpParams params = new HttpParams();
    			params.put("title", "");
    		params.put("content", comt_content_homework.getText().toString());
    		String UserRole = CurrentUserInfo.getInstance().getRoleId(context) ;
        	// Teachers send their user id; other roles send the role id stored for the current
        	// class.
        	if(AppConstants.USER_ROLE_TEACHER.equals(UserRole)){
        		params.put("userId",CurrentUserInfo.getInstance().getUserId(context) );
        	}else{
        		params.put("userId", ClassInfoEntity.getInstance().getClassRoleId(context));
        	}
    		params.put("classId", receiver_classId);
    		params.put("groupId", receiver_group);
    		params.put("className", receiverGroupName);
    		params.put("reciverIDs", receiverGroupId);
    		// Type "2" also carries a messageType: "1" for a parent and "0" for any other role.
    		if(functiontype.equals("2")){
    			if(CurrentUserInfo.getInstance().getRoleId(context).equals(AppConstants.USER_ROLE_PARENT)){
    				params.put("messageType", "1");
    			}else{
    				params.put("messageType", "0");
    			}
    		}
    		params.put("isSMS", "1");
    		params.put("isMicroblog", "0");
    		params.put("boxType", "0");
    		params.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
    		params.put("dLevel", "0");
    		params.put("userName", CurrentUserInfo.getInstance().getName(context));
    		params.put("appType", "0");
    		params.put("sendType", "1");
    		params.put("sendTime", "");
    		params.put("type", functiontype);
    		params.put("fileType", fileType);
    		params.put("roleId", CurrentUserInfo.getInstance().getRoleId(context));
    		// Only voice posts carry a duration; other file types send it empty.
    		if(fileType.equals("2")){
    			params.put("duration", splitTimeStr);
    		}else{
    			params.put("duration","");
    		}
    		
    		
    		// Pictures are downscaled by PictureUtil and saved as JPEG at quality 90 into the temp
    		// file; when no temp file exists afterwards, the original picture file is uploaded
    		// instead.
    		if(fileType.equals("1")){ // 如果上传的是照片的时候进行图片压缩处理
    			Bitmap bm = PictureUtil.getSmallBitmap(homeworkpic_path); //压缩图片
    			String tempFilePath ="";
    			if(bm!=null){
    				try {
	    			 File file = FileUtils.getSaveFile("/emp/camera_photo_temp/", "small_temp.jpg");
					 FileOutputStream fos = new FileOutputStream(file);
					 bm.compress(Bitmap.CompressFormat.JPEG, 90, fos); // 压缩保存到本地 
					 tempFilePath = file.getAbsolutePath();	
					 // 释放资源
					 fos.flush();
				     fos.close();
    				} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}  
    			}
    			// The downscaled bitmap is recycled once written, whether or not the write
    			// succeeded.
    			if(bm!=null&&!bm.isRecycled()){
    				bm.recycle(); //回收bitmap空间
    			}
    			File temFile = new File(tempFilePath);
    			if(temFile!=null&&temFile.exists()){
    				params.put("file",  temFile);
    			 } else {
    				params.put("file",  new File(homeworkpic_path));
    			 }
    		}else if(fileType.equals("2")){
    			params.put("file",  voice_file_homework);
    		}
    		// On code "200" the host is refreshed, the tab's saved draft is emptied, and selectTab
    		// reloads the tab, which clears attachments and restores the now-empty draft. Any
    		// other code, a missing code or an empty body shows a failure toast; a JSON parse
    		// error shows no toast.
    		kjh.post(CommonURL.JAVA_INTERFACE_COMMON+ CommonURL.sendMessageInterface,params,new HttpCallBack() {
    			
    			@Override
    			public void onSuccess(String t) {
    				// Both callbacks re-enable publishing before anything else.
    				publish_flag=true;
    				ProgressDialog.disLoadingDialog();
    				if (t!=null&&!"".equals(t)) {
    					
    					JSONObject obj;
    					try {
    						obj = new JSONObject(t);
    						if(obj.has("code")){
    							if("200".equals(obj.getString("code"))){
    								Toast.makeText(context,"亲，发布成功了哦~",Toast.LENGTH_SHORT).show();
    								if(interactionIndexActivity!=null){
    									interactionIndexActivity.refreshData();
    								}
    								PreferenceHelper.write(context, "ComtcontenthomeworkFile"+columnSelectIndex, "comtcontenthomework","");
    								selectTab(columnSelectIndex);
    							}else{
        							Toast.makeText(context,"亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
    							}
    						}else{
    							Toast.makeText(context,"亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    				}else{
    					Toast.makeText(context,"亲，上传失败，记得联系客服哦~~",Toast.LENGTH_SHORT).show();
    				}
    			}
    			
    			@Override
    			public void onFailure(int errorNo, String strMsg) {
    				publish_flag=true;
    				ProgressDialog.disLoadingDialog();
    				Toast.makeText(context,"亲，网络异常，记得检查网络环境哦~",Toast.LENGTH_SHORT).show();
    			}
    		});
    	}
        /**
    	 * 创建文件传输工具
    	 */
        private void createKjhttp() {
        	//设置为不缓存
        	HttpConfig kjconfig = new HttpConfig();
        	// A cache time of 0 turns response caching off.
        	kjconfig.cacheTime = 0;
        	kjh = new KJHttp(kjconfig);
        }
	    /**
	     * 补充班级名称
	     */
	    protected void choiceClass() {
	    	/*产生对话框*/
	    	final Dialog dialog = new Dialog(context,R.style.loading_dialog_publish);
	    	dialog.setCancelable(false);/*按返回键不消失*/
	    	/*添加布局*/
	    	dialog.setContentView(R.layout.ww_dialog_layout_ios_green);
	    	/*布局的标题**/
	    	Window window = dialog.getWindow();
	    	//title
	    	TextView title = (TextView) window.findViewById(R.id.tv_title);
	    	//完成
	    	Button yesBtn = (Button) window.findViewById(R.id.btn_yes);
	    	//返回
	    	Button cancelBtn = (Button) window.findViewById(R.id.btn_cancel); 
	    	allChoiceBox = (CheckBox) window.findViewById(R.id.allChoiceBox);
	    	
	    	final ListView classlist =(ListView) window.findViewById(R.id.class_choice_background);
	    	title.setText("选择群组");
	    	/*全部班级相关信息*/
	        final String[] myclassNAMES=className;
	        final String[] myclassCODES=classCode;
	        /*找到当前班级的位置*/
			int Current=0;
			for (int i = 0; i < myclassNAMES.length; i++) {
				if (ClassInfoEntity.getInstance().getClassId(context).equals(classCode[i]) && receiver_class.equals(myclassNAMES[i])) {
					Current=i;
					break;
				}
			}
			
			if (arr==null) {
				arr = new ArrayList<String>();
				codeArr = new ArrayList<String>();
				arr.add(className[Current]);
	            codeArr.add(classCode[Current]);
	    		txtTV=className[Current];
	    		isSelected = new HashMap<Integer, Boolean>();
	    		String classStu=className[Current];
	    		for (int i = 0; i < className.length; i++) {
					if (className[i].equals(classStu) &&ClassInfoEntity.getInstance().getClassId(context).equals(classCode[i])) {
						isSelected.put(i, true);
					}else{
						isSelected.put(i, false);
					}
				}
			}

			// The select-all box starts checked only when every class is already selected.
			if (arr.size()==className.length) {
			    allChoiceBox.setChecked(true);
			}else{
			    allChoiceBox.setChecked(false);
			}
			
    		choiceClassNormaladapter=new ChoiceClassNormaladapter(myclassNAMES, context,isSelected);
	    	classlist.setAdapter(choiceClassNormaladapter);
    		classlist.setVisibility(View.VISIBLE);
	    	cancelBtn.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	// Cancel rebuilds arr and isSelected from the last confirmed names in txtTV;
	            	// with nothing confirmed it leaves them unchanged before closing.
	            	if (!txtTV.equals("")) {
	            		arr=null;
	            		arr = new ArrayList<String>();
	            		for (int i = 0; i < (txtTV+",").split(",").length; i++) {
	            			arr.add((txtTV+",").split(",")[i]);
						}
	            		
	            		for (int i = 0; i < className.length; i++) {
	            			String value = className[i];  
	            			boolean flag = false; 
	            			
	            			for (int j = 0; j < (txtTV+",").split(",").length; j++) {
	            				if((txtTV+",").split(",")[j].equals(value)){
	            					flag = true;
	            					isSelected.put(i, flag);
	            					break;
	            				}else{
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
    		
	    	// Joins the picks and trims the trailing separator, e.g. names [A, B] and ids [1, 2]
	    	// give "A;B" and "1,2", which become receiver_class and receiverId and the button
	    	// label. An empty pick shows a toast and keeps the dialog open.
	    	yesBtn.setOnClickListener(new OnClickListener() {
	            public void onClick(View v) {
	            	txtTV="";
	            	txtCode="";
	            	/*接班名单*/
	            	receiver_class="";
	            	receiverId="";
	            	for (String i : arr) {
	            		txtTV+=i+";";
	            	}
	            	for (String i : codeArr) {
	            		txtCode+=i+",";
	            	}
	            	if (txtTV.equals("")) {
						for (int i = 0; i < classChecked.length; i++) {
							classChecked[i]=false;
						}
						Toast.makeText(context, "请选择群组", Toast.LENGTH_SHORT).show();
						return;
					}
	            	txtTV=txtTV.substring(0, txtTV.length()-1);
	            	txtCode=txtCode.substring(0, txtCode.length()-1);
	            	receiver_class=txtTV;
	            	receiverId=txtCode;
	            	/*显示班级*/
		    		choose_people_homework.setText(receiver_class);
		      		dialog.dismiss();
	            }
	        });
	    	dialog.show();
	    	// Checking adds every class name and id missing from the lists; unchecking removes
	    	// them all and clears every check.
	    	allChoiceBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (allChoiceBox.isChecked()) {
						for (int i = 0; i < myclassNAMES.length; i++) {
							isSelected.put(i, true);  
							if (!arr.contains(myclassNAMES[i])) {
								arr.add(myclassNAMES[i]);
							}
							if (!codeArr.contains(myclassCODES[i])) {
								codeArr.add(myclassCODES[i]);
							}
						}
					}else{
						for (int i = 0; i < myclassNAMES.length; i++) {
							isSelected.put(i, false);  
							if (arr.contains(myclassNAMES[i])) {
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
	     * Toggles one class position, adding or removing its name and id together, then updates
	     * the select-all box, e.g. with 3 classes and 2 picked, picking the third checks it.
	     */
	    public void forClick(int position){
            if (isSelected.get(position).equals(true)) {
            	isSelected.put(position, false);  
            	for (int i = 0; i < arr.size(); i++) {
					if (codeArr.get(i).equals(classCode[position])) {
						arr.remove(i);
					}
				}
            	if(codeArr.contains(classCode[position])){
					codeArr.remove(classCode[position]);
            	}
			}else {
				isSelected.put(position, true);  
				if (!codeArr.contains(classCode[position])) {
					codeArr.add(classCode[position]);
	            	arr.add(className[position]);
				}

			}
            if (arr.size()==className.length) {
    			allChoiceBox.setChecked(true);
    		}else{
    			allChoiceBox.setChecked(false);
    		}

            choiceClassNormaladapter.notifyDataSetChanged();
    	}
    	
	    /**
    	 * 选择录音或者拍照的时候消除预览图片删除框
    	 */
		private void deleteViewdismiss(){
			//将图片删除界面消失
			if(imageviewdelete!=null){
				// Hides the picture delete button so it does not remain after the content changes.
				if(imageviewdelete.getVisibility()==View.VISIBLE){
					imageviewdelete.setVisibility(View.GONE);
				}
			}
			//将录音删除界面消失
			if(voicedelete!=null){
				if(voicedelete.getVisibility()==View.VISIBLE){
					voicedelete.setVisibility(View.GONE);
				}
			}
		}
      /**
       * 录音按钮的按下与抬起处理
       */
    	private final class MyTouchListener implements OnTouchListener  {  
    		
    		/**
    		 * On finger-down the picture is dropped and the voice preview prepared; recording
    		 * starts only if none is running, the AudioHelper is created once for the voice
    		 * folder, and the timer thread is started. Returning false leaves the event
    		 * unconsumed, so the click listener still runs.
    		 */
    		public boolean onTouch(View v, MotionEvent event) {  
    	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    	    		homeworkpic_path = "";
    	    		voicestatechangeinit();
    		 		
    				if(RECODE_STATE!=RECORD_ING){
    	    	try { 
					RECODE_STATE=RECORD_ING;  
					if(audiohelper==null){
					audiohelper = new AudioHelper(FileHelper.getVoiceDir());}
					audiohelper.recordAudio();
					mythread();
					} catch (Exception e) {
						e.printStackTrace();
					}
    				}
	        	}else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
	        		// On lift or cancel a recording under 1 s is stopped with stopAudio2 and
	        		// message 2 deletes it, e.g. a 0.6 s press; longer ones are kept through
	        		// stopAudio.
	        		if(RECODE_STATE==RECORD_ING){
						RECODE_STATE=RECODE_ED;
						try {
							// 判断是否录制声音时间
							if(recodeTime<MIX_TIME){
								voice_file_homework=audiohelper.stopAudio2();
								// 拆分
	    						String str = String.valueOf(recodeTime);
	    						splitTimeStr = str.substring(0, str.indexOf("."));
								handlersend.sendEmptyMessage(2);
							}else{
								voice_file_homework=audiohelper.stopAudio();
								// 拆分
	    						String str = String.valueOf(recodeTime);
	    						splitTimeStr = str.substring(0, str.indexOf("."));
							}
							// 录制完毕 设置RECODE_STATE
						} catch (Exception e) {
								e.printStackTrace();
						}
					}else{
						// When no recording was running, stopAudio is still called and its result
						// becomes the current recording.
						RECODE_STATE=RECODE_ED;
						try {
							voice_file_homework=audiohelper.stopAudio();
						} catch (Exception e) {
								e.printStackTrace();
						}
					}
	        		// Timers reset on every lift, so the next press starts counting from zero.
	        		recodeTime=0.0f;
	        		voice_record=0;
					}
    	    	return false;  
    	    	} 
    	} 
    	/**
         * 录音Thread  录音和录制时间
         */
        private volatile Thread recordThread;
    	/**
         * 录音Thread
         */
    	private Runnable ImgThread = new Runnable() {  
    	    // Runs while recording and while this thread is still the one in recordThread, so
    	    // starting a new thread ends an older loop. Each 200 ms tick adds 0.2 s and posts
    	    // message 1; reaching MAX_TIME (24 s, about 120 ticks) posts message 0, whose handler
    	    // ends the recording and so the loop.
    	    public void run() { 
    	    	recodeTime=0.0f;
    	   		voice_record=0;
    	           
    	           while (RECODE_STATE==RECORD_ING && Thread.currentThread()==recordThread) {
        	            if(recodeTime>= MAX_TIME&&MAX_TIME!=0){
        					 	handlersend.sendEmptyMessage(0);
        	            }else{
        	  		     try {
        			            	Thread.sleep(200);
        			            	if(Thread.currentThread()!=recordThread){
        			            		break;
        			            	}
        			                recodeTime+=0.2;
        			                if(RECODE_STATE==RECORD_ING){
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
         * 启动线程
         */
    	private void mythread() {
    		   // Replacing recordThread is what tells a previous timer loop to exit.
    		   recordThread = new Thread(ImgThread);
    		   recordThread.start();
    	}	
    	/** 
         * 主体
         */
    	Handler handlersend = new Handler() {
    	    // Handles timer and touch-listener messages: 0 ends a recording at the time limit, 1
    	    // updates the length display, 2 reports a recording that was too short.
    	    public void handleMessage(Message msg) {
    	         switch (msg.what) {
    	         // The timer thread sends this at MAX_TIME. It stops the recorder and keeps the
    	         // recorded file and its duration.
    	         case 0:
    	        	 if(RECODE_STATE==RECORD_ING){
    					RECODE_STATE=RECODE_ED;
    					try {
    						voice_file_homework=audiohelper.stopAudio();
    						String timeStr = String.valueOf(recodeTime);
    						splitTimeStr = timeStr.substring(0, timeStr.indexOf("."));
    						// 录制完毕 设置RECODE_STATE
    						if(recodeTime<1){
    							RECODE_STATE=RECORD_NO;
    						}
    					} catch (Exception e) {
    							e.printStackTrace();
    					}
    				}
    	        	break; 
    	        // Under one second the raw float shows, e.g. "0.4"; otherwise whole seconds plus
    	        // an apostrophe, e.g. 3.2 gives 3'. The bar width is voice_record*5+90 px, e.g.
    	        // tick 10 gives 140, held at 320 once reached.
    	        case 1:// 接收音频调整
    	        	String str = String.valueOf(recodeTime);
    	        	if(recodeTime<1&&recodeTime>0){
    	        		videolength_homework.setText(str); 
        			}else{
        				videolength_homework.setText(str.substring(0, str.indexOf(".")) +"\'");
        			}
        			if(voice_length_layout_homework.getLayoutParams().width>=320){
        				LinearLayout.LayoutParams voiceparams = new LinearLayout.LayoutParams(320, voiceheight);//width  //height
	     	         		voice_length_layout_homework.setLayoutParams(voiceparams);
        			}else{
        				LinearLayout.LayoutParams voiceparams = new LinearLayout.LayoutParams(voice_record*5+90, voiceheight);//width  //height
	     	         		voice_length_layout_homework.setLayoutParams(voiceparams);
        			}
        			break;
    	        // Shows the too-short notice on a full-width bar, starts the 1.5 s thread that
    	        // restores the picture preview, and deletes the short file after stopping
    	        // playback.
    	        case 2:// 太短时间
      		     		recodeTime = 0.0f;
      		     		voice_record = 0;
    	        		videolength_homework.setText("录制时间太短！");
    	 	         	LinearLayout.LayoutParams lp_tempvideo = new LinearLayout.LayoutParams(320, voiceheight);//width  //height
    	 	         	voice_length_layout_homework.setLayoutParams(lp_tempvideo);
    	 	         	//开一个线程 关闭图标变化 
    	     			new Thread(new RemoveTipsThread()).start();
    	     			if(voice_file_homework!=null){
    	      		        	if(voice_file_homework.exists()){
    	      		        		if (vh.playAudiostate()) {
  		        					vh.stopAudioPlay();
  		        				}
    		        			voice_file_homework.delete();
    		        		}
    	      	  	   }
    	        	 break;
    	         }

    	    }
    	};
    	
    	/**
    	 * 延时后移除“录制时间太短”提示
    	 */
    	class RemoveTipsThread implements Runnable {

    		/**
    		 * After 1.5 s, if the too-short notice is still shown, posts 100 to restore the
    		 * picture preview; otherwise, or on an exception, posts 200, which handlerVoiceTips
    		 * ignores.
    		 */
    		public void run() {
    			try { 
    				Thread.sleep(1500);
    				if("录制时间太短！".equals(videolength_homework.getText())){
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
    	
    	/**
    	 * 延时后发送文字提示消息
    	 */
    	class RemoveTextTipsThread implements Runnable {

    		/**
    		 * After 1.5 s posts 300, which handlerVoiceTips passes to its default branch.
    		 */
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
    	private final class HoleMyTouchListener implements OnTouchListener  {  
    		
    		/**
    		 * On any finger-up over the content area, ends the recording with the same too-short
    		 * rule as MyTouchListener, or calls stopAudio when none is running; returns false so
    		 * the touch still reaches other handlers.
    		 */
    		public boolean onTouch(View v, MotionEvent event) {  
    	    	if (event.getAction() == MotionEvent.ACTION_UP) {
    						// 判断是否录制声音时间
    				if(RECODE_STATE==RECORD_ING){
    					RECODE_STATE=RECODE_ED;
    					try {
    						if(recodeTime<MIX_TIME){
		    					voice_file_homework=audiohelper.stopAudio2();
		    					// 拆分
	    						String str = String.valueOf(recodeTime);
	    						splitTimeStr = str.substring(0, str.indexOf("."));
		    					handlersend.sendEmptyMessage(2);
	    					}else{
	    						voice_file_homework=audiohelper.stopAudio();
								// 拆分
	    						String str = String.valueOf(recodeTime);
	    						splitTimeStr = str.substring(0, str.indexOf("."));
	    					}
    					} catch (Exception e) {
    							e.printStackTrace();
    					}
    				}else{
    					RECODE_STATE=RECODE_ED;
    					try {
    						voice_file_homework=audiohelper.stopAudio();
    					} catch (Exception e) {
    							e.printStackTrace();
    					}
    				}
    				recodeTime=0.0f;  
    				voice_record=0;  
        		}
    	    	
    	    	return false;  
    	    	} 
    	} 
}
