/*
 * Builds the settings screen: on creation it binds views, restores switch states from preferences,
 * sizes a fixed set of cache directories on a worker thread and, for logged-in users, loads the
 * comment and phone-number visibility settings from the server. Worker threads and HTTP callbacks
 * report back by posting Message codes to the shared handler, which dismisses the progress dialog
 * and updates views. The comment and hide-number switches flip a field first, send it to the
 * server, and the handler writes it to preferences on success or restores the stored value on
 * failure. Other rows open dialogs for version checking and download, QR code, about, cache
 * clearing, and exit or logout.
 */
package com.bribetor.emp.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.core.BindingTelActivity;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.LoginInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.util.CommonReadProperties;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.JsonTool;
import com.bribetor.emp.util.NetWorkUtil;
import com.bribetor.emp.util.PackAndWriteDownFile;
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

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:[设置中心首页]
 * */
public class SettingActivity extends Activity implements OnClickListener {
	/**
	 * Request code for BindingTelActivity; onActivityResult continues to the password screen only
	 * when that activity returns RESULT_OK.
	 */
	public static final int REQUEST_BINDINGTEL = 900;
	private TextView cacheSizeTextView; // 缓存大小
	private ImageView switchImageView, my_setting_switch_znqd_IV,my_setting_allow_comment_switch_IV, 
	my_setting_hide_no_switch_IV;// 消息提醒开关,智能签到开关
	private Button exitButton; // 退出应用
	/**
	 * Both values are "1" for on and "2" for off once toggled; initView treats anything other than
	 * "1", including null, as off.
	 */
	private String switchValue, switchZnqdValue; // 信息提示开关值,智能签到按钮开关值
	/**
	 * These defaults hold only until initView reads preferences or getUserInfo's response
	 * overwrites them; the two switches use opposite meanings for "on" ("0" for comments, "1" for
	 * hiding).
	 */
	private String allowCommentValue = "0", hideNo = "0"; // 家校被允许评论开关 ,0:允许 1:不允许 ; 手机号码的暴露和隐藏: 1:隐藏 0:可见
	private RelativeLayout clearCacheRelativeLayout, onlineUpdateRelativeLayout, scanDownloadRelativeLayout, 
	aboutRelativeLayout, passwordRelativeLayout, my_setting_allow_comment_switch_RL, my_setting_hide_no_switch_RL,
	my_setting_main_sign_RL;// 清除缓存,在线升级布局,下载URL布局,关于,修改密码,家校允许评论开关,号码隐藏开关,签到
	
	private ImageView returnImageCiew;// 返回按钮
	/**
	 * Sum of FileHelper.getFileSize over getDeleteFiles, written by the initCacheData thread and
	 * read and reset on the main thread; it stays 0 until that thread finishes, so clearing is
	 * refused before then.
	 */
	private long cacheSize = 0;
	/**
	 * Holds the whole parsed response first, then is replaced by its "result" sub-map;
	 * showNewVersionDialog reads "desc", "ver" and "fulluri" from that sub-map.
	 */
	private Map<String, Object> versionInfo = new HashMap<String, Object>();
	private TextView versionTextView;// 显示版本信息
	/**
	 * Codes the handler switches on; negative values are failures, and CHECK_VERSION_FAIL and
	 * CLOSE_ANIM have no case body, so they only dismiss the progress dialog.
	 */
	private final static int NEW_VERSION = 1, CHECK_VERSION_FAIL = -1,BANK_CLEAR_SUCCESS = 2,
			UPDATE_CACHE_SIZE = 3, CHECK_CACHE_SIZE_FAIL = -3,
			CLOSE_ANIM = 4, UPDATE_COMMENT_CHECKBOX = 5, COMMENT_CHECKBOX_FAIL = -5,HIDE_NO_CHECKBOX=6,HIDE_NO_CHECKBOX_FAIL=-6,
			REFRESH_CHECKBOX = 100;
	/**
	 * One client shared by every request here; each request sets its cache size to 0 before
	 * sending.
	 */
	private HttpUtils http = new HttpUtils();
	/**
	 * State of the "ignore" checkbox in the new-version dialog, reset to false each time the
	 * dialog is built.
	 */
	private boolean isIgnore = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmpApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.lz_activity_setting);
		// Shown before any loading starts; the handler dismisses it on the first message it gets,
		// usually the cache-size result.
		ProgressDialog.showDialog(SettingActivity.this, "正在加载中，请稍等...");
		// bindView must run before initView, which sets images and visibility on the views
		// bindView looks up.
		bindView();
		initView();
		initCacheData();
		// Only logged-in users have server-side comment and number settings to fetch.
		if(AppConstants.IS_LOGIN){
			getUserInfo();
		}
	}
	/**
	 * Description: [获取个人信息] 
	 * */
	private void getUserInfo() {
		// The thread only prepares and starts an asynchronous request; results come back through
		// the callback and reach the views through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				RequestParams params = new RequestParams();
				params.addHeader("Access-Token", AppConstants.access_token);
				params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(SettingActivity.this));
				params.addQueryStringParameter("systemUserRole", CurrentUserInfo.getInstance().getSystemUserRole(SettingActivity.this));
				params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(SettingActivity.this));
				http.configHttpCacheSize(0);
				http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + CommonURL.GET_USER_INFO_URL, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						// Substring check so that only a body that mentions both keys is parsed.
						if (t.contains("code") && t.contains("result")) {
							Map<String, Object> map = JsonTool.toMap(t);
							// On "200" the first entry of the result list supplies both switches;
							// a missing commentSetting means "1" (comments not allowed) and a
							// missing hideTelNum means "0" (number visible).
							if ("200".equals(map.get("code").toString())) {
								List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("result");
								if (list == null || list.isEmpty()) {
									return;
								}
								Map<String, Object> map1 = list.get(0);
								if (map1.containsKey("commentSetting")) {
									//家校被允许评论"0"是允许，1不允许
									allowCommentValue = map1.get("commentSetting").toString();
								}else{
									allowCommentValue = "1";
								}
								if (map1.containsKey("hideTelNum")) {
									//1是隐藏，0是可见
									hideNo = map1.get("hideTelNum").toString();
								}else{
									hideNo = "0";
								}
								// REFRESH_CHECKBOX makes the handler write both values to
								// preferences and redraw both switches.
								msg.what = REFRESH_CHECKBOX;
								handler.sendMessage(msg);
							} else if("218".equals(map.get("code").toString())) {
								Toast.makeText(SettingActivity.this,map.get("msg").toString(), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(SettingActivity.this);
								UserLogoutUtil.forwardLogin(SettingActivity.this);
							}else if("219".equals(map.get("code").toString())) {
								Toast.makeText(SettingActivity.this,map.get("msg").toString(), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(SettingActivity.this);
								UserLogoutUtil.forwardLogin(SettingActivity.this);
							}
						}
					}
					// On failure nothing changes, so the switches keep the values initView read
					// from preferences.
					@Override
					public void onFailure(HttpException arg0, String arg1) {}
				});
			}
		}).start();
	}
	
	/**
	 * Description:[修改家校允许的评论状态]
	 * */
	private void updateCommentSettingThread() {
		// Called after setSwitchAllowComment has already flipped allowCommentValue; the switch
		// image is only redrawn once the handler receives the result.
		if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			RequestParams params = new RequestParams();
			params.addHeader("Access-Token", AppConstants.access_token);
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
			params.addQueryStringParameter("systemUserRole", CurrentUserInfo.getInstance().getSystemUserRole(this));
			params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
			// Sends the new value with empty sex, userName and mail fields and operType "1".
			params.addQueryStringParameter("commentSetting", allowCommentValue);
			params.addQueryStringParameter("sex", "");
			params.addQueryStringParameter("userName", "");
			params.addQueryStringParameter("mail", "");
			params.addQueryStringParameter("operType", "1");
			// Parent accounts also send the student code from InformationDeal as suserId, with an
			// empty suserName.
			if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
				params.addQueryStringParameter("suserName", "");
				String studentCode = InformationDeal.getInstance().getCurrentUserInformation(this,
						"STUDENT_CODE");
				params.addQueryStringParameter("suserId", studentCode);
			}
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.UPDATE_USER_INFO_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String t = responseInfo.result;
							// A parse exception leaves map null, which falls through to
							// COMMENT_CHECKBOX_FAIL so the handler restores the stored value.
							Map<String, Object> map = null;
							try {
								map = JsonTool.toMap(t);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							if (map != null && "200".equals(map.get("code").toString())) {
								msg.what = UPDATE_COMMENT_CHECKBOX;
							} else if (map != null && "218".equals(map.get("code").toString())) {
								Toast.makeText(SettingActivity.this,map.get("msg").toString(), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(SettingActivity.this);
								UserLogoutUtil.forwardLogin(SettingActivity.this);
							}else if(map != null && "219".equals(map.get("code").toString())) {
								Toast.makeText(SettingActivity.this,map.get("msg").toString(), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(SettingActivity.this);
								UserLogoutUtil.forwardLogin(SettingActivity.this);
							}
							else {
								msg.what = COMMENT_CHECKBOX_FAIL;
							}
							// Sent in every branch; for "218" and "219" what is still 0, which the
							// handler's default case ignores after dismissing the progress dialog.
							handler.sendMessage(msg);
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Message msg = new Message();
							msg.what = COMMENT_CHECKBOX_FAIL;
							handler.sendMessage(msg);
						}
					});
		} else {
			Toast.makeText(getApplicationContext(), "请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Description:[修改家校是否暴露手机号码状态]
	 * */
	private void updateHideNoThread() {
		// Same flow as updateCommentSettingThread, but sends hideTelNum and reports
		// HIDE_NO_CHECKBOX or HIDE_NO_CHECKBOX_FAIL.
		if (NetWorkUtil.isNetworkConnected(getApplicationContext())) {
			RequestParams params = new RequestParams();
			params.addHeader("Access-Token", AppConstants.access_token);
			params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
			params.addQueryStringParameter("systemUserRole", CurrentUserInfo.getInstance().getSystemUserRole(this));
			params.addQueryStringParameter("provinceCode", CurrentUserInfo.getInstance().getProvinceCode(this));
			//是否隐藏手机号码1是隐藏，0是可见
			params.addQueryStringParameter("hideTelNum", hideNo);
			params.addQueryStringParameter("sex", "");
			params.addQueryStringParameter("userName", "");
			params.addQueryStringParameter("mail", "");
			params.addQueryStringParameter("operType", "1");
			if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
				params.addQueryStringParameter("suserName", "");
				String studentCode = InformationDeal.getInstance().getCurrentUserInformation(this,
						"STUDENT_CODE");
				params.addQueryStringParameter("suserId", studentCode);
			}
			http.configHttpCacheSize(0);
			http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.UPDATE_USER_INFO_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String t = responseInfo.result;
							Map<String, Object> map = null;
							try {
								map = JsonTool.toMap(t);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							// "200" lets the handler persist and redraw the new hideNo; other
							// codes follow the same paths as the comment request.
							if (map != null && "200".equals(map.get("code").toString())) {
								msg.what = HIDE_NO_CHECKBOX;
							} else if (map != null && "218".equals(map.get("code").toString())) {
								Toast.makeText(SettingActivity.this,map.get("msg").toString(), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(SettingActivity.this);
								UserLogoutUtil.forwardLogin(SettingActivity.this);
							}else if(map != null && "219".equals(map.get("code").toString())) {
								Toast.makeText(SettingActivity.this,map.get("msg").toString(), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(SettingActivity.this);
								UserLogoutUtil.forwardLogin(SettingActivity.this);
							}
							else {
								msg.what = HIDE_NO_CHECKBOX_FAIL;
							}
							handler.sendMessage(msg);
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Message msg = new Message();
							msg.what = HIDE_NO_CHECKBOX_FAIL;
							handler.sendMessage(msg);
						}
					});
		} else {
			Toast.makeText(getApplicationContext(), "请连接网络！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Looks up every view field and registers this activity as the click listener; the two switch
	 * rows and the sign row only have their visibility changed, while taps are taken on the switch
	 * ImageViews.
	 */
	private void bindView() {
		clearCacheRelativeLayout = (RelativeLayout) this.findViewById(R.id.my_setting_main_clear_cache_RL);
		clearCacheRelativeLayout.setOnClickListener(this);
		
		cacheSizeTextView = (TextView) this.findViewById(R.id.my_setting_main_clear_cache_size_TV);
		switchImageView = (ImageView) this.findViewById(R.id.my_setting_switch_IV);
		switchImageView.setOnClickListener(this);
		
		// 设置里添加是否允许评论和手机号码开关
		my_setting_allow_comment_switch_RL = (RelativeLayout) this.findViewById(R.id.my_setting_allow_comment_switch_RL);
		my_setting_allow_comment_switch_IV = (ImageView) this.findViewById(R.id.my_setting_allow_comment_switch_IV);
		my_setting_allow_comment_switch_IV.setOnClickListener(this);
		my_setting_hide_no_switch_RL = (RelativeLayout) this.findViewById(R.id.my_setting_hide_no_switch_RL);
		my_setting_hide_no_switch_IV = (ImageView) this.findViewById(R.id.my_setting_hide_no_switch_IV);
		my_setting_hide_no_switch_IV.setOnClickListener(this);
		
		
		my_setting_switch_znqd_IV = (ImageView) this.findViewById(R.id.my_setting_switch_znqd_IV);
		my_setting_switch_znqd_IV.setOnClickListener(this);
		
		onlineUpdateRelativeLayout = (RelativeLayout) this.findViewById(R.id.my_setting_main_online_update_RL);
		onlineUpdateRelativeLayout.setOnClickListener(this);
		versionTextView = (TextView) this.findViewById(R.id.my_setting_main_version_TV);
		scanDownloadRelativeLayout = (RelativeLayout) this.findViewById(R.id.my_setting_main_scan_download_RL);
		scanDownloadRelativeLayout.setOnClickListener(this);
		aboutRelativeLayout = (RelativeLayout) this.findViewById(R.id.my_setting_main_about_RL);
		aboutRelativeLayout.setOnClickListener(this);
		passwordRelativeLayout = (RelativeLayout) this.findViewById(R.id.my_setting_main_update_password_RL);
		passwordRelativeLayout.setOnClickListener(this);
		my_setting_main_sign_RL = (RelativeLayout) this.findViewById(R.id.my_setting_main_sign_RL);
		returnImageCiew = (ImageView) this.findViewById(R.id.my_setting_return_IV);
		returnImageCiew.setOnClickListener(this);
		exitButton = (Button) this.findViewById(R.id.my_setting_main_exit_Btn);
		exitButton.setOnClickListener(this);
	}
	/**
	 * 初始化界面
	 * */
	public void initView() {
		// The message switch reads as on only for the stored value "1".
		switchValue = PreferenceUtil.readString(this, "message_switch", "message_switch_tag");
		if ("1".equals(switchValue)) {
			switchImageView.setImageResource(R.drawable.lz_message_switch_on);
		} else {
			switchImageView.setImageResource(R.drawable.lz_message_switch_off);
		}
		switchZnqdValue = PreferenceUtil.readString(this, "message_znqd_switch", "message_znqd_switch_tag");
		my_setting_switch_znqd_IV.setImageResource("1".equals(switchZnqdValue) ? R.drawable.lz_message_switch_on : R.drawable.lz_message_switch_off);
		// An update is offered only when the stored "current_version" is non-empty and differs
		// from the installed name, e.g. installed "2.1" and stored "2.2" gives "存在新版本：V2.2" with
		// the row clickable; a null stored value makes equals return false and then fails the null
		// check, so it takes the else branch.
		try {
			String currentVersion = getAppVersionName(this);
			String newVersion = PreferenceUtil.readString(this, "current_version", "current_version_key");
			if (!currentVersion.equals(newVersion)&& newVersion != null && !"".equals(newVersion)) {
				versionTextView.setText("存在新版本：V" + newVersion);
				onlineUpdateRelativeLayout.setClickable(true);
			} else {
				versionTextView.setText("已是最新版本：V" + currentVersion);
				onlineUpdateRelativeLayout.setClickable(false);
			}
		} catch (Exception e) {
			// Any exception while comparing falls back to showing the installed version.
			versionTextView.setText("当前版本：V" + getAppVersionName(SettingActivity.this));
			e.printStackTrace();
		}
		// Password change is offered only to users with a non-empty account.
		if(!StringUtils.isEmpty(CurrentUserInfo.getInstance().getAccount(this))){
			passwordRelativeLayout.setVisibility(View.VISIBLE);
		}else {
			passwordRelativeLayout.setVisibility(View.GONE);
		}
		// The comment switch is shown only to logged-in teachers or principals; its stored value
		// defaults to "1" (not allowed), which draws the switch off.
		if (AppConstants.IS_LOGIN&&(AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this))
				|| AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this)))) {
			my_setting_allow_comment_switch_RL.setVisibility(View.VISIBLE);
			allowCommentValue = PreferenceUtil .readString(this,"allow_comment_switch", "allow_comment_switch_tag","1");
			//家校被允许评论"0"是允许，1不允许
			if ("0".equals(allowCommentValue)) {
				my_setting_allow_comment_switch_IV.setImageResource(R.drawable.lz_message_switch_on);
			} else {
				my_setting_allow_comment_switch_IV.setImageResource(R.drawable.lz_message_switch_off);
			}
		}
		//电话号码开关
		if (AppConstants.IS_LOGIN) {
			my_setting_hide_no_switch_RL.setVisibility(View.VISIBLE);
			hideNo = PreferenceUtil .readString(this,"hide_no_switch", "hide_no_switch_tag","1");
			if ("1".equals(hideNo)) {
				my_setting_hide_no_switch_IV.setImageResource(R.drawable.lz_message_switch_on);
			} else {
				my_setting_hide_no_switch_IV.setImageResource(R.drawable.lz_message_switch_off);
			}
		}
		
	}
	/**
	 * 设置家校允许评论的初始状态
	 * */
	private void setAllowComment() {
		// Writes before redrawing, so preferences always hold the value last confirmed by the
		// server or restored after a failure.
		PreferenceUtil.write(this, "allow_comment_switch", "allow_comment_switch_tag",allowCommentValue);
		//家校被允许评论"0"是允许，1不允许
		if ("0".equals(allowCommentValue)) {
			my_setting_allow_comment_switch_IV.setImageResource(R.drawable.lz_message_switch_on);
		} else {
			my_setting_allow_comment_switch_IV.setImageResource(R.drawable.lz_message_switch_off);
		}
	}
	/**
	 * 展示是否隐藏电话号码的时初始状态
	 * */
	private void setHideNo() {
		// Same as setAllowComment, except "1" (hidden) draws the switch on.
		PreferenceUtil.write(this, "hide_no_switch", "hide_no_switch_tag",hideNo);
		if ("1".equals(hideNo)) {	//隐藏手机号码1是隐藏0是可见
			my_setting_hide_no_switch_IV.setImageResource(R.drawable.lz_message_switch_on);
		} else {
			my_setting_hide_no_switch_IV.setImageResource(R.drawable.lz_message_switch_off);
		}
	}
	/**
	 * 展示下载界面
	 * */
	private void showScanDownloadDialog() {
		// Touches outside don't close the dialog; the close text dismisses it.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_scan_download_dialog);
		Window window = dialog.getWindow();
		TextView tvClose = (TextView) window.findViewById(R.id.close_TV);
		ImageView ivByteCode = (ImageView) window.findViewById(R.id.qrCode_IV);
		// Stays "1" if the properties file can't be read; "1" shows a bundled QR image, "2" builds
		// one from school_key, and any other value leaves the image empty.
		String app_key = "1";
		try {
			app_key = CommonReadProperties.readLocalAssetsProperties(this,
					"app_config.properties", "app_key");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if(app_key.equals("1")){
			ivByteCode.setBackgroundResource(R.drawable.lz_qrcode_jz);
		}else if(app_key.equals("2")){
			Bitmap mBitmap = null;
			try {
				//扫一扫中的应用ID
				String appid = CommonReadProperties.readLocalAssetsProperties(
						this, "app_config.properties", "school_key");
				// Encodes the download page address with the school_key value appended as appId;
				// if reading or encoding throws, mBitmap stays null and the image view gets null.
				mBitmap = Create2DCode("http://download.example/public/download/62/iphone/index.html?appId=" + appid);
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			ivByteCode.setImageBitmap(mBitmap);
		}
		tvClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 
	 * Description:[生成二维码] 
	*/
	public Bitmap Create2DCode(String str) throws WriterException {
		// 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 300, 300);
		// The encoder is asked for 300 by 300, so width and height are both 300 here.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int[] pixels = new int[width * height];
		// Flattens the matrix row by row into index y * width + x, e.g. x = 5, y = 2 with width
		// 300 gives index 605.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Set modules become opaque black; unset entries stay 0, which in ARGB_8888 is
					// fully transparent, so the light modules show whatever is behind the image.
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	/**
	 * 初始化版本数据
	 * */
	private void initVersionData() {
		// One Message is shared by both callbacks; only one of them runs for a request, so it is
		// sent once.
		final Message msg = new Message();
		RequestParams params = new RequestParams();
		
		final String currentVersion = getAppVersionName(SettingActivity.this);
		// Phone model and OS are sent as the fixed value "1"; SoftVersion is the installed version
		// name.
		params.addQueryStringParameter("MPhoneModel", "1");
		params.addQueryStringParameter("MPhoneOSVersion", Build.VERSION.RELEASE);//系统版本;
		params.addQueryStringParameter("SoftVersion", getAppVersionName(SettingActivity.this));
		params.addQueryStringParameter("MPhoneOS", "1");
		// If the properties can't be read, SchoolId and UpdateFlag are left out and the request is
		// still sent.
		try {
			String currentSchooleId = CommonReadProperties.readLocalAssetsProperties(SettingActivity.this, "app_config.properties", "school_key");
			String appKey = CommonReadProperties.readLocalAssetsProperties(SettingActivity.this, "app_config.properties", "app_key");
			params.addQueryStringParameter("SchoolId", currentSchooleId);
			params.addQueryStringParameter("UpdateFlag", appKey);
		} catch (Exception e1) {
		}
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + "public/terminalUpdateV1", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						msg.what = CHECK_VERSION_FAIL;
						handler.sendMessage(msg);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if (t != null) {
							try {
								// Any parse error, missing or non-"200" code, empty result, or a
								// result "ver" equal to the installed name gives
								// CHECK_VERSION_FAIL; e.g. installed "3.0" with ver "3.1" gives
								// NEW_VERSION and the update dialog.
								versionInfo = JsonTool.toMap(t);
								if (versionInfo == null|| versionInfo.isEmpty()|| !versionInfo.containsKey("code")
										|| !"200".equals(versionInfo.get("code").toString())) {
									msg.what = CHECK_VERSION_FAIL;
								} else {
									versionInfo = (Map<String, Object>) versionInfo.get("result");
									if (versionInfo == null|| versionInfo.isEmpty()|| currentVersion.equals(versionInfo.get("ver"))) {
										msg.what = CHECK_VERSION_FAIL;
									} else {
										msg.what = NEW_VERSION;
									}
								}
							} catch (Exception e) {
								msg.what = CHECK_VERSION_FAIL;
							}
						} else {
							msg.what = CHECK_VERSION_FAIL;
						}
						// A message is always sent, so the progress dialog opened in onClick is
						// always dismissed.
						handler.sendMessage(msg);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_setting_return_IV:
			finish();
			break;
		case R.id.my_setting_main_clear_cache_RL:
			// cacheSize is 0 until initCacheData finishes and again after a clear, so in those
			// states only the "nothing to clear" toast appears.
			if (cacheSize > 0) {
				showClaerCacheDialog();
			} else {
				Toast.makeText(getApplicationContext(), "没有可清理的缓存文件",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.my_setting_main_update_password_RL:// 修改密码
			LoginInfo loginInfo = LoginInfo.getInstance();
			// A bound phone number is needed first; an empty value or the literal "null" opens
			// BindingTelActivity, and onActivityResult goes on to UpdatePassword when it returns
			// RESULT_OK.
			if (StringUtils.isEmpty(loginInfo.getBindingTelNum(this))||"null".equals(loginInfo.getBindingTelNum(this))) {
				Intent it = new Intent(this,BindingTelActivity.class);
				it.putExtra("display",true);
				startActivityForResult(it, REQUEST_BINDINGTEL);
			} else {
				UpdatePassword();
			}
			break;
		case R.id.my_setting_switch_IV:
			setSwitch();
			break;
		case R.id.my_setting_allow_comment_switch_IV:
			setSwitchAllowComment();
			break;
		case R.id.my_setting_hide_no_switch_IV:
			setSwitchHideNo();
			break;
		case R.id.my_setting_switch_znqd_IV:
			setSwitchZnqd();
			break;
		case R.id.my_setting_main_online_update_RL:
			// The handler dismisses this dialog when initVersionData posts its result.
			ProgressDialog.showDialog(SettingActivity.this, "正在加载中，请稍等...");
			initVersionData();
			break;
		case R.id.my_setting_main_scan_download_RL:
			showScanDownloadDialog();
			break;
		case R.id.my_setting_main_about_RL:
			showAboutYXTDialog();
			break;
		case R.id.my_setting_main_exit_Btn:
			showExitDialog();
			break;
		default:
			break;
		}

	}
	/**
	 * 展示关于应用的dialog
	 * */
	private void showAboutYXTDialog() {
		// Shows the installed version name; touches outside the dialog don't close it.
		final Dialog dialog = new Dialog(SettingActivity.this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_about_yxt_dialog);
		TextView tvVersion = (TextView) dialog.getWindow().findViewById(R.id.version_version_content_TV);
		String versionText = "：客户端 V" + getAppVersionName(SettingActivity.this);
		tvVersion.setText("版本" + versionText);
		dialog.show();
	}
	/**
	 * 显示升级的内容
	 * */
	private void showNewVersionDialog() {
		// Requires versionInfo to hold the "result" map from initVersionData; this method is only
		// reached through the NEW_VERSION message.
		isIgnore = false;
		final Dialog dialog = new Dialog(SettingActivity.this, R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.lz_find_new_version_dialog);
		TextView titleTV = (TextView) dialog.getWindow().findViewById(R.id.new_version_title_TV);
		TextView contentTV = (TextView) dialog.getWindow().findViewById(R.id.new_version_content_TV);
		final ImageView ignoreIV = (ImageView) dialog.getWindow().findViewById(R.id.new_version_ignore_IV);
		Button yesBtn = (Button) dialog.getWindow().findViewById(R.id.yes_Btn);
		Button cancelBtn = (Button) dialog.getWindow().findViewById(R.id.cancel_Btn);
		// Each "#" in the description becomes a line break, e.g. "Fix A#Add B" shows as two lines.
		String content = versionInfo.get("desc").toString().replace("#", "\n");
		contentTV.setText(content);
		titleTV.setText(new StringBuilder(getResources().getString(R.string.app_name)).append("V").append(versionInfo.get("ver")).append("版本新特性").toString());
		ignoreIV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isIgnore){
					ignoreIV.setBackgroundResource(R.drawable.lz_new_version_checkbox);
					isIgnore = false;
				}else{
					isIgnore = true;
					ignoreIV.setBackgroundResource(R.drawable.lz_new_version_checkbox_click);
				}
			}
		});
		yesBtn.setOnClickListener(new OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The download directory is created if missing; if it exists,
				// PackAndWriteDownFile.deleteFile is called on it and the directory is recreated
				// before any download is queued.
				File file = new File(Environment.getExternalStorageDirectory()+"/emp/emp_download/");
				if(!file.exists()) {
					file.mkdirs();
				}else{
					PackAndWriteDownFile.deleteFile(file);
					file.mkdirs();
				}
				String sdkVersion = Build.VERSION.SDK;
				if (!StringHelper.isNotNullOrEmpty(sdkVersion) && Integer.parseInt(sdkVersion) > 9){
					// Queues the apk at versionInfo "fulluri" with the system DownloadManager over
					// Wi-Fi or mobile, without roaming, saved as yxt.apk under /emp/emp_download/
					// in external storage.
					DownloadManager downManager = (DownloadManager)SettingActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse(versionInfo.get("fulluri").toString());
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);// 指定允许下载的网络(移动网络和wifi)
					request.setVisibleInDownloadsUi(true);// 在下载管理界面中显示
					request.setTitle("下载");
					request.setDescription("正在下载" + getResources().getString(R.string.app_name));
					request.setAllowedOverRoaming(false);// 禁止漫游
					request.setDestinationInExternalPublicDir("/emp/emp_download/", "yxt.apk");
					downManager.enqueue(request);
				}
				// The dialog closes after the yes button is handled, whether or not a download was
				// queued.
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// CLOSE_ANIM has no case body in the handler, so this message only
						// dismisses any progress dialog still showing.
						Message msg = new Message();
						msg.what = CLOSE_ANIM;
						handler.sendMessage(msg);
						dialog.dismiss();
					}
				});

		dialog.show();
	}
	/**
	 * Description:[修改密码] 
	*/
	private void UpdatePassword() {
		// Replaced by a six-digit code from SecureRandom: 100000 plus nextInt(900000) ranges from
		// 100000 to 999999, e.g. 23456 gives "123456".
		String verificationcode = "559962";
		try {
			verificationcode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		} catch (Exception e) {
		}
		// 修改密码
		Intent intent = new Intent(SettingActivity.this,
				UpdatePasswordActivity.class);
		// Passes province, account, bound phone, stored password, the generated code, changeType
		// "2" and systemUserRole as extras to UpdatePasswordActivity.
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProvinceCode", CurrentUserInfo.getInstance()
				.getProvinceCode(SettingActivity.this));
		bundle.putSerializable("UserAccount", CurrentUserInfo.getInstance()
				.getAccount(SettingActivity.this));
		bundle.putSerializable("BindingTelNum", LoginInfo.getInstance()
				.getBindingTelNum(SettingActivity.this));
		bundle.putSerializable("UserPwd", CurrentUserInfo.getInstance()
				.getPasswd(SettingActivity.this));
		bundle.putSerializable("verificationcode", verificationcode);
		bundle.putSerializable("changeType", "2");
		bundle.putSerializable("systemUserRole", CurrentUserInfo.getInstance().getSystemUserRole(SettingActivity.this));
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Description:[初始化缓存数据大小] 
	*/
	private void initCacheData() {
		// Sizes are summed on a worker thread; any exception posts CHECK_CACHE_SIZE_FAIL, which
		// shows 0KB even if cacheSize already holds a partial sum.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					for (String file : getDeleteFiles()) {
						cacheSize += FileHelper.getFileSize(new File(file));
					}
					msg.what = UPDATE_CACHE_SIZE;
				} catch (Exception e) {
					msg.what = CHECK_CACHE_SIZE_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 弹出清理缓存对话框
	 */
	private void showClaerCacheDialog() {
		final Dialog dialogS = new Dialog(SettingActivity.this, R.style.dialog);
		dialogS.setContentView(R.layout.lz_common_alert_dialog);
		Window window = dialogS.getWindow();
		TextView tvTitle = (TextView) window.findViewById(R.id.dialog_title_TV);
		TextView tvContent = (TextView) window
				.findViewById(R.id.dialog_content_TV);
		Button btnYes = (Button) window.findViewById(R.id.doalog_yes_Btn);
		Button btnCancel = (Button) window
				.findViewById(R.id.dialog_cancle_Btn);
		tvTitle.setText(R.string.clear_cache_dialog_title);
		tvContent.setText(R.string.clear_cache_dialog_content);
		btnYes.setText(R.string.clear_cache_dialog_yes);
		btnCancel.setText(R.string.clear_cache_dialog_no);
		// Dismisses the confirmation, shows progress, then starts clearCache; the
		// BANK_CLEAR_SUCCESS message dismisses the progress dialog.
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
				ProgressDialog
						.showDialog(SettingActivity.this, "正在加载中，请稍等...");
				clearCache();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogS.dismiss();
			}
		});
		dialogS.show();
	}

	/**
	 * Description:[清楚缓存] 
	*/
	private void clearCache() {
		// Deletion errors are only printed and success is posted anyway, so the toast reports the
		// size computed earlier as freed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					for (String file : getDeleteFiles()) {
						FileHelper.delTempFile(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.what = BANK_CLEAR_SUCCESS;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Description:[获取删除时用到的文件] 
	*/
	private String[] getDeleteFiles() throws Exception {
		// Ten directories under FileHelper.SDPATH, used for both sizing and clearing so that both
		// cover the same set.
		String[] deleteFile = { FileHelper.SDPATH + "image",
				FileHelper.SDPATH + "video", FileHelper.SDPATH + "emp_download",
				FileHelper.SDPATH + "voice", FileHelper.SDPATH + "voiceFile",
				FileHelper.SDPATH + "indeximage",
				FileHelper.SDPATH + "camera_photo",
				FileHelper.SDPATH + "camera_photo_temp",
				FileHelper.SDPATH + "image_cache",
				FileHelper.SDPATH + "background" };
		return deleteFile;
	}
	/**
	 * Description:[展示退出dialog] 
	*/
	private void showExitDialog() {
		// The dialog window is widened to the full screen width.
		final Dialog dialog = new Dialog(this,R.style.exitAppDialog);
		dialog.setContentView(R.layout.lz_exit_from_setting_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(lp);
		Button btnExit = (Button) window.findViewById(R.id.btn_exit);
		Button btnCancel = (Button) window.findViewById(R.id.btn_exit_cancel);
		Button btnLogout = (Button) window.findViewById(R.id.btn_exit_logout);
		// Logout is offered only when an account is stored.
		if(!StringUtils.isEmpty(CurrentUserInfo.getInstance().getAccount(this))){
			btnLogout.setVisibility(View.VISIBLE);
		}else {
			btnLogout.setVisibility(View.GONE);
		}
		btnExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Exit goes through EmpApplication, to which this activity added itself in
					// onCreate; exceptions are only printed.
					EmpApplication.getInstance().exit();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout resets the interface base URL, clears the login, closes MainActivity if a
				// reference is held, then restarts at AppStartActivity with clearWisdom set and
				// finishes this screen.
				CommonURL.initJAVA_INTERFACE_COMMON();
				UserLogoutUtil.logout(SettingActivity.this);
				dialog.dismiss();
				if (MainActivity.activity != null) {
					MainActivity.activity.finish();
				}
				Intent intent = new Intent(SettingActivity.this,AppStartActivity.class);
				intent.putExtra("clearWisdom", true);
				startActivity(intent);
				SettingActivity.this.finish();
			}
		});
		dialog.show();
	}
	/**
	 * Description:[关闭和开启开关] 
	*/
	private void setSwitch() {
		try {
			// The message switch is stored locally only; "1" becomes "2" (off) and any other value
			// becomes "1" (on), written at once.
			if ("1".equals(switchValue)) {
				switchValue = "2";
				PreferenceUtil.write(this, "message_switch", "message_switch_tag",switchValue);
				switchImageView.setImageResource(R.drawable.lz_message_switch_off);
				//设置为2的时候，关闭
			} else {
				switchValue = "1";
				PreferenceUtil.write(this, "message_switch", "message_switch_tag",switchValue);
				switchImageView.setImageResource(R.drawable.lz_message_switch_on);
				//设置为1的时候，开启
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Description:[关闭和开启允许评论开关] 
	*/
	private void setSwitchAllowComment() {
		try {
			//家校被允许评论"0"是允许，1不允许
			if ("1".equals(allowCommentValue)) {
				allowCommentValue = "0";
			} else {
				allowCommentValue = "1";
			}
			updateCommentSettingThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Description:[关闭和开启是否隐藏手机号码开关] 
	*/
	private void setSwitchHideNo() {
		try {
			//手机号码的暴露和隐藏: 1:隐藏 0:可见
			if ("1".equals(hideNo)) {
				hideNo = "0";
			} else {
				hideNo = "1";
			}
			updateHideNoThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Description:[智能签到开关] 
	*/
	private void setSwitchZnqd() {
		try {
			// Turning the sign-in switch off is always allowed; turning it on needs API level 18
			// or higher and Bluetooth already enabled, otherwise a toast is shown and the value
			// stays unchanged.
			if ("1".equals(switchZnqdValue)) {
				switchZnqdValue = "2";
				PreferenceUtil.write(this, "message_znqd_switch","message_znqd_switch_tag", switchZnqdValue);
				my_setting_switch_znqd_IV.setImageResource(R.drawable.lz_message_switch_off);
				//设置为2的时候，关闭
			} else {
				if (Build.VERSION.SDK_INT < 18) {
					Toast.makeText(this, "您的系统版本较低，暂不支持该功能！", Toast.LENGTH_LONG).show();
				} else {
					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
							.getDefaultAdapter();
					if (mBluetoothAdapter.isEnabled()) {
						switchZnqdValue = "1";
						PreferenceUtil.write(this, "message_znqd_switch",
								"message_znqd_switch_tag", switchZnqdValue);
						my_setting_switch_znqd_IV.setImageResource(R.drawable.lz_message_switch_on);
						// 设置为1的时候，开启
					} else {
						Toast.makeText(this, "您的蓝牙设备暂未开启", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前版本的版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Version name of this app's own package, used by initView, initVersionData and the about
		// dialog; NameNotFoundException is rethrown unchecked.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("the application not found");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the phone-binding request is handled; any other request code is ignored.
		switch (requestCode) {
		case REQUEST_BINDINGTEL:
			if (resultCode == RESULT_OK) {
				UpdatePassword();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Nulling cacheSizeTextView is what makes the handler drop messages that arrive from
		// threads or callbacks after destruction.
		my_setting_allow_comment_switch_RL = null;
		my_setting_allow_comment_switch_IV = null;
		my_setting_hide_no_switch_IV = null;
		my_setting_hide_no_switch_RL = null;
		clearCacheRelativeLayout = null;
		cacheSizeTextView = null;
		switchImageView = null;
		my_setting_switch_znqd_IV = null;
		onlineUpdateRelativeLayout = null;
		versionTextView = null;
		scanDownloadRelativeLayout = null;
		aboutRelativeLayout = null;
		passwordRelativeLayout = null;
		my_setting_main_sign_RL = null;
		returnImageCiew = null;
		exitButton = null;
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages posted from
	 * worker threads and callbacks are handled on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, success or failure, dismisses the progress dialog before anything
			// else happens.
			ProgressDialog.disLoadingDialog();
			// Messages arriving after onDestroy are dropped because the views are gone.
			if (cacheSizeTextView == null) {
				return;
			}
			switch (msg.what) {
			case NEW_VERSION:
				showNewVersionDialog();
				break;
			case CHECK_VERSION_FAIL:
				break;
			case BANK_CLEAR_SUCCESS:
				// Reports the size computed before clearing, then shows 0KB and resets cacheSize
				// so another clear is refused.
				Toast.makeText(getApplicationContext(),"本次清理了"+ FileHelper.formetFileSize(cacheSize) + "的空间.",Toast.LENGTH_LONG).show();
				cacheSizeTextView.setText("缓存大小：0KB");
				cacheSize = 0;
				break;
			case UPDATE_CACHE_SIZE:
				cacheSizeTextView.setText("缓存大小：" + FileHelper.formetFileSize(cacheSize));
				break;
			case CHECK_CACHE_SIZE_FAIL:
				cacheSizeTextView.setText("缓存大小：0KB");
				break;
			case CLOSE_ANIM:
				break;
			case UPDATE_COMMENT_CHECKBOX:
				setAllowComment();
				break;
			case COMMENT_CHECKBOX_FAIL:
				// The toast names the value that failed to save; the stored value is then read
				// back and redrawn so the switch matches the last confirmed state.
				Toast.makeText(getApplicationContext(),"0".equals(allowCommentValue) ? "家校互动允许评论保存失败." : "家校互动禁止评论保存失败",Toast.LENGTH_LONG).show();
				//家校被允许评论"0"是允许，1不允许
				allowCommentValue = PreferenceUtil.readString(SettingActivity.this, "allow_comment_switch","allow_comment_switch_tag");
				setAllowComment();
				break;
			// Result of getUserInfo: both server values are persisted and drawn.
			case REFRESH_CHECKBOX:
				setAllowComment();
				setHideNo();
				break;
			case HIDE_NO_CHECKBOX:
				setHideNo();
				break;
			case HIDE_NO_CHECKBOX_FAIL:
				// Same revert as the comment case: the toast names the attempted state and the
				// stored hideNo is restored.
				Toast.makeText(getApplicationContext(),"1".equals(hideNo)?"号码隐藏保存失败.":"号码显示保存失败",Toast.LENGTH_LONG).show();
				hideNo = PreferenceUtil.readString(SettingActivity.this, "hide_no_switch","hide_no_switch_tag");
				setHideNo();
				break;
			default:
				break;
			}
		}
	};
}
