package com.bribetor.emp.study;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.syncStudy.SyncStudyActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.garmeren.emp.activity.DianTiActivity;
import com.garmeren.emp.activity.ErqiHtmlActivity;
import com.garmeren.emp.view.HorizontalListView;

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
		Users.login(Users.PARENT);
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

	/** The 同步学 screen (opened from the app center) holds this part's tabs: the day's key points and the worked examples. */
	@Test
	public void theKeyPointsOfTheDayAndTheWorkedExamplesTabs() {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		SyncStudyActivity study = App.start(SyncStudyActivity.class, new Intent(App.app(), SyncStudyActivity.class));
		Study.await(() -> App.texts(study).contains("Unit 1 要点梳理"));
		assertTrue(App.texts(study).contains("Unit 1 要点梳理"));
		int otherDay = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) == 1 ? 1 : 0;
		((HorizontalListView) study.findViewById(R.id.days_hlv)).performItemClick(null, otherDay, otherDay);
		App.settle();
		assertFalse(App.texts(study).contains("Unit 1 要点梳理"));

		App.click(study, R.id.btn_1);
		assertTrue(App.texts(study).contains("有理数 典题剖析"));
	}
}
