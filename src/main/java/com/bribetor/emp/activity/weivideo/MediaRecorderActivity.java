package com.bribetor.emp.activity.weivideo;

import android.content.Intent;

import com.bribetor.emp.activity.videoSquare.VideoRecorderActivity;

/**
 * 小视频录制：用 VideoRecorderActivity 的录像（extras type、classId；category 不用），录好后把视频
 * （path、type、classId）交给微视频的预览发布页 VideoPlayerActivity，发布页的结果直接交回打开录制的页面。
 */
public class MediaRecorderActivity extends VideoRecorderActivity {

	@Override
	public void startActivity(Intent intent) {
		intent.setClass(this, VideoPlayerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		super.startActivity(intent);
	}
}
