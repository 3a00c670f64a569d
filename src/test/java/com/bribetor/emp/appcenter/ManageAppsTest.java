package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.main.TipsActivity;
import com.bribetor.emp.activity.saftyManager.DownLoadActivity;
import com.bribetor.emp.activity.wisdomcampus.AppCenterActivity;
import com.bribetor.emp.activity.wisdomcampus.AppCenterFoundActivity;
import com.bribetor.emp.activity.wisdomcampus.WisdomCampusManagerActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** Showing or hiding apps (app management), adding from the found list and deleting (the app center by group). */
@RunWith(RobolectricTestRunner.class)
public class ManageAppsTest {

	@Before
	public void server() {
		App.server();
		AppCenter.freshDatabase();
	}

	/** The row view of this app in a screen's list, as the list's adapter draws it. */
	@SuppressWarnings("unchecked")
	private static View row(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.data_lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Map<String, String>) list.getAdapter().getItem(i)).get("app_name"))) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void anAppSwitchedOnInAppManagementShowsOnTab3() {
		App.grant("ac_manager");
		MainActivity main = AppCenter.open(Users.TEACHER);
		assertFalse(AppCenter.apps(main).contains("科学实验"));
		AppCenter.tap(main, "应用管理");
		WisdomCampusManagerActivity manager = (WisdomCampusManagerActivity) App.follow();
		CompoundButton science = (CompoundButton) row(manager, "科学实验").findViewById(R.id.switch_app);
		assertFalse(science.isChecked());
		science.setChecked(true);
		App.click(manager, R.id.iv_back);

		MainActivity again = AppCenter.open(Users.TEACHER);
		assertTrue(AppCenter.apps(again).contains("科学实验"));
	}

	@Test
	public void anOutsideAppThatIsNotInstalledIsOfferedForDownloadInAppManagement() {
		App.grant("ac_manager", "ac_math");
		MainActivity main = AppCenter.open(Users.TEACHER);
		AppCenter.tap(main, "应用管理");
		WisdomCampusManagerActivity manager = (WisdomCampusManagerActivity) App.follow();
		AppCenter.tap(manager, "口算练习");
		Intent download = App.nextStarted();
		assertEquals(DownLoadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("http://files.campus.example/apk/mathdrill.apk", download.getStringExtra("downloadUrl"));
	}

	@Test
	public void theAppCenterAddsFromTheFoundListAndDeletes() {
		App.grant("ac_center");
		MainActivity main = AppCenter.open(Users.TEACHER);
		AppCenter.tap(main, "应用中心");
		AppCenterActivity center = App.followTo(AppCenterActivity.class);
		assertTrue(App.nextStarted().getComponent().getClassName().endsWith(TipsActivity.class.getSimpleName()));
		assertEquals(Arrays.asList("英语听力"), AppCenter.apps(center));

		App.click(center, R.id.iv_add);
		AppCenterFoundActivity found = App.followTo(AppCenterFoundActivity.class);
		assertTrue(((CompoundButton) row(found, "英语听力").findViewById(R.id.switch_app)).isChecked());
		((CompoundButton) row(found, "科学实验").findViewById(R.id.switch_app)).setChecked(true);
		App.click(found, R.id.iv_back);
		App.result(center, found);
		assertEquals(Arrays.asList("英语听力", "科学实验"), AppCenter.apps(center));

		row(center, "英语听力").findViewById(R.id.delete_action).performClick();
		App.settle();
		assertEquals(Arrays.asList("科学实验"), AppCenter.apps(center));
	}
}
