/*
 * Shows one leave request, chosen by the "pkId" intent extra, and lets a permitted user cancel it.
 * onCreate builds one HttpUtils with a cache expiry of 0, then runs initView and initData in that
 * order. initView binds the views and can hide the cancel button, and initData loads the record
 * and fills the text fields. The cancel button calls operLeaveMsg, which sends the same pkId with
 * the current user's id, name and province code. On a "200" code it hands result 100 back to the
 * caller and closes the screen.
 */
package com.bribetor.emp.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class ChildLeaveManagerDeallActivity extends Activity implements View.OnClickListener{
	private TextView leave_class_tv;
	private TextView leave_name_tv;
	private TextView leave_type_tv;
	private TextView leave_begin_date_tv;
	private TextView leave_end_date_tv;
	private TextView leave_days_tv;
	private TextView leave_content_tv;
	private TextView audit_content;
	private ImageView iv_back;
	private Button destory_btn;
	/**
	 * One client shared by the load request and the cancel request, both of which are
	 * asynchronous.
	 */
	private HttpUtils http;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_child_leave_manager_deal);
		EmpApplication.getInstance().addActivity(this);
		http = new HttpUtils();
		// Expiry 0 keeps xUtils from answering a repeated GET from its cache, so reopening the
		// screen shows the record's current server state.
		http.configCurrentHttpCacheExpiry(0);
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
		audit_content = (TextView) findViewById(R.id.audit_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		destory_btn = (Button) findViewById(R.id.destory_btn);
		// only roles 3 and 6 may cancel a leave
		if(!AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this)) && !AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this))){
			// Neither this check nor the state check in initData ever makes the button visible
			// again, so a hidden button stays hidden.
			destory_btn.setVisibility(View.GONE);
		}
		iv_back.setOnClickListener(this);
		destory_btn.setOnClickListener(this);
	}
	private void initData(){
		// The same extra is read again in operLeaveMsg, so the record that is shown and the record
		// that is cancelled are always the same.
		String pkId = getIntent().getStringExtra("pkId");
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		params.addQueryStringParameter("userId", CurrentUserInfo.getInstance().getUserId(this));
		params.addQueryStringParameter("pkId", pkId);
		// These filters are sent present but empty; only userId, pkId and areaCode carry values.
		params.addQueryStringParameter("ltype", "");
		params.addQueryStringParameter("type", "");
		params.addQueryStringParameter("startDate", "");
		params.addQueryStringParameter("endDate", "");
		params.addQueryStringParameter("creater", "");
		params.addQueryStringParameter("auditor", "");
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
		
		http.send(HttpRequest.HttpMethod.GET, CommonURL.JAVA_INTERFACE_COMMON + "personcenter/getLeaveListV5", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ChildLeaveManagerDeallActivity.this, "数据获取失败，请检查您的网络", Toast.LENGTH_LONG).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String t = responseInfo.result;
				// An empty body, or a code other than "200", leaves the fields blank and shows no
				// message.
				if(!StringUtils.isEmpty(t)){
					JSONObject jObj = JSONObject.parseObject(t);
					if(jObj.containsKey("code") && "200".equals(jObj.getString("code"))){
						JSONArray jArr = jObj.getJSONArray("result");
						// The null check skips updating views when the response arrives after
						// onDestroy has cleared them.
						if(jArr != null && jArr.size() > 0 && leave_class_tv != null){
							
							// Each entry writes to the same views, so with several entries only
							// the last one stays on screen.
							for(int i=0; i<jArr.size(); i++){
								JSONObject jObj1 = jArr.getJSONObject(i);
								leave_class_tv.setText(jObj1.getString("className"));
								leave_name_tv.setText(jObj1.getString("createName"));
								// Only "0" counts as personal leave (事假); any other value, or a
								// missing type, is shown as sick leave (病假).
								if("0".equals(jObj1.getString("type"))){
									leave_type_tv.setText("事假");
								}else{
									leave_type_tv.setText("病假");
								}
								leave_begin_date_tv.setText(jObj1.getString("startDate"));
								leave_end_date_tv.setText(jObj1.getString("endDate"));
								leave_days_tv.setText(jObj1.getString("days"));
								leave_content_tv.setText(jObj1.getString("content"));
								audit_content.setText(jObj1.getString("auditResult"));
								// Hides the cancel button for records in state "3" or "4", even
								// for users whose role allowed it.
								if("3".equals(jObj1.getString("state"))||"4".equals(jObj1.getString("state"))){
									destory_btn.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}
		});
	
	
	
	}
	private void operLeaveMsg(){

		RequestParams params = new RequestParams(); 
		params.addHeader("Access-Token", AppConstants.access_token); 
		params.addQueryStringParameter("pkId", getIntent().getStringExtra("pkId")); 
		// The remark is always sent empty, because this screen has no input field for it.
		params.addQueryStringParameter("backRemark", ""); 
		params.addQueryStringParameter("backer", CurrentUserInfo.getInstance().getUserId(this)); 
		params.addQueryStringParameter("backerName", CurrentUserInfo.getInstance().getName(this));
		params.addQueryStringParameter("areaCode",CurrentUserInfo.getInstance().getProvinceCode(this));
		
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example:8080/personcenter/backLeaveV5", params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ChildLeaveManagerDeallActivity.this, "销假失败，请检查您的网络", Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String t = responseInfo.result;
						if(!StringUtils.isEmpty(t)){
							JSONObject jObj = JSONObject.parseObject(t);
							if(jObj.containsKey("code") && "200".equals(jObj.getString("code"))){
								Toast.makeText(ChildLeaveManagerDeallActivity.this, "销假成功", Toast.LENGTH_LONG).show();
								// The result must be set before finish so the calling activity
								// receives code 100 and can tell that the cancellation succeeded.
								setResult(100);
								finish();
							}else{
								Toast.makeText(ChildLeaveManagerDeallActivity.this, "销假失败，请重试", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
		
	}
	@Override
	protected void onDestroy() {
		// Clearing these fields is what makes the null check in initData's callback skip a late
		// response.
		leave_class_tv = null;
		leave_name_tv  = null;
		leave_type_tv  = null;
		leave_begin_date_tv  = null;
		leave_end_date_tv  = null;
		leave_days_tv  = null;
		leave_content_tv  = null;
		audit_content = null;
		iv_back  = null;
		// Replaces the content with an empty layout before super.onDestroy, which detaches the old
		// view tree from the window.
		setContentView(R.layout.ww_view_null);
		super.onDestroy();
		
	}
	@Override
	public void onClick(View v) {
		 // iv_back only closes the screen and sets no result, so the caller does not get code 100.
		 switch(v.getId()){
		 case R.id.iv_back:
			finish(); 
			break;
		 case R.id.destory_btn:
			 operLeaveMsg();
			 break;
		 }
		
	}

}
