/*
 * Shows a list of campus apps fetched from a server and opens the one the user taps. initData
 * builds the query from the login state and role and sends a GET; dealData flattens the returned
 * groups into row maps with separator rows between groups, and drops rows by version and local
 * delete flag. A tap checks local permissions, may first fetch a token through getToken, then
 * startOtherApp opens an in-app web page, a named activity, or another installed app through
 * forwardApp. totalNetList keeps every parsed row, so refreshList can re-filter after another
 * screen returns, without a network call.
 */
package com.bribetor.emp.activity.wisdomcampus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.main.MicroGatewayActivity;
import com.bribetor.emp.activity.saftyManager.DownLoadActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.db.FunctionPowerService;
import com.bribetor.emp.db.WisdomCampusManagerService;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.LoginInfo;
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
 * 发现列表
 * 
 */
public class WisdomCampusFragment extends Fragment {
	
	private ListView data_lv;
	private HttpUtils http;
	private WisdomcCampusAdapter dataAdapter;
	private View rootView;
	/**
	 * Rows currently bound to the adapter. initAdapter builds the adapter over this same list
	 * object, so refreshList can clear and refill it in place and then call notifyDataSetChanged.
	 */
	private List<Map<String, String>> totalList = new ArrayList<Map<String,String>>();
	/**
	 * Rows kept during one dealData pass, separators included; copied into totalList once every
	 * group is read.
	 */
	private List<Map<String, String>> netList = new ArrayList<Map<String,String>>();
	/**
	 * Every parsed row that passed the version check, whatever its delete flag, plus separators;
	 * refreshList re-filters from this list instead of asking the server again.
	 */
	private List<Map<String, String>> totalNetList = new ArrayList<Map<String,String>>();
	/**
	 * Overwritten with the current user id on each item click before the permission lookups use
	 * it.
	 */
	private String userId="yxt";
	private WisdomCampusManagerService dbService;
	private LinearLayout no_data_ll;
	private Button refreshBtn;
	private FunctionPowerService powerService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.lz_wisdom_campus, container, false);
	    data_lv=(ListView)rootView.findViewById(R.id.data_lv);
	    no_data_ll = (LinearLayout)rootView.findViewById(R.id.no_data_ll);
	    refreshBtn = (Button) rootView.findViewById(R.id.refreshBtn);
	    refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initData();
			}
		});
	    // The listener reads totalList by position, so list positions must match that list's
	    // order.
	    data_lv.setOnItemClickListener(new listItemClickListener());
	    // The dialog is dismissed in both the failure and success callbacks of initData.
	    ProgressDialog.showDialog(getActivity(), "正在加载数据，请稍候...");
	    dbService = new WisdomCampusManagerService(getActivity());
	    powerService = new FunctionPowerService(getActivity());
		// Field lists outlive the view, so a second onCreateView on the same instance would
		// otherwise start with old rows.
		totalList.clear();
		netList.clear();
	    http = new HttpUtils();
		// Cache expiry 0 makes each GET go to the server, so the refresh button always gets fresh
		// data.
		http.configCurrentHttpCacheExpiry(0);
		initData();
		return rootView;
	}
	
	/**
	 * 初始化发现列表
	 */
	private void initData(){
		// The query has three cases: system role "2", logged-in parent or other role, and not
		// logged in.
		Map<String, String> urlMap = new HashMap<String, String>();
		if(AppConstants.IS_LOGIN){
			// System role "2" always asks for area 99000000 and role "2", whatever the user's own
			// province.
			if("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(getActivity()))){
				urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
				urlMap.put("userRole","2");
				urlMap.put("areaCode","99000000");
			}else{
				// For a parent, userId is the class role id rather than the parent's own user id;
				// getToken sends the same value as suserID.
				if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))){
					urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
					urlMap.put("userRole",CurrentUserInfo.getInstance().getRoleId(getActivity()));
				}else{
					urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
					urlMap.put("userRole",CurrentUserInfo.getInstance().getRoleId(getActivity()));
				}
				urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
			}
		}else{
			// Without login, userId and role are empty and the area comes from the saved GPS
			// province code, falling back to 99000000 when none is stored.
			urlMap.put("userId", "");
			urlMap.put("userRole","");
			String gpsProvinceCode=PreferenceUtil.readString(getActivity(), "locationInformation", "province_code");
			if(StringUtils.isEmpty(gpsProvinceCode)){
				urlMap.put("areaCode","99000000");
			}else {
				urlMap.put("areaCode",gpsProvinceCode);
			}
		}
		urlMap.put("deviceType","0");
		urlMap.put("type", "3");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// The URL is base, path, then the query string CommonUrlHelper builds from urlMap.
		http.send(HttpRequest.HttpMethod.GET, "http://api.example:8080/"+CommonURL.GET_WISDOM_CAMPUS_FOUND_URL+CommonUrlHelper.getUrlByMap(urlMap), 
				params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ProgressDialog.disLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String responseText = responseInfo.result;
				// An empty response leaves the lists and the adapter as they were; only the dialog
				// closes.
				if(!StringUtils.isEmpty(responseText)){
					totalList.clear();
					netList.clear();
					totalNetList.clear();
					// A parse failure is only logged; initAdapter still runs and shows whatever
					// rows were added before the exception.
					try {
						dealData(responseText);
					} catch (Exception e) {
						e.printStackTrace();
					}
					initAdapter();
				}
				ProgressDialog.disLoadingDialog();
			}
		});
	}
	
	
	private void dealData(String data){
		JSONObject jObj = JSON.parseObject(data);
		/**
		 * 请求返回码，为200成功
		 */
		if(jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result")){
			JSONArray jArr = jObj.getJSONArray("result");
			if(jArr.size()>0){
				for(int i=0;i<jArr.size();i++){
					JSONObject jObj1 = jArr.getJSONObject(i);
					if(jObj1.containsKey("lists")){
						JSONArray jArr1 = jObj1.getJSONArray("lists");
						if(jArr1.size()>0){
							for(int j=0;j<jArr1.size();j++){
								JSONObject jObj2 = jArr1.getJSONObject(j);
								Map<String, String> dataMap = new HashMap<String, String>();
								dataMap.put("groupId", jObj2.getString("groupID"));
								dataMap.put("pk_id", jObj2.getString("pkid"));
								dataMap.put("app_code", jObj2.getString("appCode"));
								dataMap.put("app_name", jObj2.getString("itemName"));
								dataMap.put("app_icon",jObj2.getString("picPath"));
								dataMap.put("app_desc", jObj2.getString("remark"));
								dataMap.put("app_pack", jObj2.getString("androidPackageName"));
								dataMap.put("app_start_activity", jObj2.getString("startActivity"));
								dataMap.put("app_param", jObj2.getString("parametes"));
								dataMap.put("app_open_type", jObj2.getString("itemType"));
								dataMap.put("app_down_url", jObj2.getString("androidUrl"));
								dataMap.put("app_is_auth",jObj2.getString("isSingleAuth"));
								// data_type "2" marks an app row and "3" a separator; the click
								// listener launches only rows of type "2" or "5".
								dataMap.put("data_type", "2");
								dataMap.put("app_isAccept", jObj2.getString("isAccept"));
								dataMap.put("app_funId", jObj2.getString("funId"));
								dataMap.put("type", jObj2.getString("type"));
								dataMap.put("displayOrder", jObj2.getString("displayOrder"));
								// A row whose lowestVersion is above the installed version code is
								// skipped before it reaches either list; with lowestVersion 12 and
								// version code 10 it is dropped. A detached fragment skips every
								// row that has lowestVersion.
								if(jObj2.containsKey("lowestVersion")){
									if(getActivity()==null || jObj2.getIntValue("lowestVersion")>SystemTool.getAppVersionCode(getActivity()))
									continue;
								}
								// The local delete flag decides visibility. For type "1" the row
								// shows when the flag is "0" or there is no flag; for any other
								// type it shows only when the flag is exactly "0".
								String is_delete = dbService.getIsDeleteByAppId(jObj2.getString("appCode"));
								if("1".equals(jObj2.getString("type"))){
									if("0".equals(is_delete)  || StringUtils.isEmpty(is_delete)){
										netList.add(dataMap);
									}
								}else{
									if("0".equals(is_delete)){
										netList.add(dataMap);
									}
								}
								// Added whatever its delete flag, so refreshList can show it again
								// once the flag changes.
								totalNetList.add(dataMap);
							}
							// After each non-empty group except the last, a separator follows if
							// netList already holds any row. The size is cumulative, so with
							// groups A (2 shown), B (all hidden) and C, separators follow both A
							// and B.
							if(netList.size()>0  && jArr.size()-1!=i ){
								Map<String, String> dataMap = new HashMap<String, String>();
								dataMap.put("data_type", "3");
								netList.add(dataMap); 
								totalNetList.add(dataMap);
							}
						}
					}
				}
				// totalList was cleared in onSuccess, so it now holds just this parse's rows.
				totalList.addAll(netList);
				if(totalList.size()==0){
					no_data_ll.setVisibility(View.VISIBLE);
					data_lv.setVisibility(View.GONE);
				}else{
					no_data_ll.setVisibility(View.GONE);
					data_lv.setVisibility(View.VISIBLE);
				}
			}else{
				no_data_ll.setVisibility(View.VISIBLE);
				data_lv.setVisibility(View.GONE);
			}
		}else if("218".equals(jObj.getString("code"))){
			Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(getActivity());
			UserLogoutUtil.forwardLogin(getActivity());
		}else if("219".equals(jObj.getString("code"))){
			Toast.makeText(getActivity(), jObj.getString("msg"), Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(getActivity());
			UserLogoutUtil.forwardLogin(getActivity());
		}else if(jObj.containsKey("code") && "200".equals(jObj.getString("code"))  && !jObj.containsKey("result")){
			no_data_ll.setVisibility(View.VISIBLE);
			data_lv.setVisibility(View.GONE);
			Toast.makeText(getActivity(),"暂无最新消息",Toast.LENGTH_LONG).show();
		}else{
			no_data_ll.setVisibility(View.VISIBLE);
			data_lv.setVisibility(View.GONE);
			Toast.makeText(getActivity(), jObj.getString("msg") , Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 获取可用的token信息
	 */
	private void getToken(final Map<String, String> dataMap){
		// Runs only for rows whose isSingleAuth is "1" and only while logged in; the token is a
		// step before startOtherApp.
		ProgressDialog.showDialog(getActivity(), "正在验证用户信息，请稍候...");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("loginName", CurrentUserInfo.getInstance().getAccount(getActivity()).toString());
		params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
		params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(getActivity()));
		// Parents send the class role id as suserID, as initData does for userId.
		if(AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(getActivity()))){
			params.addQueryStringParameter("suserID", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
		}else{
			params.addQueryStringParameter("suserID", CurrentUserInfo.getInstance().getUserId(getActivity()));
		}
		// appCode, isAccept and funID come from the tapped row, so the token is requested for that
		// app.
		params.addQueryStringParameter("appCode", dataMap.get("app_code").toString());
		params.addQueryStringParameter("isAccept", dataMap.get("app_isAccept").toString());
		params.addQueryStringParameter("funID", dataMap.get("app_funId").toString());
		params.addQueryStringParameter("isTest", CurrentUserInfo.getInstance().getIsTest(getActivity()));
		String getTokenUrl = CommonURL.JAVA_INTERFACE_COMMON+"authorize/getTokenV5";
		http.send(HttpRequest.HttpMethod.GET, getTokenUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(getActivity(), "获取用户认证失败，请重试", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String responseText = responseInfo.result;
						ProgressDialog.disLoadingDialog();
						try {
							JSONObject jObj = JSON.parseObject(responseText);
							/**
							 * 请求返回码，为200成功
							 */
							if(jObj.containsKey("code") && "200".equals(jObj.getString("code"))){
								// Code 200 with no "result" closes the dialog and does nothing
								// else.
								if(jObj.containsKey("result")){
									JSONObject jObj1 = jObj.getJSONObject("result");
									dataMap.put("token",jObj1.getString("token"));
									startOtherApp(dataMap);
								}
							}else if("213".equals(jObj.getString("code"))){
								Toast.makeText(getActivity(),jObj.getString("msg"),Toast.LENGTH_LONG).show();
							}else if("218".equals(jObj.getString("code"))){
								Toast.makeText(getActivity(),jObj.getString("msg"),Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(getActivity());
								UserLogoutUtil.forwardLogin(getActivity());
							}else if("219".equals(jObj.getString("code"))){
								Toast.makeText(getActivity(),jObj.getString("msg"),Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(getActivity());
								UserLogoutUtil.forwardLogin(getActivity());
							}else{
								Toast.makeText(getActivity(),"TOKEN认证失败",Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(),"TOKEN认证失败",Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	private void startOtherApp(Map<String, String> dataMap){
		// app_open_type "1" opens a page inside this app, "2" opens an installed app by package,
		// and any other value names an activity class of this app.
		String appType = dataMap.get("app_open_type");
		if("1".equals(appType)){
			// Two fixed app codes open their own activities with no extras; every other type "1"
			// row goes to CommonWebActivity with its name, code, start path, parameters and token.
			if(AppConstants.MICRO_GATEWAY_CODE.equals(dataMap.get("app_code"))){
				Intent gatewayIntent = new Intent(getActivity(),MicroGatewayActivity.class);
				startActivity(gatewayIntent);
			}else if(AppConstants.HB_ACTIVITY_SHARE.equals(dataMap.get("app_code"))){
				Intent hb_intent = new Intent(getActivity(),
						EventShareActivity.class);
				startActivity(hb_intent);
			}else{
				Intent it = new Intent(getActivity(),CommonWebActivity.class);
				it.putExtra("appName", dataMap.get("app_name"));
				it.putExtra("appCode", dataMap.get("app_code"));
				it.putExtra("startActivity", dataMap.get("app_start_activity"));
				it.putExtra("parameter", dataMap.get("app_param"));
				it.putExtra("token", dataMap.get("token"));
				startActivity(it);
			}
		}else if("2".equals(appType)){
			forwardApp(dataMap);
		}else{
			try {
				// The class name is app_start_activity with "class " removed, so "class com.x.Foo"
				// becomes "com.x.Foo"; an unknown class shows a failure toast.
				Intent intent = new Intent(getActivity(),Class.forName(dataMap.get("app_start_activity").toString().replace("class ", "")));
				// app_param is matched by substring, so "appCode,groupId" adds the appCode and
				// groupId extras and skips funId and isAccept.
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
						intent.putExtra("groupId", dataMap.get("groupId"));
					}
				}
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "应用启动失败，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void initAdapter(){
		// A new adapter on the same totalList each time; later refreshes reuse this adapter
		// through notifyDataSetChanged.
		dataAdapter = new WisdomcCampusAdapter(getActivity(),totalList);
		data_lv.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 列表项点击事件
	 *
	 */
	class listItemClickListener implements android.widget.AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(totalList != null && totalList.size()>0){
				userId = CurrentUserInfo.getInstance().getUserId(getActivity());
				Map<String, String> dataMap = totalList.get(position);
				boolean isAccess;
				// The permission table is looked up with 0 when isCNet is "0" and with 1
				// otherwise, keyed by app code and user id.
				if("0".equals(LoginInfo.getInstance().getIsCNet(getActivity()))){
					isAccess = powerService.isExistValue(0, dataMap.get("app_code"),userId);
				}else{
					isAccess = powerService.isExistValue(1, dataMap.get("app_code"),userId);
				}
				// Without permission a reminder opens and nothing launches. When the user has no
				// permission rows at all, the order message is used; otherwise isAccept "1"
				// chooses the order message.
				if(!isAccess){
					if(powerService.getAllCount(userId)!=0){
						if("1".equals(dataMap.get("app_isAccept"))){
							ReminderDialog.getInstance().showDialog(getActivity(), getResources().getString(R.string.reminder_diglog_order_content));
						}else{
							ReminderDialog.getInstance().showDialog(getActivity(), getResources().getString(R.string.reminder_diglog_content));
						}
					}else{
						ReminderDialog.getInstance().showDialog(getActivity(), getResources().getString(R.string.reminder_diglog_order_content));
					}
					return;
				}
				// The click is recorded only after the permission check passes.
				CommonClickRecord.getInstance().recordFunClick(getActivity(), dataMap.get("app_code"),dataMap.get("app_name"));
				// Separator rows (data_type "3") match neither type, so tapping them does nothing.
				if ("2".equals(dataMap.get("data_type"))|| "5".equals(dataMap.get("data_type"))) {
					// isSingleAuth "1" needs a server token first; without login the user goes to
					// the login screen and the app is not opened.
					if ("1".equals(dataMap.get("app_is_auth"))) {
						if(AppConstants.IS_LOGIN){
							getToken(dataMap);
						}else{
							Intent it = new Intent(getActivity(),LoginActivity.class);
							startActivity(it);
						}
					} else {
						// Rows without single auth carry an empty token into startOtherApp.
						dataMap.put("token", "");
						startOtherApp(dataMap);
					}
					
				}
			}
		}
	}
	
	/**
	 * 打开其他应用
	 * @param dataMap
	 */
	private void forwardApp(Map<String, String> dataMap){
		try {
			// Not installed leads to the download screen with the row's download URL.
			if(isInstalled(getActivity(),(dataMap.get("app_pack")).toString())){
				Intent it = new Intent();
				// An explicit component from the row's package and start activity opens that app
				// directly.
				ComponentName com = new ComponentName(dataMap.get("app_pack").toString(), dataMap.get("app_start_activity").toString());
				it.setComponent(com);
				it.putExtra("pkId",(dataMap.get("app_code")).toString());
				it.putExtra("appName", (dataMap.get("app_name")).toString());
				it.putExtra("startActivity", (dataMap.get("app_start_activity")).toString());
				
				// The parameter string lists the wanted user extras by name; each check is a
				// substring test, so order and separators don't matter.
				String parameter = dataMap.get("app_param") == null ? "" : dataMap.get("app_param");
				if(parameter.contains("userAccount")){
					it.putExtra("userAccount", CurrentUserInfo.getInstance().getAccount(getActivity()));
				}
				if(parameter.contains("userPhone")){
					// The userPhone extra is filled from the account value, the same as
					// userAccount.
					it.putExtra("userPhone",CurrentUserInfo.getInstance().getAccount(getActivity()));
				}
				if(parameter.contains("userId")){
					it.putExtra("userId", CurrentUserInfo.getInstance().getUserId(getActivity()));
				}
				if(parameter.contains("userName")){
					it.putExtra("userName", CurrentUserInfo.getInstance().getName(getActivity()));
				}
				if(parameter.contains("userProvinceCode")){
					it.putExtra("userProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(getActivity()));
				}
				if(parameter.contains("userRoleId")){
					it.putExtra("userRoleId", CurrentUserInfo.getInstance().getRoleId(getActivity()));
				}
				if(parameter.contains("userHeadUrl")){
					it.putExtra("userHeadUrl", CurrentUserInfo.getInstance().getHeadUrl(getActivity()));
				}
				if(parameter.contains("userClassId")){
					it.putExtra("userClassId", ClassInfoEntity.getInstance().getClassId(getActivity()));
				}
				if(parameter.contains("userClassName")){
					it.putExtra("userClassName", ClassInfoEntity.getInstance().getClassName(getActivity()));
				}
				if(parameter.contains("userStudentId")){
					it.putExtra("userStudentId", ClassInfoEntity.getInstance().getClassRoleId(getActivity()));
				}
				if(parameter.contains("userSchoolId")){
					it.putExtra("userSchoolId", ClassInfoEntity.getInstance().getSchoolId(getActivity()));
				}
				if(parameter.contains("userSchoolName")){
					it.putExtra("userSchoolName", ClassInfoEntity.getInstance().getSchoolName(getActivity()));
				}
				// App code "50" gets a fixed token; every other app gets the row's token from
				// getToken, or "" when no auth was needed.
				if("50".equals(dataMap.get("app_code"))){
					it.putExtra("token", "YOUR_APP_TOKEN");
				}else{
					it.putExtra("token", dataMap.get("token"));
				}
				// The flag lets the other app's activity start in its own task.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(it);
			}else{
				Intent mIntent = new Intent(getActivity(),DownLoadActivity.class); 
				mIntent.putExtra("downloadUrl", dataMap.get("app_down_url"));
				mIntent.putExtra("appName", dataMap.get("app_name"));
				getActivity().startActivity(mIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "应用启动失败，请稍后重试", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes on request code 300 or 500, or on result code 800 whatever the request code,
		// so screens that change delete flags can update the list.
		if(requestCode==300 || requestCode==500|| resultCode==800){
			refreshList();
		}
	}

	
	/**
	 * 数据恢复后刷新列表
	 */
	private void refreshList(){
		if(totalList != null){
			totalList.clear();
			// Rebuilt from totalNetList with the current delete flags, using the same rules as
			// dealData, without calling the server.
			List<Map<String, String>> netListTemp = new ArrayList<Map<String,String>>();
			if(totalNetList.size()>0){
				for(Map<String, String> tempMap:totalNetList){
					// Separators are kept with no check, so rows hidden here can leave separators
					// next to each other.
					if("3".equals(tempMap.get("data_type"))){
						netListTemp.add(tempMap);
					}else{
						String is_delete = dbService.getIsDeleteByAppId(tempMap.get("app_code"));
						if("1".equals(tempMap.get("type"))){
							if("0".equals(is_delete)  || StringUtils.isEmpty(is_delete)){
								netListTemp.add(tempMap);
							}
						}else{
							if("0".equals(is_delete)){
								netListTemp.add(tempMap);
							}
						}
					}
				}
			}
			totalList.addAll(netListTemp);
			if(totalList.size()>0){
				// A list holding only one separator counts as empty, so the no-data view shows.
				if(totalList.size()==1  && "3".equals(totalList.get(0).get("data_type"))){
					no_data_ll.setVisibility(View.VISIBLE);
				 	data_lv.setVisibility(View.GONE);
				}else{
					no_data_ll.setVisibility(View.GONE);
				 	data_lv.setVisibility(View.VISIBLE);
				 	// notifyDataSetChanged runs only here; the empty branches just hide the list.
				 	dataAdapter.notifyDataSetChanged();
				}
			}else{
				no_data_ll.setVisibility(View.VISIBLE);
			 	data_lv.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 判断程序是否安装了
	 */
	private boolean isInstalled(Context context, String packageName) {
		// Scans the packages from getInstalledPackages(0) for an exact name match; a null name
		// always gives false.
		boolean hasInstalled = false;
		List<PackageInfo> list = context.getPackageManager()
				.getInstalledPackages(0); // 获取所有已安装程序的包信息
		for (PackageInfo i : list) {
			if (packageName != null && packageName.equals(i.packageName)) {
				hasInstalled = true;
				break;
			}
		}
		return hasInstalled;
	}
	
	
}
