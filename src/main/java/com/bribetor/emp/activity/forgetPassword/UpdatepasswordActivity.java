/*
 * Lets a user set a new password, either after SMS verification or, when already logged in,
 * without a code. onCreate reads the intent extras, then wires one of two view and listener sets
 * depending on UserHelper.isLogin(). In the SMS path, tapping the resend link makes a fresh
 * six-digit code, texts it to UserAccount1 and starts a 60-second countdown: a Timer ticks every
 * second and posts to timerhandler, which updates the link on the UI thread. Submitting runs a
 * chain of local checks, then modifyPwd sends the change as a GET request and, on code "200",
 * clears the saved auto-login data and closes the screen.
 */
package com.bribetor.emp.activity.forgetPassword;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserHelper;
import com.bribetor.emp.util.V2SharedPreferences;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import im.yixin.sdk.util.StringUtil;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * State shared across methods: the extras read once in initContansts, the expected code in
 * verificationcode, and the countdown fields second, timer and timerTask.
 */
public class UpdatepasswordActivity extends BaseActivity {
	private String results;
	/**
	 * Set once in initContansts from the current time with a Chinese date pattern.
	 */
	private String Timestamp;
	private EditText newpwd, newpwd2, valcode;
	/**
	 * Expected code typed into valcode; starts as the intent extra and is overwritten on each
	 * resend tap, so only the most recently sent code matches.
	 */
	private String verificationcode;
	private String provinceCode;
	/**
	 * changeType defaults to "2" when the extra is absent; "1" only changes the resend link's
	 * starting label.
	 */
	private String UserAccount, changeType;
	/**
	 * Phone number the SMS code is sent to; UserAccount is the login name sent to the server.
	 */
	private String UserAccount1;
	private String systemUserRole;
	private Button btn_addOK;
	private TextView sendmessageagain;
	private Button top_btn_return;
	/**
	 * Static, so one countdown value is shared by every instance of this activity; it runs from 60
	 * down to 0.
	 */
	static int second;
	Timer timer;
	TimerTask timerTask;

	private TextView v2title;

	/**
	 * Pairs with the addActivity call in onCreate so the CompleteQuit registry drops this screen
	 * once it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_find_password_update);
		CompleteQuit.getInstance().addActivity(this);
		// Must run before the view setup, because initView reads changeType to pick the link
		// label.
		initContansts();
		// Logged-in users skip the code field and resend link entirely; their submit handler has
		// no code checks.
		if (UserHelper.isLogin()) {
			initViewWithoutCode();
			initOnclickLisenterWithoutCode();
		} else {
			initView();
			initOnclickLisenter();
		}
	}

	private void initContansts() {
		// Requires the launching intent to carry extras; the bundle is dereferenced without a
		// check.
		Bundle bundle = getIntent().getExtras();
		provinceCode = bundle.getString("ProvinceCode");
		UserAccount = bundle.getString("UserAccount");
		UserAccount1 = bundle.getString("UserAccount1");
		changeType = bundle.getString("changeType");
		systemUserRole = bundle.getString("systemUserRole");
		if(changeType ==null){
			changeType = "2";
		}
		verificationcode = bundle.getString("verificationcode");
		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		Timestamp = formatter.format(curDate);
	}

	private void initView() {
		newpwd = (EditText) findViewById(R.id.newpwd);
		newpwd2 = (EditText) findViewById(R.id.newpwd2);
		valcode = (EditText) findViewById(R.id.valcode);
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		btn_addOK = (Button) findViewById(R.id.btn_addOK);
		sendmessageagain = (TextView) findViewById(R.id.sendmessageagain);
		
		v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("修改密码");
		
		// When changeType is "1", the link invites a first request for the code; otherwise it
		// offers to send again.
		if(changeType!=null & changeType.equals("1")){
			sendmessageagain.setText("点击获取验证码！");
		}else{
			sendmessageagain.setText("再次获取验证码！");
		}
	}
	
	private void initViewWithoutCode(){
		newpwd = (EditText) findViewById(R.id.newpwd);
		newpwd2 = (EditText) findViewById(R.id.newpwd2);
		valcode = (EditText) findViewById(R.id.valcode);
		//隐藏验证码栏
		valcode.setVisibility(View.GONE);
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		btn_addOK = (Button) findViewById(R.id.btn_addOK);
		sendmessageagain = (TextView) findViewById(R.id.sendmessageagain);
		//隐藏重新获取验证码按钮
		sendmessageagain.setVisibility(View.GONE);
		v2title = (TextView) findViewById(R.id.v2title);
		v2title.setText("修改密码");
		
	}
	
	private void initOnclickLisenter() {
		top_btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Each tap restarts the countdown, makes a new code and sends it; the link stays
		// unclickable until the countdown ends.
		sendmessageagain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			
				second = 60;
				// 取消任务
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask = null;
				}
				// 重新计时设置
				timerTask = new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 0x11;
						timerhandler.sendMessage(msg);
					}
				};
				timer = new Timer();
				// Zero delay means the first tick fires at once, so the label shows 59 immediately
				// after a tap.
				timer.schedule(timerTask, 0, 1000);
				// 再次发送按钮不可点击，60秒后设置为可点击
				sendmessageagain.setClickable(false);
			
				try{
					// 生成6位随机验证码
					verificationcode = String.valueOf(100000 + new SecureRandom().nextInt(900000)).substring(0, 6);
				}catch(Exception e){
					//如果随机出错，就set验证码
					verificationcode = "559962";
				}
				// Runs after verificationcode is reassigned, so the SMS carries the new code that
				// the submit check compares against.
				sendSmsByMySelf();
			}
		});
		

		// Checks run in a fixed order and the first failure marks its field with an error, focuses
		// it and returns; e.g. "abc" fails the length check before the confirmation field is even
		// looked at.
		btn_addOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				if (newpwd.getText().toString().equals("")) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码不能为空！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd.setError(ssbuilder);
					newpwd.requestFocus();
					return;
				} else if (newpwd.getText().toString().length() < 6) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码长度不能小于6位！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd.setError(ssbuilder);
					newpwd.requestFocus();
					return;
				} else if (newpwd.getText().toString().length() > 32) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码长度不能大于32位！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd.setError(ssbuilder);
					newpwd.requestFocus();
					return;
				} else if (newpwd.getText().toString().endsWith(" ")) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码不能包含空格！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd.setError(ssbuilder);
					newpwd.requestFocus();
					return;
				} else if (newpwd2.getText().toString().equals("")) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码不能为空！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd2.setError(ssbuilder);
					newpwd2.requestFocus();
					return;
				} else if (!newpwd2.getText().toString().equals(newpwd.getText().toString())) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "两次输入密码不一致！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd2.setError(ssbuilder);
					newpwd2.requestFocus();
					return;
				} else if (valcode.getText().toString().equals("")) {
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "验证码不能为空！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					valcode.setError(ssbuilder);
					valcode.requestFocus();
					return;
				} else if (!valcode.getText().toString().equals(verificationcode)) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "验证码不正确！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					valcode.setError(ssbuilder);
					valcode.requestFocus();
					return;
				} else {
					//校验成功，则修改密码
					modifyPwd();
				}
				
			}
		});
	}
	
	/**
	 * Same checks as the SMS path minus the two code checks, so a valid matching pair goes
	 * straight to modifyPwd.
	 */
	private void initOnclickLisenterWithoutCode() {
		top_btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_addOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			
				if (newpwd.getText().toString().equals("")) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码不能为空！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd.setError(ssbuilder);
					newpwd.requestFocus();
					return;
				} else if (newpwd.getText().toString().length() < 6) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码长度不能小于6位！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd.setError(ssbuilder);
					newpwd.requestFocus();
					return;
				} else if (newpwd.getText().toString().length() > 32) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码长度不能大于32位！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd.setError(ssbuilder);
					newpwd.requestFocus();
					return;
				} else if (newpwd.getText().toString().endsWith(" ")) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码不能包含空格！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd.setError(ssbuilder);
					newpwd.requestFocus();
					return;
				} else if (newpwd2.getText().toString().equals("")) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "密码不能为空！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd2.setError(ssbuilder);
					newpwd2.requestFocus();
					return;
				} else if (!newpwd2.getText().toString().equals(newpwd.getText().toString())) {
					
					int ecolor = R.color.black;// 这里随意，可以在color.xml中添加自己需要的颜色
					String estring = "两次输入密码不一致！";
					ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
					ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
					newpwd2.setError(ssbuilder);
					newpwd2.requestFocus();
					return;
				} else {
					//校验成功，则修改密码
					modifyPwd();
				}
				
			}
		});
	}	
	
	
	
	/**
	 * Asks the server to rate newPwd and calls modifyPwd only for security levels "0", "1" or "2".
	 * Level "3" marks the password as too simple; any other level, a non-"200" code or a blank
	 * response shows a generic failure on newpwd.
	 */
	private void validatePasswordSecurity(final String newPwd) {
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "http://api.example/phone/ashx/public.ashx",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {   
						System.out.println("============" + response);
						// A blank or null response counts as a failed check rather than being
						// parsed.
						if (!StringUtil.isNotBlank(response)) {
							int ecolor = R.color.black;
							String estring = "密码安全性验证失败！";
							ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
							SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
							ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
							newpwd.setError(ssbuilder);
							newpwd.requestFocus();
							return;
						} else {
							try {
								JSONObject jobj = new JSONObject(response);
								System.out.println("============" + response);
								String resCode = jobj.getString("code");
								if ("200".equals(resCode)){
									String securityLevel = jobj.getString("securityLevel");
									//level为0-2时通过校验
									if("0".equals(securityLevel) || "1".equals(securityLevel) || "2".equals(securityLevel)){
										modifyPwd();
									}else if("3".equals(securityLevel)){
										int ecolor = R.color.black;
										String estring = "您输入的密码过于简单！";
										ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
										SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
										ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
										newpwd.setError(ssbuilder);
										newpwd.requestFocus();
										return;
									}else{
										int ecolor = R.color.black;
										String estring = "密码安全性验证失败！";
										ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
										SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
										ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
										newpwd.setError(ssbuilder);
										newpwd.requestFocus();
										return;
									}
								}else{
									int ecolor = R.color.black;
									String estring = "密码安全性验证失败！";
									ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
									SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
									ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
									newpwd.setError(ssbuilder);
									newpwd.requestFocus();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyLog.i(arg0.getMessage());
						// Dismisses any loading dialog before the error toast, so a failed request
						// does not leave a spinner on screen.
						LoadDialogView.disLoadingDialog();
						// 数据获取失败
						showToast("亲，密码安全性验证失败，请重试！", Toast.LENGTH_SHORT);
					}
				}) {
			// 构建Post请求参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> req = new HashMap<String, String>();
				req.put("optId", "10100127");
				// provinceCode and loginName are omitted from the form when null or empty; optId
				// and password are always sent.
				if (provinceCode != null && !"".equals(provinceCode))
					req.put("provinceCode", provinceCode);
				if (UserAccount != null && !"".equals(UserAccount))
					req.put("loginName", UserAccount);
				req.put("password", newPwd);
				return req;
			}
		};
		// 将请求加入全局队列中
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Created on the activity's main thread, so its messages run there and may update the link. At
	 * 60 the first tick shows 59, the sixtieth shows "00", and the sixty-first finds zero, stops
	 * the timer and re-enables the link.
	 */
	Handler timerhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x11:
				// 每隔1秒，就来执行这里，setText方法就替换了文字内容
				if (second == 0) {
					sendmessageagain.setText("再次获取验证码！");
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask != null) {
						timerTask = null;
					}
					sendmessageagain.setClickable(true);
				} else {
					second--;
					// Pads single digits with a zero, e.g. 9 is shown as "09秒后再次发送".
					if (second >= 10)
						sendmessageagain.setText(second + "秒后再次发送");
					else
						sendmessageagain.setText("0" + second + "秒后再次发送");
				}
				break;
			}
		}
	};
	/**
	 * Action of the broadcast fired once the SMS is sent; the receiver registered in
	 * sendSmsByMySelf filters on it.
	 */
	final private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	/**
	 * Action for the delivery report; no receiver in this class filters on it.
	 */
	final private String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	/**
	 * Texts the current verificationcode to UserAccount1, then listens for the send result and
	 * shows a toast based on the result code.
	 */
	private void sendSmsByMySelf() {
		MyLog.i("修改密码验证码已发送");
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Request code 0 and flags 0 for both PendingIntents; they differ only by their action
		// strings.
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);

		SmsManager smsManager = SmsManager.getDefault();
		// The SMS body embeds the code and states that it is valid for 30 minutes.
		smsManager.sendTextMessage(UserAccount1, null, "尊敬的用户 : " + verificationcode
				+ "是您本次的短信验证码，30分钟内有效。【翼校通】", sentPI, deliverPI);

		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				// RESULT_OK says the message is on its way, a generic failure asks the user to
				// send again, and radio-off or null-PDU errors show a contact message; other codes
				// show nothing.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(_context, "亲，短信即将到达，请注意查收！", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					showToast("亲，短信验证码发送失败，请再次发送！", Toast.LENGTH_LONG);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					showToast("亲，服务器返回错误信息，请联系客服电话：400-000-0000！", Toast.LENGTH_LONG);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					showToast("亲，服务器返回错误信息，请联系客服电话：400-000-0000！", Toast.LENGTH_LONG);
					break;
				}
			}
		}, new IntentFilter(SENT_SMS_ACTION));

	}

	/**
	 * Builds the query string with CommonUrlHelper and sends the change as a GET request. Needs
	 * UserAccount to be non-null, since URLEncoder.encode is called on it directly.
	 */
	private void modifyPwd() {
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		// The password is URL-encoded here and again below, so "a b" becomes "a+b" and then
		// "a%2Bb" in the URL.
		String strTmp = URLEncoder.encode(newpwd.getText().toString());
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("UserAccount", URLEncoder.encode(UserAccount));
		urlMap.put("UserPwd", URLEncoder.encode(strTmp));
		// SystemUserRole and ProvinceCode go into the map without encoding, and may be null if the
		// extras lacked them.
		urlMap.put("SystemUserRole", systemUserRole);
		// If CLIENT_VER is null, the version reads just "android-V".
		urlMap.put("AppVersion","android-V"+(GlobalVariables.CLIENT_VER!=null?GlobalVariables.CLIENT_VER:""));
		urlMap.put("IsEncrypt", "1");
		urlMap.put("ProvinceCode", provinceCode);
		String loginUrl = "http://203.0.113.10:7009/yxt_mobile/public/yxtUserPwdModifySyn"
				+ CommonUrlHelper.getUrlByMap(urlMap);
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, loginUrl, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (StringHelper.isNotNullOrEmpty(response)) {

					try {
						JSONObject jObject = new JSONObject(response);
						if (jObject.has("code")) {
							// Success requires both a "code" key and the exact string "200"; any
							// other value shows the failure toast.
							if ("200".equals(jObject.getString("code"))) {
								//V2sharedpreference中清除缓存
								V2SharedPreferences.putData(UpdatepasswordActivity.this, "v2shp_auto_login", "isAutoLogin", false);
								V2SharedPreferences.putData(UpdatepasswordActivity.this, "v2shp_auto_login", "login_pwd", "");
								finish();
								showToast("恭喜您，密码修改成功！", Toast.LENGTH_SHORT);
							} else {
								showToast("亲，密码修改失败哦，请重试！", Toast.LENGTH_SHORT);
							}
						} else {
							showToast("亲，密码修改失败哦，请重试！", Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					showToast("亲，密码修改失败哦，请重试！", Toast.LENGTH_SHORT);
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Dismisses any loading dialog before telling the user the change failed.
				LoadDialogView.disLoadingDialog();
				showToast("亲，密码修改失败哦，请重试！", Toast.LENGTH_SHORT);
			}
		});
		// 将请求加入全局队列中
		requestQueue.add(jsonObjectRequest);
	}

	public void onResume() {
		super.onResume();
		// Page name must match the one in onPause so the analytics session for this screen opens
		// and closes as a pair.
		MobclickAgent.onPageStart("UpdatepasswordActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// Closes the analytics page opened in onResume under the same name.
		MobclickAgent.onPageEnd("UpdatepasswordActivity");
		MobclickAgent.onPause(this);
	}
}
