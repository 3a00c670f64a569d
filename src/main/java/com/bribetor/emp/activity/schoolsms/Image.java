package com.bribetor.emp.activity.schoolsms;

import android.graphics.Bitmap;

/**
 * The picture a screen hands to the older publish screens (V2HomeworkAddActivity, V2NoticeAddActivity,
 * V2MsgReleaseActivity) when it opens them with enterbiz 100 and the picture's path: they show it in their preview.
 */
class Image {

	static Bitmap bitmap;

	static Bitmap getBitmap() {
		return bitmap;
	}
}
