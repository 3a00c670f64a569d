/*
 * Implements press-back-twice-to-exit for any Activity, using one static timestamp shared by all
 * callers.
 */
package com.bribetor.emp.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.bribetor.emp.activity.setting.CloseActivity;

/**
 * 双击退出应用程序公共类<br>
 */
public class OnBackPressedUtil {
	public static long exitTime = 0;

	/**
	 * 在返回Back键监听函数中，按照双击返回键的方式实现程序退出
	 * @param activity 当前Activity
	 */
	public static void doubleBackPressExit(final Activity activity) {
		// A press more than 2000 ms after the recorded one only warns and restarts the window; for
		// example, presses at 10000 and 11500 ms exit the app.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			Intent intent = new Intent(activity, CloseActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

}
