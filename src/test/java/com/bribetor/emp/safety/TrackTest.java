package com.bribetor.emp.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.track.TrackClassOptionActivity;
import com.bribetor.emp.activity.track.TrackStudentActivity;
import com.bribetor.emp.activity.track.TrackStudentListActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import platform.Request;

/** 学生轨迹: a class, a student, the day's positions on the track page; another day. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

	@Test
	public void aTeacherChoosesClassAndStudentAndSeesTheDaysTrack() {
		App.server();
		Users.login(Users.TEACHER);
		TrackClassOptionActivity classes = App.start(TrackClassOptionActivity.class, Safety.fromAppCenter(TrackClassOptionActivity.class));
		Safety.clickRow((ListView) classes.findViewById(R.id.classList), 0);
		TrackStudentListActivity students = App.followTo(TrackStudentListActivity.class);
		assertEquals("C101", App.server.last("contact/getStudentV5").params.get("userId"));
		assertTrue(App.texts(students).contains("李小明"));

		Safety.clickRow((ListView) students.findViewById(R.id.country_lvcountry), 0);
		TrackStudentActivity track = App.followTo(TrackStudentActivity.class);
		Request asked = App.server.last("getStudentLocationV6");
		assertEquals("ST3001 " + Safety.today(0) + " S001", asked.params.get("studentId") + " " + asked.params.get("time") + " "
				+ asked.params.get("schoolId"));
		assertEquals(3, ((ViewGroup) track.findViewById(R.id.attendance_progress_point_layout)).getChildCount());
		ProgressBar day = (ProgressBar) track.findViewById(R.id.attendance_progress);
		assertEquals(4 * 60 + 35, day.getProgress()); // 07:30 to 12:05

		WebView map = (WebView) track.findViewById(R.id.map);
		assertEquals("file:///android_asset/attendance/index.html", shadowOf(map).getLastLoadedUrl());
		shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
		assertTrue(shadowOf(map).getLastLoadedUrl().startsWith("javascript:setUserHeader(\"108.948110\",\"34.263300\""));
	}

	@Test
	public void aParentSeesTheChildsTrackAndADayWithoutPositions() {
		App.server();
		Users.login(Users.PARENT);
		TrackStudentActivity track = App.start(TrackStudentActivity.class, Safety.fromAppCenter(TrackStudentActivity.class));
		assertEquals("ST3001", App.server.last("getStudentLocationV6").params.get("studentId"));
		assertEquals(View.VISIBLE, track.findViewById(R.id.current_day_attendance_layout).getVisibility());

		App.click(track, R.id.calendarBtn);
		LocalDate yesterday = LocalDate.now().minusDays(1);
		DatePickerDialog picker = (DatePickerDialog) App.dialog();
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals(yesterday.toString(), App.server.last("getStudentLocationV6").params.get("time"));
		assertEquals(View.GONE, track.findViewById(R.id.current_day_attendance_layout).getVisibility());
	}
}
