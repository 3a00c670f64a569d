package com.bribetor.emp.view;

import android.content.Context;

/**
 * 加载中提示框（view.ProgressDialog 的可取消版本）
 */
public class ProgressDialogView {

	public static void createLoadingDialog(Context context, String msg) {
		ProgressDialog.showDialogCancelable(context, msg);
	}

	public static void disLoadingDialog() {
		ProgressDialog.disLoadingDialog();
	}
}
