package com.bribetor.emp.older;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.service.MyXGService;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The boot receiver, the push keeper service and the common receiver's video and share broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Before
	public void setUp() {
		App.server();
	}

	@Test
	public void atBootTheAppStartsAndPushIsKeptRegistered() {
		App.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		App.settle();
		assertEquals(AppStartActivity.class.getName(), App.nextStarted().getComponent().getClassName());
		assertEquals(MyXGService.class.getName(), shadowOf(App.app()).getNextStartedService().getComponent().getClassName());

		ServiceController<MyXGService> keeper = Robolectric.buildService(MyXGService.class).create();
		assertEquals(Service.START_STICKY, keeper.get().onStartCommand(new Intent(), 0, 1));
		keeper.destroy();
		assertEquals(MyXGService.class.getName(), shadowOf(App.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aVideoBroadcastPlaysTheVideo() {
		App.app().sendBroadcast(new Intent("com.cytalix.emp.video_player_action")
				.putExtra("videoTitle", "春天的故事").putExtra("videoUrl", "http://video.example/spring.mp4"));
		App.settle();
		Intent player = App.nextStarted();
		assertEquals(VideoFilePlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("春天的故事", player.getStringExtra("videoTitle"));
		assertEquals("http://video.example/spring.mp4", player.getStringExtra("videoUrl"));
	}

	@Test
	public void aShareBroadcastOpensTheSharePanelWithTheDefaultPicture() {
		App.app().sendBroadcast(new Intent("com.cytalix.emp.share_action").putExtra("shareTitle", "班级相册")
				.putExtra("shareContent", "看看我们的春游").putExtra("shareUrl", "http://album.example/1"));
		App.settle();
		Intent panel = App.nextStarted();
		assertEquals(OnekeyShare.Panel.class.getName(), panel.getComponent().getClassName());
		assertArrayEquals(new String[] { "班级相册", null, "看看我们的春游",
				FileUtils.getSaveFile("/emp/", "share_default_image.png").getAbsolutePath(), "http://album.example/1", null },
				panel.getStringArrayExtra("content"));
	}

	@Test
	public void withoutNetworkTheBroadcastsOnlyWarn() {
		shadowOf((ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		App.app().sendBroadcast(new Intent("com.cytalix.emp.video_player_action").putExtra("videoUrl", "http://video.example/a.mp4"));
		App.settle();
		assertEquals("您的网络不稳定，请检查您的网络！", App.toast());
		assertNull(App.nextStarted());
	}
}
