/*
 * Runs phone-number sign-up. The form is checked locally, a six-digit code is generated on the
 * device and texted to the entered number, and a server rates the password before the account is
 * created. After registration succeeds, the same credentials go to the login endpoint. The parsed
 * reply fills a LoginInfo, global flags and saved preferences, and the user is sent to the main
 * screen. Each network step starts the next from its success callback, so the order is always
 * validate, register, log in. A Timer counts down the resend button through a main-thread Handler.
 */
package com.bribetor.emp.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements one click listener shared by the four clickable views wired in initView; onClick
 * tells them apart by view id.
 */
public class RegisterUserActivity extends BaseActivity implements View.OnClickListener {

	private Button get_verifi_btn;
	private EditText register_user_accout;
	private EditText register_user_pwd;
	private EditText register_repeat_pwd;
	private EditText verifi_code_et;
	private Button register_btn;
	/**
	 * Created lazily by initLoginInfo and read by dealLoginInfo; it is kept across attempts, so a
	 * later login reply overwrites fields on the same object.
	 */
	private LoginInfo loginInfo;
	/**
	 * Preferences named "v2shp_auto_login", read in initData for the stored account and last role
	 * subclass.
	 */
	private SharedPreferences share;
	private Button top_btn_return;
	private TextView register_login_tv;
	
	/**短信验证码 */
	private String verifiCode="";
	/**计时器 */
	private Timer timer;
	/** 秒*/
	private int second;
	/**
	 * Recreated on every code request after the previous Timer is cancelled, so only one countdown
	 * ticks at a time.
	 */
	private TimerTask timerTask;
	/**
	 * Must equal the IntentFilter action registered in sendSmsByMySelf, or the send-result
	 * receiver never fires.
	 */
	private final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	private Intent sentIntent = null;
	private Intent deliverIntent = null;

	/**
	 * requestWindowFeature must come before setContentView, and the views only exist after
	 * setContentView, which is why initView runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CompleteQuit.getInstance().addActivity(this);
		setContentView(R.layout.ww_register);
		share = V2SharedPreferences.getShp(RegisterUserActivity.this,"v2shp_auto_login");
		initView();
	}

	/**
	 * Binds the form views and routes their clicks to onClick; findViewById returns null if this
	 * runs before the layout is set.
	 */
	private void initView() {
		register_user_accout = (EditText) findViewById(R.id.register_user_accout);
		register_user_pwd = (EditText) findViewById(R.id.register_user_pwd);
		register_repeat_pwd = (EditText) findViewById(R.id.register_repeat_pwd);
		verifi_code_et=(EditText)findViewById(R.id.verifi_code_et);
		register_btn= (Button) findViewById(R.id.register_btn);
		get_verifi_btn=(Button)findViewById(R.id.get_verifi_btn);
		top_btn_return=(Button)findViewById(R.id.top_btn_return);
		register_login_tv=(TextView)findViewById(R.id.register_login_tv);
		register_btn.setOnClickListener(this);
		get_verifi_btn.setOnClickListener(this);
		top_btn_return.setOnClickListener(this);
		register_login_tv.setOnClickListener(this);
	}

	/**
	 * Back finishes the screen, the login link swaps to LoginActivity, the code button checks the
	 * number and texts a code, and the register button runs a chain of checks where the first
	 * failing one marks its field and stops.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_return:
			finish();
			break;
		// Checks run in a fixed order: four non-empty fields, matching passwords, length from 6 to
		// 32, no trailing space, code match, then phone format. For example, "abc12" typed twice
		// fails at the length step even when the code is also wrong.
		case R.id.register_btn:
			if (!StringHelper.isNotNullOrEmpty(register_user_accout.getText()
					.toString())) {
				String estring="手机号码不能为空!";
				// Every error message is wrapped in a span coloured R.color.black before setError,
				// so the error popup text shows in that colour.
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_accout.setError(ssbuilder);
				register_user_accout.requestFocus();
			} else if (!StringHelper.isNotNullOrEmpty(register_user_pwd.getText()
					.toString())) {
				String estring="密码不能为空!";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_pwd.setError(ssbuilder);
				register_user_pwd.requestFocus();
			} else if (!StringHelper.isNotNullOrEmpty(register_repeat_pwd.getText()
					.toString())) {
				String estring="确认密码不能为空!";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_repeat_pwd.setError(ssbuilder);
				register_repeat_pwd.requestFocus();
			}else if(!StringHelper.isNotNullOrEmpty(verifi_code_et.getText()
					.toString())){
				String estring="验证码不能为空!";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				verifi_code_et.setError(ssbuilder);
				verifi_code_et.requestFocus();
			} else if (!register_repeat_pwd.getText().toString()
					.equals(register_user_pwd.getText().toString())) {
				String estring="两次输入密码不一致!";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_repeat_pwd.setError(ssbuilder);
				register_repeat_pwd.requestFocus();
			}else if(register_user_pwd.getText().toString().length()<6){
				String estring="密码长度不能小于6位！";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_pwd.setError(ssbuilder);
				register_user_pwd.requestFocus();
			}else if(register_user_pwd.getText().toString().length()>32){
				String estring="密码长度不能大于32位！";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_pwd.setError(ssbuilder);
				register_user_pwd.requestFocus();
			}else if(register_user_pwd.getText().toString().endsWith(" ")){
				String estring="密码不能包含空格！";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_pwd.setError(ssbuilder);
				register_user_pwd.requestFocus();
			}else if(!verifi_code_et.getText().toString().equals(verifiCode)){
				String estring="验证码不正确！";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				verifi_code_et.setError(ssbuilder);
				verifi_code_et.requestFocus();
			}else if(!StringHelper.isPhone(register_user_accout.getText()
					.toString())){
				String estring="手机号码格式不正确";
				int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				register_user_accout.setError(ssbuilder);
				register_user_accout.requestFocus();
			}else {
				// The dialog stays up across the security check and the registration request;
				// their callbacks dismiss it.
				LoadDialogView.createLoadingDialog(this, "用户注册中，请稍候...");
				validatePasswordSecurity();
			}
			break;
		case R.id.get_verifi_btn:
			try {
				// This span is built up front for the empty-number case; the format-error branch
				// replaces it with its own.
				String eVerifiString="手机号码不能为空!";
				int eVerifiColor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
				ForegroundColorSpan fgcverifispan = new ForegroundColorSpan(eVerifiColor);
				SpannableStringBuilder ssbuilderForVerifi = new SpannableStringBuilder(eVerifiString);
				ssbuilderForVerifi.setSpan(fgcverifispan, 0, eVerifiString.length(), 0);
				if (!StringHelper.isNotNullOrEmpty(register_user_accout.getText()
						.toString())) {
					register_user_accout.setError(ssbuilderForVerifi);
					register_user_accout.requestFocus();
				}else if(!StringHelper.isPhone(register_user_accout.getText()
						.toString())){
					String estring="手机号码格式不正确";
					int ecolor=getResources().getColor(R.color.black);//这里的R.color.XX是你要改变字体的颜色
					fgcverifispan = new ForegroundColorSpan(ecolor);
					ssbuilderForVerifi = new SpannableStringBuilder(estring);
					ssbuilderForVerifi.setSpan(fgcverifispan, 0, estring.length(), 0);
					register_user_accout.setError(ssbuilderForVerifi);
					register_user_accout.requestFocus();
				}
				else{
					// 六位随机验证码
					verifiCode=String.valueOf(100000+new SecureRandom().nextInt(900000));
					// The countdown starts at 60; the first tick fires at once and shows 59.
					second=60;
					// Cancelling the old timer keeps two tasks from decrementing second together,
					// which would halve the countdown.
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					if(timerTask!=null){
						timerTask=null;
					}
					timerTask=new TimerTask() {
						@Override
						public void run() {
							Message msg=new Message();
							msg.what=0;
							timerhandler.sendMessage(msg);
						}
					};
					timer=new Timer();
					// A delay of 0 and a period of 1000 ms give one handler message per second,
					// starting now.
					timer.schedule(timerTask, 0, 1000);
					// The button stays unclickable until the handler sees second reach 0.
					get_verifi_btn.setClickable(false);
					try {
						// This draw replaces the one above and is the value texted and compared on
						// register. nextInt(900000) plus 100000 spans 100000 to 999999, so the
						// code is six digits; for example, 23456 becomes "123456".
						verifiCode=String.valueOf(100000+new SecureRandom().nextInt(900000));
					} catch (Exception e) {
						verifiCode="559962";
					}
					// Sending happens after the countdown has started, so an exception here
					// reaches the outer catch with the button already locked until the countdown
					// ends.
					sendSmsByMySelf();
				}
			} catch (Exception e) {
				showToast("亲~验证码获取失败，请稍候重试！", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.register_login_tv:
			// Opens the login screen with a custom transition and finishes this one, so pressing
			// back does not return here.
			Intent it=new Intent(this,LoginActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.ww_pop_dialog,R.anim.ww_fade_out);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @方法描述：对密码安全性进行校验
	 * @函数名：validatePasswordSecurity
	 * @return:void
	 */
	private void validatePasswordSecurity(){
		// Posts the account and password as form fields. Only code "200" with securityLevel "0",
		// "1" or "2" goes on to registerUserByVolley. Level "3" marks the password as too simple,
		// and any other reply marks a generic failure on the password field.
		RequestQueue requestQueue = Volley.newRequestQueue(RegisterUserActivity.this);
		StringRequest jsonObjectRequest = new StringRequest(Method.POST, 
				"http://service.example/phone/ashx/public.ashx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.i(response);
						if(StringHelper.isNotNullOrEmpty(response)){
							try {
								JSONObject jobj=new JSONObject(response);
								String resCode=jobj.getString("code");
								// The code and securityLevel are both read with getString, so a
								// missing key throws and lands in the catch below.
								if("200".equals(resCode)){
									String securityLevel=jobj.getString("securityLevel");
									if("0".equals(securityLevel)||"1".equals(securityLevel)||"2".equals(securityLevel)){
										registerUserByVolley();
									}else if("3".equals(securityLevel)){
										String estring="您输入的密码过于简单！";
										int ecolor=getResources().getColor(R.color.black);
										ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
										SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
										ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
										register_user_pwd.setError(ssbuilder);
										register_user_pwd.requestFocus();
										LoadDialogView.disLoadingDialog();
									}else {
										String estring="密码安全性验证失败！";
										int ecolor=getResources().getColor(R.color.black);
										ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
										SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
										ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
										register_user_pwd.setError(ssbuilder);
										register_user_pwd.requestFocus();
										LoadDialogView.disLoadingDialog();
									}
								}
								else {
									String estring="密码安全性验证失败！";
									int ecolor=getResources().getColor(R.color.black);
									ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
									SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
									ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
									register_user_pwd.setError(ssbuilder);
									register_user_pwd.requestFocus();
									LoadDialogView.disLoadingDialog();
								}
							} catch (Exception e) {
								String estring="密码安全性验证失败！";
								int ecolor=getResources().getColor(R.color.black);
								ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
								SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
								ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
								register_user_pwd.setError(ssbuilder);
								register_user_pwd.requestFocus();
							}
						}else {
							String estring="密码安全性验证失败！";
							int ecolor=getResources().getColor(R.color.black);
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
							ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
							register_user_pwd.setError(ssbuilder);
							register_user_pwd.requestFocus();
							LoadDialogView.disLoadingDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network failure the dialog is closed and a toast is shown instead
						// of a field error.
						LoadDialogView.disLoadingDialog();
						showToast("亲，密码安全性验证失败，请重试！",Toast.LENGTH_SHORT);
					}
				}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley uses getParams as the POST body for this request, so these entries are
				// sent form-encoded.
				Map<String,String> req = new HashMap<String, String>();
				req.put("optId", "10100127");
				req.put("loginName", register_user_accout.getText().toString());
				req.put("password", register_user_pwd.getText().toString());
				return req;
			}
		};
		requestQueue.add(jsonObjectRequest);
	}

	private void registerUserByVolley(){
		RequestQueue requestQueue = Volley.newRequestQueue(RegisterUserActivity.this);
		// The credentials travel in the query string of a GET. Only the password is URL-encoded;
		// the account is appended as typed, after it has passed the phone-format check.
		String registerUrl=CommonURL.javaInterfaceUrl+"public/registerV2"
				+"?loginname="+register_user_accout.getText().toString()
				+"&password="+URLEncoder.encode(register_user_pwd.getText().toString())
				+"&appVersion="+"1.0"
				+"&remark="+"用户注册";
		StringRequest jsonObjectRequest = new StringRequest(Method.GET,
				registerUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is closed before parsing, so loginTo runs with no dialog showing.
				LoadDialogView.disLoadingDialog();
				if(StringHelper.isNotNullOrEmpty(response)){
					try {
						JSONObject jobj=new JSONObject(response);
						// get(...).toString() accepts the code as either a number or a string; 200
						// and "200" both equal "200".
						String code=jobj.get("code").toString();
						if("200".equals(code)){
							showToast("亲，恭喜您注册成功，请登录！", Toast.LENGTH_SHORT);
							loginTo();
						}else if("-10102".equals(code)||"-10103".equals(code)){
							showToast("亲，您的账号已存在，请登录！", Toast.LENGTH_SHORT);
						}else{
							showToast("亲，注册失败哦，请重试！", Toast.LENGTH_SHORT);
						}

					} catch (JSONException e) {
						showToast("亲，注册失败哦，请重试！", Toast.LENGTH_SHORT);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				LoadDialogView.disLoadingDialog();
				showToast("亲，注册失败哦，请重试！", Toast.LENGTH_SHORT);
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * @方法说明：用注册时输入的账号密码发起登录请求
	 */
	private void loginTo() {
		// Logs in with the credentials just registered. The password is URL-encoded before it goes
		// into the map, and isEncrypt is "1". The remark and deviceNumber carry the device and
		// subscriber identifiers, or empty strings where telephony returns null.
		RequestQueue requestQueue = Volley
				.newRequestQueue(RegisterUserActivity.this);
		TelephonyManager telephonemanage = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String strTmp = "";
		strTmp = URLEncoder
				.encode(register_user_pwd
						.getText().toString());
		Map<String ,String> urlMap=new HashMap<String, String>();
		urlMap.put("loginName", register_user_accout
				.getText().toString());
		urlMap.put("password", strTmp);
		// A null CLIENT_VER yields "android-V".
		urlMap.put("appVersion", "android-V" + (GlobalVariables.CLIENT_VER==null?"":GlobalVariables.CLIENT_VER));
		urlMap.put("isEncrypt", "1");
		urlMap.put("remark", "IMEI码:"
				+ (telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId(): "") + "|IMSI码:"
				+ (telephonemanage.getSubscriberId() != null ? telephonemanage.getSubscriberId(): ""));
		urlMap.put("deviceNumber", telephonemanage.getDeviceId()==null?"":telephonemanage.getDeviceId());
		urlMap.put("deviceType", "android");
		String loginUrl=CommonURL.javaInterfaceUrl+"public/loginV2"
				+CommonUrlHelper.getUrlByMap(urlMap);
		StringRequest jsonObjectRequest = new StringRequest(Method.GET,loginUrl,									
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// initLoginInfo must run before dealLoginInfo, which only reads the field
						// it fills.
						initLoginInfo(response);
						LoadDialogView.disLoadingDialog();
						dealLoginInfo();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						LoadDialogView.disLoadingDialog();
						showToast("亲，登录失败哦，请重试！", Toast.LENGTH_SHORT);
					}
				});
		// The timeout is 20000 ms with one retry and a backoff multiplier of 1.0, so the retry
		// also waits 20 s, for roughly 40 s at most.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Copies the login reply into the loginInfo field. The code and msg are set first, so a parse
	 * failure further down still leaves them for dealLoginInfo. Each role becomes a UserInfo
	 * carrying the typed account and password. Exceptions are printed and swallowed.
	 */
	private void initLoginInfo(String loginJson) {
		try {
			if(StringHelper.isNotNullOrEmpty(loginJson)){
				JSONObject jobj=new JSONObject(loginJson);
				String code=jobj.getString("code");
				// An existing instance is reused, so fields absent from this reply keep their
				// earlier values.
				if(null==loginInfo){
					loginInfo=new LoginInfo();
				}
				loginInfo.setResponseCode(code);
				loginInfo.setResponseMsg(jobj.getString("msg"));
				// Without "result", the role list is not replaced.
				if(jobj.has("result")){
					JSONObject jObject = jobj.getJSONObject("result");
					if(jObject.has("securityLevel")){
						loginInfo.setSecurityLevel(jObject.getString("securityLevel"));
					}
					if(jObject.has("roles")){
						ArrayList<UserInfo> arrUserInfo=new ArrayList<UserInfo>();
						JSONArray jArr = jObject.getJSONArray("roles");

						for(int i=0;i<jArr.length();i++){
							JSONObject obj = jArr.getJSONObject(i);
							UserInfo user=new UserInfo();
							user.setAccount(register_user_accout.getText()
									.toString());
							user.setPasswd(register_user_pwd.getText().toString());

							if (obj.has("headUrl")) {
								user.setHeadUrl(obj.getString("headUrl"));
							}

							if (obj.has("isClearCache")) {
								user.setIsClearCache(obj
										.getString("isClearCache"));
							}

							if(obj.has("userName"))
							{
								user.setName(obj.getString("userName"));
							}
							if (obj.has("provinceCode")) {
								user.setProvinceCode(obj.getString("provinceCode"));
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
							if(obj.has("systemUserRole"))
								user.setSystemUserRole(obj.getString("systemUserRole"));

							// isPay is stored on loginInfo, not on the user; with several roles,
							// the last role that has it wins.
							if (obj.has("isPay"))
								loginInfo.setIsPay(obj.getString("isPay"));

							ArrayList<ClassInfo> classes=new ArrayList<ClassInfo>();
							// "classes" is required. getJSONArray throws when it is missing, which
							// aborts the parse before setLoginInfos runs.
							JSONArray jarrClass=obj.getJSONArray("classes");
							for(int j=0;j<jarrClass.length();j++){
								ClassInfo classInfo=new ClassInfo();
								JSONObject jobjInfo=jarrClass.getJSONObject(j);
								// classId, className, classRoleId, schoolId, name, version and
								// jiaoxueyunSchoolID are required in each class; only account1 and
								// account2 are optional.
								classInfo.setClassId(jobjInfo.getString("classId"));
								classInfo.setClassName(jobjInfo.getString("className"));
								classInfo.setClassRoleId(jobjInfo.getString("classRoleId"));
								classInfo.setSchoolId(jobjInfo.getString("schoolId"));
								classInfo.setName(jobjInfo.getString("name"));
								classInfo.setVersion(jobjInfo.getString("version"));
								if(jobjInfo.has("account2"))
								{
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
		}
	}

	/**
	 * On code "200", IS_PAY is updated only when isPay is non-empty; otherwise it keeps its
	 * previous value. Security levels "0" and "1" call initData with true, "2" and "3" call it
	 * with false, and other levels show a failure toast. Code "-500" gets the generic message,
	 * "215" the device-limit message, and any other code shows the server's msg.
	 */
	private void dealLoginInfo() {
		if (loginInfo != null && loginInfo.getResponseCode() != null) {
			if (loginInfo.getResponseCode().equals("200")) {
				// 根据服务端返回的isPay设置支付状态
				if (StringHelper.isNotNullOrEmpty(loginInfo.getIsPay())) {
					if ("1".equals(loginInfo.getIsPay())) {
						GlobalVariables.IS_PAY = true;
					} else {
						GlobalVariables.IS_PAY = false;
					}
				}
				if ("0".equals(loginInfo.getSecurityLevel()) || "1".equals(loginInfo.getSecurityLevel())) {
					initData(loginInfo,true);
				} else if ("2".equals(loginInfo.getSecurityLevel())||"3".equals(loginInfo.getSecurityLevel())) {
					initData(loginInfo,false);
				} else {
					showToast("亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG);
				}
			} else if (loginInfo.getResponseCode().equals("-500")) {
				showToast("亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG);
			} else if(loginInfo.getResponseCode().equals("215")){
				showToast("亲，为安全起见，您的帐号每天最多可以在3个不同的手机上登录，如有疑问请致电客服，感谢您的支持！", Toast.LENGTH_LONG);
			}else {
				showToast(loginInfo.getResponseMsg(),
						Toast.LENGTH_LONG);
			}
		} else {
			showToast("亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Only the first UserInfo is used. A null list shows no message at all, while an empty list
	 * shows the account-error toast.
	 */
	@SuppressWarnings("unchecked")
	private void initData(LoginInfo lf,boolean isLogin) {
		// 获取返回Result的值
		ArrayList<UserInfo> us = lf.getLoginInfos();

		if (us != null) {
			if(us.size()==0){
				showToast("亲~你的账号信息有异常哦，请联系客服！",Toast.LENGTH_LONG);
			}else{
				try{
					UserInfo  uu=us.get(0);
					String userAccout = share.getString("user_account", "");						
					// For a different account the role data is set up fresh; for the same account,
					// the stored last_role_subclass is passed in as well.
					if(!userAccout.equals(uu.getAccount())){
						initSharePre(uu);
						InitGlobalUserInfo.initRoleData(uu);
					}else{
						initSharePre(uu);
						// This read happens after initSharePre has written to the same preference
						// name, so for systemUserRole "1" it follows those writes.
						String lastRoleId = share.getString("last_role_subclass", "");
						InitGlobalUserInfo.initRoleData(uu, lastRoleId);
					}
					// Exceptions from initSharePre, such as an empty class list, land in the catch
					// and show the account-error toast.
					login();
				}catch(Exception e){
					showToast("亲，你的账号信息有异常哦，请联系客服！",Toast.LENGTH_LONG);
				}
			}
		} 
	}

	/**
	 * Registers push under GlobalVariables.userInfo's user id, sets IS_LOGIN and opens
	 * MainActivity. Any exception is only printed, which leaves the user on this screen.
	 */
	private void login() {
		try {
			//开启信鸽调试模式
			XGPushConfig.enableDebug(this,true);
			//根据userId注册信鸽推送
			XGPushManager.registerPush(getApplicationContext(),GlobalVariables.userInfo.getUserId());
			GlobalVariables.IS_LOGIN=true;
			//登录成功，跳转到主界面
			Intent it=new Intent(RegisterUserActivity.this, MainActivity.class);
			Bundle bundle=new Bundle();
			bundle.putInt("exametabposition", 2);
			it.putExtras(bundle);
			startActivity(it);
			// Finishing keeps back on the main screen from returning to registration.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存最后一次登录用户的账号密码到sharepre
	 */
	private void initSharePre(UserInfo uu) throws Exception{
		// Saves the password, account and role type. last_role_subclass is written only when
		// systemUserRole is "1": the parent role stores the first class's classRoleId, and other
		// roles store its classId. An empty class list or a null roleId throws here, and initData
		// catches it.
		V2SharedPreferences.putData(RegisterUserActivity.this,"v2shp_auto_login", "login_pwd", uu.getPasswd());
		V2SharedPreferences.putData(RegisterUserActivity.this,"v2shp_auto_login", "user_account", uu.getAccount());
		V2SharedPreferences.putData(RegisterUserActivity.this,"v2shp_auto_login", "last_role_type", uu.getRoleId());
		if("1".equals(uu.getSystemUserRole())){
			if (uu.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) {
				V2SharedPreferences.putData(RegisterUserActivity.this,"v2shp_auto_login", "last_role_subclass", uu.getClasses().get(0).getClassRoleId());
			}else{
				V2SharedPreferences.putData(RegisterUserActivity.this,"v2shp_auto_login", "last_role_subclass", uu.getClasses().get(0).getClassId());
			}
		}
	}
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, the main
	 * thread, so the Timer ticks update the button on the UI thread.
	 */
	Handler timerhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Starting from 60, the ticks show 59 down to "09" and then "00". The next tick finds
			// 0, resets the label, stops the timer and re-enables the button, about 61 seconds in
			// all.
			if(second==0){
				get_verifi_btn.setText("再次获取验证码！");
				if(timer!=null){
					timer.cancel();
					timer=null;
				}
				if(timerTask!=null){
					timerTask=null;
				}
				get_verifi_btn.setClickable(true);
			}else{
				second--;
				if(second>=10){
					get_verifi_btn.setText(second+"秒后再次发送");
				}else{
					// Single digits are padded to two, so 5 shows as "05".
					get_verifi_btn.setText("0"+second+"秒后再次发送");
				}
			}
		}
	};
	
	/**
	 * 用户自己本地发送短信
	 */
	private void sendSmsByMySelf(){
		// Sends the code from the device's own SIM to the typed number. Both PendingIntents use
		// request code 0 and flags 0. Each call registers a new receiver for the send result.
		sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(RegisterUserActivity.this, 0, sentIntent,0);
		deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(RegisterUserActivity.this, 0, deliverIntent,0);
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(register_user_accout.getText().toString(), null,
				"尊敬的用户 : "+verifiCode+"是您本次的短信验证码，30分钟内有效。【翼校通】",sentPI, deliverPI);
		try {
			// The receiver reads getResultCode, which the SMS framework sets for the sent
			// broadcast; result codes not listed below produce no message.
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context _context, Intent _intent) {
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(_context, "亲，短信即将到达，请注意查收！", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						showToast("亲，短信验证码发送失败，请再次发送！",Toast.LENGTH_LONG);
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						showToast("亲，服务器返回错误信息，请联系客服电话：400-000-0000！",Toast.LENGTH_LONG);
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						showToast("亲，服务器返回错误信息，请联系客服电话：400-000-0000！",Toast.LENGTH_LONG);
						break;
					}
				}
			}, new IntentFilter(SENT_SMS_ACTION));
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * onResume and onPause report page start and end for analytics under the same page name, so
	 * the two must stay in step.
	 */
	@Override
    public void onResume() {
        super.onResume();
        /**友盟统计OnPageStart */
        MobclickAgent.onPageStart("RegisterUserActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**友盟统计OnPageEnd */
        MobclickAgent.onPageEnd("RegisterUserActivity");
        MobclickAgent.onPause(this);
    }
	
}
