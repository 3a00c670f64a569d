package com.bribetor.emp.activity.vlcPlayer;

import com.bribetor.emp.activity.saftyManager.openClass.AhPlayAcitivty;

/**
 * 课堂回放视频（flv）播放：全屏播放 extra "videoUrl" 的地址（网络地址或已下载的本地文件），
 * 即 AhPlayAcitivty 的全屏播放器；VLC 引擎不在本构建中，由系统播放器代替（见 README）。
 * 打开它的页面另传 videoTitle、videoId。
 */
public class VlcVideoActivity extends AhPlayAcitivty {
}
