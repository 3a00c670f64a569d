package com.bribetor.emp.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.saftyManager.DownLoadActivity;
import com.bribetor.emp.activity.saftyManager.VideoActtencesActivity;
import com.bribetor.emp.activity.saftyManager.VideoActtendanceMoreActivity;
import com.bribetor.emp.activity.saftyManager.VideoAttendanceActivity;
import com.bribetor.emp.activity.saftyManager.contact.ContactActivity;
import com.bribetor.emp.activity.videoPlayer.VideoFilePlayer;
import com.bribetor.emp.activity.videoPlayer.VideoStreamPlayer;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.view.ListViewLoadMore;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** 视频考勤: the day's camera clips of a parent's child, a teacher's class and student, the players. */
@RunWith(RobolectricTestRunner.class)
public class VideoAttendanceTest {

	private static VideoActtencesActivity open(String account) {
		App.server();
		Users.login(account);
		return App.start(VideoActtencesActivity.class, Safety.fromAppCenter(VideoActtencesActivity.class));
	}

	@Test
	public void aParentWatchesTheChildsClipsOfToday() {
		VideoActtencesActivity clips = open(Users.PARENT);
		assertEquals("ST3001", App.server.last("getVideoAttendanceListV5").params.get("UserID"));
		assertEquals(Safety.today(0), App.server.last("getVideoAttendanceListV5").params.get("SearchTime"));
		ListView list = (ListView) clips.findViewById(R.id.video_parent_list);
		assertEquals(2, list.getAdapter().getCount() - 1);

		Safety.clickRow(list, 0);
		assertEquals("CAM-S001-01", App.server.last("getAttendanceVideoUrlV5").params.get("cameraId"));
		Intent play = App.nextStarted();
		assertEquals(VideoStreamPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://video.example/kq/ST3001-in.mp4", play.getStringExtra("videoUrl"));

		Safety.clickRow(list, 1);
		VideoActtendanceMoreActivity more = App.followTo(VideoActtendanceMoreActivity.class);
		Safety.clickRow((ListView) more.findViewById(R.id.video_attendace_list), 1);
		assertEquals("http://video.example/kq/ST3001-out-2.mp4", App.nextStarted().getStringExtra("videoUrl"));
	}

	@Test
	public void aTeacherChoosesClassAndStudentThenAClip() {
		VideoActtencesActivity classes = open(Users.TEACHER);
		Safety.clickRow((ListView) classes.findViewById(R.id.classList), 0);
		ContactActivity students = App.followTo(ContactActivity.class);
		assertEquals("C101", App.server.last("getStudentAttV5").params.get("userId"));

		Safety.clickRow((ListView) students.findViewById(R.id.country_lvcountry), 0);
		VideoAttendanceActivity day = App.followTo(VideoAttendanceActivity.class);
		assertEquals("ST3001", App.server.last("getVideoAttendanceListV5").params.get("UserID"));
		Safety.clickRow((ListView) day.findViewById(R.id.video_attendace_list), 0);
		assertEquals("http://video.example/kq/ST3001-in.mp4", App.nextStarted().getStringExtra("videoUrl"));
	}

	@Test
	public void aClipForAnotherAppsPlayerOffersThePlayersDownloadWhenItIsMissing() {
		VideoActtencesActivity clips = open(Users.PARENT);
		App.click(clips, R.id.timeBtn);
		LocalDate yesterday = LocalDate.now().minusDays(1);
		DatePickerDialog picker = (DatePickerDialog) App.dialog();
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals(yesterday.toString(), App.server.last("getVideoAttendanceListV5").params.get("SearchTime"));

		Safety.clickRow((ListView) clips.findViewById(R.id.video_parent_list), 0);
		Intent download = App.nextStarted();
		assertEquals(DownLoadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("http://video.example/apk/kqplayer.apk", download.getStringExtra("downloadUrl"));
	}

	@Test
	public void anotherDayAfterLoadingMoreStartsAtItsFirstPage() {
		VideoActtencesActivity clips = open(Users.PARENT);
		ListViewLoadMore list = (ListViewLoadMore) clips.findViewById(R.id.video_parent_list);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Safety.later(3);
		assertEquals("2", App.server.last("getVideoAttendanceListV5").params.get("PageNum"));

		App.click(clips, R.id.timeBtn);
		LocalDate yesterday = LocalDate.now().minusDays(1);
		DatePickerDialog picker = (DatePickerDialog) App.dialog();
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals("1", App.server.last("getVideoAttendanceListV5").params.get("PageNum"));
		assertEquals(1, list.getAdapter().getCount() - 1);
	}

	@Test
	public void aStudentWithoutANameLeavesTheRestOfTheClassListed() {
		App.server();
		JSONObject unnamed = new JSONObject();
		unnamed.put("childId", "ST3009");
		unnamed.put("name", "");
		unnamed.put("account", "S3009");
		unnamed.put("classId", "C101");
		App.server.state("core").getJSONArray("children").add(0, unnamed);
		Users.login(Users.TEACHER);
		VideoActtencesActivity classes = App.start(VideoActtencesActivity.class, Safety.fromAppCenter(VideoActtencesActivity.class));
		Safety.clickRow((ListView) classes.findViewById(R.id.classList), 0);
		ContactActivity students = App.followTo(ContactActivity.class);
		assertTrue(App.texts(students).containsAll(List.of("李小明", "未填写姓名")));
	}

	@Test
	public void theTestSchoolGetsTheSampleClipsInTheFilePlayer() {
		App.server();
		JSONObject school = new JSONObject();
		school.put("schoolId", "1A342B74-62D3-4D7E-A1CC-49520229779F");
		school.put("schoolName", "测试学校");
		school.put("jiaoxueyunSchoolID", "");
		school.put("provinceCode", "61000000");
		App.server.state("core").getJSONArray("schools").add(school);
		App.server.state("core").getJSONArray("classes").getJSONObject(0).put("schoolId", school.getString("schoolId"));
		Users.login(Users.PARENT);
		VideoActtencesActivity samples = App.start(VideoActtencesActivity.class, Safety.fromAppCenter(VideoActtencesActivity.class));
		Safety.clickRow((ListView) samples.findViewById(R.id.video_test_list), 1);
		Intent play = App.nextStarted();
		assertEquals(VideoFilePlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.example/NewFileToUpload/14000000/201305/spkq_c1.mp4", play.getStringExtra("videoUrl"));
	}
}
