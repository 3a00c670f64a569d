/*
 * Hands a token to another app for the signed-in user. The caller's logo, code, name, package and
 * callback activity arrive as Intent extras, and the user is logged in with saved or typed
 * credentials. The app's menu config and then a token are fetched, and the caller's component is
 * launched with the token. Control runs from onCreate to userLoginByVolley, then initLoginInfo and
 * initData (with a role or province dialog when needed), then getAppModelConfigByVolley, dealData,
 * getAppTokenByVolley and forwardApp. The request fields are shared and each asynchronous step
 * reads what the one before it wrote.
 */
package com.bribetor.emp.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfo;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.UserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.oper.InitGlobalUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.CommonReadProperties;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.DES3;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TOKEN授权页面
 */
public class CommonTokenAuthActivity extends Activity{

	/**
	 * The activity itself, used as the Context for toasts, dialogs and image loading, and finished
	 * after the token is handed over.
	 */
	private Activity context;
	
	/** 应用配置信息*/
	private String appLogo;
	/**
	 * Sent as appCode, and as parentCode in the config request, and again in the token request.
	 */
	private String appCode;
	/**
	 * Only displayed; unlike the other extras it is not checked for emptiness before the flow
	 * starts.
	 */
	private String appName;
	/**
	 * Package half of the ComponentName built in forwardApp; must be non-empty or onCreate exits.
	 */
	private String appPack;
	/**
	 * Class half of the ComponentName built in forwardApp, naming the caller's activity that
	 * receives the token.
	 */
	private String appCallBack;
	/**
	 * Token taken from the token response's result object and passed to forwardApp.
	 */
	private String appToken;
	
	/**
	 * Non-empty only for the parent role, where it holds the first class entry's class role id;
	 * getAppTokenByVolley sends it only for that role.
	 */
	private String suserID = "";
	/**
	 * Taken from the first entry of the first non-empty lists array in the config response and
	 * forwarded in the token request.
	 */
	private String isAccept = "";
	/**
	 * Taken from the same config entry as isAccept and sent to the token request as funID.
	 */
	private String funID = "";
	/**
	 * Read from the user info at role index 0 in initData; stays empty when the role is picked in
	 * the role dialog.
	 */
	private String isTest = "";
	
	private ImageView app_icon;
	private TextView app_name;
	
	/**
	 * Manual login form; shown when no saved credentials exist or when the server rejects the
	 * login.
	 */
	private LinearLayout user_login_ll;
	/**
	 * Auto-login indicator; shown instead of the form while saved credentials are being tried.
	 */
	private RelativeLayout auto_login_rl;
	
	private Button login_btn;
	private EditText loginName_et;
	private EditText userPwd_et;
	
	/**获取系统城市省份列表*/
	private final int GET_SUCCESS = 100;
	/**
	 * The province worker thread posts GET_SUCCESS with the JSON text, or GET_ERROR when the fetch
	 * throws; the handler switches on these.
	 */
	private final int GET_ERROR = 200;
	
	/**http对象*/
	private HttpUtils http;

	/**
	 * Account and password sent by userLoginByVolley; filled from saved preferences or from the
	 * form before each login.
	 */
	private String userAccount;
	private String userPwd;
	/**
	 * Province code sent with login and token requests; null until a saved or chosen province
	 * exists, which the login request turns into "".
	 */
	private String areaCode;
	/**
	 * Role id set by initData or the role dialog; "2" makes the config request use a fixed area
	 * code instead of areaCode.
	 */
	private String userRole;
	
	/**
	 * Filled by the handler from the province JSON and read by both the adapter and the item
	 * click, so a list position maps to the same province in each.
	 */
	private List<Map<String,String>> provinceListMap = new ArrayList<Map<String,String>>();
	
	/**
	 * Wires the views and HTTP client, checks the caller's extras, then either auto-logs in with
	 * saved credentials or shows the login form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_common_auth);
		
		context = this;
		
		app_icon = (ImageView)findViewById(R.id.app_icon);
		app_name = (TextView)findViewById(R.id.app_name);
		user_login_ll = (LinearLayout)findViewById(R.id.user_login_ll);
		auto_login_rl = (RelativeLayout)findViewById(R.id.auto_login_rl);
		
		login_btn = (Button)findViewById(R.id.login_btn);
		loginName_et = (EditText)findViewById(R.id.loginName_et);
		userPwd_et = (EditText)findViewById(R.id.userPwd_et);
		
		login_btn.setOnClickListener(new UserLoginClickLitener());
		
		http = new HttpUtils();
		// Cache expiry 0 keeps xUtils from answering a repeated request with an earlier cached
		// response.
		http.configCurrentHttpCacheExpiry(0);
		
		Intent intent = getIntent();
		if(intent != null){
			appLogo = intent.getStringExtra("appLogo");
			appCode = intent.getStringExtra("appCode");
			appName = intent.getStringExtra("appName");
			appPack = intent.getStringExtra("appPack");
			appCallBack = intent.getStringExtra("appCallBack");
			
			// If any of logo, code, package or callback is empty, nothing is requested and the
			// screen closes after a delay.
			if(!StringHelper.isNotNullOrEmpty(appLogo) || !StringHelper.isNotNullOrEmpty(appCode) 
					|| !StringHelper.isNotNullOrEmpty(appPack) || !StringHelper.isNotNullOrEmpty(appCallBack)){
				exitByTime();
			}else{
				//自动登录
				userAccount = PreferenceUtil.readString(CommonTokenAuthActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY,"");
				userPwd = PreferenceUtil.readString(CommonTokenAuthActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY,"");
				// No default is passed here, unlike the two reads above, so areaCode may be null
				// until a province has been chosen once.
				areaCode = PreferenceUtil.readString(CommonTokenAuthActivity.this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE);
				
				CommonImageLoader.getInstance(context).loaderIconImage(appLogo, app_icon);
				app_name.setText(appName);
				
				// Both values must be present to skip the form; one saved value alone still shows
				// manual login.
				if(StringHelper.isNotNullOrEmpty(userAccount) && StringHelper.isNotNullOrEmpty(userPwd)){
					user_login_ll.setVisibility(View.GONE);
					auto_login_rl.setVisibility(View.VISIBLE);
					
					//自动登录
					userLoginByVolley();						
				}else{
					user_login_ll.setVisibility(View.VISIBLE);
					auto_login_rl.setVisibility(View.GONE);
				}				
			}
		}else{
			exitByTime();
		}
	}
	
	/**
	 * Validates the form and starts the same login used for auto-login, copying the typed values
	 * into the shared fields first.
	 */
	class UserLoginClickLitener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String loginName = loginName_et.getText().toString();
			String loginPwd = userPwd_et.getText().toString();
			
			if(StringHelper.isNotNullOrEmpty(loginName) && StringHelper.isNotNullOrEmpty(loginPwd)){
				userAccount = loginName;
				userPwd = loginPwd;
				userLoginByVolley();
			}else{
				Toast.makeText(context, "用户名或密码不能为空！", Toast.LENGTH_LONG).show();
			}		
		}
	}
	
	/**普通登录*/
	public void userLoginByVolley(){
		/**显示进度对话框*/
		ProgressDialog.showDialog(context, "正在认证，请稍候...");

		// The telephony service supplies the device id and subscriber id that are sent with the
		// login.
		TelephonyManager telephonemanage = (TelephonyManager) getApplication().getSystemService (TELEPHONY_SERVICE);
		String versionName = "未知版本";
		// If the package lookup fails, the version label keeps the placeholder text.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {	}
		
		//请求参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("loginName", userAccount);
		// isDecode tells the server how to read password: "1" when DES3 encryption succeeded, and
		// "0" with the plain password when it threw.
		try {
			params.addQueryStringParameter("password", DES3.encryptDES(userPwd,AppConstants.DES3_ENCRYPTKEY));
			params.addQueryStringParameter("isDecode", "1");
		} catch (Exception e) {
			e.printStackTrace();
			params.addQueryStringParameter("password", userPwd);
			params.addQueryStringParameter("isDecode", "0");
		}
		params.addQueryStringParameter("appVersion", "android-V"+ versionName);
		params.addQueryStringParameter("isEncrypt","1");
		// Remark joins both ids into one string, using "" for any id the telephony service returns
		// as null.
		params.addQueryStringParameter("remark", "IMEI码:" + (telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId() : "") + "@IMSI码:"+ (telephonemanage.getSubscriberId() != null ? telephonemanage.getSubscriberId() : ""));
		params.addQueryStringParameter("deviceNumber",telephonemanage.getDeviceId() != null ? telephonemanage.getDeviceId() : "");
		params.addQueryStringParameter("deviceType", "android");
		params.addQueryStringParameter("provinceCode", areaCode != null ? areaCode : "");
		String loginUrl = "http://api.example:8080/" + CommonURL.GET_USER_LOGIN_URL;
		
		// A network failure only hides the progress dialog and shows a toast; the screen stays as
		// it was, so the user can retry from the form.
		http.send( HttpRequest.HttpMethod.POST, loginUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				/**消除进度对话框*/
				ProgressDialog.disLoadingDialog();
				Toast.makeText(CommonTokenAuthActivity.this, "登录出现异常，请联系客服人员或重试！", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String responseText = responseInfo.result;
				
				// An empty body skips all processing; only the progress dialog is dismissed.
				if(!StringUtils.isEmpty(responseText)){
					initLoginInfo(responseText);
					initData();
				}
				
				/**消除进度对话框*/
				ProgressDialog.disLoadingDialog();
			
			}
		});
	}
	
	/**
	 * 登录成功后，授权应用获取list列表
	 */
	private void getAppModelConfigByVolley(){
		//请求参数
		Map<String,String> urlMap = new HashMap<String,String>();
		// Fetches the app's menu configuration for the chosen role; a 200 response goes to
		// dealData, which starts the token request.
		urlMap.put("appCode",appCode);
		urlMap.put("userRole",userRole);
		// Role "2" always queries the fixed area code rather than the user's province.
		if("2".equals(userRole)){
			urlMap.put("areaCode","99000000");
		}else{
			urlMap.put("areaCode",areaCode);
		}
		urlMap.put("userId",CurrentUserInfo.getInstance().getUserId(this));
		urlMap.put("parentCode",appCode);
		urlMap.put("deviceType","0");
		urlMap.put("type","3");
		// The map is turned into a query string appended to the base path, so values must already
		// be set by initData or the role dialog.
		String menuUrl = "http://api.example:8080/personcenter/getSearchItemListV41" + CommonUrlHelper.getUrlByMap(urlMap);
		
		http.send( HttpRequest.HttpMethod.GET, menuUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				/**消除进度对话框*/
				ProgressDialog.disLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String responseText = responseInfo.result;

				try {
					if(!StringUtils.isEmpty(responseText)){
						JSONObject obj = new JSONObject(responseText);
						// Codes 218 and 219 log the user out and open the login screen, 200 is
						// parsed by dealData, and any other code is ignored apart from dismissing
						// the dialog.
						if(obj.has("code")){
							if("218".equals(obj.getString("code"))){
								Toast.makeText(CommonTokenAuthActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(CommonTokenAuthActivity.this);
								UserLogoutUtil.forwardLogin(CommonTokenAuthActivity.this);
							}else if("219".equals(obj.getString("code"))){
								Toast.makeText(CommonTokenAuthActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(CommonTokenAuthActivity.this);
								UserLogoutUtil.forwardLogin(CommonTokenAuthActivity.this);
							}else if("200".equals(obj.getString("code"))){
								dealData(responseText);
							}
						}
					}
				} catch (Exception e) {
					// Any parse or runtime error shows a retry toast; the dialog is still
					// dismissed after this.
					Toast.makeText(CommonTokenAuthActivity.this,"数据获取失败，请重试", Toast.LENGTH_LONG).show();
				}
				/**消除进度对话框*/
				ProgressDialog.disLoadingDialog();
			}
		});
	}
	
	/**
	 * Walks the result array and takes the first lists entry of the first element whose lists is
	 * non-empty, then stops. For example, with result
	 * [{lists:[]},{lists:[{isAccept:"1",funId:"9"}]}], isAccept becomes "1" and funID becomes "9".
	 * An element without lists shows a toast each time, an empty lists is skipped silently, and if
	 * no element qualifies no token request is made.
	 */
	private void dealData(String data){
		try {
			JSONObject jObj = new JSONObject(data);
				if(jObj.has("code") && "200".equals(jObj.getString("code"))){
					if(jObj.has("result")){
						JSONArray jArr = jObj.getJSONArray("result");
						if(jArr.length()> 0){

							for(int i=0;i<jArr.length();i++){

								JSONObject jObj1 = jArr.getJSONObject(i);
								if(jObj1.has("lists")){
									JSONArray jArr1 = jObj1.getJSONArray("lists");

									if(jArr1.length() > 0){
										JSONObject jObj2 = jArr1.getJSONObject(0);
										if(jObj2.has("isAccept")){
											isAccept = jObj2.getString("isAccept");
										}
										if(jObj2.has("funId")){
											funID = jObj2.getString("funId");
										}
										getAppTokenByVolley();
										break;
									}
								}else{
									Toast.makeText(CommonTokenAuthActivity.this,"数据获取失败，请重试", Toast.LENGTH_LONG).show();
								}
							}

						}else{
							Toast.makeText(CommonTokenAuthActivity.this,"数据获取失败，请重试", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(CommonTokenAuthActivity.this,"数据获取失败，请重试", Toast.LENGTH_LONG).show();
					}
            }else{
				Toast.makeText(CommonTokenAuthActivity.this,"数据获取失败，请重试", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 初始化应用列表信息
	 * @param responseJson
	 */
	private void initAppInfo(String responseJson){
		
		// Expects result to be an object with a lists array rather than an array; an empty or
		// missing lists shows a no-permission toast and closes the screen after the delay.
		if(StringHelper.isNotNullOrEmpty(responseJson)){
			try {
				JSONObject jObj = new JSONObject(responseJson);
				if(jObj.has("code") && "200".equals(jObj.getString("code"))){
					if(jObj.has("result")){
						JSONObject jObj1 = jObj.getJSONObject("result");
						if(jObj1.has("lists")){
							JSONArray jArr = jObj1.getJSONArray("lists");
							
							if(jArr.length() > 0){
								
								JSONObject jObject = jArr.getJSONObject(0);
								if(jObject.has("isAccept")){
									isAccept = jObject.getString("isAccept");
								}
								if(jObject.has("funId")){
									funID = jObject.getString("funId");
								}
								
								getAppTokenByVolley();
							}else{
								Toast.makeText(context, "应用授权失败，您不具备该应用的使用权！", Toast.LENGTH_LONG).show();
								exitByTime();
							}
						}else{
							Toast.makeText(context, "应用授权失败，您不具备该应用的使用权！", Toast.LENGTH_LONG).show();
							exitByTime();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}			
		}
	}
	/**--------------------------------省份操作 开始-------------------------------------*/
	private class getProvinceByVolley implements Runnable{
		@Override
		public void run() {
			try {
				
				String areaJson = CommonReadProperties.ReadProperties("http://api.example:8080/areaCode.jsp");
				// The JSON text rides in msg.obj with what set to GET_SUCCESS.
				handler.sendMessage(handler.obtainMessage(GET_SUCCESS, areaJson));
				
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views and dialogs.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SUCCESS:
				//关闭进度对话框
				ProgressDialog.disLoadingDialog();
				try {
					String provinceStr = (String)msg.obj;
					JSONObject jObj = new JSONObject(provinceStr);
					if(jObj.has("data")){
						JSONArray jArr = jObj.getJSONArray("data");

						// The list is cleared before refilling so a second 216 response does not
						// append duplicate provinces. A missing areaCode or areaName makes
						// getString throw, which stops the loop and leaves the dialog unshown.
						if(jArr != null && jArr.length() > 0){
							provinceListMap.clear();
							
							for(int i=0;i<jArr.length();i++){
								JSONObject jObject = jArr.getJSONObject(i);
								Map<String,String> provinceMap = new HashMap<String, String>();
								provinceMap.put("areaCode", jObject.getString("areaCode"));
								provinceMap.put("areaName", jObject.getString("areaName"));
								
								provinceListMap.add(provinceMap);
							}
							
							//显示选择省份列表对话框
							showChoseProvince();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_ERROR:
				Toast.makeText(CommonTokenAuthActivity.this, "亲~省份信息获取失败，请重新登录！", Toast.LENGTH_LONG ).show();
				break;
			default:
				break;
			}
		}; 
	};
	
	/**
	 * 显示省份列表选择框
	 */
	private void showChoseProvince(){
		// Non-cancelable, so the user must pick a province or use the close text; the width is
		// stretched to the display width.
		final Dialog dialog = new Dialog(context,R.style.Translucent_NoTitle);
		dialog.setContentView(R.layout.ww_chose_province);
		dialog.setTitle("");
		dialog.setCancelable(false);
		
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialogWindow.setAttributes(lp);
		
		TextView chose_close_tv = (TextView)dialog.findViewById(R.id.chose_close_tv);
		chose_close_tv.setOnClickListener(new CloseChoseProvinceDialog(dialog));
		
		ListView provinceListView = (ListView)dialog.findViewById(R.id.provinceListView);
		provinceListView.setVerticalScrollBarEnabled(false);
		
		// The item click listener and the adapter share provinceListMap, so the clicked position
		// indexes the same entry that was displayed.
		provinceListView.setOnItemClickListener(new ProinvceListItemClick(dialog));
		
		ProvinceAdapter adapter = new ProvinceAdapter(provinceListMap);
		provinceListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		dialog.show();
	}
	
	/**
	 * Closing only dismisses the dialog; no login is retried and the auto-login panel stays
	 * visible.
	 */
	class CloseChoseProvinceDialog implements View.OnClickListener{
		
		private Dialog dialog;
		
		private CloseChoseProvinceDialog(Dialog dialog){
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Saves the picked province, stores it in areaCode and repeats the login so the server
	 * receives a provinceCode.
	 */
	class ProinvceListItemClick implements AdapterView.OnItemClickListener{
		
		private Dialog dialog;
		
		ProinvceListItemClick(Dialog dialog){
			this.dialog = dialog;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			ProgressDialog.showDialog(context, "正在登录中，请稍候...");

			Map<String,String> provinceMap =  provinceListMap.get(position);
			String areaCode = provinceMap.get("areaCode");
			
			try {
				// Writing LAST_CHOSEN_PROVINCE lets the next onCreate send this province with its
				// auto-login.
				PreferenceUtil.write(context,AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_CHOSEN_PROVINCE, areaCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonTokenAuthActivity.this.areaCode = provinceMap.get("areaCode");
			
			dialog.dismiss();
			// The dialog is dismissed first, and the new login reads the areaCode just set.
			userLoginByVolley();
		}
	}
	
	/**
	 * Inflates a fresh row for every position without reusing convertView; each row shows only
	 * areaName.
	 */
	class ProvinceAdapter extends BaseAdapter{
		
		private List<Map<String,String>> provinceList;
		
		private LayoutInflater lf;
		
		public ProvinceAdapter(List<Map<String,String>> provinceList){
			this.provinceList = provinceList;
			lf = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return provinceList.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = lf.inflate(R.layout.ww_chose_province_item, null);
			
			Map<String,String> provinceMap = provinceList.get(position);
			
			TextView province_tv = (TextView)view.findViewById(R.id.province_title_tv);
			province_tv.setText(provinceMap.get("areaName"));
			
			return view;
		}
		
	}
	
	/**--------------------------------省份操作  结束-------------------------------------*/
	
	/**--------------------------------逻辑操作  开始-------------------------------------*/
	/**
	 * 初始化用户信息
	 * @param responseJson
	 */
	private void initLoginInfo(String responseJson){
		// InformationDeal stores the login JSON, and initData then reads it back through the
		// LoginInfo and UserInfo singletons, so this must run first.
		InformationDeal.getInstance().savaUserInfoJson(this, responseJson,userAccount,userPwd);	
	}
	
	/**
	 * 初始化用户信息
	 */
	private void initData(){
		// Chooses the next step from the stored login code: 200 with one role continues to the
		// config request, 200 with several roles opens the role dialog, 216 fetches provinces, and
		// anything else returns to the form.
		LoginInfo loginInfo = LoginInfo.getInstance();
		if(loginInfo.getResponseCode(this).equals("200")){
			if(UserInfo.getInstance().getUserCount(this).equals("1")){
				//用户角色个数
				UserInfo userTemp = UserInfo.getInstance();
				// Class list for the role at index 0; the teacher and parent branches below
				// require it to be non-empty.
				List<ClassInfo> list = InformationDeal.getInstance().dealClassDataInformtion(this,userTemp.getRoleId(this,0));
				
				try {
					// A failure while saving preferences, such as an empty class list, is printed
					// and the flow continues.
					initSharePre(UserInfo.getInstance(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String lastRoleId = PreferenceUtil.readString(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS);
				
				InitGlobalUserInfo.initRoleData(this,0,lastRoleId);
				
				// Teacher and parent need at least one class; without one a toast is shown and the
				// config request is never sent.
				if(AppConstants.USER_ROLE_TEACHER.equals(userTemp.getRoleId(this,0))){
					if(list.size() > 0){
						userRole = userTemp.getRoleId(this,0);
						suserID = "";
						areaCode = userTemp.getProvinceCode(this, 0);
						isTest = userTemp.getIsTest(this, 0);
					}else{
						Toast.makeText(this, "您账号所对应的班级信息不存在，请联系" + getResources().getString(R.string.app_name) + "客服人员！",Toast.LENGTH_LONG).show();
						return;
					}
				}else if(AppConstants.USER_ROLE_PARENT.equals(userTemp.getRoleId(this,0))){
					if(list.size() > 0){
						userRole = userTemp.getRoleId(this,0);
						// Parents use the first class entry's class role id as suserID.
						suserID = list.get(0).getClassRoleId();
						areaCode = userTemp.getProvinceCode(this, 0);
						isTest = userTemp.getIsTest(this, 0);
					}else{
						Toast.makeText(this, "您账号所对应的班级信息不存在，请联系" + getResources().getString(R.string.app_name) + "客服人员！",Toast.LENGTH_LONG).show();
						return;
					}
				}else{
					userRole = userTemp.getRoleId(this,0);
					suserID = "";
					areaCode = userTemp.getProvinceCode(this, 0);
					isTest = userTemp.getIsTest(this, 0);
				}
				
				// Runs only after userRole, areaCode, isTest and suserID have been set for the
				// single role.
				getAppModelConfigByVolley();
				
			}else{
				//用户角色多个，用户选择
				getDoubleRole();
			}
		}else if("216".equals(loginInfo.getResponseCode(this))){
			//用户选择省份登录
			new Thread(new getProvinceByVolley()).start();
		}else{
			//手动登录
			user_login_ll.setVisibility(View.VISIBLE);
			auto_login_rl.setVisibility(View.GONE);
			// Cleared so a following manual login sends an empty provinceCode instead of a stale
			// one.
			areaCode = "";
			Toast.makeText(context, "您的账号验证失败，请确认您的账号或密码！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Saves account, password, province and role id, all read at index 0; position is used only to
	 * pick the role compared with the parent constant.
	 */
	private void initSharePre(UserInfo userInfo,int position) throws Exception{
		PreferenceUtil.write(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_NAME_KEY, userInfo.getAccount(this,0));
		PreferenceUtil.write(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PWD_KEY, userInfo.getPasswd(this,0));
		PreferenceUtil.write(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LOGIN_PROVINCE_CODE, userInfo.getProvinceCode(this,0));
		PreferenceUtil.write(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_TYPE, userInfo.getRoleId(this,0));
		
		//系统用户角色为1或3时，写入默认的班级信息
		if("1".equals(userInfo.getSystemUserRole(this,0)) || "3".equals(userInfo.getSystemUserRole(this,0))){
			List<ClassInfo> list = InformationDeal.getInstance().dealClassDataInformtion(this,userInfo.getRoleId(this,0));
			if(AppConstants.USER_ROLE_PARENT.equals(userInfo.getRoleId(this,position))){
				String classRoleId = list.get(0).getClassRoleId();
				PreferenceUtil.write(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, classRoleId);
			}else{
				String classId = list.get(0).getClassId();
				PreferenceUtil.write(this, AppConstants.LOGIN_FILE_NAME, AppConstants.LAST_ROLE_SUBCLASS, classId);
			}
		}	 
	}
	
	/**
	 * 角色选择框
	 */
	private void getDoubleRole(){
		// Lets a user with several roles pick teacher or parent before the config request; cancel
		// dismisses it without sending anything.
		final Dialog dialog = new Dialog(this, R.style.loading_dialog); // 创建自定义样式dialog		

		dialog.setContentView(R.layout.ww_rolechoice_login);
		
		Window window = dialog.getWindow();
		
		final RadioButton teacherRadio = (RadioButton) window.findViewById(R.id.teacher_radio);
		final RadioButton parentRadio = (RadioButton) window.findViewById(R.id.parent_radio);
		
		Button cancelBtn = (Button)window.findViewById(R.id.cancel_btn);
		Button yesBtn = (Button)window.findViewById(R.id.yes_btn);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The class list is loaded for the teacher role when that radio is checked,
					// and for the parent role otherwise.
					List<ClassInfo> list = InformationDeal.getInstance().dealClassDataInformtion(CommonTokenAuthActivity.this,teacherRadio.isChecked() ? AppConstants.USER_ROLE_TEACHER : AppConstants.USER_ROLE_PARENT);
					//老师
					if(teacherRadio.isChecked()){
						if(list.size() > 0){
							// The role dialog sets the fixed ids "3" and "4", leaving areaCode and
							// isTest as they were.
							userRole = "3";
							suserID = "";
						}else{
							Toast.makeText(CommonTokenAuthActivity.this, "您账号所对应的班级信息不存在，请联系" + getResources().getString(R.string.app_name) + "客服人员！",Toast.LENGTH_LONG).show();
							return;
						}
					}else if(parentRadio.isChecked()){
						if(list.size() > 0){
							userRole = "4";
							suserID = list.get(0).getClassRoleId();
						}else{
							Toast.makeText(CommonTokenAuthActivity.this, "您账号所对应的班级信息不存在，请联系" + getResources().getString(R.string.app_name) + "客服人员！",Toast.LENGTH_LONG).show();
							return;
						}
					}
					
					getAppModelConfigByVolley();	
					// On an empty class list the method returns before this point, so the dialog
					// stays open for another choice.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		dialog.show();
	}	
	
	/**
	 * 获取应用授权码
	 */
	private void getAppTokenByVolley(){

		//请求参数
		RequestParams params = new RequestParams();
		// The token request carries the Access-Token header along with the role, province and
		// config values gathered by the earlier steps.
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("loginName", userAccount);
		params.addQueryStringParameter("provinceCode", areaCode);
		params.addQueryStringParameter("userRole", userRole);
		// Only the parent role sends the stored suserID; every other role sends an empty value.
		if(AppConstants.USER_ROLE_TEACHER.equals(userRole)){
			params.addQueryStringParameter("suserID", "");
		}else if(AppConstants.USER_ROLE_PARENT.equals(userRole)){
			params.addQueryStringParameter("suserID", suserID);
		}else{
			params.addQueryStringParameter("suserID", "");
		}
		params.addQueryStringParameter("appCode", appCode);
		params.addQueryStringParameter("isAccept", isAccept);
		params.addQueryStringParameter("funID", funID);
		params.addQueryStringParameter("isTest", isTest);
		
		String getTokenUrl = CommonURL.JAVA_INTERFACE_COMMON+ "authorize/getTokenV5";
		
		http.send( HttpRequest.HttpMethod.GET, getTokenUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				/**消除进度对话框*/
				ProgressDialog.disLoadingDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String responseText = responseInfo.result;
				
				/**消除进度对话框*/
				ProgressDialog.disLoadingDialog();
				
				try {
					JSONObject jObj = new JSONObject(responseText);
					
					// Code 200 with a token in result forwards to the caller; 218 and 219 log out;
					// 213 shows the server's message; other codes show a generic failure toast. A
					// missing code makes getString throw, which the catch prints.
					if(jObj.has("code") && "200".equals(jObj.getString("code"))){
						if(jObj.has("result")){
							JSONObject jObj1 = jObj.getJSONObject("result");
							if(jObj1.has("token")){
								
								appToken = jObj1.getString("token");
								
								forwardApp(appToken);
								
							}else{
								Toast.makeText(context, "TOKEN认证失败", Toast.LENGTH_LONG).show();
							}
						}
					}else if("218".equals(jObj.getString("code"))){
						Toast.makeText(context, jObj.getString("msg"), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(context);
						UserLogoutUtil.forwardLogin(context);
					}else if("219".equals(jObj.getString("code"))){
						Toast.makeText(context, jObj.getString("msg"), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(context);
						UserLogoutUtil.forwardLogin(context);
					}else if("213".equals(jObj.getString("code"))){
						Toast.makeText(context, jObj.getString("msg"), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(context, "TOKEN认证失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				/**消除进度对话框*/
				ProgressDialog.disLoadingDialog();
			}
		});
		
	}
	
	
	/**--------------------------------逻辑操作  结束-------------------------------------*/
	/**
	 * 跳转应用
	 */
	private void forwardApp(String appToken){
		// Launches the caller by an explicit component from appPack and appCallBack, passing the
		// token under the "token" extra, then finishes this screen so it is not left behind.
		Intent intent = new Intent();
		ComponentName component = new ComponentName(appPack,appCallBack);
		intent.setComponent(component);

		intent.putExtra("token", appToken);
        startActivity(intent);
        context.finish();
	}
	
	/**
	 * 关闭返回按钮
	 * @param view
	 */
	public void back(View view) {
		// Finishes without handing any token to the caller.
		finish();
	}
	
	/**
	 * 参数错误时，延迟退出
	 */
	private void exitByTime(){
		// The Timer runs finish on its own thread after 5000 ms and then cancels itself, so the
		// toast can be read before the screen closes.
		Toast.makeText(this, "参数不完整，"+ getResources().getString(R.string.app_name)+"认证失败，5秒后退出！", Toast.LENGTH_LONG).show();
		final Timer timer =new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				finish();
				timer.cancel();
			}
		};
		timer.schedule(task, 5000);
	}
	
	@Override
	protected void onDestroy() {
		// Drops the view references and swaps in an empty layout before the superclass teardown.
		app_icon = null;
		app_name = null;
		user_login_ll = null;
		auto_login_rl = null;
		
		login_btn = null;
		loginName_et = null;
		userPwd_et = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
}
