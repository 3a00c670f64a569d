/*
 * Shows the profile of the user whose id arrives in the "userId" intent extra. onCreate binds the
 * views and calls getData, which sends a GET with the access token, that id and the province code;
 * on success, dataDeal parses the response. A code of 218 or 219 shows the server message, logs
 * out and goes to login. A code of 200 fills the text fields and the avatar and stores the user
 * id, name, phone, role and hide flag in fields. onClick reads those fields to place a call, open
 * an SMS or start a message to the user, and refuses all three when the profile is the current
 * user's own.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.messageCenter.PublishIndex;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserIdToHeadImageBgUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.bribetor.emp.view.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情页
 */
public class DetailInfomationActivity extends Activity {
	private RoundImageView userImgRoundImageView;
	private TextView userImgTextView;
	private TextView mLoginName;
	private TextView mSex;
	private TextView mTelPhone;
	private TextView mMail;
	private TextView mRealName;
	private Context context;
	private String userId;
	private String realName;
	private String telphone;
	private String roleId;
	/**
	 * selectUserId is the id that was asked for, while userId is the id the server returns in the
	 * response.
	 */
	private String selectUserId;	//selectUserId  点击的用户Id，userId 请求得到的用户Id;
	private ImageView my_setting_return_IV; // 返回
	private LinearLayout sendLiuyan; // 给他留言
	private HttpUtils http;
	private CurrentUserInfo userInfo;
	/**
	 * Only the exact string "1" counts as hidden; any other value leaves the number visible.
	 */
	private String hideTelNum = "0";	//“0”--不隐藏用户手机号（默认）“1”--隐藏用户手机号
	private String userHeadImg;	//头像

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_user_detail_information_layout);
		context = this;
		http = new HttpUtils();
		userInfo = CurrentUserInfo.getInstance();
		selectUserId = getIntent().getStringExtra("userId");
		// 给他留言
		sendLiuyan = (LinearLayout) findViewById(R.id.sendLiuyan);
		userImgTextView = (TextView) findViewById(R.id.im_headTextView);
		userImgRoundImageView = (RoundImageView) findViewById(R.id.my_setting_main_user_img_RIV);
		mLoginName = (TextView) findViewById(R.id.loginName);
		mSex = (TextView) findViewById(R.id.sex);
		mTelPhone = (TextView) findViewById(R.id.telphone);
		mMail = (TextView) findViewById(R.id.mail);
		mRealName = (TextView) findViewById(R.id.realname);
		// 返回
		my_setting_return_IV = (ImageView) findViewById(R.id.my_setting_return_IV);
		my_setting_return_IV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// The token goes in a request header, and the user id and province code go in the query
		// string.
		params.addHeader("Access-Token",AppConstants.access_token); 
		params.addQueryStringParameter("userId", selectUserId);// 所选人员Id
		params.addQueryStringParameter("areaCode", userInfo.getProvinceCode(this));//区域编码
		// A response cache size of zero keeps the GET result from being cached, so each open
		// fetches fresh data.
		http.configHttpCacheSize(0);
		http.send(HttpRequest.HttpMethod.GET,CommonURL.JAVA_INTERFACE_COMMON + "personcenter/getUserDetailInfoV5", params,new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// The loading dialog is dismissed on failure as well as success, and a
						// failure leaves the fields empty.
						ProgressDialog.disLoadingDialog();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						String result = responseInfo.result;
						dataDeal(result);
					}
				});
	}

	private void dataDeal(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("code")) {
				
				// Codes 218 and 219 are handled the same way: toast the server message, log out
				// and go to the login screen.
				if ("218".equals(jsonObject.getString("code"))) {
					String msg = jsonObject.getString("msg");
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					UserLogoutUtil.logout(this);
					UserLogoutUtil.forwardLogin(this);
				} else if ("219".equals(jsonObject.getString("code"))) {
					String msg = jsonObject.getString("msg");
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					UserLogoutUtil.logout(this);
					UserLogoutUtil.forwardLogin(this);
				} else if ("200".equals(jsonObject.getString("code"))) {
					String jsonResult = jsonObject.getString("result");
					JSONObject jsonData = new JSONObject(jsonResult);
					
					// getString throws JSONException when a key is missing, which the catch below
					// turns into a toast and finish().
					String loginName = jsonData.getString("loginName");
					realName = jsonData.getString("realName");
					userHeadImg = jsonData.getString("headUrl");
					String sex = jsonData.getString("sex");
					telphone = jsonData.getString("phone");
					String mail = jsonData.getString("mail");
					userId = jsonData.getString("userId");
					roleId = jsonData.getString("userRole");
					// The four listed role ids are shortened to the strings "3" to "6"; any other
					// value is passed on unchanged as toUserRole.
					if ("00000000-0000-0000-0000-000000000003".equals(roleId)) {
						roleId = "3";
					} else if ("00000000-0000-0000-0000-000000000004".equals(roleId)) {
						roleId = "4";
					} else if ("00000000-0000-0000-0000-000000000005".equals(roleId)) {
						roleId = "5";
					} else if ("00000000-0000-0000-0000-000000000006".equals(roleId)) {
						roleId = "6";
					}
					
					hideTelNum = jsonData.getString("hideTelNum");
					mLoginName.setText(loginName);
					// Only "0" shows 女; any other value, including an empty one, shows 男.
					if (sex.equals("0")) {
						mSex.setText("女");
					} else {
						mSex.setText("男");
					}
					mRealName.setText(realName);
					// The current user's own profile always shows the full number, whatever the
					// hide flag says.
					if(userId.equals(CurrentUserInfo.getInstance().getUserId(this))) {
						mTelPhone.setText(telphone);
					}else {
						// Other users' 11-character numbers with the hide flag set are masked as
						// the first three characters, "****" and the last four, e.g. "12345678901"
						// becomes "123****8901"; all other numbers are shown as sent.
						if(!StringUtils.isEmpty(telphone) && telphone.length() ==11  && "1".equals(hideTelNum)){
							String tempStr = telphone.substring(0, 3)+"****"+telphone.substring(7, telphone.length());
							mTelPhone.setText(tempStr);
						}else{
							mTelPhone.setText(telphone);
						}
					}
					mMail.setText(mail);
					// 显示用户头像
                     if(StringUtils.isEmpty(userHeadImg)){
                        userImgRoundImageView.setVisibility(View.GONE);
                        userImgTextView.setVisibility(View.VISIBLE);
                        userImgTextView.setText(StringUtils.subStrFormat(realName));
                        userImgTextView.setBackgroundResource(UserIdToHeadImageBgUtils.getHeadImageBgDrawable(this, userId));
                    }else{
                        userImgRoundImageView.setVisibility(View.VISIBLE);
                        userImgTextView.setVisibility(View.GONE);
                        CommonImageLoader.getInstance(this).loaderIconImage(userHeadImg, userImgRoundImageView);
                    }
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "数据加载失败！", Toast.LENGTH_LONG).show();
			finish();
		}

	}

	/**
	 * 功能:点击进行 拨打电话，发送短信の事件处理
	 * 
	 * @param v
	 * @return void
	 */
	public void onClick(View v) {
		// Compares the id returned by the server with the current user's id, so on one's own
		// profile every action below only shows the "cannot message yourself" toast.
		if(!userId.equals(userInfo.getUserId(this))){
			switch (v.getId()) {
			// 1、拨打电话
			case R.id.calltelphone: {
				// An empty number shows a toast, a hidden number is refused, and only a visible
				// number opens the confirm dialog.
				if (telphone.equals("")) {
                    Toast.makeText(this, "暂无电话号码！", Toast.LENGTH_LONG).show();
				}else{
					if("1".equals(hideTelNum)){
						Toast.makeText(this, "号码被隐藏，无法拨打电话!", Toast.LENGTH_LONG).show();
					}else{
						showDialog();
					}
				}
			}
			break;
            // 2、发送短信
			case R.id.sendmessge:
				if("1".equals(hideTelNum)){
					Toast.makeText(this, "号码被隐藏，无法发送短信!", Toast.LENGTH_LONG).show();
				}else{
					sendSms(telphone);
				}
				break;
			// 3、给他留言
			case R.id.sendLiuyan:
				// The check uses the requested selectUserId, but the message screen receives the
				// userId, realName and roleId from the response.
				if (selectUserId != null && !"".equals(selectUserId)) {
					Intent it = new Intent(this, PublishIndex.class);
					it.putExtra("toUserId", userId);
					it.putExtra("toUserName", realName);
					it.putExtra("toUserRole", roleId);
					startActivity(it);
				} else {
					Toast.makeText(this, "亲，暂无此人，请联系客服哦~",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			} 
		}else{
			Toast.makeText(this, "对不起！不能给自己发消息！",Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 方法描述:页面跳转至发送短信界面
	 * 
	 * @param telNum
	 * @return void
	 */
	private void sendSms(String telNum) {
		// A null or empty number shows a toast instead of opening the SMS app.
		if(telNum == null || telNum.equals("")){
			Toast.makeText(this, "暂无联系电话!", Toast.LENGTH_LONG).show();
		} else{
			// The smsto: URI with ACTION_SENDTO opens an SMS composer addressed to the number.
			Uri uri = Uri.parse("smsto:"
					+ telNum);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(intent);
		}
	}

	/**
	 *方法描述:设置手机拨打提示框
	 * @return void
	 */
	public void showDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.lz_contacts_phone_dialog);
		Window window = dialog.getWindow();
		Button btnCancel = (Button) window.findViewById(R.id.btn_contacts_cancel);
		Button btnYes = (Button) window.findViewById(R.id.btn_contatcts_ok);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL);
				// The number is read from telphone when the button is clicked, and ACTION_CALL
				// dials without further confirmation, which needs the CALL_PHONE permission.
				intent.setData(Uri.parse("tel:" + telphone));
				startActivity(intent);
				dialog.cancel();
			}
		});

		dialog.show();
	}
	
	protected void onDestroy() {
		userImgRoundImageView = null;
		mLoginName = null;
		mSex = null;
		mTelPhone = null;
		mMail = null;
		mRealName = null;
		// Swapping in an empty layout after clearing the view fields drops references to the old
		// view tree.
		this.setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}

}
