/*
 * Entry activity the Yixin SDK opens with results. The base class gets its API through getIYXAPI
 * and dispatches to onReq, which ignores requests, or to onResp. For a send-message response,
 * onResp shows a toast for the error code and then finishes. It also finishes if anything throws.
 * Lifecycle hooks report page start and end to analytics.
 */
package com.bribetor.emp.activity.shareFriend.yixinApi;

import android.widget.Toast;

import com.bribetor.emp.activity.shareFriend.ShareConstants;
import com.bribetor.emp.util.MyLog;
import com.umeng.analytics.MobclickAgent;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXEntryActivity extends BaseYXEntryActivity {

	@Override
	protected IYXAPI getIYXAPI() {
		return YXAPIFactory.createYXAPI(this, ShareConstants.EASY_CHAT_APPID);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			MyLog.i("我来了");
			switch (resp.getType()) {

			case 1: { // send-message-to-Yixin response

				// The cast holds only for type 1; other types skip the toast and just finish, and
				// codes outside 0, -1, -2 and -3 also show no toast.
				SendMessageToYX.Resp sendResp = (SendMessageToYX.Resp) resp;
				switch (sendResp.errCode) {
				case 0:
					Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
					break;
				case -3:
					Toast.makeText(this, "发送失败", Toast.LENGTH_LONG).show();

					break;
				case -2:
					Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();

					break;
				case -1:
					Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();

					break;
				}

			}
				break;

			}
			this.finish();
		} catch (Exception e) {
			this.finish();
			e.printStackTrace();
		}
	}
	
	

	/**
	 * 友盟统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("YXEntryActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("YXEntryActivity");
		MobclickAgent.onPause(this);
	}

}
