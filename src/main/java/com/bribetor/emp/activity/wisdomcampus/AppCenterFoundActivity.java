/*
 * Shows a list of apps fetched from the server, grouped under headings, and opens the one the user
 * taps. onCreate builds the views and then starts the list request. dealData fills netList from
 * the response, the adapter draws it, and the click listener reads the same list by position. A
 * tap is checked against FunctionPowerService, may fetch a token through getToken, and ends in
 * startOtherApp. That method opens a built-in screen, a web page, another installed package
 * (through forwardApp) or a class named by the server.
 */
package com.bribetor.emp.activity.wisdomcampus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonClickRecord;
import com.bribetor.emp.activity.common.CommonWebActivity;
import com.bribetor.emp.activity.common.EventShareActivity;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.main.MicroGatewayActivity;
import com.bribetor.emp.activity.saftyManager.DownLoadActivity;
import com.bribetor.emp.activity.v2hsyixin.YXIntent;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.db.FunctionPowerService;
import com.bribetor.emp.db.WisdomCampusManagerService;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.entity.YixinGroup;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.SystemTool;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.bribetor.emp.view.ReminderDialog;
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

/**
 * Screen for the server-driven app list; it implements YXIntent to use the action, extra and
 * permission constants that sendYixinBroadcast puts on its intent.
 */
public class AppCenterFoundActivity extends Activity implements View.OnClickListener, YXIntent{
	
	public static final int WHAT_YIXIN = 100;
	public static final int WHAT_YIXIN_EXCEPTION = -100;
	private ImageView iv_back;
	private LinearLayout no_data_ll;
	private ListView data_lv;
	private AppCenterManagerAdapter dataAdapter;
	/**
	 * Rows shown by the list: data_type "1" rows carry a group's name and icon, "2" rows a full
	 * app entry, and "3" rows hold only the type and sit between groups. Rows are only ever
	 * appended, and list positions index straight into it.
	 */
	private List<Map<String, String>>netList = new ArrayList<Map<String,String>>();
	
	private FunctionPowerService powerService;
	private WisdomCampusManagerService dbService;
	private HttpUtils http;
	/**
	 * onDestroy sends the group broadcast only while this is true, then clears it.
	 */
	private boolean yixinBiz = false;
	private YixinGroup yixinGroup = null;
	/**
	 * Overwritten with the current user id on every tap before the permission lookup uses it.
	 */
	private String userId = "yxt";
	/**
	 * Taken from the launching intent's "groupId" extra if present, otherwise sent empty as the
	 * groupId query value.
	 */
	private String groupId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_wisdom_campus_manager);
		if (this.getIntent().hasExtra("groupId")) {
			this.groupId = getIntent().getStringExtra("groupId");
		}
		ProgressDialog.showDialog(this, "正在加载数据，请稍候...");
		http = new HttpUtils();
		// An expiry of zero keeps xUtils from serving a cached GET response, so each list load
		// goes to the server.
		http.configCurrentHttpCacheExpiry(0);
		// initView must run first: the request callback uses no_data_ll, data_lv and dbService,
		// which initView sets.
		initView();
		initData();
	}
	
	private void initView(){
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		dbService = new WisdomCampusManagerService(this);
		powerService = new FunctionPowerService(this);
		no_data_ll = (LinearLayout)findViewById(R.id.no_data_ll);
		data_lv = (ListView)findViewById(R.id.data_lv);
		data_lv.setOnItemClickListener(new listItemClickListener());
	}
	
	private void initData(){
		Map<String, String>urlMap = new HashMap<String, String>();
		// The user, role and area query values depend on login state and role.
		if(AppConstants.IS_LOGIN){
			// For system role "2" the user's own id is sent with a fixed area code instead of the
			// profile's province.
			if("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(this))){
				urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(this));
				urlMap.put("userRole", "2");
				urlMap.put("areaCode", "99000000");
			}else{
				// A parent is sent as the class role id rather than the account's user id.
				if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
					urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
					urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(this));
				} else {
					urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(this));
					urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(this));
				}
				urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
			}
		}else{
			// Not logged in: user and role go empty and the area comes from the saved location
			// province, falling back to the fixed code when none is stored.
			urlMap.put("userId", "");
			urlMap.put("userRole", "");
			String gpsProvinceCode = PreferenceUtil.readString(this, "locationInformation", "province_code");
			if(StringUtils.isEmpty(gpsProvinceCode)){
				urlMap.put("areaCode", "99000000");
			}else{
				urlMap.put("areaCode", gpsProvinceCode);
			}
		}
		urlMap.put("deviceType", "0");
		urlMap.put("type", "3");
		urlMap.put("groupId", this.groupId);
		
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// The query string is built from urlMap by CommonUrlHelper.getUrlByMap and appended to the
		// base URL plus the list path.
		http.send(HttpRequest.HttpMethod.GET, (CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_WISDOM_CAMPUS_APPCENTER_LIST_URL + CommonUrlHelper.getUrlByMap(urlMap)),
			params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ProgressDialog.disLoadingDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String t = responseInfo.result;
					// data_lv is set to null in onDestroy, so a response that arrives after the
					// screen is gone is dropped without parsing.
					if(!StringUtils.isEmpty(t) && data_lv != null){
						dealData(t);
						initAdapter();
					}
					// The loading dialog is dismissed on every success path, including an empty
					// body.
					ProgressDialog.disLoadingDialog();
				}
			});
	}
	
	/**
	 * Parses the list response into netList and switches to the empty view when nothing is usable.
	 * Codes 218 and 219 log the user out and open login. Only code "200" with a "result" key fills
	 * the list.
	 */
	private void dealData(String data){
		JSONObject jObj = JSON.parseObject(data);
		if(jObj.containsKey("code") && "200".equals(jObj.getString("code")) && 
				jObj.containsKey("result")){
			JSONArray jArr = jObj.getJSONArray("result");
			if(jArr.size() > 0){
				JSONObject jObj1;
				JSONArray jArr1;
				JSONObject jObj2;
				for(int i = 0; i < jArr.size(); i++){
					jObj1 = jArr.getJSONObject(i);
					// A group gets a header row only when its groupName is non-empty; its items
					// are still added without one.
					if(!StringUtils.isEmpty(jObj1.getString("groupName"))) {
						Map<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("pk_id", jObj1.getString("groupId"));
						dataMap.put("app_name", jObj1.getString("groupName"));
						dataMap.put("app_icon", jObj1.getString("groupPicPath"));
						dataMap.put("data_type", "1");
						netList.add(dataMap);
					}
					if (jObj1.containsKey("lists")) {
						jArr1 = jObj1.getJSONArray("lists");
						if(jArr1.size() > 0){
							for(int j = 0; j < jArr1.size(); j++){
								jObj2 = jArr1.getJSONObject(j);
								Map<String, String> dataMap = new HashMap<String, String>();
								dataMap.put("groupID", jObj2.getString("groupID"));
								dataMap.put("pk_id", jObj2.getString("pkid"));
								dataMap.put("app_code", jObj2.getString("appCode"));
								dataMap.put("app_name", jObj2.getString("itemName"));
								dataMap.put("app_icon", jObj2.getString("picPath"));
								dataMap.put("app_desc", jObj2.getString("remark"));
								dataMap.put("app_pack", jObj2.getString("androidPackageName"));
								dataMap.put("app_start_activity", jObj2.getString("startActivity"));
								dataMap.put("app_param", jObj2.getString("parametes"));
								dataMap.put("app_open_type", jObj2.getString("itemType"));
								dataMap.put("app_down_url", jObj2.getString("androidUrl"));
								dataMap.put("app_is_auth", jObj2.getString("isSingleAuth"));
								dataMap.put("data_type", "2");
								dataMap.put("app_isAccept", jObj2.getString("isAccept"));
								dataMap.put("app_funId", jObj2.getString("funId"));
								dataMap.put("type", jObj2.getString("type"));
								dataMap.put("displayOrder", jObj2.getString("displayOrder"));
								// Skip items that need a newer app version
								if(!jObj2.containsKey("lowestVersion") || jObj2.getIntValue("lowestVersion") <= SystemTool.getAppVersionCode(this)){
									netList.add(dataMap);
								}
							}
							// Adds a separator after each group with a non-empty "lists", except
							// the last. With three such groups, separators follow the first two.
							// No separator is added while netList is still empty.
							if(netList.size() > 0 && jArr.size() - 1 != i){
								Map<String, String> dataMap = new HashMap<String, String>();
								dataMap.put("data_type", "3");
								netList.add(dataMap);
							}
						}
					}
				}
				// Everything may have been filtered out or skipped, which leaves the list empty,
				// so the empty view is shown.
				if(netList == null || netList.isEmpty() || netList.size() == 0){
					no_data_ll.setVisibility(View.VISIBLE);
					data_lv.setVisibility(View.GONE);
				}
			}else{
				no_data_ll.setVisibility(View.VISIBLE);
				data_lv.setVisibility(View.GONE);
			}
		} else if("218".equals(jObj.getString("code"))){
			Toast.makeText(this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(this);
			UserLogoutUtil.forwardLogin(this);
		} else if("219".equals(jObj.getString("code"))){
			Toast.makeText(this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(this);
			UserLogoutUtil.forwardLogin(this);
		} else{
			// Any other code shows a generic error toast and the empty view.
			Toast.makeText(this, "数据获取异常，请退出重试", Toast.LENGTH_LONG).show();
			no_data_ll.setVisibility(View.VISIBLE);
			data_lv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A new adapter is built over the shared netList and dbService on each call, replacing any
	 * earlier one.
	 */
	private void initAdapter(){
		dataAdapter = new AppCenterManagerAdapter(this, netList, dbService);
		data_lv.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Handles taps. The user must be permitted for the app code, otherwise a reminder dialog is
	 * shown. Each permitted tap is recorded. Only app rows then launch, directly or after getToken
	 * when the item needs its own authorisation.
	 */
	class listItemClickListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(netList != null && netList.size() > 0){
				userId = CurrentUserInfo.getInstance().getUserId(getApplicationContext());
				Map<String, String> dataMap = netList.get(position);
				boolean isAccess;
				// The login's getIsCNet value picks lookup mode 0 or 1 for the permission check.
				if("0".equals(LoginInfo.getInstance().getIsCNet(AppCenterFoundActivity.this))){
					isAccess = powerService.isExistValue(0, dataMap.get("app_code"), userId);
				}else{
					isAccess = powerService.isExistValue(1, dataMap.get("app_code"), userId);
				}
				if(!isAccess){
					// The reminder text depends on whether the user has any permission records at
					// all (getAllCount is non-zero) or none.
					if(powerService.getAllCount(userId) != 0){
						ReminderDialog.getInstance().showDialog(AppCenterFoundActivity.this, getResources().getString(R.string.reminder_diglog_order_content));
					} else {
						ReminderDialog.getInstance().showDialog(AppCenterFoundActivity.this, getResources().getString(R.string.reminder_diglog_content));
					}
				} else {
					// Every permitted tap is recorded, even on rows that do not launch anything
					// below.
					CommonClickRecord.getInstance().recordFunClick(AppCenterFoundActivity.this, dataMap.get("app_code"), dataMap.get("app_name"));
					// Only data_type "2" or "5" rows open something, so header and separator rows
					// stop here.
					if("2".equals(dataMap.get("data_type")) ||
							"5".equals(dataMap.get("data_type"))){
						// Items with app_is_auth "1" need a server token, which requires a
						// logged-in user; otherwise the login screen is opened and the item is not
						// launched.
						if("1".equals(dataMap.get("app_is_auth"))){
							if(AppConstants.IS_LOGIN){
								getToken(dataMap);
							} else {
								Intent it = new Intent(AppCenterFoundActivity.this, LoginActivity.class);
								AppCenterFoundActivity.this.startActivity(it);
							}
						} else {
							// The token is set to empty so that startOtherApp and forwardApp still
							// put a "token" extra on the intent.
							dataMap.put("token", "");
							startOtherApp(dataMap);		
						}
					}
				}
			}
		}
	}
	
	/**
	 * Asks the server for a token for this item and, on code 200 with a result, stores it in
	 * dataMap under "token" and launches the item. The map is written in the callback, so the
	 * token reaches startOtherApp through that same map.
	 */
	private void getToken(final Map<String, String> dataMap){
		ProgressDialog.showDialog(this, "正在验证用户信息，请稍候...");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("loginName", CurrentUserInfo.getInstance().getAccount(this));
		params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(this));
		// Same parent rule as the list request: parents send the class role id as suserID.
		if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
			params.addQueryStringParameter("suserID", ClassInfoEntity.getInstance().getClassRoleId(this));
		} else {
			params.addQueryStringParameter("suserID", CurrentUserInfo.getInstance().getUserId(this));
		}
		params.addQueryStringParameter("appCode", dataMap.get("app_code").toString());
		params.addQueryStringParameter("isAccept", dataMap.get("app_isAccept").toString());
		params.addQueryStringParameter("funID", dataMap.get("app_funId").toString());
		params.addQueryStringParameter("isTest", CurrentUserInfo.getInstance().getIsTest(this));
		String getTokenUrl = new StringBuilder(String.valueOf(CommonURL.JAVA_INTERFACE_COMMON))
		.append("authorize/getTokenV5").toString();
		http.send(HttpRequest.HttpMethod.GET, getTokenUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				Toast.makeText(AppCenterFoundActivity.this, "获取用户认证失败，请重试", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// The dialog is dismissed before parsing so that it closes even when parsing
				// throws.
				ProgressDialog.disLoadingDialog();
				try{
					JSONObject jObj = JSON.parseObject(t);
					// A 200 reply without a "result" key ends here with no launch and no message.
					if(jObj.containsKey("code") && "200".equals(jObj.getString("code"))){
						if(jObj.containsKey("result")){
							JSONObject jObj1 = jObj.getJSONObject("result");
							dataMap.put("token", jObj1.getString("token"));
							startOtherApp(dataMap);
						}
					} else if("213".equals(jObj.getString("code"))){
						Toast.makeText(AppCenterFoundActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
					} else if("218".equals(jObj.getString("code"))){
						Toast.makeText(AppCenterFoundActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(AppCenterFoundActivity.this);
						UserLogoutUtil.forwardLogin(AppCenterFoundActivity.this);
					} else if("219".equals(jObj.getString("code"))){
						Toast.makeText(AppCenterFoundActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
						UserLogoutUtil.logout(AppCenterFoundActivity.this);
						UserLogoutUtil.forwardLogin(AppCenterFoundActivity.this);
					} else{
						Toast.makeText(AppCenterFoundActivity.this, "TOKEN认证失败", Toast.LENGTH_LONG).show();
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(AppCenterFoundActivity.this, "获取用户认证失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Chooses how to open an item from app_open_type. Type "1" opens in-app screens or a web page.
	 * Type "2" opens another installed package through forwardApp. Any other value loads the class
	 * named in app_start_activity.
	 */
	private void startOtherApp(Map<String, String> dataMap){
		String appType = dataMap.get("app_open_type");
		if("1".equals(appType)){
			// Two app codes have their own screens, and every other type-"1" item opens in
			// CommonWebActivity with its name, code, start path, parameters and token.
			if (AppConstants.MICRO_GATEWAY_CODE.equals(dataMap.get("app_code"))) {
				Intent gatewayIntent = new Intent(this, MicroGatewayActivity.class);
				startActivity(gatewayIntent);
			} else if(AppConstants.HB_ACTIVITY_SHARE.equals(dataMap.get("app_code"))){
				Intent hb_intent = new Intent(this, EventShareActivity.class);
				startActivity(hb_intent);
			} else {
				Intent it = new Intent(this,CommonWebActivity.class);
				it.putExtra("appName", dataMap.get("app_name"));
				it.putExtra("appCode", dataMap.get("app_code"));
				it.putExtra("startActivity", dataMap.get("app_start_activity"));
				it.putExtra("parameter", dataMap.get("app_param"));
				it.putExtra("token", dataMap.get("token"));
				startActivity(it);
			}
		} else if("2".equals(appType)){
			forwardApp(dataMap);
		} else {
			try {
				// The "class " prefix is removed so a string such as "class com.example.Foo"
				// becomes a name Class.forName can load.
				String strClassName = dataMap.get("app_start_activity").toString().replace("class ", "");
				Intent intent = new Intent(this, Class.forName(strClassName));
				// Extras are added only when app_param contains the keyword as a substring, and
				// the keyword set here differs from forwardApp's.
				if (dataMap.get("app_param").contains("appCode")) {
					intent.putExtra("appCode", dataMap.get("app_code"));
				}
				if (dataMap.get("app_param").contains("appFunId")) {
					intent.putExtra("funId", dataMap.get("app_funId"));
				}
				if (dataMap.get("app_param").contains("appIsAccept")) {
					intent.putExtra("isAccept", dataMap.get("app_isAccept"));
				}
				if (dataMap.get("app_param").contains("groupId")) {
					intent.putExtra("groupId", dataMap.get("groupID"));
				}
				startActivity(intent);	
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "应用打开失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Launches the item's activity in another package, or opens DownLoadActivity with the item's
	 * download URL when the package is not installed. getPackageInfo throws NameNotFoundException
	 * for a missing package, which the catch handles the same way as a null result.
	 */
	private void forwardApp(Map<String, String> dataMap){
		try{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(dataMap.get("app_pack").toString(), 0);
			if(packageInfo != null){
				Intent it = new Intent();
				// The package name and app_start_activity name the exact component to start.
				ComponentName component = new ComponentName(dataMap.get("app_pack").toString(), 
						dataMap.get("app_start_activity").toString());
				it.setComponent(component);
				it.putExtra("pkId", dataMap.get("app_code").toString());
				it.putExtra("appName", dataMap.get("app_name").toString());
				it.putExtra("startActivity", dataMap.get("app_start_activity").toString());
				// A missing app_param is treated as empty, so no user-profile extras are added.
				String parameter = dataMap.get("app_param") == null ? "" : dataMap.get("app_param");
				// Each profile field is passed only when its keyword appears in app_param, for
				// example "userId,userName" adds exactly those two extras.
				if(parameter.contains("userPhone")){
					it.putExtra("userPhone", CurrentUserInfo.getInstance().getAccount(this));
				}
				if(parameter.contains("userId")){
					it.putExtra("userId", CurrentUserInfo.getInstance().getUserId(this));
				}
				if(parameter.contains("userName")){
					it.putExtra("userName", CurrentUserInfo.getInstance().getName(this));
				}
				if(parameter.contains("userProvinceCode")){
					it.putExtra("userProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
				}
				if(parameter.contains("userRoleId")){
					it.putExtra("userRoleId", CurrentUserInfo.getInstance().getRoleId(this));
				}
				if(parameter.contains("userHeadUrl")){
					it.putExtra("userHeadUrl", CurrentUserInfo.getInstance().getHeadUrl(this));
				}
				if(parameter.contains("userClassId")){
					it.putExtra("userClassId", ClassInfoEntity.getInstance().getClassId(this));
				}
				if(parameter.contains("userClassName")){
					it.putExtra("userClassName", ClassInfoEntity.getInstance().getClassName(this));
				}
				if(parameter.contains("userStudentId")){
					it.putExtra("userStudentId", ClassInfoEntity.getInstance().getClassRoleId(this));
				}
				if(parameter.contains("userSchoolId")){
					it.putExtra("userSchoolId", ClassInfoEntity.getInstance().getSchoolId(this));
				}
				if(parameter.contains("userSchoolName")){
					it.putExtra("userSchoolName", ClassInfoEntity.getInstance().getSchoolName(this));
				}
				it.putExtra("token", dataMap.get("token"));
				// NEW_TASK starts the other package's activity in a task of its own.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}else{
				Intent mIntent = new Intent(this, DownLoadActivity.class);
				mIntent.putExtra("downloadUrl", dataMap.get("app_down_url"));
				mIntent.putExtra("appName", dataMap.get("app_name"));
				startActivity(mIntent);
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
			Intent mIntent = new Intent(this, DownLoadActivity.class);
			mIntent.putExtra("downloadUrl", dataMap.get("app_down_url"));
			mIntent.putExtra("appName", dataMap.get("app_name"));
			startActivity(mIntent);
		}
	}

	/**
	 * Broadcasts the group id and token from yixinGroup with the user's mapped account. Only
	 * receivers holding PERMISSION_BROADCAST can receive it.
	 */
	private void sendYixinBroadcast(YixinGroup yixinGroup) {
		Intent intent = new Intent();
		intent.setAction(ACTION_SESSION_TEAM);
		intent.putExtra(EXTRA_APPID, "8");
		intent.putExtra(EXTRA_MOBILE, getUserAccount(CurrentUserInfo.getInstance().getAccount(this)));
		intent.putExtra(EXTRA_SESSION_TID, yixinGroup.getYixinClassId());
		intent.putExtra(EXTRA_TOKEN, yixinGroup.getToken());
		this.sendBroadcast(intent, PERMISSION_BROADCAST);
	}

	// Maps the listed accounts to one shared mobile number for Yixin
	private String getUserAccount(String userAccount) {
		if (userAccount.equals("13800000001") || userAccount.equals("13800000002"))
			return "13800000000";
		return userAccount;
	}
	
	@Override
	protected void onDestroy() {
		// Setting the views to null is what makes a late list response skip parsing (see the
		// data_lv check in initData).
		iv_back = null;
		data_lv = null;
		if (yixinBiz) {
			sendYixinBroadcast(yixinGroup);
			yixinBiz = false;
		}
		setContentView(R.layout.ww_view_null);
	    super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Result code 300 is returned to the caller when the back icon closes the screen.
			setResult(300);
			finish();
			break;
		}
	}
}
