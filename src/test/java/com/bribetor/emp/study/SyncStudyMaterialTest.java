package com.bribetor.emp.study;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.testing.App;
import com.garmeren.emp.activity.DianTiActivity;
import com.garmeren.emp.activity.DianTiFragment;
import com.garmeren.emp.activity.TongBuXueFragment;
import com.garmeren.emp.activity.ErqiHtmlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** 同步学 material: the worked examples synced for the chosen grade and subjects, practised in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class SyncStudyMaterialTest {

	@Before
	public void setUp() {
		App.server();
		Study.freshPracticeDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Study.chooseGrade();
	}

	@Test
	public void workedExamplesAreSyncedAndPractised() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		DianTiActivity dianTi = App.start(DianTiActivity.class);
		Study.await(() -> App.texts(dianTi).contains("有理数 典题剖析"));
		Study.clickItem(dianTi.getWindow().getDecorView(), R.id.files_listview, "有理数 典题剖析");
		ErqiHtmlActivity viewer = App.followTo(ErqiHtmlActivity.class);
		App.clickText(viewer, "B. -3");
		App.click(viewer, R.id.submit_btn);
		assertTrue(App.texts(viewer).contains("得分：10/10，答对1题，答错0题"));
	}

	@Test
	public void aCardWithoutRoomForTheFilesSaysSo() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
		DianTiActivity dianTi = App.start(DianTiActivity.class);
		Study.await(() -> App.dialog() != null && App.texts(App.dialog()).contains("手机存储空间不足，请检查！"));
		assertTrue(App.texts(App.dialog()).contains("手机存储空间不足，请检查！"));
		assertTrue(App.texts(dianTi).contains("暂无数据"));
	}

	/**
	 * The 同步学 tabs of this part, in a plain host: their screen (syncStudy.SyncStudyActivity) is out of the
	 * build with its replay tab (the support library here lacks child fragment managers).
	 */
	@Test
	public void theKeyPointsOfTheDayAndTheWorkedExamplesTabs() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		android.support.v4.app.FragmentActivity host = App.start(android.support.v4.app.FragmentActivity.class);
		TongBuXueFragment keyPoints = new TongBuXueFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, keyPoints).commit();
		Study.await(() -> App.texts(host).contains("Unit 1 要点梳理"));
		assertTrue(App.texts(host).contains("Unit 1 要点梳理"));
		keyPoints.refresh("2015-09-01");
		assertFalse(App.texts(host).contains("Unit 1 要点梳理"));

		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DianTiFragment()).commit();
		App.settle();
		assertTrue(App.texts(host).contains("有理数 典题剖析"));
	}
}
