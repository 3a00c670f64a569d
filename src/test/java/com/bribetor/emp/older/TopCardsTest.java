package com.bribetor.emp.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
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

/** A parent's top cards of the home pages: the latest homework and today's check-ins. */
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
}
