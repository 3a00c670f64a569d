package com.telbevio.emp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	@SuppressWarnings("unused")
	public static final String TAG = DialogUtils.class.getSimpleName();
	private static DialogUtils dialogUtil = null;

	public DialogUtils() {
	}

	/**
	 * Creates one shared instance on first call. The constructor is public, so other instances can
	 * still exist.
	 */
	public static DialogUtils getInstance() {
		if (dialogUtil == null) {
			dialogUtil = new DialogUtils();
		}
		return dialogUtil;
	}

	/**
	 * checkedItem is the preselected index; -1 selects nothing.
	 */
	public void showRadioDialog(String[] data, Context context, int checkedItem,
			DialogInterface.OnClickListener radioOnClick) {
		AlertDialog ad = new AlertDialog.Builder(context).setSingleChoiceItems(data,
				checkedItem, radioOnClick).create();
		ad.show();
	}
}
