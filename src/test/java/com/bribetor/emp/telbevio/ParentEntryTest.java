package com.bribetor.emp.telbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.telbevio.emp.R;
import com.telbevio.emp.activity.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentEntryTest {

	@Before
	public void setUp() throws Exception {
		Wrongbook.fresh();
	}

	/**
	 * A logged-in parent taps the book's entry in the app center, tab 3: the book takes the main app's
	 * user and logs in by the child's code (ST3001); the home grid shows.
	 */
	@Test
	public void fromTheAppCenterTheMainAppsUserIsTaken() {
		NavigationActivity nav = Wrongbook.open(Users.PARENT, NavigationActivity.class);
		assertTrue(App.server.last("extrayxtlogin").params.get("user").contains("\"extraid\":\"ST3001\""));
		assertTrue(App.texts(nav).containsAll(java.util.Arrays.asList("李强", "添加错题", "我的错题", "统计分析", "帮助指南")));
		assertEquals(View.GONE, nav.findViewById(R.id.rl_setting).getVisibility());
	}

	/** The server fails the user's details (HTTP 500): the book says so and closes, as when it cannot be reached. */
	@Test
	public void aUserInfoTheServerFailsClosesTheBook() {
		java.util.concurrent.atomic.AtomicBoolean down = new java.util.concurrent.atomic.AtomicBoolean(true);
		App.server.on("api/user/getuserinfo", req -> {
			if (down.getAndSet(false)) {
				throw new IllegalStateException("busy");
			}
			return null;
		});
		NavigationActivity nav = Wrongbook.open(Users.PARENT, NavigationActivity.class);
		assertEquals("连接服务器失败", App.toast());
		assertTrue(nav.isFinishing());
	}
}
