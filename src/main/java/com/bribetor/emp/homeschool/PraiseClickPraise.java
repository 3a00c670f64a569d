/*
 * Sends a "praise" for one message and updates the heart button, count text and praise-group line
 * from the result. The constructor does all the work, building an uncached HTTP client and posting
 * at once, so each tap needs a new instance. The server callback posts SUCCESS or ERROR to
 * myHandler, which changes the entity and views. The user's id, name and province code come from
 * CurrentUserInfo.
 */
package com.bribetor.emp.homeschool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.emp.activity.R;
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

public class PraiseClickPraise {
	private KJHttp kjh;
	private Context context;

	final private int SUCCESS = 100;
	final private int ERROR = 200;
	private TextView praise_tv;
	private TextView praiseGroupText;
	private ImageView praise_btn;
	private SearchInfoEntity searchInfoEntity;

	public PraiseClickPraise(Context context, SearchInfoEntity searchInfoEntity,ImageView praise_btn, TextView praise_tv,TextView praiseGroupText) {
		// 初始化参数
		this.context = context;
		this.searchInfoEntity = searchInfoEntity;
		this.praise_btn = praise_btn;
		this.praise_tv = praise_tv;
		this.praiseGroupText = praiseGroupText;
		createKjhttp();
		postToPraiseInterface();
	}

	/**
	 * The no-argument Handler binds to the creating thread's Looper, so the instance must be built
	 * on the UI thread for the view updates to be legal.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					//更新praise区域
					searchInfoEntity.setIspraised("1");
					praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
					praiseGroupText.setVisibility(View.VISIBLE);
					break;
				case ERROR:
					// 取消已点
					searchInfoEntity.setIspraised("0");
					searchInfoEntity.setIspraiseGroup("");
					praise_btn.setBackgroundResource(R.drawable.lz_heart_love);
					// 更新按钮
					praise_tv.setText(searchInfoEntity.getPraiseCount() + "次");
					// With no praise-group names the line is hidden and emptied.
					if(searchInfoEntity.getPraiseGroup()==null||"".equals(searchInfoEntity.getPraiseGroup())){
						praiseGroupText.setVisibility(View.GONE);
						praiseGroupText.setText("");
						}else{
						praiseGroupText.setVisibility(View.VISIBLE);						
						// A non-numeric count throws NumberFormatException, caught below with the
						// same toast. Count "3" gives "<group> 觉得很赞呦~", and "8" gives "<group>
						// 等8人觉得很赞呦~"; a negative count leaves the text unchanged.
						int praiseCountint = Integer.parseInt(searchInfoEntity.getPraiseCount());							
							if(praiseCountint>=0 && praiseCountint<6){						
								praiseGroupText.setText(searchInfoEntity.getPraiseGroup().toString()+" 觉得很赞呦~");
							}else if(praiseCountint>=6){						
								praiseGroupText.setText(searchInfoEntity.getPraiseGroup().toString()+" 等"+
							searchInfoEntity.getPraiseCount()+"人觉得很赞呦~");												
							}
						}	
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
	 * 点赞信息
	 */
	private void postToPraiseInterface() {
		HttpParams params = new HttpParams();
		params.put("type", "0");
		params.put("userId", CurrentUserInfo.getInstance().getUserId(context));
		params.put("messageId", searchInfoEntity.getMessageId());		
		params.put("toUserId", searchInfoEntity.getCreater());
		params.put("name",CurrentUserInfo.getInstance().getName(context));
		params.put("messageType", searchInfoEntity.getFunType());
		params.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		kjh.post(CommonURL.JAVA_INTERFACE_COMMON + CommonURL.praiseInterface,
				params, new HttpCallBack() {
					@Override
					public void onSuccess(String jsonString) {
						Message msg = null;
						// A null or empty body sends no message, so the views keep their current
						// state and no toast appears.
						if (StringHelper.isNotNullOrEmpty(jsonString)) {
							try {
								JSONObject jsonObject = new JSONObject(
										jsonString);
								// Only code "200" counts as success, and any other code reverts
								// the praise. A JSONException reverts the praise as well.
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
						// Transport failures take the same rollback path as a non-200 code.
						Message msg = myHandler.obtainMessage(ERROR);
						msg.sendToTarget();
					}

				});
	}

}
