/*
 * Runs the app's startup sequence. It first checks the launch extras: a complete single sign-on
 * trio of spid, token and provinceCode with flag "0" makes it log out and relaunch itself with
 * flag "1". Otherwise it shows a splash background and fades it in, and the end of the fade starts
 * the network work: a background-image refresh and a version-update query. The update answer leads
 * to a forced upgrade, a package download, the first-use splash, or login by token or by stored
 * credentials. The login reply, saved through InformationDeal and read back from the LoginInfo and
 * UserInfo singletons, then leads to role or province choice, phone binding, password reset or
 * MainActivity. Fields carry update info and the password flag from these callbacks into
 * onActivityResult.
 */
package com.bribetor.emp.activity.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.DES3;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.SystemTool;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.TipsToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.empactivity.tool.ImageHelper;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splash and login entry screen; its work runs in order through the fade animation, the HTTP
 * callbacks and onActivityResult.
 */
@SuppressLint("HandlerLeak")
public class AppStartActivity extends Activity {
	/**
	 * Request code for BindingTelActivity. It differs from the other codes used here: 1 for the
	 * network screen and 800 for role or province choice.
	 */
	public static final int REQUEST_BINDINGTEL = 900;
	public static final String TAG = AppStartActivity.class.getSimpleName();
	/**
	 * Static, so one toast instance is created on first use in showTips and reused by later calls
	 * and later instances.
	 */
	private static TipsToast tipsToast;
	private RelativeLayout initbackground;
	private Animation mFadeIn;
	private HttpUtils http;
	/**
	 * Read with a default of true, so a fresh install counts as first use; dealUpdateData writes
	 * it back to false before showing SplashActivity.
	 */
	private boolean isFirstUse = false;
	private String loginName;// 保存自动登录的用户名，
	private String loginPwd;// 保存自动登录的密码
	/**
	 * Taken from the launch intent and passed on to MainActivity by forwardMain and by the
	 * failed-update-response branch.
	 */
	private boolean clearWisdom = false;
	/**
	 * Holds the server's fulluptype; dealUpdateData treats "1" as a normal upgrade, "3" as forced
	 * and anything else as no upgrade.
	 */
	private String updateType;
	/**
	 * Set only on a normal upgrade, so the request-800 result can still show the update offer
	 * after role or province choice.
	 */
	private JSONObject updateJsonInfo = null;
	/**
	 * Keeps the update info across the BindingTelActivity round trip, because that result arrives
	 * in onActivityResult, which has no other access to it.
	 */
	private JSONObject UPDATEOBJ = null;

	/**
	 * True for security levels "0" and "1" and false for "2" and "3". When true, the flow ends at
	 * the main screen; when false, it goes to toResetPassword.
	 */
	private boolean needToUpdatePwd = false;

	/**
	 * Single sign-on values default to empty, so a missing extra fails the StringUtils.isEmpty
	 * checks in onCreate and forwardMain.
	 */
	private String spid = "";
	private String token = "";
	private String pCode = "";
	private String flag = "0";// 0：先退出当前登录并重新拉起应用、1：已重新拉起，直接登录。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 取消系统的页面间统计
		MobclickAgent.openActivityDurationTrack(false);
		// 开启友盟在线参数配置
		MobclickAgent.updateOnlineConfig(this);
		EmpApplication.getInstance().addActivity(this);
		// Push registration is wrapped so an exception here does not stop the rest of startup.
		try {
			XGPushManager.registerPush(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		isFirstUse = PreferenceUtil.readBoolean(this, AppConstants.IS_FIRST_FILE_NAME, "IS_FIRST", true);
		if (getIntent() != null) {
			clearWisdom = getIntent().getBooleanExtra("clearWisdom", false);
			if (getIntent().hasExtra("spid")) {
				spid = getIntent().getStringExtra("spid");
			}
			if (getIntent().hasExtra("token")) {
				token = getIntent().getStringExtra("token");
			}
			if (getIntent().hasExtra("provinceCode")) {
				pCode = getIntent().getStringExtra("provinceCode");
			}
			// A missing flag is forced back to "0", so only an explicit "1" marks the relaunched
			// instance.
			if (getIntent().hasExtra("flag")) {
				flag = getIntent().getStringExtra("flag");
			} else {
				flag = "0";
			}
		}
		// The normal path runs unless all three sign-on values are present and flag is "0".
		// Example: spid, token and provinceCode set with no flag gives flag "0", so the else
		// branch runs; the relaunched instance carries flag "1", takes this branch, and
		// forwardMain later calls loginByToken.
		if (StringUtils.isEmpty(spid) || StringUtils.isEmpty(token) || StringUtils.isEmpty(pCode) || !"0".equals(flag)) {
			http = new HttpUtils();
			// Only the normal path creates the HttpUtils instance; the network methods and
			// loginByNet use this field.
			http.configCurrentHttpCacheExpiry(0);
			setContentView(R.layout.ww_aty_splash);
			initbackground = (RelativeLayout) findViewById(R.id.initbackground);
			// initData needs initbackground, so the layout must be set and the view found first.
			initData();
		} else {// 自动登录是退出登录，然后重新拉起应用
			// Logs out and closes the existing MainActivity through its static reference, so the
			// relaunched instance starts without the old session.
			UserLogoutUtil.logout(this);
			if (MainActivity.activity != null) {
				MainActivity.activity.finish();
			}
			Intent intent = new Intent(this, AppStartActivity.class);
			intent.putExtra("spid", spid);
			intent.putExtra("token", token);
			intent.putExtra("provinceCode", pCode);
			intent.putExtra("flag", "1");
			// The relaunch passes flag "1", so the new instance takes the normal branch instead of
			// repeating this logout.
			startActivity(intent);
			finish();
		}
	}

	public void initData() {
		XGPushConfig.enableDebug(this, true);
		// 注册
		XGPushManager.registerPush(getApplicationContext());
		// Stored credentials are read here, before the animation, because forwardMain uses them
		// for auto-login once the network flow finishes.
		loginName = PreferenceUtil.readString(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY, "");
		loginPwd = PreferenceUtil.readString(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY, "");

		if (FileUtils.checkSDcard()) {
			// 拷贝分享默认图片到SD卡
			new Thread(new copyShareDefaultFile()).start();
			File file = new File(Environment.getExternalStorageDirectory() + "/emp/indexImage/");
			// Uses the first file in the cache directory; getIndexImage empties the directory
			// before each new download, so at most one image is expected there.
			if (file.isDirectory() && file.listFiles().length > 0) {
				try {
					File backFile = file.listFiles()[0];
					// ImageHelper.decodeBitmap returns the file's bytes, which are decoded here in
					// full into the background bitmap.
					Bitmap bitmap = BitmapFactory.decodeByteArray(ImageHelper.decodeBitmap(backFile.getAbsolutePath()), 0, ImageHelper.decodeBitmap(backFile.getAbsolutePath()).length);
					Drawable drawable = new BitmapDrawable(bitmap);
					initbackground.setBackgroundDrawable(drawable);
				} catch (Exception e) {
					FileHelper.setBackgroundByLocal(this, initbackground, R.drawable.ww_splash_bg);
					e.printStackTrace();
				}
			} else {
				FileHelper.setBackgroundByLocal(this, initbackground, R.drawable.ww_splash_bg);
			}
		} else {
			Toast.makeText(this, "sd卡不存在，部分功能将被受限！", Toast.LENGTH_LONG).show();
			FileHelper.setBackgroundByLocal(this, initbackground, R.drawable.ww_splash_bg);
		}
		// The animation has to exist before its listener is set; the listener's onAnimationEnd is
		// what starts dealNetInfo.
		initFadeInAnim();
		setFadeInListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 处理网络状态
	private void dealNetInfo() {
		// 判断网络连接
		if (SystemTool.checkNet(this)) {
			// The mobile-data warning is shown only as a notice; the flow continues the same way
			// as on Wi-Fi.
			if (!SystemTool.isWiFi(this)) {
				Toast.makeText(this, "您当前处在非wifi环境，请注意您的流量！", Toast.LENGTH_LONG).show();
			}
			// 获取首页背景图片
			try {
				// The background refresh needs the SD card, and its exceptions are caught so they
				// never block the update check that follows.
				if (FileUtils.checkSDcard()) {
					getIndexImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 判断是否需要更新
			try {
				getVersionUpdateInfo();
			} catch (Exception e) {
				// If building or sending the update request throws, the update check is skipped
				// and login goes ahead with no update info.
				forwardMain(null);
				e.printStackTrace();
			}
		} else {
			// 提示用户连接
			showTips(R.drawable.ww_tips_error, "网络未连接，请先连接网络...");
			Intent intent = new Intent().setClass(this, NetWorkActivity.class);
			// Request code 1 brings control back to onActivityResult, which checks the network
			// again or finishes.
			startActivityForResult(intent, 1);
		}
	}

	// 渐显动画
	private void initFadeInAnim() {
		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.ww_welcome_fade_in);
		// Overrides whatever duration the animation resource defines with two seconds.
		mFadeIn.setDuration(2000);
		initbackground.setAnimation(mFadeIn);
	}

	// 检测版本信息
	private void getVersionUpdateInfo() throws Exception {
		// The version, school key and app key identify this build to the update service; the two
		// keys come from app_config.properties in assets.
		String currentVersion = SystemTool.getAppVersion(this);
		String currentSchooleId = CommonReadProperties.readLocalAssetsProperties(this, "app_config.properties", "school_key");
		String appKey = CommonReadProperties.readLocalAssetsProperties(this, "app_config.properties", "app_key");
		Map<String, String> urlMap = new HashMap<String, String>();
		// Phone model, OS and OS version are always sent as the fixed value "1".
		urlMap.put("MPhoneModel", "1");
		urlMap.put("MPhoneOSVersion", "1");
		urlMap.put("SoftVersion", currentVersion);
		urlMap.put("MPhoneOS", "1");
		urlMap.put("UpdateFlag", appKey);
		urlMap.put("SchoolId", currentSchooleId);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, "http://jk.example:8080/" + CommonURL.GET_APP_UPDATE_URL + CommonUrlHelper.getUrlByMap(urlMap), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException errorNo, String strMsg) {
				Toast.makeText(AppStartActivity.this, "您的网络不稳定，请检查您的网络环境！", Toast.LENGTH_LONG).show();
				Intent mIntent = new Intent(AppStartActivity.this, MainActivity.class);
				mIntent.putExtra("currentModelCode", 4);
				AppStartActivity.this.startActivity(mIntent);
				AppStartActivity.this.overridePendingTransition(R.anim.ww_fade, R.anim.ww_hold);
				finish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// An empty body is treated like "no update", so login proceeds with no update
				// info.
				if (StringUtils.isEmpty(t)) {
					forwardMain(null);
					return;
				}
				JSONObject jObj = JSON.parseObject(t);
				// Only a reply with code "200" and a result object is read; anything else shows
				// the failure toast and opens MainActivity with code 4.
				if (jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result")) {
					JSONObject jObj1 = jObj.getJSONObject("result");
					// A result without fulluptype is treated as no update.
					if (jObj1.containsKey("fulluptype")) {
						String currentVersionName = jObj1.getString("ver");
						// Stores the server's version first; the empty-fulluri branch below
						// overwrites it with the installed version.
						PreferenceUtil.write(AppStartActivity.this, AppConstants.CURRENT_VERSION_FILE_NAME, AppConstants.CURRENT_VERSION_KEY, currentVersionName);
						updateType = jObj1.getString("fulluptype");
						String packType = jObj1.getString("packageType");// 包类型,0:聚焦包,1:原包
						// An empty download URL means there is nothing to install, whatever
						// fulluptype says.
						if (StringUtils.isEmpty(jObj1.getString("fulluri"))) {
							PreferenceUtil.write(AppStartActivity.this, AppConstants.CURRENT_VERSION_FILE_NAME, AppConstants.CURRENT_VERSION_KEY, SystemTool.getAppVersion(AppStartActivity.this));
							forwardMain(null);
						} else if ("1".equals(appKey)) {
							dealUpdateData(jObj1);
						} else {
							// For packageType "0" the app starts VersionExplainDialogActivity or
							// DownloadFocusVersion, depending on whether the named package is
							// installed. Neither path finishes this activity or logs in. Example:
							// appKey "2", a non-empty fulluri and packageType "1" reach
							// dealUpdateData on the line after the else.
							if ("0".equals(packType)) {
								if (isInstalled(AppStartActivity.this, "com.bribetor.emp.activity")) {
									Intent it = new Intent(AppStartActivity.this, VersionExplainDialogActivity.class);
									startActivity(it);
								} else {
									Intent intent = new Intent(AppStartActivity.this, DownloadFocusVersion.class);
									intent.putExtra("newClientUrl", jObj1.getString("fulluri"));
									startActivity(intent);
								}
							} else {// 原包
								dealUpdateData(jObj1);
							}
						}
					} else {
						forwardMain(null);
					}
				} else {
					Toast.makeText(AppStartActivity.this, "升级请求失败！", Toast.LENGTH_LONG).show();
					Intent mIntent = new Intent(AppStartActivity.this, MainActivity.class);
					mIntent.putExtra("currentModelCode", 4);
					mIntent.putExtra("clearWisdom", clearWisdom);
					AppStartActivity.this.startActivity(mIntent);
					AppStartActivity.this.overridePendingTransition(R.anim.ww_fade, R.anim.ww_hold);
					finish();
				}
			}
		});

	}

	private void dealUpdateData(JSONObject jObj1) {
		// 正常升级 - 走正常流程转到主页面。
		// 强制升级 - 进入强制升级页面。
		// 不需要升级 - 走正常流程转到主页面。
		if ("1".equals(updateType)) {
			// Kept in the field so that the request-800 result can add the offer; forwardMain also
			// passes it so MainActivity receives the isUpdate extras.
			updateJsonInfo = jObj1;
			forwardMain(jObj1);
		} else if ("3".equals(updateType)) {
			// 强制升级，进入强制升级提示页面
			Intent intent = new Intent(AppStartActivity.this, ForcedUpgradeActivity.class);
			intent.putExtra("newClientVersion", jObj1.getString("ver"));
			intent.putExtra("newClientUrl", jObj1.getString("fulluri"));
			intent.putExtra("newClientDesc", jObj1.getString("desc"));
			// A forced upgrade neither logs in nor finishes this activity.
			startActivity(intent);
		} else {
			// 不需要升级
			if (!isFirstUse) {
				forwardMain(null);
			} else {
				// The first-use flag is cleared before leaving, so the next start skips
				// SplashActivity and goes through forwardMain.
				PreferenceUtil.write(this, AppConstants.IS_FIRST_FILE_NAME, "IS_FIRST", false);
				Intent sIntent = new Intent(this, SplashActivity.class);
				startActivity(sIntent);
				overridePendingTransition(R.anim.ww_fade, R.anim.ww_hold);
				finish();
			}
		}
	}

	// 去到主页
	private void forwardMain(JSONObject jObj) {
		// 判断是否自动登录
		if (!StringUtils.isEmpty(spid) && !StringUtils.isEmpty(token) && !StringUtils.isEmpty(pCode)) {// 携带单点登录参数，进行免密登录
			// Sign-on parameters take priority over stored credentials when both are present.
			loginByToken(jObj);
		} else if (!StringUtils.isEmpty(loginName) && !StringUtils.isEmpty(loginPwd)) {// 自动登录
			try {
				// Any exception from building the login request is only printed.
				loginByNet(loginName, loginPwd, jObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 未登录跳转到主页面
			Intent mIntent = new Intent(this, MainActivity.class);
			mIntent.putExtra("clearWisdom", clearWisdom);
			// Update extras are added only when the caller passed update info, as dealUpdateData
			// does for updateType "1".
			if (jObj != null) {
				mIntent.putExtra("isUpdate", true);
				mIntent.putExtra("newUpdateVersion", jObj.getString("ver"));
				mIntent.putExtra("newUpdateDesc", jObj.getString("desc"));
				mIntent.putExtra("newUpdateUrl", jObj.getString("fulluri"));
			}
			// IS_LOGIN is a global flag; it chooses currentModelCode 1 when set and 4 otherwise.
			if (AppConstants.IS_LOGIN) {
				mIntent.putExtra("currentModelCode", 1);
			} else {
				mIntent.putExtra("currentModelCode", 4);
			}
			startActivity(mIntent);
			overridePendingTransition(R.anim.ww_fade, R.anim.ww_hold);
			finish();
		}
	}

	/**
	 * 单点登录
	 */
	private void loginByToken(final JSONObject jObj) {
		Map<String, String> urlMap = new HashMap<String, String>();
		// chk is the current minute of the day from getChk, sent along with the three sign-on
		// values.
		urlMap.put("chk", String.valueOf(getChk()));
		urlMap.put("provinceCode", pCode);
		urlMap.put("token", token);
		urlMap.put("spid", spid);
		// Replaces the shared HttpUtils field with a fresh instance, and any later request from
		// this activity uses it.
		http = new HttpUtils();
		http.configHttpCacheSize(0);
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "http://jk.example:8080/" + CommonURL.SINGLE_LOGIN_FORUSERINFO_URL + CommonUrlHelper.getUrlByMap(urlMap), new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println(arg1 + "||" + arg0.getMessage());
				Toast.makeText(AppStartActivity.this, "登录出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG).show();
				// A failed request still opens the main screen and keeps any update offer.
				forwardMyInfo(jObj);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// An empty reply returns here without starting any screen.
				if (StringUtils.isEmpty(t)) {
					return;
				}
				// The reply must be saved before dealLoginInfo runs, because dealLoginInfo reads
				// the login result back from the LoginInfo and UserInfo singletons.
				initLoginInfo(t);
				dealLoginInfo(jObj);
			}
		});

	}

	/**
	 * 根据当前时间计算分钟数
	 * 
	 * @return chk分钟数
	 */
	private int getChk() {
		// Counts the minutes since local midnight, from 0 to 1439. Example: at 14:05 it returns
		// 14*60+5 = 845. If reading the time throws, the zero defaults give 0.
		int currentHour = 0;
		int currentM = 0;
		try {
			Date date = new Date();
			currentHour = date.getHours();
			currentM = date.getMinutes();
		} catch (Exception e) {
		}
		return (currentHour * 60 + currentM);
	}

	private void loginByNet(String loginName, String loginPwd, final JSONObject updateObj) {
		// The last chosen province is sent with the request and also selects the base URL below.
		String lastLoginProvinceCode = PreferenceUtil.readString(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE);
		TelephonyManager telephonemanage = (TelephonyManager) getApplication().getSystemService(this.TELEPHONY_SERVICE);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("loginName", loginName);
		try {
			// The password is sent DES3-encrypted with isDecode "1". If encryption throws, the raw
			// password is sent with isDecode "0".
			params.addQueryStringParameter("password", DES3.encryptDES(loginPwd, AppConstants.DES3_ENCRYPTKEY));
			params.addQueryStringParameter("isDecode", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
			params.addQueryStringParameter("password", loginPwd);
			params.addQueryStringParameter("isDecode", "0");
		}
		params.addQueryStringParameter("appVersion", "android-V" + SystemTool.getAppVersion(getApplication()));
		params.addQueryStringParameter("isEncrypt", "1");
		// The device and subscriber ids are read from TelephonyManager; a null id becomes an empty
		// string in both remark and deviceNumber.
		params.addQueryStringParameter("remark", "IMEI码:" + (telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId() : "") + "@IMSI码:" + (telephonemanage.getSubscriberId() != null ? telephonemanage.getSubscriberId() : ""));
		params.addQueryStringParameter("deviceNumber", telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId() : "");
		params.addQueryStringParameter("deviceType", "android");
		params.addQueryStringParameter("provinceCode", lastLoginProvinceCode);

		final String JAVA_INTERFACE;
		// Only the exact province code "62000000" selects the separate endpoint; any other value,
		// including null, uses the default base URL.
		if (lastLoginProvinceCode != null && !"".equals(lastLoginProvinceCode) && "62000000".equals(lastLoginProvinceCode)) {
			JAVA_INTERFACE = CommonURL.JAVA_INTERFACE_COMMON_FOR_GS_LOGIN_BOUNDPHONENUM;
		} else {
			JAVA_INTERFACE = "http://jk.example:8080/";
		}

		http.configHttpCacheSize(0);
		// Uses the HttpUtils created in onCreate, since this path runs only without sign-on
		// parameters.
		http.send(HttpRequest.HttpMethod.GET, JAVA_INTERFACE + CommonURL.GET_USER_LOGIN_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println(arg1 + "||" + arg0.getMessage());
				Toast.makeText(AppStartActivity.this, "登录出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG).show();
				// Same fallback as the token login: a toast, then the main screen with any update
				// offer.
				forwardMyInfo(updateObj);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (StringUtils.isEmpty(t)) {
					return;
				}
				// Same save-then-read order as in loginByToken; initLoginInfo stores the reply
				// together with the credentials used.
				initLoginInfo(t);
				dealLoginInfo(updateObj);
			}
		});
	}

	// 拷贝分享默认图片到SD卡
	class copyShareDefaultFile implements Runnable {
		@Override
		public void run() {
			// Failures are only printed, so a missing share image never affects startup.
			try {
				FileHelper.copyShareFileToSd(EmpApplication.getAppContext(), "share_default_image.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取首页背景图片地址
	private void getIndexImage() throws Exception {
		String currentSchooleId = CommonReadProperties.readLocalAssetsProperties(this, "app_config.properties", "school_key");
		// The area code is the stored login province, which is empty until a login has saved one.
		String currentProvinceCode = PreferenceUtil.readString(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PROVINCE_CODE, "");
		String app_key = CommonReadProperties.readLocalAssetsProperties(this, "app_config.properties", "app_key");
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("type", app_key);
		urlMap.put("schoolId", currentSchooleId);
		urlMap.put("areaCode", currentProvinceCode);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, "http://jk.example:8080/" + CommonURL.GET_WELCOME_PAGE_URL + CommonUrlHelper.getUrlByMap(urlMap), new RequestCallBack<String>() {
			// A failed request leaves the current background and cache untouched.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (StringUtils.isEmpty(t)) {
					return;
				}
				try {
					JSONObject jObj = JSON.parseObject(t);
					// Only a reply with code "200" and a result object with a non-empty picPath is
					// used.
					if (jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result")) {
						JSONObject jObj1 = jObj.getJSONObject("result");
						String picPath = jObj1.getString("picPath");
						if (!StringUtils.isEmpty(picPath)) {
							// The file name is the text after the last slash of picPath. Example:
							// ".../img/a.jpg" gives "a.jpg".
							String fileName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
							File aFile = new File(Environment.getExternalStorageDirectory() + "/emp/indexImage/" + fileName);
							// Downloads only when that name is not cached. The directory is
							// emptied first, so initData's first-file pick shows the new image on
							// a later start.
							if (!aFile.exists()) {
								// 删除文件夹的资源
								FileHelper.delTempFile(Environment.getExternalStorageDirectory() + "/emp/indexImage/");
								// The download runs on its own thread, off the callback.
								new Thread(new getIndexImageByNet(picPath, fileName)).start();
							}
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Holds the image URL and target name given by getIndexImage and downloads on a worker thread.
	 */
	class getIndexImageByNet implements Runnable {
		String picUrl;
		String fileName;

		public getIndexImageByNet(String picUrl, String fileName) {
			this.picUrl = picUrl;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			try {
				// Saves into the same /emp/indexImage/ directory that initData reads from.
				FileHelper.getDownloadFileByNet(picUrl, FileUtils.getSaveFile("/emp/indexImage/", fileName));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 动画监听
	 */
	public void setFadeInListener() {
		// onAnimationEnd calling dealNetInfo is what moves startup from the splash into the
		// network and login flow.
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dealNetInfo();
			}
		});
	}

	/**
	 * 展示tips
	 */
	private void showTips(int iconResId, String tips) {
		if (tipsToast != null) {
			// On versions before Ice Cream Sandwich the existing toast is cancelled before being
			// shown again.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			// Created once with the application's base context and reused by later calls.
			tipsToast = TipsToast.makeText_2(getApplication().getBaseContext(), tips, 0);
		}
		// Icon and text are set on each call because the reused toast would otherwise keep the
		// values from its first call.
		tipsToast.show();
		tipsToast.setIcon(iconResId);
		tipsToast.setText(tips);
	}

	// 处理登录信息
	private void initLoginInfo(String t) {
		// Stores the raw login reply along with the credentials read in initData; dealLoginInfo
		// depends on this data.
		InformationDeal.getInstance().savaUserInfoJson(this, t, loginName, loginPwd);
	}

	private void dealLoginInfo(JSONObject updateObj) {
		LoginInfo loginInfo = LoginInfo.getInstance();
		// A missing singleton or response code is handled like any failed login: a toast, then the
		// main screen.
		if (loginInfo != null && loginInfo.getResponseCode(this) != null) {
			if (loginInfo.getResponseCode(this).equals("200")) {
				// Levels "0" and "1" mark the user as logged in and keep the update offer. Levels
				// "2" and "3" drop the update info and lead to the password-reset path; IS_LOGIN
				// is not set here for them.
				if ("0".equals(loginInfo.getSecurityLevel(this)) || "1".equals(loginInfo.getSecurityLevel(this))) {
					AppConstants.IS_LOGIN = true;
					needToUpdatePwd = true;
					initUserData(updateObj);
				} else if ("2".equals(loginInfo.getSecurityLevel(this)) || "3".equals(loginInfo.getSecurityLevel(this))) {
					needToUpdatePwd = false;
					initUserData(null);
				} else {
					Toast.makeText(this, "亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG).show();
					forwardMyInfo(updateObj);
				}
			} else if (loginInfo.getResponseCode(this).equals("-500")) {
				Toast.makeText(this, "亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG).show();
				forwardMyInfo(updateObj);
			} else if (loginInfo.getResponseCode(this).equals("215")) {
				Toast.makeText(this, "亲，为安全起见，您的帐号每天最多可以在3个不同的手机上登录，如有疑问请致电客服，感谢您的支持！", Toast.LENGTH_LONG).show();
				forwardMyInfo(updateObj);
			} else if (loginInfo.getResponseCode(this).equals("216")) {
				// Code "216" sends the stored credentials to province selection. Its result comes
				// back as request 800, which opens MainActivity using updateJsonInfo.
				Intent noProvinceIt = new Intent(AppStartActivity.this, ChoseProvinceActivity.class);
				noProvinceIt.putExtra("userAccount", loginName);
				noProvinceIt.putExtra("userPwd", loginPwd);
				noProvinceIt.putExtra("closeType", "1");
				if (updateObj != null && !StringUtils.isEmpty(updateObj.toString())) {
					noProvinceIt.putExtra("updateJsonInfo", updateObj.toString());
				}
				noProvinceIt.putExtra("isForwardSetting", false);
				AppStartActivity.this.startActivityForResult(noProvinceIt, 800);
				AppStartActivity.this.overridePendingTransition(R.anim.ww_pop_dialog, R.anim.ww_fade_out);
			} else {
				// Any other code shows the server's own message before going to the main screen.
				Toast.makeText(this, loginInfo.getResponseMsg(this), Toast.LENGTH_LONG).show();
				forwardMyInfo(updateObj);
			}
		} else {
			Toast.makeText(this, "亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG).show();
			forwardMyInfo(updateObj);
		}
	}

	private void initUserData(JSONObject updateObj) {
		// An empty user count means the login data is unusable, so stored credentials and user
		// data are cleared and no update info is passed.
		if ("".equals(UserInfo.getInstance().getUserCount(this))) {
			Toast.makeText(this, "亲~你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG).show();
			cleanLoginInfo();
			forwardMyInfo(null);
		} else if (UserInfo.getInstance().getUserCount(this).equals("1")) {
			try {
				UserInfo userTemp = UserInfo.getInstance();
				// 判断角色
				if (InformationDeal.getInstance().dealClassDataInformtion(this, userTemp.getRoleId(this, 0)).size() == 0 && "1".equals(UserInfo.getInstance().getSystemUserRole(this, 0))) {
					Toast.makeText(AppStartActivity.this, "亲~您的账号未关联班级，请联系客服人员！", Toast.LENGTH_LONG).show();
					cleanLoginInfo();
					forwardMyInfo(null);
					return;
				}
				String userAccout = PreferenceUtil.readString(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY, "");
				// A different stored account gets fresh preferences and the default role data. For
				// the same account, the last chosen class is read before initSharePre overwrites
				// it and is then written back, so the user's class choice survives.
				if (!userAccout.equals(UserInfo.getInstance().getAccount(this, 0))) {
					initSharePre(UserInfo.getInstance(), 0);
					InitGlobalUserInfo.initRoleData(this, 0);
				} else {
					String lastRoleId = PreferenceUtil.readString(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, "");
					initSharePre(UserInfo.getInstance(), 0);
					if (!StringUtils.isEmpty(lastRoleId)) {
						PreferenceUtil.write(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, lastRoleId);// 保留上次选择的班级
					}
					InitGlobalUserInfo.initRoleData(this, 0, lastRoleId);// 当前角色id
				}
				// Role "1" also needs a bound phone; an empty value or the literal string "null"
				// starts binding, and the update info is kept in UPDATEOBJ.
				if (CurrentUserInfo.getInstance().getSystemUserRole(this).equals("1")) {
					LoginInfo loginInfo = LoginInfo.getInstance();
					if (StringUtils.isEmpty(loginInfo.getBindingTelNum(this)) || "null".equals(loginInfo.getBindingTelNum(this))) {
						UPDATEOBJ = updateObj;
						bindTel();
					} else {
						if (needToUpdatePwd) {
							forwardMyInfo(updateObj);
						} else {
							toResetPassword();
						}
					}
				} else {
					if (needToUpdatePwd) {
						forwardMyInfo(updateObj);
					} else {
						toResetPassword();
					}
				}
			} catch (Exception e) {
				// Errors only show a toast; the push registration below still runs.
				Toast.makeText(this, "亲，你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG).show();
			}

			XGPushConfig.enableDebug(this, true);
			// 注册
			XGPushManager.registerPush(getApplicationContext(), CurrentUserInfo.getInstance().getUserId(this));
		} else {// 多个角色
			// With several roles, IS_LOGIN stays false until ChoseRoleActivity decides; its result
			// arrives as request 800.
			AppConstants.IS_LOGIN = false;
			Intent it = new Intent(AppStartActivity.this, ChoseRoleActivity.class);
			it.putExtra("isLogin", needToUpdatePwd);
			it.putExtra("isForwardSetting", false);
			AppStartActivity.this.startActivityForResult(it, 800);
		}
	}

	private void bindTel() {
		Intent it = new Intent(AppStartActivity.this, BindingTelActivity.class);
		// The result is handled under REQUEST_BINDINGTEL, and only RESULT_OK continues the flow.
		AppStartActivity.this.startActivityForResult(it, REQUEST_BINDINGTEL);
	}

	private void forwardMyInfo(JSONObject updateObj) {
		// 去到我的页面
		Intent mIntent = new Intent(AppStartActivity.this, MainActivity.class);
		// Works like the else branch of forwardMain but does not pass clearWisdom.
		if (updateObj != null) {
			mIntent.putExtra("isUpdate", true);
			mIntent.putExtra("newUpdateVersion", updateObj.getString("ver"));
			mIntent.putExtra("newUpdateDesc", updateObj.getString("desc"));
			mIntent.putExtra("newUpdateUrl", updateObj.getString("fulluri"));
		}
		if (AppConstants.IS_LOGIN) {
			mIntent.putExtra("currentModelCode", 1);
		} else {
			mIntent.putExtra("currentModelCode", 4);
		}
		AppStartActivity.this.startActivity(mIntent);
		AppStartActivity.this.overridePendingTransition(R.anim.ww_fade, R.anim.ww_hold);
		finish();
	}

	private void initSharePre(UserInfo userInfo, int position) throws Exception {
		// Account, password, province and role are always taken from entry 0; position is used
		// only in the parent-role check below.
		PreferenceUtil.write(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY, userInfo.getAccount(this, 0)); // 记录登录成功的用户名，默认选中第一个
		PreferenceUtil.write(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY, userInfo.getPasswd(this, 0));// 记录登录成功后的密码，默认选中第一个
		PreferenceUtil.write(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PROVINCE_CODE, userInfo.getProvinceCode(this, 0));
		PreferenceUtil.write(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_TYPE, userInfo.getRoleId(this, 0));
		// Only system roles "1" and "3" store a default class. A parent role stores the first
		// class's classRoleId, other roles its classId, and an empty list stores nothing.
		if ("1".equals(userInfo.getSystemUserRole(this, 0)) || "3".equals(userInfo.getSystemUserRole(this, 0))) {
			List<ClassInfo> list = InformationDeal.getInstance().dealClassDataInformtion(this, userInfo.getRoleId(this, 0));
			if (list.isEmpty()) {
				// 未绑定班级，不留存班级信息
			} else if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(this, position))) {
				PreferenceUtil.write(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, list.get(0).getClassRoleId());
			} else {
				PreferenceUtil.write(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, list.get(0).getClassId());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Returning from NetWorkActivity: continue if a connection now exists, otherwise close the
		// app's start screen.
		case 1:
			// 判断是否连接网络
			if (SystemTool.checkNet(this)) {
				dealNetInfo();
			} else {
				finish();
			}
			break;
		// Role or province choice ends here whatever the result code, and the update offer comes
		// from updateJsonInfo rather than a parameter.
		case 800:
			Intent mIntent = new Intent(AppStartActivity.this, MainActivity.class);
			if (updateJsonInfo != null) {
				mIntent.putExtra("isUpdate", true);
				mIntent.putExtra("newUpdateVersion", updateJsonInfo.getString("ver"));
				mIntent.putExtra("newUpdateDesc", updateJsonInfo.getString("desc"));
				mIntent.putExtra("newUpdateUrl", updateJsonInfo.getString("fulluri"));
			}
			if (AppConstants.IS_LOGIN) {
				mIntent.putExtra("currentModelCode", 1);
			} else {
				mIntent.putExtra("currentModelCode", 4);
			}
			AppStartActivity.this.startActivity(mIntent);
			AppStartActivity.this.overridePendingTransition(R.anim.ww_fade, R.anim.ww_hold);
			finish();
			break;
		case REQUEST_BINDINGTEL:
			// A cancelled binding leaves this activity open without navigating.
			if (resultCode == RESULT_OK) {
				if (needToUpdatePwd) {
					forwardMyInfo(UPDATEOBJ);
				} else {
					toResetPassword();
				}
			}
			break;
		default:
			break;
		}
	}

	private void toResetPassword() {
		SharedPreferences preferences = getSharedPreferences(AppConstants.LOGIN_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
		// The saved password is removed, so a later start cannot auto-login with it.
		editor.remove(AppConstants.LOGIN_PWD_KEY);
		editor.commit();
		// This value stays only if the random generation below throws.
		String verificationcode = "559962";
		try {
			// 六位随机验证码
			verificationcode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		} catch (Exception e) {
		}
		Intent intent = new Intent(this, UpdatePasswordActivity.class);
		try {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
			bundle.putSerializable("UserAccount", CurrentUserInfo.getInstance().getAccount(this));
			bundle.putSerializable("BindingTelNum", LoginInfo.getInstance().getBindingTelNum(this));
			bundle.putSerializable("UserPwd", CurrentUserInfo.getInstance().getPasswd(this));
			bundle.putSerializable("systemUserRole", CurrentUserInfo.getInstance().getSystemUserRole(this));
			bundle.putSerializable("verificationcode", verificationcode);
			// The user data goes to UpdatePasswordActivity as serializable extras; if building
			// them throws, nothing is started and this activity stays.
			bundle.putSerializable("changeType", "3");
			bundle.putSerializable("securityLevel", LoginInfo.getInstance().getSecurityLevel(this));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断某个应用程序是否安装了
	 */
	private boolean isInstalled(Context context, String packageName) {
		boolean hasInstalled = false;
		// Scans all installed packages; a null packageName always gives false.
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo p : list) {
			if (packageName != null && packageName.equals(p.packageName)) {
				hasInstalled = true;
				break;
			}
		}
		return hasInstalled;

	}

	private void cleanLoginInfo() {
		// The login name is kept while the password, last class and last province are removed, so
		// the login screen can still fill in the account.
		PreferenceUtil.remove(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY);// 清除登录密码
		PreferenceUtil.remove(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
		PreferenceUtil.remove(AppStartActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE);
		try {
			// Clears the per-index data files for suffixes 0 to 5; any exception is ignored so the
			// logout steps below still run.
			PreferenceUtil.clean(AppStartActivity.this, "ChoicePeopleDataFile" + 0);
			PreferenceUtil.clean(AppStartActivity.this, "ChoicePeopleDataFile" + 1);
			PreferenceUtil.clean(AppStartActivity.this, "ChoicePeopleDataFile" + 2);
			PreferenceUtil.clean(AppStartActivity.this, "ChoicePeopleDataFile" + 3);
			PreferenceUtil.clean(AppStartActivity.this, "ChoicePeopleDataFile" + 4);
			PreferenceUtil.clean(AppStartActivity.this, "ChoicePeopleDataFile" + 5);
			PreferenceUtil.clean(AppStartActivity.this, "ComtcontenthomeworkFile" + 0);
			PreferenceUtil.clean(AppStartActivity.this, "ComtcontenthomeworkFile" + 1);
			PreferenceUtil.clean(AppStartActivity.this, "ComtcontenthomeworkFile" + 2);
			PreferenceUtil.clean(AppStartActivity.this, "ComtcontenthomeworkFile" + 3);
			PreferenceUtil.clean(AppStartActivity.this, "ComtcontenthomeworkFile" + 4);
			PreferenceUtil.clean(AppStartActivity.this, "ComtcontenthomeworkFile" + 5);
			PreferenceUtil.clean(AppStartActivity.this, "EduCloudsFile");
		} catch (Exception e) {
		}
		// Resets the global login flag before the stored user data is deleted.
		AppConstants.IS_LOGIN = false;
		InformationDeal.getInstance().deleteAllUserData(AppStartActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Drops the background reference and swaps in an empty layout before the framework
		// teardown.
		initbackground = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
