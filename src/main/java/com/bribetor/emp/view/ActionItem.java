package com.bribetor.emp.view;

import android.content.Context;

/**
 * TitlePopup 中的一项
 */
public class ActionItem {

	private CharSequence title;

	public ActionItem(Context context, CharSequence title) {
		this.title = title;
	}

	public CharSequence getTitle() {
		return title;
	}
}
