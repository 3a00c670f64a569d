/*
 * Registers with the push service each time it is started, binding the registration to the current
 * user id when AppConstants.IS_LOGIN is true. When destroyed, it starts itself again.
 */
package com.bribetor.emp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class MyXGService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("我这个service启来了。");
		XGPushConfig.enableDebug(this, true);//开启调试模式
		
		//信鸽推送 登录后
		if(AppConstants.IS_LOGIN){
			XGPushManager.registerPush(getApplicationContext(),
					CurrentUserInfo.getInstance().getUserId(this));
		}else{
			XGPushManager.registerPush(getApplicationContext());
		}
		// Service's base implementation ignores the flags argument, so the value returned here
		// comes from that default and not from START_STICKY.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	/**
     * 服务被销毁时重新启动自身
     */
    @Override
    public void onDestroy() {
    	System.out.println("我这个service启被kill了。");
    	Intent sevice = new Intent(this, MyXGService.class);
		startService(sevice);
        super.onDestroy();
    }
}
