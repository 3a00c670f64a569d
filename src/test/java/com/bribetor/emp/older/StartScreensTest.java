package com.bribetor.emp.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.ChoseProvinceBySplashActivity;
import com.bribetor.emp.activity.EmergencyRedirectActivity;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.ResetPasswordActivity;
import com.bribetor.emp.activity.WelcomeActivity;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.update.UpgradeActivity;
import com.bribetor.emp.activity.update.V2UpdateService;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Map;

import platform.CoreHandlers;
import platform.PlatformServer;

/** The older start screens: the guide, the emergency page, the province choice with its login, the password reset, the client upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
	private PlatformServer server;

	@Before
	public void setUp() {
		server = App.server();
	}

	@Test
	public void theEmergencyPageOpensFromTheAppCenter() {
		JSONObject right = new JSONObject();
		right.put("funCode", "older_emergency");
		right.put("funName", "应急通知");
		right.put("cTNetRole", "4");
		right.put("otherNetRole", "4");
		right.put("accept", "1");
		server.state("core").getJSONArray("funConfig").add(right);
		Users.login(Users.PARENT);
		MainActivity main = App.start(MainActivity.class);
		App.click(main, R.id.btn_tab_3);
		ListView apps = (ListView) main.findViewById(R.id.data_lv);
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if ("应急通知".equals(((Map<?, ?>) apps.getAdapter().getItem(i)).get("app_name"))) {
				apps.performItemClick(null, i, i);
			}
		}
		EmergencyRedirectActivity page = App.followTo(EmergencyRedirectActivity.class);
		assertEquals("http://portal.example/templogin.html", shadowOf((WebView) page.findViewById(R.id.ww_content)).getLastLoadedUrl());
		App.click(page, R.id.top_btn_return);
		assertTrue(page.isFinishing());
	}

	@Test
	public void theGuideShowsOnceThenGoesOnToTheStart() {
		WelcomeActivity first = App.start(WelcomeActivity.class);
		assertEquals(8, ((ViewPager) first.findViewById(R.id.viewpager)).getAdapter().getCount());
		App.click(first, R.id.btn);
		assertEquals(AppStartActivity.class.getName(), App.nextStarted().getComponent().getClassName());

		WelcomeActivity again = App.start(WelcomeActivity.class);
		assertTrue(again.isFinishing());
		assertEquals(AppStartActivity.class.getName(), App.nextStarted().getComponent().getClassName());
	}

	private static ChoseProvinceBySplashActivity provinces(String account) {
		Intent it = new Intent(App.app(), ChoseProvinceBySplashActivity.class).putExtra("userAccount", account)
				.putExtra("userPwd", CoreHandlers.user(App.server, account).getString("password")).putExtra("type", "1");
		ChoseProvinceBySplashActivity screen = App.start(ChoseProvinceBySplashActivity.class, it);
		App.settleUntil(() -> ((ListView) screen.findViewById(R.id.provinceListView)).getAdapter() != null);
		return screen;
	}

	private static void choose(Activity screen, String province) {
		ListView list = (ListView) screen.findViewById(R.id.provinceListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (province.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("areaName"))) {
				list.performItemClick(null, i, i);
			}
		}
		App.settleUntil(() -> App.server.last("public/loginV2") != null && App.server.inFlight() == 0);
		App.settle();
	}

	@Test
	public void aChosenProvinceLogsInAndOpensTheMainScreen() {
		ChoseProvinceBySplashActivity screen = provinces(Users.TEACHER);
		assertEquals(4, ((ListView) screen.findViewById(R.id.provinceListView)).getAdapter().getCount());
		choose(screen, "陕西省");
		assertEquals("61000000", server.last("public/loginV2").params.get("provinceCode"));
		Intent main = App.nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, main.getIntExtra("exametabposition", 0));
		assertEquals("T1001", GlobalVariables.userInfo.getUserId());
		assertTrue(GlobalVariables.IS_LOGIN);
	}

	@Test
	public void closingTheProvinceChoiceOpensTheMainScreen() {
		com.bribetor.emp.activity.core.SplashActivity.splashInstance = null; // no guide pages in this run
		ChoseProvinceBySplashActivity screen = provinces(Users.TEACHER);
		App.click(screen, R.id.chose_close_tv);
		assertEquals(MainActivity.class.getName(), App.nextStarted().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aTwoRoleAccountChoosesItsRole() {
		choose(provinces(Users.TEACHER_AND_PARENT), "陕西省");
		Dialog roles = App.dialog();
		((android.widget.RadioButton) roles.findViewById(R.id.parent_radio)).setChecked(true);
		roles.findViewById(R.id.yes_btn).performClick();
		App.settle();
		assertEquals("P2002", GlobalVariables.userInfo.getUserId());
		assertEquals(MainActivity.class.getName(), App.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aWeakPasswordIsResetWithTheTextedCode() {
		choose(provinces(Users.WEAK_PASSWORD), "陕西省");
		Intent reset = App.nextStarted();
		assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
		ResetPasswordActivity screen = App.start(ResetPasswordActivity.class, reset);

		App.click(screen, R.id.sendmessageagain);
		String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		String code = text.replaceAll("\\D*(\\d{6}).*", "$1");
		App.type(screen, R.id.newpwd, "abc123");
		App.type(screen, R.id.newpwd2, "abc123");
		App.type(screen, R.id.valcode, "000000".equals(code) ? "111111" : "000000");
		App.click(screen, R.id.btn_addOK);
		assertEquals("验证码不正确！", ((TextView) screen.findViewById(R.id.valcode)).getError().toString());

		App.type(screen, R.id.valcode, code);
		App.click(screen, R.id.btn_addOK);
		App.settleUntil(() -> App.server.last("public/yxtUserPwdModifySynV2") != null && App.toast() != null);
		assertEquals("abc123", CoreHandlers.user(server, Users.WEAK_PASSWORD).getString("password"));
		assertEquals("恭喜您，密码修改成功，请您重新登录！", App.toast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theClientUpgradeDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GlobalVariables.CLIENT_UPD_URL = "http://download.example/emp/emp-android.apk";
		GlobalVariables.CLIENT_UPD_VER = "2.0";
		GlobalVariables.CLIENT_UPD_DESC = "新增班级相册#修复已知问题";
		GlobalVariables.CLIENT_UPD_LX = "1";
		UpgradeActivity dialog = App.start(UpgradeActivity.class,
				new Intent(App.app(), UpgradeActivity.class).putExtra("flagAuto", true));
		assertEquals("发现新版本[V2.0]", ((TextView) dialog.findViewById(R.id.iv_title)).getText().toString());
		App.click(dialog, R.id.btn_ok);
		Intent started = shadowOf(App.app()).getNextStartedService();
		assertEquals(V2UpdateService.class.getName(), started.getComponent().getClassName());

		Robolectric.buildService(V2UpdateService.class, started).create().startCommand(0, 1);
		App.settleUntil(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
		Intent installer = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		File apk = new File(installer.getData().getPath());
		assertEquals("emp installer", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
