/*
 * Binds a phone number to a user account by checking an SMS code. initData reads the caller's
 * account context from intent extras. verificationTel accepts an 11-character number, and sendSms
 * creates a code, starts a 60-second countdown on the send button and has sendSmsByMySelf POST the
 * number and code to the server. verificationSMS compares the typed code locally with sentCode
 * and, on a match, bindingTel sends a GET to confirm the binding and returns the result to the
 * caller. The fields tel and sentCode carry state from the send step to the bind step, while
 * timer, timerTask and second are shared by sendSms, timerhandler and onDestroy.
 */
package com.bribetor.emp.activity.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.MathUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定电话
 *
 */
public class BindingTelActivity extends Activity implements View.OnClickListener {
    /**
     * Shared by both requests; the cache is set to zero here and again before each send, so a
     * repeated GET binding request is never answered from cache.
     */
    private HttpUtils http;

    private ImageView returnImageView;

    private EditText telEditText;

    private EditText smsEditText;

    private TextView sendSmSBtn;

    private TextView bindBtn;

    private Context context;

    private Button btn_jump;

    /**
     * A new timer is created on each sendSms; it is cancelled and nulled when the countdown ends
     * or the activity is destroyed.
     */
    Timer timer;

    TimerTask timerTask;

    /**
     * Holds the seconds left in the countdown: set to 60 in sendSms and decremented once per timer
     * tick in timerhandler.
     */
    private int second = 0;//发送一次验证后，60秒无法再操作

    /**
     * The number checked in verificationTel; both requests send this value rather than the current
     * field text, so editing the field after sending the code does not change which number gets
     * bound.
     */
    private String tel = "";

    //设备系统发送的验证吗
    private String sentCode = "";
    //用户输入的验证码
    private String inputCode = "";

    /**
     * When true, the skip button is hidden and back() reports RESULT_CANCELED instead of
     * RESULT_OK.
     */
    private Boolean display = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the toasts and dialogs created later inside the HTTP and click callbacks.
        context = this;
        EmpApplication.getInstance().addActivity(this);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.lz_activity_binding_tel);

        http = new HttpUtils();
        http.configHttpCacheSize(0);//设置缓存大小为0，不缓存
        http.configDefaultHttpCacheExpiry(0);

        // initData must run before initView, because initView reads display and the account extra
        // to set up the views.
        initData();
        initView();
    }

    /**
     * These come from intent extras. In the requests, a null or empty value falls back to
     * CurrentUserInfo, and a non-empty userAccount also picks the return path after a successful
     * bind.
     */
    private String ForgetPwdActivity_provinceCode;
    private String ForgetPwdActivity_userAccount;
    private String ForgetPwdActivity_changeType;
    private String ForgetPwdActivity_systemUserRole;

    private String ForgetPwdActivity_userRole;
    private String ForgetPwdActivity_userId;

    /**
     * Each extra is read only if present, so absent ones stay null and display stays false. A
     * verificationcode extra seeds sentCode, so a code sent earlier can be checked without sending
     * a new one.
     */
    private void initData() {
        if(this.getIntent().hasExtra("verificationcode")){
            sentCode = this.getIntent().getStringExtra("verificationcode");
        }
        if(this.getIntent().hasExtra("ProvinceCode")){
            ForgetPwdActivity_provinceCode = this.getIntent().getStringExtra("ProvinceCode");
        }
        if (this.getIntent().hasExtra("UserAccount")) {
            ForgetPwdActivity_userAccount = this.getIntent().getStringExtra("UserAccount");
        }
        if (this.getIntent().hasExtra("changeType")){
            ForgetPwdActivity_changeType = this.getIntent().getStringExtra("changeType");
        }
        if (this.getIntent().hasExtra("systemUserRole")){
            ForgetPwdActivity_systemUserRole = this.getIntent().getStringExtra("systemUserRole");
        }
        if (this.getIntent().hasExtra("userId")){
            ForgetPwdActivity_userId = this.getIntent().getStringExtra("userId");
        }
        if (this.getIntent().hasExtra("userRole")){
            ForgetPwdActivity_userRole = this.getIntent().getStringExtra("userRole");
        }
        if(this.getIntent().hasExtra("display")){
            display = this.getIntent().getBooleanExtra("display", false);
        }
    }


    private void initView() {
        returnImageView = (ImageView) findViewById(R.id.iv_back);
        btn_jump = (Button) findViewById(R.id.btn_jump);
        returnImageView.setOnClickListener(this);
        telEditText = (EditText) findViewById(R.id.tel_edit);
        // When the number field gains focus, the cursor moves to the end of any prefilled text.
        telEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    CharSequence t = telEditText.getText();
                    // Selection works only on Spannable text; the cast is guarded so any other
                    // CharSequence is left alone.
                    if (t instanceof Spannable) {
                        Spannable spanText = (Spannable) t;
                        Selection.setSelection(spanText, t.length());
                    }
                }
            }
        });
        smsEditText = (EditText) findViewById(R.id.sms_code_edit);
        sendSmSBtn = (TextView) findViewById(R.id.send_sms_btn);
        bindBtn = (TextView) findViewById(R.id.bind_btn);
        bindBtn.setOnClickListener(this);
        sendSmSBtn.setOnClickListener(this);
        btn_jump.setOnClickListener(this);
        if(display){
            btn_jump.setVisibility(View.GONE);
        }else{
            btn_jump.setVisibility(View.VISIBLE);
        }

        //赋值电话号码
        if (!StringUtils.isEmpty(ForgetPwdActivity_userAccount)) {
            telEditText.setText(ForgetPwdActivity_userAccount);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.openDialog();
                break;
            case R.id.btn_jump:
                this.back();
                break;
            case R.id.send_sms_btn:
                verificationTel();
                break;
            case R.id.bind_btn:
                verificationSMS();
                break;
            default:
                break;
        }

    }

    /**
     * 验证输入的短信验证码
     */
    private void verificationSMS() {
        // The trimmed input must be non-empty and equal sentCode; for example, " 123456 " becomes
        // "123456" and matches a sentCode of "123456".
        inputCode = smsEditText.getText().toString();
        inputCode = inputCode.trim();
        if (!StringUtils.isEmpty(inputCode)) {

            // If no code was sent and no extra was passed, sentCode is "", so any non-empty input
            // fails this check.
            if (sentCode.equals(inputCode)) {
                ////绑定电话号码
                bindingTel();

            } else {
                Toast.makeText(context, "验证码输入有误，请重新输入！", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(context, "请输入短信验证码", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 验证电话号码
     */
    private void verificationTel() {
        tel = telEditText.getText().toString();
        tel = tel.trim();
        if (!StringUtils.isEmpty(tel)) {
            // Only the length is checked, not the characters: "13800000000" passes, while "138
            // 0000 0000" is 13 characters after trim and is rejected.
            if (tel.length() == 11) {
                // 发送验证码
                sendSms();
            } else {
                Toast.makeText(context, "请输入有效的电话号码", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(context, "请输入电话号码", Toast.LENGTH_LONG).show();
        }
    }

    //绑定电话号码
    private void bindingTel() {
        // The progress dialog is dismissed at the start of both callbacks, whatever the outcome.
        ProgressDialog.showDialog(context, "正在绑定中，请稍候...");
        RequestParams params = new RequestParams();//url参数
        // The token header is added only when logged in; sendSmsByMySelf adds it unconditionally.
        if (AppConstants.IS_LOGIN) {
            params.addHeader("Access-Token", AppConstants.access_token);//秘钥
        }
        //地区编码
        if(ForgetPwdActivity_provinceCode != null && !"".equals(ForgetPwdActivity_provinceCode)){
            params.addQueryStringParameter("areaCode", ForgetPwdActivity_provinceCode);
        }else {
            params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
        }
        //电话号码
        params.addQueryStringParameter("telNum", tel);
        //用户ID 用户的标识符
        if(ForgetPwdActivity_userId != null && !"".equals(ForgetPwdActivity_userId)){
            params.addQueryStringParameter("userId", ForgetPwdActivity_userId);
        }else {
            params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
        }
        //用户角色
        if(ForgetPwdActivity_userRole != null && !"".equals(ForgetPwdActivity_userRole)){
            params.addQueryStringParameter("userRole", ForgetPwdActivity_userRole);
        }else {
            params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(context));
        }

        http.configCurrentHttpCacheExpiry(0L);//不缓存
        http.configHttpCacheSize(0);//设置0，不缓存
        http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.CONFIRM_BINDING_TEL_URL, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialog.disLoadingDialog();
                Toast.makeText(context, "号码绑定失败，请稍后重试", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String t = responseInfo.result;
                ProgressDialog.disLoadingDialog();
                Map<String, Object> map = JsonTool.toMap(t);

                String resCode = map.get("code") == null ? null : map.get("code").toString();
                if (resCode != null) {
                    // 200 means the number was bound; 218 and 219 show the server's msg, log the
                    // user out and go to login; anything else, or a missing code, shows the
                    // generic failure toast.
                    if ("200".equals(resCode)) {
                        Toast.makeText(context, "号码绑定成功", Toast.LENGTH_LONG).show();

                        // A non-empty account means the caller passed its context in; the new
                        // number and those extras are handed back. Otherwise the number is saved
                        // into LoginInfo and an empty result intent is returned.
                        if (ForgetPwdActivity_userAccount != null && !"".equals(ForgetPwdActivity_userAccount)) {
                            Intent intent = new Intent();
                            intent.putExtra("BindingTelNum", tel);
                            intent.putExtra("provinceCode", ForgetPwdActivity_provinceCode);
                            intent.putExtra("userAccount", ForgetPwdActivity_userAccount);
                            intent.putExtra("changeType", ForgetPwdActivity_changeType);
                            intent.putExtra("systemUserRole", ForgetPwdActivity_systemUserRole);
                            setResult(RESULT_OK, intent);//返回页面
                            finish();
                        } else {
                            LoginInfo loginInfo = LoginInfo.getInstance();
                            loginInfo.setBindingTelNum(context, tel);

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    } else if ("218".equals(resCode)) {
                        Toast.makeText(context, map.get("msg").toString(), Toast.LENGTH_LONG).show();
                        UserLogoutUtil.logout(context);
                        UserLogoutUtil.forwardLogin(context);
                    } else if ("219".equals(resCode)) {
                        Toast.makeText(context, map.get("msg").toString(), Toast.LENGTH_LONG).show();
                        UserLogoutUtil.logout(context);
                        UserLogoutUtil.forwardLogin(context);
                    } else {
                        Toast.makeText(context, "号码绑定失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "号码绑定失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //生成验证码、开始倒计时并发送短信
    private void sendSms() {
        //60秒不能发送短信验证
        second = 60;
        // Cancels any earlier countdown first; without this, two timers would both decrement
        // second and the count would run twice as fast.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        // TimerTask runs on the timer's background thread, so it only posts a message and the
        // button is updated by timerhandler on the thread that created it.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                timerhandler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // A zero delay makes the first tick immediate, so the button shows "倒计时59" straight away
        // and then one less each second.
        timer.schedule(timerTask, 0, 1000);
        // The button stays unclickable until timerhandler sees second reach 0.
        sendSmSBtn.setClickable(false);
        sendSmSBtn.setBackgroundResource(R.color.gray);
        // 发送验证码
        try {
            // The code is stored before the request is sent, so verificationSMS can compare
            // against it while the SMS is still on its way.
            sentCode = MathUtil.getRandomNum(6)+"";

        } catch (Exception e1) {
            sentCode = "559962";
        }

        sendSmsByMySelf();
    }

    /**
     * Trace from second = 60: ticks 1 through 60 lower it to 0 and show "倒计时00" about 59 seconds
     * in; the next tick finds 0, restores the label and background, stops the timer and re-enables
     * the button.
     */
    Handler timerhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (second == 0) {
                sendSmSBtn.setText("获取验证码");
                sendSmSBtn.setBackgroundResource(R.drawable.lz_new_version_update_btn_selector);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (timerTask != null) {
                    timerTask = null;
                }
                sendSmSBtn.setClickable(true);
            } else {
                second--;
                // Values below 10 are zero-padded, so 9 shows as "倒计时09".
                if (second >= 10) {
                    sendSmSBtn.setText("倒计时" + second);
                } else {
                    sendSmSBtn.setText("倒计时0" + second);
                }

            }
        }
    };

    /**
     * 服务端发送短信验证码
     */
    private void sendSmsByMySelf() {
        // Everything is wrapped so that an exception while building params or sending shows the
        // same failure toast instead of crashing.
        try {
            RequestParams params = new RequestParams();//url参数
            params.addHeader("Access-Token", AppConstants.access_token);//秘钥
            //地区编码
            if(ForgetPwdActivity_provinceCode != null && !"".equals(ForgetPwdActivity_provinceCode)){
                params.addQueryStringParameter("areaCode", ForgetPwdActivity_provinceCode);
            }else {
                params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
            }
            //电话号码
            params.addQueryStringParameter("telNum", tel);
            //用户ID 用户的标识符
            if(ForgetPwdActivity_userId != null && !"".equals(ForgetPwdActivity_userId)){
                params.addQueryStringParameter("userId", ForgetPwdActivity_userId);
            }else {
                params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(context));
            }
            //随机验证码
            params.addQueryStringParameter("randomCode", sentCode);
            //用户角色
            if(ForgetPwdActivity_userRole != null && !"".equals(ForgetPwdActivity_userRole)){
                params.addQueryStringParameter("userRole", ForgetPwdActivity_userRole);
            }else {
                params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(context));
            }
            http.configHttpCacheSize(0);//设置缓存大小为0，不缓存
            http.configCurrentHttpCacheExpiry(0L);////不缓存
            // The failure path only shows a toast; the countdown started in sendSms keeps running
            // either way.
            http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.VERIFICATION_TEL_AND_SEND_SMS_URL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Toast.makeText(context, "短信验证码发送失败，请重试！", Toast.LENGTH_LONG).show();

                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String t = responseInfo.result;
                    // An empty body is treated the same as a failed send.
                    if(!StringUtils.isEmpty(t)){
                        try {
                            JSONObject result = new JSONObject(t);
                            // The code is read as a string; 223 shows a number-in-use message, and
                            // any other code or a body without code counts as a failure.
                            if(result.has("code")&&"200".equals(result.getString("code"))){
                                Toast.makeText(context, "亲，短信即将到达，请注意查收！", Toast.LENGTH_SHORT).show();
                            }else if (result.has("code")&&"223".equals(result.getString("code"))){
                                Toast.makeText(context, "亲，该电话号码已被使用，请重新输入！", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(context, "短信验证码发送失败，请重试！", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "短信验证码发送失败，请重试！", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(context, "短信验证码发送失败，请重试！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "短信验证码发送失败，请重试！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key opens the confirm dialog rather than leaving at once.
        this.openDialog();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued tick messages, so no tick touches the views after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerTask = null;
        timerhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void openDialog(){
        // 创建退出对话框
        AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setInverseBackgroundForced(true);
        // The dialog is shown before its window content is replaced, and the buttons are looked up
        // in that replaced layout afterwards.
        dlg.show();
        // 使用window.setContentView,替换整个对话框窗口的布局
        dlg.getWindow().setContentView(R.layout.lz_activity_binding_tel_back_dialog);
        // 退出按钮
        Button ok = (Button) dlg.getWindow().findViewById(R.id.yes_Btn);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirming dismisses the dialog and then leaves through back(), which sets the
                // result.
                dlg.dismiss();
                back();
            }
        });
        // 取消按钮
        Button cancel = (Button) dlg.getWindow().findViewById(R.id.cancel_Btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    private void back(){
        Intent intent = new Intent();
        // The result depends only on display, not on whether a number was bound: RESULT_CANCELED
        // when display is true, RESULT_OK otherwise.
        setResult(display ? RESULT_CANCELED : RESULT_OK, intent);
        finish();
    }

}
