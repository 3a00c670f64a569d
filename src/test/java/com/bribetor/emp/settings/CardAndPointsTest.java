package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.DetailInfomationActivity;
import com.bribetor.emp.activity.setting.OnLineActivitiesActivity;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A person's detail card and the points page. */
@RunWith(RobolectricTestRunner.class)
public class CardAndPointsTest {

	@Before
	public void setUp() {
		App.server();
	}

	@Test
	public void personCardHidesTheNumberWhenAsked() {
		Users.login(Users.PARENT);
		Me.user(Users.TEACHER).put("hideTelNum", "1");
		DetailInfomationActivity card = App.start(DetailInfomationActivity.class,
				new Intent(App.app(), DetailInfomationActivity.class).putExtra("userId", "T1001"));
		assertTrue(App.texts(card).toString(), App.texts(card).contains("王芳") && App.texts(card).contains("138****0001"));
		App.click(card, R.id.calltelphone);
		assertEquals("号码被隐藏，无法拨打电话!", App.toast());
	}

	@Test
	public void pointsPageOpensTheOnlineActivities() {
		OnLineActivitiesActivity page = Me.open(Me.tab(Users.PARENT), R.id.setting_main_points_RL, OnLineActivitiesActivity.class);
		assertTrue(App.texts(page).contains("我的积分"));
		assertEquals(CommonURL.ONLINE_ACTIVITIES_URL, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
