/*
 * Lets the user pick a province, then logs in against it and routes to the main screen or to
 * password reset. On creation a background thread reads the province list and posts the raw JSON
 * to a Handler on the UI thread, which fills the list. Tapping a row saves its code to the
 * "v2shp_auto_login" preferences and sends a Volley GET login request with the account and
 * password taken from the starting intent. The reply is parsed into the loginInfo field and
 * dispatched by response code and security level. An account with several roles first gets a
 * dialog to choose teacher or parent, and then the same login or reset step runs.
 */
package com.bribetor.emp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoseProvinceActivity extends BaseActivity {
	
	private View view;
	private LayoutInflater li;
	private ListView provinceListView;
	/**
	 * Filled only by the handler's success branch and read by both the adapter and the item-click
	 * listener, so a list position always means the same province in both.
	 */
	private List<Map<String, String>> provinceListMap=new ArrayList<Map<String,String>>();
	private ProvinceAdapter adapter;
	private LoginInfo loginInfo;
	/**
	 * Raw province JSON as posted by GetProvinceByNet; kept only so the handler can parse it.
	 */
	private String provinceStr="";
	/**
	 * Both come from the starting intent's extras and stay null if the intent lacks them; loginTo
	 * and initLoginInfo read them for every login attempt.
	 */
	private String userAccount;
	private String userPwd;
	/**
	 * Values carried in Message.what from the background thread to the handler.
	 */
	private final int GET_SUCCESS = 100;
	private final int GET_ERROR = 200;
	private Animation shake = null;
	/**
	 * Opened in initData; later read to compare the saved account, role type and subclass with the
	 * ones just returned by login.
	 */
	private SharedPreferences share;
	/**
	 * Created lazily by the first loginTo call and reused for later taps on this screen.
	 */
	private RequestQueue loginQueue;
	
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads when the screen goes away; clearing the field makes
		// any later loginTo build a new queue.
		if (loginQueue != null) {
			loginQueue.stop();
			loginQueue = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);  
		
		// initView must run first: the handler fills provinceListView, which is only assigned
		// there, and the network thread starts inside initData.
		initView();
		initData();
	}

	private void initData() {
		Intent it = getIntent();
		if(it!=null){
			userAccount = it.getStringExtra("userAccount");
			userPwd = it.getStringExtra("userPwd");
		}
		// Same preference file that V2SharedPreferences.putData and toResetPassword write to.
		share = V2SharedPreferences.getShp(this, "v2shp_auto_login");
		
		// This loading dialog is dismissed by the handler's success branch or by onBackPressed.
		LoadDialogView.createLoadingDialog(this, "正在加载数据，请稍候...");
		// The read runs off the UI thread; its result comes back only through handler messages.
		new Thread(new GetProvinceByNet()).start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Back can be pressed while the province list or a login is still loading, so any dialog
		// still showing is closed here.
		LoadDialogView.disLoadingDialog();
	}

	/**
	 * Reads the areaCode.jsp resource as one string; success here means only that the read did not
	 * throw, and the JSON is checked later by the handler.
	 */
	private class GetProvinceByNet implements Runnable {

		public void run() {
			try {
				String str = CommonReadProperties.ReadProperties(CommonURL.javaInterfaceUrl+"areaCode.jsp");
				// obtainMessage(what, obj) carries the string as msg.obj; the error path sends no
				// payload, so its handler branch must not read msg.obj.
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
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SUCCESS:
				LoadDialogView.disLoadingDialog();
				
				provinceStr = (String) msg.obj;
				try {
					// Expects {"data":[{"areaCode":...,"areaName":...},...]}; if "data" is absent
					// or empty, the list stays empty with no message. A row missing either key
					// throws and the screen closes.
					JSONObject jObj = new JSONObject(provinceStr);
					if(jObj.has("data")){
						JSONArray jArr = jObj.getJSONArray("data");
						if(jArr!=null&&jArr.length()>0){
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject jObject = jArr.getJSONObject(i);
								Map<String, String> provinceMap=new HashMap<String, String>();
								provinceMap.put("areaCode", jObject.getString("areaCode"));
								provinceMap.put("areaName", jObject.getString("areaName"));
								// Two rows in "data" give two maps in provinceListMap, shown in
								// the same order by the adapter.
								provinceListMap.add(provinceMap);
							}
							// The adapter keeps a reference to provinceListMap itself, which is
							// what keeps click positions aligned with the maps.
							adapter = new ProvinceAdapter(provinceListMap);
							provinceListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed province JSON is treated like a failed read: the user is told and
					// the screen closes.
					showToast("亲~省份信息获取失败，请重新登录！", Toast.LENGTH_LONG);
					finish();
				}
				break;
			case GET_ERROR:
				showToast("亲~省份信息获取失败，请重新登录！", Toast.LENGTH_LONG);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		li = getLayoutInflater();
		view = li.inflate(R.layout.ww_chose_province, null);
		setContentView(view);
		
		provinceListView = (ListView) view.findViewById(R.id.provinceListView);
		provinceListView.setVerticalScrollBarEnabled(false);
		// A tap on a province is what starts a login attempt.
		provinceListView.setOnItemClickListener(new ProinvceListItemClick());
		
		shake = AnimationUtils.loadAnimation(this, R.anim.ww_shake);
		TextView chose_close_tv = (TextView) view.findViewById(R.id.chose_close_tv);
		// The close text leaves the screen without logging in.
		chose_close_tv.setOnClickListener(new CloseDialogListener());
	}
	
	class CloseDialogListener implements View.OnClickListener{
		
		public void onClick(View v) {
			finish();
		}
		
	}

	/**
	 * Row i shows provinceList.get(i)'s areaName, and the row id is simply its position.
	 */
	class ProvinceAdapter extends BaseAdapter{

		private LayoutInflater lf;
		private List<Map<String, String>> provinceList;
		
		
		public ProvinceAdapter(List<Map<String, String>> provinceList) {
			super();
			this.provinceList = provinceList;
			this.lf=LayoutInflater.from(ChoseProvinceActivity.this);
		}

		@Override
		public int getCount() {
			return provinceList.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = lf.inflate(R.layout.ww_chose_province_item, null);
			
			Map<String, String> provinceMap = provinceList.get(position);
			TextView province_tv=(TextView) view.findViewById(R.id.province_title_tv);
			// Only the name is displayed; the area code stays in the map for the click listener to
			// read.
			province_tv.setText(provinceMap.get("areaName"));
			
			return view;
		}
		
	}
	
	class ProinvceListItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LoadDialogView.createLoadingDialog(ChoseProvinceActivity.this, "正在登录中，请稍候...");
			// Indexing provinceListMap by position is valid because the adapter shows that same
			// list in the same order.
			String areaCode = provinceListMap.get(position).get("areaCode");
			try {
				// The choice is stored before logging in; a failure to save is only logged, and
				// the login still proceeds.
				V2SharedPreferences.putData(ChoseProvinceActivity.this, "v2shp_auto_login", "last_chosen_province", areaCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginTo(areaCode);
		}
	}
	
	/**
	 * Builds the login query from the intent's credentials, device identifiers and the chosen area
	 * code, then handles the reply asynchronously.
	 */
	private void loginTo(String areaCode){
		
		if (loginQueue == null) {
			loginQueue = Volley.newRequestQueue(this);
		}
		
		TelephonyManager telephonemanage = (TelephonyManager) 
		                getSystemService(TELEPHONY_SERVICE);
		//url参数转换
		String strTmp = URLEncoder.encode(userPwd);
		
		// userPwd must be non-null here, because URLEncoder.encode on the line above throws
		// NullPointerException for null.
		Map<String,String> urlMap = new HashMap<String, String>();
		urlMap.put("loginName", userAccount);
		urlMap.put("password", strTmp);
		// A null CLIENT_VER yields just "android-V".
		urlMap.put("appVersion", "android-V"+(GlobalVariables.CLIENT_VER==null?"":GlobalVariables.CLIENT_VER));
		urlMap.put("isEncrypt", "1");
		// Null device or subscriber ids become empty strings, so the remark always has both
		// labels.
		urlMap.put("remark","IMEI码:"+(telephonemanage.getDeviceId()!=null?telephonemanage.getDeviceId():"")+"|IMSI码:"+(telephonemanage.getSubscriberId()!=null?telephonemanage.getSubscriberId():""));
		urlMap.put("deviceNumber",telephonemanage.getDeviceId()!=null?telephonemanage.getDeviceId():"");
		urlMap.put("deviceType", "android");
		urlMap.put("provinceCode", areaCode);
		
		// CommonUrlHelper.getUrlByMap turns urlMap into the query; HashMap iteration order is
		// unspecified, so parameter order may vary between calls.
		String loginUrl  = "http://203.0.113.10:7009/yxt_mobile/public/loginV2"+CommonUrlHelper.getUrlByMap(urlMap);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
				loginUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The order matters: initLoginInfo must fill or clear the loginInfo field
						// before dealLoginInfo reads it.
						MyLog.i(response);
						LoadDialogView.disLoadingDialog();
						initLoginInfo(response);
						dealLoginInfo();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the screen stays open, so the user can tap a province
						// again.
						LoadDialogView.disLoadingDialog();
						showToast("亲，登录失败哦，请重试！", Toast.LENGTH_SHORT);
					}
				});
		// A 20000 ms first timeout with one retry and backoff multiplier 1.0; Volley then grows
		// the timeout by 20000 × 1.0, so the retry waits up to 40000 ms.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0F));
		loginQueue.add(jsonObjectRequest);
	
	}
	
	/**
	 * A null or empty reply leaves loginInfo as it was. It is reused across taps, so any field a
	 * reply omits keeps its value from an earlier reply.
	 */
	private void initLoginInfo(String loginJson){
		try {
			if(StringHelper.isNotNullOrEmpty(loginJson)){
				JSONObject jobj = new JSONObject(loginJson);
				
				String code = jobj.getString("code");
				if(loginInfo==null){
					loginInfo = new LoginInfo();
				}
				// "code" and "msg" are required; if either is missing, the exception below sets
				// loginInfo to null.
				loginInfo.setResponseCode(code);
				loginInfo.setResponseMsg(jobj.getString("msg"));
				if(jobj.has("result")){
					JSONObject jObject = jobj.getJSONObject("result");
					
					if(jObject.has("securityLevel")){
						loginInfo.setSecurityLevel(jObject.getString("securityLevel"));
					}
					if(jObject.has("roles")){
						ArrayList<UserInfo> arrUserInfo = new ArrayList<UserInfo>();
						JSONArray jArr = jObject.getJSONArray("roles");
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);
							UserInfo user = new UserInfo();
							// The server reply carries no credentials, so each role gets the
							// account and password this screen was started with.
							user.setAccount(userAccount);
							user.setPasswd(userPwd);
							if(obj.has("headUrl"))
								user.setHeadUrl(obj.getString("headUrl"));
							if(obj.has("isClearCache"))
								user.setIsClearCache(obj.getString("isClearCache")); //用于标识是否清除缓存
							if(obj.has("userName"))
								user.setName(obj.getString("userName"));
							if(obj.has("provinceCode"))
								user.setProvinceCode(obj.getString("provinceCode"));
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
							// isPay is stored on loginInfo rather than on the role, so with
							// several roles the last one that has it wins. For example, roles with
							// "1" and then "0" leave "0".
							if(obj.has("isPay")){//设置当前学校是否收费标识
								loginInfo.setIsPay(obj.getString("isPay"));
								
							}
							
							ArrayList<ClassInfo> classes = new ArrayList<ClassInfo>();
							// Every role must have "classes", and every class must have classId,
							// className, classRoleId, schoolId and version; one missing key
							// discards the whole login result.
							JSONArray jarrClass = obj.getJSONArray("classes");
							for (int j = 0; j < jarrClass.length(); j++) {
								ClassInfo classInfo = new ClassInfo();
								JSONObject jobjInfo = jarrClass.getJSONObject(j);
								classInfo.setClassId(jobjInfo.getString("classId"));
								classInfo.setClassName(jobjInfo.getString("className"));
								classInfo.setClassRoleId(jobjInfo.getString("classRoleId"));
								classInfo.setSchoolId(jobjInfo.getString("schoolId"));
								if(jobjInfo.has("className")){
									classInfo.setName(jobjInfo.getString("className"));
								}
								classInfo.setVersion(jobjInfo.getString("version"));
								if(jobjInfo.has("account2")){
									classInfo.setBindingAccount(jobjInfo.getString("account2"));
								}
								if(jobjInfo.has("account1")){
									classInfo.setChildAccount(jobjInfo.getString("account1"));
								}
								classes.add(classInfo);
							}
							user.setClasses(classes);
							arrUserInfo.add(user);
						}
						// loginInfos is replaced only when the reply has "roles".
						loginInfo.setLoginInfos(arrUserInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// null tells dealLoginInfo that parsing failed.
			loginInfo = null;
		}
	}
	
	/**
	 * 处理登录返回的数据
	 */
	private void dealLoginInfo() {
		// Routes by code: "200" continues by security level, "-500" and "215" show fixed messages,
		// and any other code shows the server's msg; every path except the successful one closes
		// the screen.
		if(loginInfo==null || loginInfo.getResponseCode()==null){
			showToast("亲，登录失败哦，请重试！", Toast.LENGTH_LONG);
			finish();
		}else if (loginInfo.getResponseCode().equals("200")) {
			// When isPay is absent or empty, GlobalVariables.IS_PAY keeps whatever value it
			// already had.
			if(StringHelper.isNotNullOrEmpty(loginInfo.getIsPay())){
				if("1".equals(loginInfo.getIsPay())){//收费
					GlobalVariables.IS_PAY = true;
				}else{
					GlobalVariables.IS_PAY = false;
				}
			}
			// A securityLevel of "0" or "1" goes on to the main screen and "2" or "3" goes to
			// password reset; any other value, including null, counts as a failed login.
			if("0".equals(loginInfo.getSecurityLevel()) || "1".equals(loginInfo.getSecurityLevel())){
				this.initData(loginInfo, true);
			}else if("2".equals(loginInfo.getSecurityLevel()) || "3".equals(loginInfo.getSecurityLevel())){
				this.initData(loginInfo, false);
			}else{
				showToast("亲，登录失败哦，请重试！", Toast.LENGTH_LONG);
				finish();
			}
		} else if(loginInfo.getResponseCode().equals("-500")){
			showToast("亲，登录失败哦，请重试！", Toast.LENGTH_LONG);
			finish();
		}else if(loginInfo.getResponseCode().equals("215")){
			showToast("亲，为安全起见，您的帐号每天最多可以在3个不同的手机上登录，如有疑问请致电客服，感谢您的支持！", Toast.LENGTH_LONG);
			finish();
		} else {
			showToast(loginInfo.getResponseMsg(), Toast.LENGTH_LONG);
			finish();
		}
	}
	
	/**
	 * With no role, the user only gets a message and stays here; with one role, it restores
	 * preferences and global role data, then logs in or resets; with several, the choice dialog
	 * takes over. A null role list does nothing.
	 */
	private void initData(LoginInfo lf,boolean isLogin){
		ArrayList<UserInfo> us = lf.getLoginInfos();
		if(us!=null){
			if(us.size()==0){
				showToast("亲~你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG);
			}else if(us.size()==1){
				try {
					UserInfo uu= us.get(0);
					// A matching saved account means a previously saved subclass may be reused.
					// initSharePre runs first, though, so when systemUserRole is "1" the value
					// read back is the first class's id just written.
					String userAccout = share.getString("user_account", "");
					if(!userAccout.equals(uu.getAccount())){
						initSharePre(uu);
						InitGlobalUserInfo.initRoleData(uu);
					}else{
						initSharePre(uu);
						String lastRoleId = share.getString("last_role_subclass", "");
						InitGlobalUserInfo.initRoleData(uu,lastRoleId);
					}
					if(isLogin)
						login();
					else
						toResetPassword();
				} catch (Exception e) {
					showToast("亲，你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG);
					return;
				}
				
				XGPushConfig.enableDebug(this,true);
				// Registers push under GlobalVariables.userInfo's user id; this runs after login()
				// or toResetPassword() has already started its activity.
				XGPushManager.registerPush(this.getApplicationContext(),GlobalVariables.userInfo.getUserId());
			}else{
				getDoubleRole(us,isLogin);
			}
		}
	}
	
	/**
	 * Writes the password, account and role id. For systemUserRole "1" it also saves the first
	 * class's classRoleId for parents or classId for other roles, so a null roleId or an empty
	 * class list throws to the caller.
	 */
	private void initSharePre(UserInfo uu) throws Exception{
		V2SharedPreferences.putData(this, "v2shp_auto_login", "login_pwd", uu.getPasswd());
		V2SharedPreferences.putData(this, "v2shp_auto_login", "user_account", uu.getAccount());
		V2SharedPreferences.putData(this, "v2shp_auto_login", "last_role_type", uu.getRoleId());
		
		if("1".equals(uu.getSystemUserRole())){
			if(uu.getRoleId().equals(AppConstants.USER_ROLE_PARENT)){// 家长
				V2SharedPreferences.putData(this, "v2shp_auto_login", "last_role_subclass", uu.getClasses().get(0).getClassRoleId());
			}else{//老师
				V2SharedPreferences.putData(this, "v2shp_auto_login", "last_role_subclass", uu.getClasses().get(0).getClassId());
			}
		}
	}
	/**
	 * Lets an account with several roles pick teacher or parent. Cancel only closes the dialog,
	 * leaving this screen open for another tap.
	 */
	private void getDoubleRole(final ArrayList<UserInfo> us,final boolean isLogin){
		final Dialog dialog = new Dialog(this,R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_rolechoice_login);
	    Window window = dialog.getWindow();  
	    final RadioButton teacherRadio = (RadioButton)window.findViewById(R.id.teacher_radio);
	    final RadioButton parentRadio = (RadioButton)window.findViewById(R.id.parent_radio);
	    Button cancelBtn = (Button)window.findViewById(R.id.cancel_btn);
	    Button yesBtn = (Button)window.findViewById(R.id.yes_btn);
	    
	    cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	    
	    yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					UserInfo parent = null;
					UserInfo teacher = null;
					// When several roles share a role id, the last one is chosen; roles with any
					// other id are never chosen.
					for (UserInfo u : us) {
						if(u.getRoleId().equals(AppConstants.USER_ROLE_PARENT)){
							parent = u;
						}else if(u.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)){
							teacher = u;
						}
					}
					if(teacherRadio.isChecked()){//老师
						// If the checked role is absent, saveLoginInfo gets null and throws, so
						// the catch below shows a message and the dialog stays open.
						saveLoginInfo(teacher);
					}else if(parentRadio.isChecked()){
						saveLoginInfo(parent);
					}
					
					XGPushConfig.enableDebug(ChoseProvinceActivity.this,true);
					XGPushManager.registerPush(ChoseProvinceActivity.this.getApplicationContext(),GlobalVariables.userInfo.getUserId());
					if(isLogin){
						//执行登录操作
						login();
					}else{
						toResetPassword();
					}
					// The dialog is closed only after everything above has succeeded, so the user
					// can choose again after a failure.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("亲，你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG);
				}
			}
		});
	    
		dialog.show();
	}
	
	/**
	 * A different saved account or role id triggers fresh preferences and role data. The same
	 * account and role reuse the saved subclass, writing preferences only when none is stored. For
	 * example, saved account A as parent, then choosing A as teacher, takes the fresh path.
	 * Failures are rethrown unchecked for the dialog's catch.
	 */
	private void saveLoginInfo(UserInfo user){
		try {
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
					 // Filling an empty subclass first means the read just below finds the value
					 // initSharePre stored, when systemUserRole is "1".
					 if(subClassId==null || "".equals(subClassId)){
						 initSharePre(user);
					 }
					 String lastRoleId = share.getString("last_role_subclass", "");
					 InitGlobalUserInfo.initRoleData(user,lastRoleId);
				 }
			 }
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Marks the session as logged in and opens MainActivity with exametabposition 2; finishing
	 * this screen keeps Back from returning to the province list.
	 */
	private void login() {
		try {
			GlobalVariables.IS_LOGIN=true;
			Intent it = new Intent(ChoseProvinceActivity.this,MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("exametabposition", 2);
			it.putExtras(bundle);
			startActivity(it);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadJsUserInfoByVolley() {
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		
		TelephonyManager systemService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		URLEncoder.encode(userPwd);
		
		Map<String,String> urlMap = new HashMap<String, String>();
		urlMap.put("userID", GlobalVariables.userInfo.getUserId());
		urlMap.put("provinceCode", "32000000");
		
		String loginUrl  = CommonURL.javaInterfaceUrl+"public/getUsersPlatformID"+CommonUrlHelper.getUrlByMap(urlMap);
		MyLog.i(loginUrl);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET,
				loginUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.i(response);
						if(StringHelper.isNotNullOrEmpty(response)){
							try {
								JSONObject jObj = new JSONObject(response);
								if(jObj.has("code")){
									String code = jObj.getString("code");
									if("200".equals(code)){//获取成功
										if(jObj.has("result")){
											JSONObject jsonObject = jObj.getJSONObject("result");
											GlobalVariables.userInfo.setUserId(jsonObject.getString("platformID"));
											GlobalVariables.USER_ID = jsonObject.getString("platformID");
											//保存登录信息
											GlobalVariables.IS_LOGIN=true;
											
											Intent it = new Intent(ChoseProvinceActivity.this, MainActivity.class);
											Bundle bundle = new Bundle();
											bundle.putInt("exametabposition", 2);
											it.putExtras(bundle);
											startActivity(it);
											ChoseProvinceActivity.this.finish();
										}else{
											LoadDialogView.disLoadingDialog();
											showToast("亲，登录失败哦，请重试！", Toast.LENGTH_SHORT);
										}
									}else{
										LoadDialogView.disLoadingDialog();
										showToast("亲，登录失败哦，请重试！", Toast.LENGTH_SHORT);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LoadDialogView.disLoadingDialog();
						showToast("亲，登录失败哦，请重试！", Toast.LENGTH_SHORT);
					}
				});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,1,1.0F));
		requestQueue.add(jsonObjectRequest);
	}
	
	private void toResetPassword(){
		// Edits the same file that share reads; commit writes synchronously before the reset
		// screen opens.
		SharedPreferences preferences = getSharedPreferences("v2shp_auto_login", MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove("login_pwd");
		edit.remove("isPayment_flag");
		edit.commit();
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		String verificationcode = "559962";
		try {
			// 六位随机验证码，不足六位时补零
			verificationcode = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
		} catch (Exception e) {
		}
		try {
			Bundle bundle = new Bundle();
			// The province, account and password come from GlobalVariables, not from this screen's
			// fields.
			bundle.putSerializable("ProvinceCode", GlobalVariables.PROVINCE_CODE);
			bundle.putSerializable("UserAccount", GlobalVariables.USER_ACCOUNT);
			bundle.putSerializable("UserPwd", GlobalVariables.PWD);
			bundle.putSerializable("verificationcode", verificationcode);
			bundle.putSerializable("changeType", "1");
			// loginInfo is non-null here, because this path runs only from dealLoginInfo's "200"
			// branch.
			bundle.putSerializable("securityLevel", loginInfo.getSecurityLevel());
			bundle.putSerializable("systemUserRole", GlobalVariables.userInfo.getSystemUserRole());
			intent.putExtras(bundle);
			// This screen is not finished, so it stays beneath the reset screen.
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
