/*
 * Hosts the app's four bottom tabs as fragments in one container, switches between them on tab
 * taps, and routes the results of child screens back to the fragment on show. onCreate reads the
 * starting tab and any update info from the launch Intent and registers for push. When a user is
 * logged in, it first loads the function-permission table from the server; otherwise it shows the
 * tab directly, and both paths end in launchLocalActivity. The fields currentModelCode,
 * fragmentTag and currentFragment are shared state: tab handlers write them and onActivityResult
 * reads them to choose a receiver. Tabs other than the fourth need a login, and result code 800
 * from the login screen reloads permissions and restores the tab named in the returned Intent.
 */
package com.bribetor.emp.activity.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.contacts.ContactsMainFragment;
import com.bribetor.emp.activity.core.ChoseProvinceByGps;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.activity.messageCenter.HomeSchoolSearchActivity;
import com.bribetor.emp.activity.messageCenter.MessageMainActivity;
import com.bribetor.emp.activity.messageCenter.PublishIndex;
import com.bribetor.emp.activity.setting.SettingMainActivity;
import com.bribetor.emp.activity.wisdomcampus.AppCenterListActivity;
import com.bribetor.emp.activity.wisdomcampus.WisdomCampusFragment;
import com.bribetor.emp.activity.wisdomcampus.WisdomCampusManagerActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.db.FunctionPowerService;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonInitGps;
import com.bribetor.emp.util.CommonReadProperties;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.PreferenceUtil;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.SystemTool;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The main frame's touch listener returns true without calling performClick, which is the lint
 * check this annotation silences.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Request codes passed to startActivityForResult. REQUEST_JXHD_PUBLIC (200) is also compared
	 * against the result code in onActivityResult, so a child screen that returns 200 as its
	 * result code is forwarded to the current fragment. RESULT_XX_SEARCH (401) is matched against
	 * the request code, not the result code.
	 */
	public static final int REQUEST_JXHD_PUBLIC = 200;
    public static final int REQUEST_ZHXY_REFRESH = 300;
    public static final int REQUEST_XX_SEARCH = 400;
    public static final int RESULT_XX_SEARCH = 401;
    public static final int REQUEST_ZHXY_SEARCH = 500;
    /**
     * Selected tab, 1 to 4. This default of 4 is overwritten in onCreate by the Intent extra,
     * whose own default is 1, and then by the system user role check, which forces 4 for role "2".
     * getCurrentTabPosition reads it statically.
     */
    private int currentModelCode = 4;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Button btn_tab_1;
    private Button btn_tab_2;
    private Button btn_tab_3;
    private Button btn_tab_4;
	private ImageView iv_edit;
	private ImageView iv_add;
	private ImageView iv_search;
	private TextView model_title_tv;
	private TextView gps_province_tv;
	private LinearLayout ll_gps_province;
	private RelativeLayout main_frame_layout;
	private InputMethodManager inputMethodManager;  
	/**
	 * Tag of the fragment last chosen by launchLocalActivity, launchLocalChildActivity or the tab
	 * 1 branch of initReturnData. onActivityResult looks up this tag to forward request codes 1 to
	 * 3, 300 and 500, so they reach the last shown tab rather than a fragment picked by request
	 * code.
	 */
	private String fragmentTag = null;
	/**
	 * Static handle on the live instance. It is set in onCreate and cleared in onDestroy only
	 * while it still points at the instance being destroyed, so an older instance's destruction
	 * does not null out a newer one. It also serves as the Context for role lookups and preference
	 * cleanup.
	 */
	public static MainActivity activity;
    private boolean isUpdate = false;
    /**
     * isForwardLogin, isUpdate and the three update fields come only from the launch Intent; the
     * update fields are passed unchanged to ShowUpdateDialogActivity.
     */
    private boolean isForwardLogin = false;
    private String newUpdateVersion; //新版本
    private String newUpdateDesc; //新版本描述
    private String newUpdateUrl; //下载新版本路径
	
    /**按两次返回键退出程序时记录上次按键时间**/
    private long exitTime = 0;
    /**
     * Fragment for the current tab, replaced on every tab switch. onActivityResult casts it to
     * MessageMainActivity or SettingMainActivity and ignores the ClassCastException when the type
     * does not match.
     */
    private Fragment currentFragment = null;
    
    /**
     * Store of function-permission rows; initFunctionData clears and refills it from the server
     * response.
     */
    private FunctionPowerService funService;
    /**
     * Created lazily by whichever of the two requests runs first, then shared by both; each
     * request sets the cache expiry to 0 before sending.
     */
    private HttpUtils http;
    /**
     * Owner id written with every function row. It stays "yxt" unless a login is active when
     * initFunctionData runs, which replaces it with the logged-in user id.
     */
    private String userId = "yxt";
    
	/**
	 * 当前模块（底部第几个页签，1-4）；MainActivity 未打开时为 0
	 */
	public static int getCurrentTabPosition() {
		// Reads the field of whichever instance last ran onCreate and has not yet been destroyed.
		return activity == null ? 0 : activity.currentModelCode;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; the platform rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.ww_main_frame);
		// Assigned before initView because launchTips and bottomStyleController pass this static
		// field as the Context for role lookups.
		activity = this;
		/**注册信鸽推送**/
		try{
			// Logged-in users register for push with their user id, everyone else registers
			// anonymously. Any failure is only printed, so startup continues without push.
			XGPushConfig.enableDebug(this, true);
           if (AppConstants.IS_LOGIN) {
           	XGPushManager.registerPush(getApplicationContext(), CurrentUserInfo.getInstance().getUserId(this));
			}else {
				XGPushManager.registerPush(getApplicationContext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		/**读取参数**/
		Intent mIntent = getIntent();
		if(mIntent!=null){
			isForwardLogin = mIntent.getBooleanExtra("isForwardLogin",false);
			// A missing extra gives tab 1, which overrides the field's initial 4.
			currentModelCode = mIntent.getIntExtra("currentModelCode", 1);
			isUpdate = mIntent.getBooleanExtra("isUpdate", false);
            newUpdateVersion = mIntent.getStringExtra("newUpdateVersion");
            newUpdateDesc = mIntent.getStringExtra("newUpdateDesc");
            newUpdateUrl = mIntent.getStringExtra("newUpdateUrl");
		}
		// Checked after the Intent is read, so this role always lands on tab 4 whatever tab was
		// requested.
		if ("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(this))) {
			//当前用户为互联网用户时，默认打开第四个模块页面
			currentModelCode = 4;
		}
        // Must exist before initFunctionData's success callback fills it.
        funService = new FunctionPowerService(this);
		//通过gps定位获取省编码
		CommonInitGps.findGpsProvinceCode(this);
		//初始化控件
		initView();
		//初始化fragment
		initFragment();		
		// Both branches reach launchLocalActivity. The logged-in branch gets there through
		// initData once the request succeeds or fails, because requestCode 0 and null data skip
		// initReturnData.
		if (AppConstants.IS_LOGIN) {
			//从服务器获取功能权限配置
			initFunctionData(0, 0, null);
		}else{
			//显示默认主界面
			initData();
		}
		//判断是否有新版本
		String newVersion = PreferenceUtil.readString(this, AppConstants.IS_IGNORE_UPDATE, AppConstants.IS_IGNORE_UPDATE_KEY);
		// The update screen appears only when the launcher flagged an update and its version
		// differs from the one stored as ignored. Otherwise, if the bundled app_config.properties
		// has no school_key, the image list is fetched by getActiveByNet.
		if (isUpdate && !newVersion.equals(newUpdateVersion)) {
			showFullUpdateDialog();
		}else{
			String currentSchooleId = null ;
			try {
				// A read failure leaves the id null, which the empty check below treats the same
				// as a missing key.
				currentSchooleId = CommonReadProperties.readLocalAssetsProperties(this, "app_config.properties", "school_key");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (StringUtils.isEmpty(currentSchooleId)) {
				getActiveByNet();
			}
		}
		//判断是否需要强制登录
		if (isForwardLogin) {
			// Runs last, so the login screen opens over a main screen whose views and first tab
			// are already set up.
			forwardLogin();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (activity == this) {
			activity = null;
		}
	}
	
	/**
	 * Binds the views and listeners. The province bar shows only for users who are not logged in
	 * and have a stored GPS province. bottomStyleController runs last because it needs the bound
	 * views; launchTips runs first and touches no views.
	 */
	private void initView() {
		/**显示tips**/
		launchTips();
		ll_gps_province = (LinearLayout) findViewById(R.id.ll_gps_province);
		model_title_tv = (TextView) findViewById(R.id.model_title_tv);
		gps_province_tv = (TextView) findViewById(R.id.gps_province_tv);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btn_tab_1 = (Button) findViewById(R.id.btn_tab_1);
		btn_tab_2 = (Button) findViewById(R.id.btn_tab_2);
		btn_tab_3 = (Button) findViewById(R.id.btn_tab_3);
		btn_tab_4 = (Button) findViewById(R.id.btn_tab_4);
		main_frame_layout = (RelativeLayout) findViewById(R.id.main_frame_layout);
		btn_tab_1.setOnClickListener(this);
		btn_tab_2.setOnClickListener(this);
		btn_tab_3.setOnClickListener(this);
		btn_tab_4.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		ll_gps_province.setOnClickListener(this);
		main_frame_layout.setOnTouchListener(new MyTouchListener());
		//检查配置 是否显示顶部所在城市栏
		if(!AppConstants.IS_LOGIN){
			String gpsProvince = PreferenceUtil.readString(this, "locationInformation","province", "");
			if (!StringUtils.isEmpty(gpsProvince)) {
				ll_gps_province.setVisibility(View.VISIBLE);
				// Autonomous regions and special administrative regions are shown by their short
				// names; any other stored province text is shown as it is.
				if ("内蒙古自治区".equals(gpsProvince)) {
					gps_province_tv.setText("内蒙古");
				}else if ("广西壮族自治区".equals(gpsProvince)) {
					gps_province_tv.setText("广西");
				}else if ("西藏自治区".equals(gpsProvince)) {
					gps_province_tv.setText("西藏");
				}else if ("宁夏回族自治区".equals(gpsProvince)) {
					gps_province_tv.setText("宁夏");
				}else if ("新疆维吾尔自治区".equals(gpsProvince)) {
					gps_province_tv.setText("新疆");
				}else if ("香港特别行政区".equals(gpsProvince)) {
					gps_province_tv.setText("香港");
				}else if ("澳门特别行政区".equals(gpsProvince)) {
					gps_province_tv.setText("澳门");
				}else {
					gps_province_tv.setText(gpsProvince);
				}
			}else{
				ll_gps_province.setVisibility(View.GONE);
			}
		}else{
			ll_gps_province.setVisibility(View.GONE);
		}
		bottomStyleController();
	}
	private void initFragment() {
		// fragmentManager is assigned only here, so initFragment must run before any tab switch or
		// any result handling that uses it.
		fragmentManager = getSupportFragmentManager();
	}
	/**
	 * Sets the header title, header icons and selected tab background for currentModelCode. It
	 * does not reset the other tabs' backgrounds, so callers that need a clean bar call
	 * removeTabBtnStyle first. A code outside 1 to 4 only hides iv_add. On tab 1 the edit icon is
	 * hidden for the parent and student roles.
	 */
	private void bottomStyleController() {
		iv_add.setVisibility(View.GONE);
		switch (currentModelCode) {
			case 1:
				model_title_tv.setText(R.string.xx_name);
				iv_add.setVisibility(View.GONE);
				if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(activity)) || AppConstants.USER_ROLE_STUDENT.equals(CurrentUserInfo.getInstance().getRoleId(activity))) {
					iv_edit.setVisibility(View.GONE);
				}else {
					iv_edit.setVisibility(View.VISIBLE);
				}
				iv_search.setVisibility(View.VISIBLE);
    			FileHelper.setBackgroundByLocal(this, btn_tab_1, R.drawable.ww_item_first_select);
				break;
			case 2:
				model_title_tv.setText(R.string.txl_name);
				iv_search.setVisibility(View.GONE);
				iv_edit.setVisibility(View.GONE);
    			FileHelper.setBackgroundByLocal(this, btn_tab_2, R.drawable.ww_item_second_select);
				break;
			case 3:
				model_title_tv.setText(R.string.zhxx_name);
				iv_search.setVisibility(View.VISIBLE);
				iv_add.setVisibility(View.GONE);
				iv_edit.setVisibility(View.GONE);
    			FileHelper.setBackgroundByLocal(this, btn_tab_3, R.drawable.ww_item_third_select);
				break;
			case 4:
				model_title_tv.setText(R.string.wd_name);
				iv_search.setVisibility(View.GONE);
				iv_edit.setVisibility(View.GONE);
    			FileHelper.setBackgroundByLocal(this, btn_tab_4, R.drawable.ww_item_fourth_select);
				break;
		}
	}
	
	/**
	 * Shows a progress dialog and GETs the function configuration for the user's province, sending
	 * 99000000 when no province code is stored. The parameters carry a pending activity result.
	 * When data is non-null and requestCode is non-zero, a successful load replays that result
	 * through initReturnData. onFailure always falls back to initData and drops the result.
	 */
	private void initFunctionData(final int requestCode,final int resultCode,final Intent data) {
		ProgressDialog.showDialog(MainActivity.this, "正在初始化数据库，请稍候...");
		if (http == null) {
			http = new HttpUtils();
		}
		http.configCurrentHttpCacheExpiry(0);
		if (AppConstants.IS_LOGIN) {
			// Rows are stored under the logged-in user's id; without a login they keep the "yxt"
			// owner.
			userId = CurrentUserInfo.getInstance().getUserId(getApplicationContext());
		}
		RequestParams params = new RequestParams();
		if (StringUtils.isEmpty(CurrentUserInfo.getInstance().getProvinceCode(this))) {
			//未选择省份时默认使用 99000000 参数
			params.addQueryStringParameter("areaCode", "99000000");
		}else {
			params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		}
		http.send(HttpRequest.HttpMethod.GET, "http://server.example:8080/" + CommonURL.GET_APP_FUNCTION_CONFIG_URL, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ProgressDialog.disLoadingDialog();
				initData();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialog.disLoadingDialog();
				String t = responseInfo.result;
				if (!StringUtils.isEmpty(t)) {
					JSONObject jObj = JSONObject.parseObject(t);
					if (jObj.containsKey("result")) {
						JSONArray jArr = jObj.getJSONArray("result");
						// Old rows are deleted only when the response holds a non-empty result
						// array, so an empty body, a missing key or an empty array leaves the
						// previously stored rows in place.
						if (jArr.size() > 0) {
							funService.deleteAll();
							for (int i = 0; i < jArr.size(); i++) {
								JSONObject jObj1 = jArr.getJSONObject(i);
								Map<String, String> funMap = new HashMap<String, String>();
								funMap.put("funCode", jObj1.getString("funCode"));
								funMap.put("funName", jObj1.getString("funName"));
								funMap.put("cTNetRole", jObj1.getString("cTNetRole"));
								funMap.put("otherNetRole", jObj1.getString("otherNetRole"));
								funMap.put("accept", jObj1.getString("accept"));
								// Each row carries five string fields; fastjson's getString gives
								// null for absent keys, and those nulls go into the map unchanged.
								funService.insert(funMap,userId);
							}
						}
					}
				}
				if (data != null && requestCode != 0) {
					initReturnData(requestCode, resultCode, data);
				}else{
					initData();
				}
			}
		});
	}
	/**
	 * Default landing: shows the tab in currentModelCode, or opens login when the user is logged
	 * out and the tab is not 4.
	 */
	private void initData() {
		launchLocalActivity();
	}
	
	/**
	 * Restores the tab named by the returned Intent's currentModelCode (default 1), so data must
	 * be non-null. Tabs 1 and 3 first remove any settings fragment in a transaction of their own,
	 * then add their fragment if its tag is not found. If the tab 3 fragment already exists, it
	 * receives the result instead. Every other code goes to launchLocalChildActivity.
	 */
	private void initReturnData(final int requestCode,final int resultCode,final Intent data) {
		removeTabBtnStyle();
		currentModelCode = data.getIntExtra("currentModelCode", 1);
		launchTips();
		// Logged-in users get the header restyled and the province bar hidden; logged-out users
		// only get the bar shown.
		if (AppConstants.IS_LOGIN) {
			bottomStyleController();
			ll_gps_province.setVisibility(View.GONE);
		}else {
			ll_gps_province.setVisibility(View.VISIBLE);
		}
		if (currentModelCode == 1) {
			fragmentTransaction = fragmentManager.beginTransaction();
			if (fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()) != null) {
				fragmentTransaction.remove(fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()));
			}
			fragmentTransaction.commit();
			
			fragmentTag = MessageMainActivity.class.getSimpleName();
			currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if (currentFragment == null) {
				currentFragment = new MessageMainActivity();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.add(R.id.container_ll, currentFragment,MessageMainActivity.class.getSimpleName());
				fragmentTransaction.commit();
			}
		}else if(currentModelCode == 3){
			fragmentTransaction = fragmentManager.beginTransaction();
			if (fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()) != null) {
				fragmentTransaction.remove(fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()));
			}
			fragmentTransaction.commit();
			
			currentFragment = fragmentManager.findFragmentByTag(WisdomCampusFragment.class.getSimpleName());
			if (currentFragment == null) {
				currentFragment = new WisdomCampusFragment();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.add(R.id.container_ll, currentFragment,WisdomCampusFragment.class.getSimpleName());
				fragmentTransaction.commit();
			}else{
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}else{
			launchLocalChildActivity();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.iv_add://添加按钮
				Intent it= new Intent(this,WisdomCampusManagerActivity.class);
				startActivityForResult(it, REQUEST_ZHXY_REFRESH);
				break;
			case R.id.iv_search://查找按钮
				// Search opens a different screen on tab 1 and on tab 3 and does nothing on tabs 2
				// and 4.
				if (currentModelCode == 1) {
					Intent searchIntent = new Intent(this,HomeSchoolSearchActivity.class);
					startActivityForResult(searchIntent, REQUEST_XX_SEARCH);
					return;
				}
				if (currentModelCode == 3) {
					Intent searchIntent = new Intent(this, AppCenterListActivity.class);
					startActivityForResult(searchIntent, REQUEST_ZHXY_SEARCH);
					return;
				}
				break;
			case R.id.btn_tab_1://校信
				// Tabs 1 and 2 require a login and refuse system user role "2" with a toast. Tab 3
				// requires only a login. Tab 4 is always reachable.
				if (!AppConstants.IS_LOGIN) {
					forwardLogin();
					return;
				}
				if ("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(MainActivity.this))) {
					Toast.makeText(MainActivity.this, "您当前为互联网注册用户，无法使用该功能！", Toast.LENGTH_LONG).show();
					return;
				}
				// Tapping the tab already selected does nothing, so its fragment is not rebuilt.
				// Tips are offered only after switching to tabs 1 and 3, the only tabs launchTips
				// handles.
				if(currentModelCode != 1){
					currentModelCode = 1;
					launchLocalActivity();
					launchTips();
				}
				break;
			case R.id.btn_tab_2://通讯录
				if (!AppConstants.IS_LOGIN) {
					forwardLogin();
					return;
				}
				if ("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(MainActivity.this))) {
					Toast.makeText(MainActivity.this, "您当前为互联网注册用户，无法使用该功能！", Toast.LENGTH_LONG).show();
					return;
				}
				if(currentModelCode != 2){
					currentModelCode = 2;
					launchLocalActivity();
				}
				break;
			case R.id.btn_tab_3://智慧校园
				if (!AppConstants.IS_LOGIN) {
					forwardLogin();
					return;
				}
				if(currentModelCode != 3){
					currentModelCode = 3;
					launchLocalActivity();
					launchTips();
				}
				break;
			case R.id.btn_tab_4://设置
				if(currentModelCode != 4){
					currentModelCode = 4;
					launchLocalActivity();
				}
				break;	
			case R.id.ll_gps_province://更改省份编码
				Intent intent = new Intent(this, ChoseProvinceByGps.class);
				// Request code 900 is handled in onActivityResult, which refreshes the province
				// bar label.
				startActivityForResult(intent,900);
				//页面切换动画
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.iv_edit:
				Intent publicIntent = new Intent(this, PublishIndex.class);
				startActivityForResult(publicIntent, REQUEST_JXHD_PUBLIC);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 移除底部导航按钮的选中样式
	 */
	private void removeTabBtnStyle(){
		FileHelper.setBackgroundByLocal(this, btn_tab_1, R.drawable.ww_item_first_unselect);
        FileHelper.setBackgroundByLocal(this, btn_tab_2, R.drawable.ww_item_second_unselect);
        FileHelper.setBackgroundByLocal(this, btn_tab_3, R.drawable.ww_item_third_unselect);
        FileHelper.setBackgroundByLocal(this, btn_tab_4, R.drawable.ww_item_fourth_unselect);
	}
	
	/**
	 * 强制用户登录
	 */
	private void forwardLogin(){
		// Sent with request code 800, but onActivityResult acts on result code 800. The login
		// screen must therefore return 800 as its result code for permissions to reload and the
		// tab to be restored.
		Intent it = new Intent(this, LoginActivity.class);
		startActivityForResult(it, 800);
	}
	
	private void launchLocalActivity() {
		// Logged-out users can reach only tab 4. Any other tab opens login and leaves the
		// fragments untouched.
		if (!AppConstants.IS_LOGIN && currentModelCode != 4) {
			forwardLogin();
		}else{
			// A single transaction is opened here and committed at the end, so hiding the other
			// tabs and adding or showing the current one take effect together.
			fragmentTransaction = fragmentManager.beginTransaction();
			iv_add.setVisibility(View.GONE);
			// The title is hidden first and made visible again in each of the four cases, so an
			// unknown code leaves it hidden.
			model_title_tv.setVisibility(View.GONE);
			switch (currentModelCode) {
				case 1:
					if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(activity)) || AppConstants.USER_ROLE_STUDENT.equals(CurrentUserInfo.getInstance().getRoleId(activity))) {
						iv_edit.setVisibility(View.GONE);
					}else {
						iv_edit.setVisibility(View.VISIBLE);
					}
					iv_search.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					model_title_tv.setVisibility(View.VISIBLE);
					model_title_tv.setText(R.string.xx_name);
					removeTabBtnStyle();
					FileHelper.setBackgroundByLocal(this, btn_tab_1, R.drawable.ww_item_first_select);
					break;
				case 2:
					iv_search.setVisibility(View.GONE);
					iv_edit.setVisibility(View.GONE);
					iv_add.setVisibility(View.GONE);
					model_title_tv.setText(R.string.txl_name);
					model_title_tv.setVisibility(View.VISIBLE);
					removeTabBtnStyle();
					FileHelper.setBackgroundByLocal(this, btn_tab_2, R.drawable.ww_item_second_select);
					break;
				case 3:
					iv_search.setVisibility(View.VISIBLE);
					iv_add.setVisibility(View.GONE);
					iv_edit.setVisibility(View.GONE);
					model_title_tv.setVisibility(View.VISIBLE);
					model_title_tv.setText(R.string.zhxx_name);
					removeTabBtnStyle();
					FileHelper.setBackgroundByLocal(this, btn_tab_3, R.drawable.ww_item_third_select);
					break;
				case 4:
					model_title_tv.setVisibility(View.VISIBLE);
					model_title_tv.setText(R.string.wd_name);
					iv_search.setVisibility(View.GONE);
					iv_edit.setVisibility(View.GONE);
					iv_add.setVisibility(View.GONE);
					removeTabBtnStyle();
					FileHelper.setBackgroundByLocal(this, btn_tab_4, R.drawable.ww_item_fourth_select);
					break;
			}
			try {
				switch (currentModelCode) {
					case 1:
						fragmentTag = MessageMainActivity.class.getSimpleName();
						currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
						// A fragment that is found by tag but not added is detached and replaced
						// with a new instance.
						if (currentFragment == null || !currentFragment.isAdded()) {
							if (currentFragment != null) {
								fragmentTransaction.detach(currentFragment);
							}
							currentFragment = new MessageMainActivity();
						}
						break;
					case 2:
						fragmentTag = ContactsMainFragment.class.getSimpleName();
						currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
						// IS_REFRESH_MAIL_LIST forces a new contacts fragment even when one is
						// already showing, and the flag is reset so that only this switch
						// rebuilds. Example: with the flag true and contacts already added, the
						// old fragment is detached and a new one is created. Because the new one
						// is not added yet, it is added under the same tag below.
						if (currentFragment == null || !currentFragment.isAdded() || AppConstants.IS_REFRESH_MAIL_LIST) {
							AppConstants.IS_REFRESH_MAIL_LIST = false;
							if (currentFragment != null) {
								fragmentTransaction.detach(currentFragment);//分离旧的fragment 
							}
							currentFragment = new ContactsMainFragment();
						}
						break;
					case 3:
						fragmentTag = WisdomCampusFragment.class.getSimpleName();
						currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
						if (currentFragment == null || !currentFragment.isAdded()) {
							currentFragment = new WisdomCampusFragment();
						}
						break;
					case 4:
						fragmentTag = SettingMainActivity.class.getSimpleName();
						currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
						if (currentFragment == null || !currentFragment.isAdded()) {
							currentFragment = new SettingMainActivity();
						}
						break;
					default:
						break;
				}
				//隐藏其他模块对应的fragment
				if (currentModelCode == 3) {
					if (fragmentManager.findFragmentByTag(ContactsMainFragment.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(ContactsMainFragment.class.getSimpleName()));
					}
					if (fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()));
					}
					if (fragmentManager.findFragmentByTag(MessageMainActivity.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(MessageMainActivity.class.getSimpleName()));
					}
				}else if (currentModelCode == 2) {
					if (fragmentManager.findFragmentByTag(WisdomCampusFragment.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(WisdomCampusFragment.class.getSimpleName()));
					}
					if (fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()));
					}
					if (fragmentManager.findFragmentByTag(MessageMainActivity.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(MessageMainActivity.class.getSimpleName()));
					}
				}else if (currentModelCode == 4) {
					if (fragmentManager.findFragmentByTag(ContactsMainFragment.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(ContactsMainFragment.class.getSimpleName()));
					}
					if (fragmentManager.findFragmentByTag(WisdomCampusFragment.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(WisdomCampusFragment.class.getSimpleName()));
					}
					if (fragmentManager.findFragmentByTag(MessageMainActivity.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(MessageMainActivity.class.getSimpleName()));
					}
				}else if (currentModelCode == 1) {
					if (fragmentManager.findFragmentByTag(ContactsMainFragment.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(ContactsMainFragment.class.getSimpleName()));
					}
					if (fragmentManager.findFragmentByTag(WisdomCampusFragment.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(WisdomCampusFragment.class.getSimpleName()));
					}
					if (fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()) != null) {
						fragmentTransaction.hide(fragmentManager.findFragmentByTag(SettingMainActivity.class.getSimpleName()));
					}
				}
				//未添加则添加，已添加则显示
				if (!currentFragment.isAdded()) {
					fragmentTransaction.add(R.id.container_ll, currentFragment,fragmentTag);
				}else{
					fragmentTransaction.show(currentFragment);
				}
				fragmentTransaction.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 显示当前fragment
	 */
	private void launchLocalChildActivity(){
		// Shows contacts for code 2 and settings for any other code, creating the fragment if its
		// tag is not found. Other tabs' fragments are not hidden here. commitAllowingStateLoss
		// does not throw if the activity's state has already been saved, which can be the case
		// when this runs from a result callback.
		fragmentTag = currentModelCode == 2 ? ContactsMainFragment.class.getSimpleName() : SettingMainActivity.class.getSimpleName();
		currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
		if (currentFragment == null) {
			currentFragment = currentModelCode == 2 ? new ContactsMainFragment() : new SettingMainActivity();
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		if (!currentFragment.isAdded()) {
			fragmentTransaction.add(R.id.container_ll, currentFragment,fragmentTag);
		}else{
			fragmentTransaction.show(currentFragment);
		}
		fragmentTransaction.commitAllowingStateLoss();	
	}
	
	/**
	 * 	1.初次进入程序时，需要做一些tips的引导，用来告诉用户怎么执行相应的操作
	 *  2.如果需要显示tips，则通过Intent的方式 启动如下Tips的Activity
	 */
	private void launchTips() {
		// Runs only for logged-in users. Each flag defaults to "1", and any value other than "0"
		// means the tip is still due. Tab 1 checks the flag that matches the user's role, and for
		// system role "2" the student role is checked as well. Tab 3 uses a single flag. The tip
		// screen receives currentModelCode.
		if (AppConstants.IS_LOGIN) {
			String is_show_tips_xx_parent = PreferenceUtil.readString(this,AppConstants.IS_SHOW_TIPS_FILENAME,AppConstants.IS_SHOW_TIPS_XX_PARENT,"1");
			String is_show_tips_xx_teacher = PreferenceUtil.readString(this,AppConstants.IS_SHOW_TIPS_FILENAME,AppConstants.IS_SHOW_TIPS_XX_TEACHER,"1");
			String is_show_tips_xx_principal = PreferenceUtil.readString(this,AppConstants.IS_SHOW_TIPS_FILENAME,AppConstants.IS_SHOW_TIPS_XX_PRINCIPAL,"1");
			String is_show_tips_xx_student = PreferenceUtil.readString(this,AppConstants.IS_SHOW_TIPS_FILENAME,AppConstants.IS_SHOW_TIPS_XX_PRINCIPAL,"1");
			String is_show_tips_zhxy = PreferenceUtil.readString(this,AppConstants.IS_SHOW_TIPS_FILENAME,AppConstants.IS_SHOW_TIPS_ZHXY,"1");
			if ("2".equals(CurrentUserInfo.getInstance().getSystemUserRole(this))) {
				//互联网注册用户
				switch (currentModelCode) {
					case 1:
						if ((!"0".equals(is_show_tips_xx_parent) && AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(activity)))
								|| (!"0".equals(is_show_tips_xx_teacher) && AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(activity)))
								|| (!"0".equals(is_show_tips_xx_principal) && AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(activity)))
								|| (!"0".equals(is_show_tips_xx_student) && AppConstants.USER_ROLE_STUDENT.equals(CurrentUserInfo.getInstance().getRoleId(activity)))) {
							Intent tipsIt = new Intent(this, TipsActivity.class);
							tipsIt.putExtra("currentModelCode", currentModelCode);
							startActivity(tipsIt);
						}
						break;
					case 3:
						if (!"0".equals(is_show_tips_zhxy)) {
							Intent tipsIt = new Intent(this, TipsActivity.class);
							tipsIt.putExtra("currentModelCode", currentModelCode);
							startActivity(tipsIt);
						}
						break;
				}
			}else {
				switch (currentModelCode) {
					case 1:
						if ((!"0".equals(is_show_tips_xx_parent) && AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(activity)))
								|| (!"0".equals(is_show_tips_xx_teacher) && AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(activity)))
								|| (!"0".equals(is_show_tips_xx_principal) && AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(activity)))) {
							Intent tipsIt = new Intent(this, TipsActivity.class);
							tipsIt.putExtra("currentModelCode", currentModelCode);
							startActivity(tipsIt);
						}
						break;
					case 3:
						if (!"0".equals(is_show_tips_zhxy)) {
							Intent tipsIt = new Intent(this, TipsActivity.class);
							tipsIt.putExtra("currentModelCode", currentModelCode);
							startActivity(tipsIt);
						}
						break;
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Exit needs two presses within BACK_PRESSED_INTERVAL milliseconds. exitTime starts at 0,
		// so the first press always shows the toast. With a 2000 ms interval, a second press 1500
		// ms later exits, while one 2500 ms later shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > AppConstants.BACK_PRESSED_INTERVAL) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Clears six preference files before the process ends.
			PreferenceUtil.clean(activity, "ComtcontenthomeworkFile0");
			PreferenceUtil.clean(activity, "ComtcontenthomeworkFile1");
			PreferenceUtil.clean(activity, "ComtcontenthomeworkFile2");
			PreferenceUtil.clean(activity, "ComtcontenthomeworkFile3");
			PreferenceUtil.clean(activity, "ComtcontenthomeworkFile4");
			PreferenceUtil.clean(activity, "ComtcontenthomeworkFile5");
			// Build.VERSION.SDK is a string and is parsed here. On SDK level 7 or below, the
			// package is also restarted through ActivityManager before the application exit and
			// System.exit.
			if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}
			EmpApplication.getInstance().exit();
			System.exit(0);
		}
	}
	
	/**
	 * Passes on the update version, description and download path taken from the launch Intent. It
	 * starts from the application Context, which requires FLAG_ACTIVITY_NEW_TASK.
	 */
	private void showFullUpdateDialog() {
		Intent mIntent = new Intent(getApplicationContext(),	ShowUpdateDialogActivity.class);
		mIntent.putExtra("newUpdateVersion", newUpdateVersion);
		mIntent.putExtra("newUpdateDesc", newUpdateDesc);
		mIntent.putExtra("newUpdateUrl", newUpdateUrl);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mIntent);
	}
	
	/**
	 * On ACTION_DOWN anywhere on the main frame, hides the soft keyboard when a focused view with
	 * a window token exists. It returns true for every event, so the frame consumes all touches it
	 * receives.
	 */
	private final class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            	case MotionEvent.ACTION_DOWN:
            		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
            			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            	    }
            		break;
            }
            return true;
        }
   }
	
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    
	@Override
	protected void onActivityResult(int requestCode,final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request codes 1 to 3, 300 and 500 go to the fragment found by fragmentTag, the last
		// shown tab, whatever the result code.
		case 1:
			Fragment f = fragmentManager.findFragmentByTag(fragmentTag);
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data); 
			}
			break;
		case 2:
			Fragment f1 = fragmentManager.findFragmentByTag(fragmentTag);
			if (f1 != null) {
				f1.onActivityResult(requestCode, resultCode, data); 
			}
			break;
		case 3:
			Fragment f2 = fragmentManager.findFragmentByTag(fragmentTag);
			if (f2 != null) {
				f2.onActivityResult(requestCode, resultCode, data); 
			}
			break;
		case REQUEST_ZHXY_REFRESH:
			Fragment f3 = fragmentManager.findFragmentByTag(fragmentTag);
			if (f3 != null) {
				f3.onActivityResult(requestCode, resultCode, data); 
			}
			break;
		case REQUEST_ZHXY_SEARCH:
			Fragment f4 = fragmentManager.findFragmentByTag(fragmentTag);
			if (f4 != null) {
				f4.onActivityResult(requestCode, resultCode, data); 
			}
			break;
		case 900:
			// Only the RESPONSE_GPS_PROVINCE result updates the bar, using the same short-name
			// mapping as initView. The bar's click listener is then replaced by
			// ChoseProvinceListener, which opens the same chooser.
			if(resultCode== ChoseProvinceByGps.RESPONSE_GPS_PROVINCE){
				String gpsProvince = PreferenceUtil.readString(this, "locationInformation", "province", "");
				if(StringHelper.isNotNullOrEmpty(gpsProvince)){
					ll_gps_province.setVisibility(View.VISIBLE);
					if ("内蒙古自治区".equals(gpsProvince)) {
						gps_province_tv.setText("内蒙古");
					}else if ("广西壮族自治区".equals(gpsProvince)) {
						gps_province_tv.setText("广西");
					}else if ("西藏自治区".equals(gpsProvince)) {
						gps_province_tv.setText("西藏");
					}else if ("宁夏回族自治区".equals(gpsProvince)) {
						gps_province_tv.setText("宁夏");
					}else if ("新疆维吾尔自治区".equals(gpsProvince)) {
						gps_province_tv.setText("新疆");
					}else if ("香港特别行政区".equals(gpsProvince)) {
						gps_province_tv.setText("香港");
					}else if ("澳门特别行政区".equals(gpsProvince)) {
						gps_province_tv.setText("澳门");
					}else {
						gps_province_tv.setText(gpsProvince);
					}
					ll_gps_province.setOnClickListener(new ChoseProvinceListener());
				}else{
					ll_gps_province.setVisibility(View.GONE);
				}
			}
			break;
		}
		// With RESULT_OK, codes 401 to 403 go to the current fragment as a SettingMainActivity and
		// every other code goes to it as a MessageMainActivity. A cast that fails is silently
		// skipped.
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_XX_SEARCH:
			case 402:
			case 403:
				if (currentFragment != null) {
					try{
						((SettingMainActivity)currentFragment).onActivityResult(requestCode, resultCode, data);
					}catch(ClassCastException CCE){}
				}
				break;
			default:
				if (currentFragment != null) {
					try{
						((MessageMainActivity)currentFragment).onActivityResult(requestCode, resultCode, data);
					}catch(ClassCastException CCE){}
				}
				break;
			}
		}
		// Requests 400 and 1001 reach a MessageMainActivity current fragment whatever the result
		// code.
		switch (requestCode) {
		case REQUEST_XX_SEARCH:
			if (currentFragment != null) {
				try{
					((MessageMainActivity)currentFragment).onActivityResult(requestCode, resultCode, data);
				}catch(ClassCastException CCE){}
			}
			break;
		case 1001:
			if (currentFragment != null) {
				try{
					((MessageMainActivity)currentFragment).onActivityResult(requestCode, resultCode, data);
				}catch(ClassCastException CCE){}
			}
			break;
		}
		// Result codes 1 and 200 go to the current fragment whatever its type.
		if (resultCode == 1) {
			if (currentFragment != null) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (resultCode == MainActivity.REQUEST_JXHD_PUBLIC) {
			if (currentFragment != null) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		// On return from login, a logged-in user gets permissions reloaded, with the result
		// replayed afterwards, and push registered under the user id. Otherwise the returned tab
		// is restored at once.
		if (resultCode == 800) {
			if(AppConstants.IS_LOGIN){
				initFunctionData(requestCode, resultCode, data);
				XGPushConfig.enableDebug(this, true);
				XGPushManager.registerPush(getApplicationContext(), CurrentUserInfo.getInstance().getUserId(this));
			}else{
				initReturnData(requestCode, resultCode, data);
			}
		}
	}
	
	
	/**
	 * Same action as the ll_gps_province case in onClick; installed after a province has been
	 * chosen.
	 */
	private class ChoseProvinceListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, ChoseProvinceByGps.class);
			startActivityForResult(intent,900);
			//页面切换动画
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
	}
	
	/**
	 * GETs the image list for this app type, device type and version, adding province, role and
	 * test flag when logged in. Network failure is ignored.
	 */
	private void getActiveByNet(){
		if (http == null) {
			http = new HttpUtils();
		}
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appType","1");
		params.addQueryStringParameter("deviceType", "2");
		params.addQueryStringParameter("version", SystemTool.getAppVersion(getApplication()));
		if (AppConstants.IS_LOGIN) {
			params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
			params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(this));
			params.addQueryStringParameter("isTest", CurrentUserInfo.getInstance().getIsTest(this));
		}
		http.send(HttpRequest.HttpMethod.GET, "http://server.example:8080/" + CommonURL.GET_MAIN_ACTIVITY_LIST_URL, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException arg0, String arg1) {}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String t = arg0.result;
				if (!StringUtils.isEmpty(t)) {
					JSONObject jObj = JSONObject.parseObject(t);
					// Images are shown only when the response code is "200", the result array is
					// non-empty and IS_SHOW_AD is set.
					if (jObj.containsKey("code") && "200".equals(jObj.getString("code"))) {
						JSONArray jArr = jObj.getJSONArray("result");
						if (jArr.size() > 0 && AppConstants.IS_SHOW_AD) {
							Intent it = new Intent(MainActivity.this, ActiveActivity.class);
							for (int i = 0; i < jArr.size(); i++) {
								JSONObject jObj1 = jArr.getJSONObject(i);
								// Each entry's PictureUrl becomes a numbered extra. With three
								// entries, ActiveActivity receives imageUrl0 to imageUrl2 and an
								// imageCount of 3.
								it.putExtra("imageUrl" + i, jObj1.getString("PictureUrl"));
							}
							it.putExtra("imageCount", jArr.size());
							startActivity(it);
						}
					}
				}
			}
		});
	}
}
