/*
 * Posts a comment or reply for a message as soon as an instance is constructed, and shows a retry
 * toast when it fails. The two constructors differ in where the target comes from: one reads
 * sub-id, target user, user name and message id from a SearchInfoEntity, the other takes message
 * id and target user directly and sends an empty sub-id and user name. Both build the HTTP client
 * first and then post; the callback routes the server result to a handler that reacts only to
 * ERROR.
 */
package com.cytalix.empactivity.searchactivity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.cytalix.empactivity.bean.SearchInfoEntity;
import com.cytalix.empactivity.tool.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class RetalkClickSpeak {
	private String messageId;
	private String Content;
	private String toUserId;
	private String messageType;
	SearchInfoEntity data;
	private KJHttp kjh;
	private Context context;
	private final int SUCCESS = 100; 
	private final int ERROR = 200;
	
	/**
	 * Built in a field initializer on the constructing thread's Looper, so the toasts appear on
	 * that thread.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case ERROR:
					Toast.makeText(context, "亲~网络不稳定，请重试！", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				Toast.makeText(context, "亲~网络不稳定，请重试！", Toast.LENGTH_SHORT).show();
			}
		} 
	};
	
	/**
	 * When data is given, the message id sent comes from data, so the messageId argument is stored
	 * but not sent, and toUserId stays null.
	 */
	public RetalkClickSpeak(Context context,String messageId,String Content,SearchInfoEntity data,String messageType){
		this.context = context;
		this.messageId = messageId;
		this.Content = Content;
		this.data = data;
		this.messageType = messageType;
		createKjhttp();
		postToSaveCommentsface(data);
	}
	
	/**
	 * Argument order differs from the other constructor: messageType comes before Content here.
	 */
	public RetalkClickSpeak(Context context,String messageId,String toUserId,String messageType,String Content){
		this.context = context;
		this.messageId = messageId;
		this.Content = Content;
		this.toUserId = toUserId;
		this.messageType = messageType;
		createKjhttp();
		postToSaveCommentsface(null);
	}
	
	/**
	 * Passing null selects the branches that use the toUserId and messageId fields.
	 */
	private void postToSaveCommentsface(SearchInfoEntity data) {
		HttpParams params = new HttpParams();
		if (data != null) {
			params.put("subId", data.getTempSubId());
			params.put("toUserId", data.getTempCreateId());
			params.put("toUserName", data.getTempCreateName());
		} else {
			params.put("subId", "");
			params.put("toUserId", toUserId);
			params.put("toUserName", "");
		}
		if (data != null) {
			params.put("messageId", data.getMessageId());
		} else {
			params.put("messageId", messageId);
		}
		params.put("content", Content);
		params.put("deviceType", "1");
		params.put("messageType", messageType);
		params.put("userId", CurrentUserInfo.getInstance().getUserId(context));
		params.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		params.put("createrName", CurrentUserInfo.getInstance().getName(context));
		kjh.post(CommonURL.JAVA_INTERFACE_COMMON+CommonURL.retalkInterface, params, new HttpCallBack(){
			
			@Override
			public void onSuccess(String jsonString) {
				// An empty response sends no message, so the user sees neither a result nor a
				// toast.
				if (StringHelper.isNotNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						if ("200".equals(jsonObject.getString("code"))) {
							// No case handles SUCCESS in myHandler, so a successful post shows
							// nothing here.
							Message msg = myHandler.obtainMessage(SUCCESS);
							msg.sendToTarget();
						} else {
							Message msg = myHandler.obtainMessage(ERROR);
							msg.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						myHandler.obtainMessage(ERROR).sendToTarget();
					}
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				Message msg = myHandler.obtainMessage(ERROR);
				msg.sendToTarget();
			}
			
		});
	}

	//新建连接
	private void createKjhttp() {
		HttpConfig kjconfig = new HttpConfig();
		kjconfig.cacheTime = 0;
		kjh = new KJHttp(kjconfig);
	}
}
