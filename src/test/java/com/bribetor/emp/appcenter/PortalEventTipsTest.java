package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.EventShareActivity;
import com.bribetor.emp.activity.main.ActiveActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.main.MicroGatewayActivity;
import com.bribetor.emp.activity.main.TipsActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import platform.PlatformServer;

/** The campaign pager, the first-use tips, the school micro-portal and the event page with its share. */
@RunWith(RobolectricTestRunner.class)
public class PortalEventTipsTest {
	private PlatformServer server;

	@Before
	public void install() {
		server = App.server();
		AppCenter.freshDatabase();
	}

	@Test
	public void theCampaignsOfTheServerShowInAPager() {
		for (String n : new String[] {"1", "2"}) {
			JSONObject campaign = new JSONObject();
			campaign.put("PictureUrl", "http://files.campus.example/ad/" + n + ".png");
			server.state("core").getJSONArray("activities").add(campaign);
		}
		AppConstants.IS_SHOW_AD = true; // a new start of the app (a logout of an earlier test turns it off)
		Users.login(Users.TEACHER);
		App.start(MainActivity.class, new Intent(App.app(), MainActivity.class).putExtra("currentModelCode", 1));
		ActiveActivity pager = App.followTo(ActiveActivity.class);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.viewpager);
		LinearLayout points = (LinearLayout) pager.findViewById(R.id.ll_points);
		assertEquals(2, pages.getAdapter().getCount());
		pages.setCurrentItem(1);
		App.settle();
		assertFalse(points.getChildAt(0).isEnabled());
		assertTrue(points.getChildAt(1).isEnabled());
		App.click(pager, R.id.close_iv);
		assertTrue(pager.isFinishing());
	}

	@Test
	public void tab3sTipsShowOnlyTheFirstTime() {
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class, new Intent(App.app(), MainActivity.class).putExtra("currentModelCode", 1));
		while (App.nextStarted() != null) {
			// tab 1's tips
		}
		App.click(main, R.id.btn_tab_3);
		TipsActivity tips = App.followTo(TipsActivity.class);
		assertEquals(3, tips.getIntent().getIntExtra("currentModelCode", 0));
		App.click(tips, R.id.skip_tip_big_iv);
		assertEquals("0", PreferenceUtil.readString(App.app(), "is_show_tips", "is_show_tips_zhxy"));
		assertTrue(tips.isFinishing());
		App.click(main, R.id.btn_tab_1);
		App.nextStarted(); // tab 1's tips, not yet seen
		App.click(main, R.id.btn_tab_3);
		assertNull(App.nextStarted());
	}

	@Test
	public void theMicroPortalShowsTheUsersSchool() {
		App.grant("100");
		MainActivity main = AppCenter.open(Users.TEACHER);
		AppCenter.tap(main, "微网关");
		MicroGatewayActivity portal = (MicroGatewayActivity) App.follow();
		assertEquals("S001", server.last("getMicroPortalUrl").params.get("schoolID"));
		assertTrue(App.texts(portal).contains("实验小学"));
		assertEquals("http://portal.campus.example/school/S001",
				shadowOf((WebView) portal.findViewById(R.id.wv_micro_gateway)).getLastLoadedUrl());
	}

	@Test
	public void theEventPageLoadsForTheUserAndShares() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		App.grant("42");
		MainActivity main = AppCenter.open(Users.TEACHER);
		AppCenter.tap(main, "活动分享");
		EventShareActivity event = (EventShareActivity) App.follow();
		WebView page = (WebView) event.findViewById(R.id.wv_event_share);
		App.settleUntil(() -> shadowOf(page).getLastLoadedUrl() != null); // the page's address is read on a thread of its own
		assertEquals("http://event.campus.example/openday?tel=" + Users.TEACHER + "&type=0&flag=0",
				shadowOf(page).getLastLoadedUrl());
		App.click(event, R.id.share_btn);
		App.settleUntil(() -> !shadowOf(App.app()).getBroadcastIntents().isEmpty());
		List<Intent> sent = shadowOf(App.app()).getBroadcastIntents();
		Intent share = sent.get(sent.size() - 1);
		assertEquals("com.cytalix.emp.share_action", share.getAction());
		assertEquals("校园开放日", share.getStringExtra("shareTitle"));
		assertEquals("http://event.campus.example/share/openday?tel=" + Users.TEACHER + "&type=0&flag=1",
				share.getStringExtra("shareUrl"));
		assertTrue(new java.io.File(share.getStringExtra("shareImagePath")).length() > 0);
	}
}
