/*
 * Reports a tap on a feature module to the server as a one-way POST, tagged with the current
 * user's account, role, id, name, school and province code from the user and class info
 * singletons. One instance is created lazily. Each call builds its own HTTP client, so calls share
 * no request state. The reply is only checked for codes that end the session; on those the user
 * sees the server message, is logged out and is sent to the login screen.
 */
package com.bribetor.emp.activity.common;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.ClassInfoEntity;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CommonClickRecord {
	private static CommonClickRecord commonClickRecord;
	private CommonClickRecord() {
	}
	
	/**
	 * Synchronized so that the null check and the creation happen together, and two first callers
	 * cannot each build an instance.
	 */
	public synchronized static CommonClickRecord getInstance() {
		if(commonClickRecord == null){
			commonClickRecord = new CommonClickRecord();
		}
		return commonClickRecord;
	}
	
	public void recordFunClick(final Context context,String appCode,String appName){
		// Without an app code nothing is sent; appName is not checked.
		if(StringUtils.isEmpty(appCode)){
			return;
		}
    	HttpUtils http = new HttpUtils();
	    // An expiry of zero keeps the client from answering this request from its cache.
	    http.configCurrentHttpCacheExpiry(0L);
	    RequestParams params = new RequestParams();
	    params.addQueryStringParameter("modelCode", appCode);
	    params.addQueryStringParameter("modelName", appName);
	    params.addQueryStringParameter("loginName", CurrentUserInfo.getInstance().getAccount(context));
	    params.addQueryStringParameter("userRole", CurrentUserInfo.getInstance().getRoleId(context));
	    // Every record sent from this client carries deviceType "1".
	    params.addQueryStringParameter("deviceType", "1");
	    //创建人信息
	    params.addQueryStringParameter("creater", CurrentUserInfo.getInstance().getUserId(context));
	    params.addQueryStringParameter("createrName", CurrentUserInfo.getInstance().getName(context));
	    params.addQueryStringParameter("schoolID", ClassInfoEntity.getInstance().getSchoolId(context));
	    params.addQueryStringParameter("schoolName", ClassInfoEntity.getInstance().getSchoolName(context));
	    params.addQueryStringParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
	    String getClickUrl=CommonURL.JAVA_INTERFACE_COMMON + "public/saveClickRecordV4";  
	    http.send(HttpRequest.HttpMethod.POST, getClickUrl, params, new RequestCallBack<String>() {
	    	
			@Override
            public void onFailure(HttpException arg0, String arg1) {
			}
			@Override
	        public void onSuccess(ResponseInfo<String> responseInfo) {
				String responseStr = responseInfo.result;
				if(!StringUtils.isEmpty(responseStr)){
					try{
						JSONObject jsonObj = JSONObject.parseObject(responseStr);
						if(jsonObj.containsKey("code")){
							// Codes "218" and "219" are handled the same way: show msg, log out,
							// open login. "200" and any other code do nothing.
							if("218".equals(jsonObj.getString("code"))){
								Toast.makeText(context, jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(context);
								UserLogoutUtil.forwardLogin(context);
							} else if("219".equals(jsonObj.getString("code"))){
								Toast.makeText(context, jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
								UserLogoutUtil.logout(context);
								UserLogoutUtil.forwardLogin(context);
							} else if("200".equals(jsonObj.getString("code"))) {
								
							}
						}
					} catch (Exception e) {
						// A body that is not JSON makes parseObject throw, and the error is caught
						// here so the callback does not crash.
						e.printStackTrace();
					}
				}
	        }
	    });
	}
}
