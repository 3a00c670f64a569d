/*
 * Runs the first step of a forgotten-password flow. The user enters an account, and the screen
 * looks it up on the server with a GET request. Based on the reply, it either opens a
 * phone-binding screen for a result or sends an SMS code and opens the password update screen. One
 * verification code is made in initData and kept in a field; that same value goes into the SMS
 * text and is passed to UpdatePasswordActivity. The lookup button stays unclickable while a
 * request runs and is made clickable again on failure replies.
 */
package com.bribetor.emp.activity.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.UpdatePasswordActivity;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.util.MathUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.view.ProgressWheel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 忘记密码流程Activity
 * 
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the binding screen; onActivityResult matches it to resume the flow.
	 */
	public static final int REQUEST_BINDINGTEL = 900;
	/**
	 * Set once per activity instance, so every SMS sent from this screen carries the same code
	 * that is handed to the update screen.
	 */
	private String verificationcode;
	private ProgressWheel wheel;
	private EditText findacctount;
	private ImageView iv_back;
	private Button validate_code_btn;
	/**
	 * One client shared by the lookup, the second lookup and the SMS requests; it is created in
	 * initData.
	 */
	private HttpUtils http;
	/**
	 * Loading overlay shown while the account lookup runs and hidden when it returns.
	 */
	private LinearLayout loading_ll;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_forget_pwd);
		// The widgets are bound before initData creates the HTTP client that the click handler
		// depends on.
		initWidget();
		initData();
	}

	/**
	 * @Title initWidget
	 * @Description 控制部件初始化
	 */
	public void initWidget() {
		validate_code_btn = (Button) findViewById(R.id.validate_code_btn);
		validate_code_btn.setOnClickListener(this);

		loading_ll = (LinearLayout) findViewById(R.id.loading_ll);

		findacctount = (EditText) findViewById(R.id.findacctount);

		wheel = (ProgressWheel) findViewById(R.id.pw_spinner);
		// The wheel is set to a full 360 and starts spinning at once; this class never stops it.
		wheel.setProgress(360);
		wheel.spin();

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	/**
	 * @Title initData
	 * @Description 初始化数据
	 */
	public void initData() {
		http = new HttpUtils();
		// A zero cache expiry makes repeated GET lookups of the same account reach the server
		// instead of reusing a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		try {
			// Appending "" turns the generated number into a String; if that call throws, a fixed
			// code is used, so the field is never null.
			verificationcode = MathUtil.getRandomNum(6) + "";
		} catch (Exception e) {
			verificationcode = "559962";
		}
	}

	/** 按钮监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.validate_code_btn:
			if (!StringUtils.isEmpty(findacctount.getText())) {
				loading_ll.setVisibility(View.VISIBLE);
				getUserInfoByVolley(findacctount.getText().toString());
				// The button is blocked against repeat lookups; the callbacks below re-enable it
				// on their failure paths.
				validate_code_btn.setClickable(false);
			} else {
				// The error text is wrapped in one span covering index 0 to its full length,
				// coloured with the black resource.
				int ecolor = getResources().getColor(R.color.black);// whatever color you want
				String estring = "手机号码不能为空！";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
				SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
						estring);
				ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
				findacctount.setError(ssbuilder);
				findacctount.requestFocus();
			}
			break;
		}
	}

	/**
	 * Lookup results branch as follows. Code 200 with a non-empty userRole hands the raw reply to
	 * initUserInfoAndSendMsg. Code 200 with an empty userRole and provinceCode "62000000" retries
	 * through getUserInfoByVolleyGS. Any other code is passed to initUserInfoAndSendMsg, which
	 * chooses the message.
	 */
	private void getUserInfoByVolley(String userAccount){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userAccount", userAccount);
		http.send(HttpRequest.HttpMethod.GET, "http://api.example:8080/" + CommonURL.VERIFICATION_LOGIN_NAME_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						loading_ll.setVisibility(View.GONE);
						validate_code_btn.setClickable(true);
						Toast.makeText(ForgetPwdActivity.this,
								"用户信息出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (!StringUtils.isEmpty(result)) {
							try {
								JSONObject obj = new JSONObject(result);
								if (obj.has("code") && "200".equals(obj.getString("code"))) {
									loading_ll.setVisibility(View.GONE);
									if(obj.has("result")){
										// obj now points at the nested result, but the untouched
										// raw string is what gets passed on, so
										// initUserInfoAndSendMsg parses it again from the top.
										obj = obj.getJSONObject("result");
										// getString throws if userRole is absent; the catch below
										// then hides the overlay, restores the button and shows a
										// failure toast.
										String userRole = obj.getString("userRole");
										if (!StringUtils.isEmpty(userRole)) {
											initUserInfoAndSendMsg(result);
										}else{
											if("62000000".equals(obj.getString("provinceCode"))){
												//登陆失败请求固定的服务器地址
												getUserInfoByVolleyGS(userAccount);
											}
										}
									}
								} else {
									// Non-200 replies still go through initUserInfoAndSendMsg so
									// that code 207 gets the "account does not exist" message and
									// other codes get the generic one.
									loading_ll.setVisibility(View.GONE);
									initUserInfoAndSendMsg(result);
								}
							} catch (Exception e) {
								e.printStackTrace();
								loading_ll.setVisibility(View.GONE);
								validate_code_btn.setClickable(true);
								Toast.makeText(ForgetPwdActivity.this, "亲~账号验证失败，请确认您的账号！", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}
	
	/*
	 * 增加同样的登录请求，在甘肃客户端也使用
	 */
	private void getUserInfoByVolleyGS(String userAccount){
		// Sends the same account query to a different base URL. Its reply is not checked for
		// userRole and goes straight to initUserInfoAndSendMsg.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userAccount", userAccount);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON_FOR_GS_LOGIN_BOUNDPHONENUM + CommonURL.VERIFICATION_LOGIN_NAME_URL,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						loading_ll.setVisibility(View.GONE);
						validate_code_btn.setClickable(true);
						Toast.makeText(ForgetPwdActivity.this,
								"用户信息出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (!StringUtils.isEmpty(result)) {
							// 非200或解析失败时由initUserInfoAndSendMsg提示并恢复按钮
							loading_ll.setVisibility(View.GONE);
							initUserInfoAndSendMsg(result);
						}
					}
				});
	}
	
	
	/**
	 * Parses the reply again and routes it. The fields start as "", so if the result lacks
	 * systemUserRole or provinceCode, bindingTelNum stays "" and the binding screen opens.
	 * Example: code "200" with a non-empty systemUserRole and bindingTelNum JSON null leads to
	 * toBindingActivity. An empty systemUserRole stops the flow with a toast.
	 */
	private void initUserInfoAndSendMsg(String result) {
		if (!StringUtils.isEmpty(result)) {
			try {
				String systemUserRole = "", provinceCode = "", bindingTelNum = "", userId = "", userRole = "";
				JSONObject jObject = new JSONObject(result);
				if(jObject.has("code")){
					String code = jObject.getString("code");
					if ("200".equals(code)) {
						if(jObject.has("result")){
							JSONObject jObj = jObject.getJSONObject("result");
							if (jObj.has("systemUserRole")&& jObj.has("provinceCode")) {
								systemUserRole = jObj.getString("systemUserRole");
								provinceCode = jObj.getString("provinceCode");
								// Once the two keys above exist, these three keys are required as
								// well; a missing one throws JSONException, and the catch at the
								// end handles it.
								bindingTelNum = jObj.getString("bindingTelNum");
								userId = jObj.getString("userId");
								userRole = jObj.getString("userRole");
								if (StringUtils.isEmpty(systemUserRole)) {
									validate_code_btn.setClickable(true);
									Toast.makeText(ForgetPwdActivity.this, "亲~您的账号不存在，请确认您的账号！",
											Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
						// getString returns the text "null" for a JSON null, so that literal is
						// treated like a missing number.
						if (bindingTelNum == null || "".equals(bindingTelNum) || "null".equals(bindingTelNum)) {//绑定手机号码
							// 调用绑定页面
							toBindingActivity(provinceCode,userId,userRole,findacctount.getText().toString(),bindingTelNum,systemUserRole);
						} else {
							toUpdatePasswordActivity(provinceCode,findacctount.getText().toString(),bindingTelNum, systemUserRole);
						}
					} else if ("207".equals(code)) {
						validate_code_btn.setClickable(true);
						Toast.makeText(ForgetPwdActivity.this, "亲~您的账号不存在，请确认您的账号！",Toast.LENGTH_LONG).show();
					} else {
						validate_code_btn.setClickable(true);
						Toast.makeText(ForgetPwdActivity.this, "亲~账号验证失败，请确认您的账号！",Toast.LENGTH_LONG).show();
					}
					
				}else{
					validate_code_btn.setClickable(true);
					Toast.makeText(ForgetPwdActivity.this, "亲~账号验证失败，请确认您的账号！", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				validate_code_btn.setClickable(true);
				Toast.makeText(ForgetPwdActivity.this, "亲~账号验证失败，请确认您的账号！", Toast.LENGTH_LONG).show();
			}
		}
	}

	
	private void toBindingActivity(String provinceCode,String userId,String userRole,String UserAccount,String bindingTelNum,String systemUserRole) {
		// Started for a result so that onActivityResult can continue to the update screen with the
		// number bound there. The keys ProvinceCode and UserAccount are capitalised here.
		Intent intent = new Intent(this, BindingTelActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("ProvinceCode",provinceCode);
	    bundle.putSerializable("userId",userId);/*用户ID*/
	    bundle.putSerializable("userRole",userRole);
	    bundle.putSerializable("UserAccount",UserAccount);
	    bundle.putSerializable("systemUserRole",systemUserRole);
	    bundle.putSerializable("display",true);
	    bundle.putSerializable("changeType","1");
	    
	    intent.putExtras(bundle);
		startActivityForResult(intent,REQUEST_BINDINGTEL);
	}
	
	/**
	 * @Title toUpdatePasswordActivity
	 * @Description 跳转密码修改页面
	 */
	private void toUpdatePasswordActivity(String provinceCode,String UserAccount,String bindingTelNum,String systemUserRole) {
		// The SMS request is asynchronous and this method does not wait for it; the activity
		// finishes right after starting the update screen, so the SMS callbacks may run after
		// that.
		sendSmsByMySelf(bindingTelNum);
		Intent intent = new Intent(this, UpdatePasswordActivity.class);
		Bundle bundle = new Bundle();
	    bundle.putSerializable("ProvinceCode", provinceCode);
	    bundle.putSerializable("UserAccount", UserAccount);
	    bundle.putSerializable("BindingTelNum", bindingTelNum);
	    bundle.putSerializable("systemUserRole", systemUserRole);
	    bundle.putSerializable("changeType", "1");
	    bundle.putSerializable("verificationcode", verificationcode);
	    intent.putExtras(bundle);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so going back from the update screen
		// skips it.
		finish();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_BINDINGTEL && resultCode == RESULT_OK){  
           // The return keys provinceCode and userAccount are lower-case, unlike the keys sent in
           // toBindingActivity; with RESULT_OK, data is expected to be non-null.
           String BindingTelNum = data.getStringExtra("BindingTelNum");
           String provinceCode = data.getStringExtra("provinceCode");
           String userAccount = data.getStringExtra("userAccount");
           String systemUserRole = data.getStringExtra("systemUserRole");
           toUpdatePasswordActivity(provinceCode, userAccount, BindingTelNum, systemUserRole);
        } else if (requestCode == REQUEST_BINDINGTEL) {
           // A cancelled or failed binding returns here, so the lookup button is made usable
           // again.
           validate_code_btn.setClickable(true);
        }   
    }  

	/**
	 * @param bindingTelNum
	 * @Title sendSmsByMySelf
	 * @Description 发送短信验证码
	 */
	private void sendSmsByMySelf(String bindingTelNum) {
		try {
			RequestParams params = new RequestParams();
			// The SMS text embeds verificationcode and the app name; the server receives the whole
			// message as the content parameter.
			params.addQueryStringParameter("content", "尊敬的用户 : " + verificationcode
							+ "是您本次的短信验证码，30分钟内有效。【" + getResources().getString(R.string.app_name) + "】");
			params.addQueryStringParameter("phoneNum", bindingTelNum);
			params.addQueryStringParameter("smsType", "PwdUpdate");	
			// The cache size and expiry are set to zero again before this POST, on the shared
			// client.
			http.configHttpCacheSize(0);
			http.configCurrentHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.POST, "http://api.example:8080/" + CommonURL.SEND_SMS_URL,
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							try {
								validate_code_btn.setClickable(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Toast.makeText(ForgetPwdActivity.this,"短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg1) {
							String result = arg1.result;
							if (!StringUtils.isEmpty(result)) {
								JSONObject jSonObj;
								try {
									jSonObj = new JSONObject(result);
									if (jSonObj.has("code") && "200".equals(jSonObj.getString("code"))) {
										// onDestroy nulls this field, and the reply can arrive
										// after finish, so it is checked before use.
										if (validate_code_btn != null) validate_code_btn.setClickable(true);
										Toast.makeText(ForgetPwdActivity.this,
														"亲，短信即将到达，请注意查收！", Toast.LENGTH_SHORT).show();
									} else {
										if (validate_code_btn != null) validate_code_btn.setClickable(true);
										Toast.makeText(ForgetPwdActivity.this,"短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									if (validate_code_btn != null) validate_code_btn.setClickable(true);
									Toast.makeText(ForgetPwdActivity.this,"短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
									e.printStackTrace();
								}
							} else {
								if (validate_code_btn != null) validate_code_btn.setClickable(true);
								Toast.makeText(ForgetPwdActivity.this,"短信验证码发送失败，请再次发送", Toast.LENGTH_LONG).show();
							}
						}
					});
		} catch (Exception e1) {
			// Catches synchronous errors while building or sending the request, such as resource
			// lookup; the asynchronous callbacks handle network and reply failures.
			validate_code_btn.setClickable(true);
			Toast.makeText(ForgetPwdActivity.this, "验证码发送失败，请重试！",Toast.LENGTH_LONG).show();
		} 
	}

	/**
	 * @Title onDestroy
	 * @Description 销毁对象
	 */
	@Override
	protected void onDestroy() {
		// The view fields are released here, which is why the late SMS callbacks check
		// validate_code_btn for null. The content is then swapped to an empty layout before the
		// superclass teardown.
		validate_code_btn = null;
		loading_ll = null;
		wheel = null;
		findacctount = null;
		iv_back = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

}
