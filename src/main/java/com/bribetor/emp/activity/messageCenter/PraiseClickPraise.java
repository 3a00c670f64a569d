/*
 * Sends one "praise" (like) request for a message to the server and updates that message's like
 * widgets when the result comes back. The constructor stores the message JSON and the three views,
 * builds the HTTP client, then posts right away. The network callback never touches the views. It
 * turns each result into a SUCCESS or ERROR message for myHandler, whose handleMessage edits the
 * shared searchInfoEntity and the views. A server code of 218 or 219 bypasses the handler: it
 * shows the server's message, logs the user out and opens the login screen.
 */
package com.bribetor.emp.activity.messageCenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserLogoutUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseClickPraise {

	private Context context;
	private JSONObject searchInfoEntity;
	private ImageView praise_btn;
	private TextView praise_tv;
	private TextView praiseGroupText;
	private HttpUtils http;
	/**
	 * These are the msg.what values the request callback sends to myHandler. handleMessage
	 * switches on them, so the two sides must keep using the same pair.
	 */
	private final int SUCCESS = 100;
	private final int ERROR = 200;

	/**
	 * Creating an instance is what sends the request. This works because field initializers,
	 * including myHandler, run before this body, so the handler already exists when
	 * postToPraiseInterface calls obtainMessage.
	 */
	public PraiseClickPraise(Context context,
			JSONObject searchInfoEntity, ImageView praise_btn,
			TextView praise_tv, TextView praiseGroupText) {
		super();
		this.context = context;
		this.searchInfoEntity = searchInfoEntity;
		this.praise_btn = praise_btn;
		this.praise_tv = praise_tv;
		this.praiseGroupText = praiseGroupText;
		createKjhttp();
		postToPraiseInterface();

	}

	/**
	 * Reads messageId, creater and funType from searchInfoEntity. It adds the current user's id,
	 * name and province code and posts them with type "0". Each response ends as a handler message
	 * or a logout, except for codes 218 and 219.
	 */
	private void postToPraiseInterface() {
		try {
			RequestParams params = new RequestParams();
			params.addHeader("Access-Token", AppConstants.access_token);
			params.addBodyParameter("type", "0");
			params.addBodyParameter("userId",
					CurrentUserInfo.getInstance().getUserId(context));
			params.addBodyParameter("messageId",
					searchInfoEntity.getString("messageId"));
			params.addBodyParameter("toUserId",
					searchInfoEntity.getString("creater"));
			params.addBodyParameter("name",
					CurrentUserInfo.getInstance().getName(context));
			params.addBodyParameter("messageType",
					searchInfoEntity.getString("funType"));
			// 地区code
			params.addBodyParameter("areaCode", CurrentUserInfo.getInstance()
					.getProvinceCode(context));
			http.send(HttpRequest.HttpMethod.POST, CommonURL.JAVA_INTERFACE_COMMON
					+ CommonURL.praiseInterface,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String resultString = responseInfo.result;
							if (StringHelper.isNotNullOrEmpty(resultString)) {
								try {
									JSONObject jsonObj = new JSONObject(
											resultString);
									// Only the string code "200" counts as success. Codes 218 and
									// 219 share the logout path, and any other code becomes ERROR.
									if ("200".equals(jsonObj.getString("code"))) {
										Message msg = myHandler
												.obtainMessage(SUCCESS);
										msg.sendToTarget();

									} else if ("218".equals(jsonObj.getString("code"))) {
										Toast.makeText(context,
												jsonObj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(context);
										UserLogoutUtil.forwardLogin(context);
									} else if ("219".equals(jsonObj.getString("code"))) {
										Toast.makeText(context,
												jsonObj.getString("msg"),
												Toast.LENGTH_LONG).show();
										UserLogoutUtil.logout(context);
										UserLogoutUtil.forwardLogin(context);
									} else {
										Message msg = myHandler
												.obtainMessage(ERROR);
										msg.sendToTarget();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									myHandler.obtainMessage(ERROR).sendToTarget();
								}

							} else {
								myHandler.obtainMessage(ERROR).sendToTarget();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Message errorMsg = myHandler.obtainMessage(ERROR);
							errorMsg.sendToTarget();
						}
					});

		} catch (JSONException e) {
			// This is reached when searchInfoEntity lacks messageId, creater or funType. The
			// request is then never sent and the views get no feedback.
			e.printStackTrace();
		}

	}

	/**
	 * 初始化httpkit
	 */
	private void createKjhttp() {
		this.http = new HttpUtils();
		// An expiry of zero keeps this client from answering from the xUtils HTTP cache.
		this.http.configCurrentHttpCacheExpiry(0);
	}

	// 异步回调
	Handler myHandler = new Handler() {
		// Runs on the thread that created the Handler. Any exception thrown here, such as a
		// missing "praise" or "praiseName" key, falls to the catch below and shows the
		// network-retry toast instead of crashing.
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					searchInfoEntity.put("isPraise", "1");
					praise_btn
							.setBackgroundResource(R.drawable.lz_heart_love_click);
					praiseGroupText.setVisibility(View.VISIBLE);
					// The displayed count is the stored "praise" plus one for this click, and the
					// incremented value is not written back. For example, a stored 5 shows "6次".
					int praise = searchInfoEntity.getInt("praise");
 					praise++;
					praise_tv.setText(praise + "次");
					if (!"".equals(searchInfoEntity.getString("praiseName"))) {
						// The threshold uses the incremented count. A stored 4 gives 5, so the
						// text is just the names plus the current user. A stored 5 gives 6, which
						// adds "等6人". If the count is still negative after the increment, neither
						// branch sets the text.
						if (praise >= 0 && praise < 6) {
							praiseGroupText.setText(searchInfoEntity
									.getString("praiseName")
									+ "，"
									+ CurrentUserInfo.getInstance().getName(
											context) + " 觉得很赞呦~");
						} else if (praise >= 6) {
							praiseGroupText.setText(searchInfoEntity
									.getString("praiseName")
									+ "，"
									+ CurrentUserInfo.getInstance().getName(
											context)
									+ " 等"
									+ praise + "人觉得很赞呦~");
						}
					} else {
						praiseGroupText.setText(CurrentUserInfo.getInstance()
								.getName(context) + " 觉得很赞呦~");
					}
					break;
				case ERROR:
					// Marks the message as not praised again and restores the unclicked heart, so
					// the row matches the failed server state.
					searchInfoEntity.put("isPraise", "0");
					praise_btn.setBackgroundResource(R.drawable.lz_heart_love);
					Toast.makeText(context, "亲~网络不稳定，请重试！",
							Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				// Gives the same wording as the ERROR case, so the user sees one message for
				// network and data failures.
				Toast.makeText(context, "亲~网络不稳定，请重试！",
						Toast.LENGTH_SHORT).show();
			}

		}
	};
}
