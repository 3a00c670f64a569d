package com.bribetor.emp.activity.messegeCenter;

import com.bribetor.emp.activity.schoolsms.V2PictureViewActivity;

/**
 * The message centre's picture view: the zoomable picture screen (extra "path", a file or an http address).
 */
public class MessegeCenterViewActivity extends V2PictureViewActivity {
}
