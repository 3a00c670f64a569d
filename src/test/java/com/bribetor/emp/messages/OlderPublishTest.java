package com.bribetor.emp.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.schoolsms.V2HomeworkAddActivity;
import com.bribetor.emp.activity.schoolsms.V2NoticeAddActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** The older publish screens of schoolsms the app center opens: homework in a course, a notice to classes. */
@RunWith(RobolectricTestRunner.class)
public class OlderPublishTest {

	@Test
	public void aTeacherGivesHomeworkInACourseAndTheParentReadsIt() {
		PlatformServer server = App.server();
		V2HomeworkAddActivity add = OlderScreensTest.openApp(Users.TEACHER, "msg-homework-add", "布置作业", V2HomeworkAddActivity.class);
		App.settleUntil(() -> "语文".equals(text(add, R.id.sp_course)));
		assertEquals("一年级(1)班", text(add, R.id.sp_classSpi));
		App.click(add, R.id.sp_course);
		ListView courses = (ListView) App.dialog().findViewById(R.id.lv_dialog);
		courses.performItemClick(courses.getAdapter().getView(1, null, courses), 1, 1);
		assertEquals("数学", text(add, R.id.sp_course));

		App.type(add, R.id.hw_content, "数学练习册第5页");
		App.click(add, R.id.btn_addOK);
		App.settleUntil(add::isFinishing);
		assertEquals("作业发布成功。", App.toast());
		assertEquals("K2", server.last("SendHomework.ashx").param("courseID"));
		assertEquals("C101", server.last("SendHomework.ashx").param("classID"));

		Users.login(Users.PARENT);
		assertTrue(App.texts(App.start(MainActivity.class)).contains("数学练习册第5页"));
	}

	@Test
	public void homeworkNeedsACourseAndAText() {
		App.server();
		V2HomeworkAddActivity add = OlderScreensTest.openApp(Users.TEACHER, "msg-homework-add", "布置作业", V2HomeworkAddActivity.class);
		App.settleUntil(() -> "语文".equals(text(add, R.id.sp_course)));
		App.click(add, R.id.btn_addOK);
		assertEquals("请您填写作业内容！", App.toast());

		V2HomeworkAddActivity other = OlderScreensTest.openApp(Users.TEACHER_AND_PARENT, "msg-homework-add", "布置作业",
				V2HomeworkAddActivity.class);
		App.settleUntil(() -> "班级信息提取失败！".equals(App.toast()));
		App.type(other, R.id.hw_content, "生字抄写");
		App.click(other, R.id.btn_addOK);
		assertEquals("亲，此班级暂无课程，请联系管理员关联课程~", App.toast());
		assertEquals(null, App.server.last("SendHomework.ashx"));
	}

	@Test
	public void homeworkIsNotSentInTheCourseOfAnotherClass() {
		PlatformServer server = App.server();
		server.state("messages").getJSONObject("courses").put("C102", ""); // 一年级(2)班 has no course yet
		V2HomeworkAddActivity add = OlderScreensTest.openApp(Users.TEACHER, "msg-homework-add", "布置作业", V2HomeworkAddActivity.class);
		App.settleUntil(() -> "语文".equals(text(add, R.id.sp_course)));
		App.click(add, R.id.sp_classSpi);
		ListView classes = (ListView) App.dialog().findViewById(R.id.lv_dialog);
		classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
		App.settleUntil(() -> "班级信息提取失败！".equals(App.toast()));
		assertEquals("一年级(2)班", text(add, R.id.sp_classSpi));

		App.type(add, R.id.hw_content, "生字抄写");
		App.click(add, R.id.btn_addOK);
		assertEquals("亲，此班级暂无课程，请联系管理员关联课程~", App.toast());
		assertEquals(null, server.last("SendHomework.ashx"));
	}

	@Test
	public void aTeacherSendsANoticeToTwoClasses() {
		PlatformServer server = App.server();
		V2NoticeAddActivity add = OlderScreensTest.openApp(Users.TEACHER, "msg-notice-add", "发布通知", V2NoticeAddActivity.class);
		assertEquals("一年级(1)班", text(add, R.id.receiver_class));
		App.click(add, R.id.receiver_btn);
		ListView classes = (ListView) App.dialog().findViewById(R.id.class_choice_background);
		CheckBox second = (CheckBox) classes.getAdapter().getView(1, null, classes).findViewById(R.id.role_item_check);
		second.performClick();
		App.dialog().findViewById(R.id.class_ok).performClick();
		assertEquals("一年级(1)班,一年级(2)班", text(add, R.id.receiver_class));

		App.type(add, R.id.notice_add_content, "周五下午大扫除");
		App.click(add, R.id.btn_addOK);
		App.settleUntil(add::isFinishing);
		assertEquals("通知发布成功。", App.toast());
		java.util.Set<String> sent = new java.util.TreeSet<>();
		for (platform.Request r : server.requests()) {
			if (r.path.endsWith("SendBulletin.ashx")) {
				sent.add(r.param("classId"));
			}
		}
		assertEquals("[C101, C102]", sent.toString());

		Users.login(Users.PARENT);
		assertTrue(App.texts(App.start(MainActivity.class)).contains("周五下午大扫除"));
	}

	private static String text(android.app.Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}
}
