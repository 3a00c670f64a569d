/*
 * Registers a phone-number account and then signs the new user in. Tapping the code button checks
 * the number with the server. When the account is new, it starts a 60-second countdown and asks
 * the server to text a locally generated six-digit code. Tapping register runs local field checks,
 * then a server password-strength check, the registration call and a login call, each started from
 * the previous request's success callback. The login response is stored through the shared user
 * singletons and preferences are filled from them, after which the activity finishes with result
 * 800. The fields verifiCode, second and defaultRole carry state between these steps.
 */
package com.bribetor.emp.activity.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.oper.InitGlobalUserInfo;
import com.bribetor.emp.util.DES3;
import com.bribetor.emp.util.Des;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.MathUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.SystemTool;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserActivity extends Activity implements OnClickListener {

	private EditText register_user_accout;

	private EditText register_user_pwd;

	private EditText verifi_code_et;

	private Button register_btn;

	private Button get_verifi_btn;

	private TextView register_login_tv;

	private RadioGroup role_rg;

	private RadioButton teacher_radio;

	private RadioButton parent_radio;

	private ImageView iv_back;

	/**
	 * Six-digit code last sent by SMS; the register button accepts the form only when the typed
	 * code equals this value.
	 */
	private String verifiCode = "";

	/**
	 * Role sent as userRole at registration; the role radio group sets it to "3" for teacher and
	 * "4" for parent.
	 */
	private String defaultRole = "4";

	/**
	 * Timer and task that drive the resend countdown; both are replaced each time a code is sent
	 * and cancelled when the count ends or the activity is destroyed.
	 */
	private Timer timer;

	private TimerTask timerTask;

	/**
	 * Seconds left before the code button is clickable again, counted down from 60 by
	 * timerhandler.
	 */
	private int second;

	private ImageView is_show_pwd_btn;

	/**
	 * Whether the password field currently shows plain text; ShowPwdClickListener flips it.
	 */
	private boolean isShowPwd = false;

	/**
	 * One HttpUtils client shared by every request in this activity, so its cache settings apply
	 * to all of them.
	 */
	private HttpUtils http;

	/**
	 * Builds the window without a title bar and sets the client's cache expiry to zero, so
	 * repeated GET calls such as the account check reach the server instead of returning a cached
	 * response.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.ww_register);
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		initView();
	}

	/**
	 * Binds views and listeners; everything except the password toggle and the role group is
	 * routed through onClick below.
	 */
	private void initView() {
		register_user_accout = (EditText) findViewById(R.id.register_user_accout);
		register_user_pwd = (EditText) findViewById(R.id.register_user_pwd);
		verifi_code_et = (EditText) findViewById(R.id.verifi_code_et);
		register_btn = (Button) findViewById(R.id.register_btn);
		get_verifi_btn = (Button) findViewById(R.id.get_verifi_btn);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		is_show_pwd_btn = (ImageView) findViewById(R.id.is_show_pwd_btn);
		register_login_tv = (TextView) findViewById(R.id.register_login_tv);
		// 添加教师和家长选项
		teacher_radio = (RadioButton) findViewById(R.id.teacher_radio);
		parent_radio = (RadioButton) findViewById(R.id.parent_radio);
		role_rg = (RadioGroup) findViewById(R.id.role_rg);
		// 注册
		register_btn.setOnClickListener(this);
		// 获得验证码
		get_verifi_btn.setOnClickListener(this);
		// 返回
		iv_back.setOnClickListener(this);
		// 是否显示密码
		is_show_pwd_btn.setOnClickListener(new ShowPwdClickListener());
		// 直接去登录
		register_login_tv.setOnClickListener(this);
		// 选择用户角色
		role_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only these two radio ids change the role; any other id leaves defaultRole as it
				// was.
				if (checkedId == teacher_radio.getId()) {
					defaultRole = "3";
				} else if (checkedId == parent_radio.getId()) {
					defaultRole = "4";
				}
			}
		});
	}

	/**
	 * Dispatches clicks by view id. Each validation branch stops at the first failed check, puts a
	 * black error text on the offending field and focuses it. Only when every check passes does it
	 * start the request chain.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.get_verifi_btn: // 验证码
			int eVerifiColor = getResources().getColor(R.color.black);
			// Empty and malformed numbers stop here before any network call; the catch closes the
			// dialog if starting the request throws.
			try {
				// 账号为空校验
				if (StringUtils.isEmpty(register_user_accout.getText()
						.toString())) {
					String estring = "手机号码不能为空!";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(
							eVerifiColor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
							estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					register_user_accout.setError(ssbuilder);
					register_user_accout.requestFocus();
					break;
				}
				// 手机号码格式不正确的校验
				if (!StringHelper.isPhone(register_user_accout.getText()
						.toString())) {
					String estring = "手机号码格式不正确";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(
							eVerifiColor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
							estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					register_user_accout.setError(ssbuilder);
					register_user_accout.requestFocus();
					break;
				}
				// This dialog stays up until the account-check callback closes it.
				ProgressDialog.showDialog(RegisterUserActivity.this,
						"正在验证您的账号，请稍候...");
				getUserInfoByVolley(register_user_accout.getText().toString());
			} catch (Exception e) {

				Toast.makeText(RegisterUserActivity.this, "亲~账号验证失败，请稍候重试！",
						Toast.LENGTH_LONG).show();
				ProgressDialog.disLoadingDialog();
			}
			break;
		case R.id.register_btn: // 注册
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			int ecolor = getResources().getColor(R.color.black);
			// 手机号码校验
			if (StringUtils.isEmpty(register_user_accout.getText().toString())) {
				String estring = "手机号码不能为空!";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_accout.setError(ssbuilder);
				register_user_accout.requestFocus();
				break;
			}
			// 密码为空校验
			if (StringUtils.isEmpty(register_user_pwd.getText().toString())) {
				String estring = "密码不能为空!";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_pwd.setError(ssbuilder);
				register_user_pwd.requestFocus();
				break;
			}
			// 验证码为空校验
			if (StringUtils.isEmpty(verifi_code_et.getText().toString())) {
				// The order of checks decides which message appears first; for example, an empty
				// code field reports that it is empty before the mismatch check below ever
				// compares it.
				String estring = "验证码不能为空!";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				verifi_code_et.setError(ssbuilder);
				verifi_code_et.requestFocus();
				break;
			}
			// 密码长度不够校验
			if (register_user_pwd.getText().toString().length() < 6) {
				String estring = "密码长度不能小于6位！";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_pwd.setError(ssbuilder);
				register_user_pwd.requestFocus();
				break;
			}
			// 密码长度过长校验
			if (register_user_pwd.getText().toString().length() > 32) {
				String estring = "密码长度不能大于32位！";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_pwd.setError(ssbuilder);
				register_user_pwd.requestFocus();
				break;
			}
			// 密码包含空格校验
			if (register_user_pwd.getText().toString().endsWith(" ")) {
				String estring = "密码不能包含空格！";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_pwd.setError(ssbuilder);
				register_user_pwd.requestFocus();
				break;
			}
			// 验证码不正确校验
			if (!verifi_code_et.getText().toString().equals(verifiCode)) {
				// Compares the typed text with the code generated in initUserInfoAndSendMsg; a
				// code from an earlier request stays valid until a new one replaces it.
				String estring = "验证码不正确！";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				verifi_code_et.setError(ssbuilder);
				verifi_code_et.requestFocus();
				break;
			}
			// 手机号码格式不正确的校验
			if (!StringHelper.isPhone(register_user_accout.getText()
					.toString())) {
				String estring = "手机号码格式不正确";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_accout.setError(ssbuilder);
				register_user_accout.requestFocus();
				break;
			}
			// 角色未选择的校验
			if (!teacher_radio.isChecked() && !parent_radio.isChecked()) {
				// defaultRole starts as "4", yet registration still requires one of the two radios
				// to be checked.
				Toast.makeText(RegisterUserActivity.this, "请选择您的用户角色",
						Toast.LENGTH_LONG).show();
				break;
			}
			// Whichever later callback ends the chain closes this dialog: a failed strength check,
			// the registration response or the login response.
			ProgressDialog.showDialog(RegisterUserActivity.this,
					"正在进行用户注册，请稍候...");
			// 1.校验密码安全性
			validatePasswordSecurity();

			break;
		// 直接跳转到登录界面
		case R.id.register_login_tv:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 账号验证
	 * 
	 * @param userAccount
	 */
	private void getUserInfoByVolley(String userAccount) {
		// Asks the server whether the number is already an account; initUserInfoAndSendMsg handles
		// the reply.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userAccount", userAccount);

		// Called before every send in this activity, keeping the shared client's response cache at
		// zero size.
		http.configHttpCacheSize(0);
		http.send(
				HttpMethod.GET,
				"http://api.example:8080/" + CommonURL.VERIFICATION_LOGIN_NAME_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failure only closes the dialog; no message is shown and the countdown
						// does not start.
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if (!StringUtils.isEmpty(t)) {
							try {
								ProgressDialog.disLoadingDialog();
								initUserInfoAndSendMsg(t);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * 初始化是否发送短信验证码
	 * 
	 * @param response
	 */
	private void initUserInfoAndSendMsg(String response) {

		// Maps the account-check code. "200" means the number is taken, "-500" is a server-side
		// failure, and "207" starts the countdown and sends a new code. Any other code does
		// nothing.
		if (!StringUtils.isEmpty(response)) {
			try {
				JSONObject jObject = new JSONObject(response);
				if (jObject.has("code")) {
					String code = jObject.getString("code");
					//该账号已存在
					if ("200".equals(code)) {
						Toast.makeText(RegisterUserActivity.this,
								"亲~您的账号已存在，请登录！", Toast.LENGTH_LONG).show();
					} else if ("-500".equals(code)) {
						Toast.makeText(RegisterUserActivity.this,
								"亲~您的账号验证失败，请重试或联系客服人员！",
								Toast.LENGTH_LONG).show();
					} else if ("207".equals(code)) {
						verifiCode = MathUtil.getRandomNum(6) + ""; // 随机验证码
						// 倒计时秒数
						second = 60;
						// Stops a countdown that is still running, for example when a second
						// account check returns before the first has ended, so only one timer ever
						// decrements second.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						if (timerTask != null) {
							timerTask = null;
						}
						timerTask = new TimerTask() {
							public void run() {
								Message msg = new Message();
								msg.what = 0;
								timerhandler.sendMessage(msg);
							}
						};
						timer = new Timer();
						// Fires at once and then every second on the timer's background thread.
						// Each run posts what=0 to timerhandler, which changes the button on the
						// main thread. Trace: the first tick moves 60 to 59, the sixtieth reaches
						// 0, and the next one re-enables the button.
						timer.schedule(timerTask, 0, 1000);
						get_verifi_btn.setClickable(false);
						String str;
						try {
							// 100000 + nextInt(900000) lies in 100000..999999, so the string
							// always has six digits and substring keeps all of them; nextInt
							// returning 23456 gives "123456". This value replaces the one set from
							// MathUtil above.
							str = String.valueOf(100000 + new SecureRandom().nextInt(900000));
							verifiCode = str.substring(0, 6);
						} catch (Exception e) {
							verifiCode = "559962";
						}
						// Runs after verifiCode is set, because the SMS text is built from it.
						sendSmsByMySelf(); // 发送短信验证码
					}
				} else {
					// Reached when the response has no code field.
					ProgressDialog.disLoadingDialog();
					Toast.makeText(RegisterUserActivity.this,
							"亲~账号验证失败，请重试！", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				ProgressDialog.disLoadingDialog();
				e.printStackTrace();
			}
		} else {
			Toast.makeText(RegisterUserActivity.this, "亲~账号验证失败，请重试！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 验证密码安全性
	 */
	private void validatePasswordSecurity() {

		// Sends the login name and the DES-encrypted, URL-encoded password to the strength
		// service. Levels "0" to "2" continue to registerUserByVolley and "3" marks the password
		// as too simple. Anything else, including a non-200 code, counts as a failed check.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("isEncrypt", "1");
		params.addQueryStringParameter("areaCode", "99000000");
		if (!StringUtils.isEmpty(register_user_accout.getText().toString())) {
			params.addQueryStringParameter("loginName", register_user_accout
					.getText().toString());
		}

		// If encryption throws, the password parameter is left out and the request is still sent.
		try {
			params.addQueryStringParameter(
					"password",
					URLEncoder.encode(Des.encryptDES(register_user_pwd
							.getText().toString(), "CHANGEME")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		http.configHttpCacheSize(0);

		http.send(HttpMethod.POST, "http://api.example:8080/"
				+ CommonURL.GET_PASSWORD_SECURITY_LEVEL_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(RegisterUserActivity.this, "密码安全性验证失败，请重试",
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						// The body is parsed by JsonTool into a map whose "code" and "result"
						// entries are read as strings.
						Map<String, Object> map = JsonTool.toMap(t);
						String resCode = map.get("code").toString();
						if ("200".equals(resCode)) {
							String securityLevel = map.get("result").toString();
							if ("0".equals(securityLevel)
									|| "1".equals(securityLevel)
									|| "2".equals(securityLevel)) {
								registerUserByVolley(); // 注册
							} else if ("3".equals(securityLevel)) {
								ProgressDialog.disLoadingDialog();
								int ecolor = getResources().getColor(R.color.black);
								String estring = "您输入的密码过于简单！";
								ForegroundColorSpan fgcspan = new ForegroundColorSpan(
										ecolor);
								SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
										estring);
								ssbuilder.setSpan(fgcspan, 0, estring.length(),
										0);
								register_user_pwd.setError(ssbuilder);
								register_user_pwd.requestFocus();
								return;
							} else {
								ProgressDialog.disLoadingDialog();
								int ecolor = getResources().getColor(R.color.black);
								String estring = "密码安全性验证失败！";
								ForegroundColorSpan fgcspan = new ForegroundColorSpan(
										ecolor);
								SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
										estring);
								ssbuilder.setSpan(fgcspan, 0, estring.length(),
										0);
								register_user_pwd.setError(ssbuilder);
								register_user_pwd.requestFocus();
								return;
							}
						} else {
							ProgressDialog.disLoadingDialog();
							int ecolor = getResources().getColor(R.color.black);
							String estring = "密码安全性验证失败！";
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(
									ecolor);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
									estring);
							ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
							register_user_pwd.setError(ssbuilder);
							register_user_pwd.requestFocus();
							return;
						}

					}

				});

	}

	/**
	 * 注册请求
	 */
	private void registerUserByVolley() {

		// Registration is a GET with every value in the query string, and only the password is
		// URL-encoded. isDecode=0 is the same flag loginTo sets when it sends the password
		// unencrypted. userRole carries defaultRole from the radio group.
		String registerUrl = "http://api.example:8080/" + CommonURL.REGISTER_USER_URL
				+ "?loginname=" + register_user_accout.getText().toString()
				+ "&password=" + URLEncoder.encode(register_user_pwd.getText().toString())
				+ "&appVersion="
				+ SystemTool.getAppVersion(getApplicationContext())
				+ "&isDecode=0" + "&userRole=" + defaultRole;

		http.configHttpCacheSize(0);
		http.send(HttpMethod.GET, registerUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(RegisterUserActivity.this,
						"亲，注册失败哦，请重试！", Toast.LENGTH_LONG).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// The dialog is closed for every successful response; an empty body ends here with
				// no message.
				ProgressDialog.disLoadingDialog();
				if (!StringUtils.isEmpty(t)) {
					try {
						JSONObject jsonObject = new JSONObject(t);
						String code = jsonObject.get("code").toString();
						if ("200".equals(code)) {
							Toast.makeText(RegisterUserActivity.this,
									"注册成功，正在登录中，请稍候...", Toast.LENGTH_LONG)
									.show();
							loginTo(); // 注册成功后登录
						} else if ("-10102".equals(code) || "-10103".equals(code)) {
							// Both "-10102" and "-10103" lead to the same account-already-exists
							// message.
							Toast.makeText(RegisterUserActivity.this,
									"亲，您的账号已存在，请登录！", Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(RegisterUserActivity.this,
									"亲，注册失败哦，请重试！", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Toast.makeText(RegisterUserActivity.this,
								"亲，注册失败哦，请重试！", Toast.LENGTH_LONG).show();
					}
				}
			}

		});

	}

	/**
	 * 登录请求
	 */
	private void loginTo() {

		// Logs in with the credentials just registered. The password is URL-encoded first and then
		// 3DES-encrypted, with isDecode=1. If encryption throws, the URL-encoded text is sent with
		// isDecode=0 instead, so the flag always matches the form of the password.
		TelephonyManager telephonemanage = (TelephonyManager) getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String strTmp = URLEncoder.encode(register_user_pwd.getText()
				.toString());

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("loginName", register_user_accout
				.getText().toString());
		try {
			params.addQueryStringParameter("password",
					DES3.encryptDES(strTmp, AppConstants.DES3_ENCRYPTKEY));
			params.addQueryStringParameter("isDecode", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
			params.addQueryStringParameter("password", strTmp);
			params.addQueryStringParameter("isDecode", "0");
		}
		params.addQueryStringParameter(
				"appVersion",
				"android-V"
						+ SystemTool.getAppVersion(getApplication()));
		params.addQueryStringParameter("isEncrypt", "1");
		// Device and subscriber ids fall back to empty strings when the telephony service returns
		// null, so a device reporting neither produces the remark "IMEI码:@IMSI码:".
		params.addQueryStringParameter(
				"remark",
				"IMEI码:"
						+ (telephonemanage.getDeviceId() != null ? telephonemanage
								.getDeviceId() : "")
						+ "@IMSI码:"
						+ (telephonemanage.getSubscriberId() != null ? telephonemanage
								.getSubscriberId() : ""));
		params.addQueryStringParameter(
				"deviceNumber",
				telephonemanage.getDeviceId() != null ? telephonemanage
						.getDeviceId() : "");
		params.addQueryStringParameter("deviceType", "android");
		params.addQueryStringParameter("provinceCode", "99000000");

		http.configHttpCacheSize(0);
		http.send(HttpMethod.POST, "http://api.example:8080/"
				+ CommonURL.GET_USER_LOGIN_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						System.out.println(arg1 + "||" + arg0.getMessage());
						Toast.makeText(RegisterUserActivity.this,
								"登录出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						ProgressDialog.disLoadingDialog();
						if (!StringUtils.isEmpty(t)) {
							// initLoginInfo must run before dealLoginInfo, which reads the
							// response code and security level through LoginInfo.
							initLoginInfo(t);
							dealLoginInfo();
						}
					}
				});
	}

	/**
	 * 处理登录信息
	 * 
	 * @param loginJson
	 */
	private void initLoginInfo(String loginJson) {
		// Hands the raw login JSON, the account and the plain password to InformationDeal.
		InformationDeal.getInstance().savaUserInfoJson(
				RegisterUserActivity.this, loginJson,
				register_user_accout.getText().toString(),
				register_user_pwd.getText().toString());
	}

	/**
	 * Reads the stored login result. "200" with security level "0" or "1" calls initData(true),
	 * "2" or "3" calls initData(false), and any other level shows a failure. "-500" shows a
	 * failure, "215" shows the three-phones-a-day limit, and unknown codes show the server's own
	 * message.
	 */
	private void dealLoginInfo() {
		LoginInfo loginInfo = LoginInfo.getInstance();
		if (loginInfo != null
				&& loginInfo.getResponseCode(RegisterUserActivity.this) != null) {
			if (loginInfo.getResponseCode(RegisterUserActivity.this).equals(
					"200")) {
				if ("0".equals(loginInfo.getSecurityLevel(this))
						|| "1".equals(loginInfo.getSecurityLevel(this))) {
					initData(true);
				} else if ("2".equals(loginInfo.getSecurityLevel(this))
						|| "3".equals(loginInfo.getSecurityLevel(this))) {
					initData(false);
				} else {
					Toast.makeText(RegisterUserActivity.this,
							"亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG).show();
				}
			} else if (loginInfo.getResponseCode(RegisterUserActivity.this)
					.equals("-500")) {
				Toast.makeText(RegisterUserActivity.this, "亲，登录失败哦，请稍候再试！",
						Toast.LENGTH_LONG).show();
			} else if (loginInfo.getResponseCode(RegisterUserActivity.this)
					.equals("215")) { // 每天最多在3个不同的手机上登录
				Toast.makeText(
						RegisterUserActivity.this,
						"亲，为安全起见，您的帐号每天最多可以在3个不同的手机上登录，如有疑问请致电客服，感谢您的支持！",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(RegisterUserActivity.this,
						loginInfo.getResponseMsg(RegisterUserActivity.this),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(RegisterUserActivity.this, "亲，登录失败哦，请稍候再试！",
					Toast.LENGTH_LONG).show();
		}

	}

	// 登录成功后的操作
	private void initData(boolean isLogin) {
		// An empty user count stops the login with an error toast; otherwise preferences and role
		// data are set up and login() closes the activity.
		if (UserInfo.getInstance().getUserCount(RegisterUserActivity.this)
				.equals("")) {
			Toast.makeText(RegisterUserActivity.this,
					"亲~你的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG).show();
		} else {
			try {
				// Read before initSharePre runs, because initSharePre writes this same key with
				// the new account; read afterwards, the comparison would always match.
				String userAccout = PreferenceUtil.readString(
						RegisterUserActivity.this, AppConstants.LOGIN_FILE_NAME,
						AppConstants.LOGIN_NAME_KEY, "");
				if (!userAccout.equals(UserInfo.getInstance().getAccount(
						RegisterUserActivity.this, 0))) { // 说明后续变更账号，需要初始切
															// 角色信息
					initSharePre(UserInfo.getInstance(), 0);
					// A different account loads role data for index 0 without a previous class
					// choice.
					InitGlobalUserInfo.initRoleData(this, 0);
				} else {
					initSharePre(UserInfo.getInstance(), 0);
					// Read after initSharePre, so when that call has just stored a first class,
					// this is that class's id rather than an older one.
					String lastRoleId = PreferenceUtil.readString(this,
							AppConstants.LOGIN_FILE_NAME,
							AppConstants.LAST_ROLE_SUBCLASS);
					InitGlobalUserInfo.initRoleData(this, 0,
							lastRoleId);
				}
				login();
			} catch (Exception e) {
				Toast.makeText(RegisterUserActivity.this,
						"亲，你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Stores the province and marks the app as logged in. It then returns an Intent with
	 * currentModelCode 3 to the caller as result 800, instead of starting MainActivity, and
	 * finishes.
	 */
	private void login() {
		try {

			PreferenceUtil.write(this, AppConstants.LOGIN_FILE_NAME,
					AppConstants.LAST_CHOSEN_PROVINCE, "99000000");
			AppConstants.IS_LOGIN = true;
			Intent it = new Intent(RegisterUserActivity.this,
					MainActivity.class);
			it.putExtra("currentModelCode", 3);
			setResult(800, it);
			RegisterUserActivity.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化sharepre
	 * 
	 * @param userInfo
	 * @param position
	 * @throws Exception
	 */
	private void initSharePre(UserInfo userInfo, int position) throws Exception {
		// Copies the first UserInfo entry (index 0) into the login preferences; only the parent
		// check below uses position.
		PreferenceUtil.write(RegisterUserActivity.this,
				AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY,
				userInfo.getAccount(RegisterUserActivity.this, 0));
		PreferenceUtil.write(RegisterUserActivity.this,
				AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY,
				userInfo.getPasswd(RegisterUserActivity.this, 0));
		PreferenceUtil.write(RegisterUserActivity.this,
				AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PROVINCE_CODE,
				userInfo.getProvinceCode(RegisterUserActivity.this, 0));
		PreferenceUtil.write(RegisterUserActivity.this,
				AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_TYPE,
				userInfo.getRoleId(RegisterUserActivity.this, 0));
		// Class data is stored only when the system role is "1" or "3"; a null or empty class list
		// returns early and leaves LAST_ROLE_SUBCLASS unchanged.
		if ("1".equals(userInfo
				.getSystemUserRole(RegisterUserActivity.this, 0))
				|| "3".equals(userInfo.getSystemUserRole(
						RegisterUserActivity.this, 0))) {
			List<ClassInfo> list = InformationDeal.getInstance()
					.dealClassDataInformtion(RegisterUserActivity.this,
							userInfo.getRoleId(RegisterUserActivity.this, 0));
			if (list == null || list.isEmpty()) {
				return;
			}
			// 存放第一个班级的信息
			if (AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(RegisterUserActivity.this,
					position))) { // 家长端存储班级角色id
				// Parents store the first class's class role id and everyone else its class id,
				// both under the same key.
				PreferenceUtil
						.write(RegisterUserActivity.this,
								AppConstants.LOGIN_FILE_NAME,
								AppConstants.LAST_ROLE_SUBCLASS, list.get(0)
										.getClassRoleId());
			} else { // 教师端存储班级id
				PreferenceUtil
						.write(RegisterUserActivity.this,
								AppConstants.LOGIN_FILE_NAME,
								AppConstants.LAST_ROLE_SUBCLASS, list.get(0)
										.getClassId());
			}
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void sendSmsByMySelf() {
		// Asks the server to deliver the code; the message text embeds verifiCode and the app
		// name, and phoneNum is the account field as typed.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter(
				"content",
				"尊敬的用户 : "
						+ this.verifiCode
						+ "是您本次的短信验证码，30分钟内有效。【"
						+ this.getResources().getString(R.string.app_name) + "】");
		params.addQueryStringParameter("phoneNum", register_user_accout
				.getText().toString());
		params.addQueryStringParameter("smsType", "PwdUpdate");

		http.configHttpCacheSize(0);
		http.configCurrentHttpCacheExpiry(0);
		// A failed send only shows a toast; the countdown already started keeps running, so a new
		// request is possible once it ends.
		http.send(HttpMethod.POST, "http://api.example:8080/" + CommonURL.SEND_SMS_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(RegisterUserActivity.this,
								"短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if (!StringUtils.isEmpty(t)) {
							try {
								JSONObject result = new JSONObject(t);
								if (result.has("code")
										&& "200"
												.equals(result.getString("code"))) {
									Toast.makeText(RegisterUserActivity.this,
											"亲，短信即将到达，请注意查收！", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(RegisterUserActivity.this,
											"短信验证码发送失败，请再次发送", Toast.LENGTH_LONG)
											.show();
								}
							} catch (JSONException e) {
								Toast.makeText(RegisterUserActivity.this,
										"短信验证码发送失败，请再次发送", Toast.LENGTH_LONG)
										.show();
								e.printStackTrace();
							}
						} else {
							Toast.makeText(RegisterUserActivity.this,
									"短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Cancels the timer and drops queued handler messages before the views are cleared, so no
	 * pending tick reaches handleMessage and touches a null button.
	 */
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timerhandler.removeCallbacksAndMessages(null);
		register_user_accout = null;
		register_user_pwd = null;
		verifi_code_et = null;
		register_btn = null;
		get_verifi_btn = null;
		register_login_tv = null;
		role_rg = null;
		teacher_radio = null;
		parent_radio = null;
		iv_back = null;
		is_show_pwd_btn = null;
		super.onDestroy();
	}

	// 60秒倒计时handler
	Handler timerhandler = new Handler() {

		// Runs on the main thread because the handler is created with the activity. A tick at zero
		// resets the label, drops the timer and re-enables the button; any other tick decrements
		// the count and redraws the label.
		@Override
		public void handleMessage(Message msg) {

			if (second == 0) {
				get_verifi_btn.setText("再次获取验证码！");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
				get_verifi_btn.setClickable(true);
			} else {
				second--;
				// Pads single digits: second 5 shows "05秒后再次发送", while 12 shows "12秒后再次发送".
				if (second >= 10) {
					get_verifi_btn.setText(second + "秒后再次发送");
				} else {
					get_verifi_btn.setText("0" + second + "秒后再次发送");
				}
			}
		};
	};

	/**
	 * The Umeng page-start and resume calls here pair with the page-end and pause calls in
	 * onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterUserActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterUserActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Turns the result code of an SMS send broadcast into a toast; the three error codes share one
	 * message and any other code is ignored.
	 */
	class SmsBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context _context, Intent arg1) {

			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(_context, "亲，短信即将到达，请注意查收！", Toast.LENGTH_SHORT)
						.show();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				Toast.makeText(_context, "亲，请确认您的手机中存在手机卡！", Toast.LENGTH_LONG).show();
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				Toast.makeText(_context, "亲，请确认您的手机中存在手机卡！", Toast.LENGTH_LONG).show();
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				Toast.makeText(_context, "亲，请确认您的手机中存在手机卡！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Toggles the password field between masked and plain text and swaps the icon to match.
	 */
	class ShowPwdClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (isShowPwd) {
				isShowPwd = false;
				is_show_pwd_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.ww_is_show_pwd_iv));
				register_user_pwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				isShowPwd = true;
				is_show_pwd_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.ww_is_hidden_pwd_iv));
				register_user_pwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			// Moves the cursor to the end after the transformation change, so typing continues
			// after the last character.
			CharSequence t = register_user_pwd.getText();
			if (t instanceof Spannable) {
				Spannable spanText = (Spannable) t;
				Selection.setSelection(spanText, t.length());
			}
		}

	}
}
