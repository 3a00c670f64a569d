package com.bribetor.emp.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.cytalix.empactivity.searchactivity.HomeSchoolSearchActivity;
import com.cytalix.empactivity.searchactivity.HomeSchoolSearchDetailActivity;
import com.cytalix.empactivity.searchactivity.HomeSchoolSearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** The older home-school feed the app center opens: filter, the feed with praise and comments, a message's page. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	@Test
	public void aParentBrowsesTheFeed() {
		PlatformServer server = App.server();
		HomeSchoolSearchActivity filter = OlderScreensTest.openApp(Users.PARENT, "msg-feed", "家校互动", HomeSchoolSearchActivity.class);
		App.click(filter, R.id.search_btn_require);
		HomeSchoolSearchListActivity feed = App.followTo(HomeSchoolSearchListActivity.class);
		assertTrue(App.texts(feed).containsAll(java.util.Arrays.asList("语文作业：背诵《静夜思》，明天上课检查。", "1次",
				"赵建国 觉得很赞呦~", "李强：收到，谢谢王老师")));
		android.view.View row = Touch.text(feed, "语文作业：背诵《静夜思》，明天上课检查。");
		while (row.findViewById(R.id.praise_layout) == null) {
			row = (android.view.View) row.getParent();
		}
		row.findViewById(R.id.praise_layout).performClick();
		App.settle();
		assertEquals("P2001", server.last("userpraise/addPraiseV5").param("userId"));
		assertTrue(App.texts(feed).contains("2次"));

		Touch.tap(feed, "语文作业：背诵《静夜思》，明天上课检查。");
		HomeSchoolSearchDetailActivity detail = App.followTo(HomeSchoolSearchDetailActivity.class);
		assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("2次", "赵建国，李强 觉得很赞呦~")));
		App.click(detail, R.id.reback_layout);
		App.type(detail, R.id.talk_input, "已完成");
		App.click(detail, R.id.sendbtn);
		assertEquals("T1001", server.last("comments/saveCommentsV5").param("toUserId"));
		assertTrue(App.texts(detail).contains("李强：已完成"));
	}

	@Test
	public void theDetailsRefreshShowsWhatCameSince() {
		PlatformServer server = App.server();
		HomeSchoolSearchActivity filter = OlderScreensTest.openApp(Users.PARENT, "msg-feed", "家校互动", HomeSchoolSearchActivity.class);
		App.click(filter, R.id.search_btn_require);
		Touch.tap(App.followTo(HomeSchoolSearchListActivity.class), "语文作业：背诵《静夜思》，明天上课检查。");
		HomeSchoolSearchDetailActivity detail = App.followTo(HomeSchoolSearchDetailActivity.class);
		server.state("messages").getJSONArray("messages").getJSONObject(0).getJSONArray("comments").add(com.alibaba.fastjson.JSON.parseObject(
				"{'commentId':'CM9','content':'明天抽查','createrID':'T1001','createrName':'王芳','toUserId':'P2001','toUserName':'','subId':''}"));
		App.click(detail, R.id.search_btn_require);
		assertTrue(App.texts(detail).contains("王芳：明天抽查"));
	}

	@Test
	public void aParentLeavesAMessage() {
		PlatformServer server = App.server();
		com.cytalix.empactivity.publishindexkj.PublishIndexActivity leave = OlderScreensTest.openApp(Users.PARENT, "msg-leave", "发留言",
				com.cytalix.empactivity.publishindexkj.PublishIndexActivity.class);
		App.click(leave, R.id.choose_people);
		com.cytalix.empactivity.contact.ContactLeaveMsgActivity picker = App.followTo(com.cytalix.empactivity.contact.ContactLeaveMsgActivity.class);
		android.widget.ListView people = (android.widget.ListView) picker.findViewById(R.id.country_lvcountry);
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			names.add(((com.cytalix.empactivity.contact.SortModel) people.getAdapter().getItem(i)).getName());
		}
		assertEquals("the class's teacher", java.util.Arrays.asList("王芳"), names);
		people.performItemClick(people.getChildAt(0), 0, 0);
		App.click(picker, R.id.search_btn_require);
		App.result(leave, picker);
		App.type(leave, R.id.comt_content, "王老师，明天孩子请假");
		App.click(leave, R.id.closescaleWindow_publish);
		assertEquals("亲，发布成功了哦~", App.toast());
		assertEquals("2", server.last("send/sendMessageV5").param("type"));
		assertEquals("the parent writes as the child", "ST3001", server.last("send/sendMessageV5").param("userId"));
		assertEquals("T1001", server.last("send/sendMessageV5").param("reciverIDs"));

		Users.login(Users.TEACHER);
		assertTrue(App.texts(App.start(com.bribetor.emp.activity.main.MainActivity.class)).contains("王老师，明天孩子请假"));
	}
}
