package com.bribetor.emp.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.preparationCourse.CoursewareCollctionActivity;
import com.bribetor.emp.activity.preparationCourse.CoursewareDownActivity;
import com.bribetor.emp.activity.preparationCourse.CoursewareHistoryActivity;
import com.bribetor.emp.activity.preparationCourse.ElecCourseWareConditionActivity;
import com.bribetor.emp.activity.preparationCourse.SyncCourseSearchWindowActivity;
import com.bribetor.emp.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** 来预习: courseware by grade, subject and textbook version, its catalogue and resources. */
@RunWith(RobolectricTestRunner.class)
public class PrepareCoursewareTest {

	private PlatformServer server;

	@Before
	public void setUp() {
		server = App.server();
	}

	private SyncCourseSearchWindowActivity openLeaf(ElecCourseWareConditionActivity home) {
		Study.clickTrimmed(home, "1.1 正数和负数");
		return App.followTo(SyncCourseSearchWindowActivity.class);
	}

	@Test
	public void catalogueOfTheGradeCourseAndVersionListsTheResourcesToPraise() {
		ElecCourseWareConditionActivity home = App.start(ElecCourseWareConditionActivity.class);
		assertTrue(App.texts(home).containsAll(java.util.Arrays.asList("七年级", "数学", "人教版", "七年级上册", "第一章 有理数")));
		SyncCourseSearchWindowActivity results = openLeaf(home);
		assertEquals("c111", com.alibaba.fastjson.JSON.parseObject(server.last("ecp/resources_share").param("JsonInfo")).getString("CourseListId"));
		assertTrue(App.texts(results).containsAll(java.util.Arrays.asList("正数和负数 课件", "12 人阅读", "正数和负数 练习")));

		Study.clickInRow(results, R.id.elec_list, "正数和负数 课件", R.id.praise_btn);
		assertEquals("亲~感谢您的支持！", App.toast());
		assertTrue(App.texts(results).contains("6"));
		assertEquals("6", server.state("study").getJSONObject("courseware").getJSONArray("resources").getJSONObject(0).getString("Praise_count"));
	}

	@Test
	public void collectedDownloadedAndOpenedCoursewareIsListed() {
		ElecCourseWareConditionActivity home = App.start(ElecCourseWareConditionActivity.class);
		SyncCourseSearchWindowActivity results = openLeaf(home);
		Study.clickInRow(results, R.id.elec_list, "正数和负数 课件", R.id.collection_btn);
		assertEquals("亲~电子课件收藏成功！", App.toast());
		Study.clickInRow(results, R.id.elec_list, "正数和负数 练习", R.id.download_btn);
		Study.clickInRow(results, R.id.elec_list, "正数和负数 课件", R.id.open_btn);
		Intent viewer = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		results.finish();

		App.click(home, R.id.top_btn_collection);
		assertTrue(App.texts(App.followTo(CoursewareCollctionActivity.class)).contains("正数和负数 课件"));
		App.click(home, R.id.top_btn_download);
		assertTrue(App.texts(App.followTo(CoursewareDownActivity.class)).contains("正数和负数 练习"));
		App.click(home, R.id.top_btn_history);
		assertTrue(App.texts(App.followTo(CoursewareHistoryActivity.class)).contains("正数和负数 课件"));
	}

	@Test
	public void clearingOnesCollectionKeepsAnotherAccountsCollection() {
		com.bribetor.emp.testing.Users.login(com.bribetor.emp.testing.Users.TEACHER);
		ElecCourseWareConditionActivity home = App.start(ElecCourseWareConditionActivity.class);
		Study.clickInRow(openLeaf(home), R.id.elec_list, "正数和负数 课件", R.id.collection_btn);
		com.bribetor.emp.testing.Users.login(com.bribetor.emp.testing.Users.PARENT);
		App.click(home, R.id.top_btn_collection);
		App.click(App.followTo(CoursewareCollctionActivity.class), R.id.tvEmpty);
		App.dialog().findViewById(R.id.yes_btn).performClick();
		com.bribetor.emp.testing.Users.login(com.bribetor.emp.testing.Users.TEACHER);
		App.click(home, R.id.top_btn_collection);
		assertTrue(App.texts(App.followTo(CoursewareCollctionActivity.class)).contains("正数和负数 课件"));
	}

	@Test
	public void aResourceIsSharedWithTheAppsDownloadPage() {
		SyncCourseSearchWindowActivity results = openLeaf(App.start(ElecCourseWareConditionActivity.class));
		Study.clickInRow(results, R.id.elec_list, "正数和负数 课件", R.id.share_btn);
		java.util.List<Intent> sent = org.robolectric.Shadows.shadowOf(App.app()).getBroadcastIntents();
		Intent share = sent.get(sent.size() - 1);
		assertEquals("com.cytalix.emp.share_action", share.getAction());
		assertEquals("http://www.school-portal.example/", share.getStringExtra("shareUrl"));
		assertTrue(share.getStringExtra("shareContent").endsWith("手机下载地址：http://www.school-portal.example/"));
	}

	@Test
	public void leavingWhileTheCatalogueLoadsDoesNotCrash() {
		org.robolectric.android.controller.ActivityController<ElecCourseWareConditionActivity> screen =
				org.robolectric.Robolectric.buildActivity(ElecCourseWareConditionActivity.class).setup();
		App.settle();
		int asked = server.requests().size();
		((android.widget.AdapterView<?>) screen.get().findViewById(R.id.version_gridview)).performItemClick(null, 0, 0);
		screen.pause().stop().destroy();
		App.settle();
		assertTrue(server.last("ecp/apk/courselist") == server.requests().get(asked));
	}

	@Test
	public void aCatalogueNodeWithoutResourcesClosesTheResultWindow() {
		ElecCourseWareConditionActivity home = App.start(ElecCourseWareConditionActivity.class);
		Study.clickTrimmed(home, "1.2 有理数");
		SyncCourseSearchWindowActivity results = App.followTo(SyncCourseSearchWindowActivity.class);
		assertEquals("亲~没有检索出相关资源！", App.toast());
		assertTrue(results.isFinishing());
	}
}
