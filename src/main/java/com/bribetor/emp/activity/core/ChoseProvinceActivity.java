/*
 * Shows a list of areas loaded from the network and, when one is tapped, logs in with the account
 * and password passed in by the caller plus that row's area code. A background thread fetches the
 * area JSON and passes it to `handler`, which fills `provinceListMap` and the list view. A row tap
 * stores `areaCode` and posts the login request; the reply is saved into the `LoginInfo` and
 * `UserInfo` singletons, and `dealLoginInfo` branches on its response code and security level. An
 * account count of one writes login preferences, then either returns result 800 or opens the
 * password change screen. Other counts hand off to `ChoseRoleActivity` and pass a result of 800
 * back up.
 */
package com.bribetor.emp.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.setting.UpdatePasswordActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.oper.InitGlobalUserInfo;
import com.bribetor.emp.util.CommonReadProperties;
import com.bribetor.emp.util.DES3;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

/**
 * Runs as a dialog-like screen. The "1" value of `closeType` decides where closing leads, and
 * result code 800 is the signal passed back to the caller.
 */
@SuppressLint("NewApi")
public class ChoseProvinceActivity extends Activity{

	private LinearLayout chose_province_ll;//选择省份LinearLayout
	private ListView provinceListView;//省份ListView集合
	private List<Map<String, String>> provinceListMap =  new ArrayList<Map<String,String>>();//省份list
	private ProvinceAdapter adapter;//省份适配器
	/**
	 * Raw JSON text of the last area response received by `handler`.
	 */
	private String provinceStr="";//省份数据字符串
	/**
	 * Values of `Message.what` sent by `GetProvinceByNet` and matched in `handler`.
	 */
	private final int GET_SUCCESS = 100;//获取数据成功
	private final int GET_ERROR = 200;//获取数据失败
	private String userAccount;//上个页面传过来的用户帐号
	private String userPwd;//上个页面传过来的用户密码
	/**
	 * Set on each row tap, then read again by `initSharePre` and sent to `ChoseRoleActivity` as
	 * the "areaCode" extra.
	 */
	private String areaCode="";//选择省份区域代码
	/**
	 * Only passed on to `ChoseRoleActivity`; this class does not otherwise act on it.
	 */
	private boolean isForwardSetting=false;//是否是到设置界面
	private String closeType;//关闭省份选择弹出框的类型，为1时关闭后回到主界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EmpApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		String sdkVersion = Build.VERSION.SDK;
		if(!StringHelper.isNotNullOrEmpty(sdkVersion) && Integer.parseInt(sdkVersion) > 11){
			this.setFinishOnTouchOutside(false);
		}
		// Must run before `initView` calls `setContentView`, since window features can only be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		// The view and loading dialog must exist before `initData` starts the fetch, because the
		// handler dismisses that dialog and fills `provinceListView`.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent it = getIntent();
		if(it!=null){
			userAccount =  it.getStringExtra("userAccount");
			userPwd =  it.getStringExtra("userPwd");
			isForwardSetting = it.getBooleanExtra("isForwardSetting", false);
			closeType = it.getStringExtra("closeType");
		}
		// Fetching the areas off the main thread keeps the blocking read from freezing the UI; the
		// result comes back through `handler`.
		new Thread(new GetProvinceByNet()).start();//通过网络获取省份

	}
	
	

	@Override
	public void onBackPressed() {
		// Back presses are ignored, so the close text is the only way to leave without logging in.
		return;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		li = getLayoutInflater();
		view = li.inflate(R.layout.ww_chose_province, null);
		setContentView(view);
		chose_province_ll = (LinearLayout) findViewById(R.id.chose_province_ll);
		// Dismissed by `handler` for both success and error, so the dialog never outlives the area
		// fetch.
		ProgressDialog.showDialog(this, "正在加载，请稍候...");
		
		provinceListView = (ListView) view.findViewById(R.id.provinceListView);
		provinceListView.setVerticalScrollBarEnabled(false);//设置竖直滚动条不显示
		provinceListView.setOnItemClickListener(new ProinvceListItemClick());
		TextView chose_close_tv = (TextView) view.findViewById(R.id.chose_close_tv);//关闭文字
		chose_close_tv.setOnClickListener(new CloseDialogListener());
	}
	
	/**
	 * 关闭弹出框
	 */
	class CloseDialogListener implements View.OnClickListener{
		public void onClick(View v) {
			// With `closeType` "1" the user lands in `MainActivity` with `currentModelCode` 4; any
			// other value, including null, simply closes this screen.
			if("1".equals(closeType)){//关闭后回到主界面
				Intent mIntent = new Intent(ChoseProvinceActivity.this,
						MainActivity.class);
				mIntent.putExtra("currentModelCode", 4);
				startActivity(mIntent);
				overridePendingTransition(R.anim.ww_fade, R.anim.ww_hold);
				finish();
			}else{
				finish();
			}
			
		}
		
	}

	/**
	 * 省份列表适配器
	 */
	class ProvinceAdapter extends BaseAdapter{
		/**
		 * The same list object as `provinceListMap`, so row positions in the view match indexes in
		 * the activity's list.
		 */
		private List<Map<String, String>> provinceList;
		private LayoutInflater lf;
		public ProvinceAdapter(List<Map<String, String>> provinceList){
			this.provinceList = provinceList;
			lf = LayoutInflater.from(ChoseProvinceActivity.this);
		}
		public int getCount() {
			return provinceList.size();
		}

		public Object getItem(int position) {
			return provinceList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and `convertView` is never reused.
			View view = lf.inflate(R.layout.ww_chose_province_item, null);
			Map<String, String> provinceMap = provinceList.get(position);
			TextView province_tv  = (TextView) view.findViewById(R.id.province_title_tv);
			province_tv.setText(provinceMap.get("areaName"));
			return view;
		}
		
	}
	
	class ProinvceListItemClick implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Dismissed later in `onFailure`, in the empty-response branch, or at the start of
			// `dealLoginInfo`.
			ProgressDialog.showDialog(ChoseProvinceActivity.this, "正在登录，请稍候...");
			// The `position` indexes `provinceListMap` directly; this works because the adapter
			// wraps that same list.
			Map<String, String>  provinceMap =  provinceListMap.get(position);
			areaCode = provinceMap.get("areaCode");
			loginTo(areaCode);
		}
	}
	
	/**
	 * 用户登录方法
	 * @param areaCode  需要用到的区域代码
	 */
	private void loginTo(String areaCode) {
		TelephonyManager telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The password is URL-encoded first and then DES3-encrypted. If encryption throws, the
		// encoded text is sent as-is, and `isDecode` becomes "0" instead of "1" to mark which form
		// was sent.
		String strTmp = URLEncoder.encode(userPwd);
		// Used as the version label when the package lookup fails.
		String versionName = "未知版本";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("loginName", userAccount);
		try{
			params.addQueryStringParameter("password", DES3.encryptDES(strTmp, AppConstants.DES3_ENCRYPTKEY));
			params.addQueryStringParameter("isDecode", "1");
		}catch(Exception e){
			e.printStackTrace();
			params.addQueryStringParameter("password", strTmp);
			params.addQueryStringParameter("isDecode", "0");
		}
		params.addQueryStringParameter("appVersion", "android-V" + versionName);
		params.addQueryStringParameter("isEncrypt", "1");
		// Null device or subscriber ids are sent as empty strings, so the parameters are never
		// missing.
		params.addQueryStringParameter("remark", "IMEI码:" + (telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId() : "") + "@IMSI码:" + (telephonemanage.getSubscriberId() != null ? telephonemanage.getSubscriberId() : ""));
		params.addQueryStringParameter("deviceNumber", telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId() : "");
		params.addQueryStringParameter("deviceType", "android");
		params.addQueryStringParameter("provinceCode", areaCode);
		String JAVA_INTERFACE = "";
		// Only the area code "62000000" switches to a different base URL constant; every other
		// code uses the fixed host.
		if(areaCode !=null && !"".equals(areaCode) && "62000000".equals(areaCode)){//如果是甘肃省
			JAVA_INTERFACE = CommonURL.JAVA_INTERFACE_COMMON_FOR_GS_LOGIN_BOUNDPHONENUM;
		}else{
			JAVA_INTERFACE = "http://interface.example:8080/";
		}
		HttpUtils http = new HttpUtils();
		// Turning off both cache expiry and cache size makes every login reach the server instead
		// of reusing a stored reply.
		http.configCurrentHttpCacheExpiry(0); // 设置缓存时间，0表示不缓存
		http.configHttpCacheSize(0);//设置默认缓存为0个字节。
		http.send(HttpRequest.HttpMethod.POST, JAVA_INTERFACE + CommonURL.GET_USER_LOGIN_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				System.out.println(arg1 + "||" + arg0.getMessage());
				Toast.makeText(ChoseProvinceActivity.this, "登录出现异常，请联系客服人员或重试.", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// A non-empty body is first stored by `initLoginInfo` and then judged by
				// `dealLoginInfo`, which relies on the singletons that the save has just filled.
				if(!StringUtils.isEmpty(t)){
					initLoginInfo(t);
					dealLoginInfo();
				}else{
					ProgressDialog.disLoadingDialog();
					Toast.makeText(ChoseProvinceActivity.this, "亲，登录失败哦，请稍候再试！",Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 初始化登录之后的帐号信息的方法
	 * @param jsonStr
	 */
	private void initLoginInfo(String jsonStr) {
		// Stores the reply along with the typed account and password, which `LoginInfo` and
		// `UserInfo` read back afterwards.
		InformationDeal.getInstance().savaUserInfoJson(ChoseProvinceActivity.this, jsonStr,userAccount,userPwd);

	}

	/**
	 * 处理登录信息
	 */
	private void dealLoginInfo() {
		// Dismissing first means every branch below, including error toasts, ends with the dialog
		// closed.
		ProgressDialog.disLoadingDialog();
		LoginInfo loginInfo = LoginInfo.getInstance();
		// On code "200", security levels "0" or "1" lead to login directly via `initData(true)`,
		// while "2" or "3" lead to a password change via `initData(false)`. Any other level gets a
		// toast. For other codes, "-500" and "216" show fixed messages, while "215" and any other
		// code show the server's own message.
		if(loginInfo!=null && loginInfo.getResponseCode(this)!=null){
			if(loginInfo.getResponseCode(ChoseProvinceActivity.this).equals("200")){
				if("0".equals(loginInfo.getSecurityLevel(ChoseProvinceActivity.this)) || "1".equals(loginInfo.getSecurityLevel(ChoseProvinceActivity.this))){
					initData(true);
				}else if("2".equals(loginInfo.getSecurityLevel(ChoseProvinceActivity.this)) || "3".equals(loginInfo.getSecurityLevel(ChoseProvinceActivity.this))){
					initData(false);
				}else{
					Toast.makeText(ChoseProvinceActivity.this, "亲，登录失败哦，请稍候再试.",Toast.LENGTH_LONG).show();
				}
			}else if(loginInfo.getResponseCode(this).equals("-500")){
				Toast.makeText(ChoseProvinceActivity.this, "亲，登录失败哦，请稍候再试！",Toast.LENGTH_LONG).show();
			}else if(loginInfo.getResponseCode(this).equals("215")){
				Toast.makeText(ChoseProvinceActivity.this, loginInfo.getResponseMsg(ChoseProvinceActivity.this),Toast.LENGTH_LONG).show();
			}else if(loginInfo.getResponseCode(this).equals("216")){
				Toast.makeText(ChoseProvinceActivity.this, "亲，您的用户账号存在异常，请联系客服人员！",Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(ChoseProvinceActivity.this, loginInfo.getResponseMsg(ChoseProvinceActivity.this),Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(ChoseProvinceActivity.this, "亲，登录失败哦，请稍候再试！",Toast.LENGTH_LONG).show();
		}


	}

	/**
	 * 初始化登录后的信息的方法
	 */
	private void initData(boolean isLogin) {
		// The user count decides the path: an empty string means an error, "1" means a single
		// account handled here, and any other value opens the role chooser.
		if ("".equals(UserInfo.getInstance().getUserCount(ChoseProvinceActivity.this))) {
			Toast.makeText(ChoseProvinceActivity.this, "亲~你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG).show();
		} else if (UserInfo.getInstance().getUserCount(ChoseProvinceActivity.this).equals("1")) {
			try {
				UserInfo userTemp = UserInfo.getInstance();
				List<ClassInfo> classInfos = InformationDeal.getInstance().dealClassDataInformtion(ChoseProvinceActivity.this, userTemp.getRoleId(ChoseProvinceActivity.this, 0));
				// An account with system role "1" and no classes is refused, and its stored login
				// data is wiped before returning.
				if(classInfos.size() == 0 && "1".equals(UserInfo.getInstance().getSystemUserRole(ChoseProvinceActivity.this,0))){
					Toast.makeText(ChoseProvinceActivity.this, "亲~您的账号未关联班级，请联系客服人员.", Toast.LENGTH_LONG).show();
					cleanLoginInfo();
					return;
				}
				String userAccout=PreferenceUtil.readString(ChoseProvinceActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY);
				// The stored last login name is compared with the first account in the reply. A
				// different account gets fresh preferences and default role data.
				if (!userAccout.equals(UserInfo.getInstance().getAccount(ChoseProvinceActivity.this, 0))) {//与上次登录的账号不同
					initSharePre(UserInfo.getInstance(),0);
					InitGlobalUserInfo.initRoleData(ChoseProvinceActivity.this,0);
				}
				else{
					// Read before `initSharePre`, which overwrites `LAST_ROLE_SUBCLASS` with the
					// first class. It is written back afterwards so a returning user keeps the
					// class chosen last time.
					String lastRoleId=PreferenceUtil.readString(ChoseProvinceActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
					initSharePre(UserInfo.getInstance(),0);
					if(!StringUtils.isEmpty(lastRoleId)){
						PreferenceUtil.write(ChoseProvinceActivity.this,AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, lastRoleId);//保留上次选择的班级
					}
					InitGlobalUserInfo.initRoleData(ChoseProvinceActivity.this,0,lastRoleId);
				}
				// `isLogin` comes from the security level: true finishes with a result, false
				// opens the password change.
				if(isLogin){//直接登录，否则先修改密码
					forwardMyInfo();
				}else{
					toResetPassword();
				}
				
			} catch (Exception e) {
				// Any exception, including one from `initSharePre`, lands here and skips both
				// forward paths.
				Toast.makeText(ChoseProvinceActivity.this, "亲，你的账号信息有异常哦，请联系客服.", Toast.LENGTH_LONG).show();
			}
			// Push registration runs after the try block, so it happens even when the steps above
			// failed. It uses the user id from `CurrentUserInfo`.
			XGPushConfig.enableDebug(this, true);
			XGPushManager.registerPush(getApplicationContext(), CurrentUserInfo.getInstance().getUserId(this));
		} else {
			Intent it = new Intent(ChoseProvinceActivity.this, ChoseRoleActivity.class);
			it.putExtra("isLogin", isLogin);
			it.putExtra("isForwardSetting", isForwardSetting);
			it.putExtra("closeType", closeType);
			it.putExtra("areaCode", areaCode);// 区域代码
			// `onActivityResult` checks only for result code 800, which the role chooser returns
			// when login completes.
			startActivityForResult(it, 800);
		}
	
	}
	/**
	 * 存储sharepre数据
	 */
	private void initSharePre(UserInfo userInfo,int position) throws Exception {
		// Exceptions are thrown up to `initData`, whose catch shows an error toast. Writes made
		// before the throw stay in place.
		PreferenceUtil.write(ChoseProvinceActivity.this,AppConstants.LOGIN_FILE_NAME,AppConstants.LAST_CHOSEN_PROVINCE,areaCode);
		PreferenceUtil.write(ChoseProvinceActivity.this,AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY, userInfo.getAccount(ChoseProvinceActivity.this, 0));
		PreferenceUtil.write(ChoseProvinceActivity.this,AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY, userInfo.getPasswd(ChoseProvinceActivity.this, 0));
		PreferenceUtil.write(ChoseProvinceActivity.this,AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PROVINCE_CODE, userInfo.getProvinceCode(ChoseProvinceActivity.this,0));
		PreferenceUtil.write(ChoseProvinceActivity.this,AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_TYPE, userInfo.getRoleId(ChoseProvinceActivity.this, 0));
		// Only system roles "1" and "3" store a default class, taken from the first class found.
		// For the parent role it is the class role id; for other roles it is the class id. An
		// empty class list writes nothing.
		if("1".equals(userInfo.getSystemUserRole(ChoseProvinceActivity.this,0)) || "3".equals(userInfo.getSystemUserRole(ChoseProvinceActivity.this,0))){
			List<ClassInfo> classInfos = InformationDeal.getInstance().dealClassDataInformtion(ChoseProvinceActivity.this, userInfo.getRoleId(ChoseProvinceActivity.this, 0));
			if(classInfos.size() > 0 && AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(ChoseProvinceActivity.this, position))){
				PreferenceUtil.write(ChoseProvinceActivity.this,AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, classInfos.get(0).getClassRoleId());	
			}else if(classInfos.size() > 0){
				PreferenceUtil.write(ChoseProvinceActivity.this,AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, classInfos.get(0).getClassId());	
			}
			
		}
		
		
	}


	

	/**
	 * 前进到我的界面
	 */
	private void forwardMyInfo() {
		try {
			// Sets the global login flag and returns result 800 with `currentModelCode` 1. The
			// caller, or this activity's own parent chain, acts on that result.
			AppConstants.IS_LOGIN = true;
			Intent mIntent = new Intent();
			mIntent.putExtra("currentModelCode", 1);
			setResult(800, mIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 修改账号密码
	 */
	private void toResetPassword() {
		
		// The saved password is removed before the change screen opens, so the old one is no
		// longer kept in the login preferences.
		SharedPreferences preferences = getSharedPreferences(AppConstants.LOGIN_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(AppConstants.LOGIN_PWD_KEY);
		editor.commit();
		String verificationcode="559962";
		try {
			// `nextInt(900000)` gives 0 to 899999, so adding 100000 yields a six-digit code from
			// 100000 to 999999.
			verificationcode=String.valueOf(100000 + new SecureRandom().nextInt(900000));
		} catch (Exception e) {
			
		}
		Intent intent = new Intent(this,UpdatePasswordActivity.class);
		try {
			Bundle bundle=new Bundle();
			// These values come from the `CurrentUserInfo` and `LoginInfo` singletons filled by
			// the login reply. `changeType` "3" is passed through unchanged.
			bundle.putSerializable("ProvinceCode",CurrentUserInfo.getInstance().getProvinceCode(this));
			bundle.putSerializable("UserAccount", CurrentUserInfo.getInstance().getAccount(this));
			bundle.putSerializable("BindingTelNum", LoginInfo.getInstance().getBindingTelNum(this));
			bundle.putSerializable("UserPwd", CurrentUserInfo.getInstance().getPasswd(this));
			bundle.putSerializable("systemUserRole", CurrentUserInfo.getInstance().getSystemUserRole(this));
			bundle.putSerializable("verificationcode", verificationcode);
			bundle.putSerializable("changeType", "3");
			bundle.putSerializable("securityLevel",  LoginInfo.getInstance().getSecurityLevel(this));
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing right after the start keeps this selection screen out of the back stack.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 清理登录的相关信息的方法
	 */
	private void cleanLoginInfo() {
		// Clears the stored password, last class and last area, and empties the numbered data
		// files 0 to 5. Failures while emptying those files are ignored, and the login flag and
		// stored user data are cleared after them.
		PreferenceUtil.remove(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY);
		PreferenceUtil.remove(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
		PreferenceUtil.remove(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE);
		try{
			PreferenceUtil.clean(this, "ChoicePeopleDataFile0");
			PreferenceUtil.clean(this, "ChoicePeopleDataFile1");
			PreferenceUtil.clean(this, "ChoicePeopleDataFile2");
			PreferenceUtil.clean(this, "ChoicePeopleDataFile3");
			PreferenceUtil.clean(this, "ChoicePeopleDataFile4");
			PreferenceUtil.clean(this, "ChoicePeopleDataFile5");
			PreferenceUtil.clean(this, "ComtcontenthomeworkFile0");
			PreferenceUtil.clean(this, "ComtcontenthomeworkFile1");
			PreferenceUtil.clean(this, "ComtcontenthomeworkFile2");
			PreferenceUtil.clean(this, "ComtcontenthomeworkFile3");
			PreferenceUtil.clean(this, "ComtcontenthomeworkFile4");
			PreferenceUtil.clean(this, "ComtcontenthomeworkFile5");
			PreferenceUtil.clean(this, "EduCloudsFile");
		}catch(Exception e){
			
		}
		AppConstants.IS_LOGIN = false;
		InformationDeal.getInstance().deleteAllUserData(this);// 清空用户数据
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 800 is acted on. It is passed up unchanged and this screen closes, so a
		// finished login closes both screens in turn. Any other result leaves this screen open for
		// another choice.
		switch (resultCode) {
		case 800:
			setResult(resultCode, data);
			finish();
			break;
		}
	}
	private View view;

	private LayoutInflater li;
	
	/**
	 * 省份数据处理
	 */
	final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressDialog.disLoadingDialog();
			switch(msg.what){
			case GET_SUCCESS:
				provinceStr = (String) msg.obj;
				try {
					JSONObject jObj = new JSONObject(provinceStr);
					// A missing "data" key or an empty array leaves the list blank, with no
					// message shown.
					if (jObj.has("data")) {
						JSONArray jArr = jObj.getJSONArray("data");
						if (jArr != null && jArr.length() > 0) {
							for (int i = 0; i < jArr.length(); i ++) {
								// An entry lacking "areaCode" or "areaName" throws
								// `JSONException`, which shows the network toast and closes the
								// screen.
								JSONObject jObject = jArr.getJSONObject(i);
								Map<String, String> provinceMap = new HashMap<String, String>();
								provinceMap.put("areaCode", jObject.getString("areaCode"));
								provinceMap.put("areaName", jObject.getString("areaName"));
								// Entries are appended, so a second success message would add to
								// the rows already listed.
								provinceListMap.add(provinceMap);
							}
							adapter = new ProvinceAdapter(provinceListMap);
							provinceListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(ChoseProvinceActivity.this, "数据加载异常，请检查您的网络.", Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			case GET_ERROR:
				Toast.makeText(ChoseProvinceActivity.this, "数据加载异常，请检查您的网络.", Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	};
	
	/**
	 * 从网络获取省份信息
	 */
	private class GetProvinceByNet implements Runnable{

		public void run() {
			try {
				// A blocking read of the area URL. Any exception, including network failure, is
				// reported as `GET_ERROR`.
				String str =  CommonReadProperties.ReadProperties("http://interface.example:8080/" + CommonURL.GET_AREA_CODE_JSP_URL);
				handler.sendMessage(handler.obtainMessage(GET_SUCCESS,str));
			} catch (Exception e) {
				// The error message carries no payload; `handler` only needs `what` to show the
				// toast and finish.
				Message msg = new Message();
				msg.what = GET_ERROR ;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
}
