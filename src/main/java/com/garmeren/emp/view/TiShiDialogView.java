package com.garmeren.emp.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The prompt of the daily-practice screens: type 0 is a notice ("温馨提示"), type 1 an error
 * ("错误提示"), each with the message and one button that closes it.
 */
public class TiShiDialogView {

	public static void startTiShiDialog(Activity activity, int type, String message) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(type == 1 ? "错误提示" : "温馨提示")
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}
}
