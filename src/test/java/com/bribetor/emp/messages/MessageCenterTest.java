package com.bribetor.emp.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.messageCenter.HomeSchoolSearchDetailActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;
import platform.Request;

/** The message centre (tab 1): the list, a message's detail with praise and comments, copy and delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@Test
	public void aTeacherReadsAMessageAndTheListMarksItRead() {
		App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		assertTrue(App.texts(main).containsAll(java.util.Arrays.asList("家庭作业", "语文作业：背诵《静夜思》，明天上课检查。",
				"校园短信", "留言", "李强", "未读", "王老师您好，孩子今天感冒，请假一天。", "考试成绩", "期中考试成绩")));
		int unread = count(App.texts(main), "未读");

		App.clickText(main, "王老师您好，孩子今天感冒，请假一天。");
		HomeSchoolSearchDetailActivity detail = App.followTo(HomeSchoolSearchDetailActivity.class);
		assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("留言", "李强", "2026-12-08 07:40:00", "0次")));
		assertEquals("M4", App.server.last("MessageCenterV4/getMessageDetailV6").param("messageID"));

		detail.onBackPressed();
		App.result(main, detail);
		assertEquals(unread - 1, count(App.texts(main), "未读"));
	}

	@Test
	public void aParentPraisesCommentsAndRepliesOnAMessage() {
		PlatformServer server = App.server();
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "语文作业：背诵《静夜思》，明天上课检查。");
		HomeSchoolSearchDetailActivity detail = App.followTo(HomeSchoolSearchDetailActivity.class);
		assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("1次", "赵建国 觉得很赞呦~", "李强：收到，谢谢王老师")));

		App.click(detail, R.id.praise_layout);
		assertEquals("M1", server.last("userpraise/addPraiseV5").param("messageId"));
		assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("2次", "赵建国，李强 觉得很赞呦~")));
		App.click(detail, R.id.praise_layout);
		assertEquals("one praise a user", 1, requests(server, "userpraise/addPraiseV5"));

		App.click(detail, R.id.reback_layout);
		App.type(detail, R.id.talk_input, "今天背会了");
		App.click(detail, R.id.sendbtn);
		Request sent = server.last("comments/saveCommentsV5");
		assertEquals("T1001", sent.param("toUserId"));
		assertEquals("", sent.param("subId"));
		assertTrue("the detail shows it after reloading", App.texts(detail).contains("李强：今天背会了"));
	}

	@Test
	public void aTeacherAnswersAComment() {
		PlatformServer server = App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "语文作业：背诵《静夜思》，明天上课检查。");
		HomeSchoolSearchDetailActivity detail = App.followTo(HomeSchoolSearchDetailActivity.class);
		Touch.tap(detail, "李强：收到，谢谢王老师");
		assertEquals("王芳 回复 李强", ((TextView) detail.findViewById(R.id.talk_input)).getHint().toString());
		App.type(detail, R.id.talk_input, "不客气");
		App.click(detail, R.id.sendbtn_reback);
		Request sent = server.last("comments/saveCommentsV5");
		assertEquals("CM1", sent.param("subId"));
		assertEquals("P2001", sent.param("toUserId"));
		assertTrue(App.texts(detail).toString(), App.texts(detail).contains("王芳 回复 李强：不客气"));
	}

	@Test
	public void aTeacherDeletesHisMessageFromTheDetail() {
		PlatformServer server = App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "语文作业：背诵《静夜思》，明天上课检查。");
		HomeSchoolSearchDetailActivity detail = App.followTo(HomeSchoolSearchDetailActivity.class);
		detail.findViewById(R.id.content).performLongClick();
		Touch.popup(R.id.layout_view_delete);
		assertEquals("M1", server.last("personcenter/delInfoDetailV51").param("IDS"));
		assertEquals("1", server.last("personcenter/delInfoDetailV51").param("InfoType"));
		assertTrue(detail.isFinishing());
		App.result(main, detail);
		assertFalse(App.texts(main).contains("语文作业：背诵《静夜思》，明天上课检查。"));
	}

	@Test
	public void aParentCopiesATeachersMessageAndCannotDeleteIt() {
		App.server();
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class);
		Touch.longPress(main, "语文作业：背诵《静夜思》，明天上课检查。");
		PopupWindow popup = shadowOf(App.app()).getLatestPopupWindow();
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.layout_view_delete).getVisibility());
		Touch.popup(R.id.layout_view_copy);
		ClipboardManager clipboard = (ClipboardManager) App.app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("语文作业：背诵《静夜思》，明天上课检查。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aTeacherDeletesHisMessageFromTheList() {
		PlatformServer server = App.server();
		Users.login(Users.TEACHER);
		MainActivity main = App.start(MainActivity.class);
		Touch.longPress(main, "期中考试成绩");
		Touch.popup(R.id.layout_view_delete);
		assertEquals("9", server.last("personcenter/delInfoDetailV51").param("InfoType"));
		assertFalse(App.texts(main).contains("期中考试成绩"));
	}

	@Test
	public void closedCommentsAndEmptyCommentsAreRefused() {
		PlatformServer server = App.server();
		Users.login(Users.TEACHER);
		server.state("messages").getJSONArray("messages").getJSONObject(0).put("commentsClosed", true);
		MainActivity main = App.start(MainActivity.class);
		App.clickText(main, "语文作业：背诵《静夜思》，明天上课检查。");
		HomeSchoolSearchDetailActivity detail = App.followTo(HomeSchoolSearchDetailActivity.class);
		App.click(detail, R.id.reback_layout);
		App.type(detail, R.id.talk_input, "   ");
		App.click(detail, R.id.sendbtn);
		assertNull("a blank comment is not sent", server.last("comments/saveCommentsV5"));
		App.type(detail, R.id.talk_input, "明天检查");
		App.click(detail, R.id.sendbtn);
		assertEquals("当前信息已关闭评论！", App.toast());
	}

	@Test
	public void anExpiredLoginLeadsToTheLoginScreen() {
		App.server();
		Users.login(Users.TEACHER);
		App.server.state("core").getJSONObject("sessions").clear();
		MainActivity main = App.start(MainActivity.class);
		assertEquals("登录已过期，请重新登录", App.toast());
		android.content.Intent next = App.nextStarted();
		assertTrue("the main screen starts again and opens the login", next.getBooleanExtra("isForwardLogin", false));
		assertTrue(main.isFinishing());
	}

	private static int count(java.util.List<String> texts, String text) {
		int n = 0;
		for (String t : texts) {
			n += t.equals(text) ? 1 : 0;
		}
		return n;
	}

	private static int requests(PlatformServer server, String path) {
		int n = 0;
		for (Request r : server.requests()) {
			n += r.path.endsWith(path) ? 1 : 0;
		}
		return n;
	}
}
