package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.wisdomcampus.AppCenterListActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import platform.PlatformServer;

/** Searching the apps from tab 3's search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchAppsTest {

	@Before
	public void install() {
		AppCenter.freshDatabase();
	}

	private AppCenterListActivity search(PlatformServer server) {
		MainActivity main = AppCenter.open(Users.TEACHER);
		App.click(main, R.id.iv_search);
		return App.followTo(AppCenterListActivity.class);
	}

	@Test
	public void findsAppsByPartOfTheirName() {
		PlatformServer server = App.server();
		App.grant("ac_listen");
		AppCenterListActivity search = search(server);
		App.type(search, R.id.filter_edit, "听力");
		App.click(search, R.id.searchBtn);
		assertEquals("听力", server.last("getSearchItemListForSeeking").params.get("appName"));
		assertEquals(Arrays.asList("英语听力"), AppCenter.apps(search));
		AppCenter.tap(search, "英语听力");
		assertEquals("http://listen.campus.example/", App.nextStarted().getStringExtra("startActivity"));
	}

	@Test
	public void aFoundScreenThatNeedsItsGroupGetsIt() {
		PlatformServer server = App.server();
		App.grant("ac_center");
		AppCenterListActivity search = search(server);
		App.type(search, R.id.filter_edit, "应用中心");
		App.click(search, R.id.searchBtn);
		AppCenter.tap(search, "应用中心");
		assertEquals("g_apps", App.nextStarted().getStringExtra("groupId"));
	}

	@Test
	public void anEmptySearchIsRefusedAndANameNotFoundIsSaid() {
		PlatformServer server = App.server();
		AppCenterListActivity search = search(server);
		App.click(search, R.id.searchBtn);
		assertEquals("请输入关键字", App.toast());
		assertNull(server.last("getSearchItemListForSeeking"));
		App.type(search, R.id.filter_edit, "天文");
		App.click(search, R.id.searchBtn);
		assertEquals("亲，没有找到你搜索的内容哦~", App.toast());
		assertTrue(AppCenter.apps(search).isEmpty());
	}
}
