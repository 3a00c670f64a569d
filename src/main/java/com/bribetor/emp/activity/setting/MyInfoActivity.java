/*
 * Shows the signed-in user's profile (name, sex, email, phone and, for parent accounts, a child's
 * name) and lets each of these fields except the phone number be edited in its own dialog.
 * onCreate binds the views, shows a loading dialog and fires a GET whose callback fills the name,
 * sex, tel and email fields and posts code 1 to the handler, which then calls initView. Each edit
 * dialog stores the entered value in a matching Temp field and calls updateUserInfoThread with a
 * type code (2 sex, 3 email, 4 name, 5 child). The handler copies the Temp value into the shown
 * field on success (code type) or discards it on failure (code -type). Server codes 218 and 219
 * log the user out and open the login screen instead.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.NetWorkUtil;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * MyInfoActivity 我的信息界面
 * <p>
 * 描述：主要是对客户姓名、性别、邮箱等 基本信息的维护
 *
 */
public class MyInfoActivity extends Activity implements View.OnClickListener {
    // 头部的返回图标
    private ImageView backImageView;
    // 修改姓名IV
    private ImageView myInfoNameImageView;

    // 姓名Text
    private TextView myInfoNameTV;
    // 性别Text
    private TextView myInfoSexTV;
    // 邮箱Text
    private TextView myInfoEmailTV;
    // 电话Text
    private TextView myInfoTelTV;
    // 孩子姓名Text
    private TextView myInfoChildTV;

    // 姓名、性别、邮箱、孩子姓名等布局控件
    private FrameLayout myInfoNameFL;
    private FrameLayout myInfoSexFL;
    private FrameLayout myInfoEmailFL;
    private FrameLayout myInfoChildFL;

    // 性别
    private String sex;
    // 邮箱
    private String email;
    // 姓名
    private String name;
    // 电话
    private String tel;
    // 孩子姓名
    private String childName;

    /**
     * One client instance is shared by the initial GET and by every later update POST.
     */
    HttpUtils http = new HttpUtils();

    /**
     * Receives every result code posted by the request callbacks and applies it to the views.
     * Because the no-argument Handler binds to the looper of the thread that builds this activity,
     * all view and field updates here run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 关闭加载框
            ProgressDialog.disLoadingDialog();
            // The view fields are nulled in onDestroy, so a reply arriving later changes nothing.
            if (myInfoNameTV == null) {
                return;
            }
            // Positive codes are successes and their negatives are failures. 1/-1 come from
            // getUserInfo, and 2 to 5 (or -2 to -5) from updateUserInfoThread, where the sign is
            // chosen from the passed type. Code 0 (sent after a 218/219 logout) falls to default
            // and does nothing beyond closing the loading dialog above.
            switch (msg.what) {
                // 获取用户信息,失败
                case -1:
                    Toast.makeText(getApplicationContext(), "用户信息获取失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                // 获取用户信息,成功
                case 1:
                    initView();
                    break;
                // 姓名修改成功
                case 4:
                    Toast.makeText(getApplicationContext(), "姓名修改成功",
                            Toast.LENGTH_SHORT).show();
                    // The pending value becomes the confirmed one only now, so a failed request
                    // leaves the old name on screen and in the name field used by the next dialog.
                    name = nameTemp;
                    nameTemp = null;
                    myInfoNameTV.setText(name);
                    // 把个人姓名放入首选项中
                    PreferenceUtil.write(MyInfoActivity.this, "currentUser",
                            "name", name);
                    break;
                // 孩子信息修改成功
                case 5:
                    childName = childNameTemp;
                    childNameTemp = null;
                    myInfoChildTV.setText(childName);
                    // 把个人孩子姓名放入首选项中
                    PreferenceUtil.write(MyInfoActivity.this,
                            "currentUserInformation", "STUDENT_NAME", childName);
                    Toast.makeText(getApplicationContext(), "孩子姓名修改成功",
                            Toast.LENGTH_SHORT).show();
                    break;
                // 姓名修改失败
                case -4:
                    Toast.makeText(getApplicationContext(), "姓名修改失败",
                            Toast.LENGTH_SHORT).show();
                    nameTemp = null;
                    break;
                // 孩子姓名修改失败
                case -5:
                    Toast.makeText(getApplicationContext(), "孩子姓名修改失败",
                            Toast.LENGTH_SHORT).show();
                    childNameTemp = null;
                    break;
                // 性别修改成功
                case 2:
                    Toast.makeText(getApplicationContext(), "性别修改成功",
                            Toast.LENGTH_SHORT).show();

                    sex = sexTemp;
                    sexTemp = null;
                    // Only "1" and "0" are mapped, so any other stored value leaves the previous
                    // label in place.
                    if (sex.equals("1")) {
                        myInfoSexTV.setText(R.string.male);
                    } else if (sex.equals("0")) {
                        myInfoSexTV.setText(R.string.female);
                    }
                    break;
                // 邮箱修改成功
                case 3:
                    Toast.makeText(getApplicationContext(), "邮箱修改成功",
                            Toast.LENGTH_SHORT).show();
                    email = emailTemp;
                    emailTemp = null;
                    myInfoEmailTV.setText(email);
                    break;
                // 性别修改失败
                case -2:
                    Toast.makeText(getApplicationContext(), "性别修改失败",
                            Toast.LENGTH_SHORT).show();
                    sexTemp = null;
                    break;
                // 邮箱修改失败
                case -3:
                    Toast.makeText(getApplicationContext(), "邮箱修改失败",
                            Toast.LENGTH_SHORT).show();
                    emailTemp = null;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: views must be bound before getUserInfo, because its reply ends in initView,
     * which writes to those view fields.
     */
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EmpApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.lz_activity_my_info);
        // 显示加载框
        ProgressDialog.showDialog(this, "正在加载中，请稍等...");
        CommonClickRecord.getInstance().recordFunClick(this, "f_012", "我的信息");
        // 绑定控件
        bindView();
        //获取用户信息
        getUserInfo();
    }

    /**
     * 绑定控件
     */
    private void bindView() {
        // 获取头部的返回图标，返回键和事件监听
        backImageView = (ImageView) this.findViewById(R.id.my_info_header_return_IV);
        backImageView.setOnClickListener(this);
        // 获取修改性别F，并绑定点击事件
        myInfoSexFL = (FrameLayout) this.findViewById(R.id.my_info_sex_FL);
        myInfoSexFL.setOnClickListener(this);
        // 获取邮箱，并绑定点击事件
        myInfoEmailFL = (FrameLayout) this.findViewById(R.id.my_info_email_FL);
        myInfoEmailFL.setOnClickListener(this);
        // 获取孩子姓名F，并绑定点击事件
        myInfoChildFL = (FrameLayout) this.findViewById(R.id.my_info_child_FL);
        myInfoChildFL.setOnClickListener(this);
        // 获取修改姓名FL和IV，并绑定点击事件
        myInfoNameFL = (FrameLayout) this.findViewById(R.id.my_info_name_FL);
        myInfoNameFL.setOnClickListener(this);
        // This icon is only made visible in initView, once the profile has loaded.
        myInfoNameImageView = (ImageView) this.findViewById(R.id.my_info_name_IV);
        // 绑定用户姓名TV,性别TV,邮箱TV,电话TV,孩子TV
        myInfoNameTV = (TextView) this.findViewById(R.id.my_info_name_TV);
        myInfoSexTV = (TextView) this.findViewById(R.id.my_info_sex_TV);
        myInfoEmailTV = (TextView) this.findViewById(R.id.my_info_email_TV);
        myInfoTelTV = (TextView) this.findViewById(R.id.my_info_tel_TV);
        myInfoChildTV = (TextView) this.findViewById(R.id.my_info_child_TV);
    }

    /**获取用户信息
     */
    private void getUserInfo(){
        // 封装参数
        RequestParams params = new RequestParams();
        // The same token header and userId, systemUserRole and provinceCode query parameters are
        // also sent by updateUserInfoThread.
        params.addHeader("Access-Token", AppConstants.access_token);
        params.addQueryStringParameter("userId",
                CurrentUserInfo.getInstance().getUserId(MyInfoActivity.this));
        params.addQueryStringParameter("systemUserRole",
                CurrentUserInfo.getInstance().getSystemUserRole(MyInfoActivity.this));
        params.addQueryStringParameter("provinceCode",
                CurrentUserInfo.getInstance().getProvinceCode(MyInfoActivity.this));
        // 配置缓存大小
        http.configHttpCacheSize(0);
        // 请求用户信息
        http.send(HttpRequest.HttpMethod.GET,
                CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_USER_INFO_URL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String t = responseInfo.result;
                        Message msg = new Message();
                        // A cheap text check before parsing. A body without both keys is treated
                        // as a failure and never reaches JsonTool.
                        if(t.contains("code")&&t.contains("result")) {
                            Map<String, Object> map = JsonTool.toMap(t);
                            if ("200".equals(map.get("code").toString())) {
                                @SuppressWarnings("unchecked")
                                List<Map<String, Object>> list = (List<Map<String, Object>>) map
                                        .get("result");
                                // Only the first entry of the result list is read, for example
                                // result [{userName, sex, phone, mail}, …] fills the four fields
                                // from index 0. An empty or absent list posts -1.
                                if (list != null && list.isEmpty() != true) {
                                    Map<String, Object> map1 = list.get(0);
                                    // These fields are written before code 1 is posted, so
                                    // initView, which runs only for code 1, sees them set. Each
                                    // value is read with toString, so every one of the four keys
                                    // must be present.
                                    name = map1.get("userName").toString();
                                    sex = map1.get("sex").toString();
                                    tel = map1.get("phone").toString();
                                    email = map1.get("mail").toString();
                                    msg.what = 1;
                                } else {
                                    //用户信息为空
                                    msg.what = -1;
                                }
                            }else if ("218".equals(map.get("code").toString())) {
                                // In the 218 and 219 branches msg.what is left at 0, so the
                                // message sent below only closes the loading dialog.
                                Toast.makeText(MyInfoActivity.this,
                                        map.get("msg").toString(), Toast.LENGTH_LONG).show();
                                //退出登录
                                UserLogoutUtil.logout(MyInfoActivity.this);
                                //跳转到登陆界面
                                UserLogoutUtil.forwardLogin(MyInfoActivity.this);
                            } else if ("219".equals(map.get("code").toString())) {
                                Toast.makeText(MyInfoActivity.this,
                                        map.get("msg").toString(), Toast.LENGTH_LONG).show();
                                //退出登录
                                UserLogoutUtil.logout(MyInfoActivity.this);
                                //跳转到登陆界面
                                UserLogoutUtil.forwardLogin(MyInfoActivity.this);
                            } else {
                                //获取用户信息失败
                                msg.what = -1;
                            }
                        }else{
                            //获取用户信息失败
                            msg.what = -1;
                        }
                        // Exactly one message is sent per reply, so the loading dialog opened in
                        // onCreate is closed in every outcome.
                        handler.sendMessage(msg);
                    }
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        //数据连接查询失败
                        Message msg = new Message();
                        // Network or HTTP failures are reported the same way as an empty or
                        // rejected profile.
                        msg.what = -1;
                        handler.sendMessage(msg);
                    }
                });
    }

    //初始化视图控件
    public void initView() {
        myInfoNameImageView.setVisibility(View.VISIBLE);
        // The child row depends on the role: only parent accounts can see it, and only when a
        // STUDENT_CODE is stored locally.
        if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(MyInfoActivity.this))) {
            // The child name comes from locally stored user information, not from the profile
            // reply, and an empty STUDENT_CODE hides the row and clears childName.
            if (StringUtils.isEmpty(InformationDeal.getInstance().getCurrentUserInformation(
                    MyInfoActivity.this, "STUDENT_CODE"))) {
                myInfoChildFL.setVisibility(View.GONE);
                childName = "";
                myInfoChildTV.setText(childName);
            } else {

                myInfoChildFL.setVisibility(View.VISIBLE);
                childName = InformationDeal.getInstance().getCurrentUserInformation(
                        MyInfoActivity.this, "STUDENT_NAME");
                myInfoChildTV.setText(childName);
            }

        } else {
            // For other roles the row is hidden and childName keeps whatever value it had.
            myInfoChildFL.setVisibility(View.GONE);
        }
        // 显示用户的姓名
        myInfoNameTV.setText(name);

        // 显示用户的信息

        if (sex.equals("1")) {// 等于1：表示男性
            // Requires sex to be non-null, which holds because code 1 is only posted after the
            // fields are filled from the reply.
            myInfoSexTV.setText(R.string.male);
        } else if (sex.equals("0")) {// 等于0：表示女性
            myInfoSexTV.setText(R.string.female);
        }
        myInfoEmailTV.setText(email);
        myInfoTelTV.setText(tel);
    }

    @Override
    public void onClick(View v) {
        // Each editable row opens its own dialog. The phone row has no listener and cannot be
        // edited here.
        switch (v.getId()) {
            case R.id.my_info_header_return_IV:
                finish();
                break;
            case R.id.my_info_name_FL:
                openNameDialog();
                break;
            case R.id.my_info_sex_FL:
                openSexDialog();
                break;
            case R.id.my_info_email_FL:
                openMailDialog();
                break;
            case R.id.my_info_child_FL:
                openChildDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Pending values for the four edit dialogs. Each is set when the user confirms a change and
     * cleared by the handler once the matching result code arrives.
     */
    private String sexTemp; // 性别

    private String emailTemp; // 邮箱

    private String childNameTemp; // 孩子姓名

    private String nameTemp;// 用户姓名

    /**
     * 调用接口，修改用户信息
     */
    private void updateUserInfoThread(final String sex, final String mail,
                                      final String userName, final String suserName, final int type) {
        // Without a connection no request is sent. The loading dialog that the caller already
        // opened is closed in the else branch.
        boolean isConn = NetWorkUtil.isNetworkConnected(getApplicationContext());
        if (isConn) {
            // 封装参数
            RequestParams params = new RequestParams();
            params.addHeader("Access-Token", AppConstants.access_token);
            params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(
                    MyInfoActivity.this));
            params.addQueryStringParameter("systemUserRole",
                    CurrentUserInfo.getInstance().getSystemUserRole(MyInfoActivity.this));
            params.addQueryStringParameter("provinceCode",
                    CurrentUserInfo.getInstance().getProvinceCode(MyInfoActivity.this));
            // Each caller fills exactly one of sex, mail, userName and suserName and passes empty
            // strings for the rest, for example a sex change calls ("0", "", "", "", 2).
            params.addQueryStringParameter("sex", sex);
            params.addQueryStringParameter("userName", userName);
            params.addQueryStringParameter("mail", mail);
            params.addQueryStringParameter("operType", "1");
            // The child's name and id are only sent for parent accounts, the id being the stored
            // STUDENT_CODE.
            if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(MyInfoActivity.this))) {
                params.addQueryStringParameter("suserName", suserName);
                params.addQueryStringParameter("suserId",
                        InformationDeal.getInstance().getCurrentUserInformation(MyInfoActivity.this,
                                "STUDENT_CODE"));
            }
            // 配置缓存大小
            http.configHttpCacheSize(0);
            http.send(HttpRequest.HttpMethod.POST,
                    CommonURL.JAVA_INTERFACE_COMMON + CommonURL.UPDATE_USER_INFO_URL, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String t = responseInfo.result;
                            // Parse errors are caught so that map stays null and the reply is
                            // reported as a failure instead of ending the callback early.
                            Map<String, Object> map = null;
                            try {
                                map = JsonTool.toMap(t);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Message msg = new Message();
                            if (map != null && "200".equals(map.get("code").toString())) {
                                // The caller's type doubles as the success code, for example 3 for
                                // an email change, so the handler knows which Temp field to apply.
                                msg.what = type;
                            } else if (map != null && "218".equals(map.get("code").toString())) {
                                Toast.makeText(MyInfoActivity.this,
                                        map.get("msg").toString(), Toast.LENGTH_LONG).show();
                                //退出登录
                                UserLogoutUtil.logout(MyInfoActivity.this);
                                //跳转到登陆界面
                                UserLogoutUtil.forwardLogin(MyInfoActivity.this);
                            } else if (map != null && "219".equals(map.get("code").toString())) {
                                Toast.makeText(MyInfoActivity.this,
                                        map.get("msg").toString(), Toast.LENGTH_LONG).show();
                                //退出登录
                                UserLogoutUtil.logout(MyInfoActivity.this);
                                //跳转到登陆界面
                                UserLogoutUtil.forwardLogin(MyInfoActivity.this);
                            } else {
                                // 修改基本信息失败
                                msg.what = -type;
                            }
                            // As in getUserInfo, 218/219 leave msg.what at 0 and the message only
                            // closes the loading dialog.
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {
                            Message msg = new Message();
                            // Failure negates the type, for example -4 for a name change, which
                            // makes the handler clear nameTemp.
                            msg.what = -type;
                            handler.sendMessage(msg);
                        }
                    });
        } else {
            // 关闭加载框
            ProgressDialog.disLoadingDialog();
            Toast.makeText(getApplicationContext(), "请连接网络！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a two-option sex picker, pre-checks the current value and sends an update only when
     * the choice differs from the current sex.
     */
    private void openSexDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.lz_sex_select_dialog);
        // 找到当前的Window
        final RadioButton nameRBtn = (RadioButton) dialog.getWindow().findViewById(
                R.id.my_info_select_man_RB);
        final RadioButton womanRBtn = (RadioButton) dialog.getWindow().findViewById(
                R.id.my_info_select_woman_RB);
        Button selectBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn);
        Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);

        // With a sex other than "1" or "0" neither button starts checked.
        if ("1".equals(sex)) {
            nameRBtn.setChecked(true);
        } else if ("0".equals(sex)) {
            womanRBtn.setChecked(true);
        }
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果选中了女性
                if (!(nameRBtn.isChecked()) && womanRBtn.isChecked()) {
                    // "0" is chosen only when the woman button is checked and the man button is
                    // not. Every other state, including neither checked, yields "1".
                    sexTemp = "0";
                } else {
                    sexTemp = "1";
                }

                dialog.dismiss();
                // Worked case: the current sex is "1" and the user picks woman, so sexTemp becomes
                // "0", differs, and type 2 is sent. On success the handler sets sex to "0" and
                // shows the female label.
                if (!(sexTemp.equals(sex))) {
                    // 显示加载框
                    ProgressDialog.showDialog(MyInfoActivity.this, "正在保存中，请稍候...");
                    updateUserInfoThread(sexTemp, "", "", "", 2);
                }
            }
        });
        cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

	/* 弹出修改邮箱消息框 */

    @SuppressLint("NewApi")
    private void openMailDialog() {
        // Email edit dialog: prefills the current address, validates the input and sends an update
        // only for a valid, changed address.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.lz_single_email_editview_dialog);
        Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);
        Button determineBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn);
        final EditText content = (EditText) dialog.getWindow().findViewById(R.id.content_ET);
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.title_TV);
        title.setText(R.string.my_info_user_email);
        content.setHint(R.string.my_info_user_email);
        if (email != null && !"".equals(email)) {
            content.setText(email);
            // 将光标移到文本末尾
            CharSequence t = content.getText();
            // The cursor is moved to the end only when the EditText holds a Spannable, which is
            // needed by Selection.setSelection.
            if (t instanceof Spannable) {
                Spannable s = (Spannable) t;
                Selection.setSelection(s, t.length());
            }
        }
        determineBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content.getText() != null) {
                    emailTemp = content.getText().toString().trim();
                    // Invalid input closes the dialog with a message instead of keeping it open
                    // for correction, so the user must reopen it.
                    if (!StringUtils.isEmail(emailTemp)) {
                        Toast.makeText(getApplicationContext(), "请正确输入邮箱格式！",
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else if (emailTemp.length() > 26) {
                        // Addresses longer than 26 characters after trimming are rejected, for
                        // example a 27-character address shows this message.
                        Toast.makeText(getApplicationContext(), "您输入的邮箱账号太长，请重新输入！",
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        // An unchanged address just closes the dialog, so no request or loading
                        // dialog appears.
                        if (emailTemp.equals(email)) {
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            if (!(emailTemp.equals(email))) {
                                // 显示加载框
                                ProgressDialog.showDialog(MyInfoActivity.this,
                                        "正在保存中，请稍候...");
                                // emailTemp is sent as is, while names in the other dialogs are
                                // URL-encoded first.
                                updateUserInfoThread("", emailTemp, "", "", 3);
                            }
                        }
                    }
                }
            }
        });
        cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 弹出修改姓名消息框
    @SuppressLint("NewApi")
    private void openNameDialog() {
        // Name edit dialog: prefills the current name and sends an update only for a non-empty,
        // changed name.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.lz_single_editview_dialog);
        Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);
        Button determineBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn);
        final EditText content = (EditText) dialog.getWindow().findViewById(R.id.content_ET);
        // Parent accounts see an extra prompt view in this dialog, and the child dialog uses the
        // same layout without showing it.
        if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(MyInfoActivity.this))) {
            // 显示修改姓名的提示
            TextView modify_name_prompt = (TextView) dialog.getWindow().findViewById(
                    R.id.modify_name_prompt);
            modify_name_prompt.setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.title_TV);
        title.setText(R.string.my_info_user_name);
        content.setHint(R.string.my_info_user_name);
        if (name != null && !"".equals(name)) {
            content.setText(name);
            // 将光标移到文本末尾
            CharSequence t = content.getText();
            if (t instanceof Spannable) {
                Spannable s = (Spannable) t;
                Selection.setSelection(s, t.length());
            }
        }
        content.setHint(R.string.my_info_user_name);
        content.findFocus();
        determineBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a name of only spaces counts as empty and closes the
                // dialog without a request.
                String inputString = content.getText().toString().trim();
                if (null != inputString) {
                    nameTemp = content.getText().toString().trim();
                    // An unchanged or empty name cancels quietly, and nameTemp still holds that
                    // value until the next confirmed edit.
                    if (nameTemp.equals(name) || "".equals(nameTemp)) {
                        dialog.dismiss();
                    } else {
                        try {
                            // 显示加载框
                            ProgressDialog.showDialog(MyInfoActivity.this, "正在保存中，请稍候...");
                            // Only the sent value is encoded as UTF-8. nameTemp keeps the plain
                            // text, which is what the handler shows and stores on success.
                            updateUserInfoThread("", "", URLEncoder.encode(nameTemp, "UTF-8"), "",
                                    4);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes whether or not the encoding call threw. If it threw,
                        // no request was sent and the loading dialog opened just before stays up.
                        dialog.dismiss();
                    }
                }
            }
        });
        cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 学生姓名的修改
    @SuppressLint("NewApi")
    private void openChildDialog() {
        // Child-name edit dialog, reached only from the row that initView shows to parent accounts
        // with a stored student code, and otherwise following the name dialog's flow with type 5.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.lz_single_editview_dialog);
        Button cancleBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);
        Button determineBtn = (Button) dialog.getWindow().findViewById(R.id.determine_Btn);
        final EditText content = (EditText) dialog.getWindow().findViewById(R.id.content_ET);
        TextView title = (TextView) dialog.getWindow().findViewById(R.id.title_TV);
        title.setText(R.string.my_info_user_child);
        content.setHint(R.string.my_info_user_child);
        if (childName != null && !"".equals(childName)) {
            content.setText(childName);
            // 将光标移到文本末尾
            CharSequence t = content.getText();
            if (t instanceof Spannable) {
                Spannable s = (Spannable) t;
                Selection.setSelection(s, t.length());
            }
        }
        determineBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                String inputString = content.getText().toString().trim();
                if (null != inputString) {
                    childNameTemp = content.getText().toString().trim();
                    // An unchanged or blank (after trimming) child name closes the dialog without
                    // a request.
                    if (childNameTemp.equals(childName) || "".equals(childNameTemp)) {
                        dialog.dismiss();
                    } else {
                        // The child name goes in the suserName parameter, which
                        // updateUserInfoThread sends only for parent accounts. The handler writes
                        // the confirmed name to the STUDENT_NAME preference that initView reads.
                        try {
                            // 显示加载框
                            ProgressDialog.showDialog(MyInfoActivity.this, "正在保存中，请稍候...");
                            // 转码后提交
                            updateUserInfoThread("", "", "",
                                    URLEncoder.encode(childNameTemp, "UTF-8"), 5);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                }
            }
        });
        cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Nulls the view fields before calling super. The handler checks myInfoNameTV for null, so any
     * reply that arrives after this point is dropped instead of touching old views.
     */
    protected void onDestroy() {
        backImageView = null;
        myInfoSexFL = null;
        myInfoEmailFL = null;
        myInfoChildFL = null;
        myInfoNameFL = null;
        myInfoNameImageView = null;
        myInfoNameTV = null;
        myInfoSexTV = null;
        myInfoEmailTV = null;
        myInfoTelTV = null;
        myInfoChildTV = null;
        // Swaps in an empty layout so that the old view tree is detached from the window before
        // the activity is destroyed.
        setContentView(R.layout.ww_view_null);
        super.onDestroy();
    }

}
