package com.bribetor.emp.activity.videoPlayer;

import com.bribetor.emp.activity.saftyManager.openClass.AhPlayAcitivty;

/**
 * 视频文件播放：全屏播放 extra "videoUrl" 的地址（网络地址或本地文件），即 AhPlayAcitivty 的全屏播放器。
 * 打开它的页面另传 videoTitle、videoId。
 */
public class VideoFilePlayer extends AhPlayAcitivty {
}
