/*
 * Shows a list of provinces fetched from the server and logs the user in against the chosen
 * province, then opens the main screen or a password reset screen. onCreate builds the views and
 * starts GetProvinceByNet on a worker thread, whose result reaches the main-thread handler that
 * fills provinceListMap and the adapter. A row click calls loginTo, whose Volley response is
 * parsed by initLoginInfo into the shared loginInfo field and routed by dealLoginInfo. Depending
 * on the role count, initData(LoginInfo, boolean) saves preferences directly or through the
 * getDoubleRole dialog, then calls login or toResetPassword. Most failure branches in
 * dealLoginInfo, plus back and close, open MainActivity and finish both this activity and the
 * splash screen.
 */
package com.bribetor.emp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.core.SplashActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constant.InitGlobalUserInfo;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.util.CommonReadProperties;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.V2SharedPreferences;
import com.bribetor.emp.view.LoadDialogView;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoseProvinceBySplashActivity extends BaseActivity{
	private LayoutInflater li;
	private View view;
	private ListView provinceListView;
	private ProvinceAdapter adapter;
	/**
	 * Filled by the handler and shared with the adapter, so a clicked row position indexes
	 * straight into this list.
	 */
	private List<Map<String,String>> provinceListMap = new ArrayList<Map<String,String>>();
	private String provinceStr = "";
	/**
	 * Message codes sent by GetProvinceByNet and switched on in the handler.
	 */
	private final int GET_SUCCESS = 100;
	private final int GET_ERROR = 200;
	/**
	 * Copied from the launching intent in initData; the account and password go into the login
	 * request and every parsed UserInfo.
	 */
	private String userAccount;
	private String userPwd;
	/**
	 * Not used in the request; only forwarded to MainActivity by login().
	 */
	private String type;
	/**
	 * Reused across responses; initLoginInfo sets it to null when parsing throws, which sends
	 * dealLoginInfo down its failure branch.
	 */
	private LoginInfo loginInfo;
	/**
	 * Preferences file "v2shp_auto_login", read by initData and saveLoginInfo to compare the saved
	 * account, role and subclass.
	 */
	private SharedPreferences share;
	/**
	 * Created lazily by the first loginTo call and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	//抖动
	private Animation shake = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why it comes before
		// initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);
		initView();
		initData();
		// Build.VERSION.SDK is a string, so it is parsed; setFinishOnTouchOutside exists from API
		// 11, hence the check for values above 10.
		String sdkVersion = Build.VERSION.SDK;
		if(StringHelper.isNotNullOrEmpty(sdkVersion)&& Integer.parseInt(sdkVersion)>10){
			// Keeps a touch outside the window from finishing the activity, so the user must pick
			// a province, press back or use close.
			setFinishOnTouchOutside(false);
		}
		
	}
	
	private void initData() {
		Intent it = getIntent();
		if(it!=null){
			userAccount = it.getStringExtra("userAccount");
			userPwd = it.getStringExtra("userPwd");
			type = it.getStringExtra("type");
		}
		share = V2SharedPreferences.getShp(this,"v2shp_auto_login");
		// The province request runs off the main thread; its result arrives through the handler,
		// after initView has already set provinceListView.
		new Thread(new GetProvinceByNet()).start();
		
	}


	private void initView(){
		li = this.getLayoutInflater();
		view = li.inflate(R.layout.ww_chose_province, null);
		setContentView(view);
		provinceListView =(ListView)view.findViewById(R.id.provinceListView);
		provinceListView.setVerticalScrollBarEnabled(false);
		// A row click starts the login for that row's areaCode.
		provinceListView.setOnItemClickListener(new ProinvceListItemClick());
		
		shake = AnimationUtils.loadAnimation(this,
				R.anim.ww_shake);
		TextView chose_close_tv = (TextView)view.findViewById(R.id.chose_close_tv);
		chose_close_tv.setOnClickListener(new CloseDialogListener());
	}
	
	
	/**
	 * 登录接口
	 * @param areaCode
	 */
	private void loginTo(String areaCode){
		
		// One queue is reused if the user clicks several provinces.
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(this);
		}
		TelephonyManager telephonemanage =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The password is URL-encoded before it goes into the query map.
		String strTmp = URLEncoder.encode(userPwd);
		Map<String,String> urlMap = new HashMap<String,String>();
		urlMap.put("loginName",userAccount);
		urlMap.put("password", strTmp);
		// A null CLIENT_VER gives just "android-V".
		urlMap.put("appVersion", "android-V"+(GlobalVariables.CLIENT_VER!=null?GlobalVariables.CLIENT_VER:""));
		urlMap.put("isEncrypt", "1");
		// Null device or subscriber ids become empty strings, so remark is never built with the
		// text "null".
		urlMap.put("remark", "IMEI码:"+(telephonemanage.getDeviceId()!=null?telephonemanage.getDeviceId():"") + "|IMSI码:" + (telephonemanage.getSubscriberId()!=null?telephonemanage.getSubscriberId():""));
		urlMap.put("deviceNumber", telephonemanage.getDeviceId()!=null?telephonemanage.getDeviceId():"");
		urlMap.put("deviceType", "android");
		urlMap.put("provinceCode", areaCode);
		String loginUrl = CommonURL.javaInterfaceUrl + "public/loginV2" + CommonUrlHelper.getUrlByMap(urlMap);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, loginUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Volley delivers this on the main thread, so the parse and the activity changes
				// in dealLoginInfo may touch the UI.
				MyLog.i(response);
				LoadDialogView.disLoadingDialog();
				initLoginInfo(response);
				dealLoginInfo();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				LoadDialogView.disLoadingDialog();
				showToast("亲，登录失败哦，请重试！",Toast.LENGTH_SHORT);
			}
		});
		// 20000 ms timeout, one retry and backoff multiplier 1.0; Volley grows the timeout by
		// timeout times multiplier, so the retry waits 40000 ms.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		requestQueue.add(jsonObjectRequest);
	}
	
	
	/**
	 * An empty string leaves loginInfo as it was, possibly null. Missing "code", "msg", "classes"
	 * or a required class field throws, and the catch sets loginInfo to null.
	 */
	private void initLoginInfo(String loginJson){
		try{
			if(StringHelper.isNotNullOrEmpty(loginJson)){
				JSONObject jobj = new JSONObject(loginJson);
				String code = jobj.getString("code");
				if(loginInfo == null){
					loginInfo = new LoginInfo();
				}
				loginInfo.setResponseCode(code);
				loginInfo.setResponseMsg(jobj.getString("msg"));
				// Without "result" only the code and message are set; a new LoginInfo then has no
				// securityLevel, and dealLoginInfo falls to its else branch even on code "200".
				if(jobj.has("result")){
					JSONObject jObject = jobj.getJSONObject("result");
					if(jObject.has("securityLevel")){
						loginInfo.setSecurityLevel(jObject.getString("securityLevel"));
					}
					if(jObject.has("roles")){
						ArrayList<UserInfo> arrUserInfo = new ArrayList<UserInfo>();
						JSONArray jArr = jObject.getJSONArray("roles");
						// One UserInfo per role, each carrying the typed account and password
						// rather than values from the server.
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);
							UserInfo user = new UserInfo();
							user.setAccount(userAccount);
							user.setPasswd(userPwd);
							if(obj.has("headUrl")){
								user.setHeadUrl(obj.getString("headUrl"));
							}
							if(obj.has("isClearCache")){
								user.setIsClearCache(obj.getString("isClearCache"));
							}
							if(obj.has("userName")){
								user.setName(obj.getString("userName"));
							}
							if(obj.has("provinceCode")){
								user.setProvinceCode(obj.getString("provinceCode"));
							}
							if(obj.has("roleId")){
								user.setRoleId(obj.getString("roleId"));
							}
							if(obj.has("pId")){
								user.setpId(obj.getString("pId"));
							}
							if(obj.has("userId")){
								user.setUserId(obj.getString("userId"));
							}
							if(obj.has("systemUserRole")){
								user.setSystemUserRole(obj.getString("systemUserRole"));
							}
							// isPay is stored on loginInfo, not the user, so the last role that
							// has it wins; roles with "1" then "0" leave "0".
							if(obj.has("isPay")){
								loginInfo.setIsPay(obj.getString("isPay"));
							}
							ArrayList<ClassInfo> classes = new ArrayList<ClassInfo>();
							// getJSONArray throws if a role lacks "classes", failing the whole
							// parse.
							JSONArray jarrClass = obj.getJSONArray("classes");
							for (int j = 0; j < jarrClass.length(); j++) {
								ClassInfo classInfo = new ClassInfo();
								JSONObject jobjInfo = jarrClass.getJSONObject(j);
								classInfo.setClassId(jobjInfo.getString("classId"));
								classInfo.setClassName(jobjInfo.getString("className"));
								classInfo.setClassRoleId(jobjInfo.getString("classRoleId"));
								classInfo.setSchoolId(jobjInfo.getString("schoolId"));
								classInfo.setName(jobjInfo.getString("name"));
								classInfo.setVersion(jobjInfo.getString("version"));
								// Only account1 and account2 are optional; every other class field
								// is read with getString and must be present.
								if(jobjInfo.has("account2")){
									classInfo.setBindingAccount(jobjInfo.getString("account2"));
								}
								if(jobjInfo.has("account1")){
									classInfo.setChildAccount(jobjInfo.getString("account1"));
								}
								classInfo.setJiaoxueyunSchoolID(jobjInfo.getString("jiaoxueyunSchoolID"));
								classes.add(classInfo);
							}
							user.setClasses(classes);
							arrUserInfo.add(user);
						}
						loginInfo.setLoginInfos(arrUserInfo);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			loginInfo = null;
		}
	}
	
	/**
	 * Routes on the response code: "200" goes on to the security level, while "-500", "215", any
	 * other code and a null loginInfo each toast and return to MainActivity.
	 */
	private void dealLoginInfo(){
		if(loginInfo!=null&&loginInfo.getResponseCode()!=null){
			if(loginInfo.getResponseCode().equals("200")){
				// IS_PAY is only changed when isPay was sent; otherwise the earlier global value
				// stays.
				if(StringHelper.isNotNullOrEmpty(loginInfo.getIsPay())){
					if("1".equals(loginInfo.getIsPay())){
						GlobalVariables.IS_PAY = true;
					}else{
						GlobalVariables.IS_PAY = false;
					}
				}
				// Levels "0" and "1" log straight in, "2" and "3" go to password reset, and any
				// other value, including none, is treated as failure.
				if("0".equals(loginInfo.getSecurityLevel())||"1".equals(loginInfo.getSecurityLevel())){
					initData(loginInfo,true);
				}else if("2".equals(loginInfo.getSecurityLevel())||"3".equals(loginInfo.getSecurityLevel())){
					initData(loginInfo,false);
				}else{
					showToast("亲，登录失败哦，请重试！",Toast.LENGTH_LONG);
					Intent intent = new Intent(this, MainActivity.class);  
		            startActivity(intent);
		            // Finishes the splash screen too if it is still alive, so only MainActivity
		            // remains behind.
		            if (SplashActivity.splashInstance != null) SplashActivity.splashInstance.finish();
		           finish();
				}
			}else if(loginInfo.getResponseCode().equals("-500")){
				//提示框
				showToast("亲，登录失败哦，请重试！",Toast.LENGTH_LONG);
				Intent intent = new Intent(this, MainActivity.class);  
	            startActivity(intent);
	            if (SplashActivity.splashInstance != null) SplashActivity.splashInstance.finish();
	           finish();
			}else if(loginInfo.getResponseCode().equals("215")){
				//提示框
				showToast("亲，为安全起见，您的帐号每天最多可以在3个不同的手机上登录，如有疑问请致电客服，感谢您的支持！",Toast.LENGTH_LONG);
				Intent intent = new Intent(this, MainActivity.class);  
	            startActivity(intent);
	            if (SplashActivity.splashInstance != null) SplashActivity.splashInstance.finish();
	           finish();
			}else{
				showToast(loginInfo.getResponseMsg(),Toast.LENGTH_LONG);
				Intent intent = new Intent(this, MainActivity.class);  
	            startActivity(intent);
	            if (SplashActivity.splashInstance != null) SplashActivity.splashInstance.finish();
	           finish();
			}
		}else{
			showToast("亲，登录失败哦，请重试！",Toast.LENGTH_LONG);
			Intent intent = new Intent(this, MainActivity.class);  
            startActivity(intent);
            if (SplashActivity.splashInstance != null) SplashActivity.splashInstance.finish();
           finish();
		}
		
	}
	/**
	 * A null role list does nothing and an empty one only toasts, leaving this activity open. One
	 * role is saved and used at once; several roles open the choice dialog.
	 */
	private void initData(LoginInfo lf,boolean isLogin){
		ArrayList<UserInfo> us = lf.getLoginInfos();
		if(us!=null){
			if(us.size()==0){
				showToast("亲~你的账号信息有异常哦，请联系客服！",Toast.LENGTH_LONG);
			}else if(us.size()==1){
				//一个角色
				try{
					UserInfo uu = us.get(0);
					String userAccout = share.getString("user_account", "");
					// A new account overwrites all saved login data. For the same account the
					// saved last_role_subclass is read first, because initSharePre would overwrite
					// it, then written back: saved "X" and a first class "Y" end as "X".
					if(!userAccout.equals(uu.getAccount())){
						initSharePre(uu);
						InitGlobalUserInfo.initRoleData(uu);
					}else{
						String lastRoleId = share.getString("last_role_subclass", "");
						initSharePre(uu);
						if(!"".equals(lastRoleId)){
							V2SharedPreferences.putData(this,"v2shp_auto_login","last_role_subclass",lastRoleId);
						}
						InitGlobalUserInfo.initRoleData(uu,lastRoleId);
					}
					if(isLogin){
						login();
					}else{
						toResetPassword();
					}
					
				}catch(Exception e){
					showToast("亲，你的账号信息有异常哦，请联系客服！",Toast.LENGTH_LONG);
				}
				
				// Runs even when the try block failed, registering push with the user id held in
				// GlobalVariables.userInfo.
				XGPushConfig.enableDebug(this, true);
				XGPushManager.registerPush(getApplicationContext(), GlobalVariables.userInfo.getUserId());
			}else{
				//两个角色
				getDoubleRole(us,isLogin);
			}
		}
	}
	
	/**
	 * 保存登录信息
	 * @param uu
	 * @throws Exception
	 */
	private void initSharePre(UserInfo uu)throws Exception{
		V2SharedPreferences.putData(this,"v2shp_auto_login","login_pwd",uu.getPasswd());
		V2SharedPreferences.putData(this,"v2shp_auto_login","user_account",uu.getAccount());
		V2SharedPreferences.putData(this,"v2shp_auto_login","last_role_type",uu.getRoleId());
		if("1".equals(uu.getSystemUserRole()))
		{
			if(uu.getRoleId().equals(AppConstants.USER_ROLE_PARENT)){
				V2SharedPreferences.putData(this,"v2shp_auto_login","last_role_subclass",uu.getClasses().get(0).getClassRoleId());
			}else{
				V2SharedPreferences.putData(this,"v2shp_auto_login","last_role_subclass",uu.getClasses().get(0).getClassId());
				
			}
		}
	}
	/**
	 * 筛选角色
	 * @param us
	 */
	private void getDoubleRole(final ArrayList<UserInfo> us,final boolean isLogin){
		final Dialog dialog = new Dialog(this,R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_rolechoice_login);
		Window window = dialog.getWindow();
		final RadioButton teacherRadio  = (RadioButton)window.findViewById(R.id.teacher_radio);
		final RadioButton parentRadio = (RadioButton)window.findViewById(R.id.parent_radio);
		Button cancelBtn = (Button)window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button)window.findViewById(R.id.yes_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				try {
					UserInfo parent = null;
					UserInfo teacher = null;
					for (UserInfo u : us) {
						// If several roles share a role id, the later one in the list is kept.
						if(u.getRoleId().equals(AppConstants.USER_ROLE_PARENT)){
							parent = u;
						}else if(u.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)){
							teacher = u;
						}
					}
					if(teacherRadio.isChecked()){
						if(teacher == null){
							showToast("亲，你的账号信息有异常哦，请联系客服！",Toast.LENGTH_LONG);
							// Returning without dismissing leaves the dialog open for another
							// choice.
							return;
						}
						saveLoginInfo(teacher);
					}else if(parentRadio.isChecked()){
						if(parent == null){
							showToast("亲，你的账号信息有异常哦，请联系客服！",Toast.LENGTH_LONG);
							return;
						}
						saveLoginInfo(parent);
					}
					XGPushConfig.enableDebug(ChoseProvinceBySplashActivity.this, true);
					XGPushManager.registerPush(getApplicationContext(), GlobalVariables.userInfo.getUserId());
					if(isLogin){
						login();
					}else{
						toResetPassword();
					}
					// Dismissed only after navigation succeeds; an exception leaves the dialog
					// showing.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * 保存登录信息
	 * @param user
	 */
	private void saveLoginInfo(UserInfo user){
		try{
			String userAccount = share.getString("user_account", "");
			if(!userAccount.equals(user.getAccount())){
				initSharePre(user);
				InitGlobalUserInfo.initRoleData(user);
			}else{
				String roleId = share.getString("last_role_type", "");
				if(!roleId.equals(user.getRoleId())){
					initSharePre(user);
					InitGlobalUserInfo.initRoleData(user);
				}else{
					String subClassId = share.getString("last_role_subclass", "");
					if(subClassId==null||"".equals(subClassId)){
						initSharePre(user);
						
					}
					String lastRoleId = share.getString("last_role_subclass", "");
					InitGlobalUserInfo.initRoleData(user,lastRoleId);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 执行登录
	 */
	private void login(){
		try {
			GlobalVariables.IS_LOGIN = true;
			Intent it = new Intent(this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("exametabposition", 2);
			bundle.putString("type",this.type);
			it.putExtras(bundle);
			startActivity(it);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(requestQueue != null){
			// Stops the queue's dispatchers once the activity is gone.
			requestQueue.stop();
		}
	}
	@Override
	public void onBackPressed() {
		// The superclass call finishes this activity; MainActivity is then started and the splash
		// screen closed as well.
		super.onBackPressed();
		Intent intent = new Intent(this, MainActivity.class);  
        startActivity(intent);
        if (SplashActivity.splashInstance != null) SplashActivity.splashInstance.finish();
       finish();
	}
	
	/**
	 * 跳转到重置密码界面
	 */
	private void toResetPassword(){
		SharedPreferences preferences = getSharedPreferences("v2shp_auto_login", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("login_pwd");
		editor.remove("isPayment_flag");
		editor.commit();
		String verificationcode = "559962";
		try {
			// nextInt(900000) gives 0 to 899999, so adding 100000 always yields six digits, from
			// 100000 to 999999.
			verificationcode = String.valueOf(new SecureRandom().nextInt(900000) + 100000);
		} catch (Exception e) {
		}
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		try {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ProvinceCode", GlobalVariables.PROVINCE_CODE);
			bundle.putSerializable("UserAccount", GlobalVariables.USER_ACCOUNT);
			bundle.putSerializable("UserPwd", GlobalVariables.PWD);
			bundle.putSerializable("verificationcode", verificationcode);
			bundle.putSerializable("changeType", "1");
			bundle.putSerializable("securityLevel", loginInfo.getSecurityLevel());
			bundle.putSerializable("systemUserRole",GlobalVariables.userInfo.getSystemUserRole());
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows each province's areaName; getView inflates a new row on every call rather than reusing
	 * convertView.
	 */
	class  ProvinceAdapter extends BaseAdapter{
		private List<Map<String,String>> provinceList;
		private LayoutInflater lf;
		
		public ProvinceAdapter(List<Map<String,String>> provinceList){
			this.provinceList = provinceList;
			lf = LayoutInflater.from(ChoseProvinceBySplashActivity.this);
		}
		
		public int getCount() {
			return provinceList.size();
		}
		
		public Object getItem(int position) {
			return provinceList.get(position);
		}
		
		public long getItemId(int position) {
			// Ids are positions, matching the index used in the click listener.
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = lf.inflate(R.layout.ww_chose_province_item, null);
			Map<String,String> provinceMap = provinceList.get(position);
			TextView province_tv = (TextView)view.findViewById(R.id.province_title_tv);
			province_tv.setText(provinceMap.get("areaName"));
			return view;
		}
	}
	
	class ProinvceListItemClick implements AdapterView.OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			//正在登录对话框
			LoadDialogView.createLoadingDialog(ChoseProvinceBySplashActivity.this, "正在登录中，请稍候...");
			String areaCode = provinceListMap.get(position).get("areaCode");
			try {
				// Failing to save the chosen province is only logged; the login still goes ahead.
				V2SharedPreferences.putData(ChoseProvinceBySplashActivity.this,"v2shp_auto_login","last_chosen_province",areaCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginTo(areaCode);
		}
		
	}
	
	/**
	 * Runs on a worker thread, posting the raw response as GET_SUCCESS, or GET_ERROR on any
	 * exception.
	 */
	private class GetProvinceByNet implements Runnable{
		public void run() {
			try {
				String str = CommonReadProperties.ReadProperties(CommonURL.javaInterfaceUrl+"areaCode.jsp");
				handler.sendMessage(handler.obtainMessage(GET_SUCCESS, str));
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may update
	 * the list and finish the activity.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case GET_SUCCESS:
				provinceStr = (String)msg.obj;
				try{
					JSONObject jObj = new JSONObject(provinceStr);
					// Without "data" or with an empty array the list stays empty and nothing is
					// shown to the user. Rows are appended, never cleared.
					if(jObj.has("data")){
						JSONArray jArr = jObj.getJSONArray("data");
						if (jArr != null && jArr.length() > 0) {
						for(int i=0;i<jArr.length();i++){
							JSONObject jObject = jArr.getJSONObject(i);
							Map<String,String> provinceMap = new HashMap<String,String>();
							provinceMap.put("areaCode",jObject.getString("areaCode"));
							provinceMap.put("areaName",jObject.getString("areaName"));
							provinceListMap.add(provinceMap);
						}
						adapter=new ProvinceAdapter(provinceListMap);
						provinceListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						}
					}
				}catch(JSONException e){
					// A response that is not valid JSON closes the activity the same way GET_ERROR
					// does.
					e.printStackTrace();
					showToast("亲~省份信息获取失败，请重新登录！",Toast.LENGTH_LONG);
					finish();
				}
				break;
			case GET_ERROR:
				showToast("亲~省份信息获取失败，请重新登录！",Toast.LENGTH_LONG);
				finish();
				break;
			}
		}
	};
	
	/**
	 * Close behaves like back: open MainActivity and finish the splash screen and this activity.
	 */
	class CloseDialogListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ChoseProvinceBySplashActivity.this, MainActivity.class);  
            startActivity(intent);
            if (SplashActivity.splashInstance != null) SplashActivity.splashInstance.finish();
           finish();
		}
	}
	
	
	
}
