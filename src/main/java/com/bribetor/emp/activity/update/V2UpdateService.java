package com.bribetor.emp.activity.update;

import android.content.Intent;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.service.AppdownloadService;

/**
 * 客户端后台升级：UpgradeActivity 确定升级后启动，在通知栏下载 GlobalVariables.CLIENT_UPD_URL
 * 的新版本安装包，下载完成后打开安装界面
 */
public class V2UpdateService extends AppdownloadService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent update = intent == null ? new Intent() : new Intent(intent);
		update.putExtra("remoteUrl", GlobalVariables.CLIENT_UPD_URL);
		update.putExtra("huancunName", "yxt");
		return super.onStartCommand(update, flags, startId);
	}
}
