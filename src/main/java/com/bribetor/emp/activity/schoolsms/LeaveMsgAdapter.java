package com.bribetor.emp.activity.schoolsms;

import android.content.Context;

import com.bribetor.emp.entity.Notice;

import java.util.ArrayList;

/**
 * The 留言 list of the notice screen: the same chat rows as the other kinds (time headers, text, picture and voice
 * bubbles), as message kind "3".
 */
public class LeaveMsgAdapter extends SchoolsmsAdapter {

	public LeaveMsgAdapter(Context context, ArrayList<Notice> data) {
		super(context, data, "3");
	}
}
