package com.bribetor.emp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.CurriculumActivity;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** The class timetable photo of the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	@Before
	public void setUp() {
		App.server();
	}

	@Test
	public void teacherUploadsTheTimetablePhoto() {
		CurriculumActivity timetable = Me.open(Me.tab(Users.TEACHER), R.id.setting_main_curriculum_RL, CurriculumActivity.class);
		assertEquals(View.VISIBLE, timetable.findViewById(R.id.my_curriculum_take_photo_LL).getVisibility());
		App.click(timetable, R.id.my_curriculum_take_photo_IV);
		Me.dialog(R.id.btn_takephoto);
		Me.camera(timetable);
		App.click(timetable, R.id.my_curriculum_header_edit_TV);
		assertEquals("课表上传成功", App.toast());
		assertTrue(App.server.last("myclassV4/updateUserScheduleV5").files.containsKey("file"));
		CurriculumActivity again = App.start(CurriculumActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.my_curriculum_has_data_LL).getVisibility());
		assertTrue(App.texts(again).toString(), App.texts(again).stream().anyMatch(t -> t.startsWith("创建时间：")));
	}

	@Test
	public void anUploadRefusedForAnExpiredLoginLogsOutToTheLogin() {
		CurriculumActivity timetable = photographed();
		java.util.concurrent.atomic.AtomicBoolean expired = new java.util.concurrent.atomic.AtomicBoolean(true);
		App.server.on("myclassV4/updateUserScheduleV5",
				req -> expired.getAndSet(false) ? PlatformServer.fail("218", "登录已失效，请重新登录") : null);
		App.click(timetable, R.id.my_curriculum_header_edit_TV);
		App.settleUntil(() -> timetable.isFinishing());
		assertFalse(AppConstants.IS_LOGIN);
		assertTrue(App.nextStarted().getBooleanExtra("isForwardLogin", false));
	}

	@Test
	public void afterAFirstUploadWithNoTimetableOnTheServerEditLeavesTheBackButtonWorking() {
		java.util.concurrent.atomic.AtomicBoolean none = new java.util.concurrent.atomic.AtomicBoolean(true);
		App.server.on("myclassV4/getTimeTableV5", req -> none.getAndSet(false) ? PlatformServer.fail("-1", "暂无课表") : null);
		CurriculumActivity timetable = photographed();
		App.click(timetable, R.id.my_curriculum_header_edit_TV);
		App.settleUntil(() -> "课表上传成功".equals(App.toast()));
		App.click(timetable, R.id.my_curriculum_header_edit_TV);
		App.click(timetable, R.id.my_curriculum_header_return_IV);
		assertTrue(timetable.isFinishing());
	}

	@Test
	public void theSaveQuestionClosedWithTheBackKeyLeavesTheImageToBeSaved() {
		CurriculumActivity timetable = photographed();
		App.click(timetable, R.id.my_curriculum_header_return_IV);
		App.dialog().onBackPressed();
		App.settle();
		App.click(timetable, R.id.my_curriculum_header_edit_TV);
		App.settleUntil(() -> "课表上传成功".equals(App.toast()));
		assertEquals("课表上传成功", App.toast());
	}

	/** A teacher's timetable screen from the settings tab, with a photo just taken and not yet saved. */
	private static CurriculumActivity photographed() {
		CurriculumActivity timetable = Me.open(Me.tab(Users.TEACHER), R.id.setting_main_curriculum_RL, CurriculumActivity.class);
		App.click(timetable, R.id.my_curriculum_take_photo_IV);
		Me.dialog(R.id.btn_takephoto);
		Me.camera(timetable);
		App.settleUntil(() -> timetable.findViewById(R.id.my_curriculum_header_edit_TV).getVisibility() == View.VISIBLE);
		return timetable;
	}
}
