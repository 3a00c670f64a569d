package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.openclass.CstarPlayActivity;
import com.bribetor.emp.activity.openclass.DranovanPlayerActivity;
import com.bribetor.emp.activity.openclass.KaoqinBBVideoPlayer;
import com.bribetor.emp.activity.openclass.V2VideoOpenClassSquareActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.view.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 开放课堂: the cameras of the user's classes; watching one; unordered, the order notice instead. */
@RunWith(RobolectricTestRunner.class)
public class OpenClassTest {
	private V2VideoOpenClassSquareActivity square;

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.PARENT);
	}

	private void open() {
		square = App.start(V2VideoOpenClassSquareActivity.class, Videos.fromAppCenter(V2VideoOpenClassSquareActivity.class));
	}

	private void tapCamera(String name) {
		ListView cameras = ((PullDownView) square.findViewById(R.id.lv_chat)).getListView();
		Videos.row(cameras, name).findViewById(R.id.video_rl).performClick();
		App.settle();
	}

	@Test
	public void theCamerasOfTheChildsClassAndWatchingOne() {
		App.server.state("video").put("openClassOrdered", true);
		open();
		assertEquals("P2001", App.server.last("getOpenClassList").params.get("UserID"));
		assertTrue(App.texts(square).containsAll(java.util.Arrays.asList("一年级(1)班 教室", "一年级(1)班 操场")));
		assertTrue(!App.texts(square).contains("一年级(2)班 教室"));
		tapCamera("一年级(1)班 操场");
		assertEquals("CAM102", App.server.last("OpenClass.ashx").params.get("cameraId"));
		CstarPlayActivity player = App.followTo(CstarPlayActivity.class);
		assertEquals("rtsp://live.example/CAM102", player.getIntent().getStringExtra("LiveURL"));
		// the RTSP player's native side is not in this build: the screen says the play failed
		assertEquals("播放失败", ((TextView) player.findViewById(R.id.loading_title)).getText().toString());
	}

	@Test
	public void aLivePlatformCameraOpensItsPlayerWithTheCredentialsOfItsAddress() {
		open();
		tapCamera("一年级(1)班 教室");
		Intent play = App.nextStarted();
		assertEquals(DranovanPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("yxt101", play.getStringExtra("v_passport"));
		assertEquals("kt2015", play.getStringExtra("v_password"));
		assertEquals("CAM101", play.getStringExtra("v_campuid"));
		assertEquals("2", play.getStringExtra("v_streamtype"));
	}

	@Test
	public void theOnlyCameraOfTheClassPlaysAtOnce() {
		App.server.state("video").put("openClassOrdered", true);
		Users.login(Users.TEACHER_AND_PARENT);
		open();
		assertEquals("CAM301", App.server.last("OpenClass.ashx").params.get("cameraId"));
		Intent play = App.nextStarted();
		assertEquals(KaoqinBBVideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://live.example/CAM301.mp4", play.getStringExtra("path"));
	}

	@Test
	public void unorderedTheOrderNoticeShowsAndNoStreamIsAskedFor() {
		open();
		tapCamera("一年级(1)班 操场");
		assertTrue(App.texts(App.dialog()).contains("您还没有订购开放课堂业务，订购后即可观看班级视频"));
		assertNull(App.server.last("OpenClass.ashx"));
	}
}
