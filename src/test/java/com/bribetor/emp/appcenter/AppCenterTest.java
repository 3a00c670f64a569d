package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.common.CommonWebActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.saftyManager.DownLoadActivity;
import com.bribetor.emp.activity.wisdomcampus.AppCenterActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import platform.PlatformServer;

/** The app list of tab 3 by group; web apps, in-app screens, function rights and single-app tokens. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {
	private PlatformServer server;

	@Before
	public void server() {
		server = App.server();
		AppCenter.freshDatabase();
	}

	@Test
	public void listsEveryPartsAppsByGroupAndOpensAWebAppAndAnInAppScreen() {
		App.grant("ac_news", "ac_center");
		MainActivity main = AppCenter.open(Users.TEACHER);
		List<String> apps = AppCenter.apps(main);
		// groups in the order of the app center's group list; every part's default apps (type 1) show,
		// the others only once the user adds them
		assertTrue(apps.toString(), apps.indexOf("微网关") < apps.indexOf("好应用") && apps.indexOf("好应用") < apps.indexOf("应用中心"));
		for (String part : server.state().keySet()) {
			JSONArray theirs = server.state(part).getJSONArray("apps");
			for (int i = 0; theirs != null && i < theirs.size(); i++) {
				if ("1".equals(theirs.getJSONObject(i).getString("type"))) {
					assertTrue(part + ": " + apps, apps.contains(theirs.getJSONObject(i).getString("itemName")));
				}
			}
		}
		assertFalse(apps.toString(), apps.contains("英语听力") || apps.contains("科学实验"));

		AppCenter.tap(main, "校园资讯");
		assertEquals("ac_news", server.last("saveClickRecordV4").params.get("modelCode"));
		CommonWebActivity web = (CommonWebActivity) App.follow();
		assertTrue(App.texts(web).contains("校园资讯"));
		String url = shadowOf((WebView) web.findViewById(R.id.wv_event_share)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://news.campus.example/index.html?"));
		assertTrue(url, url.contains("userId=T1001") && url.contains("userName=王芳") && url.contains("userSchoolId=S001")
				&& url.endsWith("&token=&from=yxt"));

		AppCenter.tap(main, "应用中心");
		Activity center = App.follow();
		assertTrue(center instanceof AppCenterActivity);
		assertEquals("g_apps", center.getIntent().getStringExtra("groupId"));
	}

	@Test
	public void aPrincipalIsNotOfferedTheWrongQuestionBook() {
		// the book has a teacher's, a parent's and a student's side; the principal's list leaves it out
		List<String> apps = AppCenter.apps(AppCenter.open(Users.PRINCIPAL));
		assertTrue(apps.toString(), apps.contains("微课统计"));
		assertFalse(apps.toString(), apps.contains("错题本"));
	}

	@Test
	public void anOutsideAppThatIsNotInstalledIsOfferedForDownload() {
		App.grant("ac_math");
		MainActivity main = AppCenter.open(Users.TEACHER);
		AppCenter.tap(main, "口算练习");
		Intent download = App.nextStarted();
		assertEquals(DownLoadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("http://files.campus.example/apk/mathdrill.apk", download.getStringExtra("downloadUrl"));
		assertEquals("口算练习", download.getStringExtra("appName"));
	}

	@Test
	public void withoutTheFunctionRightTheOrderPromptShows() {
		MainActivity main = AppCenter.open(Users.PARENT);
		AppCenter.tap(main, "校园资讯");
		assertTrue(App.texts(App.dialog()).contains("您尚未订购该功能，是否订购？"));
		assertNull(App.nextStarted());
		assertFalse(server.requests().toString().contains("modelCode=ac_news"));
	}

	@Test
	public void withOtherRightsTheAppsAcceptFlagPicksThePrompt() {
		App.grant("ac_news");
		MainActivity main = AppCenter.open(Users.PARENT);
		AppCenter.tap(main, "口算练习"); // not to be ordered (isAccept 0)
		assertTrue(App.texts(App.dialog()).contains("该功能需要开通后使用"));
		AppCenter.tap(main, "阅读空间"); // to be ordered (isAccept 1)
		assertTrue(App.texts(App.dialog()).contains("您尚未订购该功能，是否订购？"));
	}

	@Test
	public void anAppNeedingAuthorisationGetsATokenThenOpens() {
		App.grant("ac_read");
		MainActivity main = AppCenter.open(Users.PARENT);
		AppCenter.tap(main, "阅读空间");
		String token = server.state("appcenter").getJSONArray("tokens").getJSONObject(0).getString("token");
		assertEquals(Users.PARENT, server.last("authorize/getTokenV5").params.get("loginName"));
		assertEquals("ac_read", server.last("authorize/getTokenV5").params.get("appCode"));
		CommonWebActivity web = (CommonWebActivity) App.follow();
		assertEquals("http://read.campus.example/home?token=" + token + "&from=yxt",
				shadowOf((WebView) web.findViewById(R.id.wv_event_share)).getLastLoadedUrl());
	}
}
