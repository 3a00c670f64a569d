/*
 * Requests the education-cloud account for the current user and caches the answer in preferences.
 * getData sends an asynchronous POST with the app id, the current user id and the province code,
 * and its success callback hands the body to dealString. When the response status is "0",
 * dealString stores the returned account and id in the "EduCloudsFile" preferences under keys tied
 * to the current user.
 */
package com.bribetor.emp.activity.teacherAndStudent;

import android.content.Context;

import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取云教育用户信息
 *
 */
public class GetEduCloudUserInfo {
	
	private HttpUtils http;
	
	private Context context;
	
	public GetEduCloudUserInfo(Context context){
		this.context=context;
	}
	
	/**
	 * Builds a new HttpUtils per call with cache expiry 0 so a cached response is not reused; send
	 * is asynchronous, so this returns before any result is stored.
	 */
	public void getData(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appId", "20140104142217");
		params.addQueryStringParameter("yxtUserId", CurrentUserInfo
				.getInstance().getUserId(context));
		params.addQueryStringParameter("provinceCode", CurrentUserInfo
				.getInstance().getProvinceCode(context));
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1/" + CommonURL.changeUserIdInterface, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				dealString(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}

		});
	}
	
	
	/**
	 * Writes only when "status" exists and equals "0". If extraInfo or either field is absent,
	 * getString throws before the first write, so nothing is stored and the stack trace is
	 * printed.
	 */
	public void  dealString(String str){
		try {
			JSONObject jObj = new JSONObject(str);
			if(jObj.has("status")){
				String status = jObj.getString("status");
				if("0".equals(status)){
					JSONObject obj = jObj.getJSONObject("extraInfo");
					String userAccount = obj.getString("userAccount");
					String userId = obj.getString("userId");
					
					// Keys end in the current user id; for user id 42 the keys are "userAccount42"
					// and "userId42", so accounts stay separate per logged-in user.
					PreferenceUtil.write(context, "EduCloudsFile", "userAccount"+CurrentUserInfo
							.getInstance().getUserId(context), userAccount);
					PreferenceUtil.write(context, "EduCloudsFile", "userId"+CurrentUserInfo
							.getInstance().getUserId(context), userId);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
