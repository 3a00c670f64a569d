/*
 * Fetches the campus app list for a group from the server, filters it against locally stored
 * delete flags, and shows it in a swipe-to-delete list that launches the tapped app. onCreate
 * shows a progress dialog, calls initView and then initData, whose GET callback runs dealData and
 * then initAdapter. totalList is the list the adapter displays; totalNetList keeps every parsed
 * row and group separator, including hidden ones, so onActivityResult can rebuild totalList
 * without a new request. A tap checks function permission, may fetch a per-app token through
 * getToken, and then hands the row to startOtherApp, which opens a web page, an installed app or
 * an in-app screen. onDelete stores the removal in the local database and drops the row.
 */
package com.bribetor.emp.activity.wisdomcampus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bribetor.emp.activity.main.TipsActivity;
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
import com.bribetor.emp.view.DelSlideListView;
import com.bribetor.emp.view.ListViewonSingleTapUpListenner;
import com.bribetor.emp.view.OnDeleteListioner;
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

public class AppCenterActivity extends Activity implements OnDeleteListioner, ListViewonSingleTapUpListenner,
		DialogInterface.OnCancelListener {
	private Activity activity;
	private ImageView iv_add, iv_return, iv_search;
	private DelSlideListView data_lv;
	private LinearLayout no_data_ll;
	private AppCenterAdapter dataAdapter;
	private FunctionPowerService powerService;
	/**
	 * Rows currently shown by the adapter, in display order. It is cleared and refilled in place,
	 * and each change is followed by notifyDataSetChanged on dataAdapter.
	 */
	private List<Map<String, String>> totalList = new ArrayList<Map<String, String>>();
	/**
	 * Rows from the response that pass the delete-flag filter, plus the separator rows (data_type
	 * "3") placed between groups.
	 */
	private List<Map<String, String>> netList = new ArrayList<Map<String, String>>();
	/**
	 * Every parsed app row and separator, whatever its delete flag. onActivityResult refilters
	 * this list when the add or search screen returns.
	 */
	private List<Map<String, String>> totalNetList = new ArrayList<Map<String, String>>();
	private HttpUtils http;
	private WisdomCampusManagerService dbService;
	/**
	 * Overwritten with the current user's id on every item click, before the permission lookup
	 * uses it.
	 */
	private String userId = "yxt";
	private String groupId;
	/**
	 * Only these two request codes make onActivityResult rebuild the list.
	 */
	private static final int REQUEST_APP_CENTER_SEARCH = 10000;
	private static final int REQUEST_APP_CENTER_ADD = 20000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.lz_wisdom_campus_appcenter);
		activity = this;
		// The dialog is closed only in the initData callbacks, so it stays up until the list
		// request succeeds or fails.
		ProgressDialog.showDialog(activity, "正在加载数据，请稍候...");
		totalList.clear();
		netList.clear();
		http = new HttpUtils();
		// 不缓存数据
		http.configCurrentHttpCacheExpiry(0);
		// If the extra is absent, groupId stays null and goes into the query map as null.
		if (getIntent().hasExtra("groupId")) {
			groupId = getIntent().getStringExtra("groupId");
		}
		// initView must run first, because the response handling uses data_lv, no_data_ll and
		// dbService, which initView sets.
		initView();
		initData();
	}

	private void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_return.setOnClickListener(new myOnClickListener());
		iv_add.setOnClickListener(new myOnClickListener());
		iv_search.setOnClickListener(new myOnClickListener());
		data_lv = (DelSlideListView) findViewById(R.id.data_lv);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
		data_lv.setOnItemClickListener(new listItemClickListener());
		data_lv.setDeleteListioner(this);
		data_lv.setSingleTapUpListenner(this);
		dbService = new WisdomCampusManagerService(activity);
		powerService = new FunctionPowerService(activity);
	}

	/**
	 * 拼装请求URL
	 */
	private void initData() {
		Map<String, String> urlMap = new HashMap<String, String>();
		// userId, userRole and areaCode come from one of three cases. A logged-in user with system
		// role "2" sends their own id and the fixed area code. Other logged-in users send the
		// class role id if they are parents and their own id otherwise, plus their province code.
		// Anonymous users send empty ids and the saved GPS province code, or the fixed code when
		// none is saved.
		if (AppConstants.IS_LOGIN) {
			if ("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(activity))) {
				urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(activity));
				urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(activity));
				urlMap.put("areaCode", "99000000");
			} else {
				if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(activity))) {
					urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(activity));
					urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(activity));
				} else {
					urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(activity));
					urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(activity));
				}
				urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(activity));
			}
		} else {
			urlMap.put("userId", "");
			urlMap.put("userRole", "");
			String gpsProvinceCode = PreferenceUtil.readString(activity, "locationInformation", "province_code");
			if (StringUtils.isEmpty(gpsProvinceCode)) {
				urlMap.put("areaCode", "99000000");
			} else {
				urlMap.put("areaCode", gpsProvinceCode);
			}
		}
		urlMap.put("groupId", groupId);
		urlMap.put("deviceType", "0");
		urlMap.put("type", "3");
		urlMap.put("appName", "");
		RequestParams params = new RequestParams();// 创建请求实体
		params.addHeader("Access-Token", AppConstants.access_token);
		// The query string built from urlMap is appended to the list path. The access token
		// travels in a header, not in the query.
		http.send(HttpRequest.HttpMethod.GET,
				CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_WISDOM_CAMPUS_APPCENTER_LIST_URL
						+ CommonUrlHelper.getUrlByMap(urlMap),
				params, new RequestCallBack<String>() {

					// On failure only the dialog is closed. The list and the empty view keep their
					// layout visibility, and nothing is retried.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						// An empty body skips parsing and adapter setup, but the dialog is still
						// closed.
						if (!StringUtils.isEmpty(t)) {
							dealData(t);
							initAdapter();
						}
						ProgressDialog.disLoadingDialog();
					}
				});
	}

	private void dealData(String data) {
		// The response is expected as {code, msg, result:[{lists:[app, ...]}, ...]}. Each app
		// object becomes a flat map with renamed keys and data_type "2".
		JSONObject jObj = JSON.parseObject(data);
		// code，result，msg
		if (jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result")) {
			JSONArray jArr = jObj.getJSONArray("result");
			if (jArr.size() > 0) {
				for (int i = 0; i < jArr.size(); i++) {
					JSONObject jObj1 = jArr.getJSONObject(i); // 分组标签信息
					if (jObj1.containsKey("lists")) {
						JSONArray jArr1 = jObj1.getJSONArray("lists");
						if (jArr1.size() > 0) {
							for (int j = 0; j < jArr1.size(); j++) {
								JSONObject jObj2 = jArr1.getJSONObject(j); // 应用信息
								Map<String, String> dataMap1 = new HashMap<String, String>();
								dataMap1.put("groupId", jObj2.getString("groupID"));
								dataMap1.put("pk_id", jObj2.getString("pkid"));
								dataMap1.put("app_code", jObj2.getString("appCode"));
								dataMap1.put("app_name", jObj2.getString("itemName"));
								dataMap1.put("app_icon", jObj2.getString("picPath"));
								dataMap1.put("app_desc", jObj2.getString("remark"));
								dataMap1.put("app_pack", jObj2.getString("androidPackageName"));
								dataMap1.put("app_start_activity", jObj2.getString("startActivity"));
								dataMap1.put("app_param", jObj2.getString("parametes"));
								dataMap1.put("app_open_type", jObj2.getString("itemType"));
								dataMap1.put("app_down_url", jObj2.getString("androidUrl"));
								dataMap1.put("app_is_auth", jObj2.getString("isSingleAuth"));
								dataMap1.put("data_type", "2");
								dataMap1.put("app_isAccept", jObj2.getString("isAccept"));
								dataMap1.put("app_funId", jObj2.getString("funId"));
								dataMap1.put("type", jObj2.getString("type"));
								dataMap1.put("displayOrder", jObj2.getString("displayOrder"));
								// 跳过要求更高版本的应用
								if (jObj2.containsKey("lowestVersion")) {
									if (activity == null
											|| jObj2.getIntValue("lowestVersion") > SystemTool
													.getAppVersionCode(activity)) {
										continue;
									}
								}
								// For type "4" rows, a missing local record counts as visible and
								// only an explicit non-"0" flag hides the row. Every other type is
								// visible only when the stored flag is "0". The row goes into
								// totalNetList either way.
								String is_delete = dbService.getIsDeleteByAppId(jObj2.getString("appCode"));
								if ("4".equals(jObj2.getString("type"))) {
									if ("0".equals(is_delete) || StringUtils.isEmpty(is_delete)) {
										netList.add(dataMap1);
									}
								} else {
									if ("0".equals(is_delete)) {
										netList.add(dataMap1);
									}
								}
								totalNetList.add(dataMap1);
							}
							// The separator test looks at netList as a whole, not at the group
							// just parsed, and no separator follows the last group. With groups A
							// (two visible apps) and B (none) followed by C, a separator is added
							// after A and after B.
							if (netList.size() > 0 && jArr.size() - 1 != i) {
								Map<String, String> dataMap2 = new HashMap<String, String>();
								dataMap2.put("data_type", "3");
								netList.add(dataMap2);
								totalNetList.add(dataMap2);
							}
						}
					}
				}
				// netList is appended to totalList, not copied over it. Only onCreate clears these
				// lists before a fetch.
				totalList.addAll(netList);
				if (totalList.size() == 0) {
					no_data_ll.setVisibility(View.VISIBLE);
					data_lv.setVisibility(View.GONE);
				}
			} else {
				no_data_ll.setVisibility(View.VISIBLE);
				data_lv.setVisibility(View.GONE);
			}
		} else if ("218".equals(jObj.getString("code"))) {
			Toast.makeText(this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(this);
			UserLogoutUtil.forwardLogin(this);
		} else if ("219".equals(jObj.getString("code"))) {
			Toast.makeText(this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
			UserLogoutUtil.logout(this);
			UserLogoutUtil.forwardLogin(this);
		} else {
			// Any other code, or a 200 without a result, shows the empty view and a retry toast.
			no_data_ll.setVisibility(View.VISIBLE);
			data_lv.setVisibility(View.GONE);
			Toast.makeText(this, "数据获取失败，请重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取单个用户的token
	 */
	private void getToken(final Map<String, String> dataMap) {
		// Requests a token for one app, using the user's account, province, role and user id (the
		// class role id for parents) plus the app's code, isAccept and funId. On code 200 with a
		// result, the token is written into the same dataMap the tap came from, and startOtherApp
		// is called with it.
		ProgressDialog.showDialog(activity, "正在验证用户信息，请稍候...");
		RequestParams params = new RequestParams();// 创建请求实体
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("loginName", CurrentUserInfo.getInstance().getAccount(activity).toString());
		params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(activity));
		params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(activity));
		if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(activity))) {
			params.addQueryStringParameter("suserID", ClassInfoEntity.getInstance().getClassRoleId(activity));
		} else {
			params.addQueryStringParameter("suserID", CurrentUserInfo.getInstance().getUserId(activity));
		}
		params.addQueryStringParameter("appCode", dataMap.get("app_code").toString());
		params.addQueryStringParameter("isAccept", dataMap.get("app_isAccept").toString());
		params.addQueryStringParameter("funID", dataMap.get("app_funId").toString());
		params.addQueryStringParameter("isTest", CurrentUserInfo.getInstance().getIsTest(activity));
		String getTokenUrl = CommonURL.JAVA_INTERFACE_COMMON + "authorize/getTokenV5";
		http.send(HttpRequest.HttpMethod.GET, getTokenUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(activity, "获取用户认证失败，请重试", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						// The dialog is closed before parsing, so a malformed body still dismisses
						// it and falls into the catch, which shows the generic token failure
						// toast.
						ProgressDialog.disLoadingDialog();
						try {
							JSONObject jObj = JSON.parseObject(t);
							if (jObj.containsKey("code") && "200".equals(jObj.getString("code"))) {
								if (jObj.containsKey("result")) {
									JSONObject jObj1 = jObj.getJSONObject("result");
									dataMap.put("token", jObj1.getString("token"));
									startOtherApp(dataMap);
								}
							} else if ("213".equals(jObj.getString("code"))) {
								Toast.makeText(activity, jObj.getString("msg"), Toast.LENGTH_LONG).show();
							} else if ("218".equals(jObj.getString("code"))) {
								Toast.makeText(activity, jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(activity);
								UserLogoutUtil.forwardLogin(activity);
							} else if ("219".equals(jObj.getString("code"))) {
								Toast.makeText(activity, jObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(activity);
								UserLogoutUtil.forwardLogin(activity);
							} else {
								Toast.makeText(activity, "TOKEN认证失败", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(activity, "TOKEN认证失败", Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	/**
	 * 启动第三方应用
	 * 
	 * @param dataMap
	 */
	private void startOtherApp(Map<String, String> dataMap) {
		// app_open_type chooses the launch path: "1" is an HTML5 micro app, "2" is a separately
		// installed native app, and any other value, including null, is an activity inside this
		// app.
		String appType = dataMap.get("app_open_type");
		if ("1".equals(appType)) { // 应用类型为HTML5微应用
			// Two app codes open dedicated screens and receive no token or parameters. All other
			// web apps open CommonWebActivity with the name, code, start path, parameters and
			// token.
			if (AppConstants.MICRO_GATEWAY_CODE.equals(dataMap.get("app_code"))) {// 微网关应用
				Intent gatewayIntent = new Intent(activity, MicroGatewayActivity.class);
				startActivity(gatewayIntent);
			} else if (AppConstants.HB_ACTIVITY_SHARE.equals(dataMap.get("app_code"))) {
				Intent hb_intent = new Intent(activity, EventShareActivity.class);
				startActivity(hb_intent);
			} else {
				Intent it = new Intent(activity, CommonWebActivity.class);
				it.putExtra("appName", dataMap.get("app_name"));
				it.putExtra("appCode", dataMap.get("app_code"));
				it.putExtra("startActivity", dataMap.get("app_start_activity"));
				it.putExtra("parameter", dataMap.get("app_param"));
				it.putExtra("token", dataMap.get("token"));
				startActivity(it);
			}

		} else if ("2".equals(appType)) { // 应用类型为原生APP
			forwardApp(dataMap);
		} else { // 应用类型为原生activity
			try {
				// app_start_activity holds a fully qualified class name. A leading "class " is
				// stripped so a value written in Class.toString() form also resolves, for example
				// "class a.b.Foo" becomes "a.b.Foo".
				Intent intent = new Intent(activity, Class.forName(dataMap.get("app_start_activity").toString()
						.replace("class ", "")));
				// app_param is read as a list of keywords, matched by substring. Each keyword
				// found adds the matching extra: "appCode", "appFunId", "appIsAccept" or
				// "groupId".
				if (!StringUtils.isEmpty(dataMap.get("app_param"))) {
					if (dataMap.get("app_param").contains("appCode"))
						intent.putExtra("appCode", dataMap.get("app_code"));
					if (dataMap.get("app_param").contains("appFunId"))
						intent.putExtra("funId", dataMap.get("app_funId"));
					if (dataMap.get("app_param").contains("appIsAccept"))
						intent.putExtra("isAccept", dataMap.get("app_isAccept"));
					if (dataMap.get("app_param").contains("groupId"))
						intent.putExtra("groupId", dataMap.get("groupId"));
				}
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				// Only a class that cannot be resolved reaches this toast.
				Toast.makeText(activity, "应用启动失败，请稍后重试", Toast.LENGTH_LONG).show();
			}

		}
	}

	private void initAdapter() {
		// onActivityResult and onDelete later change totalList and then call notifyDataSetChanged
		// on this adapter.
		dataAdapter = new AppCenterAdapter(activity, totalList);
		dataAdapter.setmOnDeleteListener(this);
		data_lv.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();

		// The tips screen opens unless the stored flag is exactly "0". A missing value defaults to
		// "1", so it shows.
		String is_show_tips_zhxy_appcenter = PreferenceUtil.readString(this, AppConstants.IS_SHOW_TIPS_FILENAME,
				AppConstants.IS_SHOW_TIPS_ZHXY_APPCENTER, "1");
		if (!"0".equals(is_show_tips_zhxy_appcenter)) {
			// 显示加载页
			Intent tipsIt = new Intent(this, TipsActivity.class);
			tipsIt.putExtra("currentModelCode", AppConstants.ZHXY_MODEL_APPCENTER_CODE);
			startActivity(tipsIt);
		}
	}

	/**
	 * 唤起第三方应用
	 * 
	 * @param dataMap
	 */
	private void forwardApp(Map<String, String> dataMap) {
		// If the package is installed, the app is started through an explicit component made of
		// app_pack and app_start_activity. Otherwise DownLoadActivity opens with the app's
		// download URL and name.
		try {
			// 如果已经安装
			if (isInstalled(activity, dataMap.get("app_pack").toString())) {

				Intent it = new Intent();
				ComponentName com = new ComponentName(dataMap.get("app_pack").toString(), dataMap
						.get("app_start_activity").toString());
				it.setComponent(com);
				// 给第三方应用传递参数
				it.putExtra("pkId", dataMap.get("app_code").toString());
				it.putExtra("appName", dataMap.get("app_name").toString());
				it.putExtra("startActivity", dataMap.get("app_start_activity").toString());
				// A null app_param is treated as empty, so no optional user or class extras are
				// added.
				String parameter = dataMap.get("app_param") == null ? "" : dataMap.get("app_param");
				if (parameter.contains("userAccount"))
					it.putExtra("userAccount", CurrentUserInfo.getInstance().getAccount(activity));
				if (parameter.contains("userPhone"))
					it.putExtra("userPhone", CurrentUserInfo.getInstance().getAccount(activity));
				if (parameter.contains("userId"))
					it.putExtra("userId", CurrentUserInfo.getInstance().getUserId(activity));
				if (parameter.contains("userName"))
					it.putExtra("userName", CurrentUserInfo.getInstance().getName(activity));
				if (parameter.contains("userProvinceCode"))
					it.putExtra("userProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(activity));
				if (parameter.contains("userRoleId"))
					it.putExtra("userRoleId", CurrentUserInfo.getInstance().getRoleId(activity));
				if (parameter.contains("userHeadUrl"))
					it.putExtra("userHeadUrl", CurrentUserInfo.getInstance().getHeadUrl(activity));

				// 班级班牌参数
				if (parameter.contains("userClassId"))
					it.putExtra("userClassId", ClassInfoEntity.getInstance().getClassId(activity));
				if (parameter.contains("userClassName"))
					it.putExtra("userClassName", ClassInfoEntity.getInstance().getClassName(activity));
				if (parameter.contains("userStudentId"))
					it.putExtra("userStudentId", ClassInfoEntity.getInstance().getClassRoleId(activity));
				if (parameter.contains("userSchoolId"))
					it.putExtra("userSchoolId", ClassInfoEntity.getInstance().getSchoolId(activity));
				if (parameter.contains("userSchoolName"))
					it.putExtra("userSchoolName", ClassInfoEntity.getInstance().getSchoolName(activity));

				// 将token传给第三方
				if ("50".equals(dataMap.get("app_code"))) {
					it.putExtra("token", "YOUR_APP_TOKEN");
				} else {
					it.putExtra("token", dataMap.get("token"));
				}

				// NEW_TASK starts the external app in its own task instead of this activity's
				// task.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(it);

			} else {
				Intent mIntent = new Intent(activity, DownLoadActivity.class);
				mIntent.putExtra("downloadUrl", dataMap.get("app_down_url"));
				mIntent.putExtra("appName", dataMap.get("app_name"));
				activity.startActivity(mIntent);
			}
		} catch (Exception e) {
			// Any failure here, such as a missing app_pack, is only printed, and the user sees no
			// message.
			e.printStackTrace();// 捕获异常
		}

	}

	/**
	 * 返回刷新页面
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds totalList from totalNetList by reading each row's delete flag from the local
		// database again, with the same rules as dealData. Separator rows are always kept.
		if (requestCode == REQUEST_APP_CENTER_SEARCH || requestCode == REQUEST_APP_CENTER_ADD) {
			if (totalList != null) {
				totalList.clear();
				List<Map<String, String>> netListTemp = new ArrayList<Map<String, String>>();
				if (totalNetList.size() > 0) {
					for (Map<String, String> tempMap : totalNetList) {
						if ("3".equals(tempMap.get("data_type"))) {
							netListTemp.add(tempMap);
						} else {
							String is_delete = dbService.getIsDeleteByAppId(tempMap.get("app_code"));
							if ("4".equals(tempMap.get("type"))) {
								if ("0".equals(is_delete) || StringUtils.isEmpty(is_delete)) {
									netListTemp.add(tempMap);
								}
							} else {
								if ("0".equals(is_delete)) {
									netListTemp.add(tempMap);
								}
							}
						}
					}
				}
				totalList.addAll(netListTemp);
				// The list counts as empty when it has no rows or only a single separator. For
				// example, if every app is hidden and one separator remains, the empty view is
				// shown.
				if (totalList.size() > 0 && (totalList.size() != 1 || !"3".equals(totalList.get(0).get("data_type")))) {
					no_data_ll.setVisibility(View.GONE);
					data_lv.setVisibility(View.VISIBLE);
					dataAdapter.notifyDataSetChanged();
				} else {
					no_data_ll.setVisibility(View.VISIBLE);
					data_lv.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Linear scan over all installed packages. A null packageName never matches, so it returns
	 * false.
	 */
	private boolean isInstalled(Context context, String packageName) {
		boolean hasInstalled = false;
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0); // 获取所有已安装程序的包信息
		for (PackageInfo p : list) {
			if (packageName != null && packageName.equals(p.packageName)) {
				hasInstalled = true;
				break;
			}
		}
		return hasInstalled;
	}

	/**
	 * Required by DialogInterface.OnCancelListener. Cancelling does nothing here.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {

	}

	/**
	 * 应用详情点击监听器
	 */
	class listItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Access is looked up in permission table 0 when getIsCNet is "0" and in table 1
			// otherwise. Without access, the reminder text depends on whether the user has any
			// permission records and on app_isAccept. With access, the click is recorded, but only
			// rows with data_type "2" or "5" launch, so separators do nothing.
			if (totalList != null && totalList.size() > 0) {
				userId = CurrentUserInfo.getInstance().getUserId(activity);
				Map<String, String> dataMap = totalList.get(position);
				boolean isAccess;
				if ("0".equals(LoginInfo.getInstance().getIsCNet(activity))) {
					isAccess = powerService.isExistValue(0, dataMap.get("app_code"), userId);
				} else {
					isAccess = powerService.isExistValue(1, dataMap.get("app_code"), userId);
				}
				if (!isAccess) {// 判断是否有该功能权限
					if (powerService.getAllCount(userId) != 0) {
						if ("1".equals(dataMap.get("app_isAccept"))) {
							ReminderDialog.getInstance().showDialog(activity,
									getResources().getString(R.string.reminder_diglog_order_content));
						} else {
							ReminderDialog.getInstance().showDialog(activity,
									getResources().getString(R.string.reminder_diglog_content));
						}
					} else {
						ReminderDialog.getInstance().showDialog(activity,
								getResources().getString(R.string.reminder_diglog_order_content));
					}
				} else {
					CommonClickRecord.getInstance().recordFunClick(activity, dataMap.get("app_code"),
							dataMap.get("app_name")); // 记录点击的次数和时间
					if ("2".equals(dataMap.get("data_type")) || "5".equals(dataMap.get("data_type"))) {
						// Apps flagged with app_is_auth "1" need a token, which is fetched when
						// logged in, or the login screen opens otherwise. All other apps start at
						// once with an empty token.
						if ("1".equals(dataMap.get("app_is_auth"))) {
							if (AppConstants.IS_LOGIN) {
								getToken(dataMap);
							} else {
								// 弹出提示去登陆界面
								Intent it = new Intent(activity, LoginActivity.class);
								startActivity(it);
							}

						} else {
							dataMap.put("token", "");
							startOtherApp(dataMap);
						}
					}
				}
			}
		}
	}

	// 页面按钮点击事件
	public class myOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return: // 返回
				activity.finish();
				break;
			case R.id.iv_add:// 应用添加
				Intent it = new Intent(activity, AppCenterFoundActivity.class);
				it.putExtra("groupId", groupId);
				startActivityForResult(it, REQUEST_APP_CENTER_ADD);
				break;

			case R.id.iv_search:// 应用搜索
				Intent si = new Intent(activity, AppCenterListActivity.class);
				si.putExtra("groupId", groupId);
				startActivityForResult(si, REQUEST_APP_CENTER_SEARCH);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * @see com.bribetor.emp.view.OnDeleteListioner#onBack()
	 */
	@Override
	public void onBack() {

	}

	/**
	 * @see com.bribetor.emp.view.OnDeleteListioner#isCandelete(int)
	 */
	@Override
	public boolean isCandelete(int position) {
		// Separators (data_type "3") and rows with data_type "1" cannot be deleted. An index error
		// or any other exception leaves the answer false.
		boolean canDelete = false;
		try {
			if (!"3".equals(totalList.get(position).get("data_type"))
					&& !"1".equals(totalList.get(position).get("data_type")))
				canDelete = true;
		} catch (Exception e) {

		}
		return canDelete;
	}

	/**
	 * @see com.bribetor.emp.view.OnDeleteListioner#onDelete(int)
	 */
	@Override
	public void onDelete(int delPosition) {
		// The removal is stored by deleting the app's local record for this user and inserting the
		// row again with is_delete "1". onActivityResult then keeps it hidden, because a non-"0"
		// flag fails every filter rule.
		Map<String, String> dataMap = totalList.get(delPosition);
		if (dataMap != null) {
			dbService.delete(dataMap.get("app_code"), CurrentUserInfo.getInstance().getUserId(activity));
			dataMap.put("is_delete", "1");
			dbService.insert(dataMap);
			totalList.remove(delPosition);
			data_lv.deleteItem();
			// 去除移除后无应用显示分组
			if (totalList.size() > 0 && "3".equals(totalList.get(0).get("data_type"))) {
				totalList.remove(0);
			}
			// The empty view replaces the list only when no rows at all remain.
			if (totalList.size() == 0) {
				no_data_ll.setVisibility(View.VISIBLE);
				data_lv.setVisibility(View.GONE);
			} else {
				no_data_ll.setVisibility(View.GONE);
				data_lv.setVisibility(View.VISIBLE);
				dataAdapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(activity, "应用移除失败，请重试！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @see com.bribetor.emp.view.ListViewonSingleTapUpListenner#onSingleTapUp()
	 */
	@Override
	public void onSingleTapUp() {

	}

}
