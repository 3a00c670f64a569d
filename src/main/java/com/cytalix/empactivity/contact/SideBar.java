package com.cytalix.empactivity.contact;

import android.content.Context;
import android.util.AttributeSet;

/** 字母索引条 for the recipient pickers: the same bar as the address book's. */
public class SideBar extends com.bribetor.emp.activity.saftyManager.contact.SideBar {

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
