package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.v2hsyixin.DownloadPage;
import com.bribetor.emp.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Yixin download page (opened from the app center): Yixin must be ticked; then it downloads in the background. */
@RunWith(RobolectricTestRunner.class)
public class YixinDownloadTest {

	@Test
	public void downloadsYixinOnlyWhenTicked() {
		App.server();
		DownloadPage page = Screens.start(DownloadPage.class);
		((CheckBox) page.findViewById(R.id.yixin)).setChecked(false);
		App.click(page, R.id.yes);
		assertEquals("亲，未勾选易信哦~", App.toast());
		((CheckBox) page.findViewById(R.id.yixin)).setChecked(true);
		App.click(page, R.id.yes);
		Intent download = shadowOf(App.app()).getNextStartedService();
		assertEquals("http://yixin.dl.126.net/update/installer/yixin.apk", download.getStringExtra("remoteUrl"));
		assertEquals("易信正在飞速下载中，安装后马上体验...", App.toast());
		assertTrue(page.isFinishing());
	}
}
