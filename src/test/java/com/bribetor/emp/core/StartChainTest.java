package com.bribetor.emp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.core.ForcedUpgradeActivity;
import com.bribetor.emp.activity.core.NetWorkActivity;
import com.bribetor.emp.activity.core.SplashActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.oper.InformationDeal;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platform.CoreHandlers;
import platform.PlatformServer;

/** The launcher's chain: splash, update check, guide pages, auto-login, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
	private PlatformServer server;

	@Before
	public void freshInstall() {
		server = App.server();
		AppConstants.IS_LOGIN = false;
	}

	private void usedBefore() {
		PreferenceUtil.write(App.app(), "IS_FIRST_USE", "IS_FIRST", false);
	}

	private void saveAccount(String account, String password) {
		usedBefore();
		PreferenceUtil.write(App.app(), "v2shp_auto_login", "user_account", account);
		PreferenceUtil.write(App.app(), "v2shp_auto_login", "login_pwd", password);
	}

	private void release(String version, boolean forced) {
		CoreHandlers.core(server).getJSONObject("release").fluentPut("ver", version).fluentPut("forced", forced)
				.put("desc", "新增班级相册#修复已知问题");
	}

	@Test
	public void theFirstStartShowsTheGuidePagesThenTheMainScreen() {
		App.start(AppStartActivity.class);
		assertEquals("1.0", server.last("terminalUpdateV1").param("SoftVersion"));
		SplashActivity guide = App.followTo(SplashActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(5, pages.getAdapter().getCount());
		assertEquals(View.GONE, guide.findViewById(R.id.btn).getVisibility());
		for (int p = 1; p < 5; p++) {
			pages.setCurrentItem(p);
		}
		App.click(guide, R.id.btn);
		MainActivity main = App.followTo(MainActivity.class);
		assertEquals("我的", ((android.widget.TextView) main.findViewById(R.id.model_title_tv)).getText().toString());

		App.start(AppStartActivity.class);
		assertTrue("the guide shows once", App.followTo(MainActivity.class) != null);
	}

	@Test
	public void aSavedAccountLogsInByItselfAtTheNextStart() {
		saveAccount(Users.PARENT, Users.PASSWORD);
		App.start(AppStartActivity.class);
		MainActivity main = App.followTo(MainActivity.class);
		assertEquals(Users.PARENT, server.last("loginV6").param("loginName"));
		assertTrue(AppConstants.IS_LOGIN);
		assertEquals(1, main.getIntent().getIntExtra("currentModelCode", 0));
		assertEquals("P2001", CurrentUserInfo.getInstance().getUserId(main));
	}

	@Test
	public void theChildChosenLastStaysChosenAtTheNextStarts() {
		com.alibaba.fastjson.JSONObject child = new com.alibaba.fastjson.JSONObject(true);
		child.fluentPut("childId", "ST3009").fluentPut("name", "李小红").fluentPut("account", "S3009").fluentPut("classId", "C102");
		CoreHandlers.core(server).getJSONArray("children").add(child);
		CoreHandlers.user(server, Users.PARENT).getJSONArray("roles").getJSONObject(0).getJSONArray("children").add("ST3009");
		saveAccount(Users.PARENT, Users.PASSWORD);
		// as the child switch (setting.CutoverChildActivity) remembers the second child
		PreferenceUtil.write(App.app(), "v2shp_auto_login", "last_role_subclass", "ST3009");
		for (int start = 1; start <= 2; start++) {
			AppConstants.IS_LOGIN = false;
			App.start(AppStartActivity.class);
			App.followTo(MainActivity.class);
			assertTrue(AppConstants.IS_LOGIN);
			assertEquals("start " + start, "李小红", InformationDeal.getInstance().getCurrentUserInformation(App.app(), "STUDENT_NAME"));
		}
	}

	@Test
	public void aSavedAccountWhosePasswordChangedStartsAsGuest() {
		saveAccount(Users.PARENT, "old-password");
		App.start(AppStartActivity.class);
		MainActivity main = App.followTo(MainActivity.class);
		assertEquals("用户名或密码错误", App.toast());
		assertFalse(AppConstants.IS_LOGIN);
		assertEquals(4, main.getIntent().getIntExtra("currentModelCode", 0));
	}

	@Test
	public void aSavedAccountWithNoClassLogsInOnceAndStartsAsGuest() {
		CoreHandlers.user(server, Users.TEACHER).getJSONArray("roles").getJSONObject(0).put("classes", new com.alibaba.fastjson.JSONArray());
		saveAccount(Users.TEACHER, Users.PASSWORD);
		App.start(AppStartActivity.class);
		MainActivity main = App.followTo(MainActivity.class);
		assertEquals(1, server.requests().stream().filter(r -> r.path.endsWith("loginV6")).count());
		assertFalse(AppConstants.IS_LOGIN);
		assertEquals(4, main.getIntent().getIntExtra("currentModelCode", 0));
	}

	@Test
	public void aForcedUpdateStopsTheStartAtTheUpgradeScreen() {
		usedBefore();
		release("2.0", true);
		App.start(AppStartActivity.class);
		ForcedUpgradeActivity upgrade = App.followTo(ForcedUpgradeActivity.class);
		assertTrue(App.texts(upgrade).contains("发现新版本[V2.0]"));
		assertNull("nothing opens behind it", App.follow());
	}

	@Test
	public void aForcedDownloadThatFailsAfterTheUpgradeScreenTurnedIsReported() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		CountDownLatch turned = new CountDownLatch(1);
		usedBefore();
		release("2.0", true);
		CoreHandlers.core(server).getJSONObject("release").put("fulluri", "http://download.example/emp/emp-android-2.0.apk");
		server.on("emp/emp-android-2.0.apk", req -> {
			turned.await(10, TimeUnit.SECONDS);
			return null; // the package is not there, which the app learns once the screen has turned
		});
		App.start(AppStartActivity.class);
		ActivityController<ForcedUpgradeActivity> upgrade = Robolectric.buildActivity(ForcedUpgradeActivity.class, App.nextStarted()).setup();
		upgrade.get().findViewById(R.id.btn_ok).performClick();
		upgrade.recreate();
		turned.countDown();
		App.settle();
		assertEquals("亲~您的网络不稳定，客户端升级失败！", App.toast());
	}

	@Test
	public void anOptionalUpdateIsOfferedOnTheMainScreen() {
		usedBefore();
		release("1.1", false);
		App.start(AppStartActivity.class);
		MainActivity main = App.followTo(MainActivity.class);
		assertTrue(main.getIntent().getBooleanExtra("isUpdate", false));
		Intent offer = App.nextStarted();
		assertEquals("com.bribetor.emp.activity.main.ShowUpdateDialogActivity", offer.getComponent().getClassName());
		assertEquals("1.1", offer.getStringExtra("newUpdateVersion"));
	}

	@Test
	public void withoutNetworkTheStartWaitsForItThenGoesOn() {
		usedBefore();
		ConnectivityManager net = (ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		AppStartActivity start = App.start(AppStartActivity.class);
		NetWorkActivity offline = App.followTo(NetWorkActivity.class);
		assertTrue(App.texts(offline).contains("网络未连接，请先连接网络"));
		assertNull("no request without network", server.last("terminalUpdateV1"));

		shadowOf(net).setActiveNetworkInfo(connected);
		App.click(offline, R.id.network_retry_btn);
		App.result(start, offline);
		App.followTo(MainActivity.class);
		assertEquals("1.0", server.last("terminalUpdateV1").param("SoftVersion"));
	}

	@Test
	public void singleSignOnLogsInWithTheTokenOfAnotherApp() {
		Intent sso = new Intent(App.app(), AppStartActivity.class).putExtra("spid", "SP01")
				.putExtra("token", "sso-13800000001").putExtra("provinceCode", "61000000");
		usedBefore();
		App.start(AppStartActivity.class, sso);
		App.followTo(MainActivity.class);
		assertEquals("sso-13800000001", server.last("singleLoginForUserInfo").param("token"));
		assertTrue(AppConstants.IS_LOGIN);
		assertEquals("T1001", CurrentUserInfo.getInstance().getUserId(App.app()));
	}
}
