package com.bribetor.emp.activity.videoSquare;

import com.bribetor.emp.activity.teachSpeak.DownLoadVideoListActivity;

/**
 * 视频下载查看：已下载视频的列表（播放、移除），即 DownLoadVideoListActivity 的下载管理页。
 */
public class VideoDownloadViewActivity extends DownLoadVideoListActivity {
}
