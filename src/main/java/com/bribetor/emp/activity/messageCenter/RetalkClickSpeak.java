/*
 * Posts a comment on a message to the retalk endpoint and reacts to the server's answer with
 * toasts, a logout, or a refresh of the detail activity. Each constructor stores its arguments,
 * creates the HTTP client and sends immediately, so one instance is one request. A non-null data
 * object makes the post a reply to an existing comment. Its commentId, createrID and createrName
 * fill subId, toUserId and toUserName. With null data, subId and toUserName go empty and the
 * stored toUserId is used.
 */
package com.bribetor.emp.activity.messageCenter;

import android.content.Context;
import android.widget.Toast;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RetalkClickSpeak {
	
	private Context context;
	private String messageId;
	private String Content;
	private String toUserId;
	private String messageType;
	private HomeSchoolSearchDetailActivity homeSchoolSearchDetailActivity;
	private HttpUtils http;
	
	JSONObject data;
	/**
	 * Reply form: data must hold commentId, createrID and createrName. toUserId stays unset here
	 * because the data branch of postToSaveCommentsface never reads it.
	 */
	public RetalkClickSpeak(Context context,String messageId,String Content,JSONObject data,String messageType,HomeSchoolSearchDetailActivity homeSchoolSearchDetailActivity){
		this.context = context;
		this.messageId = messageId;
		this.Content = Content;
		this.data = data;
		this.messageType = messageType;
		this.homeSchoolSearchDetailActivity = homeSchoolSearchDetailActivity;
		createKjhttp();
		postToSaveCommentsface(data);
	}
	/**
	 * Direct-comment form. The string parameter order differs from the other constructor (toUserId
	 * and messageType come before Content), so callers must match it carefully. Because data is
	 * set to null before the post, the request takes the non-reply branch.
	 */
	public RetalkClickSpeak(Context context,String messageId,String toUserId,String messageType,String Content,HomeSchoolSearchDetailActivity homeSchoolSearchDetailActivity){
		this.context = context;
		this.messageId = messageId;
		this.Content = Content;
		this.toUserId = toUserId;
		this.messageType = messageType;
		this.homeSchoolSearchDetailActivity = homeSchoolSearchDetailActivity;
		this.data = null;
		createKjhttp();
		postToSaveCommentsface(data);
	}

	private void postToSaveCommentsface(JSONObject data) {
		try {
			RequestParams params =new RequestParams();
			params.addHeader("Access-Token", AppConstants.access_token);
			// Selects reply versus direct comment. A missing key in data throws JSONException,
			// which skips the whole request.
			if(data!=null){
				params.addBodyParameter("subId",data.getString("commentId"));
				params.addBodyParameter("toUserId",data.getString("createrID"));
				params.addBodyParameter("toUserName",data.getString("createrName"));
			}else{
				params.addBodyParameter("subId","");
				params.addBodyParameter("toUserId",toUserId);
				params.addBodyParameter("toUserName","");
			}
			params.addBodyParameter("messageId", messageId);
			params.addBodyParameter("content", Content);
			params.addBodyParameter("deviceType","1");
			params.addBodyParameter("messageType",messageType);
			
			params.addBodyParameter("userId",CurrentUserInfo.getInstance().getUserId(context));
			//地区code
			params.addBodyParameter("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
			params.addBodyParameter("createrName", CurrentUserInfo.getInstance().getName(context));
			http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON+CommonURL.retalkInterface,
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(context, "亲~网络不稳定，请重试！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String t = responseInfo.result;
							if(!StringUtils.isEmpty(t)){
								try {
									JSONObject obj = new JSONObject(t);
									// A response without "code" is ignored silently, as is an
									// empty body. Only parse errors reach the toast in the catch.
									if(obj.has("code")){
										if("218".equals(obj.getString("code"))){
											Toast.makeText(context, obj.getString("msg"),
													Toast.LENGTH_LONG).show();
											UserLogoutUtil.logout(context);
											UserLogoutUtil.forwardLogin(context);
										}else if("219".equals(obj.getString("code"))){
											Toast.makeText(context, obj.getString("msg"),
													Toast.LENGTH_LONG).show();
											UserLogoutUtil.logout(context);
											UserLogoutUtil.forwardLogin(context);
										}else if("200".equals(obj.getString("code"))){
											// On success the activity reloads its data so the new
											// comment appears. A null activity just skips the
											// refresh.
											if(homeSchoolSearchDetailActivity!=null){
												homeSchoolSearchDetailActivity.getdata();
											}
										}else if("-10110".equals(obj.getString("code"))){
											//评论被关闭
											Toast.makeText(context, "当前信息已关闭评论！", Toast.LENGTH_SHORT).show();
											// Code -10110 means comments are closed. The activity
											// is still refreshed so the screen reflects the closed
											// state.
											if(homeSchoolSearchDetailActivity!=null){
												homeSchoolSearchDetailActivity.getdata();
											}
										}else{
											Toast.makeText(context, "发生异常，请稍后重试！", Toast.LENGTH_SHORT).show();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(context, "亲~网络不稳定，请重试！", Toast.LENGTH_SHORT).show();
								}
								
							}
						}
					
			});
	
		} catch (JSONException e) {
			// Reached only from the data branch above, so no request goes out and no toast is
			// shown.
			e.printStackTrace();
		}
		
	}
	/**
	 * 初始化httpkit
	 */
	private void createKjhttp() {
		this.http = new HttpUtils();
		this.http.configCurrentHttpCacheExpiry(0);
	}
}
