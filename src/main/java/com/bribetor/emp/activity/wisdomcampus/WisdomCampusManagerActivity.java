/*
 * Loads a list of campus services from a server and launches whichever one the user taps. onCreate
 * shows a progress dialog and calls initData, which builds query parameters from login state and
 * role and sends a GET request. On success, dealData flattens the JSON into netList and
 * initAdapter binds that list to the ListView. A tap goes through listItemClickListener, which
 * checks a local permission store, records the click, and may fetch a token through getToken
 * before startOtherApp opens a web page, a built-in screen, a class loaded by name, or an external
 * app via forwardApp. netList is the state that the fetch and click paths share.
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
 * 智慧校园业务选择页面
 */
public class WisdomCampusManagerActivity extends Activity implements View.OnClickListener, YXIntent{
	private ImageView iv_back;
	private ListView data_lv;
	private AppCenterManagerAdapter dataAdapter;
	private WisdomCampusManagerService dbService;
	private HttpUtils http;
	/**
	 * Each map is one list row, and its "data_type" value sets the kind: "1" is a group header,
	 * "2" a service item, "3" a separator. The click handler launches only rows of type "2" or
	 * "5". Rows are only ever appended here, and getToken later writes a "token" entry into the
	 * same map.
	 */
	private List<Map<String, String>> netList = new ArrayList<Map<String, String>>();
	private FunctionPowerService powerService;
	private String userId;
	
	/**
	 * When yixinBiz is true at destroy time, onDestroy passes yixinGroup to sendYixinBroadcast,
	 * which dereferences it, so yixinGroup must be non-null whenever the flag is set.
	 */
	private boolean yixinBiz=false;
	private YixinGroup yixinGroup=null;
	public static final int WHAT_YIXIN=100;
	public static final int WHAT_YIXIN_EXCEPTION=-100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_wisdom_campus_manager);
		// Only a placeholder; onItemClick replaces it with the current user id before every
		// permission lookup.
		userId = "yxt";
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		dbService = new WisdomCampusManagerService(this);
		powerService = new FunctionPowerService(this);
		data_lv = (ListView) findViewById(R.id.data_lv);
		data_lv.setOnItemClickListener(new listItemClickListener());
		// Both callbacks of the request in initData dismiss this dialog, so it stays up only while
		// that request is pending.
		ProgressDialog.showDialog(this,"正在加载数据，请稍候...");
		http = new HttpUtils();
		// With an expiry of 0, every GET goes to the network instead of reusing a cached response,
		// so the service list is always fresh.
		http.configCurrentHttpCacheExpiry(0);
		initData();
	}
	
	/**
	 * Picks the query parameters in three ways. A system user of role "2" sends its own id with a
	 * fixed area code. Other logged-in users send their role and province; for a parent the userId
	 * is the class role id, not the account's user id. A user who is not logged in sends empty ids
	 * and the stored location province.
	 */
	private void initData(){
		Map<String, String> urlMap = new HashMap<String, String>();
		if(AppConstants.IS_LOGIN){
			if("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(WisdomCampusManagerActivity.this))){
				urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(this));
				urlMap.put("userRole", "2");
				urlMap.put("areaCode", "99000000");
			}else{
				if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(WisdomCampusManagerActivity.this))){
					urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(WisdomCampusManagerActivity.this));
					urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(WisdomCampusManagerActivity.this));
				}else{
					urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(this));
					urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(WisdomCampusManagerActivity.this));
				}
				urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(WisdomCampusManagerActivity.this));
			}
		}else{
			urlMap.put("userId", "");
			urlMap.put("userRole", "");
			String gpsProvinceCode = PreferenceUtil.readString(this, "locationInformation", "province_code");
			// If no province code has been stored from location, the same default area code used
			// for role "2" is sent.
			if(StringUtils.isEmpty(gpsProvinceCode)){
				urlMap.put("areaCode", "99000000");
			}else{
				urlMap.put("areaCode", gpsProvinceCode);
			}
		}
		urlMap.put("deviceType", "0");
		urlMap.put("type", "3");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// The full URL is the base address, then the found-services path, then the query string
		// that getUrlByMap builds from urlMap. The access token travels as a header, not as a
		// query parameter.
		http.send(HttpRequest.HttpMethod.GET, "http://api.example:8080/"+CommonURL.GET_WISDOM_CAMPUS_FOUND_URL+CommonUrlHelper.getUrlByMap(urlMap), params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialog.disLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// An empty body skips parsing and binding, so the list stays empty, but the dialog
				// is still dismissed below.
				if(!StringUtils.isEmpty(t)){
					dealData(t);
					initAdapter();
				}
				ProgressDialog.disLoadingDialog();
			}
		});
		
	}
	
	/**
	 * The list is filled only when code is "200" and "result" is present. A "200" response without
	 * "result" matches none of the later branches either, so it ends in the generic error toast.
	 */
	private void dealData(String data){
		JSONObject jObj=JSON.parseObject(data);
		if(jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result")){
			JSONArray jArr=jObj.getJSONArray("result");
			if(jArr.size()>0){
				for(int i=0;i<jArr.size();i++){
					JSONObject jObj1=jArr.getJSONObject(i);
					// A header row is added only when groupName is non-empty. Its pk_id comes from
					// groupId, while item rows keep the group under "groupID".
					if(!StringUtils.isEmpty(jObj1.getString("groupName"))){
						Map<String,String> dataMap=new HashMap<String, String>();
						dataMap.put("pk_id", jObj1.getString("groupId"));
						dataMap.put("app_name", jObj1.getString("groupName"));
						dataMap.put("app_icon", jObj1.getString("groupPicPath"));
						dataMap.put("data_type", "1");
						netList.add(dataMap);
					}
					if(jObj1.containsKey("lists")){
						JSONArray jArr1=jObj1.getJSONArray("lists");
						if(jArr1.size()>0){
							for(int j=0;j<jArr1.size();j++){
								JSONObject jObj2=jArr1.getJSONObject(j);
								// Copies the server fields into the key names that the adapter,
								// the click handler and the launch methods read, for example
								// itemType into "app_open_type" and androidPackageName into
								// "app_pack".
								Map<String,String> dataMap=new HashMap<String, String>();
								dataMap.put("groupID", jObj2.getString("groupID"));
								dataMap.put("pk_id",jObj2.getString("pkid"));
								dataMap.put("app_code",jObj2.getString("appCode"));
								dataMap.put("app_name",jObj2.getString("itemName"));
								dataMap.put("app_icon",jObj2.getString("picPath"));
								dataMap.put("app_desc",jObj2.getString("remark"));
								dataMap.put("app_pack",jObj2.getString("androidPackageName"));
								dataMap.put("app_start_activity",jObj2.getString("startActivity"));
								dataMap.put("app_param",jObj2.getString("parametes"));
								dataMap.put("app_open_type",jObj2.getString("itemType"));
								dataMap.put("app_down_url",jObj2.getString("androidUrl"));
								dataMap.put("app_is_auth",jObj2.getString("isSingleAuth"));
								dataMap.put("data_type","2");
								dataMap.put("app_isAccept", jObj2.getString("isAccept"));
								dataMap.put("app_funId", jObj2.getString("funId"));
								dataMap.put("type", jObj2.getString("type"));
								dataMap.put("displayOrder", jObj2.getString("displayOrder"));
								// 判断当前版本是否低于此业务最低版本，用于判断是否允许显示，此业务只显示无需升级业务
								if(jObj2.containsKey("lowestVersion") && jObj2.getIntValue("lowestVersion") > SystemTool.getAppVersionCode(this)){
									continue;
								}
								netList.add(dataMap);
							}
							// A separator follows a group's items unless it is the last group.
							// With three groups that have items, separators land after groups 0
							// and 1 only. Groups without a non-empty "lists" array get no
							// separator.
							if(netList.size()>0 && jArr.size()-1!=i){
								Map<String,String> dataMap=new HashMap<String, String>();
								dataMap.put("data_type", "3");
								netList.add(dataMap);
							}
						}
					}
				}
			}
		}else if("218".equals(jObj.getString("code"))){
			Toast.makeText(this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(this);
			UserLogoutUtil.forwardLogin(this);
		}else if("219".equals(jObj.getString("code"))){
			Toast.makeText(this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(this);
			UserLogoutUtil.forwardLogin(this);
		}else{
			Toast.makeText(this, "数据获取异常，请退出重试", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * onDestroy sets data_lv to null, so a response that arrives after destroy returns here
	 * without touching the view. Each call builds a new adapter over the same netList.
	 */
	private void initAdapter(){
		if(data_lv == null){
			return;
		}
		dataAdapter=new AppCenterManagerAdapter(this,netList,dbService);
		data_lv.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Asks the server for a per-service token and, on success, stores it in the row map before
	 * launching. app_code, app_isAccept and app_funId must be non-null, because toString() is
	 * called on each before the request is sent.
	 */
	private void getToken(final Map<String,String> dataMap){
		ProgressDialog.showDialog(this, "正在验证用户信息，请稍候...");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("loginName", CurrentUserInfo.getInstance().getAccount(this));
		params.addQueryStringParameter("provinceCode",
				CurrentUserInfo.getInstance().getProvinceCode(this));
		params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(this));
		// Chooses the same identity as initData: a parent sends the class role id as suserID,
		// every other role sends its own user id.
		if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
			params.addQueryStringParameter("suserID", ClassInfoEntity.getInstance().getClassRoleId(this));
		}else{
			params.addQueryStringParameter("suserID", CurrentUserInfo.getInstance().getUserId(WisdomCampusManagerActivity.this));
		}
		params.addQueryStringParameter("appCode", dataMap.get("app_code").toString());
		params.addQueryStringParameter("isAccept", dataMap.get("app_isAccept").toString());
		params.addQueryStringParameter("funID", dataMap.get("app_funId").toString());
		params.addQueryStringParameter("isTest", CurrentUserInfo.getInstance().getIsTest(this));
		
		String getTokenUrl = CommonURL.JAVA_INTERFACE_COMMON + "authorize/getTokenV5";
		http.send(HttpRequest.HttpMethod.GET, getTokenUrl, params,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(WisdomCampusManagerActivity.this,
								"获取用户认证失败，请重试", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;					
						ProgressDialog.disLoadingDialog();
						try {
							JSONObject jObj = JSON.parseObject(t);
							
							if (jObj.containsKey("code")
									&& "200".equals(jObj.getString("code"))) {
								// A "200" reply without "result" dismisses the dialog and does
								// nothing else: no launch and no toast.
								if (jObj.containsKey("result")) {
									JSONObject jObj1 = jObj
											.getJSONObject("result");
									dataMap.put("token", jObj1
											.getString("token"));
									startOtherApp(dataMap);
								}
							} else if ("213".equals(jObj.getString("code"))) {
								Toast.makeText(
										WisdomCampusManagerActivity.this,
										jObj.getString("msg"), Toast.LENGTH_LONG)
										.show();
							} else if ("218".equals(jObj.getString("code"))) {
								Toast.makeText(
										WisdomCampusManagerActivity.this,
										jObj.getString("msg"), Toast.LENGTH_LONG)
										.show();
								UserLogoutUtil
										.logout(WisdomCampusManagerActivity.this);
								UserLogoutUtil
										.forwardLogin(WisdomCampusManagerActivity.this);
							} else if ("219".equals(jObj.getString("code"))) {

								Toast.makeText(
										WisdomCampusManagerActivity.this,
										jObj.getString("msg"), Toast.LENGTH_LONG)
										.show();
								UserLogoutUtil
										.logout(WisdomCampusManagerActivity.this);
								UserLogoutUtil
										.forwardLogin(WisdomCampusManagerActivity.this);
							} else {
								Toast.makeText(
										WisdomCampusManagerActivity.this,
										"TOKEN认证失败",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(WisdomCampusManagerActivity.this, "TOKEN认证失败", Toast.LENGTH_LONG).show();
						}
					}
				});

	}
	
	/**
	 * Chooses the launch path from app_open_type. "1" opens an in-app screen, "2" opens an
	 * installed external app, and any other value, including null, treats app_start_activity as a
	 * class name in this app.
	 */
	private void startOtherApp(Map<String,String> dataMap){
		String appType = dataMap.get("app_open_type");
		if("1".equals(appType)){
			// Two app codes, compared against constants, open dedicated screens without the token.
			// Every other type-"1" service opens in CommonWebActivity with the name, code, start
			// page, parameters and token.
			if(AppConstants.MICRO_GATEWAY_CODE.equals(dataMap.get("app_code"))){	// special code 100--微服务
				Intent gatewayIntent=new Intent(this,MicroGatewayActivity.class);
				startActivity(gatewayIntent);
			}else if(AppConstants.HB_ACTIVITY_SHARE.equals(dataMap.get("app_code"))){
				Intent hb_intent=new Intent(this,EventShareActivity.class);
				startActivity(hb_intent);
			}else{
				Intent it=new Intent(this,CommonWebActivity.class);
				it.putExtra("appName", dataMap.get("app_name"));
				it.putExtra("appCode", dataMap.get("app_code"));
				it.putExtra("startActivity", dataMap.get("app_start_activity"));
				it.putExtra("parameter", dataMap.get("app_param"));
				it.putExtra("token", dataMap.get("token"));
				startActivity(it);
			}
		}else if("2".equals(appType)){	//应用跳转
			forwardApp(dataMap);
		}else{
			try {
				// The stored name may carry the "class " prefix that Class.toString() produces, so
				// "class a.b.Foo" becomes "a.b.Foo" before loading. Only ClassNotFoundException is
				// caught and shown as a launch failure.
				Intent intent=new Intent(this, Class.forName(dataMap.get("app_start_activity").toString().replace("class ", "")));
				// app_param works as a list of marker words matched with contains; each marker
				// found adds one extra, for example "appCode,groupId" adds appCode and groupId.
				if(!StringUtils.isEmpty(dataMap.get("app_param"))){
					if(dataMap.get("app_param").contains("appCode")){
						intent.putExtra("appCode", dataMap.get("app_code"));
					}
					if(dataMap.get("app_param").contains("appFunId")){
						intent.putExtra("funId", dataMap.get("app_funId"));
					}
					if(dataMap.get("app_param").contains("appIsAccept")){
						intent.putExtra("isAccept", dataMap.get("app_isAccept"));
					}
					if(dataMap.get("app_param").contains("groupId")){
						intent.putExtra("groupId", dataMap.get("groupID"));
					}
				}
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "应用启动失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, so that case
	 * and a null result both open DownLoadActivity with the service's download URL. An installed
	 * app is started through an explicit component built from its package and start activity.
	 */
	private void forwardApp(Map<String,String> dataMap){
		try {
			PackageManager pckManager = getPackageManager();
			PackageInfo packageInfo = pckManager.getPackageInfo(dataMap.get("app_pack").toString(), 0);
			if(packageInfo != null)
			{
				Intent it = new Intent();
				ComponentName component = new ComponentName(dataMap.get("app_pack").toString(), dataMap.get("app_start_activity").toString());
				it.setComponent(component);
				it.putExtra("pkId", dataMap.get("app_code").toString());		//应用编号
				it.putExtra("appName", dataMap.get("app_name").toString());		//应用名称
				it.putExtra("startActivity", dataMap.get("app_start_activity").toString());		//启动页面
				// A null parameter string becomes empty, so only pkId, appName, startActivity and
				// token are sent.
				String parameter = dataMap.get("app_param") == null ? "" : dataMap.get("app_param");
				if(parameter.contains("userPhone")){
					it.putExtra("userPhone", CurrentUserInfo.getInstance().getAccount(this));	//用户手机号
				}
				if(parameter.contains("userId")){
					it.putExtra("userId", CurrentUserInfo.getInstance().getUserId(WisdomCampusManagerActivity.this));		//用户ID
				}
				if(parameter.contains("userName")){
					it.putExtra("userName", CurrentUserInfo.getInstance().getName(this));	//用户名
				}
				if(parameter.contains("userProvinceCode")){
					it.putExtra("userProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));	//当前用户省份
				}
				if(parameter.contains("userRoleId")){
					it.putExtra("userRoleId", CurrentUserInfo.getInstance().getRoleId(this));	//用户角色ID
				}
				if(parameter.contains("userHeadUrl")){
					it.putExtra("userHeadUrl", CurrentUserInfo.getInstance().getHeadUrl(this));	//用户头像地址
				}
				if(parameter.contains("userClassId")){
					it.putExtra("userClassId", ClassInfoEntity.getInstance().getClassId(this));	//当前用户所在班级编号ID
				}
				if(parameter.contains("userClassName")){
					it.putExtra("userClassName", ClassInfoEntity.getInstance().getClassName(this));	//当前用户所在班级名称
				}
				if(parameter.contains("userStudentId")){
					it.putExtra("userStudentId", ClassInfoEntity.getInstance().getClassRoleId(this));	//学生编号
				}
				if(parameter.contains("userSchoolId")){
					it.putExtra("userSchoolId", ClassInfoEntity.getInstance().getSchoolId(this));	//学校编号
				}
				if(parameter.contains("userSchoolName")){
					it.putExtra("userSchoolName", ClassInfoEntity.getInstance().getSchoolName(this));	//学校名称
				}
				it.putExtra("token", dataMap.get("token"));
				// The external activity belongs to another app, so it is started in a new task.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}else{
				Intent mIntent=new Intent(this, DownLoadActivity.class);
				mIntent.putExtra("downloadUrl", dataMap.get("app_down_url"));
				mIntent.putExtra("appName", dataMap.get("app_name"));
				startActivity(mIntent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Intent mIntent=new Intent(this, DownLoadActivity.class);
			mIntent.putExtra("downloadUrl", dataMap.get("app_down_url"));
			mIntent.putExtra("appName", dataMap.get("app_name"));
			startActivity(mIntent);
		}
	}
	
	/**
	 * Checks permission, records the click, then launches. Header and separator rows pass through
	 * the permission lookup and the click record with a null app_code, but the type check below
	 * never launches them.
	 */
	class listItemClickListener  implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (netList == null || netList.size() <= 0)
				return;
			
			userId = CurrentUserInfo.getInstance().getUserId(getApplicationContext());
			Map<String, String> dataMap = netList.get(position);
			boolean isAccess = false;
			// getIsCNet picks which permission set is searched: "0" uses set 0, any other value
			// uses set 1.
			if("0".equals(LoginInfo.getInstance().getIsCNet(WisdomCampusManagerActivity.this))){
				isAccess = powerService.isExistValue(0, dataMap.get("app_code"), userId);
			}else{
				isAccess = powerService.isExistValue(1, dataMap.get("app_code"), userId);
			}
			if(!isAccess){
				// Which refusal message appears depends on whether this user has any stored
				// permission at all: a non-zero count gets the order message, zero gets the
				// general one.
				if(powerService.getAllCount(userId) != 0)
					ReminderDialog.getInstance().showDialog(WisdomCampusManagerActivity.this, getResources().getString(R.string.reminder_diglog_order_content));
				else
					ReminderDialog.getInstance().showDialog(WisdomCampusManagerActivity.this, getResources().getString(R.string.reminder_diglog_content));
				return;
			}
			CommonClickRecord.getInstance().recordFunClick(WisdomCampusManagerActivity.this, dataMap.get("app_code"), dataMap.get("app_name"));
			if("2".equals(dataMap.get("data_type")) || "5".equals(dataMap.get("data_type"))){
				// Services flagged "1" need a server token, so a user who is not logged in is sent
				// to the login screen and nothing is launched.
				if("1".equals(dataMap.get("app_is_auth"))){
					if(AppConstants.IS_LOGIN){
						getToken(dataMap);
					}else{
						Intent it=new Intent(WisdomCampusManagerActivity.this, LoginActivity.class);
						startActivity(it);
					}
				}else{
					// An empty token keeps the token extra present and non-null for services that
					// need no auth.
					dataMap.put("token", "");
					startOtherApp(dataMap);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		iv_back = null;
		data_lv = null;
		// The broadcast is sent before the other fields are cleared, and the flag is reset so it
		// cannot be sent twice.
		if(yixinBiz){
			sendYixinBroadcast(yixinGroup);
			yixinBiz=false;
		}
		dbService = null;
		dataAdapter = null;
		http = null;
		powerService = null;
		// Swaps in an empty layout before super.onDestroy, after the view fields above have been
		// set to null.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The caller receives result code 300 when the user leaves with the back button.
			setResult(300);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Action, extra keys and permission come from the YXIntent interface. Only receivers that hold
	 * PERMISSION_BROADCAST get the intent, which carries a fixed app id, the mapped account, the
	 * group id and the group token.
	 */
	private void sendYixinBroadcast(YixinGroup yixinGroup) {
		Intent intent=new Intent();
		intent.setAction(ACTION_SESSION_TEAM);
		intent.putExtra(EXTRA_APPID, "8");
		intent.putExtra(EXTRA_MOBILE,getUserAccount(CurrentUserInfo.getInstance().getAccount(this)));
		intent.putExtra(EXTRA_SESSION_TID,yixinGroup.getYixinClassId());
		intent.putExtra(EXTRA_TOKEN,yixinGroup.getToken());
		sendBroadcast(intent, PERMISSION_BROADCAST);
	}
	/**
	 * Two fixed account numbers are replaced by a third, and every other account passes through
	 * unchanged; userAccount must be non-null, because equals is called on it.
	 */
	private String getUserAccount(String userAccount){
		if(userAccount.equals("13800000001")||userAccount.equals("13800000002")){
			return "13800000003";
		}else{
			return userAccount;
		}
	}
}
