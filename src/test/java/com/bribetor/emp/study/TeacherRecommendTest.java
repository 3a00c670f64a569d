package com.bribetor.emp.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.backClassroom.BackClassRoomNewFragment;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.teacherAndStudent.TeacherAndStudentFragment;
import com.bribetor.emp.activity.teacherAndStudent.TeacherFunctionDialogActivity;
import com.bribetor.emp.activity.teacherAndStudent.TeacherGradeActivity;
import com.bribetor.emp.activity.teacherAndStudent.TeacherRecommendedDXAActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** 老师推荐: what the class's teachers recommend, with its attachments to open. */
@RunWith(RobolectricTestRunner.class)
public class TeacherRecommendTest {

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.PARENT);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void theClassRecommendationsAndTheirAttachmentsOpen() {
		TeacherRecommendedDXAActivity list = App.start(TeacherRecommendedDXAActivity.class);
		assertTrue(App.texts(list).containsAll(java.util.Arrays.asList("王芳", "推荐", "正数和负数 预习课件", "正数和负数课件", "导学", "整式的加减 导学")));
		assertFalse(App.texts(list).contains("二年级的推荐"));
		App.click(list, R.id.relativeLayout1);
		TeacherFunctionDialogActivity attachment = App.followTo(TeacherFunctionDialogActivity.class);
		assertTrue(App.texts(attachment).contains("正数和负数课件"));
		App.click(attachment, R.id.openfile);
		Study.await(() -> "文件下载完毕了哦~".equals(App.toast()));
		assertEquals("文件下载完毕了哦~", App.toast());
		assertTrue(new java.io.File(Environment.getExternalStorageDirectory(),
				"emp/attachmentsRES20150901000001/正数和负数课件.ppt").exists());
		App.click(attachment, R.id.openfile);
		assertEquals(Intent.ACTION_VIEW, App.nextStarted().getAction());
	}

	@Test
	public void theGradeAndCourseChosenForTheRecommendationsAreKeptAndReturned() {
		TeacherGradeActivity choice = App.start(TeacherGradeActivity.class);
		Study.clickItem(choice.getWindow().getDecorView(), R.id.course_version_grade_GV, "初中一年级");
		assertEquals("G100", App.server.last("myResource/getCourseOfGradeIDV5").param("gradeId"));
		Study.clickItem(choice.getWindow().getDecorView(), R.id.course_version_course, "数学");
		App.click(choice, R.id.search_btn_require);
		assertEquals(TeacherGradeActivity.RESULT_CHOICE_GRADE, org.robolectric.Shadows.shadowOf(choice).getResultCode());
		assertEquals("3", org.robolectric.Shadows.shadowOf(choice).getResultIntent().getStringExtra("courseCode"));
		assertEquals("3", com.bribetor.emp.util.PreferenceUtil.readString(choice, "TRCourseDataFile", "courseCode"));
	}

	@Test
	public void anotherGradeAfterACourseReturnsThatGradeWithAllItsCourses() {
		TeacherGradeActivity choice = App.start(TeacherGradeActivity.class);
		Study.clickItem(choice.getWindow().getDecorView(), R.id.course_version_grade_GV, "初中一年级");
		Study.clickItem(choice.getWindow().getDecorView(), R.id.course_version_course, "数学");
		Study.clickItem(choice.getWindow().getDecorView(), R.id.course_version_grade_GV, "初中二年级");
		App.click(choice, R.id.search_btn_require);
		Intent result = org.robolectric.Shadows.shadowOf(choice).getResultIntent();
		assertEquals("G110 ", result.getStringExtra("gradeCode") + " " + result.getStringExtra("courseCode"));
	}

	/**
	 * 师生互动: no screen of the program hosts this tab fragment, so a plain host holds it. Its 教室 tab needs function
	 * 59 among the rights the main screen fetched; without it the order prompt shows and the tab stays closed.
	 */
	@Test
	public void theClassroomTabNeedsItsFunctionRight() {
		Study.grantApp("study_method");
		App.start(MainActivity.class);
		android.support.v4.app.FragmentActivity host = App.start(android.support.v4.app.FragmentActivity.class);
		TeacherAndStudentFragment tabs = new TeacherAndStudentFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commit();
		App.settle();
		assertTrue(App.texts(host).contains("正数和负数 预习课件"));
		App.click(host, R.id.lz_back_classroom);
		assertTrue(App.texts(App.dialog()).contains("您尚未订购该功能，是否订购？"));
		String classroom = BackClassRoomNewFragment.class.getSimpleName();
		assertEquals(null, tabs.getChildFragmentManager().findFragmentByTag(classroom));

		Study.grantApp("59");
		App.start(MainActivity.class);
		App.click(host, R.id.lz_back_classroom);
		assertTrue(tabs.getChildFragmentManager().findFragmentByTag(classroom).isVisible());
		assertFalse(App.texts(host).contains("正数和负数 预习课件"));
	}
}
