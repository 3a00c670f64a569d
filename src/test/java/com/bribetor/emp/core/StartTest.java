package com.bribetor.emp.core;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.AppStartActivity;
import com.bribetor.emp.activity.core.BindingTelActivity;
import com.bribetor.emp.activity.core.ChoseProvinceActivity;
import com.bribetor.emp.activity.core.ChoseRoleActivity;
import com.bribetor.emp.activity.core.SplashActivity;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.CoreHandlers;
import platform.PlatformServer;

/**
 * The start command: runs the launcher as the home screen does, against the server stand-in, and prints each
 * screen it reaches with what it shows. With -Dstart.account=ACCOUNT (a seeded account, see testing.Users) the
 * account is saved first as the login screen saves it, so the start logs in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsTheApp() {
		PlatformServer server = App.server();
		String account = System.getProperty("start.account", "");
		if (!account.isEmpty()) {
			PreferenceUtil.write(App.app(), "v2shp_auto_login", "user_account", account);
			PreferenceUtil.write(App.app(), "v2shp_auto_login", "login_pwd", CoreHandlers.user(server, account).getString("password"));
			PreferenceUtil.write(App.app(), "IS_FIRST_USE", "IS_FIRST", false);
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(App.app(), AppStartActivity.class.getName());
		Activity screen = App.start(AppStartActivity.class, launcher);
		System.out.println(App.describe(screen) + "(splash image)");
		JSONObject release = CoreHandlers.core(server).getJSONObject("release");
		System.out.println("    update check: this version " + server.last("terminalUpdateV1").param("SoftVersion") + ", the server's "
				+ release.getString("ver") + (release.getBooleanValue("forced") ? " (forced)" : ""));
		for (int i = 0; i < 10 && !(screen instanceof MainActivity); i++) {
			Activity caller = screen;
			screen = App.follow();
			if (screen == null) {
				break;
			}
			System.out.println(App.describe(screen));
			if (screen instanceof SplashActivity) {
				ViewPager pages = (ViewPager) screen.findViewById(R.id.viewpager);
				for (int p = 1; p < pages.getAdapter().getCount(); p++) {
					pages.setCurrentItem(p);
					App.settle();
					System.out.println("    page " + (p + 1) + ": " + String.join(" | ", App.texts(screen)));
				}
				App.click(screen, R.id.btn);
			} else if (screen instanceof ChoseRoleActivity) {
				App.click(screen, R.id.btn_yes);
				App.result(caller, screen);
			} else if (screen instanceof ChoseProvinceActivity) {
				ListView list = (ListView) screen.findViewById(R.id.provinceListView);
				list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
				App.settle();
				App.result(caller, screen);
			} else if (screen instanceof BindingTelActivity) {
				App.click(screen, R.id.btn_jump);
				App.result(caller, screen);
			}
		}
		CurrentUserInfo user = CurrentUserInfo.getInstance();
		System.out.println(AppConstants.IS_LOGIN ? "    logged in: " + user.getAccount(screen) + ", " + user.getName(screen) + ", role "
				+ user.getRoleId(screen) : "    not logged in");
		assertTrue("the start reaches the main screen", screen instanceof MainActivity);
	}
}
