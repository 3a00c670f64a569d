package com.bribetor.emp.activity.videoPlayer;

import com.bribetor.emp.activity.saftyManager.openClass.AhPlayAcitivty;

/**
 * 直播流播放：全屏播放 extra "videoUrl" 的直播地址，即 AhPlayAcitivty 的全屏播放器。
 */
public class VideoStreamPlayer extends AhPlayAcitivty {
}
