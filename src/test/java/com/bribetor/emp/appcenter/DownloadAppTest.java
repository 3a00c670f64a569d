package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.DownLoadActivity;
import com.bribetor.emp.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An app that is not installed is downloaded (saftyManager.DownLoadActivity) and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppTest {

	@Before
	public void phone() {
		App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	private DownLoadActivity open() {
		// the intent the app center builds for an outside app that is not installed
		Intent it = new Intent(App.app(), DownLoadActivity.class);
		it.putExtra("downloadUrl", "http://files.campus.example/apk/mathdrill.apk");
		it.putExtra("appName", "口算练习");
		return App.start(DownLoadActivity.class, it);
	}

	@Test
	public void downloadsTheAppAndOpensTheInstaller() throws Exception {
		DownLoadActivity screen = open();
		assertTrue(App.texts(screen).contains("口算练习"));
		App.click(screen, R.id.okbtn);
		App.settleUntil(() -> shadowOf(App.app()).peekNextStartedActivity() != null); // downloaded on a thread of its own
		Intent install = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("mathdrill installer", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aDownloadThatGoesOnAfterTheScreenWasLeftStillOpensTheInstaller() {
		CountDownLatch left = new CountDownLatch(1);
		App.server.on("apk/mathdrill.apk", req -> {
			left.await(10, TimeUnit.SECONDS);
			return "mathdrill installer".getBytes(StandardCharsets.UTF_8);
		});
		Intent it = new Intent(App.app(), DownLoadActivity.class);
		it.putExtra("downloadUrl", "http://files.campus.example/apk/mathdrill.apk");
		ActivityController<DownLoadActivity> screen = Robolectric.buildActivity(DownLoadActivity.class, it).setup();
		screen.get().findViewById(R.id.okbtn).performClick();
		screen.pause().stop().destroy();
		left.countDown();
		App.settleUntil(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, App.nextStarted().getAction());
	}

	@Test
	public void refusesWhenThePhoneIsFull() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
		DownLoadActivity screen = open();
		App.click(screen, R.id.okbtn);
		assertEquals("您的手机空间不足，请清理您的手机空间", App.toast());
		assertEquals(null, App.nextStarted());
	}
}
