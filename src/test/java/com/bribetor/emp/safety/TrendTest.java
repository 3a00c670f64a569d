package com.bribetor.emp.safety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.attendance.trend.GradeClassPickerActivity;
import com.bribetor.emp.activity.attendance.trend.PrincipalTrendActivity;
import com.bribetor.emp.activity.attendance.trend.PrincipalTrendClassActivity;
import com.bribetor.emp.activity.attendance.trend.TeacherTrendClassActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import platform.Request;

/** 考勤趋势: the school's lines of the last ten days, a tap on a point to the classes' lines, chosen classes. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {

	@Test
	public void aPrincipalGoesFromTheSchoolsLinesToTheChosenClasses() {
		App.server();
		Users.login(Users.PRINCIPAL);
		PrincipalTrendActivity school = App.start(PrincipalTrendActivity.class, Safety.fromAppCenter(PrincipalTrendActivity.class));
		Request asked = App.server.last("getAttendanceOfSchoolV6");
		assertEquals("S001", asked.params.get("schoolId"));
		assertEquals(Safety.today(10) + "~" + Safety.today(0), asked.params.get("starttime") + "~" + asked.params.get("endtime"));
		assertTrue(App.texts(school).contains("全校上午考勤"));
		App.click(school, R.id.afternoon_rl);
		assertTrue(App.texts(school).contains("全校下午考勤"));

		// today's expected count (both students) is the highest point, at the right end of the chart
		LineChart chart = (LineChart) ((ViewGroup) ((ListView) school.findViewById(R.id.listView)).getChildAt(0)).getChildAt(1);
		float pad = Utils.convertDpToPixel(24);
		long t = SystemClock.uptimeMillis();
		chart.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, chart.getWidth() - pad, 2 * pad, 0));
		PrincipalTrendClassActivity classes = App.followTo(PrincipalTrendClassActivity.class);
		assertTrue(App.texts(classes).containsAll(List.of("一年级(1)班考勤", "一年级(2)班考勤")));

		App.click(classes, R.id.calendarBtn);
		GradeClassPickerActivity picker = App.followTo(GradeClassPickerActivity.class);
		GridView grades = (GridView) picker.findViewById(R.id.grade_gv);
		grades.performItemClick(null, 1, 1); // 一年级
		((GridView) picker.findViewById(R.id.class_gv)).performItemClick(null, 0, 0); // 一年级(1)班
		App.click(picker, R.id.confirmBtn);
		App.result(classes, picker);
		assertEquals("C101,", App.server.last("getClassAttendanceOfSchoolV6").params.get("classIds"));
		assertTrue(App.texts(classes).contains("一年级(1)班考勤"));
		assertFalse(App.texts(classes).contains("一年级(2)班考勤"));
	}

	@Test
	public void aTeachersClassTrendShowsItsChart() {
		App.server();
		Users.login(Users.TEACHER);
		TeacherTrendClassActivity trend = App.start(TeacherTrendClassActivity.class, Safety.fromAppCenter(TeacherTrendClassActivity.class));
		assertTrue(App.texts(trend).containsAll(List.of("班级考勤趋势", "班级考勤")));
		App.click(trend, R.id.night_rl);
		assertTrue(App.texts(trend).contains("班级考勤"));
	}
}
