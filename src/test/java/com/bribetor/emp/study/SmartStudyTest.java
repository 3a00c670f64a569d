package com.bribetor.emp.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.smartStudy.SmartStudyPointActivity;
import com.bribetor.emp.smartStudy.StudyGradeActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.cytalix.smartstudy.StudyMethodPoint;
import com.cytalix.smartstudy.StudyVideoActivity;
import com.cytalix.smartstudy.activity.StudyExeciseDetailActivity;
import com.cytalix.smartstudy.activity.PublishIndexActivity;
import com.cytalix.smartstudy.activity.StudyExeciseListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 智慧学习: a grade's courses, a course's knowledge points, a point's videos and exercises. */
@RunWith(RobolectricTestRunner.class)
public class SmartStudyTest {

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.PARENT);
	}

	@Test
	public void gradeCoursesKnowledgePointsAndAPointsStudy() {
		SmartStudyPointActivity smart = App.start(SmartStudyPointActivity.class,
				new Intent(App.app(), SmartStudyPointActivity.class));
		App.clickText(smart, "请选择年级");
		StudyGradeActivity grades = App.followTo(StudyGradeActivity.class);
		Study.clickItem(grades.getWindow().getDecorView(), R.id.course_version_grade_GV, "初一");
		App.click(grades, R.id.search_btn_require);
		App.result(smart, grades);
		assertEquals("G10", App.server.last("myResource/getCourseOfGradeIDV5").param("gradeId"));
		Study.clickItem(smart.getWindow().getDecorView(), R.id.course_gv, "数学");

		StudyMethodPoint points = App.followTo(StudyMethodPoint.class);
		assertTrue(App.texts(points).containsAll(java.util.Arrays.asList("有理数", "12人已完成学习", "整式的加减")));
		Study.clickInRow(points.findViewById(R.id.content), R.id.listview, "有理数", R.id.contet_layout);
		Study.clickInRow(points.findViewById(R.id.menu), R.id.listview, "正数和负数", R.id.contet_layout);
		StudyVideoActivity point = App.followTo(StudyVideoActivity.class);
		assertTrue(App.texts(point).containsAll(java.util.Arrays.asList("正数和负数 讲解", "正数和负数 微课", "王芳")));
		assertEquals("1", App.server.state("study").getJSONObject("smartStudy").getJSONObject("mastery").getString("ST3001/k11"));
		App.click(point, R.id.study_state);
		assertEquals("2", App.server.state("study").getJSONObject("smartStudy").getJSONObject("mastery").getString("ST3001/k11"));

		point.findViewById(R.id.my_exeicise).findViewById(R.id.top_layout).performClick();
		App.settle();
		StudyExeciseListActivity exercises = App.followTo(StudyExeciseListActivity.class);
		Study.clickInRow(exercises, R.id.listview, "王芳", R.id.click_show);
		StudyExeciseDetailActivity exercise = App.followTo(StudyExeciseDetailActivity.class);
		assertTrue(App.texts(exercise).contains("王芳"));
		App.click(exercise, R.id.deleteimg);
		assertEquals("4", App.server.last("reportCheckV4/addReportCheckV5").param("foriginType"));
		assertEquals("T1001", App.server.last("reportCheckV4/addReportCheckV5").param("toUserId"));
	}

	@Test
	public void anExercisePhotographedIsPublishedToThePoint() throws Exception {
		StudyExeciseListActivity exercises = App.start(StudyExeciseListActivity.class,
				new Intent(App.app(), StudyExeciseListActivity.class).putExtra("knlgId", "k11"));
		App.click(exercises, R.id.search_btn_require);
		PublishIndexActivity publish = photographed();
		App.click(publish, R.id.closescaleWindow_publish);
		assertEquals("亲，发布成功了哦~", App.toast());
		assertTrue(App.server.last("myResource/savePracticeTopicV5").files.get("file1").length > 0);
		App.result(exercises, publish);
		assertTrue(App.texts(exercises).containsAll(java.util.Arrays.asList("李小明", "王芳")));
	}

	@Test
	public void aPointsStudyScreenTurnedStillShowsItsVideos() {
		org.robolectric.android.controller.ActivityController<StudyVideoActivity> turned =
				org.robolectric.Robolectric.buildActivity(StudyVideoActivity.class, pointChosen()).setup();
		App.settle();

		turned.recreate();
		App.settle();
		assertTrue(App.texts(turned.get()).containsAll(java.util.Arrays.asList("正数和负数 讲解", "正数和负数 微课")));
	}

	@Test
	public void aPointsStudyScreenRestoredAfterTheAppWasStoppedStillShowsItsVideos() {
		Intent point = pointChosen();
		android.os.Bundle saved = new android.os.Bundle();
		org.robolectric.Robolectric.buildActivity(StudyVideoActivity.class, point).setup()
				.pause().saveInstanceState(saved).stop().destroy();
		App.settle();

		// the system killed the app in the background and now opens the screen again from its saved state
		StudyVideoActivity restored = org.robolectric.Robolectric.buildActivity(StudyVideoActivity.class, point)
				.setup(saved).get();
		App.settle();
		assertTrue(App.texts(restored).containsAll(java.util.Arrays.asList("正数和负数 讲解", "正数和负数 微课", "王芳")));
	}

	/** 初一, 数学, 有理数, 正数和负数 chosen from the smart-study screen: the intent of the point's study screen it starts. */
	private static Intent pointChosen() {
		SmartStudyPointActivity smart = App.start(SmartStudyPointActivity.class,
				new Intent(App.app(), SmartStudyPointActivity.class));
		App.clickText(smart, "请选择年级");
		StudyGradeActivity grades = App.followTo(StudyGradeActivity.class);
		Study.clickItem(grades.getWindow().getDecorView(), R.id.course_version_grade_GV, "初一");
		App.click(grades, R.id.search_btn_require);
		App.result(smart, grades);
		Study.clickItem(smart.getWindow().getDecorView(), R.id.course_gv, "数学");
		StudyMethodPoint points = App.followTo(StudyMethodPoint.class);
		Study.clickInRow(points.findViewById(R.id.content), R.id.listview, "有理数", R.id.contet_layout);
		Study.clickInRow(points.findViewById(R.id.menu), R.id.listview, "正数和负数", R.id.contet_layout);
		return App.nextStarted();
	}

	@Test
	public void aPhotoTakenAwayByOpeningTheAlbumIsNotPublished() throws Exception {
		StudyExeciseListActivity exercises = App.start(StudyExeciseListActivity.class,
				new Intent(App.app(), StudyExeciseListActivity.class).putExtra("knlgId", "k11"));
		App.click(exercises, R.id.search_btn_require);
		PublishIndexActivity publish = photographed();

		App.click(publish, R.id.ww_publish_piccm_layout);
		Intent album = org.robolectric.Shadows.shadowOf(publish).getNextStartedActivityForResult().intent;
		org.robolectric.Shadows.shadowOf(publish).receiveResult(album, android.app.Activity.RESULT_CANCELED, null);
		App.settle();
		App.click(publish, R.id.closescaleWindow_publish);
		assertEquals("亲，请选择要上传的照片哦~", App.toast());
		assertEquals(null, App.server.last("myResource/savePracticeTopicV5"));
	}

	/** The publish screen that the exercise list opened, after a photo is taken with the camera. */
	private static PublishIndexActivity photographed() throws Exception {
		PublishIndexActivity publish = App.followTo(PublishIndexActivity.class);
		App.click(publish, R.id.ww_publish_picpz_layout);
		Intent camera = org.robolectric.Shadows.shadowOf(publish).getNextStartedActivityForResult().intent;
		android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo.getPath())) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.RGB_565)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
		}
		org.robolectric.Shadows.shadowOf(publish).receiveResult(camera, android.app.Activity.RESULT_OK, null);
		App.settle();
		return publish;
	}
}
