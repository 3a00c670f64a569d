/*
 * Searches an app catalogue by keyword and opens the chosen entry. The search button clears the
 * shared row list netList and calls initData, whose HTTP callback passes the JSON reply to
 * dealData to flatten groups and their items into rows; initAdapter then binds those rows to the
 * list. A tap on a row first checks local permission records. When the item requires it and the
 * user is logged in, getToken fetches a token, and startOtherApp then opens a web screen, an
 * installed external app through forwardApp, or an in-app screen by class name. Server codes 218
 * and 219 log the user out and open the login screen.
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
import android.widget.Button;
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
import com.cytalix.empactivity.contact.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description:我的应用列表界面</p>
 */
public class AppCenterListActivity extends Activity implements View.OnClickListener,YXIntent {
	/**
	 * Set to this in onCreate and used as the context for the package lookup in forwardApp and for
	 * the empty-keyword toast.
	 */
	private Activity activity;
	private ImageView iv_back = null; // 后退
	private ListView data_lv = null;
	/**
	 * Used when no groupId came with the starting intent; initAdapter creates a new one after each
	 * successful search.
	 */
	private WisdomcCampusAdapter wcAdapter;
    /**
     * Used instead of wcAdapter when a groupId was passed in; it also receives dbService.
     */
    private AppCenterManagerAdapter acmAdapter;
    private WisdomCampusManagerService dbService;
    /**
     * Local permission store consulted on every tap: a row whose app_code has no record for the
     * current user is not opened.
     */
    private FunctionPowerService powerService;
	/**
	 * Flat row model shared by dealData, both adapters and the click listener; a row's index here
	 * is the position passed to onItemClick. Each map's data_type is "1" for a group header, "2"
	 * for an app item and "3" for a separator.
	 */
	private List<Map<String, String>> netList = new ArrayList<Map<String, String>>();
	/**
	 * Shared by the search request and the token request.
	 */
	private HttpUtils http;//无缓存Http实例
	private ClearEditText filter_edit;// 应用名称
    private Button searchBtn;
    public static final int WHAT_YIXIN = 100;
   /**易信传递异常信息 */
    public static final int WHAT_YIXIN_EXCEPTION = -100;
    private boolean yixinBiz = false;
    private YixinGroup yixinGroup = null;
    /**
     * Overwritten with the current user's id on every tap, before the permission lookups use it.
     */
    private String userId = "yxt";
    /**
     * Stays empty unless the starting intent carries a "groupId" extra; it is sent with every
     * search and decides which adapter initAdapter builds.
     */
    private String groupId = "";
	/**
	 * Shown in place of the list whenever there is nothing to display.
	 */
	private LinearLayout noDataLayout;
   
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.lz_wisdom_campus_search);
        activity = this;
        if(this.getIntent().hasExtra("groupId")){
            groupId = this.getIntent().getStringExtra("groupId");
        }
		http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);//无缓存
		// Views are bound here, but no data is requested until the search button is pressed, so
		// the screen opens on the empty panel.
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		dbService = new WisdomCampusManagerService(this);
		powerService = new FunctionPowerService(this);
		data_lv = (ListView) findViewById(R.id.data_lv);
        data_lv.setOnItemClickListener(new listItemClickListener());
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        searchBtn = (Button)findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
		noDataLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        noDataLayout.setVisibility(View.VISIBLE);
        data_lv.setVisibility(View.GONE);
	}

	/**
	 * Builds the search query and sends it; results arrive asynchronously in the callback, which
	 * also closes the progress dialog that onClick opened.
	 */
	private void initData() {
        Map<String, String> urlMap = new HashMap<String, String>();
        // The userId, userRole and areaCode parameters depend on login state and role. Example: a
        // logged-in user with system role "2" sends their own id, role "2" and areaCode
        // "99000000"; a logged-in parent sends the class role id instead of their user id; a guest
        // sends an empty id and role plus the province code saved under "locationInformation", or
        // "99000000" when none is saved.
        if (AppConstants.IS_LOGIN) {
            if ("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(this))) {
                urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(this));
                urlMap.put("userRole", "2");
                urlMap.put("areaCode", "99000000");
            } else {
                if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
                    urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(this));
                    urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(this));
                } else {
                    urlMap.put("userId", CurrentUserInfo.getInstance().getUserId(this));
                    urlMap.put("userRole", CurrentUserInfo.getInstance().getRoleId(this));
                }
                urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
            }
        } else {
            urlMap.put("userId", "");
            urlMap.put("userRole", "");
            String gpsProvinceCode = PreferenceUtil.readString(this, "locationInformation", "province_code");
            if (StringUtils.isEmpty(gpsProvinceCode)) {
                urlMap.put("areaCode", "99000000");
            } else {
                urlMap.put("areaCode", gpsProvinceCode);
            }
        }
		urlMap.put("deviceType", "0");
        urlMap.put("type","3");
        urlMap.put("groupId",groupId);
        try {
            // The keyword is URL-encoded here; if UTF-8 encoding were reported unsupported, the
            // appName parameter would be left out of the query.
            urlMap.put("appName", URLEncoder.encode(filter_edit.getText().toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The access token travels in a header, while every query field is appended to the URL
        // built from urlMap.
        params.addHeader("Access-Token", AppConstants.access_token);
        http.send(HttpRequest.HttpMethod.GET, "https://api.example:8080/" + CommonURL.GET_WISDOM_CAMPUS_APPCENTER_LIST_URL + CommonUrlHelper.getUrlByMap(urlMap),params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
                // data_lv is nulled in onDestroy, so a reply that arrives after the screen closes
                // touches no views.
                if (data_lv == null) {
                    return;
                }
                noDataLayout.setVisibility(View.VISIBLE);
                data_lv.setVisibility(View.GONE);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				if (data_lv == null) {
					// the screen was closed before the answer came
				} else if (!StringUtils.isEmpty(t)) {
					// dealData appends to netList, which onClick cleared before the request, so
					// rows from an earlier search do not remain.
					dealData(t);
					initAdapter();
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					data_lv.setVisibility(View.GONE);
				}
                // The dialog is dismissed on every path, including when the screen has already
                // closed.
                ProgressDialog.disLoadingDialog();
			}

		});
	}

	
	/**
	 * Parses one search reply into netList and decides whether the list or the empty panel is
	 * visible. A "200" code with a result array produces rows; "218" or "219" logs the user out; a
	 * "200" without result, or any other code, shows a message and the empty panel.
	 */
	private void dealData(String data){
		JSONObject jObj = JSON.parseObject(data);
		if (jObj.containsKey("code") && "200".equals(jObj.getString("code")) && jObj.containsKey("result")) {
				JSONArray jArr = jObj.getJSONArray("result");
				if (jArr.size() > 0) {
					for ( int i = 0; i < jArr.size(); i++ ) {
                        JSONObject jObj1 = jArr.getJSONObject(i);
                        // A header row is added only when the group has a non-empty name; the
                        // group's items are still added when the name is empty.
                        if(!StringUtils.isEmpty(jObj1.getString("groupName"))){
                            Map<String, String> dataMap = new HashMap<String, String>();
                            // Header rows reuse pk_id, app_name and app_icon so the adapters can
                            // read them with the same keys as items.
                            dataMap.put("pk_id", jObj1.getString("groupId"));
                            dataMap.put("app_name", jObj1.getString("groupName"));
                            dataMap.put("app_icon", jObj1.getString("groupPicPath"));
                            // 1=分组名  2=功能名  3=分割线
                            dataMap.put("data_type","1");
                            netList.add(dataMap);
                        }
                        if (jObj1.containsKey("lists")) {
                            JSONArray jArr1 = jObj1.getJSONArray("lists");
                            if (jArr1.size() > 0) {
                                for (int j = 0; j < jArr1.size(); j++) {
                                    JSONObject jObj2 = jArr1.getJSONObject(j);
                                    Map<String, String> dataMap1 = new HashMap<String, String>();
                                    // Each item keeps its own groupID, which is later passed as
                                    // the groupId extra when a local screen asks for it.
                                    dataMap1.put("groupID", jObj2.getString("groupID"));
                                    dataMap1.put("pk_id", jObj2.getString("pkid"));
                                    dataMap1.put("app_code", jObj2.getString("appCode"));
                                    dataMap1.put("app_name", jObj2.getString("itemName"));
                                    dataMap1.put("app_icon", jObj2.getString("picPath"));
                                    dataMap1.put("app_desc", jObj2.getString("remark"));
                                    dataMap1.put("app_pack", jObj2.getString("androidPackageName"));
                                    dataMap1.put("app_start_activity", jObj2.getString("startActivity"));
                                    dataMap1.put("app_param", jObj2.getString("parametes"));
                                    dataMap1.put("app_open_type", jObj2.getString("itemType"));//1 H5 2 app 3 本地
                                    dataMap1.put("app_down_url", jObj2.getString("androidUrl"));
                                    dataMap1.put("app_is_auth", jObj2.getString("isSingleAuth"));//1 需要认证  2 直接访问
                                    // Item rows are data_type "2", which together with "5" is the
                                    // only type the click listener opens.
                                    dataMap1.put("data_type", "2");
                                    dataMap1.put("app_isAccept", jObj2.getString("isAccept"));
                                    dataMap1.put("app_funId", jObj2.getString("funId"));
                                    dataMap1.put("type", jObj2.getString("type"));
                                    dataMap1.put("displayOrder", jObj2.getString("displayOrder"));
                                    //是否符合版本号要求
                                    boolean isVersionPass = false;
                                    // Items whose lowestVersion exceeds this app's version code
                                    // are dropped. Example: lowestVersion 120 with an installed
                                    // version code of 118 fails the test and the item is skipped,
                                    // while an item with no lowestVersion is always kept.
                                    if (jObj2.containsKey("lowestVersion")) {
                                        if (jObj2.getIntValue("lowestVersion") <= SystemTool.getAppVersionCode(this)) {
                                            isVersionPass = true;
                                        }
                                    } else {
                                        isVersionPass = true;
                                    }
                                    if (isVersionPass) {
                                        netList.add(dataMap1);
                                    }
                                }
                                //添加分割线
                                if (netList.size() > 0 && (jArr.size() - 1) != i) {
                                    Map<String, String> dataMap2 = new HashMap<String, String>();
                                    dataMap2.put("data_type", "3");
                                    netList.add(dataMap2);
                                }
                            }
                        } else {
                            // A group without lists only shows the empty panel for the moment; the
                            // check after the loop sets the final visibility from netList's size.
                            noDataLayout.setVisibility(View.VISIBLE);
                            data_lv.setVisibility(View.GONE);
                        }
                    }
					if (netList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        data_lv.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        data_lv.setVisibility(View.GONE);
                    }
				} else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    data_lv.setVisibility(View.GONE);
                }
        } else if("218".equals(jObj.getString("code"))){
            Toast.makeText(AppCenterListActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
            UserLogoutUtil.logout(AppCenterListActivity.this);
            UserLogoutUtil.forwardLogin(AppCenterListActivity.this);
        } else if("219".equals(jObj.getString("code"))){
            Toast.makeText(AppCenterListActivity.this,jObj.getString("msg"),Toast.LENGTH_LONG).show();
            UserLogoutUtil.logout(AppCenterListActivity.this);
            UserLogoutUtil.forwardLogin(AppCenterListActivity.this);
        } else if (jObj.containsKey("code") && "200".equals(jObj.getString("code")) && !jObj.containsKey("result")) {
            // 没有查到数据
            Toast.makeText(AppCenterListActivity.this,"亲，没有找到你搜索的内容哦~",Toast.LENGTH_LONG).show();
            noDataLayout.setVisibility(View.VISIBLE);
            data_lv.setVisibility(View.GONE);
        } else {
            Toast.makeText(AppCenterListActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
            noDataLayout.setVisibility(View.VISIBLE);
            data_lv.setVisibility(View.GONE);
        }
	}

	/**
	 * A new adapter is built over the same netList after each successful search: the campus
	 * adapter when groupId is empty, otherwise the manager adapter, which also gets the database
	 * service.
	 */
	private void initAdapter(){
		if (StringUtils.isEmpty(groupId)) {
			wcAdapter = new WisdomcCampusAdapter(this,netList);
            data_lv.setAdapter(wcAdapter);
            wcAdapter.notifyDataSetChanged();
		} else {
			acmAdapter = new AppCenterManagerAdapter(this,netList,dbService);
			data_lv.setAdapter(acmAdapter);
			acmAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Requests an access token for one item before it is opened. The query carries the user,
     * province, role, the item's appCode, isAccept and funID, and a test flag; parents send the
     * class role id as suserID. On a "200" reply with a result, the token is stored in the same
     * row map and startOtherApp runs, so that row keeps the token in netList afterwards.
     */
    private void getToken(final Map<String, String> dataMap) {
        ProgressDialog.showDialog(this, "正在验证用户信息，请稍候...");
        RequestParams params = new RequestParams();
        params.addHeader("Access-Token", AppConstants.access_token);
        params.addQueryStringParameter("loginName", CurrentUserInfo.getInstance().getAccount(this));
        params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
        params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(this));
        if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
            params.addQueryStringParameter("suserID", ClassInfoEntity.getInstance().getClassRoleId(this));
        } else {
            params.addQueryStringParameter("suserID", CurrentUserInfo.getInstance().getUserId(this));
        }
        // The row must carry app_code, app_isAccept and app_funId, since toString is called on
        // each of them.
        params.addQueryStringParameter("appCode", dataMap.get("app_code").toString());
        params.addQueryStringParameter("isAccept", dataMap.get("app_isAccept").toString());
        params.addQueryStringParameter("funID", dataMap.get("app_funId").toString());
        params.addQueryStringParameter("isTest", CurrentUserInfo.getInstance().getIsTest(this));
        String getTokenUrl = CommonURL.JAVA_INTERFACE_COMMON + "authorize/getTokenV5";
        http.send(HttpRequest.HttpMethod.GET, getTokenUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ProgressDialog.disLoadingDialog();
                Toast.makeText(AppCenterListActivity.this, "获取用户认证失败，请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String t = responseInfo.result;
                ProgressDialog.disLoadingDialog();
                try {
                    JSONObject jObj = JSON.parseObject(t);
                    if (jObj.containsKey("code") && "200".equals(jObj.getString("code"))) {
                        // A "200" reply without a result only closes the dialog, and nothing is
                        // opened.
                        if (jObj.containsKey("result")) {
                            JSONObject jObj1 = jObj.getJSONObject("result");
                            dataMap.put("token", jObj1.getString("token"));
                            startOtherApp(dataMap);
                        }
                    } else if ("213".equals(jObj.getString("code"))) {
                        Toast.makeText(AppCenterListActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                    } else if ("218".equals(jObj.getString("code"))) {
                        Toast.makeText(AppCenterListActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                        UserLogoutUtil.logout(AppCenterListActivity.this);
                        UserLogoutUtil.forwardLogin(AppCenterListActivity.this);
                    } else if ("219".equals(jObj.getString("code"))) {
                        Toast.makeText(AppCenterListActivity.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();
                        UserLogoutUtil.logout(AppCenterListActivity.this);
                        UserLogoutUtil.forwardLogin(AppCenterListActivity.this);
                    } else {
                        Toast.makeText(AppCenterListActivity.this, "TOKEN认证失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(AppCenterListActivity.this, "TOKEN认证失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Chooses how to open an item from app_open_type: "1" is a web item, "2" an external app, and
     * any other value, including a missing one, is treated as a screen inside this app named by
     * app_start_activity.
     */
    private void startOtherApp(Map<String, String> dataMap) {
        String appType = dataMap.get("app_open_type");
        //1 H5
        if ("1".equals(appType)) {
            // Two app codes open dedicated screens with no extras; every other web item opens the
            // generic web screen with its name, code, start value, parameters and token.
            if (AppConstants.MICRO_GATEWAY_CODE.equals(dataMap.get("app_code"))) {
                Intent gatewayIntent = new Intent(this, MicroGatewayActivity.class);
                startActivity(gatewayIntent);
            } else if (AppConstants.HB_ACTIVITY_SHARE.equals(dataMap.get("app_code"))) {
                // 跳转活动分享
                Intent hb_intent = new Intent(this, EventShareActivity.class);
                startActivity(hb_intent);
            } else {
                Intent it = new Intent(this, CommonWebActivity.class);
                it.putExtra("appName", dataMap.get("app_name"));
                it.putExtra("appCode", dataMap.get("app_code"));
                it.putExtra("startActivity", dataMap.get("app_start_activity"));
                it.putExtra("parameter", dataMap.get("app_param"));
                it.putExtra("token", dataMap.get("token"));
                startActivity(it);
            }
        } else if ("2".equals(appType)) {
            //2 app
            forwardApp(dataMap);
        } else {
            //3 本地
            Intent intent = null;
            try {
                // app_start_activity may carry a "class " prefix, as produced by Class.toString(),
                // and it is stripped before the lookup. An unknown class name is logged, a message
                // shows, and nothing opens.
                intent = new Intent(this, Class.forName(dataMap.get("app_start_activity").toString().replace("class ", "")));
                // app_param works as a substring flag list, where each keyword it contains adds
                // one extra. Example: app_param "appCode,groupId" adds appCode and groupId (taken
                // from the row's groupID) but not funId or isAccept.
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
                Toast.makeText(this, "应用启动失败，请稍后重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 跳转方式为APP跳转
     *
     * @param dataMap
     */
    private void forwardApp(Map<String, String> dataMap) {
        // Opens an external app by package and activity name when its package is installed, and
        // otherwise the download screen with the item's download URL and name.
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // the catch below is the usual not-installed path; both download branches open the
            // same screen.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(dataMap.get("app_pack").toString(), 0);
            if (packageInfo != null) {
                Intent it = new Intent();
                // The target component is set explicitly from app_pack and app_start_activity, so
                // the intent needs no action to resolve.
                ComponentName com = new ComponentName(dataMap.get("app_pack").toString(), dataMap.get("app_start_activity").toString());
                it.setComponent(com);
                it.putExtra("pkId", dataMap.get("app_code").toString());
                it.putExtra("appName", dataMap.get("app_name").toString());
                it.putExtra("startActivity", dataMap.get("app_start_activity").toString());
                // These are the same substring flags as for local screens, but they name user and
                // class fields; a null app_param counts as empty and adds none of them. Example:
                // "userId,userSchoolName" adds the user id and the school name.
                String parameter = dataMap.get("app_param") == null ? "" : dataMap.get("app_param");
                if (parameter.contains("userPhone")) {
                    it.putExtra("userPhone", CurrentUserInfo.getInstance().getAccount(this));
                }
                if (parameter.contains("userId")) {
                    it.putExtra("userId", CurrentUserInfo.getInstance().getUserId(this));
                }
                if (parameter.contains("userName")) {
                    it.putExtra("userName", CurrentUserInfo.getInstance().getName(this));
                }
                if (parameter.contains("userProvinceCode")) {
                    it.putExtra("userProvinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
                }
                if (parameter.contains("userRoleId")) {
                    it.putExtra("userRoleId", CurrentUserInfo.getInstance().getRoleId(this));
                }
                if (parameter.contains("userHeadUrl")) {
                    it.putExtra("userHeadUrl", CurrentUserInfo.getInstance().getHeadUrl(this));
                }
                if (parameter.contains("userClassId")) {
                    it.putExtra("userClassId", ClassInfoEntity.getInstance().getClassId(this));
                }
                if (parameter.contains("userClassName")) {
                    it.putExtra("userClassName", ClassInfoEntity.getInstance().getClassName(this));
                }
                if (parameter.contains("userStudentId")) {
                    it.putExtra("userStudentId", ClassInfoEntity.getInstance().getClassRoleId(this));
                }
                if (parameter.contains("userSchoolId")) {
                    it.putExtra("userSchoolId", ClassInfoEntity.getInstance().getSchoolId(this));
                }
                if (parameter.contains("userSchoolName")) {
                    it.putExtra("userSchoolName", ClassInfoEntity.getInstance().getSchoolName(this));
                }
                // The token is always attached, and it is empty for items that need no
                // authentication.
                it.putExtra("token", dataMap.get("token"));
                // NEW_TASK starts the other app's activity in its own task instead of on this
                // screen's stack.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } else {
                //跳转到应用下载地址
                Intent mIntent = new Intent(this, DownLoadActivity.class);
                mIntent.putExtra("downloadUrl", dataMap.get("app_down_url"));
                mIntent.putExtra("appName", dataMap.get("app_name"));
                startActivity(mIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 应用未安装时跳转到应用下载地址
            Intent mIntent = new Intent(this, DownLoadActivity.class);
            mIntent.putExtra("downloadUrl", dataMap.get("app_down_url"));
            mIntent.putExtra("appName", dataMap.get("app_name"));
            startActivity(mIntent);
        }
    }

    /**
     * Sends the team-session broadcast with the fixed app id "8", the mapped account, the group's
     * class id and its token; only receivers holding PERMISSION_BROADCAST receive it.
     */
    private void sendYixinBroadcast(YixinGroup yixinGroup) {
        Intent intent = new Intent();// 实例化一个Intent
        intent.setAction(ACTION_SESSION_TEAM);
        intent.putExtra(EXTRA_APPID, "8");
        intent.putExtra(EXTRA_MOBILE, getUserAccount(CurrentUserInfo.getInstance().getAccount(this)));
        intent.putExtra(EXTRA_SESSION_TID, yixinGroup.getYixinClassId());
        intent.putExtra(EXTRA_TOKEN, yixinGroup.getToken());
        sendBroadcast(intent, PERMISSION_BROADCAST);// 发送广播信号
    }
    
    /**
     * Returns one fixed replacement account for two specific account values, and the input
     * unchanged otherwise.
     */
    private String getUserAccount(String userAccount){
    	if (userAccount.equals("13800000001") || userAccount.equals("13800000002")) {
    		return "13800000003";
    	} else {
    		return userAccount;
    	}
    }

    /**
     * Handles taps on list rows, where the position indexes netList directly.
     */
    class listItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            if (netList != null && netList.size() > 0) {
                userId = CurrentUserInfo.getInstance().getUserId(getApplicationContext());
                Map<String, String> dataMap = netList.get(position);
                boolean isAccess = false;
                // The permission lookup uses mode 0 when LoginInfo's isCNet value is "0" and mode
                // 1 otherwise, keyed by the row's app_code and the current user id. Every row,
                // headers and separators included, goes through this check before its data_type is
                // looked at.
                if ("0".equals(LoginInfo.getInstance().getIsCNet(AppCenterListActivity.this))) {
                    isAccess = powerService.isExistValue(0, dataMap.get("app_code"), userId);
                } else {
                    isAccess = powerService.isExistValue(1, dataMap.get("app_code"), userId);
                }
                if (!isAccess) {
                    //订购引导
                    if (powerService.getAllCount(userId) != 0) {
                        ReminderDialog.getInstance().showDialog(AppCenterListActivity.this, getResources().getString(R.string.reminder_diglog_order_content));
                    } else {
                        ReminderDialog.getInstance().showDialog(AppCenterListActivity.this, getResources().getString(R.string.reminder_diglog_content));
                    }
                } else {
                	
                    // A click is recorded only for rows the user is allowed to open.
                    CommonClickRecord.getInstance().recordFunClick(AppCenterListActivity.this,dataMap.get("app_code"),dataMap.get("app_name"));
                    // Only item rows open anything; headers ("1") and separators ("3") stop here
                    // after the click record.
                    if ("2".equals(dataMap.get("data_type")) || "5".equals(dataMap.get("data_type"))) {
                        // Items marked "1" need a token, and a token needs a login; a guest is
                        // sent to the login screen instead and nothing is opened.
                        if ("1".equals(dataMap.get("app_is_auth"))) {//1 需要认证  2 直接访问
                            if (AppConstants.IS_LOGIN) {
                                getToken(dataMap);
                            } else {
                                Intent it = new Intent(AppCenterListActivity.this,LoginActivity.class);
                                startActivity(it);
                            }
                        } else {
                            // Items that need no authentication get an empty token, so the launch
                            // code finds the key in every case.
                            dataMap.put("token", "");
                            startOtherApp(dataMap);
                        }
                    }
                }
            }
        }
    }
	
	@Override
	protected void onDestroy() {
		// Nulling data_lv signals pending HTTP callbacks that the screen is gone; they check it
		// before touching views.
		iv_back = null;
		data_lv = null;
        // When yixinBiz is set, the team broadcast is sent once and the flag is cleared.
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
            // Returns result code 300 to the starting activity before closing.
            setResult(300);
			finish();
			break;
            case R.id.searchBtn:
			// An empty keyword shows a prompt and sends no request; otherwise the progress dialog
			// opens here and the request's callback closes it.
			if (StringUtils.isEmpty(filter_edit.getText().toString())) {
				Toast.makeText(activity, "请输入关键字", Toast.LENGTH_LONG).show();
			} else {
				ProgressDialog.showDialog(this, "正在搜索中，请稍候...");
				// Clearing first matters because dealData only appends; without it, each search
				// would add its rows to the previous ones.
				netList.clear();
				initData();
			}
			break;
		default:
			break;
		}
	}

}
