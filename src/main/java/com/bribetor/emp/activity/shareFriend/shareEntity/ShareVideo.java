package com.bribetor.emp.activity.shareFriend.shareEntity;

import java.io.Serializable;

/**
 * A video to share; no way of sharing handles videos yet (see IconOnItemClickListener).
 */
public class ShareVideo implements Serializable {
	private static final long serialVersionUID = 1L;
}
