package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bribetor.emp.activity.saftyManager.openClass.OpenClassActivity;
import com.bribetor.emp.activity.videoPlayer.VideoStreamPlayer;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 平安开放课堂: the class's stream camera plays in the full-screen player once the school may watch it. */
@RunWith(RobolectricTestRunner.class)
public class SafeOpenClassTest {

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.PARENT);
	}

	@Test
	public void theOnlyStreamCameraOfTheClassPlaysInTheFullScreenPlayer() {
		App.server.state("video").put("openClassPlayable", true);
		App.start(OpenClassActivity.class, Videos.fromAppCenter(OpenClassActivity.class));
		assertEquals("C101", App.server.last("isPlayV5").params.get("classId"));
		VideoStreamPlayer player = App.followTo(VideoStreamPlayer.class);
		assertEquals("rtsp://live.example/CAM102", player.getIntent().getStringExtra("videoUrl"));
	}

	@Test
	public void withoutTheSchoolsRightItsMessageShowsAndNothingPlays() {
		App.start(OpenClassActivity.class, Videos.fromAppCenter(OpenClassActivity.class));
		assertEquals("学校暂未开通开放课堂观看权限", App.toast());
		assertNull(App.server.last("getOpenClassVideoUrlV5"));
	}
}
