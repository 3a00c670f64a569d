package com.bribetor.emp.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.messageCenter.HomeSchoolSearchDetailActivity;
import com.bribetor.emp.smartStudy.StudyMethodListActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.util.CrossSharePreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Push messages through the XG receiver: the notification, and where tapping it leads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private NotificationManager notifications;

	@Before
	public void setUp() {
		App.server();
		notifications = (NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** XG hands a pass-through message to the app's receiver. */
	private static void push(String title, String content, String custom) {
		App.app().sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
				.putExtra("title", title).putExtra("content", content).putExtra("custom_content", custom));
		App.settle();
	}

	/** The app's task is in front (its main screen on top). */
	private void inFront() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(App.app(), MainActivity.class);
		shadowOf((ActivityManager) App.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private Notification latest() {
		List<Notification> all = shadowOf(notifications).getAllNotifications();
		return all.get(all.size() - 1);
	}

	/** The user taps the notification. */
	private static Intent tap(Notification n) throws Exception {
		n.contentIntent.send();
		App.settle();
		return App.nextStarted();
	}

	@Test
	public void aBehaviourMessageNotifiesWithTheAppsSoundAndOpensTheStudyMethods() throws Exception {
		CrossSharePreferenceHelper.getShp(App.app(), "message_switch").edit().putString("message_switch_tag", "1").commit();
		push("学方法", "孩子 本周的学习 报告", "{\"Type\":\"0\"}");

		Notification n = latest();
		assertEquals("孩子 本周的学习 报告", n.tickerText.toString());
		assertEquals(Uri.parse("android.resource://com.bribetor.emp.activity/" + R.raw.emp_msg_notice), n.sound);
		assertEquals(2131034113, R.raw.emp_msg_notice);

		inFront();
		assertEquals(StudyMethodListActivity.class.getName(), tap(n).getComponent().getClassName());
	}

	@Test
	public void behaviourMessagesWaitForTheSwitch() {
		push("学方法", "报告", "{\"Type\":\"0\"}");
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aHomeSchoolMessageOpensItsDetailAndAnAttendanceOneTheMessagesTab() throws Exception {
		inFront();
		push("家校互动", "新的留言", "{\"Type\":\"1\",\"MessageID\":\"M77\",\"MessageType\":\"3\"}");
		Intent detail = tap(latest());
		assertEquals(HomeSchoolSearchDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M77", detail.getStringExtra("messageId"));
		assertEquals("3", detail.getStringExtra("messageType"));

		push("考勤", "孩子已到校", "{\"Type\":\"2\"}");
		Intent main = tap(latest());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("currentModelCode", 0));

		push("校园消息", "明天放假", "{\"Type\":\"3\"}");
		assertNull(tap(latest()));
	}

	@Test
	public void tappingWhenTheAppIsNotInFrontStartsIt() throws Exception {
		push("考勤", "孩子已到校", "{\"Type\":\"2\"}");
		assertEquals(AppStartActivity.class.getName(), tap(latest()).getComponent().getClassName());
	}
}
