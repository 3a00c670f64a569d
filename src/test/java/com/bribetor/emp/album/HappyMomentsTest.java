package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.happyMoment.V2HappyMomentActivity;
import com.bribetor.emp.activity.happyMoment.subActivity.HappyMomnetClassOptionActiivty;
import com.bribetor.emp.activity.happyMoment.subActivity.ParentMeetingActivity;
import com.bribetor.emp.activity.happyMoment.subActivity.VideoActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/**
 * Happy moments (from the app center): pick a class; its videos and parent meetings; search; delete one's own.
 * The host screen runs its two tabs through a LocalActivityManager, which Robolectric on SDK 35 cannot run (it
 * asks the package manager service for the SDK sandbox), so the tabs are started with the intents the host builds.
 */
@RunWith(RobolectricTestRunner.class)
public class HappyMomentsTest {
	private PlatformServer server;

	@Before
	public void teacher() {
		server = App.server();
		Users.login(Users.TEACHER);
	}

	/** The class chosen: the host is asked for with the class; its tab is started as the host starts it. */
	static <T extends android.app.Activity> T tab(Class<T> tab, String className) {
		HappyMomnetClassOptionActiivty classes = Screens.start(HappyMomnetClassOptionActiivty.class);
		Screens.tapItem((ListView) classes.findViewById(R.id.classList), className);
		Intent host = App.nextStarted();
		assertEquals(V2HappyMomentActivity.class.getName(), host.getComponent().getClassName());
		return App.start(tab, new Intent(App.app(), tab).putExtra("classId", host.getStringExtra("classId")));
	}

	static GridView grid(android.app.Activity tab) {
		return (GridView) Screens.shown(tab.getWindow().getDecorView(), GridView.class);
	}

	@Test
	public void aClassShowsItsVideosAndParentMeetings() {
		VideoActivity videos = tab(VideoActivity.class, "一年级(1)班");
		assertEquals("C101", server.last("videoCenter/getVideoListV5").params.get("classId"));
		assertTrue(Screens.texts(grid(videos)).contains("运动会开幕式"));
		assertFalse(Screens.texts(grid(videos)).contains("书法课"));
		assertFalse(Screens.texts(grid(videos)).contains("期中家长会"));
		ParentMeetingActivity meetings = tab(ParentMeetingActivity.class, "一年级(1)班");
		assertEquals("2", server.last("videoCenter/getVideoListV5").params.get("videoType"));
		assertEquals("期中家长会", Screens.texts(grid(meetings)).get(0));
	}

	@Test
	public void searchFindsByTitle() {
		VideoActivity videos = tab(VideoActivity.class, "一年级(1)班");
		App.click(videos, R.id.top_btn_search);
		App.type(videos, R.id.et_search, "实验");
		App.click(videos, R.id.btn_search);
		assertEquals("我的科学小实验", Screens.texts(grid(videos)).get(0));
		assertFalse(Screens.texts(grid(videos)).contains("运动会开幕式"));
	}

	@Test
	public void onlyOnesOwnVideosAreDeleted() {
		VideoActivity videos = tab(VideoActivity.class, "一年级(1)班");
		App.click(videos, R.id.top_btn_delete);
		View mine = Screens.item(grid(videos), "运动会开幕式").findViewById(R.id.detete_video);
		assertTrue(mine.isShown());
		assertFalse(Screens.item(grid(videos), "我的科学小实验").findViewById(R.id.detete_video).isShown());
		mine.performClick();
		App.click(videos, R.id.delete_btn);
		assertEquals("#HV1#", server.last("personcenter/delInfoDetailV5").params.get("IDS"));
		assertFalse(Screens.texts(grid(videos)).contains("运动会开幕式"));
		assertTrue(Screens.texts(grid(videos)).contains("我的科学小实验"));
	}
}
