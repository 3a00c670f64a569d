package com.bribetor.emp.activity.addressbook;

import android.content.Context;
import android.util.AttributeSet;

import com.bribetor.emp.activity.saftyManager.contact.SideBar;

/** 字母索引条 of the older address book: the same A-Z, # bar as the newer one. */
public class MyLetterListView extends SideBar {

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
