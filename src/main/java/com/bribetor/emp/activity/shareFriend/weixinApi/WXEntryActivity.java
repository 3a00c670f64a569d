/*
 * Receives callbacks from the WeChat SDK after a share or an incoming request. onCreate builds the
 * API handle from the app id and hands the launching intent to handleIntent, which calls back
 * onReq or onResp on this activity. Both callbacks finish the activity, and onResp first shows a
 * long toast chosen from the response error code. onResume and onPause report page start and end
 * to the analytics agent.
 */
package com.bribetor.emp.activity.shareFriend.weixinApi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bribetor.emp.activity.shareFriend.ShareConstants;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Set in onCreate and used there only to dispatch the intent.
	 */
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ShareConstants.WE_CHAT_APPID, false);
		// Must come after api is assigned; with this activity as handler, the SDK routes the
		// intent to onReq or onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 3: // ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX
			Log.d("", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
			break;
		case 4: // ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
			Log.d("", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
			break;
		default:
			break;
		}
		// Runs for every request type, so the activity never stays on screen after a request.
		finish();
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Every branch overwrites this; any code other than OK, user cancel or auth denied gets
		// the generic retry message.
		String result = "";
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "亲，分享成功了！";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "认证失败";
			break;
		default:
			result = "未知错误，请稍候再试！";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
	

	/**
	 * 友盟统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WXEntryActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WXEntryActivity");
		MobclickAgent.onPause(this);
	}
}
