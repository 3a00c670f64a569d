package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.attachment.V2AttachmentListFirstActivity;
import com.bribetor.emp.activity.attachment.V2AttachmentListSecondActivity;
import com.bribetor.emp.activity.attachment.V2AttachmentListThirdActivity;
import com.bribetor.emp.activity.backClassroom.BackClassListItemActivity;
import com.bribetor.emp.activity.backClassroom.BackClassRoomItemListActivity;
import com.bribetor.emp.activity.backClassroom.BackClassRoomListActivity;
import com.bribetor.emp.activity.backClassroom.CollectionAndDownloadActivity;
import com.bribetor.emp.activity.gradeAndPressChoice.GradeAndPressChoiceActivity;
import com.bribetor.emp.activity.syncStudy.BackClassRoomSearchActivity;
import com.bribetor.emp.activity.syncStudy.BackClassRoomSearchListActivity;
import com.bribetor.emp.activity.syncStudy.SyncStudyActivity;
import com.bribetor.emp.activity.vlcPlayer.VlcVideoActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.util.FileHelper;
import com.garmeren.emp.view.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

/** 同步学: the day's class replays by course, a course's videos played in the app, other schools', search, collections, 班班通. */
@RunWith(RobolectricTestRunner.class)
public class SyncStudyTest {
	private SyncStudyActivity study;

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.TEACHER);
		study = App.start(SyncStudyActivity.class, Videos.fromAppCenter(SyncStudyActivity.class));
		App.click(study, R.id.btn_2);
	}

	/** Taps the first Monday of the month in the date strip (the seeded replays are recorded on Mondays). */
	private String monday() {
		return firstOfMonth(Calendar.MONDAY);
	}

	/** Taps the month's first day of this weekday in the date strip. */
	private String firstOfMonth(int weekday) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		while (day.get(Calendar.DAY_OF_WEEK) != weekday) {
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		int position = day.get(Calendar.DAY_OF_MONTH) - 1;
		((HorizontalListView) study.findViewById(R.id.days_hlv)).performItemClick(null, position, position);
		App.settle();
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private ListView replays() {
		return (ListView) study.findViewById(R.id.back_class_lv);
	}

	@Test
	public void theDaysReplaysOfTheSchoolByCourseAndACoursesVideoPlayedInTheApp() {
		String date = monday();
		assertEquals(date, Videos.jsonInfo("clientCourseWareService").getString("Time"));
		assertEquals("1", Videos.jsonInfo("clientCourseWareService").getString("IsCustId"));
		assertTrue(App.texts(study).containsAll(Arrays.asList("20 以内的退位减法", "《荷叶圆圆》第一课时")));
		assertFalse(App.texts(study).contains("古诗两首"));
		Videos.row(replays(), "20 以内的退位减法").findViewById(R.id.course_item_ll).performClick();
		BackClassRoomListActivity course = App.followTo(BackClassRoomListActivity.class);
		assertEquals("C02", Videos.jsonInfo("myCourseWareService").getString("CourseId"));
		ListView videos = (ListView) course.findViewById(R.id.back_class_lv);
		assertTrue(App.texts(course).containsAll(Arrays.asList("20 以内的退位减法", "认识钟表", "10 以内的加法复习")));
		Videos.row(videos, "认识钟表").findViewById(R.id.video_play).performClick();
		VlcVideoActivity player = App.followTo(VlcVideoActivity.class);
		assertEquals("http://res.example/resfile/video?id=BC103", player.getIntent().getStringExtra("videoUrl"));
	}

	@Test
	public void aDaysOneCourseShowsAfterADayWithoutReplays() {
		firstOfMonth(Calendar.TUESDAY);
		firstOfMonth(Calendar.WEDNESDAY);
		assertTrue(App.texts(study).contains("找规律"));
	}

	@Test
	public void otherSchoolsReplays() {
		monday();
		App.click(study, R.id.school_btn_ll);
		Videos.clickItem((ListView) App.dialog().findViewById(R.id.subject_listview), "他校视频");
		assertEquals("0", Videos.jsonInfo("clientCourseWareService").getString("IsCustId"));
		assertTrue(App.texts(study).contains("古诗两首"));
		assertFalse(App.texts(study).contains("20 以内的退位减法"));
	}

	@Test
	public void theChosenSchoolStaysWhenTheDayIsTappedAgain() {
		monday();
		App.click(study, R.id.school_btn_ll);
		Videos.clickItem((ListView) App.dialog().findViewById(R.id.subject_listview), "他校视频");
		monday();
		assertEquals("0", Videos.jsonInfo("clientCourseWareService").getString("IsCustId"));
		assertTrue(App.texts(study).contains("古诗两首"));
		assertFalse(App.texts(study).contains("20 以内的退位减法"));
	}

	@Test
	public void searchTheReplaysThenCollectOneAndPlayItFromTheCollection() {
		App.click(study, R.id.top_btn_search);
		BackClassRoomSearchActivity search = App.followTo(BackClassRoomSearchActivity.class);
		App.type(search, R.id.search_et, "钟表");
		App.click(search, R.id.search_iv);
		BackClassRoomSearchListActivity found = App.followTo(BackClassRoomSearchListActivity.class);
		assertEquals("钟表", Videos.jsonInfo("myCourseWareService").getString("KeyWord"));
		assertTrue(App.texts(found).contains("认识钟表"));
		Videos.row((ListView) found.findViewById(R.id.video_square), "认识钟表").findViewById(R.id.video_collection).performClick();
		App.settle();
		App.click(study, R.id.top_btn_collection);
		CollectionAndDownloadActivity mine = App.followTo(CollectionAndDownloadActivity.class);
		ListView collected = (ListView) mine.findViewById(R.id.backclass_left_layout);
		Videos.row(collected, "认识钟表").findViewById(R.id.open_file_rl).performClick();
		assertEquals("http://res.example/resfile/video?id=BC103", App.followTo(VlcVideoActivity.class).getIntent().getStringExtra("videoUrl"));
	}

	@Test
	public void theClassToClassTabOpensAResourceModuleWithTheChosenGrade() {
		App.click(study, R.id.btn_3);
		Videos.clickItem((ListView) study.findViewById(R.id.banbantong_lv), "班班通资源 1");
		Intent module = App.nextStarted();
		assertEquals(V2AttachmentListFirstActivity.class.getName(), module.getComponent().getClassName());
	}

	@Test
	public void aClassToClassModuleListsTheAttachmentsOnThePhoneAfterADownload() throws Exception {
		// one resource opened before (kept in the attachment folder), one downloaded (kept in the account's folder)
		for (File f : new File[] { new File(FileHelper.getAttachmentClassToclassFilesDir(), "荷叶圆圆.doc"),
				new File(FileHelper.getAttachmentClassToclassFilesDir() + "/" + Users.TEACHER, "分数的认识.pdf") }) {
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write("lesson".getBytes("UTF-8"));
			out.close();
		}
		App.click(study, R.id.btn_3);
		Videos.clickItem((ListView) study.findViewById(R.id.banbantong_lv), "班班通资源 3");
		V2AttachmentListThirdActivity module = App.followTo(V2AttachmentListThirdActivity.class);
		App.click(module, R.id.my_attach);
		assertTrue(App.texts(module).contains("荷叶圆圆"));
	}

	@Test
	public void aClassToClassModuleSearchSendsTheKeyword() {
		App.click(study, R.id.btn_3);
		Videos.clickItem((ListView) study.findViewById(R.id.banbantong_lv), "班班通资源 2");
		V2AttachmentListSecondActivity module = App.followTo(V2AttachmentListSecondActivity.class);
		App.type(module, R.id.search_edit, "古诗");
		App.click(module, R.id.btnsearch);
		assertEquals("古诗", Videos.jsonInfo("ecp/resources_share").getString("ResourceName"));
	}

	@Test
	public void aClassToClassModuleAsksForTheChosenGrade() {
		GradeAndPressChoiceActivity choice = App.start(GradeAndPressChoiceActivity.class);
		App.settle();
		Videos.clickItem((AbsListView) choice.findViewById(R.id.gv_nj), "七年级");
		App.click(choice, R.id.btn_save);
		App.click(study, R.id.btn_3);
		Videos.clickItem((ListView) study.findViewById(R.id.banbantong_lv), "班班通资源 3");
		App.followTo(V2AttachmentListThirdActivity.class);
		assertEquals("G10", Videos.jsonInfo("ecp/resources_share").getString("GradeId"));
	}

	@Test
	public void aMonthPickedInTheDialogLoadsThatMonthsReplays() {
		String month = Calendar.getInstance().get(Calendar.MONTH) == 2 ? "04" : "03";
		App.click(study, R.id.month_tv);
		Videos.clickItem((ListView) App.dialog().findViewById(R.id.subject_listview), Integer.parseInt(month) + "月");
		assertTrue(Videos.jsonInfo("clientCourseWareService").getString("Time").contains("-" + month + "-"));
	}

	/**
	 * The older replay grid (registered, but no screen of this build opens it, so it starts on its own): the answer to its
	 * page request that arrives after the user has left no longer reaches the grid that leaving cleared.
	 */
	@Test
	public void anAnswerThatArrivesAfterTheOlderReplayGridClosedIsDropped() {
		java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
		App.server.on("ecp/client/quyuRes", req -> {
			left.await(10, java.util.concurrent.TimeUnit.SECONDS);
			return null; // answered (not found) once the user has left
		});
		org.robolectric.Robolectric.buildActivity(BackClassListItemActivity.class).setup().pause().stop().destroy();
		left.countDown();
		App.settle();
		assertFalse(com.bribetor.emp.view.ProgressDialog.isShowed());
	}

	/** The in-app player of a search result (registered, but no row of this build carries the tag its opener reads, so it starts on its own). */
	private Intent searchResultVideo() {
		return new Intent(App.app(), BackClassRoomItemListActivity.class).putExtra("path", "http://res.example/resfile/video?id=BC103");
	}

	@Test
	public void theSearchResultPlayerLoadsTheStreamWithoutHoldingTheScreenThenPlays() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://res.example/resfile/video?id=BC103"),
				new ShadowMediaPlayer.MediaInfo(95000, 8000));
		Videos.showSurfaceThenPlays(App.start(BackClassRoomItemListActivity.class, searchResultVideo()));
	}

	@Test
	public void theSearchResultPlayerGoesOnWhereItWasWhenTheUserComesBackToTheApp() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://res.example/resfile/video?id=BC103"),
				new ShadowMediaPlayer.MediaInfo(95000, 8000));
		ActivityController<BackClassRoomItemListActivity> player = Robolectric.buildActivity(BackClassRoomItemListActivity.class,
				searchResultVideo()).setup();
		Videos.showSurfaceThenPlays(player.get());
		Videos.goesOnWhereItWasAfterLeavingTheApp(player);
		player.get().finish();
	}

	@Test
	public void theSearchResultPlayerTurnsToFullScreenAndBack() {
		ActivityController<BackClassRoomItemListActivity> player = Robolectric.buildActivity(BackClassRoomItemListActivity.class,
				searchResultVideo()).setup();
		App.click(player.get(), R.id.fullscreen);
		RuntimeEnvironment.setQualifiers("+land");
		player.configurationChange();
		assertEquals(View.GONE, player.get().findViewById(R.id.appraise1).getVisibility());
		App.click(player.get(), R.id.fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.get().getRequestedOrientation());
	}
}
