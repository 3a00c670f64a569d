/*
 * Shows a sign-in screen, sends the typed account and password to a login endpoint through a
 * Volley GET request, and routes the user by the JSON reply. The click listener checks the input
 * and the network before loginTo builds the query; the reply goes through initLoginInfo, which
 * fills the loginInfo field, and then dealLoginInfo, which branches on the response code and
 * security level. An account with exactly one role is stored at once by initData, while several
 * roles open a choice dialog whose pick is stored by saveLoginInfo. The "v2shp_auto_login"
 * preferences are read at start and rewritten after a successful login, and global state is set
 * through GlobalVariables and InitGlobalUserInfo.
 */
package com.bribetor.emp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.forgetPassword.ForgetPasswordActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constant.InitGlobalUserInfo;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.util.BasicUtils;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.V2SharedPreferences;
import com.bribetor.emp.view.LoadDialogView;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录activity
 */
public class LoginActivity extends BaseActivity {
	private LayoutInflater li;
	private View view;
	private EditText userNameET, passwordET;
	private Button btnLogin;
	private Button register_btn;
	private TextView findmima, login_close_tv;
	/**
	 * userAccount is first filled from preferences in onCreate and then overwritten from the text
	 * field on each login click; userPwd follows the same path, and both are copied into every
	 * parsed UserInfo.
	 */
	private String userAccount = "", userPwd; // 用户账号和密码
	private SharedPreferences share;
    /**
     * Read from the "TabPosition" extra, defaulting to 0, and handed back unchanged in the result
     * intent built by login().
     */
    private int tabPosition = 0;
	/**
	 * Reused across attempts: initLoginInfo creates it only when null, so securityLevel, isPay or
	 * the role list from an earlier reply stay in place if a later reply omits those keys.
	 */
	private LoginInfo loginInfo;
	private Animation shake = null;
	private RelativeLayout login_rl;
	/**
	 * Created lazily on the first login attempt and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, or Android rejects the
		// request.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Registered with CompleteQuit here and removed again in onDestroy, so the two calls must
		// stay paired.
		CompleteQuit.getInstance().addActivity(this);
		Intent it = getIntent();
		if (it != null) {
            tabPosition =  it.getIntExtra("TabPosition", 0);
        }
		activity = this;
		li = getLayoutInflater();
		// Inflated with no parent and kept in the view field, so initView can look up children
		// through it and the shake animation can run on the whole layout.
		view = li.inflate(R.layout.ww_login, null);
		setContentView(view);
		// initView must run before the prefill below, because it is what assigns userNameET.
		initView();
		share = V2SharedPreferences.getShp(LoginActivity.this,
				"v2shp_auto_login");
		userAccount = share.getString("user_account", "");
		// The stored password is loaded into userPwd but not shown; the login click replaces it
		// with the field's text anyway.
		userPwd = share.getString("login_pwd", "");
		if (userAccount != null && !userAccount.equals("")) {
			userNameET.setText(userAccount);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that may still be up if the activity closes while a request
		// is pending.
		LoadDialogView.disLoadingDialog();
		if (requestQueue != null) {
			// Stops the queue's dispatchers so no further queued requests are processed after the
			// screen is gone.
			requestQueue.stop();
		}
		CompleteQuit.getInstance().removeActivity(this);
	}

	private void initView() {
		// judgeSDMsg is called twice; a non-empty result is shown to the user as a long toast.
		if (!BasicUtils.judgeSDMsg().equals("")) {
			Toast.makeText(LoginActivity.this, BasicUtils.judgeSDMsg(),
					Toast.LENGTH_LONG).show();
		}
		login_rl =(RelativeLayout) view.findViewById(R.id.login_rl);
		shake = AnimationUtils.loadAnimation(this, R.anim.ww_shake);
		userNameET = (EditText) view.findViewById(R.id.username);
		passwordET = (EditText) view.findViewById(R.id.password);
		// 0x00FFFFFF has alpha zero, so both edit-text backgrounds become fully transparent.
		userNameET.setBackgroundColor(0x00FFFFFF);
		passwordET.setBackgroundColor(0x00FFFFFF);
		btnLogin = (Button) view.findViewById(R.id.login_btn);
		register_btn = (Button) view.findViewById(R.id.register_btn);
		register_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//注册
				Intent it = new Intent(LoginActivity.this, RegisterUserActivity.class);
				startActivity(it);
				// Finishing here means leaving the registration screen does not return to this
				// login screen; the forgotten-password button below does the same.
				finish();
			}
		});
		findmima = (TextView) view.findViewById(R.id.findmima);
		login_close_tv = (TextView) view.findViewById(R.id.login_close_tv);
		login_close_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 关闭登录页面
				finish();
			}
		});
		btnLogin.setOnClickListener(btnLoginOnClick);
		findmima
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(
								LoginActivity.this,
								ForgetPasswordActivity.class);
						startActivity(intent);
						finish();
					}
				});
	}

	private View.OnClickListener btnLoginOnClick = new View.OnClickListener() {
		// Checks run in a fixed order: empty account, then empty password, then network. For
		// example, account "abc" with an empty password sets an error on the password field and
		// shakes the layout without sending anything. Only when both fields are filled and the
		// device is connected is the loading dialog shown and loginTo called; both Volley
		// listeners dismiss that dialog.
		public void onClick(View v) {
			userAccount = userNameET.getText().toString();
			userPwd = passwordET.getText().toString();
			if (userAccount.equals("")) {
				userNameET.setError("用户名不能为空!");
				userNameET.requestFocus();
				view.startAnimation(shake);
			} else if (userPwd.equals("")) {
				passwordET.setError("密码不能为空!");
				passwordET.requestFocus();
				view.startAnimation(shake);
			} else {
				if (BasicUtils.isNetworkConnected(LoginActivity.this)) {
					LoadDialogView.createLoadingDialog(LoginActivity.this, "正在登录中，请稍候...");
					loginTo();
				} else {
					view.startAnimation(shake);
					showToast("亲，您的网络没有连接哦！", Toast.LENGTH_LONG);
				}
			}
		}
	};

	private void loginTo() {

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		TelephonyManager telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The one-argument URLEncoder.encode uses the platform default charset; account and
		// password are encoded here, before the map is turned into a query string.
		String pwdts = URLEncoder.encode(userPwd);
		Map<String, String> urlParamMap = new HashMap<String, String>();
		urlParamMap.put("loginName", URLEncoder.encode(userAccount));
		urlParamMap.put("password", pwdts);
		// With CLIENT_VER null the value is just "android-V".
		urlParamMap.put("appVersion", "android-V" + (GlobalVariables.CLIENT_VER != null ? GlobalVariables.CLIENT_VER : ""));
		urlParamMap.put("isEncrypt", "1");
		// getDeviceId and getSubscriberId are each read twice; a null from either becomes an empty
		// string in the remark and in deviceNumber.
		urlParamMap.put("remark", "IMEI码:" + (telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId() : "") + "|IMSI码:" + (telephonemanage.getSubscriberId() != null ? telephonemanage.getSubscriberId() : ""));
		urlParamMap.put("deviceNumber", telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId() : "");
		urlParamMap.put("deviceType", "android");
		urlParamMap.put("provinceCode", "");
		String baseUrl = "http://203.0.113.10:7009/yxt_mobile/public/loginV2";
		String urlStr = CommonUrlHelper.getUrlByMap(urlParamMap);
		String url = baseUrl + urlStr;
		// the full url carries the password, so only the base address is logged
		MyLog.i(baseUrl);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				MyLog.i(response);
				LoadDialogView.disLoadingDialog();
				
				initLoginInfo(response);
				dealLoginInfo();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any network or HTTP error ends with a short retry toast; loginInfo is left as it
				// was.
				LoadDialogView.disLoadingDialog();
				showToast("亲，登录失败哦，请重试！", Toast.LENGTH_SHORT);
			}
		});
		// Timeout 20000 ms, one retry, backoff multiplier 1.0: the retry's timeout grows by 20000
		// × 1.0 to 40000 ms, so an unresponsive server can keep the loading dialog up about a
		// minute before the error listener runs.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		requestQueue.add(request);
	}

	private void initLoginInfo(String loginJson) {
		// A null or empty reply leaves loginInfo untouched. Any parse failure, such as a missing
		// "code", "msg", "classes" array or a class without classId, className, classRoleId,
		// schoolId or version, sets loginInfo to null, which dealLoginInfo reports as a generic
		// failure. Per-role keys such as headUrl or userId are optional.
		try {
			if (StringHelper.isNotNullOrEmpty(loginJson)) {
				JSONObject jobj = new JSONObject(loginJson);
				String code = jobj.getString("code");
				if (loginInfo == null) {
					loginInfo = new LoginInfo();
				}
				loginInfo.setResponseCode(code);
				loginInfo.setResponseMsg(jobj.getString("msg"));
				if (jobj.has("result")) {
					JSONObject jObject = jobj.getJSONObject("result");
					if (jObject.has("securityLevel"))
						loginInfo.setSecurityLevel(jObject
								.getString("securityLevel"));
					if (jObject.has("roles")) {
						ArrayList<UserInfo> arrUserInfo = new ArrayList<UserInfo>();
						JSONArray jArr = jObject.getJSONArray("roles");
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);
							UserInfo user = new UserInfo();
							user.setAccount(userAccount);
							// Every role gets the account and password the user typed, and
							// initSharePre later writes these into preferences.
							user.setPasswd(userPwd);
							if (obj.has("headUrl"))
								user.setHeadUrl(obj.getString("headUrl"));
							if (obj.has("isClearCache"))
								user.setIsClearCache(obj
										.getString("isClearCache"));
							if (obj.has("userName"))
								user.setName(obj.getString("userName"));
							if (obj.has("provinceCode"))
								user.setProvinceCode(obj
										.getString("provinceCode"));
							if (obj.has("roleId"))
								user.setRoleId(obj.getString("roleId"));
							if (obj.has("pId"))
								user.setpId(obj.getString("pId"));
							if (obj.has("userId"))
								user.setUserId(obj.getString("userId"));
							if (obj.has("systemUserRole"))
								user.setSystemUserRole(obj
										.getString("systemUserRole"));
							if (obj.has("isPay"))
								loginInfo.setIsPay(obj.getString("isPay"));
							ArrayList<ClassInfo> classes = new ArrayList<ClassInfo>();
							JSONArray jarrClass = obj.getJSONArray("classes");
							for (int j = 0; j < jarrClass.length(); j++) {
								ClassInfo classInfo = new ClassInfo();
								JSONObject jobjInfo = jarrClass.getJSONObject(j);
								classInfo.setClassId(jobjInfo.getString("classId"));
								classInfo.setClassName(jobjInfo
										.getString("className"));
								classInfo.setClassRoleId(jobjInfo
										.getString("classRoleId"));
								classInfo.setSchoolId(jobjInfo
										.getString("schoolId"));
								if (jobjInfo.has("className"))
									classInfo.setName(jobjInfo
											.getString("className"));
								classInfo.setVersion(jobjInfo.getString("version"));
								if (jobjInfo.has("account2"))
									classInfo.setBindingAccount(jobjInfo
											.getString("account2"));
								if (jobjInfo.has("account1"))
									classInfo
											.setChildAccount(jobjInfo
													.getString("account1"));
								classes.add(classInfo);
							}
							user.setClasses(classes);
							arrUserInfo.add(user);
						}
						loginInfo.setLoginInfos(arrUserInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			loginInfo = null;
		}

	}

	private void dealLoginInfo() {
		// Only code "200" can lead to a login. There, security level "0" or "1" calls initData
		// with isLogin true and "2" or "3" with false (the password-reset path); any other level
		// fails. "-500" fails, "215" shows the device-limit message, and "216" hands account and
		// password to ChoseProvinceActivity and closes this screen. Any other code shows the
		// server's msg, and a null loginInfo or code shows a generic failure.
		if (loginInfo != null&& loginInfo.getResponseCode() != null) {
			if (loginInfo.getResponseCode().equals("200")) {
				// IS_PAY changes only when isPay is present and non-empty: "1" sets true and any
				// other value false; if it is absent, the previous global value stays.
				if(StringHelper.isNotNullOrEmpty(loginInfo.getIsPay()))
				{
					if("1".equals(loginInfo.getIsPay()))
					{
						GlobalVariables.IS_PAY=true;
					}else{
						GlobalVariables.IS_PAY=false;
					}
				}
				if ("0".equals(loginInfo.getSecurityLevel())
						|| "1".equals(loginInfo.getSecurityLevel())) {
					initData(loginInfo, true);
				} else if ("2".equals(loginInfo.getSecurityLevel())
						|| "3".equals(loginInfo.getSecurityLevel())) {
					initData(loginInfo, false);
				} else {
					view.startAnimation(shake);
					showToast("亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG);
				}
			} else if (loginInfo.getResponseCode().equals("-500")) {
				view.startAnimation(shake);
				showToast("亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG);
			} else if (loginInfo.getResponseCode().equals("215")) {
				view.startAnimation(shake);
				showToast("亲，为安全起见，您的帐号每天最多可以在3个不同的手机上登录，如有疑问请致电客服，感谢您的支持！", Toast.LENGTH_LONG);
			} else if (loginInfo.getResponseCode().equals("216")) {
				Intent noProvinceIt = new Intent(this, ChoseProvinceActivity.class);
				noProvinceIt.putExtra("userAccount", userAccount);
				noProvinceIt.putExtra("userPwd", userPwd);
				startActivity(noProvinceIt);
				overridePendingTransition(R.anim.ww_pop_dialog,
						R.anim.ww_fade_out);
				finish();
			} else {
				view.startAnimation(shake);
				showToast(loginInfo.getResponseMsg(), Toast.LENGTH_LONG);
			}
		} else {
			view.startAnimation(shake);
			showToast("亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG);
		}
	}

	private void initData(LoginInfo lf, boolean isLogin) {
		// A null role list (no "roles" key) returns silently with no toast; an empty list warns
		// the user; one role is stored here; more than one opens the choice dialog in
		// getDoubleRole.
		ArrayList<UserInfo> us = lf.getLoginInfos();
		if (us != null) {
			if (us.size() == 0) {
				showToast("亲~你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG);
			} else if (us.size() == 1) {
				try {
					UserInfo uu = us.get(0);
					// For the same account as last time, last_role_subclass is read before
					// initSharePre, which may overwrite it with the first class. The saved value
					// is then written back: stored "c7" is replaced with "c1" and restored to
					// "c7", keeping the user's earlier subclass.
					String userAccout = share.getString("user_account", "");
					if (!userAccout.equals(uu.getAccount())) {
						initSharePre(uu);
						InitGlobalUserInfo.initRoleData(uu);
					} else {
						String lastRoleId = share.getString("last_role_subclass", "");
						initSharePre(uu);
						if (!"".equals(lastRoleId)) {
							V2SharedPreferences.putData(LoginActivity.this, "v2shp_auto_login", "last_role_subclass", lastRoleId);
						}
						InitGlobalUserInfo.initRoleData(uu, lastRoleId);
					}
					if (isLogin)
						login();
					else
						toResetPassword();
				} catch (Exception e) {
					// Returning here also skips the push registration below.
					showToast("亲，你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG);
					return;
				}
				//注册信鸽推送
				XGPushConfig.enableDebug(this, true);
				// Reads GlobalVariables.userInfo after the role data has been set up in the try
				// block above.
				XGPushManager.registerPush(getApplicationContext(), GlobalVariables.userInfo.getUserId());
			} else {
				getDoubleRole(us, isLogin);
			}
		}
	}

	private void initSharePre(UserInfo uu) throws Exception {
		// Writes password, account, role id and name. The nested if has no braces, so the else
		// belongs to the role check: when systemUserRole is "1", a parent role stores its first
		// class's classRoleId and any other role its first class's classId; otherwise nothing is
		// written. An empty class list or a null roleId throws, and each caller catches this.
		V2SharedPreferences.putData(LoginActivity.this,
				"v2shp_auto_login", "login_pwd",
				uu.getPasswd());
		V2SharedPreferences.putData(LoginActivity.this,
				"v2shp_auto_login", "user_account",
				uu.getAccount());
		V2SharedPreferences.putData(LoginActivity.this,
				"v2shp_auto_login",
				"last_role_type", uu.getRoleId());
		V2SharedPreferences.putData(LoginActivity.this,
				"v2shp_auto_login", "USER_NAME",
				uu.getName());
		if ("1".equals(uu.getSystemUserRole()))
			if (uu.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) {
				V2SharedPreferences.putData(LoginActivity.this,
						"v2shp_auto_login",
						"last_role_subclass", uu.getClasses().get(0)
								.getClassRoleId());
			} else {
				V2SharedPreferences.putData(LoginActivity.this,
						"v2shp_auto_login",
						"last_role_subclass", uu.getClasses().get(0)
								.getClassId());
			}
	}

	private void getDoubleRole(final ArrayList<UserInfo> us,
			final boolean isLogin) {

		// Cancel only dismisses the dialog, leaving the user on the login screen with nothing
		// stored.
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_rolechoice_login);
		Window window = dialog.getWindow();
		final RadioButton teacherRadio = (RadioButton) window
				.findViewById(R.id.teacher_radio);
		final RadioButton parentRadio = (RadioButton) window
				.findViewById(R.id.parent_radio);
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yesBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					UserInfo parent = null;
					UserInfo teacher = null;
					// The scan keeps the last parent-role entry and the last teacher-role entry;
					// roles with other ids are ignored.
					for (UserInfo u : us) {
						if (u.getRoleId().equals(AppConstants.USER_ROLE_PARENT))
							parent = u;
						else if (u.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)) 
							teacher = u;
					}
					if (teacherRadio.isChecked()) {
						saveLoginInfo(teacher);
					} else if (parentRadio.isChecked()) {
						saveLoginInfo(parent);
					}
					//注册信鸽推送
					XGPushConfig.enableDebug(LoginActivity.this, true);
					XGPushManager.registerPush(getApplicationContext(), GlobalVariables.userInfo.getUserId());
					if (isLogin) 
						login();
					else
						toResetPassword();
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	private void saveLoginInfo(UserInfo u) {
		try {
			String userAccout = share.getString("user_account", "");
			if (!userAccout.equals(u.getAccount())) {
				initSharePre(u);
				InitGlobalUserInfo.initRoleData(u);
			} else {
				String roleId = share.getString("last_role_type", "");
				if (!roleId.equals(u.getRoleId())) {
					initSharePre(u);
					InitGlobalUserInfo.initRoleData(u);
				} else {
					String subClassId = share.getString("last_role_subclass", "");
					if (subClassId == null || "".equals(subClassId)) {
						initSharePre(u);
					}
					String lastRoleId = share.getString("last_role_subclass", "");
					InitGlobalUserInfo.initRoleData(u, lastRoleId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void login() {
		try {
			// Marks the app as logged in, returns result code 1000 with the original TabPosition
			// to the caller, broadcasts the widget-update action, then closes.
			GlobalVariables.IS_LOGIN = true;
			Intent it = new Intent();
			it.putExtra("TabPosition", tabPosition);
			LoginActivity.this.setResult(1000, it);
			Intent updateIntent = new Intent(GlobalVariables.DESKTOP_XUEFANGFA_WIDGET_BROADCAST_SUCCESS);
			LoginActivity.this.sendBroadcast(updateIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void toResetPassword() {
		SharedPreferences preferences = getSharedPreferences(
				"v2shp_auto_login",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the password and payment flag are gone from this
		// preferences file before the reset screen starts.
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("login_pwd");
		editor.remove("isPayment_flag");
		editor.commit();
		String verificationcode = "559962";
		try {
			// nextInt(1000000) gives 0 to 999999, and "%06d" zero-pads it to six digits; for
			// example 4217 becomes "004217". If generation throws, the preset literal is kept.
			verificationcode = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
			
		} catch (Exception e) {
			
		}
		Intent intent = new Intent(LoginActivity.this,
				ResetPasswordActivity.class);
		try {
			Bundle bundle = new Bundle();
			// Province, account and password come from GlobalVariables rather than this screen's
			// fields. Unlike login(), this path does not finish the activity, so pressing back
			// returns here.
			bundle.putSerializable("ProvinceCode", GlobalVariables.PROVINCE_CODE);
			bundle.putSerializable("UserAccount", GlobalVariables.USER_ACCOUNT);
			bundle.putSerializable("UserPwd", GlobalVariables.PWD);
			bundle.putSerializable("verificationcode", verificationcode);
			bundle.putSerializable("changeType", "1");
			bundle.putSerializable("securityLevel",loginInfo.getSecurityLevel());
			bundle.putSerializable("systemUserRole", GlobalVariables.userInfo.getSystemUserRole());
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and resume here are matched by page end and pause in onPause under the same
		// page name, so the analytics record a visible span for this screen.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
