/*
 * Works out who the user is, logs them in to a remote service through two chained requests, and
 * shows a four-item module grid. onCreate picks one of three starts. If the launch extras hold
 * user details, it calls initView. If a Userjumpinfo is passed in, or one comes back from
 * requsetServer, it calls initView_gz. Either method sends teachers on to TeacherActivity and
 * finishes; for everyone else it posts a login request. mHandler gets each reply on the main
 * thread, stores the login code, sends the user-info request, and fills CommonSingleton with the
 * user, grade and subject list. onItemClick later reads that singleton to decide whether a module
 * may open.
 */
package com.telbevio.emp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.telbevio.emp.ApplicationManager;
import com.telbevio.emp.BaseActivity;
import com.telbevio.emp.Json;
import com.telbevio.emp.R;
import com.telbevio.emp.adapter.MainGridViewAdapter;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.bean.MainModule;
import com.telbevio.emp.bean.Userjumpinfo;
import com.telbevio.emp.domain.Category;
import com.telbevio.emp.domain.CommonResult;
import com.telbevio.emp.domain.Degree;
import com.telbevio.emp.domain.Subject;
import com.telbevio.emp.domain.Tag;
import com.telbevio.emp.domain.User;
import com.telbevio.emp.domain.UserMsg;
import com.telbevio.emp.utils.L;
import com.telbevio.emp.utils.NetWorkThread;
import com.telbevio.emp.utils.WrongUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Message codes for the two chained replies; the login reply (GET_LOGINCODE_WHAT) must come
	 * back first because its code feeds the user-info request.
	 */
	private static final int	  GET_LOGINCODE_WHAT = 0x00;
	private static final int      GET_USERINFO_WHAT = 0x01;

	/**
	 * Error code handed to WrongUtility with each request, and also posted directly when a
	 * user-info reply cannot be parsed; the handler then shows a toast and closes the screen.
	 */
	private static final int MESSAGE_JOSN_ERROR_NULL = -1;
	/**
	 * Success and failure codes that requsetServer hands to its NetWorkThread; they are handled
	 * separately from the login chain.
	 */
	private static final int MSG_DETAIL_OK = 2;
	private static final int MSG_DETAIL_ERROR = 3;
	private Context mContext;

	// top
	private TextView mNavigationTitle;
	/**
	 * Loading overlay. It is shown while a request is outstanding and hidden by the handler, and
	 * its visibility also tells the runnable posted at the end of initView and initView_gz whether
	 * a request was started.
	 */
	private RelativeLayout waittingLayout;

	private Button topLeftBtn;
	private View mLineLeft;
	private Button topRightBtn;
	private View mRightLineView;

	// content
	private GridView mGV;
	private MainGridViewAdapter adapter;
	/**
	 * Order matters: onItemClick branches on grid position, and these icons sit at positions 0 to
	 * 3 in the same order as its cases.
	 */
	private int[] icons = new int[] {
			R.drawable.ctb_add_topic,
			R.drawable.ctb_my_topic,
			R.drawable.ctb_stat_analysis,
			R.drawable.ctb_help_guide
	};
	/**
	 * The activity's own launch intent, which onCreate may fill with extras before any of them is
	 * read.
	 */
	private Intent mInfoIntent;
	private String userName;
	private String stuOrTeacher;
	/**
	 * Subjects from the last user-info reply, unfiltered; the subject id is taken from its first
	 * element.
	 */
	private Subject[] subjectArrays;
	private String extraid;
	private String userIDFromMain;
	private String userType;
	private String userEmail;
	private String userGrade;
	private String userStage;
    private String userPhone;
    private String userSchool;
    private String userProvince;
    private String userCity;
    private String userArea;
    private RelativeLayout rl_setting;
    /**
     * Null until it is read from the from_setting extras or parsed from a requsetServer reply;
     * initView_gz dereferences it, so that method must only run after one of those has happened.
     */
    private Userjumpinfo userinfo_type=null;
	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	/**
	 * Starts true and is only ever set to false, so once a reply has no subject list, every later
	 * reply in this activity uses the fallback subject names.
	 */
	private boolean isSubject = true;

	/**
	 * Chooses the start path from intent_key_note_from: "5" runs initView on local extras. Any
	 * other value either runs initView_gz with a Userjumpinfo passed in (from_setting true), or
	 * asks the server for one first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctb_main);
		waittingLayout = (RelativeLayout) findViewById(R.id.waitting_layout);
		rl_setting =  (RelativeLayout) findViewById(R.id.rl_setting);
		mContext = this;
		mInfoIntent = getIntent();
		if (!mInfoIntent.hasExtra("intent_key_note_from")) {
			// opened from the app center, which hands on no user: take the main app's, as its 错题本 entry does
			String role = CurrentUserInfo.getInstance().getRoleId(this);
			// Setting "5" here sends this launch down the initView branch below.
			mInfoIntent.putExtra("intent_key_note_from", "5");
			mInfoIntent.putExtra("intent_key_note_province", CurrentUserInfo.getInstance().getProvinceCode(this));
			mInfoIntent.putExtra("intent_key_note_user_id", CurrentUserInfo.getInstance().getUserId(this));
			mInfoIntent.putExtra("intent_key_note_name", CurrentUserInfo.getInstance().getName(this));
			// Parents and students both map to user type "1" and carry a class role id, teachers
			// map to "2" and carry a school id; any other role gets no user type, so initView
			// treats it as non-teacher.
			if (AppConstants.USER_ROLE_PARENT.equals(role) || AppConstants.USER_ROLE_STUDENT.equals(role)) {
				mInfoIntent.putExtra("intent_key_note_user_type", "1");
				mInfoIntent.putExtra("intent_key_note_student_id", ClassInfoEntity.getInstance().getClassRoleId(this));
			} else if (AppConstants.USER_ROLE_TEACHER.equals(role)) {
				mInfoIntent.putExtra("intent_key_note_user_type", "2");
				mInfoIntent.putExtra("intent_key_note_school", ClassInfoEntity.getInstance().getSchoolId(this));
			}
		}

		// Read after the block above, so a launch without extras still yields "5" here.
		userType = mInfoIntent.getStringExtra("intent_key_note_from");
		if (userType.equals("5")) {
		    initView();
		} else {
		    boolean guangzhou=mInfoIntent.getBooleanExtra("from_setting", false);
		    if(guangzhou==true){
		        userinfo_type=(Userjumpinfo) mInfoIntent.getSerializableExtra("userinfo_type");
		        initView_gz();
		    }else{
		        // The overlay stays up until requsetServer's reply is handled; initView_gz then
		        // drives it from there.
		        waittingLayout.setVisibility(View.VISIBLE);
		        requsetServer();   
		    }
		}
		ApplicationManager.setImageloaderStart("start", mContext);
	}

	/**
	 * Builds "parameter=" plus a JSON object of the platformKey, appKey and requestToken extras,
	 * and sends it on a NetWorkThread. The reply comes back to mHandler as MSG_DETAIL_OK or
	 * MSG_DETAIL_ERROR. Extras that are absent are left out of the JSON rather than sent as null.
	 */
	private void requsetServer(){
	    JSONObject questionJson = new JSONObject();
	    try {
	        questionJson.put("platformKey", mInfoIntent.getStringExtra("platformKey"));
	        questionJson.put("appKey", mInfoIntent.getStringExtra("appKey"));
	        questionJson.put("requestToken", mInfoIntent.getStringExtra("requestToken"));
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    String params = "parameter=" + questionJson.toString();
	    NetWorkThread networkthread=new NetWorkThread(mContext,"http://www.service.example/api/teacher/getUserType",params,1);
	    networkthread.setHandler(mHandler);
	    networkthread.setHanlderWhat(MSG_DETAIL_OK, MSG_DETAIL_ERROR);
	    networkthread.start();
	}

	/**
	 * Uses the launch extras. Teachers are forwarded to TeacherActivity and this screen finishes.
	 * Other users have their details copied into fields and a login request sent. In every
	 * non-teacher case, the title bar and module grid are then set up.
	 */
	private void initView() {
	    userName = mInfoIntent.getStringExtra("intent_key_note_name");

	    if (userName != null) {
	        CommonSingleton.getInstance().userName =userName;
	        stuOrTeacher = mInfoIntent.getStringExtra("intent_key_note_user_type");
	        CommonSingleton.getInstance().stuOrTeacher = stuOrTeacher;

	        // "2" is the teacher value that onCreate sets for the teacher role; the whole extras
	        // set is copied across, so this activity never stays open for teachers on this path.
	        if ("2".equals(stuOrTeacher)) {
	            Intent intent = new Intent(NavigationActivity.this,TeacherActivity.class);
	            intent.putExtra("intent_key_note_from", "5");
	            intent.putExtra("intent_key_note_user_type", stuOrTeacher);
	            intent.putExtra("intent_key_note_name",
	                    mInfoIntent.getStringExtra("intent_key_note_name"));
	            // The user id extra is sent under both the student id key and the user id key.
	            intent.putExtra("intent_key_note_student_id",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_user_id"));
	            intent.putExtra("intent_key_note_user_id",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_user_id"));
	            intent.putExtra("intent_key_note_mail",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_mail"));
	            intent.putExtra("intent_key_note_phone",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_phone"));
	            intent.putExtra("intent_key_note_province",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_province"));
	            intent.putExtra("intent_key_note_city",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_city"));
	            intent.putExtra("intent_key_note_area",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_area"));
	            intent.putExtra("intent_key_note_school",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_school"));
	            intent.putExtra("intent_key_note_grade",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_grade"));
	            intent.putExtra("intent_key_note_statge",
	                    mInfoIntent
	                    .getStringExtra("intent_key_note_statge"));
	            startActivity(intent);
	            NavigationActivity.this.finish();
	            // Returning here skips the view setup, since the activity is already finishing.
	            return;
	        } else {
	            extraid=mInfoIntent.getStringExtra("intent_key_note_student_id");
	            userIDFromMain=mInfoIntent.getStringExtra("intent_key_note_user_id");
	            userEmail=mInfoIntent.getStringExtra("intent_key_note_mail");
	            userGrade=mInfoIntent.getStringExtra("intent_key_note_grade");
	            userStage=mInfoIntent.getStringExtra("intent_key_note_statge");
	            userPhone = mInfoIntent.getStringExtra("intent_key_note_phone");
	            userSchool = mInfoIntent.getStringExtra("intent_key_note_school");
	            userProvince = mInfoIntent.getStringExtra("intent_key_note_province");
	            userCity = mInfoIntent.getStringExtra("intent_key_note_city");
	            userArea = mInfoIntent.getStringExtra("intent_key_note_area");
	            // getLoginJson also writes extraid and userType into CommonSingleton, so the
	            // fields must be assigned before it is called.
	            L.v("getlogin======="+getLoginJson());
	            waittingLayout.setVisibility(View.VISIBLE);
	            // The reply arrives as GET_LOGINCODE_WHAT, and any failure arrives as
	            // MESSAGE_JOSN_ERROR_NULL; the overlay shown just above is hidden by whichever one
	            // is handled.
	            WrongUtility.resServiceResult(mContext,getLoginJson(), "http://www.service.example/api/user/extrayxtlogin", GET_LOGINCODE_WHAT,MESSAGE_JOSN_ERROR_NULL, mHandler, 1);
	        }
	    }else if(userName == null && CommonSingleton.getInstance().userName != null){
	        L.v("y异常是否执行到这里》》》》》》》》"+userName);
	        waittingLayout.setVisibility(View.VISIBLE);
	        WrongUtility.resServiceResult(mContext,getLoginJson(), "http://www.service.example/api/user/extrayxtlogin", GET_LOGINCODE_WHAT,MESSAGE_JOSN_ERROR_NULL, mHandler, 1);
	    }  else if (userName == null && CommonSingleton.getInstance().userName != null) {
	        L.v("y异常是否执行到这里》》》》》》》》"+userName);
	        waittingLayout.setVisibility(View.VISIBLE);
	        WrongUtility.resServiceResult(mContext, getLoginJson(), "http://www.service.example/api/user/extrayxtlogin", GET_LOGINCODE_WHAT,
	                MESSAGE_JOSN_ERROR_NULL, mHandler, 1);
	    }
	    final View top = findViewById(R.id.top_layout);

	    mNavigationTitle = (TextView) top.findViewById(R.id.title_wrong_tv);
	    // Shows the singleton's name, which on the fallback branch above is the earlier screen's
	    // name rather than one from the extras.
	    mNavigationTitle.setText(CommonSingleton.getInstance().userName);

	    mGV = (GridView) findViewById(R.id.module_gv);

	    topLeftBtn = (Button) top.findViewById(R.id.back_btn);
	    topLeftBtn.setVisibility(View.VISIBLE);
	    topLeftBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
	    topLeftBtn.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
	            NavigationActivity.this.finish();
	        }
	    });
	    mLineLeft = top.findViewById(R.id.title_line_left);
	    mLineLeft.setVisibility(View.VISIBLE);
	    topRightBtn = (Button) top.findViewById(R.id.right_btn);
	    topRightBtn.setBackgroundResource(R.drawable.ctb_set_pressed);
	    // Settings always receive the current field values; on this screen is closed, so coming
	    // back means launching it again.
	    topRightBtn.setOnClickListener(new View.OnClickListener() {

	        public void onClick(View v) {
	            if (CommonSingleton.getInstance().user == null) {
	                CommonSingleton.getInstance().user = new User();
	            }
	            Intent intent = new Intent(mContext, SettingActivity.class);
	            intent.putExtra("intent_key_note_name", userName);
	            intent.putExtra("intent_key_note_from", userType);
	            intent.putExtra("intent_key_note_province", userProvince);
	            intent.putExtra("intent_key_note_user_type",stuOrTeacher);
	            intent.putExtra("intent_key_note_student_id",extraid);
	            intent.putExtra("intent_key_note_user_id",userIDFromMain);
	            intent.putExtra("userinfo_type", userinfo_type);
	            startActivity(intent);
	            NavigationActivity.this.finish();
	        }
	    });
	    topRightBtn.setVisibility(View.VISIBLE);
	    mRightLineView = top.findViewById(R.id.title_line_right);
	    mRightLineView.setVisibility(View.VISIBLE);
	    MainModule module = new MainModule();
	    module.names = mContext.getResources().getStringArray(R.array.module_name);
	    module.icons = icons;
	    adapter = new MainGridViewAdapter(mContext, module);
	    mGV.setAdapter(adapter);
	    mGV.setOnItemClickListener(this);
	    // Runs after onCreate finishes. If no request was started, the overlay is not visible, so
	    // an empty GET_LOGINCODE_WHAT message is sent; the handler reads its null result as
	    // "nothing to do" and just hides the overlay.
	    mHandler.post(new Runnable() {

	        @Override
	        public void run() {
	            if (waittingLayout.getVisibility() != View.VISIBLE)
	            mHandler.obtainMessage(GET_LOGINCODE_WHAT).sendToTarget();
	        }
	    });
	}

    /**
     * Same flow as initView, but the user comes from userinfo_type instead of separate extras. A
     * teacher ("2") is forwarded with intent_key_note_from set to "6", a token, a logo and a login
     * name. Extras the object does not hold are sent as empty strings.
     */
    private void initView_gz() {
        if(userinfo_type.getUsertype().equals("2")){
          //登录教师
          Intent intent = new Intent();
          intent.putExtra("intent_key_note_from", "6");
          intent.putExtra("token", userinfo_type.getToken());
          intent.putExtra("intent_key_note_name", userinfo_type.getUsername());
          intent.putExtra("intent_key_note_student_id", userinfo_type.getExtraid());
          intent.putExtra("intent_key_note_user_id", userinfo_type.getExtraid());
          intent.putExtra("intent_key_note_mail", "");
          intent.putExtra("intent_key_note_phone", "");
          intent.putExtra("intent_key_note_province", userinfo_type.getProvincename());
          intent.putExtra("intent_key_note_city", "");
          intent.putExtra("intent_key_note_area", "");
          intent.putExtra("intent_key_note_school", userinfo_type.getSchoolname());
          intent.putExtra("intent_key_note_grade", "");
          intent.putExtra("intent_key_note_statge", "");
          intent.putExtra("intent_key_note_userlogo", userinfo_type.getUserlogo());
          intent.putExtra("intent_key_note_loginname", userinfo_type.getLoginname());
          intent.putExtra("intent_key_note_user_type", "2");
          intent.setClass(NavigationActivity.this, TeacherActivity.class);
          startActivity(intent);
          NavigationActivity.this.finish();
          return;
        }

        // From here on, userType is whatever intent_key_note_from arrived as, and stuOrTeacher is
        // set only by initView, so it stays null on this path.
        userName =userinfo_type.getUsername();
        if (userName != null) {
            CommonSingleton.getInstance().userName =userName;
            // The one extraid value fills both the extra id and the user id that are later passed
            // to settings.
            extraid=userinfo_type.getExtraid();
            userIDFromMain=userinfo_type.getExtraid();
            userSchool = userinfo_type.getSchoolname();
            userProvince = userinfo_type.getProvincename();
            L.v("getlogin======="+getLoginJson());
            waittingLayout.setVisibility(View.VISIBLE);
            WrongUtility.resServiceResult(mContext,getLoginJson(), "http://www.service.example/api/user/extrayxtlogin", GET_LOGINCODE_WHAT,MESSAGE_JOSN_ERROR_NULL, mHandler, 1);
        }else if(userName == null && CommonSingleton.getInstance().userName != null){
            L.v("y异常是否执行到这里》》》》》》》》"+userName);
            waittingLayout.setVisibility(View.VISIBLE);
            WrongUtility.resServiceResult(mContext,getLoginJson(), "http://www.service.example/api/user/extrayxtlogin", GET_LOGINCODE_WHAT,MESSAGE_JOSN_ERROR_NULL, mHandler, 1);
        }

        final View top = findViewById(R.id.top_layout);

        mNavigationTitle = (TextView) top.findViewById(R.id.title_wrong_tv);
        mNavigationTitle.setText(CommonSingleton.getInstance().userName);

        mGV = (GridView) findViewById(R.id.module_gv);

        topLeftBtn = (Button) top.findViewById(R.id.back_btn);
        topLeftBtn.setVisibility(View.VISIBLE);
        topLeftBtn.setBackgroundResource(R.drawable.ctb_back_pressed);
        topLeftBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                NavigationActivity.this.finish();
            }
        });
        mLineLeft = top.findViewById(R.id.title_line_left);
        mLineLeft.setVisibility(View.VISIBLE);
        topRightBtn = (Button) top.findViewById(R.id.right_btn);
        topRightBtn.setBackgroundResource(R.drawable.ctb_set_pressed);
        topRightBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (CommonSingleton.getInstance().user == null) {
                    CommonSingleton.getInstance().user = new User();
                }
                Intent intent = new Intent(mContext, SettingActivity.class);
                intent.putExtra("intent_key_note_name", userName);
                intent.putExtra("intent_key_note_from", userType);
                intent.putExtra("intent_key_note_province", userProvince);
                // stuOrTeacher is null here, as noted above.
                intent.putExtra("intent_key_note_user_type",stuOrTeacher);
                intent.putExtra("intent_key_note_student_id",extraid);
                intent.putExtra("intent_key_note_user_id",userIDFromMain);
                intent.putExtra("userinfo_type", userinfo_type);
                startActivity(intent);
                NavigationActivity.this.finish();
            }
        });
        topRightBtn.setVisibility(View.VISIBLE);
        mRightLineView = top.findViewById(R.id.title_line_right);
        mRightLineView.setVisibility(View.VISIBLE);
        MainModule module = new MainModule();
        module.names = mContext.getResources().getStringArray(R.array.module_name);
        module.icons = icons;
        adapter = new MainGridViewAdapter(mContext, module);
        mGV.setAdapter(adapter);
        mGV.setOnItemClickListener(this);
        // On the requsetServer path the overlay was already shown in onCreate, so this check only
        // sends the empty message when nothing has made it visible.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (waittingLayout.getVisibility() != View.VISIBLE)
                mHandler.obtainMessage(GET_LOGINCODE_WHAT).sendToTarget();
            }
        });
    }

	/**
	 * Built during construction on the main thread, so every reply and posted message is handled
	 * on the UI thread, where touching views is allowed. Returning false from each case has no
	 * effect on the Handler, since the message is not processed further anyway.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		// Scratch object used only while building the fallback subject list; it is cleared after
		// each add.
		private Subject subject;

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case GET_LOGINCODE_WHAT:
				// A null result means either the request produced nothing or the empty message
				// from the posted runnable, so the overlay is hidden and nothing else happens.
				String result = (String)msg.obj;
				L.v("result======" + result);
				if (result == null) {
					waittingLayout.setVisibility(View.GONE);
					return false;
				}
				try {
					JSONObject json = new JSONObject(result);
					String state = json.optString("state");
					// State "0" means success: the login code is stored in the singleton first,
					// because getUserInfoJson reads it from there to build the next request.
					if (state.equals("0")) {
						CommonSingleton.getInstance().loginCode = json.optString("logincode");
						L.v("logingcode========" + json.optString("logincode"));
						L.v("result======" + getUserInfoJson());
						WrongUtility.resServiceResult(mContext,
								getUserInfoJson(),
								"http://www.service.example/api/user/getuserinfo", GET_USERINFO_WHAT,
								MESSAGE_JOSN_ERROR_NULL, mHandler, 1);
					} else {
						// Any other state shows the server's message and closes the screen.
						Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_LONG).show();
						L.v("logincode false===========" + json.optString("msg"));
						NavigationActivity.this.finish();
						waittingLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_USERINFO_WHAT:

				String userInfo = (String) msg.obj;
				L.v("userInfo=========" + userInfo);
				// Null, "-1" and "1" all stop the chain: "-1" also closes the screen, while "1"
				// leaves it open with the grid usable, but without a loaded user.
				if (userInfo == null) {
					waittingLayout.setVisibility(View.GONE);
					return false;
				}

				try {
					JSONObject userInfoJson = new JSONObject(userInfo);

					if (userInfoJson.optString("state").equals("-1")) {
						Toast.makeText(mContext, userInfoJson.optString("msg"), Toast.LENGTH_LONG).show();
						NavigationActivity.this.finish();
						waittingLayout.setVisibility(View.GONE);
						return false;
					}else if(userInfoJson.optString("state").equals("1")) {
						Toast.makeText(mContext, userInfoJson.optString("msg"),Toast.LENGTH_LONG).show();
						waittingLayout.setVisibility(View.GONE);
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be read counts as a failed request.
					mHandler.obtainMessage(MESSAGE_JOSN_ERROR_NULL).sendToTarget();
					return false;
				}

				// Two-stage parse: the reply's msg field holds another JSON string that becomes
				// UserMsg, and each of its fields is again a JSON string parsed into its own type.
				CommonResult ur = Json.fromJson(userInfo, CommonResult.class);
				UserMsg um = Json.fromJson(ur.msg, UserMsg.class);
				Map<String,Object> map = new HashMap<String, Object>();

				map.put("subject", Json.fromJson(um.subjects, Subject[].class));
				map.put("tags", Json.fromJson(um.tags, Tag[].class));
				map.put("categories", Json.fromJson(um.categories, Category[].class));
				map.put("degrees", Json.fromJson(um.degrees, Degree[].class));
				map.put("user", Json.fromJson(um.user, User.class));

				// Must run before the grade lines below, which read grade values from this user
				// object.
				CommonSingleton.getInstance().user = (User) map.get("user");
				L.v("user.tosSTING ========== " + CommonSingleton.getInstance().user.toString());
				CommonSingleton.getInstance().gradeName = CommonSingleton.getInstance().user.getGradename();
				CommonSingleton.getInstance().gradeId = String.valueOf(CommonSingleton.getInstance().user.getGradeid());

				try {
					subjectArrays = (Subject[])map.get("subject");
					if(subjectArrays == null){
						isSubject = false;
					}
				} catch (NullPointerException e) {
					isSubject = false;
				}
				// Only subjects whose name equals one of the four names in the condition below go
				// into subjectInfo, but subjectId comes from the first element of the unfiltered
				// array. For example, with subjects A, B, C where only B matches, subjectInfo
				// holds B and subjectId is A's id.
				if(isSubject){
					int subjectNum = subjectArrays.length;
					// Cleared first so that a repeated reply replaces the list instead of adding
					// duplicates.
					CommonSingleton.getInstance().subjectInfo.clear();
					for(int i = 0;i < subjectNum;i++){
						String subjectName = subjectArrays[i].getSubjectname();
						if(subjectName.equals("数学") || subjectName.equals("英语") || subjectName.equals("物理") || subjectName.equals("化学")){
							CommonSingleton.getInstance().subjectInfo.add(subjectArrays[i]);
						}
						L.v("subjec==========" + String.valueOf(subjectArrays[i]));
					}
					// An empty array leaves subjectId as it was, and onItemClick position 1
					// refuses to open while that is null.
					if(subjectNum > 0) CommonSingleton.getInstance().subjectId = String.valueOf(subjectArrays[0].getSubjectid());
				}else{
					// Fallback list built from the buy_subject string resource: each entry becomes
					// a Subject that has a name but no id, and subjectId is left unchanged.
					String[] strArray = getResources().getStringArray(R.array.buy_subject);
					CommonSingleton.getInstance().subjectInfo.clear();
					int strNum = strArray.length;
					for(int i = 0;i < strNum;i++){
						subject = new Subject();
						subject.setSubjectname(strArray[i]);
						CommonSingleton.getInstance().subjectInfo.add(subject);
						L.v("subjec==========" + String.valueOf(strArray[i]));
						subject = null;
					}
				}
				L.v("subjectList==========" + CommonSingleton.getInstance().subjectInfo.size());
				// The user's id and mobile are copied into the singleton, where onItemClick and
				// later screens read them.
				CommonSingleton.getInstance().userId = String.valueOf(CommonSingleton.getInstance().user.getUserid());
				CommonSingleton.getInstance().mobile = CommonSingleton.getInstance().user.getMobile();
				waittingLayout.setVisibility(View.GONE);
				// A user with no grade name or no stage name gets the settings prompt, which opens
				// SettingActivity with the same extras as the top-right button and closes this
				// screen.
				if (CommonSingleton.getInstance().user != null 
						&& (TextUtils.isEmpty(CommonSingleton.getInstance().user.getGradename())
								|| TextUtils.isEmpty(CommonSingleton.getInstance().user.getStagename()))) {
					rl_setting.setVisibility(View.VISIBLE);
					rl_setting.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext, SettingActivity.class);
							intent.putExtra("intent_key_note_name", userName);
							intent.putExtra("intent_key_note_from", userType);
							intent.putExtra("intent_key_note_province", userProvince);
							intent.putExtra("intent_key_note_user_type",stuOrTeacher);
							intent.putExtra("intent_key_note_student_id",extraid);
							intent.putExtra("intent_key_note_user_id",userIDFromMain);
							intent.putExtra("userinfo_type", userinfo_type);
							startActivity(intent);
							NavigationActivity.this.finish();

						}
					});
				}
				break;
			case MESSAGE_JOSN_ERROR_NULL:
				Toast.makeText(mContext, R.string.connect_server_error, Toast.LENGTH_SHORT).show();
				NavigationActivity.this.finish();
				waittingLayout.setVisibility(View.GONE);
				break;
			case  MSG_DETAIL_OK:
				// Reply to requsetServer. A null body, the literal "500", a state other than "200"
				// or an unreadable body all show the retry toast and close the screen.
				final String result_type = (String)msg.obj;
				L.v("result======"+"type" + result_type);
				if (result_type == null) {
					Toast.makeText(getApplicationContext(), "获取数据失败,请重试！", Toast.LENGTH_LONG).show();
					NavigationActivity.this.finish();
					return false;
				}
				if ("500".equals(result_type)) {
					Toast.makeText(getApplicationContext(), "获取数据失败,请重试！", Toast.LENGTH_LONG).show();
					NavigationActivity.this.finish();
					return false;
				}
				try {
					JSONObject json = new JSONObject(result_type);
					String state = json.optString("state");
					if (state.equals("200")) {
						String msg_type = json.optString("msg");
						// The msg field holds the Userjumpinfo as a JSON string, and it must be
						// stored before initView_gz, which reads it straight away.
						userinfo_type =Json.fromJson(msg_type, Userjumpinfo.class);		
						initView_gz();
					} else {
						Toast.makeText(getApplicationContext(), "获取数据失败,请重试！", Toast.LENGTH_LONG).show();
						NavigationActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "获取数据失败,请重试！", Toast.LENGTH_LONG).show();
					NavigationActivity.this.finish();
				}
				break;
			case  MSG_DETAIL_ERROR:
				// Transport failure from the NetWorkThread: the same retry toast, and the screen
				// closes.
				Toast.makeText(getApplicationContext(), "获取数据失败,请重试！", Toast.LENGTH_LONG).show();
				NavigationActivity.this.finish();
				break;
			}
			return false;
		}
	});
	//获取登录码的请求参数
	private String getLoginJson() {
		// Builds "user=" plus a JSON object of usertype, extraid and province. A null field is
		// left out, so with userType "5", extraid "42" and no province the result is
		// user={"usertype":"5","extraid":"42"}. It also stores extraid and userType in
		// CommonSingleton, so later screens see the values used for login.
		CommonSingleton.getInstance().extraid=extraid;
		CommonSingleton.getInstance().userType=userType;
		JSONObject json = new JSONObject();
		try {
			json.put("usertype", userType);
			json.put("extraid", extraid);
			json.put("province", userProvince);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer params = new StringBuffer();
		params.append("user=");
		params.append(json.toString());
		return params.toString();
	}

	/**
	 * Positions follow the icons order. The first three modules need a loaded user whose id is not
	 * null, "" or the text "null". "My topics" also needs a subjectId, and the help guide always
	 * opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent();
		switch (position) {
		case 0:
			// The id is compared against the text "null" because the user-info JSON may carry it
			// as that string.
			if (CommonSingleton.getInstance().user == null
					|| CommonSingleton.getInstance().user.getUserid() == null
					|| CommonSingleton.getInstance().user.getUserid().equals("null")
					|| CommonSingleton.getInstance().user.getUserid().equals("")) {
				Toast.makeText(mContext, R.string.user_null, Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(mContext, AddTopicActivity.class);
				intent.putExtra("activity_level", 1);
				startActivity(intent);
			}
			break;
		case 1:
			String subId = CommonSingleton.getInstance().subjectId;
			if (CommonSingleton.getInstance().user == null
					|| CommonSingleton.getInstance().subjectId == null
					|| CommonSingleton.getInstance().user.getUserid() == null
					|| CommonSingleton.getInstance().user.getUserid().equals("null")
					|| CommonSingleton.getInstance().user.getUserid().equals("")) {
				Toast.makeText(mContext, R.string.user_null, Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(mContext,MyListWrongActivity.class);
				startActivity(intent);
			}
			break;
		case 2:
			if (CommonSingleton.getInstance().user == null
					|| CommonSingleton.getInstance().user.getUserid() == null
					|| CommonSingleton.getInstance().user.getUserid().equals("null")
					|| CommonSingleton.getInstance().user.getUserid().equals("")) {
				Toast.makeText(mContext, R.string.user_null, Toast.LENGTH_SHORT).show();
			} else {
				intent.setClass(mContext, StatPagesActivity.class);
				startActivity(intent);
			}
			break;
		case 3:
			intent.setClass(mContext,HelpGuideActivity.class);
			// Marks the help screen as opened from this grid.
			intent.putExtra("fromHelp", "1"); 
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	// run to get user info
	protected String getUserInfoJson() {
		// Builds "user=" plus {"logincode": ...}, read from CommonSingleton, so it must be called
		// only after the login reply has stored the code; before that the key is left out.
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("logincode", CommonSingleton.getInstance().loginCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringBuffer params = new StringBuffer();
		params.append("user=");
		params.append(userInfo.toString());
		return params.toString();
	}
}
