package com.bribetor.emp.view;

import android.content.Context;

/**
 * 加载中提示框（view.ProgressDialog，按返回键可关闭）
 */
public class LoadDialogView {

	public static void createLoadingDialog(Context context, String msg) {
		ProgressDialog.showDialog(context, msg);
	}

	public static void disLoadingDialog() {
		ProgressDialog.disLoadingDialog();
	}

	/**
	 * 离开界面时关闭提示框
	 */
	public static void disLoadingDialogCancel() {
		ProgressDialog.disLoadingDialog();
	}

	public static boolean isShowing() {
		return ProgressDialog.isShowed();
	}
}
