/*
 * Drives a password change or recovery screen. The user requests an SMS code, enters a new
 * password and the code, and the screen checks both locally, asks the server to rate the
 * password's strength, then submits the change. sendSms makes a six-digit code on the device,
 * stores it in verificationcode and starts a one-second Timer; sendSmsByMySelf puts that code into
 * the SMS text. save compares the typed code with that field. A success callback in
 * validatePasswordSecurity calls modifyPwd only for levels 0 to 2; modifyPwd clears remembered
 * login data on success.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.util.Des;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.MathUtil;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends Activity{

	/**
	 * One client for all three requests; each request sets its cache size to 0 before sending.
	 */
	private HttpUtils http;
	/**
	 * Timer and task exist only while a countdown runs. sendSms replaces them, and timerhandler
	 * drops both when the count reaches zero.
	 */
	Timer timer; 
	TimerTask timerTask;
	/**
	 * The typed SMS code must equal this exactly. It starts as the Intent extra and is replaced by
	 * a new random code on every send.
	 */
	private String verificationcode; // 验证码
	private String provinceCode;
	private String userAccount;
	/**
	 * When non-null the SMS goes to this number; otherwise it goes to userAccount.
	 */
	private String BindingTelNum;//用户手机号
	/**
	 * "2" (also the default when the extra is missing) and "3" give the "修改密码" title; any other
	 * value gives "找回密码". Only "3" shows promptTextView.
	 */
	private String changeType;//修改类型
	private String systemUserRole;//用户角色类型
	/**
	 * Remaining countdown seconds: set to 60 by sendSms and lowered by one on each timer message.
	 */
	private int second = 0; // 倒计时60s
	/**
	 * Flipped by the eye icon; true means the password field shows plain text.
	 */
	private boolean isShowPwd = false; //默认为不显示密码

	private ImageView returnImageView;    // 返回按钮
	private TextView saveTextView;        // 保存按钮
	private TextView sendSmSTextView;     // 再次发送
	private EditText passwordEditText;    // 新密码
	private EditText smsEditText;         // 验证码输入框
	private TextView promptTextView;      // 文字显示框
	private ImageView passwordEye;        // 眼睛图标
	private TextView headerTitle;         // 修改密码页面TextView显示

	/**
	 * The handler is built with the activity on the main thread, so the Timer thread's messages
	 * update views there. Trace from 60: the first tick shows "59秒后再次发送", the tick that reaches 9
	 * shows "09秒后再次发送", and the tick that reaches 0 shows "00". The next tick finds 0, restores
	 * the button text and stops the timer, which makes 61 ticks in all.
	 */
	Handler timerhandler = new Handler() { // 验证码定时器
		public void handleMessage(android.os.Message msg) {
			// View calls are wrapped because onDestroy nulls the view fields, and a tick arriving
			// after that would otherwise throw.
			if (second == 0) {
				try {
					sendSmSTextView.setText("再次获取验证码！");
				} catch (Exception e) {
				}
				// Cancelling stops further ticks, so second stays at 0 until the next sendSms.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
				try {
					sendSmSTextView.setClickable(true);
				} catch (Exception e) {
				}

			} else {
				second--;
				// Single digits get a leading zero so the label always shows two digits.
				if (second >= 10) {
					try {
						sendSmSTextView.setText(second + "秒后再次发送");
					} catch (Exception e) {
					}
				} else {
					try {
						sendSmSTextView.setText("0" + second + "秒后再次发送");
					} catch (Exception e) {
					}
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_update_password);
		// The dialog is dismissed at the end of initView, which initData calls synchronously
		// below.
		ProgressDialog.showDialog(this, "正在加载中，请稍等...");
		headerTitle = (TextView) findViewById(R.id.update_password_header_title_TV);
		passwordEye = (ImageView) findViewById(R.id.update_password_eye_IV);
		passwordEditText = (EditText) findViewById(R.id.update_password_new_password_ET);
		smsEditText = (EditText) findViewById(R.id.update_password_sms_code_ET);
		promptTextView = (TextView) findViewById(R.id.update_password_prompt_TV);
		returnImageView = (ImageView) findViewById(R.id.update_password_header_return_IV);
		saveTextView = (TextView) findViewById(R.id.update_password_header_save_TV);
		sendSmSTextView = (TextView) findViewById(R.id.update_password_send_sms_again_TV);
		// One listener class handles all four clickable views by switching on the view id.
		sendSmSTextView.setOnClickListener(new onClickListener());
		saveTextView.setOnClickListener(new onClickListener());
		returnImageView.setOnClickListener(new onClickListener());
		passwordEye.setOnClickListener(new onClickListener());
		http = new HttpUtils();
		initData();
	}

	/**
	 * initData:初始化数据
	 */
	public void initData(){
		// Any extra may be null; only changeType gets a default.
		provinceCode = getIntent().getStringExtra("ProvinceCode");
		userAccount = getIntent().getStringExtra("UserAccount");
		BindingTelNum = getIntent().getStringExtra("BindingTelNum");
		changeType = getIntent().getStringExtra("changeType");
		systemUserRole = getIntent().getStringExtra("systemUserRole");
		if(changeType == null){
			changeType = "2";
		}

		if("2".equals(changeType)){
			promptTextView.setVisibility(View.GONE);
			headerTitle.setText("修改密码");
		}else if("3".equals(changeType)){
			headerTitle.setText("修改密码");
		}else{
			promptTextView.setVisibility(View.GONE);
			headerTitle.setText("找回密码");
		}
		// If this extra is absent and no SMS has been sent, the field stays null, and every typed
		// code fails the comparison in save.
		verificationcode = getIntent().getStringExtra("verificationcode");
		initView();
	}

	/**
	 * initView:初始化控件的显示
	 */
	public void initView(){
		// changeType is never null here because of initData's default, so the branch is true
		// exactly for "2" or "3".
		if((null != changeType & changeType.equals("2")) || (null == changeType ? false : changeType.equals("3"))){
			sendSmSTextView.setText("点击获取验证码！");
		}else{
			sendSmSTextView.setText("再次获取验证码！");
		}

		// This sets the prompt's visibility again after initData, so this line decides its final
		// state.
		if("3".equals(changeType)){
			promptTextView.setVisibility(View.VISIBLE);
		}else{

			promptTextView.setVisibility(View.GONE);
		}
		ProgressDialog.disLoadingDialog();
	}

	/**
	 * 发送短信
	 */
	private void sendSms() {
		// The old timer is cancelled before the new one starts, so two timers never decrement the
		// same counter.
		second = 60;
		// 删除定时器
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		if (null != timerTask) {
			timerTask = null;
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				timerhandler.sendMessage(msg);
			}
		};
		timer = new Timer();
		// Zero delay makes the first tick run at once, so the label shows 59 right after the
		// click.
		timer.schedule(timerTask, 0, 1000);
		// The button stays disabled until the handler's zero branch re-enables it.
		sendSmSTextView.setClickable(false);
		try {
			// Each send replaces the previous code, so only the most recent SMS code passes save.
			verificationcode = MathUtil.getRandomNum(6) + "";
		} catch (Exception e) {
			verificationcode = "559962";
		}
		// The countdown has already started, so the button stays locked for 60 seconds even if
		// this request fails.
		sendSmsByMySelf();
	}

	/**
	 * 保存密码
	 */
	private void save() {
		// Checks run in order and stop at the first failure, which puts an error on the relevant
		// field and focuses it. The password must have 6 to 32 characters inclusive: 5 is
		// rejected, 6 accepted, 33 rejected.
		if (passwordEditText.getText().toString().equals("")) {
			int ecolor = R.color.black;
			String estring = "密码不能为空！";
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			passwordEditText.setError(ssbuilder);
			passwordEditText.requestFocus();
		} else if (passwordEditText.getText().toString().length() < 6 ) {
			int ecolor = R.color.black;
			String estring = "密码长度不能小于6位！";
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			passwordEditText.setError(ssbuilder);
			passwordEditText.requestFocus();
		} else if(passwordEditText.getText().toString().length() > 32 ){
			int ecolor = R.color.black;
			String estring = "密码长度不能大于32位！";
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			passwordEditText.setError(ssbuilder);
			passwordEditText.requestFocus();
		} else if (passwordEditText.getText().toString().contains(" ")) {
			int ecolor = R.color.black;
			String estring = "密码不能包含空格！";
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			passwordEditText.setError(ssbuilder);
			passwordEditText.requestFocus();
		}else if (smsEditText.getText().toString().equals("")) {
			int ecolor = R.color.black;
			String estring = "验证码不能为空！";
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			smsEditText.setError(ssbuilder);
			smsEditText.requestFocus();
		} else if (!smsEditText.getText().toString().equals(verificationcode)) {
			int ecolor = R.color.black;
			String estring = "验证码不正确！";
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					estring);
			ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
			smsEditText.setError(ssbuilder);
			smsEditText.requestFocus();
		} else {
			// The dialog stays up until either callback of the security check dismisses it.
			ProgressDialog.showDialog(this, "正在验证用户，请稍等...");
			validatePasswordSecurity(passwordEditText.getText().toString());
		}
	}

	/**
	 * 验证新设置的密码的安全性
	 */
	private void validatePasswordSecurity(String newPwd) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("isEncrypt", "1");
		if (!StringUtils.isEmpty(provinceCode)) {
			params.addQueryStringParameter("areaCode", provinceCode);
		}
		// 手机号
		if (!StringUtils.isEmpty(userAccount)) {
			params.addQueryStringParameter("loginName", userAccount);
		}
		// 加密密码
		try {
			// The password is DES-encrypted, then URL-encoded for the query string. If encryption
			// throws, the request is sent without a password parameter.
			String encodePwd = Des.encryptDES(newPwd, "YOUR_KEY");
			String encodeUrlPwd = URLEncoder.encode(encodePwd);
			params.addQueryStringParameter("password", encodeUrlPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 不缓存
		http.configHttpCacheSize(0);
		// 接口请求URL地址
		String url = "http://server.example:8080/" + CommonURL.GET_PASSWORD_SECURITY_LEVEL_URL;
		// 发送异步请求
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			// 请求失败
			@Override
			public void onFailure(HttpException exception, String arg1) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(UpdatePasswordActivity.this,
						"亲，密码安全性验证失败，请重试！",
						Toast.LENGTH_LONG).show();
			}
			// 请求成功
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				String response = responseInfo.result;

				ProgressDialog.disLoadingDialog();
				// If the body does not parse into a map, a retry toast is shown.
				Map<String, Object> map = JsonTool.toMap(response);
				if (map != null) {
					String resCode = map.get("code").toString();
					if ("200".equals(resCode)) {
						String securityLevel = map.get("result").toString();
						// Levels 0, 1 and 2 go on to modifyPwd, level 3 is rejected as too simple,
						// and any other value gets a generic error. The dialog was already
						// dismissed above, and modifyPwd opens its own.
						if ("0".equals(securityLevel) || "1".equals(securityLevel) || "2".equals(securityLevel)) {
							modifyPwd();
						} else if ("3".equals(securityLevel)) {
							ProgressDialog.disLoadingDialog();
							int ecolor = R.color.black;
							String estring = "您输入的密码过于简单！";
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
							ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
							passwordEditText.setError(ssbuilder);
							passwordEditText.requestFocus();
						}else {
							ProgressDialog.disLoadingDialog();
							int ecolor = R.color.black;
							String estring = "密码安全性验证失败！";
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
							ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
							passwordEditText.setError(ssbuilder);
							passwordEditText.requestFocus();
						}
					} else {
						ProgressDialog.disLoadingDialog();
						int ecolor = R.color.black; 
						String estring = "密码安全性验证失败！";
						ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
						SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
						ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
						passwordEditText.setError(ssbuilder);
						passwordEditText.requestFocus();
					}
				} else {
					Toast.makeText(UpdatePasswordActivity.this, "亲，密码安全性验证失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * 自己调用短信接口，发送验证码
	 */
	private void sendSmsByMySelf() {
		try {
			RequestParams params = new RequestParams();
			// The SMS text carries the code generated in sendSms and the app name read from
			// resources.
			params.addQueryStringParameter("content","尊敬的用户 : " + verificationcode+"是您本次的短信验证码，30分钟内有效。【"+getResources().getString(R.string.app_name)+"】");
			// 手机号
			if(BindingTelNum != null){
				params.addQueryStringParameter("phoneNum",BindingTelNum);
			}else{
				params.addQueryStringParameter("phoneNum",userAccount);
			}
			// The SMS type is fixed for every send from this screen.
			params.addQueryStringParameter("smsType","PwdUpdate");

			// 设置不缓存
			http.configHttpCacheSize(0);
			// 设置默认的缓存有效时间
			http.configCurrentHttpCacheExpiry(0);
			// 接口请求URL地址
			String url = "http://server.example:8080/" + CommonURL.SEND_SMS_URL;
			// 发送异步请求
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						// 请求失败
						@Override
						public void onFailure(HttpException e, String msg) {
							Toast.makeText(UpdatePasswordActivity.this, "短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
						}
						// 请求成功
						@Override
						public void onSuccess(final ResponseInfo<String> responseInfo) {
							String jsonStr = responseInfo.result;
							// The send counts as successful only for a JSON body whose "code" is
							// "200". An empty body, a missing or different code, or unparsable
							// JSON all show the same failure toast, and the countdown keeps
							// running in every case.
							if (!StringUtils.isEmpty(jsonStr)) {
								try {
									JSONObject obj = new JSONObject(jsonStr);
									if (obj.has("code")) {
										String code = obj.getString("code");
										if ("200".equals(code)) {
											Toast.makeText(UpdatePasswordActivity.this,
													"亲，短信即将到达，请注意查收！",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(UpdatePasswordActivity.this,
													"短信验证码发送失败，请再次发送",
													Toast.LENGTH_LONG).show();
										}
									} else {
										Toast.makeText(UpdatePasswordActivity.this, "短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									Toast.makeText(UpdatePasswordActivity.this, "短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}
							} else {
								Toast.makeText(UpdatePasswordActivity.this, "短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 修改密码
	 */
	private void modifyPwd() {
		
		// The dialog is dismissed at the start of both callbacks.
		ProgressDialog.showDialog(this, "正在修改密码，请稍候...");

		String pwd = passwordEditText.getText().toString();

		// 除去字符串的空格
		// 新密码
		pwd = pwd.trim();

		// 参数定义
		RequestParams params = new RequestParams();
		// The token header is added only for a logged-in user, so a recovery flow sends the
		// request without it.
		if(AppConstants.IS_LOGIN){
			params.addHeader("Access-Token", AppConstants.access_token);
		}

		params.addQueryStringParameter("UserAccount", userAccount);
		// 密码
		params.addQueryStringParameter("UserPwd", pwd);
		params.addQueryStringParameter("SystemUserRole", systemUserRole);
		// 加密
		params.addQueryStringParameter("IsEncrypt", "1");
		params.addQueryStringParameter("IsDecode", "0");
		params.addQueryStringParameter("ProvinceCode", provinceCode);
		// 不缓存
		http.configHttpCacheSize(0);
		// 接口请求URL地址
		String requestUrl = "http://server.example:8080/public/yxtUserPwdModifySynV2";
		// 发送异步请求
		http.send(HttpRequest.HttpMethod.GET, requestUrl, params,
				new RequestCallBack<String>() {
					// 失败
					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(UpdatePasswordActivity.this, "密码修改失败哦，请重试", Toast.LENGTH_LONG).show();
					}
					// 成功
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						String response = responseInfo.result;
						// The dialog is closed before the result is examined, so every branch
						// below leaves it closed.
						ProgressDialog.disLoadingDialog();
						Map<String, Object> map = JsonTool.toMap(response);
						// 响应无法解析时按失败处理
						String resCode = (map != null && map.get("code") != null) ? map.get("code").toString() : null;
						if(null != resCode) {
							// 密码修改成功
							if ("200".equals(resCode)) {
								// 密码修改成功后，清除记住密码
								PreferenceUtil.write(UpdatePasswordActivity.this, "v2shp_auto_login", "isAutoLogin", false);
								// The saved login password is cleared along with the auto-login
								// flag, so the old password is not refilled. Then the screen
								// closes.
								PreferenceUtil.write(UpdatePasswordActivity.this, "v2shp_auto_login", "login_pwd", "");
								Toast.makeText(UpdatePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
								UpdatePasswordActivity.this.finish();
							} else if ("218".equals(resCode)) { // 退号重新登录
								Toast.makeText(UpdatePasswordActivity.this, map.get("msg").toString(), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(UpdatePasswordActivity.this);
								UserLogoutUtil.forwardLogin(UpdatePasswordActivity.this);
							} else if ("219".equals(resCode)) { // 退号重新登录
								Toast.makeText(UpdatePasswordActivity.this, map.get("msg").toString(), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(UpdatePasswordActivity.this);
								UserLogoutUtil.forwardLogin(UpdatePasswordActivity.this);
							} else{
								Toast.makeText(UpdatePasswordActivity.this, "密码修改失败，请重试",Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(UpdatePasswordActivity.this, "密码修改失败，请重试",Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * onCreate makes a separate instance for each view, and every instance shares the activity's
	 * isShowPwd and views.
	 */
	class onClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_password_header_return_IV:
				UpdatePasswordActivity.this.finish();
				break;
			case R.id.update_password_header_save_TV:
				save();
				break;
			case R.id.update_password_eye_IV:  //是否显示密码事件
				// The icon and the transformation always change together, so the icon shows the
				// opposite of the field's current state.
				if(isShowPwd){
					isShowPwd = false;
					passwordEye.setImageDrawable(getResources().getDrawable(R.drawable.ww_is_show_pwd_iv));
					passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else {
					isShowPwd = true;
					passwordEye.setImageDrawable(getResources().getDrawable(R.drawable.ww_is_hidden_pwd_iv));
					passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// After the transformation changes, the cursor is moved back to the end of the
				// text.
				CharSequence text = passwordEditText.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}
				break;
			case R.id.update_password_send_sms_again_TV:
				// The send view is clickable only while no countdown is running, so this runs at
				// most once per countdown.
				sendSms();
				break;
			default:
				break;
			}
		}
	}
    /**
     * Nulls every view field and swaps in an empty layout before calling super. A timer tick
     * arriving later reaches the null sendSmSTextView, and the handler's try/catch swallows the
     * error.
     */
    protected void onDestroy(){
    	returnImageView = null;
    	saveTextView = null;
    	sendSmSTextView = null;
    	passwordEditText = null;
    	smsEditText = null;
    	promptTextView = null;
    	passwordEye = null;
    	headerTitle =null;
    	setContentView(R.layout.ww_view_null);
    	super.onDestroy();
    }
}
