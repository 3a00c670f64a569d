/*
 * Runs the sign-in screen. onCreate builds the widgets and restores the saved account name. The
 * login button checks the name, the password and, after repeated failures, an image code, then
 * loginByNet sends a GET request. The reply JSON is stored through InformationDeal, and
 * dealLoginInfo branches on the response code and security level read back from LoginInfo. A
 * single-identity login writes account details to preferences and then returns a result to the
 * caller, asks for a phone binding, or opens the password update screen. Several identities go to
 * a role chooser. Child screens that return REQUEST_LOGIN as their result code are passed back up,
 * and this screen closes.
 */
package com.bribetor.emp.activity.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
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
import com.bribetor.emp.util.DES3;
import com.bribetor.emp.util.ImageCode;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.SystemTool;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 登录
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	
	// 登录按钮
	private Button login_btn;
	//忘记密码按钮
	private Button forget_pwd_btn;
	// 用户名
	private EditText loginNameEt;
	// 用户密码
	private EditText loginPwdEt;
	// 验证码
	private EditText loginCodeEt;

	// 用户名
	private String loginName;
	// 用户密码
	private String loginPwd;
	// 验证码
	private String loginCode;
	// 是否跳转设置
	private boolean isForwardSetting= false;
	//密码是否明文展示
	private ImageView is_show_pwd_btn;
	// 是否明文展示密码标识
	private boolean isShowPwd = false;
	/**
	 * Counts 202 responses since the image code was last switched on. Trace: the first 202 gives
	 * 1, the second gives 2, and the third finds 2, resets to 0 and reveals the code box, so the
	 * third failure turns the image code on.
	 */
	private int errorCount = 0;
	// 用户需要输入图片验证码
	private boolean isImageCode = false;
	// 用户是否需要更新密码
	private boolean isUpdatePwd = false;
	
	// 返回按钮
	private ImageView iv_back;
	
	// 验证码
	private ImageView iv_showCode;
	// 验证码框
	private LinearLayout logincode_ll;	
	// 验证码框布局线
	private LinearLayout logincode_line;
	
	// 注册用户按钮
	private TextView register_user_tv;
	
	// 验证码图片（文字）
	private String imageCode;
	
	// 登录响应码(登录成功)
	public final static int REQUEST_LOGIN = 0x320;
	
	// 绑定电话号码请求码
	public final static int REQUEST_BINDINGTEL = 0x384;

	/**
	 * setContentView must run before initWidget because initWidget looks up views in that layout;
	 * initData only reads the launching intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将Activity加入全局列表
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.ww_login);
		initWidget();
		initData();
	}

	/**
	 * isForwardSetting defaults to false when the extra is absent; this class only forwards it to
	 * the province and role screens.
	 */
	public void initData (){
		if (getIntent() != null) {
			isForwardSetting = getIntent().getBooleanExtra("isForwardSetting", false);
		}
	}
	public void initWidget(){
		loginNameEt = (EditText) findViewById(R.id.login_name_edit);
		loginPwdEt = (EditText) findViewById(R.id.login_pwd_edit);
		loginCodeEt = (EditText) findViewById(R.id.login_code_edit);
		login_btn = (Button) findViewById(R.id.login_btn);
		forget_pwd_btn = (Button) findViewById(R.id.forget_pwd_btn);
		is_show_pwd_btn = (ImageView) findViewById(R.id.is_show_pwd_btn);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 验证码
		iv_showCode = (ImageView) findViewById(R.id.iv_showCode);
		// 注册用户按钮
		register_user_tv = (TextView) findViewById(R.id.register_user_tv);
		// 验证码框
		logincode_ll = (LinearLayout) findViewById(R.id.logincode_ll);
		// 验证码框布局线
		logincode_line = (LinearLayout) findViewById(R.id.logincode_line);
		// The image-code row starts hidden, matching isImageCode being false until repeated 202
		// responses switch it on.
		logincode_ll.setVisibility(View.GONE);
		logincode_line.setVisibility(View.GONE);
		
		// 读取保存的用户名
		String loginName=PreferenceUtil.readString(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY);
		// Prefills the account name last written by initSharePre, so a returning user only types
		// the password.
		if(!StringUtils.isEmpty(loginName))
		{
			loginNameEt.setText(loginName);
		}

		// 设置button监听
		login_btn.setOnClickListener(this);
		forget_pwd_btn.setOnClickListener(this);
		// The eye icon has its own listener because it toggles state instead of going through the
		// id switch in onClick.
		is_show_pwd_btn.setOnClickListener(new ShowPwdClickListener());
		iv_back.setOnClickListener(this);
		register_user_tv.setOnClickListener(this);
		iv_showCode.setOnClickListener(this);
		
		// 产生验证码图片
		iv_showCode.setImageBitmap(ImageCode.getInstance().createBitmap());
		// A code is generated even while its box is hidden, so imageCode already holds a value
		// when login() first compares against it.
		imageCode = ImageCode.getInstance().getCode();
		
	}
	
	/** 编辑框明暗文系操作监听器 */
	class ShowPwdClickListener implements View.OnClickListener {

			/**
			 * Flips isShowPwd and swaps both the icon and the transformation method;
			 * PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
			 * shows it.
			 */
			@Override
			public void onClick(View v) {
				if (isShowPwd) {
					isShowPwd = false;
					is_show_pwd_btn.setImageDrawable(getResources().getDrawable(R.drawable.ww_is_show_pwd_iv));
					loginPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					isShowPwd = true;
					is_show_pwd_btn.setImageDrawable(getResources().getDrawable(R.drawable.ww_is_hidden_pwd_iv));
					loginPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// After the transformation method changes, the selection is moved to the end of
				// the text so the caret stays after the last character.
				CharSequence t = loginPwdEt.getText();
				if (t instanceof Spannable) {
					Spannable spanText = (Spannable) t;
					Selection.setSelection(spanText, t.length());
				}
			}
			
		}

    @Override
    public void onClick(View v) {
    	// Every clickable view except the eye icon is dispatched here by view id.
    	switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.login_btn:
				//弹出请稍候
				ProgressDialog.showDialog(LoginActivity.this,"正在登录中，请稍候...");
				// The progress dialog is shown before login(); each validation failure dismisses
				// it at once, otherwise the HTTP callbacks dismiss it.
				login();
				//隐藏软键盘
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The request is sent asynchronously, so the keyboard is hidden right after it
				// starts.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			case R.id.register_user_tv:
				// 进入注册用户页面
				Intent it = new Intent(LoginActivity.this, RegisterUserActivity.class);
				// onActivityResult switches on the result code, so only a registration screen that
				// returns REQUEST_LOGIN as its result closes this screen.
				startActivityForResult(it, LoginActivity.REQUEST_LOGIN);
				break;
			case R.id.iv_showCode:
				// Tapping the image draws a new one and replaces imageCode, so the earlier code no
				// longer matches.
				iv_showCode.setImageBitmap(ImageCode.getInstance().createBitmap());
				imageCode = ImageCode.getInstance().getCode();
				break;
			case R.id.forget_pwd_btn:
				Intent forgetIntent = new Intent(LoginActivity.this,ForgetPwdActivity.class);
				startActivity(forgetIntent);
				break;
			default:
				break;
		}
	}

	// 登录处理
	private void login() {
		// Checks run in order: name, then password, then the image code only when isImageCode is
		// set. The first failure sets a black error span on its field and focuses it. The code
		// match ignores case, so "ab3K" passes against "AB3k".
		loginName = loginNameEt.getText().toString();
		loginPwd = loginPwdEt.getText().toString();
		loginCode = loginCodeEt.getText().toString();
		// 验证用户名是否为空
		if (StringUtils.isEmpty(loginName)) {
			ProgressDialog.disLoadingDialog();
			// The error text is wrapped in a ForegroundColorSpan so setError shows it in the black
			// resource colour.
			int ecolor = getResources().getColor(R.color.black); 
			String estring = "用户名不能为空！";
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
	        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
	        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
	        loginNameEt.setError(ssbuilder);  
			loginNameEt.requestFocus();
		} else if (StringUtils.isEmpty(loginPwd)) {
			// 验证密码是否为空
			ProgressDialog.disLoadingDialog();
			int ecolor = getResources().getColor(R.color.black); 
			String estring = "密码不能为空！";
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
	        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
	        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
	        loginPwdEt.setError(ssbuilder);  
			loginPwdEt.requestFocus();
		} else if(isImageCode) {
			// 验证验证码是否为空
			if(StringUtils.isEmpty(loginCode)) {
				ProgressDialog.disLoadingDialog();
				int ecolor = getResources().getColor(R.color.black); 
				String estring = "验证码不能为空！";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
		        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
		        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
		        loginCodeEt.setError(ssbuilder);
		        loginCodeEt.requestFocus();
			} else if(!loginCode.equalsIgnoreCase(imageCode)) {
				ProgressDialog.disLoadingDialog();
				int ecolor = getResources().getColor(R.color.black); 
				String estring = "验证码输入错误！";
				ForegroundColorSpan fgcspan = new ForegroundColorSpan(ecolor);
		        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
		        ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
		        loginCodeEt.setError(ssbuilder);
		        loginCodeEt.requestFocus();
			} else {
				//网络操作登录
				loginByNet(loginName,loginPwd);
			}
		}
		else {
			//网络操作登录
			loginByNet(loginName,loginPwd);
		}	
	}

	// 网络操作登录
	private void loginByNet(String loginName, String loginPwd) {
		// Builds the query parameters for the login GET. The device IDs read from TelephonyManager
		// feed both the remark and deviceNumber; a null ID becomes an empty string.
		TelephonyManager telephonemanage = (TelephonyManager) getApplication().getSystemService(TELEPHONY_SERVICE);

		String mUrl = "http://api.example:8080/" + CommonURL.GET_USER_LOGIN_URL;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("loginName", loginName);
		// loginName-用户名
		// password-密码
		// isDecode-是否解密
		try {
			// The password is sent DES3-encrypted with isDecode "1". If encryption throws, the
			// typed password is sent as is with isDecode "0", so the flag always matches the form
			// sent.
			params.addQueryStringParameter("password", DES3.encryptDES(loginPwd, AppConstants.DES3_ENCRYPTKEY));
			params.addQueryStringParameter("isDecode", "1");
		} catch (Exception e) {
			e.printStackTrace();
			params.addQueryStringParameter("password", loginPwd);
			params.addQueryStringParameter("isDecode", "0");
		}
		// Prefixes the version with the platform, e.g. "android-V2.1" when getAppVersion returns
		// "2.1".
		params.addQueryStringParameter("appVersion", "android-V" + SystemTool.getAppVersion(getApplication()));	
		// 加密标识
		params.addQueryStringParameter("isEncrypt", "1");	
		// 备注
		try {

			// The remark joins three labelled fields with '@', e.g. "IMEI码:x@IMSI码:@appType:k"
			// when the IMSI is null. If anything inside throws, such as reading the properties
			// asset, no remark parameter is added at all.
			StringBuffer remarks = new StringBuffer();
			remarks.append("IMEI码:").append(
					telephonemanage.getDeviceId() == null ? "" : telephonemanage.getDeviceId());
			remarks.append("@IMSI码:").append(
					telephonemanage.getSubscriberId() == null ? "" : telephonemanage.getSubscriberId());
			// 业务类型
			remarks.append("@appType:").append(CommonReadProperties.readLocalAssetsProperties(this, "app_config.properties", "school_key"));
			params.addQueryStringParameter("remark", remarks.toString());		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设备号（手机机身串号）
		params.addQueryStringParameter("deviceNumber", telephonemanage.getDeviceId() == null ? "" : telephonemanage.getDeviceId());
		// 设备类型
		params.addQueryStringParameter("deviceType", "android");	
		// 省份编号（未选择时为空）
		params.addQueryStringParameter("provinceCode", "");
		
		// Cache expiry and size are set to 0, so each login reaches the server instead of reusing
		// a cached GET reply.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, mUrl, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog is dismissed and a generic toast is shown; the
						// error detail only goes to standard output.
						ProgressDialog.disLoadingDialog(); // 取消进度条
						System.out.println(msg + "||" + error.getMessage());
						Toast.makeText(LoginActivity.this, "登录出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 页面已销毁时不再处理
						if (loginNameEt == null) {
							// onDestroy sets loginNameEt to null, which is how this check tells
							// that the screen is gone.
							return;
						}
						String t = responseInfo.result;
						System.out.println("登陆结果=" + t);
						// An empty body skips all processing and shows no message, but the dialog
						// is still dismissed below.
						if (!StringUtils.isEmpty(t)) {
							// 初始化登陆信息(保存登陆时返回的json)	
							initLoginInfo(t);
							// 处理登陆信息
							dealLoginInfo();
						}
						ProgressDialog.disLoadingDialog(); // 取消进度条
					}

				});

	}

	// 初始化登陆信息
	private void initLoginInfo(String loginJson) {	
		// Stores the raw reply JSON with the typed name and password. dealLoginInfo reads the
		// LoginInfo and UserInfo singletons afterwards, so this call must come first.
		InformationDeal.getInstance().savaUserInfoJson(LoginActivity.this, loginJson, loginName, loginPwd);

	}
	
	//  处理登陆信息
	private void dealLoginInfo() {
		// Branches on the response code: "200" is success, "202" counts toward the image code,
		// "216" asks for a province, "215" and other codes show the server message, and "-500" or
		// a missing code shows a generic failure toast.
		LoginInfo loginInfo = LoginInfo.getInstance();
		if(loginInfo != null && loginInfo.getResponseCode(LoginActivity.this) != null) {
			if(loginInfo.getResponseCode(LoginActivity.this).equals("200")) {
				// On "200", security level "0" or "1" sets isUpdatePwd and continues with
				// initData(true), which ends in forwardMyInfo. Levels "2" or "3" continue with
				// initData(false), which ends in toResetPassword. Any other level fails.
				if("0".equals(loginInfo.getSecurityLevel(LoginActivity.this)) || "1".equals(loginInfo.getSecurityLevel(LoginActivity.this))) {
					isUpdatePwd = true;
					initData(isUpdatePwd);
				}else if("2".equals(loginInfo.getSecurityLevel(LoginActivity.this)) || "3".equals(loginInfo.getSecurityLevel(LoginActivity.this))) {
					isUpdatePwd = false;
					initData(isUpdatePwd);
				} else {
					Toast.makeText(LoginActivity.this, "亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG).show();
				}
			} else if(loginInfo.getResponseCode(LoginActivity.this).equals("-500")) {
				Toast.makeText(LoginActivity.this, "亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG).show();
			} else if(loginInfo.getResponseCode(LoginActivity.this).equals("215")) {
				Toast.makeText(LoginActivity.this, loginInfo.getResponseMsg(LoginActivity.this), Toast.LENGTH_LONG).show();
			} else if(loginInfo.getResponseCode(LoginActivity.this).equals("216")) {
				// 216，未选择省份
				Intent noProvinceIt = new Intent(LoginActivity.this, ChoseProvinceActivity.class);
				// The province screen receives the typed credentials and isForwardSetting. Its
				// REQUEST_LOGIN result is passed up by onActivityResult.
				noProvinceIt.putExtra("userAccount", loginName);
				noProvinceIt.putExtra("userPwd", loginPwd);
				noProvinceIt.putExtra("isForwardSetting", isForwardSetting);
				startActivityForResult(noProvinceIt, REQUEST_LOGIN);
				overridePendingTransition(R.anim.ww_pop_dialog, R.anim.ww_fade_out);
			} else if(loginInfo.getResponseCode(LoginActivity.this).equals("202")) {
				// Once the image code is active, every 202 redraws it, so the next attempt needs a
				// fresh code.
				if(isImageCode) {
					iv_showCode.setImageBitmap(ImageCode.getInstance().createBitmap());
					imageCode = ImageCode.getInstance().getCode();
				}
				// Below the threshold the counter is only incremented. At 2 the row is shown and
				// isImageCode stays true for the rest of this screen's life.
				if(errorCount == 2) {
					errorCount = 0;
					logincode_ll.setVisibility(View.VISIBLE);
					logincode_line.setVisibility(View.VISIBLE);
					isImageCode = true;
					Toast.makeText(LoginActivity.this, loginInfo.getResponseMsg(LoginActivity.this), Toast.LENGTH_LONG).show();
				} else {
					errorCount ++;
					Toast.makeText(LoginActivity.this, loginInfo.getResponseMsg(LoginActivity.this), Toast.LENGTH_LONG).show();
				}
				
			} else {
				Toast.makeText(LoginActivity.this, loginInfo.getResponseMsg(LoginActivity.this), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(LoginActivity.this, "亲，登录失败哦，请稍候再试！", Toast.LENGTH_LONG).show();
		}
	}
	
	// 跳转到我的信息页面(登陆成功)
	private void forwardMyInfo() {
		// Marks the global login flag and returns result code REQUEST_LOGIN with currentModelCode
		// 1, then closes; a parent screen sees this as a successful login.
		AppConstants.IS_LOGIN = true;
		Intent mIntent = new Intent();
		mIntent.putExtra("currentModelCode", 1);
		setResult(REQUEST_LOGIN, mIntent);
		finish();
	}

	/**
	 * Writes the account, password, province and role of identity 0. For system roles "1" or "3",
	 * stores the first class of that role: the classRoleId when the identity at position is a
	 * parent, otherwise the classId. An empty class list leaves any earlier LAST_ROLE_SUBCLASS
	 * untouched. Exceptions propagate to the caller.
	 */
	private void initSharePre(UserInfo userInfo, int position) throws Exception {
		// 保存用户帐号
		PreferenceUtil.write(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY, userInfo.getAccount(LoginActivity.this, 0));
		// 保存用户密码
		PreferenceUtil.write(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY, userInfo.getPasswd(LoginActivity.this, 0));
		//保存省份code
		PreferenceUtil.write(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PROVINCE_CODE, userInfo.getProvinceCode(LoginActivity.this, 0));
		// 保存上次登录的用户角色
		PreferenceUtil.write(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_TYPE, userInfo.getRoleId(LoginActivity.this, 0));
		
		if("1".equals(userInfo.getSystemUserRole(LoginActivity.this,0)) || "3".equals(userInfo.getSystemUserRole(LoginActivity.this,0))) {
			// 加载班级信息
			List<ClassInfo> list = InformationDeal.getInstance().dealClassDataInformtion(LoginActivity.this, userInfo.getRoleId(LoginActivity.this,0));
			if(list.isEmpty()) {
				// 未绑定班级，不留存班级信息
			} else if(AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(LoginActivity.this,position))) {
				// 留存班级角色编号
				PreferenceUtil.write(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, list.get(0).getClassRoleId());
			} else {
				// 留存班级编号
				PreferenceUtil.write(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, list.get(0).getClassId());
			}			
		} 
		
	}
	
	// 初始化数据
	private void initData(boolean isLogin) {

		// 1、只有一个身份的时候直接进入系统并保存上次登陆信息
		// 2、多个身份的时候，跳到身份选择界面，二级界面进入班级界面
		
		// 1、只有一个身份的时候直接进入系统并保存上次登陆信息
		if("".equals(UserInfo.getInstance().getUserCount(LoginActivity.this))) {
			// An empty identity count is treated as broken account data; stored login state is
			// wiped and the user stays on this screen.
			Toast.makeText(LoginActivity.this, "亲~您的账号信息有异常哦，请联系客服。", Toast.LENGTH_LONG).show();
			cleanLoginInfo();
		} else if (UserInfo.getInstance().getUserCount(LoginActivity.this).equals("1")) {
			// Exactly one identity: the system logs in directly without a role chooser.
			UserInfo userTemp = UserInfo.getInstance();

			// 未绑定班级信息
			if (InformationDeal.getInstance().dealClassDataInformtion(LoginActivity.this,userTemp.getRoleId(LoginActivity.this, 0)).size() == 0 && "1".equals(UserInfo.getInstance().getSystemUserRole(LoginActivity.this, 0))) {
				// System role "1" with no classes for its role cannot proceed, so stored login
				// state is wiped.
				Toast.makeText(LoginActivity.this, "亲~您的账号未关联班级，请联系客服人员！", Toast.LENGTH_LONG).show();
				cleanLoginInfo();
			} else {
				try {
					// A different account than the last saved one starts role data fresh. For the
					// same account, the previous LAST_ROLE_SUBCLASS is read before initSharePre
					// overwrites it, then written back, so the last chosen class survives a
					// re-login.
					String userAccout = PreferenceUtil.readString(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY,"");
					if(!userAccout.equals(UserInfo.getInstance().getAccount(LoginActivity.this, 0))) {
						initSharePre(UserInfo.getInstance(), 0);
						//初始化角色空间
						InitGlobalUserInfo.initRoleData(LoginActivity.this, 0);
					} else {
						String lastRoleId = PreferenceUtil.readString(LoginActivity.this, AppConstants.LOGIN_FILE_NAME,AppConstants.LAST_ROLE_SUBCLASS);
						// 保存信息
						initSharePre(UserInfo.getInstance(), 0);
						if(!StringUtils.isEmpty(lastRoleId)) {
							// 保留上次选择的班级
							PreferenceUtil.write(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, lastRoleId);
						}
						//初始化角色空间
						InitGlobalUserInfo.initRoleData(LoginActivity.this, 0, lastRoleId);
					}
					
					// Only system role "1" must have a bound phone; an empty value or the literal
					// string "null" counts as unbound and opens the binding screen first.
					if (CurrentUserInfo.getInstance().getSystemUserRole(LoginActivity.this).equals("1")) {
						// 判断是否绑定电话
						LoginInfo loginInfo = LoginInfo.getInstance();
						if (StringUtils.isEmpty(loginInfo.getBindingTelNum(LoginActivity.this)) || "null".equals(loginInfo.getBindingTelNum(LoginActivity.this))) {
							// 若没绑定提示用户绑定
							bindTel();
						} else {
							// isLogin true finishes with a result; false opens the password update
							// screen.
							if(isLogin) {
								// 跳转
								forwardMyInfo();
							} else {
								// 去修改重置密码
								toResetPassword();
							}						
						}
					} else {
						if(isLogin) {
							// 跳转
							forwardMyInfo();
						} else {
							// 去修改重置密码
							toResetPassword();
						}						
					}

				} catch (Exception e) {
					// Any exception while saving or initialising role data ends here with a toast;
					// the dialog is still dismissed by onSuccess afterwards.
					Toast.makeText(LoginActivity.this, "亲，你的账号信息有异常哦，请联系客服！", Toast.LENGTH_LONG).show();
				}
			}

		} else {

			// 2、多个身份的时候，跳到身份选择界面，二级界面进入班级界面
			Intent it = new Intent(this, ChoseRoleActivity.class);
			// Several identities: the chooser gets the same isLogin flag and isForwardSetting, and
			// its REQUEST_LOGIN result is passed up.
			it.putExtra("isLogin", isLogin);
			it.putExtra("isForwardSetting", isForwardSetting);
			startActivityForResult(it, REQUEST_LOGIN);
		}
	}

	// 前往修改密码页面
	private void toResetPassword() {
		// The saved password is removed before the password update screen opens.
		SharedPreferences preferences = getSharedPreferences(AppConstants.LOGIN_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(AppConstants.LOGIN_PWD_KEY);
		editor.commit();

		
		// This value is used only if the random generation below throws.
		String verificationcode = "559962";
		try
		{
			// Gives a six-digit value from 100000 to 999999; e.g. Math.random() of 0.5 gives
			// 100000 + 450000 = 550000.
			verificationcode = String.valueOf(100000 + (int)(Math.random()*900000));
		}
		catch(Exception ex)
		{
			//抛出异常时不管，将验证码的值设置为初始值
		}
		
		Intent intent = new Intent(this, UpdatePasswordActivity.class);
		// The update screen gets the current identity's details with changeType "3" and the
		// security level. finish() runs only if the bundle was built and the screen started; an
		// exception leaves this screen open.
		try {
			Bundle bundle = new Bundle();
			bundle.putSerializable("ProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(LoginActivity.this));			
			bundle.putSerializable("UserAccount", CurrentUserInfo.getInstance().getAccount(LoginActivity.this));
			bundle.putSerializable("BindingTelNum", LoginInfo.getInstance().getBindingTelNum(LoginActivity.this));			
			bundle.putSerializable("UserPwd", CurrentUserInfo.getInstance().getPasswd(LoginActivity.this));
			bundle.putSerializable("systemUserRole", CurrentUserInfo.getInstance().getSystemUserRole(LoginActivity.this));
			bundle.putSerializable("verificationcode", verificationcode);
			bundle.putSerializable("changeType", "3");
			bundle.putSerializable("securityLevel", LoginInfo.getInstance().getSecurityLevel(LoginActivity.this));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	// 绑定电话号码
	private void bindTel() {
		// The binding result comes back to onActivityResult under REQUEST_BINDINGTEL.
		Intent it = new Intent(this, BindingTelActivity.class);
		startActivityForResult(it, LoginActivity.REQUEST_BINDINGTEL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code: any child returning REQUEST_LOGIN has
		// its data forwarded to this screen's caller, and this screen closes.
		switch (resultCode) {
			case REQUEST_LOGIN:
				setResult(resultCode, data);
				finish();
				break;
			default:
				break;
		}
		// After a successful phone binding, isUpdatePwd picks the same path as initData: true
		// finishes with a result, false opens the password update screen.
		if(requestCode == REQUEST_BINDINGTEL && resultCode == RESULT_OK) {
			// 是否需要重置密码
			if(isUpdatePwd) {
				// 跳转
				forwardMyInfo();
			} else {
				// 去修改重置密码
				toResetPassword();
			}
			
		}
	}
	
    @Override
	public void onBackPressed() {
      // The dialog dismissal is guarded so a failure there cannot stop finish(); imageCode is
      // cleared before leaving.
      try {
		ProgressDialog.disLoadingDialog();
	} catch (Exception e) {
		e.printStackTrace();
	}
      imageCode ="";
      finish();
	}

	/**
	 * 清除登陆信息
	 */
	private void cleanLoginInfo() {
		// 清除保存的密码
		PreferenceUtil.remove(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY);
		// 清除上次登陆的班级编号
		PreferenceUtil.remove(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
		// 清除上次登陆时选择的省份编号
		PreferenceUtil.remove(LoginActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE);
		
		// 清空所有保存的数据文件
		try {
			// Clears two groups of six numbered files, 0 to 5, plus one more file. Exceptions are
			// swallowed so the flag reset and user-data deletion below still run.
			PreferenceUtil.clean(LoginActivity.this, "ChoicePeopleDataFile0");
			PreferenceUtil.clean(LoginActivity.this, "ChoicePeopleDataFile1");
			PreferenceUtil.clean(LoginActivity.this, "ChoicePeopleDataFile2");
			PreferenceUtil.clean(LoginActivity.this, "ChoicePeopleDataFile3");
			PreferenceUtil.clean(LoginActivity.this, "ChoicePeopleDataFile4");
			PreferenceUtil.clean(LoginActivity.this, "ChoicePeopleDataFile5");
			PreferenceUtil.clean(LoginActivity.this, "ComtcontenthomeworkFile0");
			PreferenceUtil.clean(LoginActivity.this, "ComtcontenthomeworkFile1");
			PreferenceUtil.clean(LoginActivity.this, "ComtcontenthomeworkFile2");
			PreferenceUtil.clean(LoginActivity.this, "ComtcontenthomeworkFile3");
			PreferenceUtil.clean(LoginActivity.this, "ComtcontenthomeworkFile4");
			PreferenceUtil.clean(LoginActivity.this, "ComtcontenthomeworkFile5");
			
			PreferenceUtil.clean(LoginActivity.this, "EduCloudsFile");
		} catch (Exception ex) {
			//在操作过程中抛出异常时将异常捕获，防止程序崩溃
		}	
		
		// The global flag is reset after the files are cleared, and InformationDeal then deletes
		// the stored user data.
		AppConstants.IS_LOGIN = false;

		InformationDeal.getInstance().deleteAllUserData(LoginActivity.this);

	}

	/**资源释放*/
	@Override
	protected void onDestroy() {
		// Nulls the widgets and input fields; onSuccess checks loginNameEt to skip work after
		// destruction. The empty layout replaces the screen before super.onDestroy().
		login_btn = null;
		forget_pwd_btn = null;
		loginNameEt = null;
		loginPwdEt = null;
		loginCodeEt = null;
		loginName = null;
		loginPwd = null;
		loginCode = null;
		is_show_pwd_btn = null;
		iv_back = null;
		iv_showCode = null;
		logincode_ll = null;
		logincode_line = null;
		register_user_tv = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

	/*umeng统计方法*/
	@Override
	public void onResume() {
		super.onResume();
		// Page start here pairs with the page end in onPause under the same name, so time on this
		// screen is tracked per visit.
		MobclickAgent.onPageStart("LoginActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	 super.onPause();
	 MobclickAgent.onPageEnd("LoginActivity");
	 MobclickAgent.onPause(this);
	}

}
