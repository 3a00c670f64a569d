package com.bribetor.emp.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class SoftInputUtil {

	public static void hideSoftInput(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 有焦点的是输入框、且触摸点在它之外时，应隐藏键盘
	 */
	public static boolean isShouldHideInput(View focused, MotionEvent event, Context context) {
		return focused instanceof EditText && !ViewUtil.isClickView(focused, event);
	}
}
