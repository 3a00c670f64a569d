/*
 * Runs the launch screen. It shows a cached or bundled background and plays three chained
 * animations. It then checks for an app update and signs the user in again with the account and
 * password stored in the v2shp_auto_login preferences. The update reply reaches the Handler as one
 * of two message codes, which either opens UpgradeActivity (its result returns through
 * onActivityResult) or leads on to loginTo or MainActivity. loginTo fetches the login reply with
 * Volley, initLoginInfo parses it into the loginInfo field, and dealLoginInfo branches on the
 * response code and security level toward initData, the province chooser, the password reset
 * screen or MainActivity. Role data is written back to the same preferences by initSharePre, and
 * the launch intent's extras are forwarded to MainActivity on most exits.
 */
package com.bribetor.emp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.setting.CloseActivity;
import com.bribetor.emp.activity.update.UpgradeActivity;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constant.InitGlobalUserInfo;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.FileDownloader;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.V2SharedPreferences;
import com.bribetor.emp.view.LoadDialogView;
import com.bribetor.emp.wifi.WifiNetService;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private Boolean isShowViewBox = false;
	/**
	 * Assigned to the running instance in onCreate, so other code can reach this activity through
	 * the class.
	 */
	public static SplashActivity splashInstance = null;
	/**
	 * Filled from the v2shp_auto_login preferences in onCreate; both credential fields are set to
	 * null in onDestroy.
	 */
	private String userAccount = "";
	private String userPwd;
	private SharedPreferences share;
	private LoginInfo loginInfo;
	private String requestUpdate = "200";
	/**
	 * Tag passed to MyAsyRequest; run() downloads the start image only when its type equals this
	 * value.
	 */
	private String startImageService = "1000"; // 启动图
	/**
	 * Message code posted by initUpdInfo when the update check returns code 200.
	 */
	private static final int updatebiz = 0x320; // 新版本的
	/**
	 * Message code posted by initUpdInfo when the update check fails, returns another code or
	 * cannot be parsed.
	 */
	private static final int updateFail = 1000; // 更新失败

	private Animation mFadeIn;
	private Animation mFadeInScale;
	private Animation mFadeOut;
	
	private LinearLayout initbackground;

	/**
	 * Extras of the launch intent, or null when it had none; they are copied into most intents
	 * that open MainActivity.
	 */
	private Bundle bundle = null;

	/**
	 * Created lazily by getRequestQueue and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    
		// The no-title feature must be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_activity_splash);
		CompleteQuit.getInstance().addActivity(this);
		splashInstance = this;
		Intent intent = getIntent();
		// The extras are kept so that later navigation can pass them on to MainActivity.
		if (intent != null && intent.getExtras() != null) {
			bundle = intent.getExtras();
		}
		// 设置调试模式
		XGPushConfig.enableDebug(this, true);

		// 注册推送服务
		XGPushManager.registerPush(getApplicationContext());
		initAnim();
		isShowViewBox = V2SharedPreferences.getShp(SplashActivity.this,
				"IS_SHOW_UPDATE_VIEW").getBoolean("IS_SHOW", false);
		// 实例化共享变量
		share = V2SharedPreferences.getShp(SplashActivity.this,
				"v2shp_auto_login");
		// Empty defaults mean no saved credentials, and the update paths then open MainActivity
		// without calling loginTo.
		userAccount = share.getString("user_account", "");
		userPwd = share.getString("login_pwd", "");
		
		// 初始页背景
		initbackground = (LinearLayout) findViewById(R.id.initbackground);
		// A downloaded start image is used only when external storage is mounted and the file
		// exists. Any other case, or any exception while decoding, falls back to the bundled
		// splash drawable.
		try {
			if (ExistSDCard()) {
				File file = new File(FileHelper.getIndexImageDir(), "indexImage.png");
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					// Kept in the bitmap field so that onDestroy can recycle it.
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
					Drawable drawable = new BitmapDrawable(bitmap);
					initbackground.setBackgroundDrawable(drawable);
				} else {
					initbackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_yxt_splash_bg));
				}
			}else{
				initbackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_yxt_splash_bg));
			}
	     }catch (Exception e) {
			initbackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.ww_yxt_splash_bg));
			e.printStackTrace();
		}
		// Starts the animation chain. The listeners are attached on the next line, and the fade-in
		// does not advance until the view draws after onCreate returns, so its end callback still
		// reaches them.
		initbackground.startAnimation(mFadeIn);
		setListener();
	}


	// 初始页下载平台启动图
	Bitmap bitmap;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent;
			switch (msg.what) {
			// CLIENT_UPD_LX was set by initUpdInfo just before this message was posted. "3" and
			// "1" both open UpgradeActivity, with request codes 200 and 100 so that
			// onActivityResult can tell them apart. Any other value, such as "2", continues
			// without the upgrade screen.
			case updatebiz:
				if (GlobalVariables.CLIENT_UPD_LX.equals("3")) {
					/* 强制跟新 */
					Intent i = new Intent(SplashActivity.this,
							UpgradeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("flagAuto", false);
					bundle.putBoolean("checkboxShowFlag", true);
					i.putExtras(bundle);
					startActivityForResult(i, 200);
				} else if (GlobalVariables.CLIENT_UPD_LX.equals("1")) {
					/* 主动更新 */
					Intent mIntent = new Intent(SplashActivity.this,
							UpgradeActivity.class);
					Bundle bundles = new Bundle();
					bundles.putBoolean("flagAuto", false);
					bundles.putBoolean("checkboxShowFlag", true);
					mIntent.putExtras(bundles);
					startActivityForResult(mIntent, 100);
				} else if (StringHelper.isNotNullOrEmpty(userAccount)
						&& StringHelper.isNotNullOrEmpty(userPwd)) {
					/* 静默更新，没有登录 */
					loginTo("");
				} else {
					/* 静默更新，有登录 */
					intent = new Intent(SplashActivity.this, MainActivity.class);
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					intent.putExtra("UpgradeType", "1");
					startActivity(intent);
					// 主动调用app更新Widget
					sendBroadCast();
					finish();
				}
				break;
			case updateFail:
				// Same routing as the no-upgrade branch above, used when the update check could
				// not be completed.
				if (StringHelper.isNotNullOrEmpty(userAccount)
						&& StringHelper.isNotNullOrEmpty(userPwd)) {
					/* 检查更新失败，防止没有登录 */
					loginTo("");
				} else {
					/* 检查更新失败，有登录 */
					intent = new Intent(SplashActivity.this, MainActivity.class);
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					intent.putExtra("UpgradeType", "1");
					startActivity(intent);
					sendBroadCast();
					finish();
				}
				break;
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code decides the path; resultCode and data are ignored. Code 200 (the
		// "3" branch) goes to MainActivity without logging in, and any other code, in practice
		// 100, tries autoLogin("2").
		if (requestCode == 200) {
			intentToMainActivity();
		} else {
			autoLogin("2");
		}
	}

	/**
	 * Logs in only when both the account and the password are non-null and non-empty. Otherwise
	 * MainActivity opens with UpgradeType "2".
	 */
	private void autoLogin(String type) {
		if (userAccount != null && !userAccount.equals("") && userPwd != null
				&& !userPwd.equals("")) {
			loginTo(type);
		} else {
			Intent it = new Intent(SplashActivity.this, MainActivity.class);
			it.putExtra("UpgradeType", "2");
			if (bundle != null) {
				it.putExtras(bundle);
			}
			startActivity(it);
			finish();
		}
	}

	private void loginTo(final String type) {
		RequestQueue requestQueue = getRequestQueue();
		// The device id and subscriber id are read here for the remark and deviceNumber
		// parameters, and a null from either is replaced by "".
		TelephonyManager telephonemanage = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// URLEncoder's one-argument encode uses the platform default charset for the account and
		// the password.
		String strTmp = URLEncoder.encode(userPwd);
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("loginName", URLEncoder.encode(userAccount));
		urlMap.put("password", strTmp);
		urlMap.put("appVersion", "android-V"
				+ (GlobalVariables.CLIENT_VER != null ? GlobalVariables.CLIENT_VER
						: ""));
		urlMap.put("isEncrypt", "1");
		urlMap.put(
				"remark",
				"IMEI码:"
						+ (telephonemanage.getDeviceId() != null ? telephonemanage
								.getDeviceId() : "")
						+ "|"
						+ "IMSI码:"
						+ (telephonemanage.getSubscriberId() != null ? telephonemanage
								.getSubscriberId() : ""));
		urlMap.put(
				"deviceNumber",
				telephonemanage.getDeviceId() != null ? telephonemanage
						.getDeviceId() : "");
		urlMap.put("deviceType", "android");
		urlMap.put("provinceCode", "");
		// The query string is built from urlMap by CommonUrlHelper and appended to the login
		// endpoint.
		String loginUrl = "http://203.0.113.10:7009/yxt_mobile/public/loginV2"
				+ CommonUrlHelper.getUrlByMap(urlMap);

		StringRequest jsonObjectRequest = new StringRequest(
				Request.Method.GET, loginUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.i(response);
						// The loading dialog is dismissed before parsing, so any later toast or
						// navigation appears without it.
						LoadDialogView.disLoadingDialog();
						initLoginInfo(response, type);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On any network or server error the user is sent to MainActivity, with no
						// UpgradeType extra and without login state.
						LoadDialogView.disLoadingDialog();
						Intent it = new Intent(SplashActivity.this,
								MainActivity.class);
						if (bundle != null) {
							it.putExtras(bundle);
						}
						startActivity(it);
						sendBroadCast();
						finish();
						showToast("亲，登陆失败哦，请重新登录！", Toast.LENGTH_SHORT);
					}
				});
		// Volley waits 20000 ms for the first attempt and allows one retry. The backoff multiplier
		// of 1 doubles the timeout, so the retry waits 40000 ms.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, 1, 1f));
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Fills loginInfo from the reply, then calls dealLoginInfo. A missing required key throws
	 * JSONException, which lands in the catch below, shows a toast and opens MainActivity.
	 */
	private void initLoginInfo(String loginJson, String type) {
		try {
			if (loginJson != null && !loginJson.equals("")) {
				JSONObject jobj = new JSONObject(loginJson);
				String code = jobj.getString("code");
				// The LoginInfo object is reused, so fields that this reply omits keep any values
				// set by an earlier call.
				if (loginInfo == null) {
					loginInfo = new LoginInfo();
				}
				loginInfo.setResponseCode(code);
				loginInfo.setResponseMsg(jobj.getString("msg"));
				// Without a "result" object, only the code and msg are set, and dealLoginInfo then
				// decides from the code alone.
				if (jobj.has("result")) {
					JSONObject jObject = jobj.getJSONObject("result");
					if (jObject.has("securityLevel")) {
						loginInfo
								.setSecurityLevel(jObject
										.getString("securityLevel"));
					}
					if (jObject.has("isPay")) {
						loginInfo.setIsPay(jObject.getString("isPay"));
					}
					if (jObject.has("roles")) {
						ArrayList<UserInfo> arrUserInfo = new ArrayList<UserInfo>();
						JSONArray jArr = jObject.getJSONArray("roles");
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject obj = jArr.getJSONObject(i);
							UserInfo user = new UserInfo();
							// Every role gets the stored account and password rather than values
							// from the reply; initSharePre later writes them back to preferences.
							user.setAccount(userAccount);
							user.setPasswd(userPwd);
							if (obj.has("headUrl")) {
								user.setHeadUrl(obj.getString("headUrl"));
							}
							if (obj.has("isClearCache")) {
								user.setIsClearCache(obj
										.getString("isClearCache"));
							}
							if (obj.has("userName")) {
								user.setName(obj.getString("userName"));
							}
							if (obj.has("provinceCode")) {
								user.setProvinceCode(obj
										.getString("provinceCode"));
							}
							if (obj.has("roleId")) {
								user.setRoleId(obj.getString("roleId"));
							}
							if (obj.has("pId")) {
								user.setpId(obj.getString("pId"));
							}
							if (obj.has("userId")) {
								user.setUserId(obj.getString("userId"));
							}
							if (obj.has("systemUserRole")) {
								user.setSystemUserRole(obj.getString("systemUserRole"));
							}
							// A role-level isPay overwrites the top-level one, so the last role
							// that carries it wins.
							if (obj.has("isPay")) {
								loginInfo.setIsPay(obj.getString("isPay"));
							}
							ArrayList<ClassInfo> classes = new ArrayList<ClassInfo>();
							// Every role must carry a "classes" array, and each class must carry
							// classId, className, classRoleId, schoolId and version. Only account1
							// and account2 are optional.
							JSONArray jarrClass = obj.getJSONArray("classes");
							for (int j = 0; j < jarrClass.length(); j++) {
								ClassInfo classInfo = new ClassInfo();
								JSONObject jobjInfo = jarrClass.getJSONObject(j);
								classInfo.setClassId(jobjInfo.getString("classId"));
								classInfo.setClassName(jobjInfo.getString("className"));
								classInfo.setClassRoleId(jobjInfo.getString("classRoleId"));
								classInfo.setSchoolId(jobjInfo.getString("schoolId"));
								
								if (jobjInfo.has("className")) {
									classInfo.setName(jobjInfo.getString("className"));
								}
								classInfo.setVersion(jobjInfo.getString("version"));

								if (jobjInfo.has("account2")) {
									classInfo.setBindingAccount(jobjInfo
											.getString("account2"));
								}
								if (jobjInfo.has("account1")) {
									classInfo.setChildAccount(jobjInfo
											.getString("account1"));
								}
								classes.add(classInfo);
							}
							user.setClasses(classes);
							arrUserInfo.add(user);
						}
						loginInfo.setLoginInfos(arrUserInfo);
					}
				}
			}
			// Also reached when loginJson is empty, in which case loginInfo may still be null and
			// dealLoginInfo reports a failed login.
			dealLoginInfo(type);
		} catch (Exception e) {
			showToast("亲~你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG);
			intentToMainActivity();
			e.printStackTrace();
		}
	}

	private void dealLoginInfo(String type) {
		// A null loginInfo or a missing response code is treated as a failed login.
		if (loginInfo == null || loginInfo.getResponseCode() == null) { // 登陆失败，跳转到主页面
			showToast("亲，登录失败哦，请重试！", Toast.LENGTH_LONG);
			intentToMainActivity();
		} else if (loginInfo.getResponseCode().equals("200")) {
			// IS_PAY is changed only when isPay is non-empty; "1" sets it true and any other value
			// sets it false.
			if (StringHelper.isNotNullOrEmpty(loginInfo.getIsPay())) {
				if ("1".equals(loginInfo.getIsPay())) {
					GlobalVariables.IS_PAY = true;
				} else {
					GlobalVariables.IS_PAY = false;
				}
			}
			// Security levels "0" and "1" log in fully, and IS_LOGIN is set after initData
			// returns. Levels "2" and "3" pass false to initData, which ends in toResetPassword.
			// Any other level counts as a failure.
			if (("0".equals(loginInfo.getSecurityLevel()))
					|| ("1".equals(loginInfo.getSecurityLevel()))) {
				initData(loginInfo, true, type);
				GlobalVariables.IS_LOGIN = true;
			} else if (("2".equals(loginInfo.getSecurityLevel()))
					|| ("3".equals(loginInfo.getSecurityLevel()))) {
				// 需要修改密码
				initData(loginInfo, false, type);
			} else {
				showToast("亲，登录失败哦，请重新登录！", Toast.LENGTH_LONG);
				intentToMainActivity();
			}
		} else if (loginInfo.getResponseCode().equals("-500")) {
			showToast("亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG);
			intentToMainActivity();
		} else if (loginInfo.getResponseCode().equals("215")) { // 只允许最多绑定3个手机登陆，超过三个，剔除
			showToast("亲，为安全起见，您的帐号每天最多可以在3个不同的手机上登录，"
					+ "如有疑问请致电客服，感谢您的支持！", Toast.LENGTH_LONG);
			intentToMainActivity();
		} else if (loginInfo.getResponseCode().equals("216")) { // 无省份的去选择省份
			Intent noProvinceIt = new Intent(SplashActivity.this,
					ChoseProvinceBySplashActivity.class);
			if (bundle != null) {
				String msgGoToType = bundle.getString("type");
				noProvinceIt.putExtra("type", msgGoToType);
			}
			noProvinceIt.putExtra("userAccount", userAccount);
			noProvinceIt.putExtra("userPwd", userPwd);
			startActivity(noProvinceIt);
			// 切换动画
			overridePendingTransition(R.anim.ww_pop_dialog,
					R.anim.ww_fade_out);
		} else {
			// Any other code shows the server's own msg text.
			showToast(loginInfo.getResponseMsg(), Toast.LENGTH_LONG);
			intentToMainActivity();
		}
	}

	/**
	 * Navigation used on most failure paths. It forwards the launch extras but sets no
	 * UpgradeType, notifies the widget and closes the splash.
	 */
	private void intentToMainActivity() {
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MainActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// 主动调用app更新Widget
		sendBroadCast();
		finish();
	}

	private void sendBroadCast() {
		// Broadcasts the widget-refresh action named in GlobalVariables as an implicit intent.
		Intent updateIntent = new Intent(
				GlobalVariables.DESKTOP_XUEFANGFA_WIDGET_BROADCAST_SUCCESS);
		sendBroadcast(updateIntent);
	}

	/**
	 * Branches on how many roles the reply produced. None shows an error, exactly one is applied
	 * directly, and more than one opens the role dialog.
	 */
	private void initData(LoginInfo lf, boolean isLogin, String updateType) {
		ArrayList<UserInfo> us = lf.getLoginInfos();
		if (us == null) { // 对登陆信息没获取到之后做出处理
			showToast("亲~你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG);
			intentToMainActivity();
		} else if (us.size() == 0) { // 用户信息为空时做出处理
			showToast("亲~你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG);
			intentToMainActivity();
		} else if (us.size() == 1) {
			try {
				UserInfo uu = us.get(0);
				String userAccout = share.getString("user_account", "");
				//user_account为空则为第一次进入该程序，或者进行切换账号。
				if (!userAccout.equals(uu.getAccount())) {
					initSharePre(uu);
					InitGlobalUserInfo.initRoleData(uu);
				} else {
					// For the same account, the previous last_role_subclass is saved first,
					// because initSharePre may overwrite it with the first class. For example, a
					// stored "B" is read, initSharePre writes "A", and "B" is then written back
					// and passed to initRoleData.
					String lastRoleId = share.getString("last_role_subclass", "");
					initSharePre(uu);
					if (!"".equals(lastRoleId)) {
						V2SharedPreferences.putData(SplashActivity.this, "v2shp_auto_login", "last_role_subclass", lastRoleId);
					}
					InitGlobalUserInfo.initRoleData(uu, lastRoleId);
				}
				// 设置调试模式
				XGPushConfig.enableDebug(SplashActivity.this, true);
				// 注册推送服务
				XGPushManager.registerPush(getApplicationContext(),
						GlobalVariables.userInfo.getUserId());
				// isLogin true continues to MainActivity; false comes from security levels 2 or 3
				// and leads to the password reset screen.
				if (isLogin) {
					login(updateType);
				} else {
					toResetPassword();
				}
			} catch (Exception e) {
				showToast("亲，你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG); // 对异常内容做出处理
				intentToMainActivity();
			}

		} else if (us.size() > 1) { // 多个角色的。弹出选择框做出选择
			// More than one role: the user chooses between the parent and teacher roles in a
			// dialog.
			getDoubleRole(us, isLogin, updateType);
		}
	}

	/**
	 * 切换到修改密码页面
	 */
	private void toResetPassword() {

		// 清除isPayment_flag
		SharedPreferences preferences = getSharedPreferences("v2shp_auto_login", Context.MODE_PRIVATE);
		// Removing login_pwd means the next launch finds no stored password, so neither the
		// handler nor autoLogin will call loginTo.
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("login_pwd");
		editor.remove("isPayment_flag");
		// commit writes synchronously before the reset screen starts.
		editor.commit();
		// 跳转到修改页面,首先随机生成一个验证码
		String verificationcode = "559962";
		try {
			// nextInt(900000) yields 0 to 899999, so adding 100000 always gives six digits. For
			// example, 23456 becomes 123456, and substring(0, 6) keeps all of it.
			int intCode = new SecureRandom().nextInt(900000) + 100000;
			verificationcode = String.valueOf(intCode).substring(0, 6);
		} catch (Exception e) {
		}
		Intent intent = new Intent(SplashActivity.this, ResetPasswordActivity.class);
		try {
			// This local bundle hides the launch extras field. Its values come from
			// GlobalVariables and loginInfo, not from this activity's credential fields.
			Bundle bundle = new Bundle();
			bundle.putSerializable("ProvinceCode", GlobalVariables.PROVINCE_CODE);
			bundle.putSerializable("UserAccount", GlobalVariables.USER_ACCOUNT);
			bundle.putSerializable("UserPwd", GlobalVariables.PWD);
			bundle.putSerializable("verificationcode", verificationcode);
			bundle.putSerializable("changeType", "1");
			bundle.putSerializable("securityLevel", loginInfo.getSecurityLevel());
			intent.putExtras(bundle);
			startActivity(intent);
			// The splash is finished only if the reset screen was started without an exception.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void login(String updateType) {
		try {
			// Marks the session as logged in before MainActivity opens with the given UpgradeType.
			GlobalVariables.IS_LOGIN = true;
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			intent.putExtra("UpgradeType", updateType);
			startActivity(intent);
			// 主动调用app更新Widget
			sendBroadCast();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// volley请求信息
	private void loadJsUserInfoByVolley() {
		RequestQueue requestQueue = getRequestQueue();
		TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String strTmp = URLEncoder.encode(userPwd);
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("userID", GlobalVariables.userInfo.getUserId());
		urlMap.put("provinceCode", "32000000");
		String loginUrl = CommonURL.javaInterfaceUrl
				+ "public/getUsersPlatformID"
				+ CommonUrlHelper.getUrlByMap(urlMap);
		MyLog.i(loginUrl);
		StringRequest jsonObjectRequest = new StringRequest(
				Request.Method.GET, loginUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.i(response);
						if (StringHelper.isNotNullOrEmpty(response)) {
							JSONObject jObj;
							try {
								jObj = new JSONObject(response);
								if (jObj.has("code")) {
									String code = jObj.getString("code");
									if ("200".equals(code)) {
										if (jObj.has("result")) {
											JSONObject jsonObject = jObj
													.getJSONObject("result");
											GlobalVariables.userInfo.setUserId(jsonObject
															.getString("platformID"));
											GlobalVariables.USER_ID = jsonObject
													.getString("platformID");
											GlobalVariables.IS_LOGIN = true;
											Intent it = new Intent(
													SplashActivity.this,
													MainActivity.class);
											Bundle bundle = new Bundle();
											bundle.putInt("exametabposition", 2);
											it.putExtras(bundle);
											startActivity(it);
											finish();
										} else {
											LoadDialogView.disLoadingDialog();
											showToast("亲，登录失败哦，请重试！",Toast.LENGTH_SHORT);
										}
									} else {
										LoadDialogView.disLoadingDialog();
										showToast("亲，登录失败哦，请重试！", Toast.LENGTH_SHORT);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						LoadDialogView.disLoadingDialog();
						showToast("亲，登录失败哦，请重试！", Toast.LENGTH_SHORT);
					}
				});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, 1, 1f));
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Shows a role-choice dialog. Cancel ends the process, and Yes applies the chosen role, then
	 * either opens MainActivity or goes to the password reset screen depending on isLogin.
	 */
	private void getDoubleRole(final ArrayList<UserInfo> us,
			final boolean isLogin, final String updateType) {
		final Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(R.layout.ww_rolechoice_login);
		Window window = dialog.getWindow();
		final RadioButton teacherRadio = (RadioButton) window.findViewById(R.id.teacher_radio);
		final RadioButton parentRadio = (RadioButton) window.findViewById(R.id.parent_radio);
		Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.exit(0); // 没有选择角色返回退出程序
				dialog.dismiss();
			}
		});
		
		// 处理角色点击的情况
	     yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					UserInfo parent = null;
					UserInfo teacher = null;
					// If several roles share a role id, the last one wins. Roles matching neither
					// constant are ignored, and a null roleId throws into the catch below.
					for (UserInfo u : us) {
						if (u.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) { // 家长
							parent = u;
						} else if (u.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)) { // 老师
							teacher = u;
						}
					}
					// If the checked role is not in the list, a toast is shown and the dialog
					// stays open for another choice.
					if ((teacherRadio.isChecked() && teacher == null)
							|| (parentRadio.isChecked() && parent == null)) {
						showToast("亲~你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG);
						return;
					}
					// With neither radio checked, no role is saved before the push registration
					// and navigation below.
					if (teacherRadio.isChecked()) { // 老师
						saveLoginInfo(teacher);
					} else if (parentRadio.isChecked()) { // 家长
						saveLoginInfo(parent);
					}
					// 设置调试模式
					XGPushConfig.enableDebug(SplashActivity.this, true);
					// 注册推送服务
					XGPushManager.registerPush(getApplicationContext(), GlobalVariables.userInfo.getUserId());
					// Security levels 2 or 3 send the user to reset the password instead of
					// opening MainActivity.
					if (!isLogin) {
						dialog.dismiss();
						toResetPassword();
						return;
					}
					Intent it = new Intent(SplashActivity.this, MainActivity.class);
					if (bundle != null) {
						it.putExtras(bundle);
					}
					it.putExtra("UpgradeType", updateType);
					startActivity(it);
					sendBroadCast();
					dialog.dismiss();
					finish();
				} catch (Exception e) {
					showToast("亲~你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG);
					e.printStackTrace();
				}

			}
		});
		dialog.show();
	}

	/**
	 * Applies the chosen role to preferences and global state. It keeps the stored subclass when
	 * the same account picks the same role again. Exceptions are only printed.
	 */
	private void saveLoginInfo(UserInfo user) {
		try {
			String userAccount = share.getString("user_account", "");
			// user_account为空则为第一次进入该程序，或者进行切换账号。
			if (userAccount.equals(user.getAccount())) {
				String roleId = share.getString("last_role_type", "");
				if (roleId.equals(user.getRoleId())) {
					String subClassId = share.getString("last_role_subclass",
							"");
					// The preferences are rewritten only when no subclass is stored. The value
					// read afterwards is either the kept one or the one initSharePre just wrote.
					if (subClassId == null || "".equals(subClassId)) {
						initSharePre(user);
					}
					String lastRoleId = share
							.getString("last_role_subclass", "");
					InitGlobalUserInfo.initRoleData(user, lastRoleId);
				} else {
					initSharePre(user);
					InitGlobalUserInfo.initRoleData(user);
				}
			} else {
				initSharePre(user);
				InitGlobalUserInfo.initRoleData(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Persists the credentials, role id and province for the next automatic login. Callers catch
	 * its exceptions.
	 */
	private void initSharePre(UserInfo uu) throws Exception {
		// 持久化保存登陆用户的角色和账号
		V2SharedPreferences.putData(SplashActivity.this,
				"v2shp_auto_login", "login_pwd", uu.getPasswd());
		V2SharedPreferences.putData(SplashActivity.this,
				"v2shp_auto_login", "user_account", uu.getAccount());
		V2SharedPreferences.putData(SplashActivity.this, "v2shp_auto_login", "last_role_type", uu.getRoleId());
		V2SharedPreferences.putData(SplashActivity.this, "v2shp_auto_login", "provinceCode", uu.getProvinceCode());
		// The subclass is written only when systemUserRole is "1". It takes the first class's
		// classRoleId for the parent role and its classId for any other role, so the classes list
		// must not be empty.
		if ("1".equals(uu.getSystemUserRole())) {
			if (uu.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) { // 家长存的是子角色班级关系ID
				V2SharedPreferences.putData(SplashActivity.this, "v2shp_auto_login",
						"last_role_subclass", uu.getClasses().get(0)
								.getClassRoleId());
			} else {
				V2SharedPreferences.putData(SplashActivity.this, "v2shp_auto_login",
						"last_role_subclass", uu.getClasses().get(0)
								.getClassId());
			}
		}
	}

	/**
	 * One queue per activity, created on first use. After onDestroy has set it to null, the next
	 * call would create a new one.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	private boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts, so read-only or missing storage returns false and the bundled
		// background is used.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// volley请求更新版本信息
	public void initUpdInfo() {
		// Sends the client version and OS version to the upgrade endpoint. The reply is turned
		// into a Handler message, so the routing decision is made in one place.
		RequestQueue requestQueue = getRequestQueue();
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("versionNum", GlobalVariables.CLIENT_VER);
		urlMap.put("phoneModel", "2");
		urlMap.put("phoneOsVersion", GlobalVariables.CLIENT_SYS);
		String loginUrl = "http://203.0.113.10:7009/yxt_mobile/public/upgradedVersion"
				+ CommonUrlHelper.getUrlByMap(urlMap);
		MyLog.i(loginUrl);
		StringRequest jsonObjectRequest = new StringRequest(
				Request.Method.GET, loginUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.i(response);
						if (StringHelper.isNotNullOrEmpty(response)) {
							JSONObject jObj;
							try {
								jObj = new JSONObject(response);
								// An empty body, or a reply without "code", posts no message, so
								// neither handler branch runs for that response.
								if (jObj.has("code")) {
									String code = jObj.getString("code");
									if ("200".equals(code)) {
										// A 200 reply without a "result" object throws
										// JSONException and is reported as updateFail.
										JSONObject obj = jObj.getJSONObject("result");
										GlobalVariables.CLIENT_UPD_VER = obj
												.getString("versionNum"); // 新版程序的版本
										GlobalVariables.CLIENT_UPD_DESC = obj
												.getString("versionDesc"); // 新版本描述
										GlobalVariables.CLIENT_UPD_URL = obj
												.getString("versionUrl"); // 新版程序的下载地址
										GlobalVariables.CLIENT_UPD_LX = obj
												.getString("updateType"); // 1主动
																			// 提示更新
																			// 2
																			// 自动后台更新
																			// 3强制更新
										handler.sendMessage(handler
												.obtainMessage(updatebiz));
									} else {
										handler.sendMessage(handler
												.obtainMessage(updateFail));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendMessage(handler
										.obtainMessage(updateFail));
								return;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network errors and timeouts after the single retry post updateFail,
						// which routes by stored credentials.
						handler.sendMessage(handler.obtainMessage(updateFail));
					}
				});
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, 1, 1f));
		requestQueue.add(jsonObjectRequest);
	}

	private void initAnim() {
		// The fade-in lasts 1000 ms and the scale 3000 ms, so the fade-out, and with it the
		// network work, starts about 4 seconds after launch. Its 60000 ms length keeps the splash
		// visible while the requests run.
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.ww_welcome_fade_in);
		mFadeIn.setDuration(1000);
		mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.ww_welcome_fade_in_scale);
		mFadeInScale.setDuration(3000);
		mFadeOut = AnimationUtils.loadAnimation(this, R.anim.ww_welcome_fade_out);
		mFadeOut.setDuration(60000);
	}

	public void setListener() {
		// Chains the three animations on the background view: fade-in ends and starts the scale,
		// and the scale ends and starts the fade-out.
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				initbackground.startAnimation(mFadeInScale);
			}
		});

		mFadeInScale.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				initbackground.startAnimation(mFadeOut);
			}
		});

		
		// The update check, background service and image download begin when the fade-out starts,
		// not when it ends.
		mFadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				//开启网络请求链接
				Intent it = new Intent(SplashActivity.this, WifiNetService.class);
				// WifiNetService is started whether or not the network is connected.
				startService(it);
				// 初始化一下版本更新信息
				initClientInfo();

				// 判断网络是否连接
				if (isNetworkConnected(SplashActivity.this)) {
					try {
						// 检查更新信息，如果有新版本文件提示更新
						initUpdInfo();
						// 下载首页启动图片
						new Thread(new MyAsyRequest(startImageService)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else { // 无网络的情况下处理一下
					// Without a network the user must choose one of the two buttons: the dialog
					// cannot be cancelled by touching outside it or by the back key. It is shown
					// before setContentView is called on its window, so the custom layout replaces
					// the default content.
					final AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					Window window = dialog.getWindow();
					window.setContentView(R.layout.ww_dialog_style);
					Button setBtn = (Button) window.findViewById(R.id.set_btn);
					Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
					setBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the wireless settings and closes the splash, so the app must
							// be launched again to retry.
							startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
							dialog.dismiss();
							finish();
						}
					});

					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Sends the user to the home screen, then ends the process.
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							System.exit(0); // 退出程序
						}
					});
				}
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * Runnable run on a separate thread. Download failures are printed only, and the splash
	 * carries on with whatever image it already shows.
	 */
	private final class MyAsyRequest implements Runnable {
		private String type;

		public MyAsyRequest(String type) {
			this.type = type;
		}

		@Override
		public void run() {
			if (type.equals(startImageService)) {
				try {
					FileDownloader loader = new FileDownloader(SplashActivity.this, CommonURL.initloginPic, FileHelper.getIndexImageDir(), "indexImage.png", 1);
					loader.download(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Back opens CloseActivity and finishes the splash instead of returning to the previous
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		//按返回键退出到主页面的处理
		Intent intent = new Intent(SplashActivity.this,CloseActivity.class);
		startActivity(intent);
		this.finish();
	}


	/**
	 * Drops the credentials, stops the request queue and frees the decoded start image.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		userPwd = null;
		userAccount = null;
		share = null;
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		// 释放掉内存空间大小
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		try {
		    // If the background is not a BitmapDrawable, the cast throws and the empty catch skips
		    // this cleanup.
		    BitmapDrawable bd = (BitmapDrawable) initbackground.getBackground();
			if (bd != null) {
				initbackground.setBackgroundResource(0);
				bd.setCallback(null);
				if (bd.getBitmap() == bitmap) {
					bd.getBitmap().recycle();
				}
			}
		} catch (Exception e) {
		}
		bitmap = null;
		if (loginInfo != null) {
			loginInfo = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same name, so the two calls stay
		// paired.
		MobclickAgent.onPageStart("SplashActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashActivity");
		MobclickAgent.onPause(this);
	}

}
