/*
 * Sends a praise for one search result as soon as an instance is constructed, then updates the
 * heart icon, count and praiser text from the outcome. The constructor stores the entity and
 * views, builds an HTTP client and posts. The response callback turns the server's JSON "code"
 * into a SUCCESS or ERROR message, and the handler applies the matching view and entity changes.
 * The entity passed in is changed in place, so its praised flag changes for whoever else holds it.
 */
package com.cytalix.empactivity.searchactivity;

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
import com.cytalix.empactivity.bean.SearchInfoEntity;
import com.cytalix.empactivity.tool.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class PraiseClickPraise {
	
	private SearchInfoEntity searchInfoEntity;
	private ImageView praise_btn;//赞图标
	private TextView praiseGroupText;//点赞者集合
	private TextView praise_tv;//赞数目
	private KJHttp kjh;
	private Context context;
	/**
	 * Message codes for myHandler's what field; ERROR being 200 is unrelated to the server's "200"
	 * string, which means success.
	 */
	private final int SUCCESS = 100; 
	private final int ERROR = 200;
	
	/**
	 * Built in a field initializer, so it exists before the constructor posts; the no-argument
	 * Handler binds to the Looper of the constructing thread, which must have one, and all view
	 * updates below run on that thread.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUCCESS:
					// Only the flag, icon and visibility change on success; the count and praiser
					// text keep whatever the caller already showed.
					searchInfoEntity.setIspraised("1");
					praise_btn.setBackgroundResource(R.drawable.lz_heart_love_click);
					praiseGroupText.setVisibility(View.VISIBLE);
							break;
				case ERROR:
					searchInfoEntity.setIspraised("0");
					searchInfoEntity.setIspraiseGroup("");
					praise_btn.setBackgroundResource(R.drawable.lz_heart_love);
					// Restores the count from the entity, e.g. "5" is shown as 5次.
					praise_tv.setText(searchInfoEntity.getPraiseCount()+"次");
					
					//点击失败后对“等XXX人觉得很赞”等客户端拼装进行覆盖
					if (searchInfoEntity.getPraiseGroup()!=null&&!"".equals(searchInfoEntity.getPraiseGroup())) {
						praiseGroupText.setVisibility(View.VISIBLE);
						// A non-numeric count throws here and lands in the outer catch, which
						// shows the same retry toast; a negative count leaves the old text in
						// place while still visible.
						int praiseCountint = Integer.parseInt(searchInfoEntity.getPraiseCount());
						// With praiser text "A,B", a count of 3 gives "A,B 觉得很赞呦~" and a count of
						// 8 gives "A,B 等8人觉得很赞呦~".
						if (praiseCountint >= 0&&praiseCountint<6) {
							praiseGroupText.setText(searchInfoEntity.getPraiseGroup().toString()+" 觉得很赞呦~");
						}else if (praiseCountint >= 6) {
							praiseGroupText.setText(searchInfoEntity.getPraiseGroup().toString()+" 等"+searchInfoEntity.getPraiseCount()+"人觉得很赞呦~");
						}
					} else {
						praiseGroupText.setVisibility(View.GONE);
						praiseGroupText.setText("");
					}
					Toast.makeText(context, "亲~网络不稳定，请重试！", Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (Exception e) {
				Toast.makeText(context, "亲~网络不稳定，请重试！", Toast.LENGTH_SHORT).show();
			}
		} 
	};
	
	public PraiseClickPraise(Context context,SearchInfoEntity searchInfoEntity,ImageView praise_btn,TextView praise_tv,TextView praiseGroupText){
		this.context = context;
		this.searchInfoEntity = searchInfoEntity;
		this.praise_btn = praise_btn;
		this.praise_tv = praise_tv;
		this.praiseGroupText = praiseGroupText;
		// The client must exist before postToPraiseInterface uses kjh, so this order is required.
		createKjhttp();
		postToPraiseInterface();
	}
	
	private void postToPraiseInterface() {
		HttpParams params = new HttpParams();
		params.put("type", "0");
		params.put("userId", CurrentUserInfo.getInstance().getUserId(context));
		params.put("messageId", searchInfoEntity.getMessageId());
		params.put("toUserId", searchInfoEntity.getCreater());
		params.put("name", CurrentUserInfo.getInstance().getName(context));
		params.put("messageType", searchInfoEntity.getFunType());
		params.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(context));
		// Empty body, unparseable JSON, a code other than "200" and transport failure all send
		// ERROR; only code "200" sends SUCCESS.
		kjh.post(CommonURL.JAVA_INTERFACE_COMMON+CommonURL.praiseInterface, params, new HttpCallBack(){

			@Override
			public void onSuccess(String jsonString) {
				if (StringHelper.isNotNullOrEmpty(jsonString)) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						if ("200".equals(jsonObject.getString("code"))) {
							Message msg = myHandler.obtainMessage(SUCCESS);
							msg.sendToTarget();
						} else {
							Message msg = myHandler.obtainMessage(ERROR);
							msg.sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = myHandler.obtainMessage(ERROR);
						msg.sendToTarget();
					}
				} else {
					Message msg = myHandler.obtainMessage(ERROR);
					msg.sendToTarget();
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
		// Each instance gets its own client with a zero cache time.
		kjh = new KJHttp(kjconfig);
	}
}
