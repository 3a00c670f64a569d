package com.bribetor.emp.activity.shareFriend;

import android.widget.TextView;

/**
 * The tag of one icon of the share grid: the name of the way to share.
 */
public class IconHolder {
	public TextView txtIcon;
}
