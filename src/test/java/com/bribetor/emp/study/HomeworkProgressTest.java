package com.bribetor.emp.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.homeworkprogressteacher.HomeworkListdetailActivity;
import com.bribetor.emp.activity.homeworkprogressteacher.HomeworkProgressActivity;
import com.bribetor.emp.activity.homeworkprogressteacher.HomeworkProgressAnimationActivity;
import com.bribetor.emp.activity.homeworkprogressteacher.HomeworkProgressDetailActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.schoolsms.V2MsgReleaseActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 作业进度 from the app center: a teacher follows the class's progress and messages a child's parent; a parent's view. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkProgressTest {

	@Test
	public void aTeacherRemindsTheParentOfAChildThatHasNotBegun() {
		App.server();
		HomeworkProgressActivity list = open(Users.TEACHER);
		tap(list, "有理数练习");
		HomeworkProgressDetailActivity detail = App.followTo(HomeworkProgressDetailActivity.class);
		Study.await(() -> App.texts(detail).contains("李小明"));
		assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("李小明", "暂无进度")));

		tap(detail, "发消息");
		V2MsgReleaseActivity message = App.followTo(V2MsgReleaseActivity.class);
		assertEquals("尊敬的家长，请督促您的孩子【李小明】按时间完成作业：有理数练习",
				((EditText) message.findViewById(R.id.hw_content)).getText().toString());
		App.click(message, R.id.btn_addOK);
		App.settleUntil(message::isFinishing);
		assertEquals("留言发布成功。", App.toast());
		assertEquals("ST3001", App.server.last("SendMessageBoard.ashx").param("reciverIDs"));

		Users.login(Users.PARENT);
		assertTrue(App.texts(App.start(MainActivity.class)).contains("尊敬的家长，请督促您的孩子【李小明】按时间完成作业：有理数练习"));
	}

	@Test
	public void aParentMarksAPieceDoneAndTheTeacherSeesTheChildDoingIt() {
		App.server();
		HomeworkProgressActivity list = open(Users.PARENT);
		tap(list, "有理数练习");
		HomeworkProgressAnimationActivity progress = App.followTo(HomeworkProgressAnimationActivity.class);
		assertEquals("1", ((TextView) progress.findViewById(R.id.all_class_pnum_tv)).getText().toString());
		assertEquals("100.0%", ((TextView) progress.findViewById(R.id.notstart_class_result_tv)).getText().toString());

		tap(progress, "修改进度");
		HomeworkListdetailActivity pieces = App.followTo(HomeworkListdetailActivity.class);
		Study.await(() -> App.texts(pieces).contains("课本习题1.1"));
		View first = ((android.widget.ListView) pieces.findViewById(R.id.lv_chat)).getChildAt(0);
		first.findViewById(R.id.switchlayout).performClick();
		first.findViewById(R.id.complete).performClick();
		App.settleUntil(() -> App.server.last("HomeWork.ashx").param("optId").equals("10102107"));
		assertEquals("2", App.server.last("HomeWork.ashx").param("status"));

		HomeworkProgressActivity teacher = open(Users.TEACHER);
		tap(teacher, "有理数练习");
		HomeworkProgressDetailActivity detail = App.followTo(HomeworkProgressDetailActivity.class);
		Study.await(() -> App.texts(detail).contains("李小明"));
		assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("李小明", "进行中", "50")));
	}

	private static HomeworkProgressActivity open(String account) {
		Study.grantApp("study_homework_progress");
		Users.login(account);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_3);
		Study.clickItem(main.getWindow().getDecorView(), R.id.data_lv, "作业进度");
		HomeworkProgressActivity list = App.followTo(HomeworkProgressActivity.class);
		Study.await(() -> App.texts(list).contains("有理数练习"));
		return list;
	}

	/** A tap on a text: the nearest view from it outwards that listens. */
	private static void tap(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + App.describe(a));
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		App.settle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
