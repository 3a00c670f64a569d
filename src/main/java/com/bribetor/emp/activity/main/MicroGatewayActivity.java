/*
 * Asks a server for a portal address and shows it in an in-app web view, using the returned name
 * as the title. onCreate shows a progress dialog and calls initData, which sends a GET with an
 * access-token header and areaCode and schoolID query values. Both callbacks first dismiss the
 * dialog, and the success path then branches on the response's code field. The back key steps
 * through the web view's history first. onResume and onPause forward to the web view and to
 * analytics page tracking.
 */
package com.bribetor.emp.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonUrlHelper;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.bribetor.emp.view.ProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 微网关
 * 
 */
public class MicroGatewayActivity extends Activity implements View.OnClickListener {
	private WebView wv_micro_gateway;
	private ImageView iv_back;
	private TextView model_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ww_micro_gateway);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		model_title_tv = (TextView) findViewById(R.id.model_title_tv);
		model_title_tv.setMarqueeRepeatLimit(1);
		wv_micro_gateway = (WebView) findViewById(R.id.wv_micro_gateway);
		// JavaScript and zoom are enabled before any page is loaded into the view.
		wv_micro_gateway.getSettings().setJavaScriptEnabled(true);
		wv_micro_gateway.getSettings().setSupportZoom(true);
		// This dialog is dismissed only from the request callbacks in initData.
		ProgressDialog.showDialog(this, "正在加载页面，请稍候...");
		initData();
		iv_back.setOnClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		HttpUtils http = new HttpUtils();
		// A cache expiry of zero makes each opening send a fresh request instead of reusing a
		// cached response.
		http.configCurrentHttpCacheExpiry(0); // 是否需要缓存
		Map<String, String> urlMap = new HashMap<String, String>();
		// When logged out, both keys are still put into the map with empty values, so the query is
		// built from the same two keys either way.
		if (AppConstants.IS_LOGIN) {
			urlMap.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
			urlMap.put("schoolID", ClassInfoEntity.getInstance().getSchoolId(this));
		} else {
			urlMap.put("areaCode", "");
			urlMap.put("schoolID", "");
		}
		String requestUrl = "http://portal.example:8080/MicroPortal/getMicroPortalUrl"
				+ CommonUrlHelper.getUrlByMap(urlMap);
		http.send(HttpRequest.HttpMethod.GET, requestUrl, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(MicroGatewayActivity.this, "数据加载异常，请检查您的网络", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						final String t = responseInfo.result;
						ProgressDialog.disLoadingDialog();
						// An empty body does nothing beyond closing the dialog.
						if (!StringUtils.isEmpty(t)) {
							final JSONObject jObj;
							// A body that is not valid JSON shows the support message and stops
							// here.
							try {
								jObj = JSON.parseObject(t);
							} catch (JSONException e) {
								Toast.makeText(MicroGatewayActivity.this,
										"数据加载异常，请联系客服人员",
										Toast.LENGTH_LONG).show();
								return;
							}
							// A response without a code key is ignored silently. Codes 218 and 219
							// both show the server's msg text, log the user out and open the login
							// screen.
							if (jObj.containsKey("code")) {
								if ("218".equals(jObj.getString("code"))) {
									Toast.makeText(MicroGatewayActivity.this,
											jObj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(MicroGatewayActivity.this);
									UserLogoutUtil.forwardLogin(MicroGatewayActivity.this);
								} else if ("219".equals(jObj.getString("code"))) {
									Toast.makeText(MicroGatewayActivity.this,
											jObj.getString("msg"),
											Toast.LENGTH_LONG).show();
									UserLogoutUtil.logout(MicroGatewayActivity.this);
									UserLogoutUtil.forwardLogin(MicroGatewayActivity.this);
								} else if ("200".equals(jObj.getString("code"))
										&& jObj.containsKey("result")) {
									// Only code 200 with a result object loads a page: result.url
									// goes to the web view and result.name becomes the title. Any
									// other code shows the support message.
									final JSONObject jObj1 = jObj
											.getJSONObject("result");
									final String webUrl = jObj1
											.getString("url");
									final String schoolName = jObj1.getString("name");
									wv_micro_gateway.loadUrl(webUrl);
									wv_micro_gateway
											.setWebViewClient(new WebViewClient() {
												// Links open inside this web view rather than
												// leaving the app, which builds the history that
												// onKeyDown walks back through.
												@Override
												public boolean shouldOverrideUrlLoading(WebView view, String url) {
													view.loadUrl(url);// 设置覆盖并跳转
													return true;
												}
											});
									model_title_tv.setText(schoolName);
								} else {
									Toast.makeText(MicroGatewayActivity.this,
											"数据加载异常，请联系客服人员",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					};
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		wv_micro_gateway.onResume();
		MobclickAgent.onPageStart("MicroGatewayActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		wv_micro_gateway.onPause();
		MobclickAgent.onPageEnd("MicroGatewayActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; only when there is no history does
		// the activity handle the key and close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_micro_gateway.canGoBack()) { // 表示按返回键时的操作
			wv_micro_gateway.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

}
