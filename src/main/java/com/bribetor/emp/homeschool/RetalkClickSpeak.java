/*
 * Posts a comment or a reply to the retalk endpoint as soon as an instance is constructed. The
 * entity constructor addresses a reply with the entity's temporary sub-id and creator fields. The
 * other constructor sends a top-level comment to toUserId with a blank sub-id and name. The server
 * result goes to myHandler: success is silent, and errors show a retry toast.
 */
package com.bribetor.emp.homeschool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.SearchInfoEntity;
import com.bribetor.emp.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**  
 * @Description: 发布评论或者回复
 */
public class RetalkClickSpeak {
	private KJHttp kjh;
	private Context context;

	final private int SUCCESS = 100;
	final private int ERROR = 200;

	SearchInfoEntity data;
	private String messageId;
	private String Content;// 发表的内容	
	private String toUserId;
	private String messageType;

	/**
	 * The messageId argument is stored, but the request uses data.getMessageId() instead, because
	 * data is passed as non-null.
	 */
	public RetalkClickSpeak(Context context, String messageId, String Content,
			SearchInfoEntity data, String messageType) {
		// 初始化参数
		this.context = context;
		this.messageId = messageId;
		this.Content = Content;
		this.data = data;
		this.messageType = messageType;
		// 创建通讯
		createKjhttp();
		// post到服务器
		postToSaveCommentsface(data);
	}

	/**
	 * The argument order differs from the other constructor: toUserId and messageType come before
	 * Content.
	 */
	public RetalkClickSpeak(Context context, String messageId, String  toUserId,String messageType,
			String Content) {
		// 初始化参数
		this.context = context;
		this.messageId = messageId;
		this.Content = Content;
		this.toUserId = toUserId;
		this.messageType = messageType;
		// 创建通讯
		createKjhttp();
		// post到服务器
		postToSaveCommentsface(null);
	}

	/**
	 * The no-argument Handler uses the creating thread's Looper, so the toast runs on the thread
	 * that built this object.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				// Success gives no feedback; only failures are shown.
				case SUCCESS:
					break;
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
	 * 创建KJhttp
	 */
	private void createKjhttp() {
		HttpConfig kjconfig = new HttpConfig();
		kjconfig.cacheTime = 0;// 不缓存
		kjh = new KJHttp(kjconfig);
	}

	/**
	 * 保存评论或者回复信息
	 */
	private void postToSaveCommentsface(SearchInfoEntity data) {
		HttpParams params = new HttpParams();
		// An entity means a reply to a sub-comment, using the temp fields the caller set on it.
		if (data != null) {
			params.put("subId", data.getTempSubId());
			params.put("toUserId", data.getTempCreateId());
			params.put("toUserName", data.getTempCreateName());
		} else {
			// Without an entity there is no sub-comment, so the sub-id and target name are sent as
			// empty strings.
			params.put("subId", "");
			params.put("toUserId", toUserId);
			params.put("toUserName", "");
		}
		// The entity's message id wins over the stored one whenever an entity is present.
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
		params.put("createrName",CurrentUserInfo.getInstance().getName(context));
		kjh.post(
				CommonURL.JAVA_INTERFACE_COMMON + CommonURL.retalkInterface,
				params, new HttpCallBack() {
					@Override
					public void onSuccess(String jsonString) {
						Message msg = null;
						// A null or empty body sends no message, so the user gets no toast at all.
						if (StringHelper.isNotNullOrEmpty(jsonString)) {
							try {
								JSONObject jsonObject = new JSONObject(
										jsonString);
								// Only code "200" is success, and other codes show the toast, as does a
								// JSONException.
								if ("200".equals(jsonObject.getString("code"))) {
									msg = myHandler.obtainMessage(SUCCESS);
									msg.sendToTarget();
								} else {
									msg = myHandler.obtainMessage(ERROR);
									msg.sendToTarget();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								msg = myHandler.obtainMessage(ERROR);
								msg.sendToTarget();
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// Any transport failure shows the same retry toast as a non-200 code.
						Message msg = myHandler.obtainMessage(ERROR);
						msg.sendToTarget();
					}

				});
	}

}
