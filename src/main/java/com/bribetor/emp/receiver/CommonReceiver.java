/*
 * Handles two in-app broadcast actions, but only after a network check passes. The video action
 * starts the video player activity with the title and URL copied from the extras. The share action
 * opens the share dialog with the share extras, using a default image file under the emp directory
 * when no image path is given. An empty action, or no network, only shows a long toast, and any
 * other action is ignored.
 */
package com.bribetor.emp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareSdkPower;

import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.util.FileUtils;
import com.bribetor.emp.util.StringUtils;
import com.bribetor.emp.util.SystemTool;

/**
 * 公共广播接收器
 */
public class CommonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked before the network so that neither handler runs offline; an empty
		// action gets the same network toast.
		if(StringUtils.isEmpty(intent.getAction()) || !SystemTool.checkNet(context)){
			Toast.makeText(context, "您的网络不稳定，请检查您的网络！", Toast.LENGTH_LONG).show();
		}else{
			String action = intent.getAction();
			if("com.cytalix.emp.video_player_action".equals(action)){//播放视频流
				String videoTitle = intent.getStringExtra("videoTitle");
				String videoUrl = intent.getStringExtra("videoUrl");
				Intent mIntent = new Intent(context, VideoFilePlayer.class);
				mIntent.putExtra("videoTitle",videoTitle);
				mIntent.putExtra("videoUrl", videoUrl);
				// NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
				// brings an existing player back to the top instead of stacking another one.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(mIntent);
			}else if("com.cytalix.emp.share_action".equals(action)){//分享
				String shareTitle = intent.getStringExtra("shareTitle");
				String shareTitleUrl = intent.getStringExtra("shareTitleUrl");
				String shareContent = intent.getStringExtra("shareContent");
				String isShowSms = intent.getStringExtra("isShowSms");
				String shareImagePath = "";
				// An empty or missing image path falls back to a fixed file name resolved under
				// "/emp/".
				if (StringUtils.isEmpty(intent.getStringExtra("shareImagePath"))) {
					shareImagePath = FileUtils.getSaveFile("/emp/", "share_default_image.png").getAbsolutePath();
				}else{
					shareImagePath = intent.getStringExtra("shareImagePath");
				}
				String shareUrl = intent.getStringExtra("shareUrl");
				String shareComment = intent.getStringExtra("shareComment");
				int shareType = intent.getIntExtra("shareType", 1);
				ShareSdkPower.showShareDialog(context, shareTitle, shareTitleUrl, shareContent, shareImagePath, shareUrl, shareComment, shareType, isShowSms);
			}
		}
	}
	
}
