/*
 * Shows one leave request read-only. onCreate builds an uncached HttpUtils and binds the views,
 * then initData sends a GET to the leave-list endpoint for the "pkId" extra and writes the
 * returned fields into the text views. The views are shared between setup and the asynchronous
 * callback. onDestroy nulls them, and the callback checks leave_class_tv for null so that a
 * response arriving after the screen is gone is dropped. The back image is the only click target,
 * and it just finishes the activity.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ChildLeaveDetailActivity extends Activity implements View.OnClickListener{
	
	private HttpUtils http;

	
	/**
	 * These views are assigned in initView and nulled in onDestroy; the request callback treats
	 * leave_class_tv being null as the sign that the activity has been destroyed.
	 */
	private TextView leave_class_tv;
	private TextView leave_name_tv;
	private TextView leave_type_tv;
	private TextView leave_begin_date_tv;
	private TextView leave_end_date_tv;
	
	private TextView leave_days_tv;
	private TextView leave_content_tv;
	private TextView leave_audit_name_tv;
	
	private ImageView iv_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_child_leave_detail);
		EmpApplication.getInstance().addActivity(this);
		http = new HttpUtils();
	    // Expiry 0 keeps xUtils from answering with a cached reply, so reopening a request always
	    // shows data from the server.
	    http.configCurrentHttpCacheExpiry(0);
		// initView must run before initData, because the request callback writes into the views
		// that initView looks up.
		initView();
		initData();
	}
	
	private void initView(){
		
		leave_class_tv = (TextView) findViewById(R.id.leave_class_tv);
		leave_name_tv = (TextView) findViewById(R.id.leave_name_tv);
		leave_type_tv = (TextView) findViewById(R.id.leave_type_tv);
		leave_begin_date_tv = (TextView) findViewById(R.id.leave_begin_date_tv);
		leave_end_date_tv = (TextView) findViewById(R.id.leave_end_date_tv);
		
		leave_days_tv = (TextView) findViewById(R.id.leave_days_tv);
		leave_content_tv = (TextView) findViewById(R.id.leave_content_tv);
		leave_audit_name_tv = (TextView) findViewById(R.id.leave_audit_name_tv);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}
	
	private void initData(){
		
		// Key of the single leave record to fetch, put into the intent by the screen that opened
		// this one.
		String pkId = getIntent().getStringExtra("pkId");
		
		RequestParams params = new RequestParams();//创建请求参数
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("pkId", pkId);
		// The other list filters are sent empty, leaving pkId, userId and areaCode as the only
		// non-empty filters on this shared list endpoint.
		params.addQueryStringParameter("ltype", "");
		params.addQueryStringParameter("type", "");
		params.addQueryStringParameter("startDate", "");
		params.addQueryStringParameter("endDate", "");
		params.addQueryStringParameter("creater", "");
		params.addQueryStringParameter("auditor", "");
		params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(this));
		
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + "personcenter/getLeaveListV5", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ChildLeaveDetailActivity.this, "数据获取失败，请检查您的网络",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Skips the reply if onDestroy already ran, since every view is null by
						// then.
						if (leave_class_tv == null) {
							return;
						}
						String t = responseInfo.result;
						if (!StringUtils.isEmpty(t)) {
							JSONObject jObj = JSONObject.parseObject(t);
							// Only a body whose code is the string "200" fills the views; an empty
							// body or any other code leaves them blank and shows no message.
							if (jObj.containsKey("code")
									&& "200".equals(jObj.getString("code"))) {
								JSONArray jArr = jObj.getJSONArray("result");
								
								if(jArr!=null && jArr.size()>0){
									// Every entry writes into the same views, so if the result
									// holds more than one record, the last one is what stays on
									// screen.
									for(int i = 0; i < jArr.size(); i ++){
										
										JSONObject jObj1 = jArr.getJSONObject(i);
										
										leave_class_tv.setText(jObj1.getString("className"));
										leave_name_tv.setText(jObj1.getString("createName"));
										// Type "0" picks the first label; "1", any other value or
										// a missing type all fall to the second label.
										if("0".equals(jObj1.getString("type"))){
											leave_type_tv.setText("事假");
										}else{
											leave_type_tv.setText("病假");
										}
										leave_audit_name_tv.setText(jObj1.getString("auditName"));
										
										leave_begin_date_tv.setText(jObj1.getString("startDate"));
										leave_end_date_tv.setText(jObj1.getString("endDate"));
										leave_days_tv.setText(jObj1.getString("days"));
										leave_content_tv.setText(jObj1.getString("content"));
									}
								}
							}
						}
					}

				});
	}
	@Override
	protected void onDestroy() {
		leave_class_tv = null;
		leave_name_tv = null;
		leave_type_tv = null;
		leave_begin_date_tv = null;
		leave_end_date_tv = null;
		
		leave_days_tv = null;
		leave_content_tv = null;
		leave_audit_name_tv = null;
		
		iv_back = null;
		
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		}
	}
	
}
