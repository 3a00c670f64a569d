package com.bribetor.emp.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.LoginActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.garmeren.emp.activity.ErqiHtmlActivity;
import com.garmeren.emp.activity.TianTianLianActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** 天天练 home: the synced files of the chosen grade and subjects, practised; the charts need a login. */
@RunWith(RobolectricTestRunner.class)
public class TianTianLianTest {

	@Before
	public void setUp() {
		App.server();
		Study.freshPracticeDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	private TianTianLianActivity open() {
		TianTianLianActivity home = App.start(TianTianLianActivity.class, new Intent(App.app(), TianTianLianActivity.class));
		Study.await(() -> App.texts(home).contains("有理数 基础测控"));
		return home;
	}

	@Test
	public void syncedFilesArePractisedAndChartedForALoggedInUser() {
		Users.login(Users.PARENT);
		Study.chooseGrade();
		TianTianLianActivity home = open();
		assertTrue(App.texts(home).contains("数学"));
		assertFalse(App.texts(home).contains("语文")); // the subjects chosen are 数学 and 英语
		App.click(home, R.id.content_lv1);
		ErqiHtmlActivity test = App.followTo(ErqiHtmlActivity.class);
		App.clickText(test, "A. 3");
		App.click(test, R.id.submit_btn);
		assertTrue(App.texts(test).contains("得分：5/10，答对1题，答错1题"));

		App.click(home, R.id.jbqx_iv);
		assertEquals(View.VISIBLE, home.findViewById(R.id.bmp_lv).getVisibility());
		((android.support.v4.view.ViewPager) ((android.view.ViewGroup) home.findViewById(R.id.viewPage_lv)).getChildAt(0))
				.setCurrentItem(2);
		App.settle();
		App.click(home, R.id.nlfx_iv);
		assertEquals(View.VISIBLE, home.findViewById(R.id.chart_lv).getVisibility());
		App.click(home, R.id.back_btn);
		assertTrue(App.texts(home).contains("有理数 基础测控"));
	}

	@Test
	public void theChartsAskAnAnonymousUserToLogIn() {
		AppConstants.IS_LOGIN = false; // a fresh start: nobody logged in (the flag is process-wide)
		Study.chooseGrade();
		TianTianLianActivity home = open();
		App.click(home, R.id.jbqx_iv);
		assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
	}
}
