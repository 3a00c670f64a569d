package com.bribetor.emp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.kaoqin.BBVideoPlayer;
import com.bribetor.emp.activity.kaoqin.V2VideoKaoqinSquareActivity;
import com.bribetor.emp.activity.kaoqin.V3VideoAttendanceActivity;
import com.bribetor.emp.activity.openclass.DranovanPlayerActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.view.PullDownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 视频考勤: the recorded clips of a day's entries and exits, watching one; the demo clips. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	@Before
	public void setUp() {
		App.server();
		Users.login(Users.PARENT);
	}

	private V2VideoKaoqinSquareActivity onDay(int year, int month, int day) {
		V2VideoKaoqinSquareActivity clips = App.start(V2VideoKaoqinSquareActivity.class,
				Videos.fromAppCenter(V2VideoKaoqinSquareActivity.class));
		App.click(clips, R.id.searchBtn);
		DatePickerDialog picker = (DatePickerDialog) App.dialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		return clips;
	}

	@Test
	public void aSchoolDaysClipsOfTheChildAndWatchingOne() {
		V2VideoKaoqinSquareActivity clips = onDay(2025, 3, 3);
		assertEquals("2025-03-03", App.server.last("getVideoAttendanceList").params.get("SearchTime"));
		assertEquals("C101", App.server.last("getVideoAttendanceList").params.get("ClassID"));
		assertTrue(App.texts(clips).containsAll(java.util.Arrays.asList("李小明", "2025-03-03 07:50:00", "2025-03-03 16:30:00")));
		ListView list = ((PullDownView) clips.findViewById(R.id.lv_chat)).getListView();
		Videos.row(list, "2025-03-03 07:50:00").findViewById(R.id.video_rl).performClick();
		Intent play = App.nextStarted();
		assertEquals(DranovanPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("kq101", play.getStringExtra("v_passport"));
		assertEquals("GATE01", play.getStringExtra("v_campuid"));
		assertEquals("20250303075000", play.getStringExtra("v_recstarttime"));
		assertEquals("1", play.getStringExtra("v_source"));
	}

	@Test
	public void noClipsOnASunday() {
		onDay(2025, 3, 2);
		assertEquals("暂无考勤信息！", App.toast());
	}

	@Test
	public void theDemoClipsPlayInTheAppsPlayer() {
		V3VideoAttendanceActivity demo = App.start(V3VideoAttendanceActivity.class,
				Videos.fromAppCenter(V3VideoAttendanceActivity.class));
		App.click(demo, R.id.video2);
		BBVideoPlayer player = App.followTo(BBVideoPlayer.class);
		assertEquals("http://video.example/NewFileToUpload/14000000/201305/spkq_c1.mp4", player.getIntent().getStringExtra("path"));
	}
}
