package com.bribetor.emp.activity.weivideo;

import android.app.Activity;

/**
 * 微视频页面的基类。
 */
public class WeiVideoBaseActivity extends Activity {
}
