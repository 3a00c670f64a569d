/*
 * Runs a password-change screen for the account passed in the launching intent. It sends a
 * six-digit code by SMS to the account number, then checks both password entries and the typed
 * code on the device. A form that passes goes to a strength-check POST, and only a level of "0",
 * "1" or "2" leads to modifyPwd. modifyPwd sends the new password by GET and, on code "200",
 * clears the stored auto-login data and closes the screen. The resend link starts a one-second
 * Timer whose ticks reach timerhandler as messages, so the countdown label changes on the main
 * thread; second, timer and timerTask are the state the click handler and timerhandler share.
 */
package com.bribetor.emp.activity;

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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.CompleteQuit;
import com.bribetor.emp.util.MyLog;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.V2SharedPreferences;
import com.bribetor.emp.view.LoadDialogView;
import com.umeng.analytics.MobclickAgent;

import im.yixin.sdk.util.StringUtil;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ResetPasswordActivity extends BaseActivity{

    private EditText newpwd,valcode,newpwd2;
    private TextView sendmessageagain,v2title;
    private Button btn_addOK,top_btn_return;
    private RelativeLayout explain_rl;
    private ImageView close_explain;
    /**
     * All of these except verificationcode are filled once from the intent extras in
     * initContansts. UserAccount serves both as the SMS destination and as the login name sent to
     * the server. verificationcode starts from the extra and is replaced each time a new code is
     * sent.
     */
    private String UserAccount,UserPwd,provinceCode,changeType,verificationcode,securityLevelParam,systemUserRole;
    /**
     * A PendingIntent carrying this action goes with every SMS, and sendSmsByMySelf registers a
     * receiver for it. The delivered action below gets no receiver here.
     */
    private final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    /**
     * Removes this screen from the CompleteQuit registry, undoing the addActivity call made in
     * onCreate.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);
    }
    /**
     * initContansts must run after setContentView because it looks up explain_tv1 in the layout.
     * It must also run before initView, which reads the changeType it sets.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉信息栏.注意，必须放到 setContentView前面
        setContentView(R.layout.ww_reset_password_update);
        CompleteQuit.getInstance().addActivity(this);
        initContansts();
        initView();
        initOnclickLisenter();
    }
    private void initContansts(){
        // The launching intent must carry extras; with none, getExtras returns null and the
        // following getString calls throw.
        Bundle bundle = this.getIntent().getExtras();
        provinceCode=bundle.getString("ProvinceCode");
        UserAccount=bundle.getString("UserAccount");
        UserPwd=bundle.getString("UserPwd");
        changeType=bundle.getString("changeType");
        securityLevelParam=bundle.getString("securityLevel");
        systemUserRole=bundle.getString("systemUserRole");
        // A missing changeType becomes "2". initView then picks the resend wording, because only
        // "1" selects the first-fetch label.
        if(changeType==null){
            changeType="2";
        }
        TextView explain_tv1=(TextView) findViewById(R.id.explain_tv1);
        // Only a securityLevel of "2" replaces the explanation with the first-login prompt; any
        // other value keeps the layout's own text.
        if("2".equals(securityLevelParam)){
            explain_tv1.setText("您是首次登录，请及时修改您的密码！");
        }
        // A code handed in by the caller can be checked without pressing send again. If the extra
        // is absent, the field stays null, and every typed code fails the comparison in the OK
        // handler until a new code is sent.
        verificationcode=bundle.getString("verificationcode");
    }
    private void initView(){
        newpwd =  (EditText)findViewById(R.id.newpwd);
        newpwd2=(EditText)findViewById(R.id.newpwd2);
        valcode=(EditText)findViewById(R.id.valcode);
        top_btn_return=(Button) findViewById(R.id.top_btn_return);
        top_btn_return.setVisibility(View.GONE);//隐藏返回功能；
        btn_addOK=(Button)findViewById(R.id.btn_addOK);
        sendmessageagain=(TextView)findViewById(R.id.sendmessageagain);
        close_explain=(ImageView)findViewById(R.id.close_explain);
        explain_rl=(RelativeLayout)findViewById(R.id.explain_rl);
        v2title=(TextView) findViewById(R.id.v2title);
        v2title.setText("修改密码");
        // "1" shows the first-fetch label; any other value, including the "2" default, shows the
        // resend label.
        if(changeType!=null&changeType.equals("1")){//点击获取验证码
            sendmessageagain.setText("点击获取验证码");
        }else{
            sendmessageagain.setText("再次获取验证码");
        }
    }
    private void initOnclickLisenter(){
        // Hides the explanation panel; no handler in this class shows it again.
        close_explain.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                explain_rl.setVisibility(View.GONE);
            }
        });
        sendmessageagain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the countdown to 60 and cancels any running timer first, so only one task
                // posts ticks. Two live timers would lower second twice a second.
                second = 60;
                if (timer != null) {
                    timer.cancel();
                    timer = null; // 一定设置为null，否则定时器不会被回收
                }
                if (timerTask != null) {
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
                // With a delay of 0 and a period of 1000 ms, the first tick arrives at once.
                // second drops from 60 to 59 straight away, so the label shows "59秒后再次发送".
                timer.schedule(timerTask, 0, 1000);
                // The link stays disabled until timerhandler finds second at zero and makes it
                // clickable again.
                sendmessageagain.setClickable(false);
                // 100000 + nextInt(900000) falls in 100000..999999, so the value always has six
                // digits and substring(0, 6) keeps it whole. For example, nextInt returning 42
                // gives "100042".
                try{
                    // 始终生成6位验证码
                    verificationcode=String.valueOf(100000 + new SecureRandom().nextInt(900000)).substring(0, 6);
                }catch (Exception e){
                    verificationcode="559962";
                }
                // The code is set before this call, so the SMS carries the same value the OK
                // handler will compare against.
                sendSmsByMySelf();
            }
        });
        // Checks run in a fixed order and stop at the first failure, which marks that field with
        // setError and moves focus to it. The order is: new password empty, shorter than 6, longer
        // than 32, ending in a space, confirmation empty, mismatch, code empty, code wrong. Typing
        // "abc" stops at the length-below-6 branch.
        btn_addOK.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(newpwd.getText().toString().equals("")){
                    int ecolor=R.color.black;
                    String  estring="密码不能为空！";
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    // The span covers the message from index 0 to its length, so the whole error
                    // text takes the span's colour.
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    newpwd.setError(ssbuilder);
                    newpwd.requestFocus();
                } else if(newpwd.getText().toString().length()<6){
                    int ecolor=R.color.black;
                    String  estring="密码长度不能小于6位！";
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    newpwd.setError(ssbuilder);
                    newpwd.requestFocus();
                }else if (newpwd.getText().toString().length() > 32) {
                    int ecolor = R.color.black;
                    String estring = "密码长度不能大于32位！";
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    newpwd.setError(ssbuilder);
                    newpwd.requestFocus();
                }else if(newpwd.getText().toString().endsWith(" ")){
                    int ecolor=R.color.black;
                    String  estring="密码不能包含空格！";
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    newpwd.setError(ssbuilder);
                    newpwd.requestFocus();
                }else if(newpwd2.getText().toString().equals("")){
                    int ecolor=R.color.black;
                    String  estring="密码不能为空！";
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    newpwd2.setError(ssbuilder);
                    newpwd2.requestFocus();
                }else if(!newpwd2.getText().toString().equals(newpwd.getText().toString())){
                    int ecolor=R.color.black;
                    String  estring="两次输入密码不一致！";
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    newpwd2.setError(ssbuilder);
                    newpwd2.requestFocus();
                }else if (valcode.getText().toString().equals("")) {
                    int ecolor = R.color.black;
                    String estring = "验证码不能为空！";
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    valcode.setError(ssbuilder);
                    valcode.requestFocus();
                }else if (!valcode.getText().toString().equals(verificationcode)) {
                    int ecolor = R.color.black;
                    String estring = "验证码不正确！";
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                    valcode.setError(ssbuilder);
                    valcode.requestFocus();
                }else{
                    // Reached only when every local check above passes; the password is then sent
                    // for the strength check.
                    validatePasswordSecurity(newpwd.getText().toString());
                }
            }
        });
    }

    /**
     * 密码安全性验证
     * @param newPwd
     */
    private void validatePasswordSecurity(final String newPwd){
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                "http://api.example/phone/ashx/public.ashx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.i(response);
                        // A blank body is treated the same as a failed check: the generic failure
                        // error goes on the new-password field.
                        if(StringUtil.isNotBlank(response)){
                            try{
                                JSONObject jobj=new JSONObject(response);
                               String resCode=jobj.getString("code");
                                // "200" means the check ran, and securityLevel then decides the
                                // outcome. "0" to "2" go on to modifyPwd, "3" shows the too-simple
                                // error, and any other value shows the failure error. For example,
                                // {"code":"200","securityLevel":"3"} stops at the too-simple
                                // message.
                                if("200".equals(resCode)){//验证通过
                                    String securityLevel=jobj.getString("securityLevel");
                                    if("0".equals(securityLevel)||"1".equals(securityLevel)||"2".equals(securityLevel)){
                                        modifyPwd();//执行密码修改
                                    }else if("3".equals(securityLevel)){//3、密码强度较弱
                                        int ecolor=R.color.black;
                                        String  estring="您输入的密码过于简单！";
                                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                                        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                                        newpwd.setError(ssbuilder);
                                        newpwd.requestFocus();
                                    }else{
                                        int ecolor=R.color.black;
                                        String  estring="密码安全性验证失败！";
                                        ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                                        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                                        newpwd.setError(ssbuilder);
                                        newpwd.requestFocus();
                                    }
                                }else{
                                    int ecolor=R.color.black;
                                    String  estring="密码安全性验证失败！";
                                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                                    ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                                    newpwd.setError(ssbuilder);
                                    newpwd.requestFocus();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int ecolor=R.color.black;
                            String  estring="密码安全性验证失败！";
                            ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
                            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
                            ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
                            newpwd.setError(ssbuilder);
                            newpwd.requestFocus();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP errors dismiss any loading dialog and show a retry toast
                        // instead of a field error.
                        MyLog.i(error.getMessage());
                        LoadDialogView.disLoadingDialog();
                        showToast("亲，密码安全性验证失败，请重试！", Toast.LENGTH_SHORT);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> req = new HashMap<String, String>();
                req.put("optId", "10100127");
                if(provinceCode!=null&&!"".equals(provinceCode)){
                    req.put("provinceCode", provinceCode);
                }
                if(UserAccount!=null&&!"".equals(UserAccount)){
                    req.put("loginName", UserAccount);
                }
                req.put("password", newPwd);
                return req;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends the code to UserAccount, so the account must be a number SmsManager can send to. Both
     * PendingIntents use request code 0 and flags 0, and a new receiver for the sent action is
     * registered on every call.
     */
    private void sendSmsByMySelf(){
        //处理返回的发送状态
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,deliverIntent, 0);
        //发送短信
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(UserAccount, null, "尊敬的用户 : "+verificationcode+"是您本次的短信验证码，30分钟内有效。【翼校通】", sentPI, deliverPI);
        //处理返回的发送状态
        registerReceiver(new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // SmsManager sets the result code when it fires sentPI. RESULT_OK gives a short
                // arrival toast and a generic failure asks the user to resend. Radio-off and
                // null-PDU show the same contact message, and any other code shows nothing.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(context, "亲，短信即将到达，请注意查收！", Toast.LENGTH_SHORT).show();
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
                    default:
                        break;
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION));
    }

    //定义发送验证码的定时器
    Timer timer;
    /**
     * Both are replaced on every send, and the zero tick in timerhandler cancels and clears them.
     */
    TimerTask timerTask;

    /**
     * Being static, this countdown value is shared by every instance of this activity.
     */
    static int second;
    //执行秒数递减动作
    Handler timerhandler = new Handler() {
        // Runs on the main thread, since the handler is created when the activity is constructed,
        // so it may touch views. Each tick above zero lowers second and formats it with a leading
        // zero below 10; for example, 10 becomes 9 and shows "09秒后再次发送". The tick that finds zero,
        // about 60 s after sending, restores the label, stops the timer and re-enables the link.
        public void handleMessage(Message msg) {
            if (second == 0) { // 意味着时间到了60秒，按钮可以重新显示了
                sendmessageagain.setText("再次获取验证码！");
                if (timer != null) {
                    timer.cancel();
                    timer = null; // 一定设置为null，否则定时器不会被回收
                }
                if (timerTask != null) {
                    timerTask = null;
                }
                sendmessageagain.setClickable(true);
            } else { // 正常读数
                second--;
                if (second >= 10) {
                    sendmessageagain.setText(second+"秒后再次发送");
                }else{
                    sendmessageagain.setText("0"+second+"秒后再次发送");
                }
            }
        }
    };
    /**
     * Sends the new password as a URL-encoded query value in a GET. The URL is the configured
     * interface base plus the path plus whatever CommonUrlHelper builds from the map.
     */
    private void modifyPwd(){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String strTmp = URLEncoder.encode(newpwd.getText().toString());
        Map<String ,String> urlMap=new HashMap<String,String>();
        urlMap.put("UserAccount",UserAccount);
        urlMap.put("UserPwd",strTmp);
        urlMap.put("SystemUserRole",systemUserRole);
        // When GlobalVariables.CLIENT_VER is null, the value is just "android-V".
        urlMap.put("AppVersion", "android-V"+(GlobalVariables.CLIENT_VER != null ? GlobalVariables.CLIENT_VER : ""));
        urlMap.put("IsEncrypt","1");
        urlMap.put("ProvinceCode",provinceCode);
        String loginUrl= CommonURL.javaInterfaceUrl + "public/yxtUserPwdModifySynV2"+ CommonUrlHelper.getUrlByMap(urlMap);
        StringRequest jsonObjectRequest = new StringRequest(
                Request.Method.GET, loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (StringHelper.isNotNullOrEmpty(response)) {
                            JSONObject jObject = null;
                            try {
                                jObject = new JSONObject(response);
                                if(jObject.has("code")){
                                    // On "200", auto-login is switched off and the stored password
                                    // is blanked, so the next start needs a login with the new
                                    // password; the screen then finishes and shows the success
                                    // toast. Any other code, or a missing "code" key, shows the
                                    // retry toast. A parse error is only printed.
                                    if ("200".equals(jObject.getString("code"))) {
                                        V2SharedPreferences.putData(ResetPasswordActivity.this, "v2shp_auto_login",
                                                "isAutoLogin", false);
                                        V2SharedPreferences.putData(ResetPasswordActivity.this, "v2shp_auto_login",
                                                "login_pwd", "");
                                        finish();
                                        showToast("恭喜您，密码修改成功，请您重新登录！", Toast.LENGTH_SHORT);
                                    }else{
                                        showToast("亲，密码修改失败哦，请重试！", Toast.LENGTH_SHORT);
                                    }
                                }else{
                                    showToast("亲，密码修改失败哦，请重试！", Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast("亲，密码修改失败哦，请重试！", Toast.LENGTH_SHORT);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadDialogView.disLoadingDialog();
                        showToast("亲，密码修改失败哦，请重试！", Toast.LENGTH_SHORT);
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Starts the analytics page timing under the class name. onPause ends it under the same name,
     * so the two names must stay matched.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResetPasswordActivity");
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResetPasswordActivity");
        MobclickAgent.onPause(this);
    }
}
