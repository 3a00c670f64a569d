package com.bribetor.emp.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.homeschool.InteractionIndexActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/**
 * 家校互动主页面 (homeschool.InteractionIndexActivity, a fragment) with the teacher's publish fragment it embeds. No
 * screen of the program hosts it, so it runs in a plain host.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionIndexTest {

	@Test
	public void aParentReadsAndPraisesTheFeed() {
		PlatformServer server = App.server();
		FragmentActivity host = host(Users.PARENT);
		assertTrue(App.texts(host).toString(), App.texts(host).contains("语文作业：背诵《静夜思》，明天上课检查。"));
		assertEquals("7", server.last("public/appModelConfigV1").param("appCode"));

		android.view.View row = Touch.text(host, "语文作业：背诵《静夜思》，明天上课检查。");
		while (row.findViewById(R.id.praise_layout) == null) {
			row = (android.view.View) row.getParent();
		}
		row.findViewById(R.id.praise_layout).performClick();
		App.settle();
		assertEquals("P2001", server.last("userpraise/addPraiseV5").param("userId"));
	}

	@Test
	public void aTeacherPublishesHomeworkToTheClassFromTheFeed() {
		PlatformServer server = App.server();
		FragmentActivity host = host(Users.TEACHER);
		assertTrue(App.texts(host).containsAll(java.util.Arrays.asList("发作业", "发公告", "一年级(1)班")));
		App.click(host, R.id.publish_message);
		assertEquals("亲，您还没有填写要发布的内容哦~", App.toast());

		App.type(host, R.id.comt_content, "预习第四课");
		App.click(host, R.id.publish_message);
		assertEquals("亲，发布成功了哦~", App.toast());
		assertEquals("C101", server.last("send/sendMessageV5").param("classId"));
		assertEquals("1", server.last("send/sendMessageV5").param("type"));
		assertTrue("the feed is loaded again", App.texts(host).contains("预习第四课"));
	}

	private static FragmentActivity host(String account) {
		Users.login(account);
		FragmentActivity host = App.start(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InteractionIndexActivity()).commit();
		App.settle();
		return host;
	}
}
