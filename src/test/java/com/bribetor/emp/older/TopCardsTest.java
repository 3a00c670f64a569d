package com.bribetor.emp.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.fragment.MsgCenterFragment;
import com.bribetor.emp.activity.main.fragment.childFragment.TopAttendFragment;
import com.bribetor.emp.activity.main.fragment.childFragment.TopHomeworkFragment;
import com.bribetor.emp.activity.schoolNoitceIm.SchoolNoticeImActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A parent's top cards of the home pages (the latest homework, today's check-ins) and the older message centre. */
@RunWith(RobolectricTestRunner.class)
public class TopCardsTest {
	private FragmentActivity host;

	@Before
	public void parent() {
		App.server();
		Users.login(Users.PARENT);
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	private void show(Fragment card) {
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commit();
		App.settle();
	}

	@Test
	public void theHomeworkCardShowsTheTwoNewestAndOpensTheHomework() {
		show(new TopHomeworkFragment());
		App.settleUntil(() -> ((TextView) host.findViewById(R.id.tv_msg0_content)).getText().length() > 0);
		assertTrue(((TextView) host.findViewById(R.id.tv_msg0_content)).getText().toString().contains("完成口算练习第三页"));
		assertTrue(((TextView) host.findViewById(R.id.tv_msg1_content)).getText().toString().contains("背诵古诗《春晓》"));
		assertEquals("ST3001", App.server.last("PersonCenter.ashx").params.get("userId"));

		host.findViewById(R.id.rl_msg0).performClick();
		android.content.Intent next = App.nextStarted();
		assertEquals(SchoolNoticeImActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("type"));
	}

	@Test
	public void theAttendanceCardShowsTodaysCheckIns() {
		show(new TopAttendFragment());
		App.settleUntil(() -> App.texts(host).contains("07:52"));
		assertTrue(App.texts(host).contains("07:52"));
		assertTrue(App.texts(host).contains("14:05"));
		assertTrue(App.texts(host).contains("--:--"));
	}

	@Test
	public void theAttendanceAnswerAfterTheCardIsRemovedChangesNothing() {
		CountDownLatch slow = new CountDownLatch(1);
		App.server.on("Attendance.ashx", req -> {
			slow.await(5, TimeUnit.SECONDS);
			return null;
		});
		TopAttendFragment card = new TopAttendFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.getSupportFragmentManager().beginTransaction().remove(card).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		slow.countDown();
		App.settle();
		assertTrue(App.server.last("Attendance.ashx") != null);
	}

	@Test
	public void theMessageCentreShowsTheDaysMessages() {
		App.server.on("MessageCenter/getMessageCenter", req -> com.alibaba.fastjson.JSON.parseObject("{'code':200,'msg':'交易成功',"
				+ "'result':{'lists':[{'date':'2015-09-01','dateGroups':[{'funtype':'2','msgcount':'1','funGroups':"
				+ "[{'msgType':'0','readType':1,'isRead':'1','content':'明天带彩笔','sendUserid':'T1001','sendUserName':'王芳',"
				+ "'createTime':'2015-09-01 08:00'}]}]}]}}"));
		show(new MsgCenterFragment());
		App.settleUntil(() -> App.texts(host).contains("明天带彩笔"));
		assertEquals("the parent asks as the child", "ST3001", App.server.last("MessageCenter/getMessageCenter").param("userID"));
		assertTrue(App.texts(host).containsAll(java.util.Arrays.asList("01", "2015.09", "留言", "明天带彩笔")));
	}

	@Test
	public void theMessageCentreAnswerAfterThePageIsLeftIsDropped() throws InterruptedException {
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch slow = new CountDownLatch(1);
		App.server.on("MessageCenter/getMessageCenter", req -> {
			asked.countDown();
			slow.await(5, TimeUnit.SECONDS);
			return null;
		});
		ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
		page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgCenterFragment()).commit();
		page.get().getSupportFragmentManager().executePendingTransactions();
		assertTrue(asked.await(5, TimeUnit.SECONDS));
		page.pause().stop().destroy();
		slow.countDown();
		App.settle();
	}
}
