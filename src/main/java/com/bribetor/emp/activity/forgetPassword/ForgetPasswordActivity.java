/*
 * Lets a user who forgot their password prove they own an account by account name and phone
 * number, then hands off to the password update screen. onCreate makes a six-digit code once and
 * keeps it in verificationcode. The confirm button checks both fields and opens a loading dialog.
 * A Volley GET then asks the server to match the pair, and both callbacks dismiss the dialog. When
 * the reply's code is "200", the code is texted to the entered phone and passed along with the
 * account, phone, role and province code to UpdatepasswordActivity.
 */
package com.bribetor.emp.activity.forgetPassword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.activity.BaseActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ForgetPasswordActivity 
 * @Description: 找回密码主界面
 */
public class ForgetPasswordActivity extends BaseActivity {
	private Button top_btn_return;
	/**
	 * Holds the account name; the empty check reports it as the account field.
	 */
	private EditText findacctount;
	/**
	 * Holds the phone number; the SMS is sent to whatever this field contains.
	 */
	private EditText findacctount1;
	private ImageView callmyclientservice;
	private Button btn_addOK;
	protected ResInfo resInfo;
	/**
	 * Set once per activity instance in onCreate; the same value goes into the SMS text and the
	 * extras for the next screen.
	 */
	private String verificationcode; //验证码

	/**
	 * Used both for the sent PendingIntent and for the receiver's IntentFilter, so the two strings
	 * must stay equal or the send result is never received.
	 */
	private final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	private final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the CompleteQuit registry drops this screen once
		// it is destroyed.
		CompleteQuit.getInstance().removeActivity(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ww_forget_password);
		CompleteQuit.getInstance().addActivity(this);
		/**
		 * 获取 为手机产生的 6位 的 验证码 
		 */
		try {
			// nextInt(1000000) gives 0 to 999999 and %06d left-pads it, so 4821 becomes "004821"
			// and the code always has six digits.
			verificationcode = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000)); //系统产生的验证码
		} catch (Exception e) {
			// If generation throws, a fixed value is used so the field is never null when it is
			// sent or bundled.
			verificationcode = "559962";
		}
		// initView must run first because the listeners are attached to the views it looks up.
		initView();
		initOnclickLisenter();
	}

	/**
	 * 控件绑定
	 */
	private void initView() {
		findacctount = (EditText) findViewById(R.id.findacctount);
		findacctount1 = (EditText) findViewById(R.id.findacctount1);
		callmyclientservice = (ImageView) findViewById(R.id.callmyclientservice);
		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		btn_addOK = (Button) findViewById(R.id.btn_addOK);
	}

	/**
	 * 绑定监听事件
	 */
	private void initOnclickLisenter() {
		top_btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		btn_addOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Account is checked before phone, so only the first empty field gets the error
				// and focus, and no request is made.
				if(findacctount.getText().toString()==null||findacctount.getText().toString().equals("")){
					findacctount.setError("账号不能为空");
					findacctount.requestFocus();
				}else{
					if(findacctount1.getText().toString()==null||findacctount1.getText().toString().equals("")){
						findacctount1.setError("手机号不能为空");
						findacctount1.requestFocus();
					}else{
						// Reached only after both fields passed the checks above, so this branch
						// always runs here.
						if ((findacctount1.getText().toString() != null) && (!findacctount1.getText().toString().equals(""))
								&& ((findacctount.getText().toString() != null) && (!findacctount.getText().toString().equals("")))){
							// The dialog stays up until one of the Volley callbacks in
							// getUserInfoByVolley dismisses it.
							LoadDialogView.createLoadingDialog(ForgetPasswordActivity.this,"亲~正在验证用户信息，请稍候...");
							getUserInfoByVolley(findacctount.getText().toString(),findacctount1.getText().toString());
						}
					}
				}
		}
	});
		callmyclientservice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				callClientDialog();
			}
		});
	}
	
	/**
	 * @Title: getUserInfoByVolley
	 * @Description: 通过用户账号与手机号获取用户信息
	 * @param userAccount：用户账号
	 *            phone：用户手机号
	 */
	private void getUserInfoByVolley(String userAccount, String phone) {
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		// Both values are URL-encoded so characters such as '&' or spaces cannot split or corrupt
		// the query parameters.
		String getUserInfoUrl = "http://203.0.113.10:7009/yxt_mobile/public/userAuthByLoginName?userAccount=" 
				+ URLEncoder.encode(userAccount)
				+ "&phone=" + URLEncoder.encode(phone);
		// Volley delivers both callbacks on the main thread, so they can touch views and dialogs
		// directly.
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, getUserInfoUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LoadDialogView.disLoadingDialog();
				initUserInfoAndSendMsg(response);
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadDialogView.disLoadingDialog();
				showToast("亲~网络异常，用户信息验证失败，请稍后重试！", Toast.LENGTH_LONG);
			}
		});
		requestQueue.add(jsonObjectRequest);

	}
	
	/**
	 * @Title: initUserInfoAndSendMsg
	 * @Description: 初始化用户信息,发送短信验证码到用户手机
	 * @param response
	 */
	private void initUserInfoAndSendMsg(String response){
		// A null or empty body does nothing more; the dialog was already dismissed in onResponse
		// and the user stays on this screen.
		if(StringHelper.isNotNullOrEmpty(response)){
			try {
				JSONObject jObject = new JSONObject(response);
				if(jObject.has("code")){
					//得到用户信息的success
					String code = jObject.getString("code");
					String systemUserRole = "";
					String provinceCode = "";
					// Only the exact string "200" counts as success; any other code shows the
					// failure toast.
					if("200".equals(code)){
						//凭验证码验证用户身份
						sendSmsByMySelf(); //使用自己的短信平台
						if(jObject.has("result")){
							JSONObject jObj = jObject.getJSONObject("result");
							// Both keys must be present; a result holding only provinceCode leaves
							// role and province as empty strings.
							if(jObj.has("systemUserRole") && jObj.has("provinceCode")){
								systemUserRole = jObj.getString("systemUserRole");
								provinceCode = jObj.getString("provinceCode");
							}
						}
						// The extras carry the typed account and phone plus the code, so the next
						// screen can compare what the user enters.
						Intent intent = new Intent(ForgetPasswordActivity.this, UpdatepasswordActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("ProvinceCode", provinceCode);
						bundle.putSerializable("UserAccount", findacctount.getText().toString());
						bundle.putSerializable("UserAccount1", findacctount1.getText().toString());
						bundle.putSerializable("systemUserRole", systemUserRole);
						bundle.putSerializable("verificationcode",verificationcode);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing removes this screen from the back stack once the hand-off
						// starts.
						finish();
					}else{
						showToast("亲~账号验证失败，请确认您的账号！", Toast.LENGTH_LONG);
					}
				}else{
					LoadDialogView.disLoadingDialog();
				}
			} catch (JSONException e) {
				LoadDialogView.disLoadingDialog();
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 使用自己的短信平台
	 */
	private void sendSmsByMySelf(){

		// 处理返回的发送状态
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
        // create the deilverIntent parameter
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        // The delivery intent has no receiver registered in this class, so delivery reports have
        // no effect here.
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);

        SmsManager smsManager= SmsManager.getDefault();
        // sentPI fires with the send status and deliverPI on delivery; the text embeds the code
        // from onCreate.
        smsManager.sendTextMessage(findacctount1.getText().toString(), null,"尊敬的用户 : " + 
        		verificationcode+"是您本次的短信验证码，30分钟内有效。【翼校通】", sentPI, deliverPI);
        // 监听短信发送结果
        getApplicationContext().registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                    getApplicationContext().unregisterReceiver(this);
                    // getResultCode carries the SmsManager send status; codes not listed, such as
                    // no service, show no toast.
                    switch (getResultCode())
                    {
                        case Activity.RESULT_OK:
                            Toast.makeText(context, "亲，短信即将到达，请注意查收！",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Toast.makeText(context, "亲，短信验证码发送失败，请再次发送！", Toast.LENGTH_LONG).show();
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            Toast.makeText(context, "亲，服务器返回错误信息，请联系客服电话：400-000-0000！", Toast.LENGTH_LONG).show();
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            Toast.makeText(context, "亲，服务器返回错误信息，请联系客服电话：400-000-0000！", Toast.LENGTH_LONG).show();
                            break;
                    }
            }

        }, new IntentFilter(SENT_SMS_ACTION));
	}
	
	/**
	 * 实现单击实现拨打电话
	 * 
	 * @function
	 */
	protected void callClientDialog() {
		
		// The positive button uses ACTION_CALL, which dials directly and needs the CALL_PHONE
		// permission.
		AlertDialog dialog = new AlertDialog.Builder(ForgetPasswordActivity.this).setTitle("翼校通")
				.setIcon(R.drawable.ww_emp1).setMessage("客服电话：400-000-0000")
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
		// Lets a tap outside the dialog close it, the same as the cancel button.
		dialog.setCanceledOnTouchOutside(true);
	}

	
	public void onResume() {
		super.onResume();
		// onPageStart here pairs with onPageEnd in onPause under the same page name, so analytics
		// time each visit to this screen.
		MobclickAgent.onPageStart("ForgetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPasswordActivity");
		MobclickAgent.onPause(this);
	}
	
}
